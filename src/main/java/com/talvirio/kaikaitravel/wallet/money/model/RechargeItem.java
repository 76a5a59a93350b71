/*
 * Builds one top-up option, either from JSON through CREATOR or by hand from a money string or
 * from an amount and flag. The three constructors fill different fields, so a hand-made item has a
 * null id and comment. Only getters are exposed, with no setters.
 */
package com.talvirio.kaikaitravel.wallet.money.model;

import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.common.EntityParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One top-up option. JSON supplies rechargeMoney, id, comment and, in a promotion, amount (the
 * option's bonus); flag is set only through the two-argument constructor.
 */
public class RechargeItem extends Entity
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
            return new RechargeItem(jsonObject);
        }
    };



    private String rechargeMoney;
    private String amount;
    private String id;
    private String comment;
    private boolean flag = false;


    /**
     * Sets only rechargeMoney; amount, id and comment stay null and flag stays false.
     */
    public RechargeItem(String rechargeMoney)
    {
        this.rechargeMoney = rechargeMoney;
    }

    /**
     * Leaves rechargeMoney null, so getRechargeMoney on such an item returns null.
     */
    public RechargeItem(String amount, boolean flag)
    {
        this.amount = amount;
        this.flag = flag;
    }


    public RechargeItem(JSONObject obj) throws JSONException
    {
        parseJson(obj);
    }

    /**
     * Reads four optional string keys; an empty object produces an item whose getters all return
     * null.
     */
    private void parseJson(JSONObject obj) throws JSONException
    {
        if (obj.has("rechargeMoney"))
        {
            this.rechargeMoney = obj.getString("rechargeMoney");
        }
        if (obj.has("id"))
        {
            this.id = obj.getString("id");
        }
        if (obj.has("comment"))
        {
            this.comment = obj.getString("comment");
        }
        if (obj.has("amount"))
        {
            this.amount = obj.getString("amount");
        }
    }

    public String getComment()
    {
        return comment;
    }

    public String getId()
    {
        return id;
    }

    public String getRechargeMoney()
    {
        return rechargeMoney;
    }

    public String getAmount()
    {
        return amount;
    }

}
