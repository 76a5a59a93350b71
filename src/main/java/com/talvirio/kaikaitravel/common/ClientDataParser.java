/*
 * Turns a server JSON reply into a ClientRecvObject that carries a success flag, the reply's code,
 * a message and parsed client data. Each parse method comes in a pair: the Context overload maps a
 * null reply to the connect-error constant and a JSONException to the data-parse-error constant,
 * then defers to the throwing overload that does the work. The throwing overloads read "code" (200
 * means success) and take a message from "msg" or "datas". On success they hand the payload under
 * "data" or "datas" to the supplied EntityParser, as a list, a single object, or the object nested
 * at list.chargeOrder.
 */
package com.talvirio.kaikaitravel.common;

import android.content.Context;
import android.text.TextUtils;

import com.talvirio.kaikaitravel.bo.ClientRecvObject;
import com.talvirio.kaikaitravel.bo.Entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对服务器返回的json数据进行解析
 */
public class ClientDataParser {

    private static final String TAG = "TyClientDataUtils";

    /**
     * A null reply is treated as a failed connection. A reply that does not parse as JSON, or
     * lacks an integer "code", becomes the shared parse-error object instead of an exception.
     */
    public static ClientRecvObject parseEntityList(Context context, String jsonResult, JsonParser.EntityParser entityParser) {
        ClientRecvObject clientRecvObject;
        if (jsonResult != null) {
            try {
                clientRecvObject = parseEntityList(jsonResult, entityParser);
            } catch (JSONException e) {
                e.printStackTrace();
                clientRecvObject = ClientRecvObject.clientRecvObjectDataParseError;
            }
        } else {
            clientRecvObject = ClientRecvObject.clientRecvObjectConnectError;
        }
        return clientRecvObject;
    }

