/*
 * Reuses the return-car checklist screen under a lock-car title. A click on the confirm button is
 * handled here before the parent sees it: the screen ends with RESULT_OK and an operate extra of
 * 1. Every other click goes to the parent.
 */
package com.talvirio.kaikaitravel.leaserent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;

/**
 * 锁车检查：与还车检查相同的检查清单（车牌在"constant_data1"），全部勾选后确认，
 * 以RESULT_OK和operate=1返回，由订单页执行锁车
 */
public class LockCarCheckUpActivity extends ReturnCarCheckUpActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The parent builds the whole checklist screen first, so the title set on the next line
		// replaces the parent's title.
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.navTitle)).setText("锁车检查");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_confim) {
			Intent data = new Intent();
			data.putExtra("operate", 1);
			setResult(RESULT_OK, data);
			finish();
		} else {
			super.onClick(v);
		}
	}
}
