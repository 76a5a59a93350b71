/*
 * Runs the order screen under Robolectric against a freshly reset test server with one member
 * signed in, checking each panel's texts, dialogs and the activities its buttons start. Each test
 * adds an order to the shared server State with order(), can change its fields or its car before
 * opening the screen, then opens the screen with screen(), which waits for the panel to fill.
 * Effects on the server are checked through its request log. The line count is taken just before
 * an action, so only requests made after it can match. Door and lock results are read from the
 * picture in the result dialog.
 */
package com.talvirio.kaikaitravel.leaserent.view;

import static com.talvirio.kaikaitravel.TestSupport.dialogWith;
import static com.talvirio.kaikaitravel.TestSupport.started;
import static com.talvirio.kaikaitravel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.TestSupport;
import com.talvirio.kaikaitravel.leaserent.CoordinateSearchActivity;
import com.talvirio.kaikaitravel.leaserent.FaceIDActivity;
import com.talvirio.kaikaitravel.leaserent.IllegalArrearageActivity;
import com.talvirio.kaikaitravel.leaserent.LockCarCheckUpActivity;
import com.talvirio.kaikaitravel.leaserent.OrderCancelUploadActivity;
import com.talvirio.kaikaitravel.leaserent.PoiKeywordSearchActivity;
import com.talvirio.kaikaitravel.leaserent.ReservationMoneyActivity;
import com.talvirio.kaikaitravel.leaserent.ReservationRatingActivity;
import com.talvirio.kaikaitravel.leaserent.TakenTypeCarActivity;
import com.talvirio.kaikaitravel.leaserent.newcamera.CameraThreeActivity;
import com.talvirio.kaikaitravel.nav.MapListActivity;
import com.talvirio.kaikaitravel.stubserver.State;
import com.talvirio.kaikaitravel.utils.CacheHelper;
import com.talvirio.kaikaitravel.utils.PreferenceUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The panels of the order screen (TakenTypeCarActivity, opened with the order number as the home
 * map's "去处理" does): reserved car (TakenCarTypeView), car in use (TakenedCarTypeView) and the
 * finished order (TakenCarView), with the door, horn and return actions they start.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderPanelsTest {
    /**
     * Signed in by setUp and put on every order built here, so the server counts these orders as
     * the signed-in member's.
     */
    private static final String PHONE = "13800138000";
    /**
     * order() reads this car's site and mileage from State, so tests that move this car or
     * restrict it change what the screen works out for the order.
     */
    private static final String PLATE = "吉AD10001";

    @Before
    public void setUp() {
        // The server is reset before signing in, so each test starts from the same cars, sites and
        // orders, with a session for PHONE only.
        TestSupport.freshServer();
        TestSupport.signIn(PHONE);
        // Granted before any screen opens, for the flows that go on to CameraThreeActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The member's order on PLATE at its site: reserved now, or taken 50 minutes ago with 12 km driven. */
    private static State.Order order(int status) {
        // One reading of the clock feeds every time field, so the creation, take and return times
        // stay consistent with each other.
        long now = System.currentTimeMillis();
        State.Car car = State.get().car(PLATE);
        State.Order order = new State.Order();
        // The status is appended to a fixed prefix, so each status gets its own order number; two
        // orders of the same status in one test would share a number.
        order.orderNo = "V2024010100000" + status;
        order.phone = PHONE;
        order.plate = PLATE;
        // Take and return sites are both the car's current site, so the car stands where the order
        // expects it back unless a test moves it.
        order.takeSiteId = car.siteId;
        order.returnSiteId = car.siteId;
        order.status = status;
        // A reserved order (12) is created now, so all 15 free minutes are left; any other status
        // is created 3 600 000 ms, one hour, earlier.
        order.createAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(status == 12 ? now : now - 3600000));
        // Statuses from 13 up get a take time 3 000 000 ms (50 minutes) ago and a start mileage 12
        // below the car's, which gives the 12 km driven.
        if (status >= 13) {
            order.takeAt = now - 3000000;
            order.startMileage = car.mileage - 12;
        }
        // Only a finished order (19) gets a return time, an end mileage equal to the car's current
        // one, and an amount paid.
        if (status == 19) {
            order.returnAt = now;
            order.endMileage = car.mileage;
            order.paid = 19.5;
        }
        // The same object stays in the shared list, and tests change its status, plate or times
        // after this call, before opening the screen.
        State.get().orders.add(order);
        return order;
    }

    /** The order screen once its panel is in place. */
    private static TakenTypeCarActivity screen(State.Order order) {
        // The order number goes in "constant_data", the same extra the home map's order strip
        // sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakenTypeCarActivity.class)
                .putExtra("constant_data", order.orderNo);
        // setup() takes the activity through create, start and resume, so the screen has begun
        // loading the order when this returns.
        TakenTypeCarActivity screen = Robolectric.buildActivity(TakenTypeCarActivity.class, intent).setup().get();
        LinearLayout panel = screen.findViewById(R.id.view_info_station_layout);
        // The panel is added only once the order has loaded, so tests wait for its first child
        // instead of reading an empty screen.
        waitUntil(() -> panel.getChildCount() > 0);
        return screen;
    }

    private static String text(Activity screen, int id) {
        // The view under the id is cast to TextView, so an id of another kind of view fails with a
        // ClassCastException.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The stand-in server's log (one line per request), beside the build's trust store. */
    private static List<String> serverLog() {
        try {
            // The log sits in the directory of the file named by the javax.net.ssl.trustStore
            // property; if that property is unset, new File(null) throws a NullPointerException.
            return Files.readAllLines(new File(new File(System.getProperty("javax.net.ssl.trustStore")).getParentFile(),
                    "stub-server.log").toPath());
        } catch (IOException e) {
            // A read failure becomes an AssertionError, because the lambdas passed to waitUntil
            // cannot throw IOException.
            throw new AssertionError(e);
        }
    }

    /** Waits until a request logged after the first `since` lines contains the text. */
    private static void waitForRequest(int since, String text) {
        // The whole log is read again on each poll, so requests written after the wait begins are
        // seen.
        waitUntil(() -> {
            List<String> lines = serverLog();
            // since is clamped to the log's size: with since 10 and only 7 lines, subList(7, 7) is
            // empty and the poll goes on, where subList(10, 7) would throw.
            for (String line : lines.subList(Math.min(since, lines.size()), lines.size())) {
                if (line.contains(text)) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Waits until the newest dialog with a picture shows this one: the countdown before it may
     * still show until the answer is delivered, so the dialog is looked up again each time.
     */
    private static void waitForPicture(int picture) {
        // The background's source resource id is compared with the expected picture, which tells
        // the opened and closed images apart.
        waitUntil(() -> shadowOf(dialogWith(R.id.iv_tielease_dialog).findViewById(R.id.iv_tielease_dialog)
                .getBackground()).getCreatedFromResId() == picture);
    }

    @Test
    public void openTheReservedCarChecksTheFaceThenAsksForPhotos() {
        // Reserved and created just now, so the countdown below starts at the full 15 minutes.
        State.Order order = order(12);
        TakenTypeCarActivity screen = screen(order);
        assertEquals("北汽EU260", text(screen, R.id.tv_takencar_carName));
        assertEquals("续航：223km", text(screen, R.id.tv_takencar_surplusMileage));
        assertEquals("15分钟后开始计费", text(screen, R.id.tv_countdown));

        // With a face on file for this member, the open button leads straight to the photo dialog.
        screen.findViewById(R.id.tv_takencar_open).performClick();
        Dialog photos = dialogWith(R.id.btn_take);
        assertEquals("去拍照", ((TextView) photos.findViewById(R.id.btn_take)).getText().toString());
        photos.findViewById(R.id.btn_take).performClick();
        // started returns the intent of the activity the screen started, checked to be
        // CameraThreeActivity.
        Intent camera = started(screen, CameraThreeActivity.class);
        assertEquals(order.orderNo, camera.getStringExtra("constant_data2"));
        assertEquals(PLATE, camera.getStringExtra("constant_data1"));
        // isReturnCar is 2 for the photos at pick-up; the return flows below send 1.
        assertEquals(2, camera.getIntExtra("isReturnCar", 0));
    }

    @Test
    public void aReservedFuelCarShowsItsFuelLevel() {
        State.Order order = order(12);
        // The plate changes after order() has taken site and mileage from PLATE; this car reports
        // a fuel level, shown as a percentage instead of a range.
        order.plate = "吉A5K203";
        TakenTypeCarActivity screen = screen(order);
        assertEquals("油量75%", text(screen, R.id.tv_takencar_surplusMileage));
    }

    @Test
    public void aMemberWithoutAFaceOnFileIsSentToEnrolIt() {
        // The first entry of the server's enrolled faces is removed before the screen opens, so
        // this member has no face on file when the open button is clicked.
        State.get().raw.getAsJsonObject("faces").getAsJsonArray("enrolled").remove(0);
        State.Order order = order(12);
        TakenTypeCarActivity screen = screen(order);
        screen.findViewById(R.id.tv_takencar_open).performClick();
        assertEquals(order.orderNo, started(screen, FaceIDActivity.class).getStringExtra("constant_data"));
    }

    @Test
    public void aCarRestrictedTodayAsksBeforeTheFaceCheck() {
        // The restriction is set on the car before the screen loads it; the value is used as it
        // stands.
        State.get().car(PLATE).restriction = 10051;
        TakenTypeCarActivity screen = screen(order(12));
        screen.findViewById(R.id.tv_takencar_open).performClick();
        Dialog limit = dialogWith(R.id.tv_limit_message);
        assertEquals("该车辆今日限行", ((TextView) limit.findViewById(R.id.tv_limit_message)).getText().toString());
        limit.findViewById(R.id.btn_limit_confirm).performClick();
        // Confirming the notice goes on to the photo dialog; finding it is the check.
        dialogWith(R.id.btn_take);
    }

    @Test
    public void honkAtPickUp() {
        // The home screen has loaded the sites (MainActivity.onCreate); the horn looks its site up there.
        CacheHelper.refresh();
        waitUntil(() -> KaiKaiApp.leaseBo != null);
        TakenTypeCarActivity screen = screen(order(12));
        // Lines already logged are skipped, so only a request made by this click can match.
        int since = serverLog().size();
        screen.findViewById(R.id.tv_takencar_mingdi).performClick();
        Dialog countdown = ShadowDialog.getLatestDialog();
        // The countdown dialog appears with its 10-second text as soon as the horn is clicked,
        // before the server answers.
        assertEquals("正在鸣笛/双闪(10s)", ((TextView) countdown.findViewById(R.id.tv_tielease_text)).getText().toString());
        // The plate appears in the path percent-encoded as UTF-8, and the line must show the find
        // action answered with 200.
        waitForRequest(since, "PUT api.carrental.example/hourlyRate/api/v1.0/terminal/control/%E5%90%89AD10001/oprations?action=find -> 200");
        // The countdown dialog closes after the answer arrives.
        waitUntil(() -> !countdown.isShowing());
    }

    @Test
    public void openTheDoorOfTheCarInUse() {
        TakenTypeCarActivity screen = screen(order(13));
        // The car-in-use panel names the take site of the order.
        assertEquals("硅谷大街站", text(screen, R.id.tv_takenedcar_address));
        int since = serverLog().size();
        screen.findViewById(R.id.tv_takencar_opencar).performClick();
        waitForRequest(since, "oprations?action=open -> 200");
        // The dialog shows the opened picture only once the open request has been answered.
        waitForPicture(R.mipmap.img_opened);
    }

    @Test
    public void aCarRestrictedTodayStillOpensInUseOnceConfirmed() {
        State.get().car(PLATE).restriction = 10051;
        TakenTypeCarActivity screen = screen(order(13));
        screen.findViewById(R.id.tv_takencar_opencar).performClick();
        Dialog limit = dialogWith(R.id.btn_limit_confirm);
        // The count is taken after the notice is up and before it is confirmed, so the open
        // request must follow the confirmation.
        int since = serverLog().size();
        limit.findViewById(R.id.btn_limit_confirm).performClick();
        waitForRequest(since, "oprations?action=open -> 200");
    }

    @Test
    public void returnTheCarAtItsSiteGoesOnToThePhotos() {
        State.Order order = order(13);
        TakenTypeCarActivity screen = screen(order);
        // The car stands at its return site, so return goes straight to the photos with
        // isReturnCar 1.
        screen.findViewById(R.id.tv_takencared_huanche).performClick();
        Intent camera = started(screen, CameraThreeActivity.class);
        assertEquals(order.orderNo, camera.getStringExtra("constant_data2"));
        assertEquals(1, camera.getIntExtra("isReturnCar", 0));
        // The status is still 13: the return button only starts the photo step.
        assertEquals(13, order.status);
    }

    @Test
    public void returnOutsideEverySiteShowsTheNearestOne() {
        State.Order order = order(13);
        State.Car car = State.get().car(PLATE);
        // parked on the road 1 km north of its site, nearer to 超达大路站 (43.8402, 125.1551)
        car.lat += 0.009;
        TakenTypeCarActivity screen = screen(order);
        screen.findViewById(R.id.tv_takencared_huanche).performClick();
        Dialog money = dialogWith(R.id.btn_carmoney_return);
        assertEquals("当前不在预约的还车网点", ((TextView) money.findViewById(R.id.tv_carmoney)).getText().toString());
        money.findViewById(R.id.btn_carmoney_return).performClick();
        // The nearest-site dialog is found by its content view; button2 is the button that goes on
        // to the map.
        Dialog nearest = dialogWith(R.id.content);
        assertEquals("您不在还车网点范围内，最近的网点是超达大路站", ((TextView) nearest.findViewById(R.id.content)).getText().toString());
        nearest.findViewById(R.id.button2).performClick();
        Intent map = started(screen, MapListActivity.class);
        // The map gets the nearest site's latitude as a string and mode 2, the in-use mode.
        assertEquals("43.8402", map.getStringExtra("constant_data"));
        assertEquals(2, map.getIntExtra("constant_data3", 0));
    }

    @Test
    public void aFinishedOrderOffersTheRedPacket() {
        // A finished order: 19 gives return time, end mileage and the amount paid.
        TakenTypeCarActivity screen = screen(order(19));
        assertEquals("已完成", text(screen, R.id.navTitle));
        TextView share = screen.findViewById(R.id.tv_takencartype_billingWaitTime);
        // The share text is set after the panel appears, so it is waited for.
        waitUntil(() -> "分享好友领取红包".equals(share.getText().toString()));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_takencar_weizhanxinxi).getVisibility());
        share.performClick();
        // Sharing opens an alert dialog whose title is "分享到".
        assertEquals("分享到", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void aCancelledOrderShowsOnlyThatItIsCancelled() {
        State.Order order = order(12);
        // Status 11 and a return time are set after order(), so the order has no take time or
        // mileage.
        order.status = 11;
        order.returnAt = System.currentTimeMillis();
        TakenTypeCarActivity screen = screen(order);
        assertEquals("已取消", text(screen, R.id.navTitle));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_takencar_quxiao).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_takencartype_billingWaitTime).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ry_takencar_money).getVisibility());
    }

    @Test
    public void theCountdownGivesWayToTheFeeWhenBillingStarts() {
        State.Order order = order(12);
        // reserved 14.5 minutes ago: half a minute of the 15 free minutes is left
        order.createAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 870000));
        TakenTypeCarActivity screen = screen(order);
        assertEquals("1分钟后开始计费", text(screen, R.id.tv_countdown));
        assertEquals(View.GONE, screen.findViewById(R.id.lin_pay).getVisibility());

        // Idling the main looper for 60 seconds runs the countdown's delayed tasks past the 15
        // minutes, which hides the countdown and shows the fee row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_countdown).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lin_pay).getVisibility());
        assertEquals("当前费用0.00元", text(screen, R.id.tv_takencar_billingWaitTimetext));
        // from then on the fee is fetched again every minute
        int since = serverLog().size();
        // The count is taken after billing starts, so the detail fetch must come from the next
        // minute's tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitForRequest(since, "/v1.3/orders/" + order.orderNo + "/detail -> 200");
    }

    @Test
    public void theReservedPanelLinksCarryTheOrder() {
        State.Order order = order(12);
        TakenTypeCarActivity screen = screen(order);
        // The find-car link carries the take site's latitude, longitude and name, with mode 1 for
        // a reserved order.
        screen.findViewById(R.id.tv_takencared_xunche).performClick();
        Intent map = started(screen, MapListActivity.class);
        assertEquals("43.8335", map.getStringExtra("constant_data"));
        assertEquals("125.166", map.getStringExtra("constant_data1"));
        assertEquals("硅谷大街站", map.getStringExtra("constant_data2"));
        assertEquals(1, map.getIntExtra("constant_data3", 0));
        // The cancel link carries the order number and the plate under its own keys.
        screen.findViewById(R.id.cancel_order).performClick();
        Intent cancel = started(screen, OrderCancelUploadActivity.class);
        assertEquals(order.orderNo, cancel.getStringExtra("orderNo"));
        assertEquals(PLATE, cancel.getStringExtra("carNo"));
        // The cost link opens the fee detail with the order number.
        screen.findViewById(R.id.tv_cost).performClick();
        assertEquals(order.orderNo, started(screen, ReservationMoneyActivity.class).getStringExtra("constant_data"));
    }

    @Test
    public void theInUsePanelLinksCarryTheOrder() {
        State.Order order = order(13);
        TakenTypeCarActivity screen = screen(order);
        // Changing the return site opens the keyword search marked "takend", with the order and
        // the take site id 43101.
        screen.findViewById(R.id.tv_takenedcar_nvigation).performClick();
        Intent change = started(screen, PoiKeywordSearchActivity.class);
        assertEquals("takend", change.getStringExtra("activity"));
        assertEquals(order.orderNo, change.getStringExtra("orderNo"));
        assertEquals("43101", change.getStringExtra("takeAddressId"));
        // The second navigation link opens the map in mode 2, at the take site's latitude.
        screen.findViewById(R.id.tv_takenedcar_nvigation1).performClick();
        Intent map = started(screen, MapListActivity.class);
        assertEquals("43.8335", map.getStringExtra("constant_data"));
        assertEquals(2, map.getIntExtra("constant_data3", 0));
        // free return is on (leaseRules.anyReturn): "找网点" lists the sites to return to
        screen.findViewById(R.id.tv_takencared_xunche).performClick();
        started(screen, CoordinateSearchActivity.class);
        // In this panel the range text is itself a link to the fee detail.
        screen.findViewById(R.id.tv_takencar_surplusMileage).performClick();
        assertEquals(order.orderNo, started(screen, ReservationMoneyActivity.class).getStringExtra("constant_data"));
    }

    @Test
    public void theLockCheckThenLocksTheCar() {
        TakenTypeCarActivity screen = screen(order(13));
        screen.findViewById(R.id.tv_takencar_clock).performClick();
        // The lock check is started for a result, so it is read with
        // getNextStartedActivityForResult.
        ShadowActivity.IntentForResult check = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(LockCarCheckUpActivity.class.getName(), check.intent.getComponent().getClassName());
        assertEquals(PLATE, check.intent.getStringExtra("constant_data1"));
        // every item ticked, the check screen answers operate=1
        int since = serverLog().size();
        // Feeding back RESULT_OK with operate=1 sends the close request; since is taken before, so
        // the close must follow the result.
        shadowOf(screen).receiveResult(check.intent, Activity.RESULT_OK, new Intent().putExtra("operate", 1));
        waitForRequest(since, "oprations?action=close -> 200");
        // The closed picture appears once the close request has been answered.
        waitForPicture(R.mipmap.img_closed);
    }

    @Test
    public void returnAtAnotherSiteAsksFirstThenGoesOnToThePhotos() {
        State.Order order = order(13);
        State.Car car = State.get().car(PLATE);
        // parked at 超达大路站 while the order returns to 硅谷大街站; free return is on
        car.lat = 43.8402;
        car.lng = 125.1551;
        TakenTypeCarActivity screen = screen(order);
        screen.findViewById(R.id.tv_takencared_huanche).performClick();
        Dialog money = dialogWith(R.id.btn_carmoney_return);
        assertEquals("当前不在预约的还车网点，可在超达大路站还车", ((TextView) money.findViewById(R.id.tv_carmoney)).getText().toString());
        money.findViewById(R.id.btn_carmoney_return).performClick();
        Dialog confirm = dialogWith(R.id.content);
        assertEquals("您不在预约的还车网点，确定在超达大路站还车吗？", ((TextView) confirm.findViewById(R.id.content)).getText().toString());
        confirm.findViewById(R.id.button2).performClick();
        // The return site the member confirmed is saved in preferences under "return_site_name".
        assertEquals("超达大路站", PreferenceUtils.getValue("return_site_name", ""));
        assertEquals(1, started(screen, CameraThreeActivity.class).getIntExtra("isReturnCar", 0));
    }

    @Test
    public void theFinishedPanelLinksToRatingAndArrears() {
        State.Order order = order(19);
        TakenTypeCarActivity screen = screen(order);
        screen.findViewById(R.id.tv_takencar_rating).performClick();
        assertEquals(order.orderNo, started(screen, ReservationRatingActivity.class).getStringExtra("constant_data"));
        screen.findViewById(R.id.tv_takencar_chakan).performClick();
        assertEquals(order.orderNo, started(screen, ReservationMoneyActivity.class).getStringExtra("constant_data"));

        // The same order is switched to 17 and a second screen is opened for it, since a screen
        // shows only the status it loaded.
        order.status = 17;
        TakenTypeCarActivity owing = screen(order);
        assertEquals("欠费", text(owing, R.id.navTitle));
        owing.findViewById(R.id.ly_takencar_qianfei).performClick();
        Intent arrears = started(owing, IllegalArrearageActivity.class);
        assertEquals(order.orderNo, arrears.getStringExtra("orderNo"));
        // The default passed is true, so this check fails if the extra is missing.
        assertEquals(false, arrears.getBooleanExtra("isOver", true));
    }
}
