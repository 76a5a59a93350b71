/*
 * Builds a multipart/form-data body with one text part per getParams entry, then one part per
 * added file in insertion order. Each part opens with the boundary line, and the body closes with
 * the boundary followed by "--". The boundary is fixed per instance and used both in the
 * Content-Type header and in the body, so the two always agree.
 */
package com.android.volley.request;

import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A multipart/form-data request carrying the parameters and the added files. The answer is a
 * String.
 */
public class SimpleMultiPartRequest extends StringRequest
{

    public SimpleMultiPartRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener)
    {
        super(method, url, listener, errorListener);
    }

    // Adds the file at filePath as the part called name.
    public void addFile(String name, String filePath)
    {
        // Files are keyed by part name, so adding the same name again replaces the earlier path.
        // The file is only read when getBody runs.
        mFiles.put(name, filePath);
    }

    @Override
    public String getBodyContentType()
    {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    @Override
    public byte[] getBody()
        throws AuthFailureError
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Map<String, String> params = getParams();
        try
        {
            // getParams returns null by default; then only file parts are written.
            if(params != null)
            {
                for(Map.Entry<String, String> entry : params.entrySet())
                    write(out, "--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n");
            }
            for(Map.Entry<String, String> entry : mFiles.entrySet())
            {
                File file = new File(entry.getValue());
                write(out, "--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                // The whole file is read into memory. readFully throws EOFException if the file
                // holds fewer bytes than length reported, and that ends in the RuntimeException
                // below.
                byte data[] = new byte[(int)file.length()];
                try(DataInputStream in = new DataInputStream(new FileInputStream(file)))
                {
                    in.readFully(data);
                }
                out.write(data);
                write(out, "\r\n");
            }
            // The closing delimiter carries "--" after the boundary, which marks the last part as
            // finished.
            write(out, "--" + mBoundary + "--\r\n");
        }
        catch(IOException e)
        {
            // An unreadable file fails the request.
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text)
        throws IOException
    {
        out.write(text.getBytes(Charset.forName("UTF-8")));
    }

    /**
     * For example "volley-" followed by the creation time in milliseconds.
     */
    private final String mBoundary = "volley-" + System.currentTimeMillis();
    private final Map<String, String> mFiles = new LinkedHashMap<String, String>();
}
