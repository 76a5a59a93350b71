package com.talvirio.kaikaitravel.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the common answer shape {"code":..,"msg":..,"data":..}. Text that is not such JSON gives
 * -1, an empty message, null data or an empty list instead of an exception.
 */
public class JsonUtils {
    /**
     * Gson is thread-safe, so one shared instance serves every call.
     */
    private static final Gson gson = new Gson();

    private static JSONObject parse(String json) {
        try {
            // Null and malformed text both become an empty object, so the readers below never
            // throw.
            return json == null ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static int getResponseCode(String json) {
        // -1 means the answer has no code. A code sent as text, such as "200", is read as a
        // number.
        return parse(json).optInt("code", -1);
    }

    public static String getResponseMsg(String json) {
        return parse(json).optString("msg");
    }

    /** The "data" object of the answer as a T, or null when there is none. */
    public static <T> T parseResponseData(String json, Class<T> cls) {
        // A "data" that is an array or a plain value is not an object and gives null.
        JSONObject data = parse(json).optJSONObject("data");
        try {
            return data == null ? null : gson.fromJson(data.toString(), cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** A JSON array as an ArrayList of T. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> parseArray(String json, Class<T> cls) {
        try {
            // The TypeToken carries T at run time, so the elements are built as cls and not as
            // maps.
            List<T> list = (List<T>) gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, cls).getType());
            // Gson returns null for empty input, and that also becomes an empty list.
            if (list != null) {
                return list;
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        return new ArrayList<T>();
    }
}
