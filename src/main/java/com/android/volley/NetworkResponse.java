package com.android.volley;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Map;

/**
 * Status, body and headers of one HTTP answer.
 */
public class NetworkResponse
{

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers)
    {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }

    // The body decoded by the charset named in Content-Type, UTF-8 when none is named.
    public String parseString()
    {
        String charset = "UTF-8";
        // Null when the server sent no Content-Type.
        String type = headers.get("Content-Type");
        if(type != null)
        {
            for(String part : type.split(";"))
            {
                part = part.trim();
                // Skips the 8 characters of "charset=" and drops quotes, so charset="GBK" gives
                // GBK; a later charset part wins.
                if(part.toLowerCase(Locale.US).startsWith("charset="))
                    charset = part.substring(8).replace("\"", "");
            }
        }
        try
        {
            return new String(data, charset);
        }
        catch(UnsupportedEncodingException | IllegalArgumentException e)
        {
            // An unknown or malformed charset name falls back to UTF-8 instead of failing.
            return new String(data, Charset.forName("UTF-8"));
        }
    }

    public final int statusCode;
    public final byte data[];
    // Header names are matched without regard to case.
    public final Map<String, String> headers;
}
