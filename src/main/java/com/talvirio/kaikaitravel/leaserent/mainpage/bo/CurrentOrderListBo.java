package com.talvirio.kaikaitravel.leaserent.mainpage.bo;

import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.common.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current orders of the member: {"code","message","list":[CurrentOrderBo]}. code tells what
 * the home page shows (10018/10015/10001/10041 an order, 10061 an unpaid cost).
 */
public class CurrentOrderListBo extends Entity {
    /**
     * The list is never null, and entries keep the server's list order.
     */
    private ArrayList<CurrentOrderBo> currentOrderBos = new ArrayList<CurrentOrderBo>();
    private int code;
    private String message;

    public static final JsonParser.EntityParser ENTITY_CREATOR = new JsonParser.EntityParser() {
        @Override
        public Entity createFromJSONObject(JSONObject obj) throws JSONException {
            return new CurrentOrderListBo(obj);
        }
    };

    public CurrentOrderListBo(JSONObject obj) throws JSONException {
        // A missing code reads as 0, which matches none of the codes above. A missing message
        // reads as an empty string.
        code = obj.optInt("code");
        message = obj.optString("message");
        // An absent list leaves the collection empty, so callers can iterate without a check.
        JSONArray arr = obj.optJSONArray("list");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                // A non-object entry throws here and fails the whole list instead of being
                // skipped.
                currentOrderBos.add((CurrentOrderBo) CurrentOrderBo.ENTITY_CREATOR.createFromJSONObject(arr.getJSONObject(i)));
            }
        }
    }

    public ArrayList<CurrentOrderBo> getCurrentOrderBos() {
        return currentOrderBos;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
