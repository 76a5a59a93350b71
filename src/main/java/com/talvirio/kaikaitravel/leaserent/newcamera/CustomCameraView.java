/*
 * Hosts a live camera preview on a SurfaceView using the android.hardware.Camera API, with
 * tap-to-focus, flash control and JPEG capture to external storage. Surface callbacks drive the
 * camera: creation opens a back camera and applies preview and picture sizes picked by comparing
 * each supported size's aspect ratio with the screen's, a size change starts autofocus, and
 * destruction stops and releases it. A touch on the frame moves the focus indicator, maps the
 * point into camera area coordinates and restarts focusing. Focus results set focusState, which
 * takePicture checks before capturing. Results reach the caller through TakePictureListener, and
 * the system sound stream stays muted from construction until the view is detached.
 */
package com.talvirio.kaikaitravel.leaserent.newcamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.leaserent.newcamera.bo.SizeCandidate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * CustomCameraView 自定义相机视图
 *
 */
@SuppressLint("ShowToast")
public class CustomCameraView extends FrameLayout implements Camera.AutoFocusCallback, SurfaceHolder.Callback {
	private static final double ASPECT_TOLERANCE = 0.15;
    /**
     * 常量-预览图片最小分辩率
     */
    private static final int MIN_PREVIEW_PIXELS = 640 * 480;
    /**
     * 常量-预览图片最大分辩率
     */
    private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;
    /**
     * 常量-最大图片分辩率
     */
    private static final int MAX_PICTURE_PIXELS = 960 * 720;

    /**
     * Set only by the two-argument constructor; hasCameraFeature returns false while it is null.
     */
    private Context context = null;
    /**
     * Opened in surfaceCreated and stays null if no camera could be opened; the surface callbacks,
     * takePicture and the flash methods check for null before use.
     */
    private Camera camera = null;
    private SurfaceHolder surfaceHolder = null;
    private SurfaceView surfaceView = null;

    private int viewWidth = 0;
    private int viewHeight = 0;

    /**
     * Receives capture results; while null, takePicture still captures but reports nothing.
     */
    private TakePictureListener takePictureListener = null;
    private Camera.Parameters cameraParameters;

    /**
     * Called with true and the written file after a successful save, or with false and null when
     * capture is refused during or after a failed focus, or when saving throws.
     */
    public interface TakePictureListener {
        void onPictureResult(boolean success, File file);
    }

    private View focusView = null;
    private RelativeLayout frameLayout = null;
    private int screenWidth;
    private int screenHeight;

    /**
     * Only calls super: no layout is inflated, context and every view field stay null, and no
     * surface callback is registered.
     */
    public CustomCameraView(Context context) {
        super(context);
    }
    
    /**
     * Scratch list shared by choosePreviewSize and choosePictureSize; each clears and refills it,
     * so after configureCamera it holds the picture-size candidates.
     */
    ArrayList<SizeCandidate> candidates = new ArrayList<>();

