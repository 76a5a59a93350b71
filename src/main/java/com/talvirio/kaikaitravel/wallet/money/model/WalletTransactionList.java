/*
 * Parses a transaction list response into a count string and a typed list of WalletTransaction
 * objects built through that class's CREATOR. The constructor runs parseJson once. The setters let
 * callers replace the count or the whole list, and getItems returns the list object itself, not a
 * copy.
 */
package com.talvirio.kaikaitravel.wallet.money.model;

import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.common.EntityParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletTransactionList extends Entity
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
            return new WalletTransactionList(jsonObject);
        }
    };

    private String count;

    private List<WalletTransaction> items = new ArrayList<WalletTransaction>();


    public WalletTransactionList(JSONObject obj)
            throws JSONException
    {
        parseJson(obj);
    }

    private void parseJson(JSONObject obj)
            throws JSONException
    {
        if (obj.has("count"))
        {
            this.count = obj.getString("count");
        }
        if (obj.has("data"))
        {
            // Instead of reading data as an array, getString takes its text and the JSONArray
            // constructor parses it again, so a data value holding array text is accepted as well
            // as a real array; text that is not a JSON array throws.
            JSONArray objs = new JSONArray(obj.getString("data"));
            if (objs != null && objs.length() > 0)
            {
                for (int i = 0; i < objs.length(); i++)
                {
                    JSONObject jsonData = objs.getJSONObject(i);
                    Entity obj2 = WalletTransaction.CREATOR.createFromJSONObject(jsonData);
                    // Adds an element only when the parser returned a WalletTransaction.
                    if (obj2 instanceof WalletTransaction)
                    {
                        WalletTransaction op = (WalletTransaction) obj2;
                        items.add(op);
                    }
                }
            }
            else
            {
                items.clear();
            }
        }

    }

    public String getCount()
    {
        return count;
    }

    public void setCount(String count)
    {
        this.count = count;
    }

    public List<WalletTransaction> getItems()
    {
        return items;
    }

    public void setItems(List<WalletTransaction> items)
    {
        this.items = items;
    }
}
