/*
 * Tests of the walk-around photo flow. CameraThreeActivity shoots three photos and starts an
 * upload screen: PhotoTakeUploadActivity at pick-up (isReturnCar 2) or PhotoReturnUploadActivity
 * at return (1). The upload screen uploads each photo and enables submit once they are done.
 * Submit records the URLs and remark in ZimaSalesApi.photoReports under the order number plus
 * "/take" or "/return", then starts the next screen. setUp grants camera and storage and declares
 * a camera; openSurface fires the preview's surface callbacks by hand; shootThree drives the three
 * shots and returns the upload intent, which most tests reuse.
 */
package com.talvirio.kaikaitravel.leaserent.newcamera;

import static com.talvirio.kaikaitravel.TestSupport.closeAll;
import static com.talvirio.kaikaitravel.TestSupport.freshServer;
import static com.talvirio.kaikaitravel.TestSupport.idleFor;
import static com.talvirio.kaikaitravel.TestSupport.open;
import static com.talvirio.kaikaitravel.TestSupport.signIn;
import static com.talvirio.kaikaitravel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.leaserent.ReturnCarCheckUpActivity;
import com.talvirio.kaikaitravel.leaserent.TakeCarWindowActivity;
import com.talvirio.kaikaitravel.leaserent.bo.CarOrderDetailBo;
import com.talvirio.kaikaitravel.leaserent.newcamera.bo.ImageNeedBo;
import com.talvirio.kaikaitravel.stubserver.State;
import com.talvirio.kaikaitravel.stubserver.ZimaSalesApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

/** The walk-around photos at pick-up and return: camera, upload to storage, report to the order. */
@RunWith(RobolectricTestRunner.class)
public class CarPhotoJobsTest {
    /**
     * One order number ties the server order, the camera extras and the photoReports keys
     * together.
     */
    private static final String ORDER = "KK20240001";

    /** Screens opened by the test are destroyed after it, so none stays subscribed to camera events. */
    @After
    public void closeScreens() {
        closeAll();
    }

    @Before
    public void setUp() {
        freshServer();
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted up front; one test later denies CAMERA to reach the refusal
        // path.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    @Test
    public void pickUpPhotosAreTakenUploadedAndReported() {
        signIn("13800138000");
        // In these tests, status 12 goes with the pick-up camera intent (isReturnCar 2) and status
        // 13 with the return one (1).
        addOrder(12);
        Intent upload = shootThree(cameraIntent(2, 1));
        assertEquals(PhotoTakeUploadActivity.class.getName(), upload.getComponent().getClassName());

        PhotoTakeUploadActivity screen = open(PhotoTakeUploadActivity.class, upload);
        Button submit = screen.findViewById(R.id.btn_confim);
        // Submit stays disabled until the uploads finish, so the test waits for it to turn enabled
        // before tapping.
        waitUntil(submit::isEnabled);
        ((EditText) screen.findViewById(R.id.edt_remark)).setText("左前保险杠有划痕");
        submit.performClick();
        waitUntil(screen::isFinishing);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(TakeCarWindowActivity.class.getName(), next.getComponent().getClassName());
        // The key page URL comes from carInfo.carKeyUrl in the order detail that cameraIntent put
        // into the extras.
        assertEquals("https://m.rental.example/key", next.getStringExtra("constant_data"));
        assertEquals(ORDER, next.getStringExtra("constant_data2"));
        ZimaSalesApi.PhotoReport report = ZimaSalesApi.photoReports.get(ORDER + "/take");
        // The URLs are keyed by slot index as a string, "0" to "2" for the three walk-around
        // shots.
        assertEquals(3, report.urls.size());
        assertTrue(report.urls.get("0").startsWith("https://img.rental.example//"));
        assertEquals("左前保险杠有划痕", report.remark);
    }

    @Test
    public void returnPhotosGoToTheReturnCheck() {
        signIn("13800138000");
        addOrder(13);
        Intent upload = shootThree(cameraIntent(1, 0));
        assertEquals(PhotoReturnUploadActivity.class.getName(), upload.getComponent().getClassName());

        PhotoReturnUploadActivity screen = open(PhotoReturnUploadActivity.class, upload);
        Button submit = screen.findViewById(R.id.btn_confim);
        waitUntil(submit::isEnabled);
        submit.performClick();
        waitUntil(screen::isFinishing);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReturnCarCheckUpActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ORDER, next.getStringExtra("constant_data2"));
        // Return photos are stored on the p. host, whereas pick-up photos go to the img. host.
        assertTrue(ZimaSalesApi.photoReports.get(ORDER + "/return").urls.get("2").startsWith("https://p.rental.example//"));
        // The return flow writes only a "/return" report and leaves "/take" empty.
        assertNull(ZimaSalesApi.photoReports.get(ORDER + "/take"));
    }

