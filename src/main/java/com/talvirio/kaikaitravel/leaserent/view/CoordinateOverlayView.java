/*
 * Inflates a detached view with title, address and select-button references, and keeps the entity
 * given at construction; getView hands the root to the caller, who places it in a parent.
 */
package com.talvirio.kaikaitravel.leaserent.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.Entity;

public class CoordinateOverlayView implements View.OnClickListener {

	private Activity activity;
	private Entity entity;
	private View rootView;
	private TextView titleView;
	private TextView addressView;
	private Button selectButton;

	public CoordinateOverlayView(Activity activity, Entity entity) {
		this.activity = activity;
		this.entity = entity;
		initView(activity);
		setEntity(entity);
	}

	public Entity getEntity() {
		return entity;
	}

	protected void initView(Activity activity) {
		// Inflating with a null parent leaves the XML root's layout params unapplied until the
		// caller attaches the view; the select button reports clicks to this object's onClick.
		rootView = LayoutInflater.from(activity).inflate(R.layout.coordinatetem_listview_over, null);
		titleView = (TextView) rootView.findViewById(R.id.title);
		addressView = (TextView) rootView.findViewById(R.id.addr);
		selectButton = (Button) rootView.findViewById(R.id.bt_xuanzher);
		selectButton.setOnClickListener(this);
	}
	
	public View getView() {
		return rootView;
	}

	public void setEntity(Entity entity) {

	}

	@Override
	public void onClick(View view) {
		view.getId();
	}
		
}
