/*
 * Builds one rental order's details from a JSON object. The constructor hands the object to parse,
 * which copies each known key into its field only when the key is present, so absent keys leave
 * Java defaults (null, 0 or 0.0). Nested data comes in two forms. The carInfo and timeOutDetails
 * objects are re-parsed and flattened into plain fields. The feeDetails, replenishs, illagals and
 * relatedOrder arrays become child beans through each child class's ENTITY_CREATOR and are
 * appended to lists that start empty. After construction the object is only a holder, read and
 * changed through its getters and setters.
 */
package com.talvirio.kaikaitravel.leaserent.bo;

import android.text.TextUtils;

import com.talvirio.kaikaitravel.common.JsonParser;
import com.talvirio.kaikaitravel.bo.Entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时订单详情bean
 */
public class RealTimeOrderDetailBo1 extends Entity {
	/**
	 * Factory that lets the JSON parsing layer build this bean through a common interface. It only
	 * forwards to the constructor, so any JSONException thrown by parse comes out of
	 * createFromJSONObject unchanged.
	 */
	public static final JsonParser.EntityParser ENTITY_CREATOR = new JsonParser.EntityParser() {
		@Override
		public Entity createFromJSONObject(JSONObject jsonObject)
				throws JSONException {
			return new RealTimeOrderDetailBo1(jsonObject);
		}
	};

	/**
	 * Copied as text from the top-level code and message keys; each stays null when the response
	 * lacks that key.
	 */
	private String code;
	private String message;
	/** 车牌号 */
	private String carNumber;
	/** 车名 */
	private String carName;
	/** 状态码 */
	private int status;
	/** 状态描述 */
	private String statusDesc;
	/** 还车时间 */
	private String returnTime;
	/** 取车时间 */
	private String takeTime;
	/** 发票状态，值为空时为 -1 */
	private int invoice;
	/** 取车地点 */
	private String takeSite;
	/** 还车地点 */
	private String returnSite;
	/** 租金 */
	private String leaseFee;
	/** 行驶里程 */
	private String mileage;
	/** 使用时长 */
	private String usertime;
	/** 使用时长费用 */
	private String usertimeFee;
	/** 里程费用 */
	private double mileageFee;
	/** 订单编号 */
	private String orderNo;
	/** 费用明细 */
	private List<RealTimeFeeDetailBo> realTimeFeeDetailBos = new ArrayList<RealTimeFeeDetailBo>();
	/** 订单总金额 */
	private String amount;
	/** 补车费用明细 */
	private List<RealTimeReplenishsBo> realTimeReplenishsBos = new ArrayList<RealTimeReplenishsBo>();
	/** 租车订单押金(定金) */
	private String preFee;
	/** 实际支付 */
	private String payAmount;
	/** 退款时间 */
	private String refundTime;
	/** 补车费用 */
	private String replenishFee;
	/** 违章费用 */
	private String illagalFee;
	/** 违章费用明细 */
	private List<RealTimeIllagalsBo> realTimeIllagalsBos = new ArrayList<RealTimeIllagalsBo>();
	/** 车损费用 */
	private String carDepositFee;
	/** 超时费用 */
	private String timeOutFee;
	/** 续租费用 */
	private String reletFee;
	/** 预付款 */
	private String preAmount;
	/** 超出时间信息 */
	private String timeOutFee1, mileage1, returnTime1, timeOutReturnTime,
			userTime1, userTimeFee1, mileageFee1;
	/** 相关订单 */
	private List<RealTimeRelatedOrderBo> realTimeRelatedOrderBos = new ArrayList<RealTimeRelatedOrderBo>();

	/**
	 * All reading happens in parse. A JSONException from any read inside it ends construction, so
	 * the caller never receives a partly filled object.
	 */
	public RealTimeOrderDetailBo1(JSONObject jsonObject) throws JSONException {
		this.parse(jsonObject);
	}