    @Test
    public void aDetailPhotoIsAddedFromTheGrid() {
        signIn("13800138000");
        addOrder(12);
        PhotoTakeUploadActivity screen = open(PhotoTakeUploadActivity.class, shootThree(cameraIntent(2, 1)));
        Button submit = screen.findViewById(R.id.btn_confim);
        waitUntil(submit::isEnabled);
        MyGridView grid = screen.findViewById(R.id.gridview);
        // Four cells are the three photos plus the add cell at index 3; tapping it starts
        // CameraOneActivity with position 3.
        assertEquals(4, grid.getChildCount());
        grid.getChildAt(3).findViewById(R.id.sdv_image).performClick();

        Intent shoot = shadowOf(screen).getNextStartedActivity();
        assertEquals(3, shoot.getIntExtra("position", -1));
        CameraOneActivity one = open(CameraOneActivity.class, shoot);
        assertEquals("拍摄细节照片", ((TextView) one.findViewById(R.id.text_hint1)).getText().toString());
        // Photo names come from the second they are taken in, so advancing one second keeps the
        // detail photo's name apart from the last walk-around shot.
        idleFor(1000);
        openSurface(one);
        one.findViewById(R.id.startTake).performClick();
        waitUntil(one::isFinishing);
        // After the detail shot the grid holds five cells, four photos plus the add cell, and
        // submit turns enabled again once the new upload ends.
        waitUntil(() -> grid.getChildCount() == 5 && submit.isEnabled());
        submit.performClick();
        waitUntil(screen::isFinishing);
        // The detail photo is reported under its grid position "3".
        assertTrue(ZimaSalesApi.photoReports.get(ORDER + "/take").urls.get("3").startsWith("https://img.rental.example//"));
    }

    @Test
    public void submitWaitsForEveryPhotoAndAFailedUploadIsRetried() throws Exception {
        signIn("13800138000");
        addOrder(12);
        Intent upload = shootThree(cameraIntent(2, 1));
        // The middle photo's file is read into memory and then deleted, so its first upload fails
        // while the other two succeed.
        File unreadable = new File(((ImageNeedBo) upload.getParcelableArrayListExtra("imageNeedBos").get(1)).getImageUriStr());
        byte[] picture = Files.readAllBytes(unreadable.toPath());
        unreadable.delete();
        PhotoTakeUploadActivity screen = open(PhotoTakeUploadActivity.class, upload);
        Button submit = screen.findViewById(R.id.btn_confim);
        MyGridView grid = screen.findViewById(R.id.gridview);
        // The poll waits until slot 1 shows its failure view and slot 2 has finished, with neither
        // the failure view nor the progress ring visible.
        waitUntil(() -> grid.getChildAt(1).findViewById(R.id.lin_upload_fail).getVisibility() == View.VISIBLE
                && grid.getChildAt(2).findViewById(R.id.lin_upload_fail).getVisibility() == View.GONE
                && grid.getChildAt(2).findViewById(R.id.roundProgressBar).getVisibility() == View.GONE);
        // With one photo failed, submit stays disabled.
        assertFalse(submit.isEnabled());

        // The bytes are written back before retrying, so the second upload of slot 1 succeeds.
        Files.write(unreadable.toPath(), picture);
        grid.getChildAt(1).findViewById(R.id.uploadagain).performClick();
        waitUntil(submit::isEnabled);
        submit.performClick();
        waitUntil(screen::isFinishing);
        assertEquals(3, ZimaSalesApi.photoReports.get(ORDER + "/take").urls.size());
    }

    @Test
    public void aFullGridOfNinePhotosIsUploadedWhole() throws Exception {
        signIn("13800138000");
        addOrder(12);
        Intent upload = shootThree(cameraIntent(2, 1));
        ArrayList<ImageNeedBo> photos = upload.getParcelableArrayListExtra("imageNeedBos");
        // Six detail photos, for i from 3 to 8, are copied from photo i % 3 (0, 1, 2, 0, 1, 2)
        // into files suffixed "_i.jpg", for nine photos in all.
        for (int i = 3; i < 9; i++) {
            File detail = new File(photos.get(i % 3).getImageUriStr() + "_" + i + ".jpg");
            Files.copy(new File(photos.get(i % 3).getImageUriStr()).toPath(), detail.toPath());
            photos.add(new ImageNeedBo(true, Uri.fromFile(detail), "UNNEED", false));
        }
        PhotoTakeUploadActivity screen = open(PhotoTakeUploadActivity.class, upload.putParcelableArrayListExtra("imageNeedBos", photos));
        Button submit = screen.findViewById(R.id.btn_confim);
        waitUntil(submit::isEnabled);
        submit.performClick();
        waitUntil(screen::isFinishing);
        // All nine photos reach the report, none dropped.
        assertEquals(9, ZimaSalesApi.photoReports.get(ORDER + "/take").urls.size());
    }

