/*
 * Turns a JSON object of payment fields into a holder of six strings: nonceStr, paySign,
 * timeStamp, prepayId, payDetail and price. CREATOR's createFromJSONObject hands the object to the
 * constructor, which copies each key that is present and leaves absent ones null. No value is
 * checked, converted or combined, so callers get back exactly the text the JSON held. The setters
 * can replace any field afterwards.
 */
package com.talvirio.kaikaitravel.wallet.money.model;

import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.common.EntityParser;

import org.json.JSONException;
import org.json.JSONObject;

public class PayParams extends Entity
{

    /**
     * Shared parser instance whose two methods both end in new PayParams(object), so a
     * JSONException from reading a key reaches whoever called createFromJSONObject.
     */
    public static final EntityParser CREATOR = new EntityParser()
    {
        @Override
        public Entity createFromJSONObject(JSONObject object) throws JSONException
        {
            return parseJson(object);
        }

        public Entity parseJson(JSONObject jsonObject) throws JSONException
        {
            return new PayParams(jsonObject);
        }
    };

    private String nonceStr;

    private String paySign;

    private String timeStamp;

    private String prepayId;

    private String payDetail;

    private String price;


    public PayParams(JSONObject obj) throws JSONException
    {
        parseJson(obj);
    }

    /**
     * Each key is independent and is read only when has() reports it, so an object holding just
     * {"price":"9.90"} yields price "9.90" and five null fields.
     */
    private void parseJson(JSONObject obj) throws JSONException
    {
        if (obj.has("nonceStr"))
        {
            this.nonceStr = obj.getString("nonceStr");
        }
        if (obj.has("paySign"))
        {
            this.paySign = obj.getString("paySign");
        }
        if (obj.has("timeStamp"))
        {
            this.timeStamp = obj.getString("timeStamp");
        }

        if (obj.has("prepayId"))
        {
            this.prepayId = obj.getString("prepayId");
        }

        // The JSON key is all lower case, paydetail, while the field is payDetail; a key spelled
        // payDetail is not picked up.
        if (obj.has("paydetail"))
        {
            this.payDetail = obj.getString("paydetail");
        }

        if (obj.has("price"))
        {
            this.price = obj.getString("price");
        }
    }

    public String getNonceStr()
    {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr)
    {
        this.nonceStr = nonceStr;
    }

    public String getPaySign()
    {
        return paySign;
    }

    public void setPaySign(String paySign)
    {
        this.paySign = paySign;
    }

    public String getTimeStamp()
    {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp)
    {
        this.timeStamp = timeStamp;
    }

    public String getPrepayId()
    {
        return prepayId;
    }

    public void setPrepayId(String prepayId)
    {
        this.prepayId = prepayId;
    }

    public String getPayDetail()
    {
        return payDetail;
    }

    public void setPayDetail(String payDetail)
    {
        this.payDetail = payDetail;
    }

    public String getPrice()
    {
        return price;
    }

    public void setPrice(String price)
    {
        this.price = price;
    }
}
