package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat pay result.
 */
public class PayResp extends BaseResp {
    public String prepayId;
    public String extData;
}
