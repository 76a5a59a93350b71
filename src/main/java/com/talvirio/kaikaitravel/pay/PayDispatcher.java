/*
 * Turns a payment outcome into a PayResultDispatcher call, first confirming lease order payments
 * with the server. Failures and non-lease successes go straight through. A paid lease deposit is
 * reported with the last flag false, while other lease orders wait for LeaseOrderChecker and
 * report its verdict as that flag.
 */
package com.talvirio.kaikaitravel.pay;

import android.app.Activity;
import android.os.Handler;

import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.leaserent.bo.LeaserentPayBo;
import com.talvirio.kaikaitravel.leaserent.utils.LeaseOrderChecker;
import com.talvirio.kaikaitravel.pay.manager.PayResultDispatcher;
import com.talvirio.kaikaitravel.utils.LoadingDialogUtils;

public class PayDispatcher {

    public static void dispatch(final Activity activity, final Entity entity, boolean payCompleted) {
        if (payCompleted) {
            if (entity instanceof LeaserentPayBo) {
                LeaserentPayBo payBo = (LeaserentPayBo) entity;
                if (payBo.isDeposit()) {
                    // 押金支付完成，不再校验订单
                    PayResultDispatcher.getInstance().dispatchResult(entity, true, false);
                } else {
                    LoadingDialogUtils.showLoading(activity);
                    LoadingDialogUtils.hideLoading();
                    // 非押金订单需先校验订单的支付状态
                    LeaseOrderChecker orderChecker = new LeaseOrderChecker();
                    orderChecker.check(activity, payBo.getOrderNo(), new LeaseOrderChecker.PayStatusCallback() {
                        @Override
                        public void onResult(boolean isPaySuccess, Object data) {
                            LoadingDialogUtils.dismissLoading();
                            if (isPaySuccess){
                                PayResultDispatcher.getInstance().dispatchResult(entity, true, true);
                            }else {
                                PayResultDispatcher.getInstance().dispatchResult(entity, true, false);
                            }
                        }
                    }, new Handler());
                }
            } else {
                PayResultDispatcher.getInstance().dispatchResult(entity, true, true);
            }
        } else {
            PayResultDispatcher.getInstance().dispatchResult(entity, false, false);
        }
    }
}