	/**
	 * Each read is guarded by has(), so a missing key is skipped rather than throwing. A key that
	 * is present with an unusable value still throws: getInt on status fails for a value like
	 * "abc", and getDouble on mileageFee does the same.
	 */
	private void parse(JSONObject jsonObject) throws JSONException {
		if (jsonObject.has("code")) {
			code = jsonObject.getString("code");
		}
		if (jsonObject.has("message")) {
			message = jsonObject.getString("message");
		}
		if (jsonObject.has("carInfo")) {
			// carInfo is read as text and parsed again, which accepts either a nested JSON object
			// or a string holding JSON. Once carInfo is present, both carName and carNumber must
			// exist inside it, because getString throws on a missing key.
			JSONObject carInfo = new JSONObject(jsonObject.getString("carInfo"));
			carName = carInfo.getString("carName");
			carNumber = carInfo.getString("carNumber");
		}
		if (jsonObject.has("status")) {
			// Status is read as an int here, unlike the string status of the other beans, and
			// stays 0 when the key is absent.
			status = jsonObject.getInt("status");
		}
		if (jsonObject.has("statusDesc")) {
			statusDesc = jsonObject.getString("statusDesc");
		}
		if (jsonObject.has("returnTime")) {
			returnTime = jsonObject.getString("returnTime");
		}
		if (jsonObject.has("takeTime")) {
			takeTime = jsonObject.getString("takeTime");
		}
		// There are three outcomes for invoice. An absent key or a JSON null leaves the default 0;
		// getString renders a JSON null as the text "null", which the comparison catches. An empty
		// string sets -1. Anything else goes through getInt, so "3" or 3 both give 3, and a
		// non-numeric string throws.
		if (jsonObject.has("invoice")
				&& !jsonObject.getString("invoice").equals("null")) {
			if (TextUtils.isEmpty(jsonObject.getString("invoice"))) {
				invoice = -1;
			} else {
				invoice = jsonObject.getInt("invoice");
			}
		}
		if (jsonObject.has("takeSite")) {
			takeSite = jsonObject.getString("takeSite");
		}
		if (jsonObject.has("returnSite")) {
			returnSite = jsonObject.getString("returnSite");
		}
		if (jsonObject.has("leaseFee")) {
			leaseFee = jsonObject.getString("leaseFee");
		}
		if (jsonObject.has("mileage")) {
			mileage = jsonObject.getString("mileage");
		}
		if (jsonObject.has("message")) {
			message = jsonObject.getString("message");
		}
		if (jsonObject.has("usertime")) {
			usertime = jsonObject.getString("usertime");
		}
		if (jsonObject.has("usertimeFee")) {
			usertimeFee = jsonObject.getString("usertimeFee");
		}
		if (jsonObject.has("mileageFee")) {
			// The only fee kept as a double. getDouble also accepts a numeric string, so "12.5"
			// becomes 12.5, while a missing key leaves 0.0.
			mileageFee = jsonObject.getDouble("mileageFee");
		}
		if (jsonObject.has("orderNo")) {
			orderNo = jsonObject.getString("orderNo");
		}
		if (jsonObject.has("amount")) {
			amount = jsonObject.getString("amount");
		}
		if (jsonObject.has("preFee")) {
			preFee = jsonObject.getString("preFee");
		}
		if (jsonObject.has("payAmount")) {
			payAmount = jsonObject.getString("payAmount");
		}
		if (jsonObject.has("refundTime")) {
			refundTime = jsonObject.getString("refundTime");
		}
		if (jsonObject.has("replenishFee")) {
			replenishFee = jsonObject.getString("replenishFee");
		}
		if (jsonObject.has("illagalFee")) {
			illagalFee = jsonObject.getString("illagalFee");
		}
		if (jsonObject.has("carDepositFee")) {
			carDepositFee = jsonObject.getString("carDepositFee");
		}
		if (jsonObject.has("timeOutFee")) {
			timeOutFee = jsonObject.getString("timeOutFee");
		}
		if (jsonObject.has("reletFee")) {
			reletFee = jsonObject.getString("reletFee");
		}
		if (jsonObject.has("preAmount")) {
			preAmount = jsonObject.getString("preAmount");
		}
		// Overtime figures go into the fields ending in 1 and into timeOutReturnTime, so they do
		// not overwrite the top-level returnTime, mileage and fee values read under the same key
		// names. Each inner key is optional, and a JSON null block is skipped by the "null" text
		// test.
		if (jsonObject.has("timeOutDetails")
				&& !jsonObject.getString("timeOutDetails").equals("null")) {
			JSONObject timeOut = new JSONObject(
					jsonObject.getString("timeOutDetails"));
			if (timeOut.has("timeOutFee")) {
				timeOutFee1 = timeOut.getString("timeOutFee");
			}
			if (timeOut.has("mileage")) {
				mileage1 = timeOut.getString("mileage");
			}
			if (timeOut.has("returnTime")) {
				returnTime1 = timeOut.getString("returnTime");
			}
			if (timeOut.has("timeOutReturnTime")) {
				timeOutReturnTime = timeOut.getString("timeOutReturnTime");
			}
			if (timeOut.has("timeOutFee")) {
				timeOutFee1 = timeOut.getString("timeOutFee");
			}
			if (timeOut.has("userTime")) {
				userTime1 = timeOut.getString("userTime");
			}
			if (timeOut.has("userTimeFee")) {
				userTimeFee1 = timeOut.getString("userTimeFee");
			}
			if (timeOut.has("mileageFee")) {
				mileageFee1 = timeOut.getString("mileageFee");
			}
		}
		// Each feeDetails element must be a JSON object, because getJSONObject throws otherwise.
		// Each element is built by RealTimeFeeDetailBo's factory and added only when the result
		// has that type, so the list keeps the array's order.
		if (jsonObject.has("feeDetails")
				&& !jsonObject.getString("feeDetails").equals("null")) {
			JSONArray arr = new JSONArray(jsonObject.getString("feeDetails"));
			if (arr != null && arr.length() > 0) {
				for (int i = 0; i < arr.length(); i++) {
					JSONObject tempObj = arr.getJSONObject(i);
					Entity feeDetail = RealTimeFeeDetailBo.ENTITY_CREATOR
							.createFromJSONObject(tempObj);
					if (feeDetail instanceof RealTimeFeeDetailBo) {
						RealTimeFeeDetailBo realTimeFeeDetailBo = (RealTimeFeeDetailBo) feeDetail;
						realTimeFeeDetailBos.add(realTimeFeeDetailBo);
					}
				}
			} else {
				// An empty array leaves the list with no entries.
				realTimeFeeDetailBos.clear();
			}
		}
		// Same pattern as feeDetails, building one RealTimeReplenishsBo from each element of the
		// replenishs array.
		if (jsonObject.has("replenishs")
				&& !jsonObject.getString("replenishs").equals("null")) {
			JSONArray arr = new JSONArray(jsonObject.getString("replenishs"));
			if (arr != null && arr.length() > 0) {
				for (int i = 0; i < arr.length(); i++) {
					JSONObject tempObjt = arr.getJSONObject(i);
					Entity replenish = RealTimeReplenishsBo.ENTITY_CREATOR
							.createFromJSONObject(tempObjt);
					if (replenish instanceof RealTimeReplenishsBo) {
						RealTimeReplenishsBo realTimeReplenishsBo = (RealTimeReplenishsBo) replenish;
						realTimeReplenishsBos.add(realTimeReplenishsBo);
					}
				}
			} else {
				realTimeReplenishsBos.clear();
			}
		}

		// Same pattern again, building one RealTimeIllagalsBo per element of illagals, in array
		// order.
		if (jsonObject.has("illagals")
				&& !jsonObject.getString("illagals").equals("null")) {
			JSONArray arr = new JSONArray(jsonObject.getString("illagals"));
			if (arr != null && arr.length() > 0) {
				for (int i = 0; i < arr.length(); i++) {
					JSONObject tempObject = arr.getJSONObject(i);
					Entity illagal = RealTimeIllagalsBo.ENTITY_CREATOR
							.createFromJSONObject(tempObject);
					if (illagal instanceof RealTimeIllagalsBo) {
						RealTimeIllagalsBo realTimeIllagalsBo = (RealTimeIllagalsBo) illagal;
						realTimeIllagalsBos.add(realTimeIllagalsBo);
					}
				}
			} else {
				realTimeIllagalsBos.clear();
			}
		}

		// Each relatedOrder element becomes a RealTimeRelatedOrderBo carrying that order's orderNo
		// and status text.
		if (jsonObject.has("relatedOrder")
				&& !jsonObject.getString("relatedOrder").equals("null")) {
			JSONArray arr = new JSONArray(jsonObject.getString("relatedOrder"));
			if (arr != null && arr.length() > 0) {
				for (int i = 0; i < arr.length(); i++) {
					JSONObject tempObject = arr.getJSONObject(i);
					Entity relatedOrder = RealTimeRelatedOrderBo.ENTITY_CREATOR
							.createFromJSONObject(tempObject);
					if (relatedOrder instanceof RealTimeRelatedOrderBo) {
						RealTimeRelatedOrderBo realTimeRelatedOrderBo = (RealTimeRelatedOrderBo) relatedOrder;
						realTimeRelatedOrderBos.add(realTimeRelatedOrderBo);
					}
				}
			} else {
				realTimeRelatedOrderBos.clear();
			}
		}
	}

