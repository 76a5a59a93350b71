/*
 * Parses a wallet record response into a count and a list of WalletTransactionBrief entries.
 * CREATOR hands the JSON object to the constructor, whose parseJson copies count as text and turns
 * each element of the data array into a brief record. The list is created empty with the instance,
 * and getItems returns it directly.
 */
package com.talvirio.kaikaitravel.wallet.money.model;

import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.common.EntityParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletRecordList extends Entity
{

    /** 充值记录 */
    public static final String RECHARGE_RECORDS_URL = "front/wallet/listRechargeRecords.do?";
    /** 消费记录 */
    public static final String CONSUMPTION_RECORDS_URL = "front/wallet/listConsumptionRecords.do?";

    public static final EntityParser CREATOR = new EntityParser()
    {
        @Override
        public Entity createFromJSONObject(JSONObject object) throws JSONException
        {
            return parseJson(object);
        }

        public Entity parseJson(JSONObject jsonObject) throws JSONException
        {
            return new WalletRecordList(jsonObject);
        }
    };


    private String count;

    /**
     * Typed as Entity, but parseJson fills it only with WalletTransactionBrief objects.
     */
    private List<Entity> items = new ArrayList<Entity>();


    public WalletRecordList(JSONObject obj) throws JSONException
    {
        parseJson(obj);
    }

    private void parseJson(JSONObject obj) throws JSONException
    {
        if (obj.has("count"))
        {
            this.count = obj.getString("count");
        }

        // optJSONArray returns null when data is missing or not an array, so such a response gives
        // an empty list instead of an exception; each element must still be an object, or
        // getJSONObject throws.
        JSONArray objs = obj.optJSONArray("data");
        if (objs != null && objs.length() > 0)
        {
            for (int i = 0; i < objs.length(); i++)
            {
                JSONObject jsonData = objs.getJSONObject(i);
                Entity obj2 = WalletTransactionBrief.CREATOR.createFromJSONObject(jsonData);
                items.add(obj2);
            }
        }else {
            items.clear();
        }
    }

    public List<Entity> getItems()
    {
        return items;
    }

    public String getCount()
    {
        return count;
    }

}
