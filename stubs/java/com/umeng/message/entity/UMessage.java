package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Umeng push's message (see com.umeng.message.PushAgent), built from the message's
 * JSON: {"body":{"custom":...}}. custom is the custom payload as a string (an object is given as
 * its JSON), or null when the message has none.
 */
public class UMessage {
    public String custom;

    public UMessage(JSONObject json) throws JSONException {
        JSONObject body = json.getJSONObject("body");
        // Only body.custom is read, whereas Umeng's UMessage also reads the title, text and other
        // fields.
        custom = body.isNull("custom") ? null : body.get("custom").toString();
    }
}
