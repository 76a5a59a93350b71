/*
 * Shows the fee rules as a dialog that its own constructor opens. The close button or a tap
 * outside closes it. The two setters fill their lines after it is open and change the text already
 * on screen.
 */
package com.talvirio.kaikaitravel.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;

/**
 * 计费规则弹窗，创建即显示：时长费和里程费，各分按分钟/公里计与满一定小时后按天计两段。
 */
public class CostRulesDialog extends Dialog {
    private TextView durationText;
    private TextView mileageText;

    public CostRulesDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.cost_rules_dialog);
        setCanceledOnTouchOutside(true);
        durationText = (TextView) findViewById(R.id.tv_duration_rules);
        mileageText = (TextView) findViewById(R.id.tv_mileage_rules);
        findViewById(R.id.btn_rules_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        show();
    }

    /**
     * For example, ("4", "0.5", "120") gives 时长费：4小时内0.5元/分钟，满4小时按120元/天计. The values are inserted
     * as given, without checks.
     */
    public void setDurationRules(String hourToDayLength, String price, String dayPrice) {
        durationText.setText("时长费：" + hourToDayLength + "小时内" + price + "元/分钟，满"
                + hourToDayLength + "小时按" + dayPrice + "元/天计");
    }

    /**
     * This takes the same hour threshold as setDurationRules, and callers pass it to each setter
     * separately.
     */
    public void setMileageRules(String hourToDayLength, String mileagePrice, String dayMileagePrice) {
        mileageText.setText("里程费：" + hourToDayLength + "小时内" + mileagePrice + "元/公里，满"
                + hourToDayLength + "小时后" + dayMileagePrice + "元/公里");
    }
}
