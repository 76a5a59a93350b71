/*
 * Renders a list of AppItem rows, each with icon, label, a checkbox and a download button. It
 * reads the caller's list directly, so changes to that list show after the adapter is refreshed.
 * The selected flag alone decides which of the two controls a row shows.
 */
package com.talvirio.kaikaitravel.nav;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.kaikaitravel.R;

import java.util.List;

public class AppListAdapter extends BaseAdapter{

	private List<AppItem> items;
	private Context context;
	
	public AppListAdapter(List<AppItem> items, Context context){
		this.items = items;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are stable only while the list order stays
		// fixed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated once and their child views cached in a ViewHolder tag. Recycled
		// rows reuse that tag, so every field below must be reset on each call.
		if(convertView == null){
			holder = new ViewHolder();
			convertView= LayoutInflater.from(context).inflate(R.layout.item_maplist,parent,false);
			holder.appName = (TextView) convertView.findViewById(R.id.tv_appname);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.choice = (CheckBox) convertView.findViewById(R.id.cb_choice);
			holder.downloadButton =(Button) convertView.findViewById(R.id.bt_download);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.icon.setImageDrawable(items.get(position).getIcon());
		holder.appName.setText(items.get(position).getLabel());
		// Selected entries hide the checkbox and show the download button. Entries that are
		// not selected show the checkbox and hide the download button, so a recycled row is reset.
		if(items.get(position).isSelected()){
			holder.choice.setVisibility(View.GONE);
			holder.downloadButton.setVisibility(View.VISIBLE);
		}else{
			holder.choice.setVisibility(View.VISIBLE);
			holder.downloadButton.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder{
		TextView appName;
		ImageView icon;
		CheckBox choice;
		Button downloadButton;
	}
}