    /**
     * An empty or null string yields the not-enough-data constant. For
     * {"code":200,"data":[{..},{..}]} the result is a success with a two-entity list. For
     * {"code":500,"msg":"x"} it is a failure with code 500, message "x" and no client data.
     */
    public static ClientRecvObject parseEntityList(String jsonResult, JsonParser.EntityParser entityParser) throws JSONException {
        ClientRecvObject clientRecvObject = null;
        if (TextUtils.isEmpty(jsonResult)) {
            clientRecvObject = ClientRecvObject.clientRecvObjectDataNoEnough;
        } else {
            JSONObject jsonObject = new JSONObject(jsonResult);
            // getInt throws JSONException when "code" is absent or not numeric, so every non-empty
            // reply must carry it.
            boolean success = jsonObject.getInt("code") == 200;
            String msg;
            msg = "";
            int errorCode = jsonObject.optInt("code", 0);
            clientRecvObject = new ClientRecvObject(success, errorCode);
            if(!success) {
                if (jsonObject.has("msg")) {
                    msg = jsonObject.getString("msg");
                } else if (jsonObject.has("datas")) {
                    msg = jsonObject.getString("datas");
                }
                clientRecvObject.setMessage(msg);
            } else {
                JSONArray jsonArray = null;
                // "data" wins over "datas" when both exist. A JSON null under "datas" is read as
                // the end of paged content and leaves the list empty with a notice message.
                if(jsonObject.has("data")) {
                    jsonArray =jsonObject.getJSONArray("data");
                }else if (jsonObject.has("datas")) {
                    if (!jsonObject.isNull("datas")) {
                        jsonArray = jsonObject.getJSONArray("datas");
                    } else {
                        msg="没有更多内容了!";
                        clientRecvObject.setMessage(msg);
                    }
                }

                // The list is set even when no array was found, so a success result from this
                // method always has a non-null, possibly empty, list.
                List<Entity> entities = new ArrayList<Entity>();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element goes through the caller's parser in order and is cast to
                        // Entity, so the parser must return Entity instances.
                        entities.add((Entity) entityParser.createFromJSONObject(jsonArray.getJSONObject(i)));
                    }
                }
                clientRecvObject.setClientData(entities);
            }
        }
        return clientRecvObject;
    }

    public static ClientRecvObject parseEntity(Context context, String jsonResult, JsonParser.EntityParser entityParser) {
        ClientRecvObject clientRecvObject;
        if (jsonResult != null) {
            try {
                clientRecvObject = parseEntity(jsonResult, entityParser);
            } catch (JSONException e) {
                e.printStackTrace();
                clientRecvObject = ClientRecvObject.clientRecvObjectDataParseError;
            }
        } else {
            clientRecvObject = ClientRecvObject.clientRecvObjectConnectError;
        }
        return clientRecvObject;
    }

    /**
     * Unlike the list variant, this method sets the "msg" text on every non-empty reply, and a
     * failure's "datas" text then replaces it.
     */
    public static ClientRecvObject parseEntity(String jsonResult, JsonParser.EntityParser entityParser) throws JSONException {
        ClientRecvObject clientRecvObject = null;
        if (ApiRequests.isNullOrBlank(jsonResult)) {
            clientRecvObject = ClientRecvObject.clientRecvObjectDataNoEnough;
        } else {
            JSONObject jsonObject = new JSONObject(jsonResult);
            boolean success = jsonObject.getInt("code") == 200;
            int errorCode = jsonObject.optInt("code", 0);
            clientRecvObject = new ClientRecvObject(success, errorCode);
            String msg = "";
            if (jsonObject.has("msg")) {
                msg = jsonObject.getString("msg");
            }
            clientRecvObject.setMessage(msg);
            if(!success) {
                if(jsonObject.has("datas"))
                    clientRecvObject.setMessage(jsonObject.getString("datas"));
            } else {
                // With no parser, a success result keeps no client data at all.
                if (null != entityParser) {
                    JSONObject jObject =null;
                    if(jsonObject.has("data")) {
                        jObject=jsonObject.getJSONObject("data");
                    } else if (jsonObject.has("datas")) {
                        if (!jsonObject.isNull("datas")) {
                            jObject = jsonObject.getJSONObject("datas");
                        } else {
                            msg="没有更多内容了!";
                            clientRecvObject.setMessage(msg);
                        }
                    }
                    // An empty object such as {"code":200,"data":{}} gives null client data
                    // without calling the parser.
                    clientRecvObject
                            .setClientData(jObject != null && jObject
                                    .length() > 0 ? (Entity) entityParser.createFromJSONObject(jObject) : null);
                }
            }
        }
        return clientRecvObject;
    }

    public static ClientRecvObject parseChargeOrder(Context context, String jsonResult, JsonParser.EntityParser entityParser) {
        ClientRecvObject clientRecvObject;
        if (jsonResult != null) {
            try {
                clientRecvObject = parseChargeOrder(jsonResult, entityParser);
            } catch (JSONException e) {
                e.printStackTrace();
                clientRecvObject = ClientRecvObject.clientRecvObjectDataParseError;
            }
        } else {
            clientRecvObject = ClientRecvObject.clientRecvObjectConnectError;
        }
        return clientRecvObject;
    }

    /**
     * Code and message handling match parseEntity, but the entity is taken from the path
     * data.list.chargeOrder, or datas.list.chargeOrder when "data" is absent.
     */
    public static ClientRecvObject parseChargeOrder(String jsonResult, JsonParser.EntityParser entityParser) throws JSONException {
        ClientRecvObject clientRecvObject = null;
        if (ApiRequests.isNullOrBlank(jsonResult)) {
            clientRecvObject = ClientRecvObject.clientRecvObjectDataNoEnough;
        } else {
            JSONObject jsonObject = new JSONObject(jsonResult);
            boolean success = jsonObject.getInt("code") == 200;
            int errorCode = jsonObject.optInt("code", 0);
            clientRecvObject = new ClientRecvObject(success, errorCode);
            String msg = "";
            if (jsonObject.has("msg")) {
                msg = jsonObject.getString("msg");
            }
            clientRecvObject.setMessage(msg);
            if(!success) {
                if(jsonObject.has("datas"))
                    clientRecvObject.setMessage(jsonObject.getString("datas"));
            } else {
                if (null != entityParser) {
                    JSONObject jObject =null;
                    if(jsonObject.has("data")) {
                        jObject=jsonObject.getJSONObject("data");
                    } else if (jsonObject.has("datas")) {
                        // Here "datas" is read without a null check, so a JSON null there makes
                        // getJSONObject throw, which the Context overload turns into a parse
                        // error.
                        jObject = jsonObject.getJSONObject("datas");
                    }
                    JSONObject json=null;
                    if(jObject!=null && jObject.has("list")){
                        json=jObject.getJSONObject("list");
                    }
                    JSONObject json2=null;
                    // A missing level anywhere in the path leaves json2 null, so the result is a
                    // success with null client data.
                    if(json!=null && json.has("chargeOrder")){
                        json2=json.getJSONObject("chargeOrder");
                    }
                    clientRecvObject
                            .setClientData(json2 != null && json2
                                    .length() > 0 ? (Entity) entityParser.createFromJSONObject(json2) : null);
                }
            }
        }
        return clientRecvObject;
    }
}
