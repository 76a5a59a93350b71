/*
 * Builds a bill snapshot from a JSON object: an order number and pay amount as text, plus four
 * lists of fine and payment records. The constructor hands the object to parse, which reads each
 * key only when present, so absent keys leave the two strings null and the lists empty. Each list
 * key is read as text, re-parsed as a JSON array, and every element is turned into an item by that
 * item type's ENTITY_CREATOR. This class's own ENTITY_CREATOR exposes the constructor through
 * JsonParser.EntityParser.
 */
package com.talvirio.kaikaitravel.leaserent.bo;

import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.common.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealTimeBillInfoBo extends Entity{
	
		/**
		 * Stays null when the JSON has no "orderNo" key.
		 */
		private String  orderNo; 
		//实时总金额
		private String payAmount;
	
		//已处理的罚款记录
		private List<IllegalPayBo> illegalDoneList = new ArrayList<IllegalPayBo>();
		//未处理的罚款记录
		private List<IllegalPayBo> illegalPayList = new ArrayList<IllegalPayBo>();
		//已处理的应付款记录
		private List<ReplenishnfoBo> replenishDoneList = new ArrayList<ReplenishnfoBo>();
		//未处理的应付款记录
		private List<ReplenishnfoBo> replenishPayList = new ArrayList<ReplenishnfoBo>();
		
		/**
		 * Any JSONException from parse propagates, so a malformed list aborts construction rather
		 * than yielding a partly filled object.
		 */
		public RealTimeBillInfoBo(JSONObject jsonObject) throws JSONException {
			parse(jsonObject);
		}

		/**
		 * The four list blocks share one pattern: skip the key if absent or if its text is "null",
		 * re-parse the text as an array, convert each element, keep only results of the expected
		 * item type.
		 */
		private void parse(JSONObject jsonObject) throws JSONException {
			if(jsonObject.has("orderNo")){
				this.orderNo = jsonObject.getString("orderNo");
			}
			
			if(jsonObject.has("payAmount")){
				this.payAmount = jsonObject.getString("payAmount");
			}
			
			// Comparing the string form with "null" skips a JSON null value, which would otherwise
			// fail when re-parsed as an array below.
			if(jsonObject.has("illegalDoneList") && !jsonObject.getString("illegalDoneList").equals("null")){
				
                // The value is turned into text and parsed again, so any text that is not a JSON
                // array throws JSONException here.
                JSONArray jsonarry =   new JSONArray(jsonObject.getString("illegalDoneList")); 
				
				if(jsonarry != null && jsonarry.length() > 0)
				{
					JSONObject jo = null;
					
					for(int i = 0;i<jsonarry.length();i++)
					{
						// getJSONObject throws if an element is not an object, e.g. [1,2] aborts
						// the whole parse.
						jo = jsonarry.getJSONObject(i);
						
						Entity e = IllegalPayBo.ENTITY_CREATOR.createFromJSONObject(jo);
		            	
		            	// The instanceof check drops any result that is not an IllegalPayBo
		            	// instead of failing on a cast.
		            	if(e instanceof IllegalPayBo)
		            	{
		            	    IllegalPayBo item = (IllegalPayBo)e;
		            	    illegalDoneList.add(item);
			            }
					}
				}
				
				else
				{
					// An empty array lands here; the list was created empty with this object, so
					// it stays empty.
					illegalDoneList.clear();
				}
			}
			
            // Same steps as illegalDoneList, filling the unhandled fine records.
            if(jsonObject.has("illegalPayList") && !jsonObject.getString("illegalPayList").equals("null") ){
				
                JSONArray jsonarry =   new JSONArray(jsonObject.getString("illegalPayList")); 
				
				if(jsonarry != null && jsonarry.length() > 0)
				{
					JSONObject jo = null;
					
					for(int i = 0;i<jsonarry.length();i++)
					{
						jo = jsonarry.getJSONObject(i);
						
						Entity e = IllegalPayBo.ENTITY_CREATOR.createFromJSONObject(jo);
		            	
		            	if(e instanceof IllegalPayBo)
		            	{
		            		IllegalPayBo item = (IllegalPayBo)e;
		            	    illegalPayList.add(item);
			            }
					}
				}
				
				else
				{
					illegalPayList.clear();
				}
			}
            
            // Same steps, but items come from ReplenishnfoBo.ENTITY_CREATOR and go to the handled
            // payment list.
            if(jsonObject.has("replenishDoneList") && !jsonObject.getString("replenishDoneList").equals("null") ){
				
                JSONArray jsonarry =   new JSONArray(jsonObject.getString("replenishDoneList")); 
				
				if(jsonarry != null && jsonarry.length() > 0)
				{
					JSONObject jo = null;
					
					for(int i = 0;i<jsonarry.length();i++)
					{
						jo = jsonarry.getJSONObject(i);
						
						Entity e = ReplenishnfoBo.ENTITY_CREATOR.createFromJSONObject(jo);
		            	
		            	if(e instanceof ReplenishnfoBo)
		            	{
		            	    ReplenishnfoBo item = (ReplenishnfoBo)e;
		            	    replenishDoneList.add(item);
			            }
					}
				}
				else
				{
					replenishDoneList.clear();
				}
			}
            
            // Same steps as replenishDoneList, filling the unhandled payment list.
            if(jsonObject.has("replenishPayList") && !jsonObject.getString("replenishPayList").equals("null") ){
				
                JSONArray jsonarry =   new JSONArray(jsonObject.getString("replenishPayList")); 
				
				if(jsonarry != null && jsonarry.length() > 0)
				{
					JSONObject jo = null;
					
					for(int i = 0;i<jsonarry.length();i++)
					{
						jo = jsonarry.getJSONObject(i);
						
						Entity e = ReplenishnfoBo.ENTITY_CREATOR.createFromJSONObject(jo);
		            	
		            	if(e instanceof ReplenishnfoBo)
		            	{
		            		ReplenishnfoBo item = (ReplenishnfoBo)e;
		            	    replenishPayList.add(item);
			            }
					}
				}
				
				else
				{
					replenishPayList.clear();
				}
			}
		}

		public String getOrderNo() {
			return orderNo;
		}

		public void setOrderNo(String orderNo) {
			this.orderNo = orderNo;
		}

		public String getPayAmount() {
			return payAmount;
		}

		public void setPayAmount(String payAmount) {
			this.payAmount = payAmount;
		}

		/**
		 * Returns the live list, so changes a caller makes to it show up in this object.
		 */
		public List<IllegalPayBo> getIllegalDoneList() {
			return illegalDoneList;
		}

		/**
		 * Replaces the list reference; passing null makes the getter return null.
		 */
		public void setIllegalDoneList(List<IllegalPayBo> illegalDoneList) {
			this.illegalDoneList = illegalDoneList;
		}

		public List<IllegalPayBo> getIllegalPayList() {
			return illegalPayList;
		}

		public void setIllegalPayList(List<IllegalPayBo> illegalPayList) {
			this.illegalPayList = illegalPayList;
		}

		public List<ReplenishnfoBo> getReplenishDoneList() {
			return replenishDoneList;
		}

		public void setReplenishDoneList(List<ReplenishnfoBo> replenishDoneList) {
			this.replenishDoneList = replenishDoneList;
		}

		public List<ReplenishnfoBo> getReplenishPayList() {
			return replenishPayList;
		}

		public void setReplenishPayList(List<ReplenishnfoBo> replenishPayList) {
			this.replenishPayList = replenishPayList;
		}
		
		/**
		 * Builds this bill through its JSON constructor; JSONException passes straight out.
		 */
		public static final JsonParser.EntityParser ENTITY_CREATOR = new JsonParser.EntityParser() {
			@Override
			public Entity createFromJSONObject(JSONObject jsonObject) throws JSONException {
				return new RealTimeBillInfoBo(jsonObject);
			}
		};
	
}
