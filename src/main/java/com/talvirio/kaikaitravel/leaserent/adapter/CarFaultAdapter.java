/*
 * Binds a list of fault photo slots to rows of car_fault_item, reusing rows through a view holder
 * kept in each row's tag. Each slot is either a taken photo, shown with a visible close button, or
 * an add slot whose image is clickable. Clicks are not handled here: they go to the
 * CarFaultListener given at construction, and a delete also carries the row position. The adapter
 * keeps the caller's list itself rather than a copy, so changes to that list show when rows are
 * next bound.
 */
package com.talvirio.kaikaitravel.leaserent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.leaserent.bo.CarFaultBitmapBo;

import java.util.List;

/**
 * 
 * 车辆故障载入图片适配器
 * 
 **/
public class CarFaultAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<CarFaultBitmapBo> bitmaps;
	/**
	 * Receives add and delete requests. It must be non-null by the time a row is clicked, because
	 * both click handlers call it without a check.
	 */
	CarFaultListener listener;

	public CarFaultAdapter(Context c, List<CarFaultBitmapBo> bitmaps, CarFaultListener l) {
		inflater = LayoutInflater.from(c);
		context = c;
		this.bitmaps = bitmaps;
		this.listener = l;
	}

	public int getCount() {
		return bitmaps.size();
	}

	public Object getItem(int position) {
		return bitmaps.get(position);
	}

	public long getItemId(int position) {
		// The id is the position itself, so ids shift whenever slots are inserted or removed.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		CarFaultHolder holder;

		// A null convertView means no recycled row is available; the holder caches both child
		// views so later binds skip findViewById.
		if (convertView == null) {
			holder = new CarFaultHolder();

			// 根据布局载入此list_item
			convertView = inflater.inflate(R.layout.car_fault_item, null);

			// 初始化Holder中的控件
			holder.image = (SimpleDraweeView) convertView.findViewById(R.id.car_img);
			holder.closeButton = (ImageView) convertView.findViewById(R.id.img_close);

			convertView.setTag(holder);

		} else {
			holder = (CarFaultHolder) convertView.getTag();
		}

		final CarFaultBitmapBo bo = (CarFaultBitmapBo) getItem(position);
		// Both branches set the image, its enabled state, the close button's visibility and a
		// click handler, because a recycled row may last have shown the other kind of slot.
		if (bo.isTakeBitmap()) {
			holder.image.setImageURI(bo.getImageUri());
			holder.image.setEnabled(false);
			// Clearing the listener stops a row reused from an add slot from still starting the
			// add action.
			holder.image.setOnClickListener(null);
			
			holder.closeButton.setVisibility(View.VISIBLE);
			holder.closeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The position captured at bind time indexes the caller's list as it stood
					// when this row was last bound.
					listener.onDeletePhoto(position);
					
				}
			});
		} else {
			holder.image.setEnabled(true);
			holder.image.setImageURI(bo.getImageUri());
			// The close button keeps any listener from an earlier bind, but with GONE it cannot be
			// clicked.
			holder.closeButton.setVisibility(View.GONE);
			holder.image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onAddPhoto();
				}
			});
		}

		return convertView;
	}

	public static class CarFaultHolder {
		public SimpleDraweeView image;
		public ImageView closeButton;
	}

	public interface CarFaultListener {
		public void onAddPhoto();
		public void onDeletePhoto(int position);
	}

}
