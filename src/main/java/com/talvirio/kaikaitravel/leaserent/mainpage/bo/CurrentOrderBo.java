/*
 * Builds one current-order snapshot from a JSON object by reading an order number and three nested
 * objects, each handed to the matching type's ENTITY_CREATOR. A nested key that is absent or JSON
 * null leaves its field null, so callers must null-check every getter, including getOrderNo when
 * its key is missing. After parsing, only the car info can be replaced.
 */
package com.talvirio.kaikaitravel.leaserent.mainpage.bo;

import com.talvirio.kaikaitravel.common.JsonParser;
import com.talvirio.kaikaitravel.bo.CarInfoBo;
import com.talvirio.kaikaitravel.bo.Entity;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrentOrderBo extends Entity {
    private CarInfoBo carInfoBo;
    private OrderStatusBo orderStatusBo;
    private GeoBo geoBo;
    private String orderNo;

    public static final JsonParser.EntityParser ENTITY_CREATOR = new JsonParser.EntityParser() {
        @Override
        public Entity createFromJSONObject(JSONObject obj) throws JSONException {
            return new CurrentOrderBo(obj);
        }
    };

    public CurrentOrderBo(JSONObject obj) throws JSONException {
        parse(obj);
    }

    private void parse(JSONObject obj) throws JSONException {
        // The isNull check skips an explicit JSON null, but a present value that is not an object
        // still makes getJSONObject throw and aborts the constructor.
        if (obj.has("gdGeo") && !obj.isNull("gdGeo")) {
            JSONObject jsonObject = obj.getJSONObject("gdGeo");
            geoBo = (GeoBo) GeoBo.ENTITY_CREATOR.createFromJSONObject(jsonObject);
        }
        if (obj.has("orderNo")) {
            orderNo = obj.optString("orderNo");
        }
        if (obj.has("orderStatus") && !obj.isNull("orderStatus")) {
            JSONObject jsonObject = obj.getJSONObject("orderStatus");
            orderStatusBo = (OrderStatusBo) OrderStatusBo.ENTITY_CREATOR.createFromJSONObject(jsonObject);
        }
        if (obj.has("carInfo") && !obj.isNull("carInfo")) {
            JSONObject jsonObject = obj.getJSONObject("carInfo");
            carInfoBo = (CarInfoBo) CarInfoBo.ENTITY_CREATOR.createFromJSONObject(jsonObject);
        }
    }

    public CarInfoBo getCarInfoBo() {
        return carInfoBo;
    }

    public OrderStatusBo getOrderStatusBo() {
        return orderStatusBo;
    }

    public GeoBo getGeoBo() {
        return geoBo;
    }

    public void setCarInfoBo(CarInfoBo carInfoBo) {
        this.carInfoBo = carInfoBo;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
