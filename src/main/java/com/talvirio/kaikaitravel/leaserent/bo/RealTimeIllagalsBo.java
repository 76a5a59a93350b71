/*
 * Holds one violation record parsed from JSON: fine amount, record number, behavior, place and
 * time, all as text. The constructor calls parse, which copies each present key with getString,
 * leaving absent ones null. ENTITY_CREATOR exposes the constructor through
 * JsonParser.EntityParser.
 */
package com.talvirio.kaikaitravel.leaserent.bo;

import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.common.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class RealTimeIllagalsBo extends Entity {
	public RealTimeIllagalsBo(JSONObject jsonObject)throws JSONException {
		parse(jsonObject);
	}
	/**
	 * parse writes to the fields declared below it; field order in the class does not matter in
	 * Java.
	 */
	private void parse(JSONObject jsonObject) throws JSONException {
		if(jsonObject.has("punishMoney")){
			this.punishMoney =  jsonObject.getString("punishMoney");
		}
		
		if(jsonObject.has("createTime")){
			this.createTime =  jsonObject.getString("createTime");
		}
		
		// The key is spelled "illagalNo", and the JSON must use exactly that spelling for the
		// field to be set.
		if(jsonObject.has("illagalNo")){
			this.illagalNo =  jsonObject.getString("illagalNo");
		}
		
		if(jsonObject.has("illegalAddress")){
			this.illegalAddress =  jsonObject.getString("illegalAddress");
		}
		
		if(jsonObject.has("illegalBehavior")){
			this.illegalBehavior =  jsonObject.getString("illegalBehavior");
		}
	}
	//罚款金额
	private String punishMoney;
	 /**
	  * Filled from the "illagalNo" key; null when that key is absent.
	  */
	 private String illagalNo;
	
	//违章行为
	 private String illegalBehavior;
	//违章地点
	 private String illegalAddress;
	//违章时间
	 private String createTime;
	public String getIllagalNo() {
		return illagalNo;
	}
	public void setIllagalNo(String illagalNo) {
		this.illagalNo = illagalNo;
	}
	 
	public String getPunishMoney() {
		return punishMoney;
	}
	public void setPunishMoney(String punishMoney) {
		this.punishMoney = punishMoney;
	}
	public String getIllegalBehavior() {
		return illegalBehavior;
	}
	public void setIllegalBehavior(String illegalBehavior) {
		this.illegalBehavior = illegalBehavior;
	}
	public String getIllegalAddress() {
		return illegalAddress;
	}
	
	public void setIllegalAddress(String illegalAddress) {
		this.illegalAddress = illegalAddress;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	/**
	 * Wraps the parsing constructor, so JSONException reaches the caller.
	 */
	public static final JsonParser.EntityParser ENTITY_CREATOR = new JsonParser.EntityParser() {
		@Override
		public Entity createFromJSONObject(JSONObject jsonObject) throws JSONException {
			return new RealTimeIllagalsBo(jsonObject);
		}
	};
}