    @Test
    public void skipIsOfferedOnlyWhenPhotosAreNotForced() {
        CameraThreeActivity forced = open(CameraThreeActivity.class, cameraIntent(2, 1));
        // With isForcedPictures 1, the skip button is hidden.
        assertEquals(View.GONE, forced.findViewById(R.id.btn_skip_camera).getVisibility());

        CameraThreeActivity free = open(CameraThreeActivity.class, cameraIntent(1, 0));
        // Without forced photos on a return, skip goes straight to ReturnCarCheckUpActivity and
        // closes the camera.
        free.findViewById(R.id.btn_skip_camera).performClick();
        Intent next = shadowOf(free).getNextStartedActivity();
        assertEquals(ReturnCarCheckUpActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(free.isFinishing());
    }

    @Test
    public void closingAsksFirstAndRefusedCameraTakesNoPhoto() {
        CameraThreeActivity camera = open(CameraThreeActivity.class, cameraIntent(2, 1));
        camera.findViewById(R.id.btn_close_camera).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出拍摄将不会保存已拍摄的照片",
                ((TextView) dialog.getWindow().findViewById(R.id.content)).getText().toString());
        // Pressing button1 on the confirm dialog leaves the camera screen open.
        dialog.getWindow().findViewById(R.id.button1).performClick();
        assertFalse(camera.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        openSurface(camera);
        camera.findViewById(R.id.shoot_button1).performClick();
        // The test calls the permission result directly, as the system would after the user
        // refused.
        camera.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("拍照权限被拒绝", ShadowToast.getTextOfLatestToast());
        // The main looper is drained so any pending shot work runs before checking that no photo
        // was kept.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(camera.photoMap.isEmpty());
    }

    /** The extras TakenCarTypeView (isReturnCar 2) and TakenedCarTypeView (1) pass. */
    private static Intent cameraIntent(int isReturnCar, int forced) {
        // Gson fills only carInfo.carKeyUrl; the pick-up flow carries this detail through to
        // TakeCarWindowActivity.
        CarOrderDetailBo order = new Gson().fromJson("{\"carInfo\":{\"carKeyUrl\":\"https://m.rental.example/key\"}}",
                CarOrderDetailBo.class);
        return new Intent(RuntimeEnvironment.getApplication(), CameraThreeActivity.class)
                .putExtra("constant_data", order).putExtra("constant_data1", "吉AD10001")
                .putExtra("constant_data2", ORDER).putExtra("isForcedPictures", forced)
                .putExtra("isReturnCar", isReturnCar);
    }

    /**
     * The order belongs to the phone number the tests sign in with.
     */
    private static void addOrder(int status) {
        State.Order order = new State.Order();
        order.orderNo = ORDER;
        order.phone = "13800138000";
        order.plate = "吉AD10001";
        order.status = status;
        State.get().orders.add(order);
    }

    /** The preview surface comes up, which opens the camera (Robolectric raises no surface itself). */
    private static void openSurface(Activity camera) {
        SurfaceView preview = camera.findViewById(R.id.camera_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
        // The loop iterates a copy, so a callback that adds or removes callbacks during
        // surfaceCreated cannot break it with a ConcurrentModificationException.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /**
     * Shoots the left-front, right-front and rear photos on the camera screen the intent opens
     * (closed by TestSupport.closeAll); answers the upload screen's intent.
     */
    public static Intent shootThree(Intent intent) {
        CameraThreeActivity camera = open(CameraThreeActivity.class, intent);
        openSurface(camera);
        int[] slots = {R.id.shoot_button1, R.id.shoot_button2, R.id.shoot_button3};
        for (int i = 0; i < slots.length; i++) {
            final int taken = i + 1;
            camera.findViewById(slots[i]).performClick();
            // Each click is confirmed by photoMap growing to the count of shots taken so far
            // before the next slot is tapped.
            waitUntil(() -> camera.photoMap.size() == taken);
            // After the third shot the camera finishes and starts the upload screen, so it needs
            // no wait.
            if (taken < 3) {
                // A photo is named by the second it is taken in; the slots' click guard wants a second too.
                idleFor(1000);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            }
        }
        waitUntil(camera::isFinishing);
        Intent upload = shadowOf(camera).getNextStartedActivity();
        ArrayList<ImageNeedBo> photos = upload.getParcelableArrayListExtra("imageNeedBos");
        assertEquals(3, photos.size());
        // Different MD5s for the first and third photos show they are separate files, not one
        // image saved three times.
        assertNotEquals(photos.get(0).getImageMd5(), photos.get(2).getImageMd5());
        return upload;
    }
}
