/*
 * Holds a live snapshot of a rental car, parsed from one JSON object into text fields: prices,
 * name and plate, remaining charge and range, door state, specs, x and y, powerSupply and soc. The
 * constructor calls parse, which copies each key's value with getString only when the key exists,
 * so any missing key leaves its field null. Every value stays a String; nothing is converted to a
 * number, so callers must parse prices or amounts themselves. ENTITY_CREATOR exposes the
 * constructor through JsonParser.EntityParser.
 */
package com.talvirio.kaikaitravel.leaserent.bo;

import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.common.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each field has a getter and setter; only parse fills them from JSON, and nothing keeps them
 * consistent with each other.
 */
public class RealTimeCarInfoBo extends Entity {
	public String getCarURL() {
		return carURL;
	}
	/**
	 * Both prices are kept as the raw server text, e.g. "0.5" stays the string "0.5".
	 */
	private String  timeLengthPrice;
	private String mileagePrice;
	
	/**
	 * Read from the key "carURL"; its getter sits above the field list instead of with the other
	 * accessors.
	 */
	private String carURL;
	private String carName;
	private String carNumber;
	private String surplusElectricity;
	private String surplusMileage;
	private String timeLengthFee;
	private String carDoorStatus;
	private String auto;
	private String outPut;
	private String seat;
	private String character;
	private String bodyName;
	private String x;
	private String y;
	private String powerSupply;
	private String soc;
	
	/**
	 * A JSONException raised while reading any key propagates, so construction fails as a whole.
	 */
	public RealTimeCarInfoBo(JSONObject jsonObject) throws JSONException {
		parse(jsonObject);
	}

	/**
	 * Keys are checked one by one and in any order; each has() guard means an absent key is simply
	 * skipped rather than throwing.
	 */
	private void parse(JSONObject jsonObject) throws JSONException {
		if(jsonObject.has("timeLengthPrice")){
			this.timeLengthPrice = jsonObject.getString("timeLengthPrice");
		}
		
		if(jsonObject.has("mileagePrice")){
			this.mileagePrice = jsonObject.getString("mileagePrice");
		}
		
		if(jsonObject.has("carURL")){
		   this.carURL = jsonObject.getString("carURL");
		}
		
		if(jsonObject.has("carName")){
			this.carName = jsonObject.getString("carName");
		}
		
		if(jsonObject.has("carNumber")){
			this.carNumber = jsonObject.getString("carNumber");
		}
		
		// The remaining charge and remaining mileage are separate keys and are stored
		// independently, so one may be null while the other is set.
		if(jsonObject.has("surplusElectricity")){
			this.surplusElectricity = jsonObject.getString("surplusElectricity");
		}
		
		if(jsonObject.has("surplusMileage")){
			this.surplusMileage = jsonObject.getString("surplusMileage");
		}
		
		if(jsonObject.has("timeLengthFee")){
			this.timeLengthFee = jsonObject.getString("timeLengthFee");
		}
		
		// The door status is stored as given; no set of allowed values is checked here.
		if(jsonObject.has("carDoorStatus")){
			this.carDoorStatus = jsonObject.getString("carDoorStatus");
		}
		
		if(jsonObject.has("auto")){
			this.auto = jsonObject.getString("auto");
		}
		
		if(jsonObject.has("outPut")){
			this.outPut = jsonObject.getString("outPut");
		}
		
		if(jsonObject.has("seat")){
			this.seat = jsonObject.getString("seat");
		}
		
		// powerSupply and soc are copied verbatim from keys of the same names.
		if(jsonObject.has("powerSupply")){
			this.powerSupply = jsonObject.getString("powerSupply");
		}
		
		if(jsonObject.has("soc")){
			this.soc = jsonObject.getString("soc");
		}
		
		if(jsonObject.has("character")){
			this.character = jsonObject.getString("character");
		}
		
		if(jsonObject.has("bodyName")){
			this.bodyName = jsonObject.getString("bodyName");
		}
		
		// x and y come from keys "x" and "y" and, like the rest, are kept as unparsed text.
		if(jsonObject.has("x")){
			this.x = jsonObject.getString("x");
		}
		
		if(jsonObject.has("y")){
			this.y = jsonObject.getString("y");
		}
	}




	public String getCarName() {
		return carName;
	}
	public void setCarName(String carName) {
		this.carName = carName;
	}
	public String getCarNumber() {
		return carNumber;
	}
	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}
	public String getSurplusElectricity() {
		return surplusElectricity;
	}
	public void setSurplusElectricity(String surplusElectricity) {
		this.surplusElectricity = surplusElectricity;
	}
	public String getSurplusMileage() {
		return surplusMileage;
	}
	public void setSurplusMileage(String surplusMileage) {
		this.surplusMileage = surplusMileage;
	}
	public String getTimeLengthFee() {
		return timeLengthFee;
	}
	public void setTimeLengthFee(String timeLengthFee) {
		this.timeLengthFee = timeLengthFee;
	}
	public String getCarDoorStatus() {
		return carDoorStatus;
	}
	public void setCarDoorStatus(String carDoorStatus) {
		this.carDoorStatus = carDoorStatus;
	}
	public String getAuto() {
		return auto;
	}
	public void setAuto(String auto) {
		this.auto = auto;
	}
	public String getOutPut() {
		return outPut;
	}
	public void setOutPut(String outPut) {
		this.outPut = outPut;
	}
	public String getSeat() {
		return seat;
	}
	public void setSeat(String seat) {
		this.seat = seat;
	}
	public String getCharacter() {
		return character;
	}
	public void setCharacter(String character) {
		this.character = character;
	}
	public String getBodyName() {
		return bodyName;
	}
	public void setBodyName(String bodyName) {
		this.bodyName = bodyName;
	}
	public String getX() {
		return x;
	}
	public void setX(String x) {
		this.x = x;
	}
	public String getY() {
		return y;
	}
	public void setY(String y) {
		this.y = y;
	}
	public String getTimeLengthPrice() {
		return timeLengthPrice;
	}
	public void setTimeLengthPrice(String timeLengthPrice) {
		this.timeLengthPrice = timeLengthPrice;
	}
	public String getMileagePrice() {
		return mileagePrice;
	}
	public void setMileagePrice(String mileagePrice) {
		this.mileagePrice = mileagePrice;
	}
	public String getPowerSupply() {
		return powerSupply;
	}
	public void setPowerSupply(String powerSupply) {
		this.powerSupply = powerSupply;
	}
	public String getSoc() {
		return soc;
	}
	public void setSoc(String soc) {
		this.soc = soc;
	}

	/**
	 * Creates a RealTimeCarInfoBo from the given object through the parsing constructor.
	 */
	public static final JsonParser.EntityParser ENTITY_CREATOR = new JsonParser.EntityParser() {
		@Override
		public Entity createFromJSONObject(JSONObject jsonObject) throws JSONException {
			return new RealTimeCarInfoBo(jsonObject);
		}
	};
}
