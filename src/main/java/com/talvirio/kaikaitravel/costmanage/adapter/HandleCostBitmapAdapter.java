/*
 * Builds a photo grid for recording a cost, where each HandleCostBitmapBo entry is either a taken
 * photo shown with a close button or an add slot that reacts to taps. Taps are reported through
 * BitmapListener: onDeleteClicked with the row position for a photo, and onAddClicked for the
 * slot. The caller therefore owns adding and removing entries. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.talvirio.kaikaitravel.costmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.costmanage.bo.HandleCostBitmapBo;

import java.util.List;

public class HandleCostBitmapAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private Context context;

    private List<HandleCostBitmapBo> bitmaps;

    BitmapListener listener;

    public interface BitmapListener {

        void onAddClicked();

        void onDeleteClicked(int position);
    }

    public HandleCostBitmapAdapter(Context context, List<HandleCostBitmapBo> itmes, BitmapListener listener) {
        super();
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.bitmaps = itmes;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return bitmaps.size();
    }

    @Override
    public Object getItem(int position) {
        return bitmaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.car_fault_item, null);
            holder.photoView = (SimpleDraweeView) convertView.findViewById(R.id.car_img);
            holder.closeButton = (ImageView) convertView.findViewById(R.id.img_close);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HandleCostBitmapBo item = (HandleCostBitmapBo) getItem(position);
        // Both branches set the enabled flag, the photo click listener and the close button
        // visibility, because a recycled view may arrive still configured for the other kind of
        // entry.
        if (item.isTakeBitmap()) {
            holder.photoView.setImageURI(item.getImageUri());
            holder.photoView.setEnabled(false);
            holder.photoView.setOnClickListener(null);
            holder.closeButton.setVisibility(View.VISIBLE);

            holder.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time is reported. After a removal, the
                    // remaining rows keep their old positions in their listeners until the adapter
                    // is notified and the rows are bound again.
                    listener.onDeleteClicked(position);
                }
            });
        } else {
            holder.photoView.setEnabled(true);
            holder.photoView.setImageURI(item.getImageUri());

            holder.closeButton.setVisibility(View.GONE);
            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddClicked();
                }
            });
        }
        return convertView;
    }


    public static class ViewHolder {
        public SimpleDraweeView photoView;
        public ImageView closeButton;
    }
}
