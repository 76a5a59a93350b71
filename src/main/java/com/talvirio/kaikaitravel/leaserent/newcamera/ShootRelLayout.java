/*
 * Builds a right-aligned column of three photo slots and animates them so one slot at a time sits
 * enlarged at the vertical center. Each slot is an inflated image_item holding a preview image and
 * a button. The host reports saved photos through putPhoto, which stores each Uri in pictures
 * keyed by button id and starts the matching move animation. Clicks ask the ShootCallback to take
 * a photo, start a re-shoot, or browse a saved photo. currentId, state, locked and pictures are
 * shared by onClick, the six move methods and refreshViews, which restyles the slots and reports
 * the center through notifyState.
 */
package com.talvirio.kaikaitravel.leaserent.newcamera;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.utils.ClickGuard;
import com.talvirio.kaikaitravel.utils.DensityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义布局
 */
public class ShootRelLayout extends RelativeLayout implements View.OnClickListener{
    // 控制是否可以点击的对象。
    ClickGuard clickGuard;
    //Context 对象
    Context context;
    //控件的尺寸
    int photoSize = 75, smallPhotoSize = 50;
    //控件的定点与边框的距离
    int gapTop = 15, marginRight = 10;

    //中心控件和周围小控件的多样所需要的偏移量
    int sideOffset = photoSize / 2 - smallPhotoSize / 2;
    /**
     * Distance in px between the centers of two stacked small slots: a 50 dp slot plus the 15 dp
     * gap, so 65 dp before conversion.
     */
    int smallOffset;
    /**
     * Distance in px from the large center slot's center to the center of the small slot right
     * below it: 37 + 25 + 15 = 77 dp, using the integer halves of 75 and 50.
     */
    int largeOffset;
    /**
     * Slot containers from top to bottom at rest; each holds its imageN as child 0 and its buttonN
     * as child 1.
     */
    RelativeLayout layout1, layout2, layout3;
    SimpleDraweeView image1,image2, image3;

    /**
     * The buttons' view ids, not their positions, are the keys of pictures and the only values
     * currentId takes.
     */
    Button button1, button2, button3;
    // 存放控件所对应的所拍摄照片的位置信息
    Map<Integer, Uri> pictures;
    //相机拍照的回调接口
    ShootCallback callback;
    //拍照时候的位置下标
    int index;
    /**
     * 0表示未拍照：未拍摄照片或者有一张，这里的拍摄的照片和统一的一块拍摄的个数不一样
     * 1表示目前处于浏览拍照中
     */
    int state = 0;
    /**
     * 为true时只响应中心按钮的点击
     */
    boolean locked = false;
    /**
     * 中心控件和周围的相对位置
     * 定义的一个用来显示中心控件所对应的id,确保拍摄时组件能返回到自己想要去的位置
     */
    int currentId;

    //用来传递自己拍摄照片的标志值
    int carType;

    /**
     * Length in ms shared by all six move animations.
     */
    int animDuration = 500;

    /**
     * Fixes the column width and right margin, builds the three slots, starts with button1 at the
     * center and creates the click guard; carType only selects which analytics key onClick
     * records.
     */
    public ShootRelLayout(Context context, int index, ShootCallback callback, int carType) {
        super(context);
        this.context = context;
        this.index = index;
        this.callback = callback;
        this.carType = carType;
        //计算新建布局的偏移量（DpToPX）
        this.smallOffset = DensityUtils.dpToPx(context,smallPhotoSize + gapTop);
        this.largeOffset = DensityUtils.dpToPx(context,photoSize / 2 + smallPhotoSize / 2 + gapTop);
        //存放相关的信息
        pictures = new HashMap<>();
        //本布局靠右显示
        RelativeLayout.LayoutParams params = new LayoutParams(DensityUtils.dpToPx(context,100.0f), LayoutParams.MATCH_PARENT);
        // -1 is RelativeLayout.TRUE, so this is the plain align-right rule.
        params.addRule(ALIGN_PARENT_RIGHT,  -1);
        params.setMargins(0, 0, DensityUtils.dpToPx(context,marginRight), 0);
        setLayoutParams(params);

        // Must run before currentId is read, because button1 exists only after initViews.
        initViews();

        currentId = button1.getId();
        System.out.println("当前处于中心的id===========" + currentId);

        // onClick ignores any click that clickGuard.canClick() rejects.
        clickGuard = new ClickGuard();
    }

