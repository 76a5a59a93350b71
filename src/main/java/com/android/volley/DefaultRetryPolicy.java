/*
 * Tracks the timeout and retry count for one request. Each call to retry counts one attempt, grows
 * the timeout by the backoff multiplier and rethrows the given error once the count passes the
 * allowed retries. The no-argument form uses 30000 ms, no retries and a multiplier of 1.
 */
package com.android.volley;

import com.android.volley.error.VolleyError;

// Referenced classes of package com.android.volley:
//            RetryPolicy

public class DefaultRetryPolicy
    implements RetryPolicy
{

    public DefaultRetryPolicy()
    {
        this(30000, 0, 1.0F);
    }

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier)
    {
        mCurrentTimeoutMs = initialTimeoutMs;
        mMaxNumRetries = maxNumRetries;
        mBackoffMultiplier = backoffMultiplier;
    }

    @Override
    public int getCurrentTimeout()
    {
        return mCurrentTimeoutMs;
    }

    @Override
    public int getCurrentRetryCount()
    {
        return mCurrentRetryCount;
    }

    public float getBackoffMultiplier()
    {
        return mBackoffMultiplier;
    }

    @Override
    public void retry(VolleyError error)
        throws VolleyError
    {
        mCurrentRetryCount++;
        // New timeout is old plus old times the multiplier, truncated to int: with 30000 and 1.0
        // it goes to 60000, then to 120000.
        mCurrentTimeoutMs = (int)((float)mCurrentTimeoutMs + (float)mCurrentTimeoutMs * mBackoffMultiplier);
        if(!hasAttemptRemaining())
        {
            throw error;
        } else
        {
            return;
        }
    }

    protected boolean hasAttemptRemaining()
    {
        // With the default of 0 retries the first retry call already throws; with 2, the third
        // call throws.
        return mCurrentRetryCount <= mMaxNumRetries;
    }

    public static final int DEFAULT_TIMEOUT_MS = 30000;
    public static final int DEFAULT_MAX_RETRIES = 0;
    public static final float DEFAULT_BACKOFF_MULT = 1F;
    private int mCurrentTimeoutMs;
    private int mCurrentRetryCount;
    private final int mMaxNumRetries;
    private final float mBackoffMultiplier;
}