	public String getIllagalFee() {
		return illagalFee;
	}

	public void setIllagalFee(String illagalFee) {
		this.illagalFee = illagalFee;
	}

	/**
	 * Returns -1 when the server sent an empty string, and 0 when the key was absent or JSON null.
	 */
	public int getInvoice() {
		return invoice;
	}

	public void setInvoice(int invoice) {
		this.invoice = invoice;
	}

	public String getLeaseFee() {
		return leaseFee;
	}

	public void setLeaseFee(String leaseFee) {
		this.leaseFee = leaseFee;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Mileage taken from timeOutDetails, separate from getMileage's top-level value. It is null
	 * when that block was absent or null.
	 */
	public String getMileage1() {
		return mileage1;
	}

	public void setMileage1(String mileage1) {
		this.mileage1 = mileage1;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	/**
	 * Overtime mileage fee kept as text, unlike the top-level double returned by getMileageFee.
	 */
	public String getMileageFee1() {
		return mileageFee1;
	}

	public void setMileageFee1(String mileageFee1) {
		this.mileageFee1 = mileageFee1;
	}

	/**
	 * Returns 0.0, never null, when mileageFee was absent, because the field is a primitive
	 * double.
	 */
	public double getMileageFee() {
		return mileageFee;
	}

	public void setMileageFee(double mileageFee) {
		this.mileageFee = mileageFee;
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

	public String getPreAmount() {
		return preAmount;
	}

	public void setPreAmount(String preAmount) {
		this.preAmount = preAmount;
	}

	public String getPreFee() {
		return preFee;
	}

	public void setPreFee(String preFee) {
		this.preFee = preFee;
	}

	public String getRefundTime() {
		return refundTime;
	}

	public void setRefundTime(String refundTime) {
		this.refundTime = refundTime;
	}

	public String getReletFee() {
		return reletFee;
	}

	public void setReletFee(String reletFee) {
		this.reletFee = reletFee;
	}

	public String getReplenishFee() {
		return replenishFee;
	}

	public void setReplenishFee(String replenishFee) {
		this.replenishFee = replenishFee;
	}

	public String getReturnSite() {
		return returnSite;
	}

	public void setReturnSite(String returnSite) {
		this.returnSite = returnSite;
	}

	/**
	 * Return time from timeOutDetails; getReturnTime returns the top-level value of the same key.
	 */
	public String getReturnTime1() {
		return returnTime1;
	}

	public void setReturnTime1(String returnTime1) {
		this.returnTime1 = returnTime1;
	}

	public String getReturnTime() {
		return returnTime;
	}

	public void setReturnTime(String returnTime) {
		this.returnTime = returnTime;
	}

	/**
	 * Returns 0 when the response had no status key.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatusDesc() {
		return statusDesc;
	}

	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}

	public String getTakeSite() {
		return takeSite;
	}

	public void setTakeSite(String takeSite) {
		this.takeSite = takeSite;
	}

	public String getTakeTime() {
		return takeTime;
	}

	public void setTakeTime(String takeTime) {
		this.takeTime = takeTime;
	}

	/**
	 * Overtime fee from timeOutDetails, as opposed to getTimeOutFee's top-level timeOutFee.
	 */
	public String getTimeOutFee1() {
		return timeOutFee1;
	}

	public void setTimeOutFee1(String timeOutFee1) {
		this.timeOutFee1 = timeOutFee1;
	}

	public String getTimeOutFee() {
		return timeOutFee;
	}

	public void setTimeOutFee(String timeOutFee) {
		this.timeOutFee = timeOutFee;
	}

	public String getTimeOutReturnTime() {
		return timeOutReturnTime;
	}

	public void setTimeOutReturnTime(String timeOutReturnTime) {
		this.timeOutReturnTime = timeOutReturnTime;
	}

	public String getUserTime1() {
		return userTime1;
	}

	public void setUserTime1(String userTime1) {
		this.userTime1 = userTime1;
	}

	public String getUsertime() {
		return usertime;
	}

	public void setUsertime(String usertime) {
		this.usertime = usertime;
	}

	public String getUserTimeFee1() {
		return userTimeFee1;
	}

	public void setUserTimeFee1(String userTimeFee1) {
		this.userTimeFee1 = userTimeFee1;
	}

	public String getUsertimeFee() {
		return usertimeFee;
	}

	public void setUsertimeFee(String usertimeFee) {
		this.usertimeFee = usertimeFee;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Filled only from inside carInfo, so it is null whenever carInfo was absent.
	 */
	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}

	public String getCarName() {
		return carName;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public String getCarDepositFee() {
		return carDepositFee;
	}

	public void setCarDepositFee(String carDepositFee) {
		this.carDepositFee = carDepositFee;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * Returns the field itself rather than a copy, so changes the caller makes to the list show up
	 * in this object.
	 */
	public List<RealTimeFeeDetailBo> getRealTimeFeeDetailBos() {
		return realTimeFeeDetailBos;
	}

	/**
	 * Replaces the list reference outright, so the entries parsed from feeDetails are no longer
	 * held by this object.
	 */
	public void setRealTimeFeeDetailBos(
			List<RealTimeFeeDetailBo> realTimeFeeDetailBos) {
		this.realTimeFeeDetailBos = realTimeFeeDetailBos;
	}

}