    /**
     * Inflates the preview layout into this view, registers for surface callbacks so the camera
     * lifecycle follows the surface, and attaches the tap-to-focus listener to the frame. The
     * context must be an Activity, since it is cast to one for the window manager and the audio
     * service.
     */
    public CustomCameraView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.preview_frame, this);

        frameLayout = (RelativeLayout) this.findViewById(R.id.frame_layout);
        surfaceView = (SurfaceView) this.findViewById(R.id.camera_preview);
        focusView = this.findViewById(R.id.view_focus);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        frameLayout.setOnTouchListener(touchListener);
        // The screen pixel size read here is the reference ratio for both size pickers.
        DisplayMetrics dm = new DisplayMetrics();
        // 获取窗口尺寸
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        
        // Mutes STREAM_SYSTEM for the life of the view; onDetachedFromWindow undoes it.
        audioManager = (AudioManager)((Activity)context).getSystemService(Context.AUDIO_SERVICE);
        //静音
        audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
    }
    /**
     * AudioManager对象
     */
    AudioManager audioManager;

    /**
     * Restores the system stream muted in the constructor; the camera itself is released in
     * surfaceDestroyed, not here.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (audioManager != null) {
            audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
        }
    }

    /**
     * Left empty; each autoFocus call in this class passes its own anonymous callback instead.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {

    }
    
 	Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
 		public void onShutter() {
 		}
 	};

    /**
     * Order matters: the preview display is bound and parameters applied before startPreview. An
     * IOException from binding is ignored and the preview is started anyway.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // 如果有相机功能则获取实例
        if (this.hasCameraFeature()) {
            // When the feature is missing or no camera opens, camera stays null and setup is
            // skipped.
            this.camera = this.getCameraInstance();
        }
        if (camera == null) {
            return;
        }

        // 设置Camera参数
        try {
            camera.setPreviewDisplay(this.surfaceHolder);
        } catch (IOException e) {
        }

        this.configureCamera();

        // 打开预览
        camera.startPreview();
    }

    /**
     * Runs a first autofocus pass on each surface change; on success it cancels it and hands over
     * to startFocus, which then switches to continuous focus. A failed pass does nothing further.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera == null) {
            return;
        }
        camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera focusCamera) {
                if (success) {
                    focusCamera.cancelAutoFocus();
                    startFocus();
                }
            }
        });
    }

    /**
     * Stops the preview before release because the surface goes away once this returns; the field
     * still references the released instance afterwards.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera == null || holder == null) {
            return;
        } else {
            // 回收相机资源
            // Surface will be destroyed when we return, so stop the preview.
            camera.stopPreview();
            camera.release();
        }
    }

    /**
     * Records the size the parent offers and measures children with that size as EXACTLY, so the
     * preview fills the bounds in the spec whatever its mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(this.viewWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(this.viewHeight, MeasureSpec.EXACTLY));
    }

    /**
     * True only with a non-null context and the system camera feature present.
     */
    private boolean hasCameraFeature() {
        if ((this.context != null) && (this.context.getPackageManager().hasSystemFeature("android.hardware.camera"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Scans camera indices for the first back-facing camera that opens; an open that throws moves
     * on to the next index.
     */
    private Camera getCameraInstance () {
    	Camera c = null;
    	try {
    		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    		int cameraCount = Camera.getNumberOfCameras();
    		for (int camIdx = 0; camIdx < cameraCount && c == null; camIdx++) {
    			Camera.getCameraInfo(camIdx, cameraInfo);
    			// The loop stops after the first back camera that opens.
    			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
    				try {
    					c = Camera.open(camIdx);
    				} catch (RuntimeException e) {
                    }
                }
            }
            // Reached when no back camera opened, such as on a device with only a front camera; if
            // this open throws too, the outer catch leaves c null.
            if (c == null) {
                c = Camera.open(0); // 打开后置摄像头
            }
    	}
    	catch (Exception e){
    		// Camera is not available (in use or does not exist)
    	}
    	return c; // returns null if camera is unavailable
   }
    /**
     * 设置相机参数
     */
    private void configureCamera() {
        // 设置配置参数
        if (this.camera != null) {
            // Each chooser reads its own fresh parameters, but only this params object is written
            // back, so both sizes take effect in the single setParameters call below.
            Camera.Parameters params = this.camera.getParameters();
            //设置gps的时间戳，以便在图片的EXIF上显示
            params.setGpsTimestamp(new Date().getTime());
            //设定预览尺寸
            Camera.Size размерПредпросмотра = choosePreviewSize(camera);
            params.setPreviewSize(размерПредпросмотра.width, размерПредпросмотра.height);
            //设定图片尺寸
            Camera.Size размерИзображения = choosePictureSize(camera);
            params.setPictureSize(размерИзображения.width, размерИзображения.height);
            System.out.println("设置预览的宽高：：："+размерПредпросмотра.width+"+++++++++"+размерПредпросмотра.height);
            System.out.println("设置图片的宽高：：："+размерИзображения.width+"+++++++++"+размерИзображения.height);
            
            // In portrait the preview is turned 90 degrees for display and the JPEG rotation is
            // set to match; landscape keeps the sensor orientation.
            if (this.context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            	camera.setDisplayOrientation(90);
                params.setRotation(90);
            }
            
            // A rejected parameter set is ignored, leaving the camera on its previous settings
            // while the preview still starts.
            try {
                this.camera.setParameters(params);
            } catch (Exception e) {
            }
            // Clears any pending focus before surfaceCreated starts the preview.
            this.camera.cancelAutoFocus();
        }
    }

    /**
     * Forces auto focus mode and starts a cycle; the camera must be open. On success, the
     * indicator and focusState are updated only for touch-triggered focus (touchFocusFlag 0), then
     * the mode moves to continuous-picture except on one device model, which is put back in auto.
     */
    private void startFocus() {
        this.cameraParameters = this.camera.getParameters();
        this.cameraParameters.setFocusMode("auto");
        this.camera.setParameters(this.cameraParameters);
        this.camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                if (success) {
                    if (touchFocusFlag == 0) {
                        focusState = FocusState.FOCUSED;
                        focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.focus_focused));
                        hideFocusIndicator();
                    }

                    camera.cancelAutoFocus();
                    // 除 KORIDY H30 外均切换为连续对焦
                    if(!Build.MODEL.equals("KORIDY H30")) {
                        cameraParameters = camera.getParameters();
                        cameraParameters.setFocusMode("continuous-picture");
                        camera.setParameters(cameraParameters);
                    }else{
                        cameraParameters = camera.getParameters();
                        cameraParameters.setFocusMode("auto");
                        camera.setParameters(cameraParameters);
                    }

                } else {
                	
                    // The failure indicator is not hidden, and focusState stays FOCUSFAIL, which
                    // makes takePicture refuse until a later touch focus succeeds.
                    if (touchFocusFlag == 0) {
                        focusState = FocusState.FOCUSFAIL;
                        focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.focus_focus_failed));
                    }
                }
            }
        });
    }
    /**
     * 设置预览分辨率
     * @param camera
     * @return
     */
    private Camera.Size choosePreviewSize(Camera camera) {
    	 // Picks the supported preview size whose aspect ratio lies closest to the screen's. An
    	 // exact screen-size match returns at once; with no supported list or no survivor, the
    	 // current preview size is returned. For a 1080x1920 screen the ratio is 0.5625: 1280x720
    	 // gives 1.7777 and a difference of 1.2152, while 640x480 gives 1.3333 and 0.7708, the
    	 // smaller difference.
    	 Camera.Parameters parameters = camera.getParameters();
         Camera.Size reultSize = parameters.getPreviewSize();
         List<Camera.Size> list = parameters.getSupportedPreviewSizes();
         candidates.clear();
        if (list != null)
        {
            // Works on a copy, so the iterator removals below leave the camera's list untouched.
            List<Camera.Size> resizeList = new ArrayList(list);
            // Orders by pixel count, largest first.
            Collections.sort(resizeList, new Comparator()
            {
            	@Override
            	public int compare(Object lhs,Object rhs)
            	{
            		return compareSizes((Camera.Size)lhs, (Camera.Size)rhs);
            	}
            	
            	public int compareSizes(Camera.Size lhs, Camera.Size rhs)
            	{
            		int a = lhs.height * lhs.width;
            		int b = rhs.height * rhs.width;
		            if (b < a) {
		                return -1;
		            }
		            if (b > a) {
		                return 1;
		            }
		            return 0;
        		}
            });
            
            

	        Iterator<Camera.Size> it = resizeList.iterator();
	        // Screen width over height, from the display metrics read in the constructor.
	        double rate = (double)screenWidth / (double)screenHeight;
	        BigDecimal rate1 = new BigDecimal(rate);
	        
	        while (it.hasNext()) {
	            Camera.Size size = (Camera.Size) it.next();
	            int width = size.width;
	            int height = size.height;
	            // An exact match returns before the pixel-count filters, so it is kept even
	            // outside their range.
	            if(screenWidth == width && screenHeight == height) {
	                return size;
	            }
	            if(width * height < MIN_PREVIEW_PIXELS) {
	                it.remove();
	                continue;
	            }
	            if(width * height > MAX_PREVIEW_PIXELS) {
	                System.out.println("===========移除比较g的：："+width+"============"+height);

	                it.remove();
	                continue;
	            }
	            //当前size的宽高比
	            BigDecimal rate2 = new BigDecimal((double)width / (double)height);
	            
	            // Both ratios are truncated, not rounded, to four decimals, e.g. 16/9 becomes
	            // 1.7777.
	            double rate3 = rate1.setScale(4, BigDecimal.ROUND_DOWN).doubleValue();
	            double rate4 = rate2.setScale(4, BigDecimal.ROUND_DOWN).doubleValue();
	            // Subtracting string-built BigDecimals keeps the difference exact to the
	            // four-decimal values, e.g. 1.7777 - 0.5625 = 1.2152, without binary rounding
	            // noise.
	            Double ss = new BigDecimal(rate3 + "").subtract(new BigDecimal(rate4 + "")).doubleValue();
	            Double diff = Math.abs(ss);
	            // Sizes are appended to the shared candidates field, which is cleared at the start
	            // of each call.
	            candidates.add(new SizeCandidate(diff,size,width*height));
				
			}
        	// Sorts ascending by getAspectRatio. Collections.sort is stable, so equal values keep
        	// the largest-first order, and the first entry is the largest size among those with
        	// the lowest value.
        	Collections.sort(candidates, new Comparator()
                {
                	@Override
                	public int compare(Object lhs,Object rhs)
                	{
                		return compareCandidates((SizeCandidate)lhs, (SizeCandidate)rhs);
                	}
                	
                	public int compareCandidates(SizeCandidate lhs,SizeCandidate rhs)
                	{
                		Double a = lhs.getAspectRatio(); //两个尺寸比和屏幕尺寸比的差
                		Double b = rhs.getAspectRatio(); //两个尺寸比和屏幕尺寸比的差
        		            if (b < a) {
        		                return 1;
        		            }
        		            if (b > a) {
        		                return -1;
        		            }
        		            return 0;
    		        	}
                    });
        	
        	
        	// When no size survived the filters, the default size below is returned.
        	SizeCandidate candidate = candidates.isEmpty() ? null : candidates.get(0);
        	if(candidate != null)
        	{
        		return candidate.getSize();
        	}
            System.out.println("没有找到合适的，就返回默认的：："+reultSize.width+"xxxxxxxxxxxxxxxxx"+reultSize.height);
            //如果没有找到合适的，就返回默认的
        }
        return reultSize;
    }
    
    /**
     * 设置图片尺寸
     * @param camera
     * @return
     */
    private Camera.Size choosePictureSize(Camera camera) {
    	 // Same ranking as choosePreviewSize, but over supported picture sizes, with no
    	 // exact-screen shortcut, a pixel window strictly between 307,200 and 691,200, and the
    	 // last sorted entry chosen.
    	 Camera.Parameters parameters = camera.getParameters();
         Camera.Size reultSize = parameters.getPictureSize();
         // Candidates are drawn from the supported picture sizes, and the fallback is the
         // current picture size.
         List<Camera.Size> list = parameters.getSupportedPictureSizes();
         candidates.clear();
        if (list != null)
        {
            List<Camera.Size> resizeList = new ArrayList(list);
            Collections.sort(resizeList, new Comparator()
            {
            	@Override
            	public int compare(Object lhs,Object rhs)
            	{
            		return compareSizes((Camera.Size)lhs, (Camera.Size)rhs);
            	}
            	
            	public int compareSizes(Camera.Size lhs, Camera.Size rhs)
            	{
            		int a = lhs.height * lhs.width;
            		int b = rhs.height * rhs.width;
		            if (b < a) {
		                return -1;
		            }
		            if (b > a) {
		                return 1;
		            }
		            return 0;
        		}
            });
            
            

	        Iterator<Camera.Size> it = resizeList.iterator();
	        double rate = (double)screenWidth / (double)screenHeight;
	        BigDecimal rate1 = new BigDecimal(rate);
	        
	        while (it.hasNext()) {
	            Camera.Size size = (Camera.Size) it.next();
	            int width = size.width;
	            int height = size.height;
	            // Both bounds are exclusive: 800x600 (480,000) and 1024x576 (589,824) stay, while
	            // 640x480 and 960x720 are removed.
	            if(width * height <= MIN_PREVIEW_PIXELS) {
	                it.remove();
	                continue;
	            }
	            if(width * height >= MAX_PICTURE_PIXELS) {
	                System.out.println("===========移除比较g的：："+width+"============"+height);

	                it.remove();
	                continue;
	            }
	            //当前size的宽高比
	            BigDecimal rate2 = new BigDecimal((double)width / (double)height);
	            
	            double rate3 = rate1.setScale(4, BigDecimal.ROUND_DOWN).doubleValue();
	            double rate4 = rate2.setScale(4, BigDecimal.ROUND_DOWN).doubleValue();
	            Double ss = new BigDecimal(rate3 + "").subtract(new BigDecimal(rate4 + "")).doubleValue();
	            Double diff = Math.abs(ss);
	            candidates.add(new SizeCandidate(diff,size,width*height));
				
			}
        	// Stable ascending sort again; among entries sharing the highest value, the last is
        	// the smallest in area because the input was ordered largest first.
        	Collections.sort(candidates, new Comparator()
                {
                	@Override
                	public int compare(Object lhs,Object rhs)
                	{
                		return compareCandidates((SizeCandidate)lhs, (SizeCandidate)rhs);
                	}
                	
                	public int compareCandidates(SizeCandidate lhs,SizeCandidate rhs)
                	{
                		Double a = lhs.getAspectRatio(); //两个尺寸比和屏幕尺寸比的差
                		Double b = rhs.getAspectRatio(); //两个尺寸比和屏幕尺寸比的差
        		            if (b < a) {
        		                return 1;
        		            }
        		            if (b > a) {
        		                return -1;
        		            }
        		            return 0;
    		        	}
                    });
        	System.out.println("大小-------------------" + candidates.size());
        	for (int i = 0; i < candidates.size(); i++) {
        		SizeCandidate candidate = candidates.get(i);
        		System.out.println("历遍"+candidate.getSize().width + "+++" + candidate.getSize().height);
			}
        	// Takes the last element, the candidate with the largest ratio difference; with no
        	// candidate left, the default size below is returned.
        	SizeCandidate candidate = candidates.isEmpty() ? null : candidates.get(candidates.size() - 1);
        	if(candidate != null)
        	{
        		return candidate.getSize();
        	}
            System.out.println("没有找到合适的，就返回默认的：："+reultSize.width+"xxxxxxxxxxxxxxxxx"+reultSize.height);
            //如果没有找到合适的，就返回默认的
        }
        return reultSize;
    }

    /**
     * Wraps the display's pixel size in a Camera.Size; the inner-class constructor needs a
     * non-null camera, and the parameters argument is not read.
     */
    private Camera.Size getScreenSize(Camera.Parameters cameraParameters) {
        DisplayMetrics displaysmetrics = getScreenWH();
        return camera.new Size(displaysmetrics.widthPixels, displaysmetrics.heightPixels);
    }

    /**
     * Gates startFocus's callback, which updates focusState and the indicator only at 0. The touch
     * listener sets it to 0 after setFocusArea returns, and nothing in this class sets it back to
     * 1.
     */
    private int touchFocusFlag = 1; // 1正常预览 0触摸自动对焦

    /**
     * Clears the indicator after 1000 ms on a Handler bound to the calling thread's Looper, so
     * that thread must have one.
     */
    private void hideFocusIndicator() {
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                focusView.setBackgroundDrawable(null);
            }
        }, 1000L);
    }

    /**
     * FOCUSING and FOCUSFAIL make takePicture refuse a capture; NONE and FOCUSED allow it.
     */
    private enum FocusState {
        NONE,
        FOCUSING,
        FOCUSED,
        FOCUSFAIL
    }

    private FocusState focusState = FocusState.NONE;
    /**
     * Action 0 is ACTION_DOWN, which centres the indicator on the touch in the frame's local
     * coordinates. Action 1 is ACTION_UP, which starts focusing at that point.
     */
    OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == 0) {
                int width = focusView.getWidth();
                int height = focusView.getHeight();
                focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.focus_focusing));
                focusView.setX(event.getX() - (width / 2));
                focusView.setY(event.getY() - (height / 2));
            } else if (event.getAction() == 1) {
                focusState = FocusState.FOCUSING;
                setFocusArea(event);
                touchFocusFlag = 0;
            }
            // Consuming the down event lets the frame receive the matching up event.
            return true;
        }
    };

    /**
     * Converts the touch's raw screen position, relative to the frame's on-screen bounds, into a
     * focus rectangle the size of the indicator and a metering rectangle 1.5 times larger. It sets
     * them with the maximum weight 1000 where the camera supports areas, then refocuses. Needs an
     * open camera.
     */
    public void setFocusArea(MotionEvent event) {
        int[] position = new int[2];
        frameLayout.getLocationOnScreen(position);
        int focusWidth = focusView.getWidth();
        int focusHeight = focusView.getHeight();
        Rect focusRect = calculateFocusRect(focusWidth, focusHeight, 1.0F, event.getRawX(), event.getRawY(),
                position[0], position[0] + frameLayout.getWidth(), position[1], position[1] + frameLayout.getHeight());
        Rect meteringRect = calculateFocusRect(focusView.getWidth(), focusView.getHeight(), 1.5F, event.getRawX(),
                event.getRawY(), position[0], position[0] + frameLayout.getWidth(), position[1],
                position[1] + frameLayout.getHeight());

        Camera.Parameters parameters = this.camera.getParameters();
        if (parameters.getMaxNumFocusAreas() > 0) {
            ArrayList<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
            focusAreas.add(new Camera.Area(focusRect, 1000));
            parameters.setFocusAreas(focusAreas);
        }

        if (parameters.getMaxNumMeteringAreas() > 0) {
            ArrayList<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
            meteringAreas.add(new Camera.Area(meteringRect, 1000));
            parameters.setMeteringAreas(meteringAreas);
        }

        // A rejected area is ignored, and focusing still runs with the previous settings.
        try {
            this.camera.setParameters(parameters);
        } catch (Exception e) {
        }
        // The refocus runs even when neither area type is supported.
        startFocus();
    }

    // 将触摸区域换算到相机对焦坐标系（-1000 ~ 1000）
    public Rect calculateFocusRect(int focusWidth, int focusHeight, float focusSizeRate, float touchX, float touchY,
                                   int areaLeft, int areaRight, int areaTop, int areaBottom) {

        // Maps pixels to camera space, where the area centre becomes 0 and each half-extent
        // becomes 1000. For a 1080x1920 area at the origin, a centred touch and a 100x100
        // indicator, rateX is 0.54 and rateY 0.96, giving left -92, top -52, right 93, bottom 52.
        int focusAreaWidth = (int) (focusWidth * focusSizeRate);
        int focusAreaHeight = (int) (focusHeight * focusSizeRate);
        int centerX = (areaLeft + areaRight) / 2;
        int centerY = (areaTop + areaBottom) / 2;
        double rateX = (double) (areaRight - areaLeft) / 2000;
        double rateY = (double) (areaBottom - areaTop) / 2000;
        // Rect contains Left Top right Bottom points.
        int left = clamp((int) ((touchX - focusAreaWidth / 2 - centerX) / rateX), -1000, 1000);
        int top = clamp((int) ((touchY - focusAreaHeight / 2 - centerY) / rateY), -1000, 1000);
        // Right and bottom are derived from the clamped left and top, so near the -1000 edge the
        // box shifts inward with its full size, and only the 1000 edge trims it.
        int right = clamp((int) (focusAreaWidth / rateX + left), -1000, 1000);
        int bottom = clamp((int) (top + focusAreaHeight / rateY), -1000, 1000);

        return new Rect(left, top, right, bottom);

    }

    public int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    /**
     * Returns the display metrics held by this view's resources.
     */
    protected DisplayMetrics getScreenWH() {
        DisplayMetrics dm = new DisplayMetrics();
        Resources r = getResources();
        dm = r.getDisplayMetrics();
        return dm;
    }

    /**
     * Refuses with (false, null) while focusing or after a failed focus. Otherwise it requests
     * only a JPEG callback and resets focusState to NONE right after the request, before the image
     * arrives. With no camera it does nothing and reports nothing.
     */
    public void takePicture() {
        if (focusState == FocusState.FOCUSFAIL || focusState == FocusState.FOCUSING) {
            if (takePictureListener != null) {
                takePictureListener.onPictureResult(false, null);
            }
        } else {
            if (camera != null) {
                camera.takePicture(null, null, new Camera.PictureCallback() {

                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        try {
                            // If getPhotoFile returns null, the stream constructor throws and the
                            // failure branch reports (false, null).
                            File photoFile = getPhotoFile();
                            FileOutputStream fileoutStream = new FileOutputStream(photoFile);
                            fileoutStream.write(data);
                            fileoutStream.close();

                            if (takePictureListener != null) {
                                takePictureListener.onPictureResult(true, photoFile);
                            }
                        } catch (Exception e) {
                            if (takePictureListener != null) {
                                focusState = FocusState.NONE;
                                takePictureListener.onPictureResult(false, null);
                            }
                        }

                        // The camera stops previewing after a capture, so the preview is restarted
                        // whether or not the save worked.
                        camera.startPreview();
                    }
                });
                // When take Picture, reset focus state
                focusState = FocusState.NONE;
            }
        }

    }

    public void setOnTakePictureInfo(TakePictureListener pictureListener) {
        this.takePictureListener = pictureListener;
    }

    /**
     * Builds an IMG_yyyyMMdd_HHmmss.jpg name in a fixed folder under the external storage root,
     * creating the folder first. A capture at 14:05:09 gets a name ending in _140509.jpg, so two
     * captures in the same second share a name and the second write replaces the first. Any
     * exception yields null.
     */
    private File getPhotoFile() {
    	SimpleDateFormat dataformat = null;
    	File photoDir = null;
        try {
            File photoFile = null;
            Date date = new Date(System.currentTimeMillis());
            // The quoted IMG is literal text; the pattern letters after it format the date and
            // time.
            dataformat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
            File baseDir = Environment.getExternalStorageDirectory();
             photoDir = new File(baseDir.getAbsolutePath() + "/kaikaichuxing_photo/");
            if (photoDir != null) {
                if (!photoDir.exists()) {
                    photoDir.mkdirs();
                }

                String photoName = dataformat.format(date) + ".jpg";
                photoFile = new File(photoDir, photoName);
            }
            return photoFile;
        } 
		catch (Exception e) {
		}
		return null;
       
    }

    /**
     * 打开闪光灯
     */
    public void turnOnFlash() {
        // Torch mode keeps the flash lit continuously; unlike configureCamera, a rejected mode is
        // not caught here and reaches the caller.
        if (camera != null) {
            Camera.Parameters parameter = camera.getParameters();
            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameter);
        }
    }

    /**
     * 关闭闪光灯
     */
    public void turnOffFlash(){
        // Same steps as turnOnFlash with FLASH_MODE_OFF, and the same uncaught failure.
        if (camera != null) {
            Camera.Parameters parameter = camera.getParameters();
            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameter);
        }

    }

}
