/*
 * Keeps a text-only view of a wallet transaction, built by WalletRecordList for each element of
 * its data array. Every value, channel and realPrice included, is stored as the string optString
 * returns, so a missing or oddly typed key does not make parsing fail.
 */
package com.talvirio.kaikaitravel.wallet.money.model;

import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.common.EntityParser;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletTransactionBrief extends Entity
{


    public static final EntityParser CREATOR = new EntityParser()
    {
        @Override
        public Entity createFromJSONObject(JSONObject object) throws JSONException
        {
            return parseJson(object);
        }

        public Entity parseJson(JSONObject jsonObject) throws JSONException
        {
            return new WalletTransactionBrief(jsonObject);
        }
    };


    private String channel;

    private String tranId;



    private String realPrice;

    private String name;



    private String lastModifyDate;


    private String comment;


    public WalletTransactionBrief(JSONObject obj) throws JSONException
    {
        parseJson(obj);
    }

    private void parseJson(JSONObject obj) throws JSONException
    {



        // optString gives an empty string for a missing key, so these fields are never null after
        // parsing; a missing price reads as "" rather than 0 or -1.
        this.channel = obj.optString("channel");
        this.name = obj.optString("name");
        this.lastModifyDate = obj.optString("lastModifyDate");
        this.realPrice = obj.optString("realPrice");
        this.tranId = obj.optString("tranId");
        this.comment = obj.optString("comment");
    }

    public String getName()
    {
        return name;
    }

    public String getLastModifyDate()
    {
        return lastModifyDate;
    }


    public String getTranId()
    {
        return tranId;
    }

    public String getRealPrice()
    {
        return realPrice;
    }

    public String getChannel()
    {
        return channel;
    }

}
