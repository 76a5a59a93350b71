/*
 * Builds one row view for each ImageNeedBo, picking one of two layouts from the item's image type
 * and showing upload state through a failure panel and a round progress bar. Each user action in a
 * row goes to the ImageActionListener with that row's position. The caller owns the list and the
 * upload work, so it must update the items and refresh the adapter. The retry button also changes
 * the row's visibility itself, before the listener runs. getView inflates a fresh row on every
 * call instead of recycling one, and the holder lasts only for that call.
 */
package com.talvirio.kaikaitravel.leaserent.newcamera.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.leaserent.newcamera.bo.ImageNeedBo;
import com.talvirio.kaikaitravel.leaserent.newcamera.view.RoundProgressBar;

import java.util.List;

/**
 * 图片显示父数目
 *
 * @ClassName: ImageAdapter
 */
public class ImageAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<ImageNeedBo> items;
    private boolean editable;
    ImageActionListener listener;

    /**
     * Callbacks for row actions. Positions are adapter positions, which match indexes into the
     * items list given to the constructor.
     */
    public interface ImageActionListener {

        public void onRetry(int postion);

        /**
         * uploaded is passed true when the photo itself is tapped for a preview, and false for the
         * reshoot button or the empty add slot. imgUri is null only for the empty add slot.
         */
        public void onImageClick(int position, boolean uploaded, Uri imgUri);

        public void onRemove(int position);
    }

    /**
     * The list is stored by reference, so changes the caller makes to it show up after
     * notifyDataSetChanged.
     */
    public ImageAdapter(Context context, List<ImageNeedBo> items, boolean editable, ImageActionListener imageactionlistener) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.editable = editable;
        this.listener = imageactionlistener;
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
    public long getItemId(int postion) {
        // The position doubles as the item id, so ids shift when items are inserted or removed.
        return postion;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {


        // A new holder and a freshly inflated view are made on every call and convertView is not
        // reused. The click listeners below capture the holder instead of it being stored as a
        // view tag.
        ImageViewHolder holder = new ImageViewHolder();
        final ImageNeedBo bo = (ImageNeedBo) getItem(postion);
        // NEED rows always show the item's image Uri, so this branch has no empty add state.
        if ("NEED".equals(bo.getImageType())) {
            convertView = inflater.inflate(R.layout.shoot_upload_need_item, null);// 关联布
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.sdv_image);
            holder.progressBar = (RoundProgressBar) convertView.findViewById(R.id.roundProgressBar);
            holder.uploadFailLayout = (LinearLayout) convertView.findViewById(R.id.lin_upload_fail);
            holder.uploadAgainButton = (ImageButton) convertView.findViewById(R.id.uploadagain);
            holder.shootAgainButton = (ImageButton) convertView.findViewById(R.id.shootagain);
            holder.image.setImageURI(bo.getImageUri());
            // 上传
            holder.uploadAgainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching to the progress bar here gives instant feedback. The row only
                    // shows the item's real state after the caller updates the item and the
                    // adapter redraws.
                    holder.uploadFailLayout.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    listener.onRetry(postion);
                }
            });
            //重拍
            holder.shootAgainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImageClick(postion, false, bo.getImageUri());
                }
            });
            //预览大图
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImageClick(postion, true, bo.getImageUri());
                }
            });

            //初始化界面  进度条的控制
            if (!bo.getIsUploadSuss() && !bo.getIsUploading()) { // 尚未上传
                holder.uploadFailLayout.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
            } else if (bo.getIsUploadSuss() && !bo.getIsUploading()) {    //  上传成功
                holder.uploadFailLayout.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
            } else {                                                    //   上传过程中
                holder.uploadFailLayout.setVisibility(View.GONE);
                // Exactly 100 hides the bar while the upload flag is still set. For example,
                // progress 100 with isUploading true gives a row with neither bar nor failure
                // panel.
                if (bo.getProgress() == 100) {
                    holder.progressBar.setVisibility(View.GONE);
                } else {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(bo.getProgress());
                }
            }

        }

        // This is a separate if, not an else. For a type other than NEED or UNNEED neither block
        // runs, and convertView is returned exactly as passed in.
        if ("UNNEED".equals(bo.getImageType())) {
            convertView = inflater.inflate(R.layout.shoot_upload_normal_item, null);// 关联布
            holder.progressBar = (RoundProgressBar) convertView.findViewById(R.id.roundProgressBar);
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.sdv_image);
            holder.uploadFailLayout = (LinearLayout) convertView.findViewById(R.id.lin_upload_fail);
            holder.closeImage = (ImageView) convertView.findViewById(R.id.img_close);
            holder.uploadLayout = (LinearLayout) convertView.findViewById(R.id.lin_upload);
            holder.uploadAgainButton = (ImageButton) convertView.findViewById(R.id.uploadagain);
            holder.shootAgainButton = (ImageButton) convertView.findViewById(R.id.shootagain);


            // 上传
            holder.uploadAgainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.uploadFailLayout.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    listener.onRetry(postion);
                }
            });
            //重拍
            holder.shootAgainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImageClick(postion, false, bo.getImageUri());
                }
            });
            // A taken photo gets a preview tap and a close icon that asks the listener to remove
            // the item. An untaken slot shows the upload placeholder, and a tap asks for a new
            // capture with a null Uri.
            if (bo.getTaked()) {           //已拍照


                //提示图片
                holder.image.setImageURI(bo.getImageUri());
                //预览大图
                holder.closeImage.setVisibility(View.VISIBLE);
                holder.uploadLayout.setVisibility(View.GONE);
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onImageClick(postion, true, bo.getImageUri());
                    }
                });
                //移除图片
                holder.closeImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onRemove(postion);
                    }
                });

                //初始化界面  进度条的控制
                if (!bo.getIsUploadSuss() && !bo.getIsUploading()) { // 尚未上传
                    holder.uploadFailLayout.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                } else if (bo.getIsUploadSuss() && !bo.getIsUploading()) {    //  上传成功
                    holder.uploadFailLayout.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                } else {                                                    //   上传过程中
                    holder.uploadFailLayout.setVisibility(View.GONE);
                    if (bo.getProgress() == 100) {
                        holder.progressBar.setVisibility(View.GONE);
                    } else {
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.progressBar.setProgress(bo.getProgress());
                    }
                }
            } else {                //添加图片
                // Only the progress bar is hidden here, so the failure panel keeps whatever
                // visibility the inflated layout gives it.
                holder.closeImage.setVisibility(View.GONE);
                holder.uploadLayout.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onImageClick(postion, false, null);
                    }
                });


            }
        }
        return convertView;
    }

    /**
     * Plain holder for one row's views. closeImage and uploadLayout are filled only for UNNEED
     * rows.
     */
    public class ImageViewHolder {
        SimpleDraweeView image;
        RoundProgressBar progressBar;
        LinearLayout uploadFailLayout;
        ImageButton uploadAgainButton;
        ImageButton shootAgainButton;
        ImageView closeImage;
        LinearLayout uploadLayout;

    }
}
