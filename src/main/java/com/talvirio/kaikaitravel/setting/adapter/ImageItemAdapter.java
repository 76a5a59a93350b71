/*
 * List adapter that shows each HandleCostBitmapBo in a caller-owned list as one image cell. An
 * item whose isTakeBitmap is true shows its photo with a close button. That button passes its
 * position to the listener so the caller can remove it. Any other item acts as an add slot whose
 * tap calls onAddImage. The list is read live, so after the listener changes it the caller has to
 * call notifyDataSetChanged.
 */
package com.talvirio.kaikaitravel.setting.adapter;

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

public class ImageItemAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list is stored by reference, so its current size and contents are what getCount
     * and getItem return.
     */
    private List<HandleCostBitmapBo> items;
    ImageActionListener listener;

    public ImageItemAdapter(Context context, List<HandleCostBitmapBo> items, ImageActionListener listener) {
        inflater=LayoutInflater.from(context);
        this.context =context;
        this.items=items;
        this.listener=listener;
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
        // The position doubles as the ID, so IDs shift when an earlier item is removed.
        return position;
    }

    @Override
    public View getView(final int postion , View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A view is inflated only when none is recycled; the holder kept in its tag saves the
        // findViewById lookups on reuse.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.car_fault_item, null);
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.car_img);
            holder.closeButton = (ImageView) convertView.findViewById(R.id.img_close);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HandleCostBitmapBo handleCostBitmapBo =(HandleCostBitmapBo)getItem(postion);
        if(handleCostBitmapBo.isTakeBitmap()){
            holder.image.setImageURI(handleCostBitmapBo.getImageUri());
            // Both branches reset the enabled state, the image listener and the close button's
            // visibility, because a recycled view may come from the other kind of item. Clearing
            // the image listener stops a former add slot from still calling onAddImage.
            holder.image.setEnabled(false);
            holder.image.setOnClickListener(null);
            holder.closeButton.setVisibility(View.VISIBLE);
            holder.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured when the row is bound. After a removal the later
                    // positions shift, so the list must be refreshed before the next tap.
                    listener.onRemoveImage(postion);
                }
            });
        }else {
            holder.image.setEnabled(true);
            holder.image.setImageURI(handleCostBitmapBo.getImageUri());
            holder.closeButton.setVisibility(View.GONE);

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddImage();
                }
            });
        }
        return convertView;
    }

    public static class  ViewHolder
    {
        public SimpleDraweeView image;
        public ImageView closeButton;
    }

    /**
     * Callback for the two cell actions; the adapter itself never changes the list.
     */
    public interface ImageActionListener{
        public void onRemoveImage(int postion);
        public void onAddImage();
    }
}