    /**
     * Inflates image_item three times and relies on child 0 being a SimpleDraweeView and child 1 a
     * Button; any other child order fails here with a ClassCastException.
     */
    public void initViews() {

        // view 1
        layout1 = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.image_item, null);
        // Explicit ids are needed because the BELOW rules of the slots underneath refer to them.
        layout1.setId(R.id.rel1);
        //边框和显示了拍摄的照片
        image1 = (SimpleDraweeView) layout1.getChildAt(0);
        //拍摄的按钮
        button1 = (Button) layout1.getChildAt(1);
        // This id becomes a key of pictures and one of the cases in onClick.
        button1.setId(R.id.shoot_button1);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(context,photoSize), DensityUtils.dpToPx(context,photoSize));
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Centers slot 1 vertically; every translationY in the move methods is measured from this
        // resting layout.
        params1.addRule(CENTER_IN_PARENT, -1);
        layout1.setLayoutParams(params1);
        this.addView(layout1);
        // All three buttons share this one listener, and onClick tells them apart by view id.
        button1.setOnClickListener(this);

        //view 2
        layout2 = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.image_item, null);
        layout2.setId(R.id.rel2);
        //边框和显示了拍摄的照片
        image2 = (SimpleDraweeView) layout2.getChildAt(0);
        //拍摄的按钮
        button2 = (Button) layout2.getChildAt(1);
        button2.setId(R.id.shoot_button2);
        // Slots 2 and 3 start labelled, with hidden previews and the inactive background, until a
        // photo or refreshViews changes them.
        button2.setText("右前");
        //小控件设置不可见,控件设为完全透明
        image2.setVisibility(View.INVISIBLE);
        //设置背景颜色为普通的颜色
        button2.setBackgroundResource(R.drawable.camera_nomal1_btn_bg);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(context,smallPhotoSize), DensityUtils.dpToPx(context,smallPhotoSize));
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params2.addRule(BELOW, layout1.getId());
        // The right margin of sideOffset (37 - 25 = 12 dp) puts the small slot's center in line
        // with the 75 dp center slot.
        params2.setMargins(0, DensityUtils.dpToPx(context,gapTop), DensityUtils.dpToPx(context,sideOffset), 0);
        layout2.setLayoutParams(params2);
        this.addView(layout2);
        button2.setOnClickListener(this);

        //view 3
        layout3 = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.image_item, null);
        layout3.setId(R.id.rel3);
        //边框和显示了拍摄的照片
        image3 = (SimpleDraweeView) layout3.getChildAt(0);
        //拍摄的按钮
        button3 = (Button) layout3.getChildAt(1);
        button3.setId(R.id.shoot_button3);
        button3.setText("正后");
        image3.setVisibility(View.INVISIBLE);
        //设置背景颜色为普通的颜色
        button3.setBackgroundResource(R.drawable.camera_nomal1_btn_bg);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(context,smallPhotoSize), DensityUtils.dpToPx(context,smallPhotoSize));
        params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Same gap and margin as slot 2, so the centers of slots 2 and 3 lie smallOffset apart.
        params3.addRule(BELOW, layout2.getId());
        params3.setMargins(0, DensityUtils.dpToPx(context,gapTop), DensityUtils.dpToPx(context,sideOffset), 0);
        layout3.setLayoutParams(params3);
        this.addView(layout3);
        button3.setOnClickListener(this);
    }

    //第一张照片拍摄后，把中心从正前移到右前
    public void showFirstPhoto(int state,Uri s) {
        // 拍照未完成进行拍照
        if (state == 0) {
            // Slot 1 gets the new photo only when state is 0; the browsing calls from onClick pass
            // state 1, so the image is left as it is and s goes unused.
            image1.setVisibility(View.VISIBLE);
            image1.setImageURI(s);
            button1.setBackgroundResource(R.color.btn_shoot);
        }

        // currentId changes before the animation starts, so clicks during it already treat button2
        // as the center.
        currentId = button2.getId();
        // button1 从中间变到上边
        int offset = -largeOffset;
        int toY = -largeOffset;
        int toY1 = -smallOffset;

        AnimatorSet animSet = new AnimatorSet();

        // The default pivot is the view center, so shrinking slot 1 to 0.66 (about 50 dp) and
        // growing slot 2 to 1.5 (75 dp) leaves their centers in place.
        ObjectAnimator p1 = ObjectAnimator.ofFloat(layout1, "scaleX", 1.0f, 0.66f);
        ObjectAnimator p12 = ObjectAnimator.ofFloat(layout1, "scaleY", 1.0f, 0.66f);

        ObjectAnimator p5 = ObjectAnimator.ofFloat(layout2, "scaleX", 1.0f, 1.5f);
        ObjectAnimator p52 = ObjectAnimator.ofFloat(layout2, "scaleY", 1.0f, 1.5f);

        ObjectAnimator p9 = ObjectAnimator.ofFloat(layout1, "translationY", 0, offset);

        ObjectAnimator p10 = ObjectAnimator.ofFloat(layout2, "translationY", 0, toY);

        ObjectAnimator p11 = ObjectAnimator.ofFloat(layout3, "translationY", 0, toY1);

        // Only one animator carries the end listener, so refreshViews runs once when the set
        // finishes.
        p9.addListener(new AnimationEndRefresher());

        animSet.setDuration(animDuration);
        animSet.setInterpolator(new DecelerateInterpolator());

        // All animators run together for animDuration, slowing toward the end.
        animSet.play(p9).with(p10).with(p11).with(p1).with(p12).with(p5).with(p52);
        animSet.start();
    }

    //第二张照片拍摄后，把中心从右前移到正后
    public void showSecondPhoto(int state, Uri icon1) {
        // As in showFirstPhoto, slot 2 is filled only in state 0; onClick's browsing call passes
        // state 1 with a null Uri.
        if (state == 0) {
            image2.setVisibility(View.VISIBLE);
            image2.setImageURI(icon1);
            button2.setBackgroundResource(R.color.btn_shoot);
        }

        currentId = button3.getId();

        // Starts from the positions showFirstPhoto leaves. Slot 1 rises by smallOffset to -142 dp,
        // and slots 2 and 3 rise by largeOffset to -154 and -142 dp, which centers slot 3 (it
        // rests 77 + 65 = 142 dp below center) with slot 2 just above it.
        int offset1 = -largeOffset;
        int toY1 = -(largeOffset + smallOffset);

        int offset2 = -largeOffset;
        int toY2 = -(largeOffset + largeOffset);

        int offset3 = -smallOffset;
        int toY3 = -(smallOffset + largeOffset);

        AnimatorSet animSet = new AnimatorSet();

        // Slot 2 shrinks from 1.5 and slot 3 grows to 1.5, so the large size follows the center.
        ObjectAnimator p1 = ObjectAnimator.ofFloat(layout2, "scaleX", 1.5f, 1.0f);
        ObjectAnimator p12 = ObjectAnimator.ofFloat(layout2, "scaleY", 1.5f, 1.0f);

        ObjectAnimator p2 = ObjectAnimator.ofFloat(layout3, "scaleX", 1.0f, 1.5f);
        ObjectAnimator p22 = ObjectAnimator.ofFloat(layout3, "scaleY", 1.0f, 1.5f);

        ObjectAnimator p3 = ObjectAnimator.ofFloat(layout1, "translationY", offset1, toY1);
        ObjectAnimator p4 = ObjectAnimator.ofFloat(layout2, "translationY", offset2, toY2);

        ObjectAnimator p5 = ObjectAnimator.ofFloat(layout3, "translationY", offset3, toY3);


        p3.addListener(new AnimationEndRefresher());

        animSet.setDuration(animDuration);
        animSet.setInterpolator(new DecelerateInterpolator());

        animSet.play(p3).with(p4).with(p5).with(p1).with(p12).with(p2).with(p22);
        animSet.start();
    }

    //在第三张正后处于中心的位置
    public void focusThird() {
        // Goes straight from rest to the slot-3-centered layout of showSecondPhoto. It runs when
        // slot 1 receives a photo while slot 2 already has one, or when slot 3 is clicked while
        // slot 1 is browsed.
        currentId = button3.getId();
        int toY1 = -(largeOffset + smallOffset); // button1 从中间变到上边
        // Same end values as showSecondPhoto, but each animator starts at 0 because the slots
        // start at rest.
        int toY2 = -(largeOffset + largeOffset);
        int toY3 = -(smallOffset + largeOffset);

        AnimatorSet animSet = new AnimatorSet();

        // Slot 2's scale is not animated; after resetToFirst or resetToFirstFromThird it is
        // already 1.0.
        ObjectAnimator p1 = ObjectAnimator.ofFloat(layout1, "scaleX", 1.0f, 0.66f);
        ObjectAnimator p12 = ObjectAnimator.ofFloat(layout1, "scaleY", 1.0f, 0.66f);

        ObjectAnimator p2 = ObjectAnimator.ofFloat(layout3, "scaleX", 1.0f, 1.5f);
        ObjectAnimator p22 = ObjectAnimator.ofFloat(layout3, "scaleY", 1.0f, 1.5f);

        ObjectAnimator p3 = ObjectAnimator.ofFloat(layout1, "translationY", 0, toY1);
        ObjectAnimator p4 = ObjectAnimator.ofFloat(layout2, "translationY", 0, toY2);

        ObjectAnimator p5 = ObjectAnimator.ofFloat(layout3, "translationY", 0, toY3);


        p3.addListener(new AnimationEndRefresher());

        animSet.setDuration(animDuration);
        animSet.setInterpolator(new DecelerateInterpolator());

        animSet.play(p3).with(p4).with(p5).with(p1).with(p12).with(p2).with(p22);
        animSet.start();
    }

    //在第二张右前处于中心的位置
    public void focusSecond() {
        // Reverses the last step of showSecondPhoto: the slots return from the slot-3-centered
        // positions to the slot-2-centered ones, and the 1.5 scale passes back from slot 3 to slot
        // 2.
        currentId = button2.getId();

        // Each start value equals an end value of showSecondPhoto or focusThird, and each end
        // value equals one of showFirstPhoto, e.g. slot 1 goes from -142 to -77 dp.
        int offset1 = -(largeOffset + smallOffset);
        int toY1 = -largeOffset;

        int offset2 = -(largeOffset + largeOffset);
        int toY2 = -largeOffset;

        int offset3 = -(smallOffset + largeOffset);
        int toY3 = -smallOffset;

        AnimatorSet animSet = new AnimatorSet();

        ObjectAnimator p1 = ObjectAnimator.ofFloat(layout2, "scaleX", 1.0f, 1.5f);
        ObjectAnimator p12 = ObjectAnimator.ofFloat(layout2, "scaleY", 1.0f, 1.5f);

        ObjectAnimator p5 = ObjectAnimator.ofFloat(layout3, "scaleX", 1.5f, 1.0f);
        ObjectAnimator p52 = ObjectAnimator.ofFloat(layout3, "scaleY", 1.5f, 1.0f);

        ObjectAnimator p3 = ObjectAnimator.ofFloat(layout1, "translationY", offset1, toY1);
        ObjectAnimator p4 = ObjectAnimator.ofFloat(layout2, "translationY", offset2, toY2);

        ObjectAnimator p6 = ObjectAnimator.ofFloat(layout3, "translationY", offset3, toY3);


        p3.addListener(new AnimationEndRefresher());

        animSet.setDuration(animDuration);
        animSet.setInterpolator(new DecelerateInterpolator());

        animSet.play(p3).with(p4).with(p6).with(p5).with(p52).with(p1).with(p12);
        animSet.start();
    }

    //从第二次视图返回到第一次视图
    public void resetToFirst() {
        // Returns from the slot-2-centered layout to rest, restoring slot 1 to full size and slot
        // 2 to 1.0.
        currentId = button1.getId();

        int offset1 = -largeOffset;
        int offset2 = -largeOffset;
        int offset3 = -smallOffset;

        AnimatorSet animSet = new AnimatorSet();

        ObjectAnimator p1 = ObjectAnimator.ofFloat(layout1, "scaleX", 0.66f, 1.0f);
        ObjectAnimator p12 = ObjectAnimator.ofFloat(layout1, "scaleY", 0.66f, 1.0f);

        ObjectAnimator p2 = ObjectAnimator.ofFloat(layout2, "scaleX", 1.5f, 1.0f);
        ObjectAnimator p22 = ObjectAnimator.ofFloat(layout2, "scaleY", 1.5f, 1.0f);

        // Slot 3 is animated from 1.0 to 1.0, so only its translation changes.
        ObjectAnimator p3 = ObjectAnimator.ofFloat(layout3, "scaleX", 1.0f, 1.0f);
        ObjectAnimator p32 = ObjectAnimator.ofFloat(layout3, "scaleY", 1.0f, 1.0f);

        // The start values equal the end values of showFirstPhoto and focusSecond.
        ObjectAnimator p5 = ObjectAnimator.ofFloat(layout1, "translationY", offset1, 0);

        ObjectAnimator p6 = ObjectAnimator.ofFloat(layout2, "translationY", offset2, 0);

        ObjectAnimator p7 = ObjectAnimator.ofFloat(layout3, "translationY", offset3, 0);

        p5.addListener(new AnimationEndRefresher());

        animSet.setDuration(animDuration);
        animSet.setInterpolator(new DecelerateInterpolator());

        animSet.play(p5).with(p6).with(p7).with(p1).with(p12).with(p3).with(p32).with(p2).with(p22);
        animSet.start();
    }

    //从第三次视图返回到第一次视图
    public void resetToFirstFromThird() {
        // Same end layout as resetToFirst, but it starts from the slot-3-centered positions left
        // by showSecondPhoto or focusThird.
        currentId = button1.getId();
        int offset = -(largeOffset + smallOffset);
        int toY = -largeOffset;
        int toY1 = -(largeOffset + largeOffset);
        int toY2 = -(smallOffset + largeOffset);

        AnimatorSet animSet = new AnimatorSet();

        ObjectAnimator p1 = ObjectAnimator.ofFloat(layout1, "scaleX", 0.66f, 1.0f);
        ObjectAnimator p12 = ObjectAnimator.ofFloat(layout1, "scaleY", 0.66f, 1.0f);

        // Slot 2 is at 1.0 in the slot-3-centered layout, so this pair does not change it.
        ObjectAnimator p2 = ObjectAnimator.ofFloat(layout2, "scaleX", 1.0f, 1.0f);
        ObjectAnimator p22 = ObjectAnimator.ofFloat(layout2, "scaleY", 1.0f, 1.0f);

        ObjectAnimator p3 = ObjectAnimator.ofFloat(layout3, "scaleX", 1.5f, 1.0f);
        ObjectAnimator p32 = ObjectAnimator.ofFloat(layout3, "scaleY", 1.5f, 1.0f);

        // toY * 0 is 0, so every slot ends at translationY 0, its resting layout position.
        ObjectAnimator p5 = ObjectAnimator.ofFloat(layout1, "translationY", offset, toY * 0);

        ObjectAnimator p6 = ObjectAnimator.ofFloat(layout2, "translationY", toY1, toY * 0);

        ObjectAnimator p7 = ObjectAnimator.ofFloat(layout3, "translationY", toY2, toY * 0);

        p5.addListener(new AnimationEndRefresher());

        animSet.setDuration(animDuration);
        animSet.setInterpolator(new DecelerateInterpolator());

        animSet.play(p5).with(p6).with(p7).with(p1).with(p12).with(p3).with(p32).with(p2).with(p22);
        animSet.start();
    }

    // 通过判断currentId和当前点击的按钮是否有照片对该照片定义不同的处理事件
    @Override
    public void onClick(View v) {
        // refreshViews at the end of this block restyles the slots at once, before any animation
        // started here ends and refreshes them again.
        if (clickGuard.canClick()) {
            switch (v.getId()) {
                case R.id.shoot_button1:
                    //锁定时只响应中心按钮
                    if (locked && currentId != v.getId()) {
                        return;
                    }
                    /*
                     点击的是中心位置的按钮时使用currentId进行确认，
                     未处于浏览状态时拍照，浏览状态下重新拍摄；否则把点击的按钮转换到中心
                     */
                    if (currentId == v.getId()) {
                        // State 0 means not browsing, so a center click starts a shot. State 1
                        // means the center photo is being browsed, so the click discards it for a
                        // re-shoot.
                        if (state == 0) {
                            // carType 1 selects the owncar key and any other value the waitcar
                            // key; the event name stays the same.
                            if (carType == 1) {
                                Map<String, String> level = new HashMap<>();
                                level.put("hourly_owncar_open_takepictures_1", "1");
                                MobclickAgent.onEvent(context, "hourly_waitcar_open_takepictures", level);
                            } else {
                                Map<String, String> level = new HashMap<>();
                                level.put("hourly_waitcar_open_takepictures_1", "1");
                                MobclickAgent.onEvent(context, "hourly_waitcar_open_takepictures", level);
                            }
                            locked = false;
                            // takePhoto receives currentId, which is a view id, not a position
                            // from 1 to 3.
                            callback.takePhoto(currentId);
                        } else {
                            //拍到照片之后在对照片进行重新拍摄
                            callback.clearPhoto();
                            button1.setText("");
                            //重新拍摄返回成没有照片时候的背景色
                            button1.setBackgroundResource(R.drawable.camera_will_take0_btn_bg);
                            // With the entry removed, refreshViews styles slot 1 as an empty
                            // center.
                            pictures.remove(currentId);

                            state = 0;

                            // State 0 with locked set leaves the center button as the only one
                            // that reacts, and its next click takes the replacement photo.
                            locked = true;
                            callback.notifyState(state, locked, 1);
                        }
                        //点击的不是中心界面的处理---->点击的是其它界面使他转换到中心界面上
                    } else {
                        //已拍摄照片时进入浏览状态，并把该按钮移到中心
                        if (pictures.containsKey(v.getId())) {
                            // Browsing a saved slot 1 photo from slot 2 or slot 3 shows it and
                            // animates back to rest from whichever of those layouts is current.
                            state = 1;
                            callback.showPhoto(pictures.get(v.getId()));
                            if (currentId == button2.getId()) {
                                resetToFirst();
                            } else {
                                resetToFirstFromThird();
                            }
                        }
                    }
                    break;
                case R.id.shoot_button2:

                    if (locked && currentId != v.getId()) {
                        return;
                    }

                    if (currentId == v.getId()) {
                        if (state == 0) {
                            if (carType == 1) {
                                Map<String, String> level = new HashMap<>();
                                level.put("hourly_owncar_open_takepictures_2", "2");
                                MobclickAgent.onEvent(context, "hourly_waitcar_open_takepictures", level);
                            } else {
                                Map<String, String> level = new HashMap<>();
                                level.put("hourly_waitcar_open_takepictures_2", "2");
                                MobclickAgent.onEvent(context, "hourly_waitcar_open_takepictures", level);
                            }
                            locked = false;
                            callback.takePhoto(currentId);

                        } else {
                            // 重新拍摄时把照片置空

                            pictures.remove(currentId);
                            // Same re-shoot sequence as slot 1, reporting position 2.
                            button2.setText("");
                            button2.setBackgroundResource(R.drawable.camera_will_take0_btn_bg);
                            callback.clearPhoto();

                            state = 0;

                            locked = true;
                            callback.notifyState(state, locked, 2);
                        }
                    } else {

                        // Slot 2 has a photo, so it is shown and moved to the center.
                        if (pictures.containsKey(v.getId())) {
                            state = 1;
                            callback.showPhoto(pictures.get(v.getId()));

                            // From slot 3 focusSecond moves one step back. Otherwise
                            // showFirstPhoto moves it from rest, and because state is already 1 it
                            // does not overwrite slot 1's image.
                            if (currentId == button3.getId()) {
                                focusSecond();
                            } else {
                                showFirstPhoto(state, pictures.get(button1.getId()));
                            }
                        } else {
                            // Clicking an empty slot 2 while browsing replays showFirstPhoto's
                            // move. state is still 1 during that call, so slot 1's image stays,
                            // and browsing ends only afterwards.
                            if (state == 1) {
                                showFirstPhoto(state, pictures.get(button1.getId()));
                                state = 0;
                                callback.clearPhoto();
                            }
                        }
                    }
                    break;
                case R.id.shoot_button3:

                    if (locked && currentId != v.getId()) {
                        return;
                    }

                    // Slot 3 has no re-shoot branch: a center click asks for a photo whatever
                    // state is.
                    if (currentId == v.getId()) {

                        if (carType == 1) {
                            Map<String, String> level = new HashMap<>();
                            level.put("hourly_owncar_open_takepictures_3", "3");
                            MobclickAgent.onEvent(context, "hourly_waitcar_open_takepictures", level);
                        } else {
                            Map<String, String> level = new HashMap<>();
                            level.put("hourly_waitcar_open_takepictures_3", "3");
                            MobclickAgent.onEvent(context, "hourly_waitcar_open_takepictures", level);
                        }

                        callback.takePhoto(currentId);
                    } else {
                        // Leaving browsing for slot 3 is handled only when slot 2 already has a
                        // photo: from slot 1 through focusThird, from slot 2 through
                        // showSecondPhoto.
                        if (state == 1) {
                            if (currentId == button1.getId() && pictures.containsKey(button2.getId())) {
                                focusThird();
                                callback.clearPhoto();
                                state = 0;
                            } else if (currentId == button2.getId() && pictures.containsKey(button2.getId())) {
                                // state is 1 here, so showSecondPhoto does not use the null Uri.
                                showSecondPhoto(state, null);
                                callback.clearPhoto();
                                state = 0;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            refreshViews();
        }
    }

    /**
     * 保存照片信息和显示照片
     * @param id 按钮的id
     * @param icon 照片的Uri
     */
    public void putPhoto(final int id, final Uri icon) {
        // The Uri is stored before any animation starts, so the refreshViews at its end finds it;
        // a repeated id replaces the earlier Uri.
        pictures.put(id, icon);

        // A first photo for slot 1 moves the center to slot 2. If slot 2 already has a photo, slot
        // 1 was re-shot, and focusThird moves the center to slot 3 instead.
        if (id == button1.getId()) {
            if (!pictures.containsKey(button2.getId())) {
                showFirstPhoto(state, icon);
            } else {
                focusThird();
            }
        }

        // A photo for slot 2 moves the center on to slot 3.
        if (id == button2.getId()) {
            showSecondPhoto(state, icon);
        }

        // Slot 3 starts no animation, so no refreshViews follows from here; only onPhotosChanged
        // is called.
        if (id == button3.getId()) {
            callback.onPhotosChanged();
        }
    }

    /**
     * 刷新界面
     */
    private void refreshViews() {

        // For each slot, two facts pick the style: whether it is the center and whether pictures
        // holds its id. An empty side slot gets its label and the inactive look, an empty center
        // gets camera_will_take0_btn_bg, a filled center hides its preview, and a filled side slot
        // shows its photo on the btn_shoot color.
        if (state == 0) {
            if (currentId != button1.getId() && !pictures.containsKey(button1.getId())) {
                image1.setVisibility(View.INVISIBLE);
                button1.setBackgroundResource(R.drawable.camera_nomal1_btn_bg);
            } else if (currentId == button1.getId() && !pictures.containsKey(button1.getId())) {
                button1.setText("");
                button1.setBackgroundResource(R.drawable.camera_will_take0_btn_bg);
            } else if (currentId == button1.getId() && pictures.containsKey(button1.getId())) {
                image1.setVisibility(View.GONE);
                button1.setBackgroundResource(R.drawable.camera_preview1_take_btn_bg);
            } else if (currentId != button1.getId() && pictures.containsKey(button1.getId())) {
                image1.setVisibility(View.VISIBLE);
                image1.setImageURI(pictures.get(button1.getId()));
                button1.setText("");
                button1.setBackgroundResource(R.color.btn_shoot);
            }

            if (currentId != button2.getId() && !pictures.containsKey(button2.getId())) {
                image2.setVisibility(View.INVISIBLE);
                button2.setText("右前");
                button2.setBackgroundResource(R.drawable.camera_nomal1_btn_bg);
            } else if (currentId == button2.getId() && !pictures.containsKey(button2.getId())) {
                button2.setText("");
                button2.setBackgroundResource(R.drawable.camera_will_take0_btn_bg);
            } else if (currentId == button2.getId() && pictures.containsKey(button2.getId())) {
                image2.setVisibility(View.GONE);
                button2.setBackgroundResource(R.drawable.camera_preview1_take_btn_bg);
            } else if (currentId != button2.getId() && pictures.containsKey(button2.getId())) {
                image2.setVisibility(View.VISIBLE);
                image2.setImageURI(pictures.get(button2.getId()));
                button2.setText("");
                button2.setBackgroundResource(R.color.btn_shoot);
            }

            // Slot 3 has only the two empty cases, so once it holds a photo this method leaves its
            // styling unchanged.
            if (currentId != button3.getId() && !pictures.containsKey(button3.getId())) {
                button3.setText("正后");
                button3.setBackgroundResource(R.drawable.camera_nomal1_btn_bg);
                image3.setVisibility(View.INVISIBLE);
            } else if (currentId == button3.getId() && !pictures.containsKey(button3.getId())) {
                button3.setText("");
                button3.setBackgroundResource(R.drawable.camera_will_take0_btn_bg);
            }
        } else {
            // The browsing branch matches state 0 except in two ways. Empty side slots 2 and 3 may
            // get camera_nomal0_btn_bg, and an empty side slot 2 keeps its preview visibility.
            if (currentId != button1.getId() && !pictures.containsKey(button1.getId())) {
                button1.setBackgroundResource(R.drawable.camera_nomal1_btn_bg);
                image1.setVisibility(View.INVISIBLE);
            } else if (currentId == button1.getId() && !pictures.containsKey(button1.getId())) {
                button1.setText("");
                button1.setBackgroundResource(R.drawable.camera_will_take0_btn_bg);
            } else if (currentId == button1.getId() && pictures.containsKey(button1.getId())) {
                image1.setVisibility(View.GONE);
                button1.setBackgroundResource(R.drawable.camera_preview1_take_btn_bg);
            } else if (currentId != button1.getId() && pictures.containsKey(button1.getId())) {
                image1.setVisibility(View.VISIBLE);
                image1.setImageURI(pictures.get(button1.getId()));
                button1.setText("");
                button1.setBackgroundResource(R.color.btn_shoot);
            }

            if (currentId != button2.getId() && !pictures.containsKey(button2.getId())) {
                button2.setText("右前");
                button2.setBackgroundResource(R.drawable.camera_nomal0_btn_bg);
            } else if (currentId == button2.getId() && !pictures.containsKey(button2.getId())) {
                button2.setText("");
                button2.setBackgroundResource(R.drawable.camera_will_take0_btn_bg);
            } else if (currentId == button2.getId() && pictures.containsKey(button2.getId())) {
                image2.setVisibility(View.GONE);
                button2.setBackgroundResource(R.drawable.camera_preview1_take_btn_bg);
            } else if (currentId != button2.getId() && pictures.containsKey(button2.getId())) {
                image2.setVisibility(View.VISIBLE);
                image2.setImageURI(pictures.get(button2.getId()));
                button2.setText("");
                button2.setBackgroundResource(R.color.btn_shoot);
            }

            // Empty side slot 3 while browsing gets camera_nomal0_btn_bg when slot 2 has a photo.
            // When slot 2 is empty it gets camera_nomal1_btn_bg and a hidden preview, whichever of
            // slots 1 and 2 is the center.
            if (currentId != button3.getId() && !pictures.containsKey(button3.getId())) {
                if (currentId == button1.getId() && pictures.containsKey(button2.getId())) {
                    button3.setText("正后");
                    button3.setBackgroundResource(R.drawable.camera_nomal0_btn_bg);
                } else if (currentId == button1.getId() && !pictures.containsKey(button2.getId())) {
                    button3.setText("正后");
                    button3.setBackgroundResource(R.drawable.camera_nomal1_btn_bg);
                    image3.setVisibility(View.INVISIBLE);
                }

                if (currentId == button2.getId() && !pictures.containsKey(button2.getId())) {
                    button3.setText("正后");
                    image3.setVisibility(View.INVISIBLE);
                    button3.setBackgroundResource(R.drawable.camera_nomal1_btn_bg);
                } else if (currentId == button2.getId() && pictures.containsKey(button2.getId())) {
                    button3.setText("正后");
                    button3.setBackgroundResource(R.drawable.camera_nomal0_btn_bg);
                }

            } else if (currentId == button3.getId() && !pictures.containsKey(button3.getId())) {
                button3.setText("");
                button3.setBackgroundResource(R.drawable.camera_will_take0_btn_bg);
            }

        }

        // Reports the center as position 1, 2 or 3 together with state and locked; exactly one
        // branch matches, because currentId only ever holds one of the three button ids.
        if (currentId == button1.getId()) {
            callback.notifyState(state, locked, 1);
        }

        if (currentId == button2.getId()) {
            callback.notifyState(state, locked, 2);
        }

        if (currentId == button3.getId()) {
            callback.notifyState(state, locked, 3);
        }
    }

    /**
     * 动画结束之后刷新界面
     */
    private class AnimationEndRefresher implements Animator.AnimatorListener {

        public AnimationEndRefresher() {
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Runs when the animator carrying this listener ends and restyles the slots for the
            // new currentId; a cancelled animation triggers no refresh from onAnimationCancel.
            refreshViews();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

}
