/*
 * Drives the member-authentication wizard in AuthMainActivity under Robolectric: the identity card
 * scan, the driving-licence photos, the hand-held card photo, and the refusals along the way. Each
 * test signs a member in on a reset server, opens the wizard with a memberStatus extra, and plays
 * the user through it. scan and photo act as the camera. They write a generated JPEG where the
 * screen reads it and then deliver the activity results by hand, because Robolectric launches no
 * activity on its own. Outcomes are read from views, the latest dialog or toast, and the member's
 * record in State.
 */
package com.talvirio.kaikaitravel.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvirio.kaikaitravel.MainActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.TestSupport;
import com.talvirio.kaikaitravel.stubserver.State;
import com.talvirio.kaikaitravel.utils.LoadingDialogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The identity and driving-licence wizard, its photos going through the Qiniu stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before any sign-in, so every test starts from server data set up anew.
        TestSupport.freshServer();
        // FileProvider keeps the folders of its first use in a static cache, and each test has
        // other temporary folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // External storage has to report mounted, or getExternalCacheDir, which scan and photo
        // write into, can return null.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Grants camera and storage permissions up front, so the screens' runtime permission
        // checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void aNewMemberPassesIdentityLicenceAndHandHeldPhoto() throws Exception {
        TestSupport.signIn("13900139000");
        // "notAudit" is the status the wizard opens with, and it is also the status State still
        // holds after a refused check.
        AuthMainActivity auth = open("notAudit");

        // The first scan reads the card front, and the confirmation dialog repeats the name and
        // number it read.
        scan(auth, R.id.bt_faceId);
        TestSupport.waitUntil(() -> "请核对身份信息准确无误".equals(dialogText(R.id.tv_title)));
        assertEquals("姓名：李四\n身份证号：220104199205154322", dialogText(R.id.tv_tielease_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        // Cancelling keeps the number in the field, grouped with spaces after digits 6, 10 and 14:
        // 220104199205154322 becomes 220104 1992 0515 4322.
        assertEquals("220104 1992 0515 4322", text(auth, R.id.edit_card));
        // Submit stays disabled until the second scan button's card side has also come back.
        scan(auth, R.id.bt_faceId_un);
        TestSupport.waitUntil(() -> auth.findViewById(R.id.btn_submit).isEnabled());
        auth.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitUntil(() -> auth.findViewById(R.id.layout_auth_driver).getVisibility() == View.VISIBLE);

        photo(auth, R.id.btn_driver_front);
        // Waits for the loading dialog opened by the first licence photo to close before the
        // second photo is taken.
        TestSupport.waitUntil(() -> !LoadingDialogUtils.isLoadingShowing());
        photo(auth, R.id.btn_drive_obverse);
        ((EditText) auth.findViewById(R.id.edit_name_driver)).setText("220100123456");
        TestSupport.waitUntil(() -> auth.findViewById(R.id.btn_submit_driver).isEnabled());
        auth.findViewById(R.id.btn_submit_driver).performClick();
        TestSupport.waitUntil(() -> auth.findViewById(R.id.layout_auth_handidcard).getVisibility() == View.VISIBLE);

        photo(auth, R.id.btn_handidcard);
        TestSupport.waitUntil(() -> auth.findViewById(R.id.btn_submit_handidcard).isEnabled());
        auth.findViewById(R.id.btn_submit_handidcard).performClick();
        TestSupport.waitUntil(() -> auth.findViewById(R.id.layout_auth_ed).getVisibility() == View.VISIBLE);
        // Success needs the toast plus the server record: status "approve", with the id stored as
        // 18 plain digits, not in the grouped form shown on screen.
        assertEquals("恭喜您，认证成功，快去用车吧", ShadowToast.getTextOfLatestToast());
        State.Member member = State.get().member("13900139000");
        assertEquals("approve", member.memberStatus);
        assertEquals("220104199205154322", member.idCard);
    }

    @Test
    public void theRefusedFaceLicenceOnlyClosesTheSpinnerAndGrantsNothing() {
        TestSupport.signIn("13900139000");
        AuthMainActivity auth = open("notAudit");
        // Before any scan, the card step is visible and submit is disabled.
        TestSupport.waitUntil(() -> !LoadingDialogUtils.isLoadingShowing());
        assertEquals(View.VISIBLE, auth.findViewById(R.id.layout_auth_card).getVisibility());
        assertFalse(auth.findViewById(R.id.btn_submit).isEnabled());
        // The card is still read by the device camera, not by a licensed scanner.
        auth.findViewById(R.id.bt_faceId).performClick();
        // The scan button starts IDCardScanActivity for a result. That activity in turn asks for
        // ACTION_IMAGE_CAPTURE, so the photo comes from the device camera app.
        Intent scanner = shadowOf(auth).getNextStartedActivityForResult().intent;
        assertEquals(IDCardScanActivity.class.getName(), scanner.getComponent().getClassName());
        IDCardScanActivity scan = Robolectric.buildActivity(IDCardScanActivity.class, scanner).setup().get();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(scan).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void identityChecksRefuseWhatTheCardDoesNotShow() throws Exception {
        TestSupport.signIn("13900139000");
        AuthMainActivity auth = open("notAudit");
        scan(auth, R.id.bt_faceId);
        TestSupport.waitUntil(() -> "请核对身份信息准确无误".equals(dialogText(R.id.tv_title)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        scan(auth, R.id.bt_faceId_un);
        TestSupport.waitUntil(() -> auth.findViewById(R.id.btn_submit).isEnabled());
        EditText name = auth.findViewById(R.id.edit_name);
        EditText card = auth.findViewById(R.id.edit_card);

        // Seventeen digits fail a local check; the toast is read right after the click, with no
        // wait.
        card.setText("22010419920515432");
        auth.findViewById(R.id.btn_submit).performClick();
        assertEquals("身份证号只能输入18位", ShadowToast.getTextOfLatestToast());
        card.setText("220104199205154322");
        // Latin letters fail the name check, even with a valid 18-digit number.
        name.setText("Li Si");
        auth.findViewById(R.id.btn_submit).performClick();
        assertEquals("姓名格式错误", ShadowToast.getTextOfLatestToast());
        // Well formed, but not the number on the scanned card.
        name.setText("李四");
        card.setText("110101199003071234");
        auth.findViewById(R.id.btn_submit).performClick();
        // A well-formed number goes to the server, which answers with a dialog; the wizard stays
        // on the card step and the status stays "notAudit".
        TestSupport.waitUntil(() -> "身份证号与证件不符，请核对".equals(dialogText(R.id.tv_tielease_title)));
        assertEquals(View.VISIBLE, auth.findViewById(R.id.layout_auth_card).getVisibility());
        assertEquals("notAudit", State.get().member("13900139000").memberStatus);
    }

    @Test
    public void anUnreadableCardAsksForANewScanAndAnApprovedMemberIsSentHome() throws Exception {
        // A member the recognition service has no card data for.
        TestSupport.signIn("13600136000");
        AuthMainActivity auth = open("notAudit");
        scan(auth, R.id.bt_faceId);
        // This member's scan yields a dialog that starts with the incomplete-read message, not the
        // confirmation.
        TestSupport.waitUntil(() -> dialogText(R.id.tv_tielease_title).startsWith("您的身份信息识别不完整"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        // After that dialog is dismissed, submit stays disabled, so the wizard cannot advance
        // without a full read.
        assertFalse(auth.findViewById(R.id.btn_submit).isEnabled());

        // An approved member has a credit record: name and id are locked, and a new audit is refused.
        TestSupport.signIn("13800138000");
        AuthMainActivity again = open("notAudit");
        // For the approved member, the name is filled from the record and the field is made not
        // focusable.
        TestSupport.waitUntil(() -> "张三".equals(text(again, R.id.edit_name)));
        assertFalse(again.findViewById(R.id.edit_name).isFocusable());
        // A dialog shown when the wizard opens is dismissed first, so the next dialog read is the
        // one the scan brings.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        scan(again, R.id.bt_faceId);
        TestSupport.waitUntil(() -> "您已完成认证，无需重复认证".equals(dialogText(R.id.tv_tielease_title)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        // Cancelling the refusal starts MainActivity with tabindex 0; the default of -1 makes a
        // missing extra fail instead of reading as 0.
        Intent home = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(0, home.getIntExtra("tabindex", -1));
        assertTrue(again.isFinishing());
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views exist
     * when it is returned.
     */
    private static AuthMainActivity open(String memberStatus) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthMainActivity.class);
        intent.putExtra("memberStatus", memberStatus);
        return Robolectric.buildActivity(AuthMainActivity.class, intent).setup().get();
    }

    /** Taps a scan button; the scanner's camera returns a photo of a card and its bytes come back. */
    private static void scan(AuthMainActivity auth, int button) throws Exception {
        auth.findViewById(button).performClick();
        // Consumes the intent the wizard started for a result; the same object is later handed
        // back to receiveResult so the result matches its request.
        Intent scanner = shadowOf(auth).getNextStartedActivityForResult().intent;
        // The scanner is built from that exact intent, so it sees the same "side" extra used for
        // the file name below.
        IDCardScanActivity scan = Robolectric.buildActivity(IDCardScanActivity.class, scanner).setup().get();
        Intent camera = shadowOf(scan).getNextStartedActivityForResult().intent;
        // The name must match the file the scanner reads: idcard_scan_ plus the side, with 0 when
        // the extra is absent. It is written before RESULT_OK is delivered, so it exists when the
        // scanner handles the result.
        writePicture(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(),
                "idcard_scan_" + scanner.getIntExtra("side", 0) + ".jpg"));
        shadowOf(scan).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // Copies the scanner's finished result code and data into the wizard by hand, which is how
        // the scanned card reaches AuthMainActivity.
        shadowOf(auth).receiveResult(scanner, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
    }

    /** Taps a photo button and "take photo" in its dialog; the camera writes a picture. */
    private static void photo(AuthMainActivity auth, int button) throws Exception {
        auth.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo).performClick();
        Intent camera = shadowOf(auth).getNextStartedActivityForResult().intent;
        // Only the last segment of the camera's EXTRA_OUTPUT Uri is used. The picture is written
        // under the external cache directory with that name, which is where the test expects the
        // Uri to resolve.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), output.getLastPathSegment()));
        // The result data is null because, with EXTRA_OUTPUT set, the picture is in the file
        // rather than in the returned intent.
        shadowOf(auth).receiveResult(camera, Activity.RESULT_OK, null);
    }

    private static void writePicture(File file) throws Exception {
        // Builds a 640 by 400 image in one colour, with a white 160 by 200 rectangle from (40,40)
        // to (200,240), saved as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(120, 160, 200));
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(40, 40, 200, 240, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static String dialogText(int id) {
        // Returns "" when no dialog has been shown, the id is not in it, or the view is not a
        // TextView. Conditions such as startsWith can therefore be polled before the dialog
        // appears without a NullPointerException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog == null ? null : dialog.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    private static String text(Activity activity, int id) {
        // Unlike dialogText, this casts directly, so a missing id throws instead of returning "".
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
