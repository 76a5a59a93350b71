/*
 * Shows a read-only list of photos given as URI strings, reusing the car_fault_item layout with
 * its close button hidden. Each string is parsed with Uri.parse and loaded into the
 * SimpleDraweeView. Rows are recycled through a Holder kept in the view's tag.
 */
package com.talvirio.kaikaitravel.costmanage.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talvirio.kaikaitravel.R;

import java.util.List;

public class PhotoAdapter extends BaseAdapter{
    private LayoutInflater inflater;

    private Context context;

    private List<String> photos;

    public PhotoAdapter(Context context, List<String> photos){
        super();
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if(convertView == null){
            holder = new Holder();
            convertView = inflater.inflate(R.layout.car_fault_item, null);
            holder.photoView = (SimpleDraweeView) convertView.findViewById(R.id.car_img);
            holder.closeButton = (ImageView) convertView.findViewById(R.id.img_close);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }

        Object obj = getItem(position);
        // A null entry fails this test and the row is returned without being bound, so a recycled
        // view keeps its previous photo.
        if(obj instanceof String){
            String photoUri = (String) obj;
            holder.photoView.setImageURI(Uri.parse(photoUri));
            // Disabling the view and clearing its listener keeps taps from doing anything, even on
            // a recycled view, and hiding the close button leaves only the picture visible.
            holder.photoView.setEnabled(false);
            holder.photoView.setOnClickListener(null);
            holder.closeButton.setVisibility(View.GONE);

        }
        return convertView;
    }


    public static class Holder{
        public SimpleDraweeView photoView;
        public ImageView closeButton;
    }
}
