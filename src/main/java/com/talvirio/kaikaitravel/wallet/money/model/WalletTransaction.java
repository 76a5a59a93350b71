/*
 * Builds one wallet transaction from JSON with numeric fields: channel and type as ints, realPrice
 * and rechargeAmount as doubles, and the rest as strings. CREATOR passes the object to the
 * constructor, whose parseJson reads each key only if present; WalletTransactionList uses this
 * parser for every element of its data array. Unlike WalletTransactionBrief, numeric keys must
 * hold convertible values, or getInt and getDouble throw a JSONException out of parsing. Setters
 * let callers overwrite any field after parsing.
 */
package com.talvirio.kaikaitravel.wallet.money.model;

import android.text.TextUtils;

import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.common.EntityParser;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletTransaction extends Entity
{


    public static final EntityParser CREATOR = new EntityParser()
    {
        @Override
        public Entity createFromJSONObject(JSONObject object)
                throws JSONException
        {
            return parseJson(object);
        }

        public Entity parseJson(JSONObject jsonObject)
                throws JSONException
        {
            return new WalletTransaction(jsonObject);
        }
    };

    private int type;

    private int channel;

    private String lastModifyDate;

    private String name;


    /**
     * Three cases: an absent key or the text null leaves 0, an empty string gives -1, and anything
     * else is parsed as a number.
     */
    private double realPrice;

    private double rechargeAmount;

    private String tranId;



    public WalletTransaction(JSONObject obj)
            throws JSONException
    {
        parseJson(obj);
    }

    private void parseJson(JSONObject obj)
            throws JSONException
    {
        if (obj.has("channel"))
        {
            this.channel = obj.getInt("channel");
        }
        if (obj.has("lastModifyDate"))
        {
            this.lastModifyDate = obj.getString("lastModifyDate");
        }
        if (obj.has("name"))
        {
            this.name = obj.getString("name");
        }
        if (obj.has("realPrice"))
        {
            // The value is first read as text; when that text is "null" the field is left
            // untouched, so "realPrice":"null" keeps 0.
            if (!obj.getString("realPrice").equals("null"))
            {
                // an empty price is stored as -1
                if (TextUtils.isEmpty(obj.getString("realPrice")))
                {
                    this.realPrice = -1;
                }
                else
                {
                    // Reached only for non-empty text: "12.50" gives 12.5, while text that is not
                    // a number makes getDouble throw.
                    this.realPrice = obj.getDouble("realPrice");
                }
            }
        }
        if (obj.has("rechargeAmount"))
        {
            // No empty-string or null check here, so "rechargeAmount":"" throws instead of
            // becoming -1.
            this.rechargeAmount = obj.getDouble("rechargeAmount");
        }
        if (obj.has("tranId"))
        {
            this.tranId = obj.getString("tranId");
        }
        if (obj.has("type"))
        {
            // type and channel default to 0 when their keys are absent.
            this.type = obj.getInt("type");
        }


    }


    public int getChannel()
    {
        return channel;
    }

    public void setChannel(int channel)
    {
        this.channel = channel;
    }

    public String getLastModifyDate()
    {
        return lastModifyDate;
    }

    public void setLastModifyDate(String lastModifyDate)
    {
        this.lastModifyDate = lastModifyDate;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public double getRealPrice()
    {
        return realPrice;
    }

    public void setRealPrice(double realPrice)
    {
        this.realPrice = realPrice;
    }

    public double getRechargeAmount()
    {
        return rechargeAmount;
    }

    public void setRechargeAmount(double rechargeAmount)
    {
        this.rechargeAmount = rechargeAmount;
    }

    public String getTranId()
    {
        return tranId;
    }

    public void setTranId(String tranId)
    {
        this.tranId = tranId;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

}
