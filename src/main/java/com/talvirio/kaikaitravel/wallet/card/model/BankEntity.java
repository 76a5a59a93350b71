/*
 * Models one bank returned by the card bank-list API, with its id and name both kept as strings.
 * The static CREATOR lets a JSON list parser build each element by passing a JSONObject to the
 * constructor. The constructor fills a field only when its key is present.
 */
package com.talvirio.kaikaitravel.wallet.card.model;

import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.common.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class BankEntity extends Entity {

    /**
     * createFromJSONObject delegates to createEntity, which only constructs a BankEntity from the
     * given object.
     */
    public static final JsonParser.EntityParser CREATOR = new JsonParser.EntityParser() {
        @Override
        public Entity createFromJSONObject(JSONObject jsonObject)
                throws JSONException {
            return createEntity(jsonObject);
        }

        public Entity createEntity(JSONObject jsonObject)
                throws JSONException {
            return new BankEntity(jsonObject);
        }
    };

    private String bankId;
    private String bankName;

    public BankEntity(JSONObject jsonObject) throws JSONException {
        parseFromJson(jsonObject);
    }

    private void parseFromJson(JSONObject jsonObject) throws JSONException {

        // A missing key leaves its field null instead of failing, so callers must allow for a null
        // id or name.
        if (jsonObject.has("bankId")) {
            bankId = jsonObject.getString("bankId");
        }

        if (jsonObject.has("bankName")) {
            bankName = jsonObject.getString("bankName");
        }
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankName() {
        return bankName;
    }

}
