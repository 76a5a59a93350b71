package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.VolleyError;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs requests on a few worker threads and hands their results to the main thread.
 */
public class RequestQueue
{

    /**
     * Four daemon worker threads, which do not keep the process alive.
     */
    public RequestQueue(Network network)
    {
        mNetwork = network;
        mPool = Executors.newFixedThreadPool(THREAD_POOL_SIZE, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable)
            {
                Thread thread = new Thread(runnable, "Volley-NetworkThread");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    // Adds a request; it runs as soon as a worker is free.
    public void add(final Request<?> request)
    {
        // The set is shared by the callers, the workers and the main thread, so every access to it
        // is synchronized.
        synchronized(mCurrent)
        {
            mCurrent.add(request);
        }
        // The request is registered before it is queued, so cancelAll reaches it even before a
        // worker takes it.
        mPool.execute(new Runnable() {
            @Override
            public void run()
            {
                perform(request);
            }
        });
    }

    // Cancels every request with this tag. Their listeners are not called any more.
    public void cancelAll(Object tag)
    {
        synchronized(mCurrent)
        {
            // Tags are compared by identity, not equals; a null tag cancels every untagged
            // request.
            for(Request<?> request : mCurrent)
                if(request.getTag() == tag)
                    request.cancel();
        }
    }

    private <T> void perform(final Request<T> request)
    {
        T result = null;
        VolleyError error = null;
        // A request cancelled before it starts is never sent, but it still passes through the main
        // thread to leave the set.
        if(!request.isCanceled())
        {
            try
            {
                result = request.parseNetworkResponse(mNetwork.performRequest(request));
            }
            catch(VolleyError e)
            {
                error = e;
            }
            catch(Exception e)
            {
                // Any other exception, from the stack or from parsing, reaches the error listener
                // wrapped in a VolleyError.
                error = new VolleyError(e);
            }
        }
        final T response = result;
        final VolleyError failure = error;
        // The cancelled state is read on the main thread, where cancel is called too.
        mHandler.post(new Runnable() {
            @Override
            public void run()
            {
                synchronized(mCurrent)
                {
                    // Removed whether or not it is delivered, so the set never keeps a finished
                    // request.
                    mCurrent.remove(request);
                }
                if(request.isCanceled())
                    return;
                if(failure != null)
                    request.deliverError(failure);
                else
                    request.deliverResponse(response);
            }
        });
    }

    private static final int THREAD_POOL_SIZE = 4;
    private final Network mNetwork;
    private final ExecutorService mPool;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Set<Request<?>> mCurrent = new HashSet<Request<?>>();
}
