/*
 * Walks the hourly car rental through its screens under Robolectric, against the StubServer, with
 * one member job per test followed by tests of the refusal and billing rules. Before each test the
 * server is reset and PHONE signs in, and setUp blocks on the EventBus until the sign-on that
 * follows has ended; tearDown closes everything. The order helpers put State.Order rows straight
 * into the server's State, and the intent helpers build the extras each screen reads. Each test
 * then clicks through the screens, follows them from one to the next with started(...), and
 * asserts on view text and on the State rows the stub changes.
 */
package com.talvirio.kaikaitravel.leaserent;

import static com.talvirio.kaikaitravel.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.amap.api.services.help.Tip;
import com.google.gson.JsonObject;
import com.talvirio.kaikaitravel.AppConstants;
import com.talvirio.kaikaitravel.MainActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.TestSupport;
import com.talvirio.kaikaitravel.costmanage.CostMainActivity;
import com.talvirio.kaikaitravel.costmanage.CostPaySuccessActivity;
import com.talvirio.kaikaitravel.event.EnergyLoginChangedEvent;
import com.talvirio.kaikaitravel.leaserent.bo.CarOrderDetailBo;
import com.talvirio.kaikaitravel.leaserent.bo.LeaserentPayBo;
import com.talvirio.kaikaitravel.leaserent.mainpage.bo.LeaseNewItemBo;
import com.talvirio.kaikaitravel.leaserent.mainpage.bo.OPointItemBo;
import com.talvirio.kaikaitravel.leaserent.newcamera.CameraThreeActivity;
import com.talvirio.kaikaitravel.leaserent.newcamera.CarPhotoJobsTest;
import com.talvirio.kaikaitravel.leaserent.newcamera.PhotoTakeUploadActivity;
import com.talvirio.kaikaitravel.location.LocationHelper;
import com.talvirio.kaikaitravel.pay.NativePayActivity;
import com.talvirio.kaikaitravel.stubserver.CostApi;
import com.talvirio.kaikaitravel.stubserver.HomeApi;
import com.talvirio.kaikaitravel.stubserver.LeaseApi;
import com.talvirio.kaikaitravel.stubserver.State;
import com.talvirio.kaikaitravel.stubserver.StubServer;
import com.talvirio.kaikaitravel.utils.JsonUtils;
import com.talvirio.kaikaitravel.wallet.money.view.WalletDialogActivity;
import com.talvirio.kaikaitravel.zima.ZimaMainActivity;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The hourly rental from the car card to the paid bill, one job per test, then the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class LeaseFlowTest {
    /**
     * The member, car and site looked up in the stub's State. The car stands at SITE, which the
     * order helpers use as both the take site and the return site.
     */
    private static final String PHONE = "13800138000";
    private static final String PLATE = "吉AD10001";
    private static final String SITE = "43101";

    @After
    public void tearDown() {
        TestSupport.closeAll();
    }

    @Before
    public void setUp() {
        TestSupport.freshServer();
        // The sign-in goes on to the single sign-on; no test ends with that still on its way.
        SignOnEnd end = new SignOnEnd();
        EventBus.getDefault().register(end);
        TestSupport.signIn(PHONE);
        TestSupport.waitUntil(() -> end.done);
        // Unregistered so that later sign-in events in the same test do not reach this subscriber.
        EventBus.getDefault().unregister(end);
    }

    /** Hears the end of the single sign-on that follows a sign-in. */
    public static class SignOnEnd {
        /**
         * Written by the event handler and read by setUp's waitUntil lambda.
         */
        boolean done;

        /**
         * greenrobot EventBus finds subscriber methods by the onEvent name prefix; the MainThread
         * suffix has the event delivered on the main thread.
         */
        public void onEventMainThread(EnergyLoginChangedEvent event) {
            done = true;
        }
    }

    // ---- set-up: what the caller passes and what the server already holds --------------------

    /** The map card's extras: the car and its site as the home map's answers carry them. */
    private static Intent carCard(String plate) throws Exception {
        State.Car car = State.get().car(plate);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarUseConfirmActivity.class);
        // The stub's car and site JSON go out through gson and are parsed back with org.json, so
        // the Bo objects are built from the same shape of JSON the home map's answers have.
        // constant_data4 is the car and constant_data5 is its site.
        intent.putExtra("constant_data4", new OPointItemBo(new JSONObject(StubServer.gson.toJson(HomeApi.carJson(car)))));
        intent.putExtra("constant_data5", new LeaseNewItemBo(new JSONObject(StubServer.gson.toJson(HomeApi.siteJson(State.get().site(car.siteId))))));
        return intent;
    }

    /**
     * The member's order on PLATE at SITE, reserved just now; from status 13 taken two hours ago
     * with 30 km driven; at 15 returned now (120 minutes, 30 km: 18 + 24 = 42 元).
     */
    private static State.Order order(int status) {
        return order(status, 120, 30);
    }

    private static State.Order order(int status, int minutes, int km) {
        long now = System.currentTimeMillis();
        State.Car car = State.get().car(PLATE);
        State.Order order = new State.Order();
        // The number ends in the status, so two orders made with the same status share a number. A
        // caller that needs several orders appends a suffix, as the daily-cancel test does.
        order.orderNo = "H2024010100000" + status;
        order.phone = PHONE;
        order.plate = PLATE;
        order.takeSiteId = SITE;
        order.returnSiteId = SITE;
        order.status = status;
        // A reservation (12) is created now. Any later status is created minutes + 5 minutes back,
        // before its take time; 120 minutes gives a createAt 125 minutes ago, formatted to the
        // second in the default zone.
        order.createAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(status == 12 ? now : now - (minutes + 5) * 60000L));
        if (status >= 13) {
            // half a minute short of the minutes: a return within that half minute bills them all
            order.takeAt = now - minutes * 60000L + 30000;
            // Distance driven is the end mileage minus the start mileage, so the start is set km
            // below the car's current mileage and a status-15 order ends at that mileage.
            order.startMileage = car.mileage - km;
        }
        if (status == 15) {
            order.returnAt = now;
            order.endMileage = car.mileage;
            // The amount comes from the stub's own LeaseApi.amount; for the default 120 minutes
            // and 30 km it comes to 42.
            order.amount = LeaseApi.amount(order);
        }
        // The row goes into the shared State, where the stub's endpoints find it. The caller keeps
        // the same object, so tests read the status, mileage and coupon changes straight off it.
        State.get().orders.add(order);
        return order;
    }

    /** The order as the order screen got it, which it hands on to the return screens. */
    private static CarOrderDetailBo detail(State.Order order) {
        // The stub's detail is wrapped in its ok envelope and parsed back with
        // JsonUtils.parseResponseData. The Bo is therefore built the same way the app builds it
        // from an answer.
        return JsonUtils.parseResponseData(StubServer.gson.toJson(StubServer.ok(LeaseApi.detail(order))), CarOrderDetailBo.class);
    }

    /**
     * The return screens read the parsed detail from constant_data, the plate from constant_data1
     * and the order number from constant_data2.
     */
    private static Intent returnExtras(Class<?> screen, State.Order order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("constant_data", detail(order));
        intent.putExtra("constant_data1", order.plate);
        intent.putExtra("constant_data2", order.orderNo);
        return intent;
    }

    /** The phone stands at lat,lng, and the main screen's location helper runs as under these screens. */
    private static void standAt(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // The static helper is made only after the shadow LocationManager has GPS enabled and this
        // fix set as the last known location. It is therefore created with that position already
        // in place.
        MainActivity.locationHelper = new LocationHelper(RuntimeEnvironment.getApplication());
    }

    /** The title of the StatusDialog showing, or null. */
    private static String dialogTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null in three cases: no alert dialog has been made, the latest one is no longer
        // showing, or it has no StatusDialog title view.
        TextView title = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tv_tielease_title);
        return title == null ? null : title.getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // ---- the jobs ---------------------------------------------------------------------------

    @Test
    public void reserveACarFromTheCarCard() throws Exception {
        CarUseConfirmActivity confirm = Robolectric.buildActivity(CarUseConfirmActivity.class, carCard(PLATE)).setup().get();
        // The plate text is set only once the screen has filled in the car, so waiting for it
        // marks the load; the range text is read after that.
        TestSupport.waitUntil(() -> PLATE.equals(text(confirm, R.id.ig_confirm_carNumber)));
        assertEquals("续航223km", text(confirm, R.id.ig_confirm_surplusMileage));
        confirm.findViewById(R.id.bt_confirm).performClick();
        Intent next = started(confirm, TakenTypeCarActivity.class);
        // State starts each test with no orders, so index 0 is the reservation just made. Its
        // status 12 marks it reserved.
        State.Order order = State.get().orders.get(0);
        assertEquals(12, order.status);
        assertEquals(SITE, order.takeSiteId);
        assertEquals(order.orderNo, next.getStringExtra("constant_data"));
    }

    @Test
    public void theOrderScreenShowsTheReservation() {
        State.Order order = order(12);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakenTypeCarActivity.class).putExtra("constant_data", order.orderNo);
        TakenTypeCarActivity screen = Robolectric.buildActivity(TakenTypeCarActivity.class, intent).setup().get();
        LinearLayout panel = screen.findViewById(R.id.view_info_station_layout);
        // The panel's first child is taken as the sign that the order detail has been shown.
        TestSupport.waitUntil(() -> panel.getChildCount() > 0);
        assertEquals("待取车", text(screen, R.id.navTitle));
        assertEquals(PLATE, text(screen, R.id.tv_takencar_carNumber));
    }

    @Test
    public void pickTheCarUpWithPhotosThenTheDoor() {
        State.Order order = order(12);
        Application app = RuntimeEnvironment.getApplication();
        // The camera and storage permissions and the camera feature are granted before the screen
        // opens, so the photo step is not held up by a permission check.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every MediaPlayer made from here on, so the end of the test can
        // require exactly one clip that has played to END.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Intent intent = new Intent(app, TakenTypeCarActivity.class).putExtra("constant_data", order.orderNo);
        ActivityController<TakenTypeCarActivity> orderScreen = Robolectric.buildActivity(TakenTypeCarActivity.class, intent).setup();
        TakenTypeCarActivity screen = orderScreen.get();
        TestSupport.waitUntil(() -> screen.findViewById(R.id.tv_takencar_open) != null);
        screen.findViewById(R.id.tv_takencar_open).performClick();
        // The open button brings up a dialog, and that dialog's take button is what starts the
        // camera screen.
        TestSupport.dialogWith(R.id.btn_take).findViewById(R.id.btn_take).performClick();
        Intent camera = started(screen, CameraThreeActivity.class);
        // The order screen is paused and stopped as it would be under the camera, then restarted
        // below so the code it runs on coming back is run too.
        orderScreen.pause().stop();
        // The camera screen itself is never run: CarPhotoJobsTest.shootThree turns its start
        // intent into the intent the upload screen is opened with.
        PhotoTakeUploadActivity upload = TestSupport.open(PhotoTakeUploadActivity.class, CarPhotoJobsTest.shootThree(camera));
        Button submit = upload.findViewById(R.id.btn_confim);
        TestSupport.waitUntil(submit::isEnabled);
        submit.performClick();
        // The door window opens from the intent the upload screen started. Its confirm finishes
        // the window, after which the order is at 13 with the car's mileage as its start mileage.
        TakeCarWindowActivity window = TestSupport.open(TakeCarWindowActivity.class, started(upload, TakeCarWindowActivity.class));
        window.findViewById(R.id.btn_confim).performClick();
        TestSupport.waitUntil(window::isFinishing);
        assertEquals(13, order.status);
        assertEquals(State.get().car(PLATE).mileage, order.startMileage);
        // Back on the order screen the car is taken, and the arrival clip plays to its end.
        orderScreen.restart().resume();
        TestSupport.waitUntil(() -> "已取车".equals(text(screen, R.id.navTitle))
                && players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.END);
        // Once the car is taken, the closed-door image is hidden and the open one is shown.
        assertEquals(View.GONE, screen.findViewById(R.id.img_open).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_open1).getVisibility());
    }

    @Test
    public void controlTheCarOfAnOrderMadeInTheApp() throws Exception {
        CarUseConfirmActivity confirm = Robolectric.buildActivity(CarUseConfirmActivity.class, carCard(PLATE)).setup().get();
        TestSupport.waitUntil(() -> PLATE.equals(text(confirm, R.id.ig_confirm_carNumber)));
        confirm.findViewById(R.id.bt_confirm).performClick();
        // The reservation is made through the app, so the control screen, keyed by the OrderNo
        // extra, loads an order the stub created itself.
        String orderNo = started(confirm, TakenTypeCarActivity.class).getStringExtra("constant_data");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarUseControlActivity.class).putExtra("OrderNo", orderNo);
        CarUseControlActivity control = TestSupport.open(CarUseControlActivity.class, intent);
        TestSupport.waitUntil(() -> ("车  牌  号：" + PLATE).equals(text(control, R.id.tv_car_no)));
        assertEquals("86%", text(control, R.id.tv_ele_percent));
        assertEquals("223km", text(control, R.id.tv_mileage));
        assertEquals("车门已锁", text(control, R.id.tv_car_stutas));
        assertEquals("还车地点：" + State.get().site(SITE).title, text(control, R.id.tv_car_control_user));
        control.findViewById(R.id.navTopBtnRight).performClick();
        String help = started(control, RealTimeWebViewActivity.class).getStringExtra("constant_data");
        // The help link has the car's serial in its path, then inapp=android and more query
        // parameters after it.
        assertTrue(help, help.startsWith("https://m.rental.example/cars/" + State.get().car(PLATE).serial + "/help?inapp=android&"));
        // Not taken yet: the first open, which starts the billing, is confirmed first.
        control.findViewById(R.id.btn_opencar).performClick();
        Intent ask = started(control, TimeleaseDialogActivity.class);
        TimeleaseDialogActivity dialog = TestSupport.open(TimeleaseDialogActivity.class, ask);
        dialog.findViewById(R.id.btn_tielease).performClick();
        // Robolectric does not carry a result between activities, so the dialog's result is handed
        // to the control screen by hand. The car is then expected to unlock.
        shadowOf(control).receiveResult(ask, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        TestSupport.waitUntil(() -> State.get().car(PLATE).unlocked);
        // Opening the door of a reserved order moves it to taken (13), which is the start of
        // billing.
        assertEquals(13, State.get().order(orderNo).status);
    }

    @Test
    public void theControlScreenSendsNoCommandForAnOrderItCouldNotLoad() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarUseControlActivity.class).putExtra("OrderNo", "KK20990001");
        CarUseControlActivity control = TestSupport.open(CarUseControlActivity.class, intent);
        // The server knows no such order, so the screen has no car to send a command to.
        TestSupport.waitUntil(() -> StubServer.lastRequest != null && StubServer.lastRequest.path.endsWith("/KK20990001"));
        // Idles so the failed load has been handled before the lock button is pressed.
        TestSupport.idleFor(300);
        control.findViewById(R.id.btn_clockcar).performClick();
        TestSupport.idleFor(300);
        // Only the last request is kept, so the check is that nothing sent after the detail
        // request went to a control path.
        assertFalse(StubServer.lastRequest.path.contains("/terminal/control/"));
    }

    @Test
    public void changeTheReturnSiteWhileDriving() {
        State.Order order = order(13);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PoiKeywordSearchActivity.class)
                .putExtra("Object", detail(order)).putExtra("address", "").putExtra("activity", "takend")
                .putExtra("orderNo", order.orderNo).putExtra("takeAddressId", SITE);
        PoiKeywordSearchActivity search = Robolectric.buildActivity(PoiKeywordSearchActivity.class, intent).setup().get();
        LinearLayout rows = search.findViewById(R.id.ly_poi_sites);
        // One row appears per site in the State's 0431 list, so a matching count means every row
        // has been added.
        TestSupport.waitUntil(() -> rows.getChildCount() == State.get().sitesOf("0431").size());
        // nearest the return site first: the site itself, then 超达大路站
        View second = rows.getChildAt(1);
        assertEquals("超达大路站", ((TextView) second.findViewById(R.id.title)).getText().toString());
        // The test waits for the search screen to finish after the pick, then expects 43102 on the
        // order and a toast naming the new site.
        second.findViewById(R.id.bt_xuanzher).performClick();
        TestSupport.waitUntil(search::isFinishing);
        assertEquals("43102", order.returnSiteId);
        assertEquals("还车点已修改为超达大路站", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tickTheReturnCheckListToGoOn() {
        State.Order order = order(13);
        ReturnCarCheckUpActivity check = Robolectric.buildActivity(ReturnCarCheckUpActivity.class,
                returnExtras(ReturnCarCheckUpActivity.class, order)).setup().get();
        ListView list = check.findViewById(R.id.gridview);
        // The four items show only after the load. The confirm button is checked to be disabled
        // before each tick and enabled only after the fourth.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 4);
        Button confirm = check.findViewById(R.id.btn_confim);
        for (int i = 0; i < 4; i++) {
            assertFalse(confirm.isEnabled());
            list.performItemClick(list.getChildAt(i), i, i);
        }
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        Intent next = started(check, ReturnCarAddressActivity.class);
        assertEquals(order.orderNo, next.getStringExtra("constant_data2"));
    }

    @Test
    public void returnTheCarAtTheSite() {
        State.Order order = order(13);
        State.Site site = State.get().site("43102");
        order.returnSiteId = site.id;
        // driven to the return site, where the member stands too
        State.get().car(PLATE).lat = site.lat;
        State.get().car(PLATE).lng = site.lng;
        standAt(site.lat, site.lng);
        ReturnCarAddressActivity screen = Robolectric.buildActivity(ReturnCarAddressActivity.class,
                returnExtras(ReturnCarAddressActivity.class, order)).setup().get();
        assertEquals("还车网点：" + site.detail, text(screen, R.id.re_address));
        // The first return option is chosen. The return then moves the order to 15 and parks the
        // car at the return site. It bills 18 for 120 minutes plus 24 for 30 km, which makes 42.
        screen.findViewById(R.id.ry_return_car_radio1).performClick();
        screen.findViewById(R.id.btn_returncar).performClick();
        Intent next = started(screen, ReservationPayOverActivity.class);
        assertEquals(order.orderNo, next.getStringExtra("constant_data1"));
        assertEquals(15, order.status);
        assertEquals(site.id, State.get().car(PLATE).siteId);
        assertEquals(42.0, order.amount, 0.001);
    }

    @Test
    public void payTheBillAfterTheReturn() {
        State.Order order = order(15);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReservationPayOverActivity.class)
                .putExtra("constant_data1", order.orderNo).putExtra("constant_data", detail(order));
        ReservationPayOverActivity bill = Robolectric.buildActivity(ReservationPayOverActivity.class, intent).setup().get();
        // The 10 元 coupon is the best one a 42 元 bill may use (the 15 元 one needs 50).
        TestSupport.waitUntil(() -> "32.00".equals(text(bill, R.id.tv_reservation_payment3)));
        assertEquals("10.00元", text(bill, R.id.tv_guanli));
        bill.findViewById(R.id.bt_confirm).performClick();
        Intent payIntent = started(bill, NativePayActivity.class);
        // The pay screen gets 42 less the 10 元 coupon. By then the stub has already stored the
        // coupon code on the order.
        assertEquals("32.00", ((LeaserentPayBo) payIntent.getSerializableExtra("constant_data")).getMoney());
        assertEquals("CP20240001", order.couponCode);
        // Paid from the wallet with the payment password; the bill screen hears of it once the
        // server holds the order paid.
        State.get().member(PHONE).payPassword = "123456";
        NativePayActivity payScreen = Robolectric.buildActivity(NativePayActivity.class, payIntent).setup().get();
        TestSupport.waitUntil(() -> "100.00元".equals(text(payScreen, R.id.tv_wallet_money)));
        payScreen.findViewById(R.id.btn_summit_pay).performClick();
        Intent walletIntent = started(payScreen, WalletDialogActivity.class);
        WalletDialogActivity wallet = Robolectric.buildActivity(WalletDialogActivity.class, walletIntent).setup().get();
        ViewGroup grid = wallet.findViewById(R.id.gd_wallet_password_dialog);
        ((EditText) grid.getChildAt(grid.getChildCount() - 1)).setText("123456");
        TestSupport.waitUntil(wallet::isFinishing);
        // Robolectric does not return the result itself, so it is handed over by hand. The bill
        // screen then starts the success screen, and the order is paid (19).
        shadowOf(payScreen).receiveResult(walletIntent, Activity.RESULT_OK, shadowOf(wallet).getResultIntent());
        started(bill, CostPaySuccessActivity.class);
        assertEquals(19, order.status);
        // 100 less the 32 paid leaves 68 in the wallet.
        assertEquals(68.0, State.get().member(PHONE).balance, 0.001);
    }

    @Test
    public void payFromTheOrderScreen() {
        State.Order order = order(15);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakenTypeCarActivity.class).putExtra("constant_data", order.orderNo);
        TakenTypeCarActivity screen = Robolectric.buildActivity(TakenTypeCarActivity.class, intent).setup().get();
        // The pay button's text carries the sum due: 42 less the 10 元 coupon, shown as 32.00.
        TestSupport.waitUntil(() -> screen.findViewById(R.id.tv_takencartype_billingWaitTime) != null
                && text(screen, R.id.tv_takencartype_billingWaitTime).equals("去支付（32.00元）"));
        assertEquals("待支付", text(screen, R.id.navTitle));
        screen.findViewById(R.id.tv_takencartype_billingWaitTime).performClick();
        LeaserentPayBo pay = (LeaserentPayBo) started(screen, NativePayActivity.class).getSerializableExtra("constant_data");
        assertEquals(order.orderNo, pay.getOrderNo());
        assertEquals("32.00", pay.getMoney());
    }

    @Test
    public void seeTheFeeBreakdown() {
        State.Order order = order(15);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReservationMoneyActivity.class).putExtra("constant_data", order.orderNo);
        ReservationMoneyActivity fees = Robolectric.buildActivity(ReservationMoneyActivity.class, intent).setup().get();
        // 120 minutes at 0.15 make 18, and 30 km at 0.80 make 24. The coupon line shows the 10 元
        // deducted.
        TestSupport.waitUntil(() -> text(fees, R.id.tv_shichang).equals("18.00元"));
        assertEquals("时长费(120分钟*0.15元/分钟)", text(fees, R.id.lin_shichang));
        assertEquals("里程费(30公里*0.80元/公里)", text(fees, R.id.lin_licheng));
        assertEquals("24.00元", text(fees, R.id.tv_licheng));
        assertEquals("优惠券 10.00元", text(fees, R.id.tv_youhuiquan));
    }

    @Test
    public void cancelAReservation() {
        State.Order order = order(12);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderCancelUploadActivity.class)
                .putExtra("cancelMaxTimes", "3").putExtra("orderNo", order.orderNo).putExtra("carNo", PLATE);
        OrderCancelUploadActivity cancel = Robolectric.buildActivity(OrderCancelUploadActivity.class, intent).setup().get();
        CheckBox reason = cancel.findViewById(R.id.cb_cancel_reason1);
        // The label of the ticked reason is what the order ends up holding as its remark.
        reason.setChecked(true);
        cancel.findViewById(R.id.btn_cancel_submit).performClick();
        TestSupport.waitUntil(cancel::isFinishing);
        assertEquals(11, order.status);
        assertEquals(reason.getText().toString(), order.remark);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payTheDepositWhenReservingWithoutOne() throws Exception {
        // No deposit, and Zhima has refused to waive it: it must be paid before reserving.
        State.get().member(PHONE).deposit = 0;
        State.get().member(PHONE).creditStatus = 3;
        CarUseConfirmActivity confirm = Robolectric.buildActivity(CarUseConfirmActivity.class, carCard(PLATE)).setup().get();
        TestSupport.waitUntil(() -> PLATE.equals(text(confirm, R.id.ig_confirm_carNumber)));
        confirm.findViewById(R.id.bt_confirm).performClick();
        Intent payIntent = started(confirm, NativePayActivity.class);
        assertTrue(((LeaserentPayBo) payIntent.getSerializableExtra("constant_data")).isDeposit());
        // No order exists yet: the reservation is not made until the deposit is paid.
        assertTrue(State.get().orders.isEmpty());
        // Paid with Alipay, which the deposit screen preselects.
        PayTask.setPaid(true);
        try {
            NativePayActivity payScreen = Robolectric.buildActivity(NativePayActivity.class, payIntent).setup().get();
            payScreen.findViewById(R.id.btn_summit_pay).performClick();
            // The success screen is started from the confirm screen, not from the pay screen, and
            // it reports the 500 deposit.
            Intent done = started(confirm, DepositPaySuccessweizhangActivity.class);
            DepositPaySuccessweizhangActivity success = Robolectric.buildActivity(DepositPaySuccessweizhangActivity.class, done).setup().get();
            assertEquals("成功充值500.00元", text(success, R.id.tv_reservation_payment1));
        } finally {
            PayTask.setPaid(false);
        }
    }

    @Test
    public void chooseDepositOrZhimaForANewReservation() throws Exception {
        // With no deposit and the credit status left as the stub holds it, the reservation is made
        // first and the member then picks between deposit and Zhima.
        State.get().member(PHONE).deposit = 0;
        CarUseConfirmActivity confirm = Robolectric.buildActivity(CarUseConfirmActivity.class, carCard(PLATE)).setup().get();
        TestSupport.waitUntil(() -> PLATE.equals(text(confirm, R.id.ig_confirm_carNumber)));
        confirm.findViewById(R.id.bt_confirm).performClick();
        Intent choose = started(confirm, CarUseQualificationsActivity.class);
        State.Order order = State.get().orders.get(0);
        assertEquals(order.orderNo, choose.getStringExtra("constant_data"));
        // The same 500 goes to this screen as a double extra, and on to Zhima as the two-decimal
        // string 500.00.
        assertEquals(500.0, choose.getDoubleExtra("money", 0), 0.001);
        CarUseQualificationsActivity screen = Robolectric.buildActivity(CarUseQualificationsActivity.class, choose).setup().get();
        TestSupport.waitUntil(() -> "支付押金(500.00元)".equals(text(screen, R.id.tv_zhifuyajin)));
        screen.findViewById(R.id.ry_qualifications_zhima).performClick();
        Intent zima = started(screen, ZimaMainActivity.class);
        assertEquals(order.orderNo, zima.getStringExtra("constant_data"));
        assertEquals("500.00", zima.getStringExtra("money"));
    }

    @Test
    public void seeTheQualificationsForDriving() {
        State.get().member(PHONE).deposit = 0;
        UseCarQualificationsActivity screen = Robolectric.buildActivity(UseCarQualificationsActivity.class).setup().get();
        TestSupport.waitUntil(() -> !text(screen, R.id.tv_zhifuyajin).isEmpty() && !text(screen, R.id.tv_jiazhaorenzheng).isEmpty());
        // With the deposit at 0 the deposit row offers to pay; the licence and Zhima rows show the
        // stub's member data.
        assertEquals("去缴纳", text(screen, R.id.tv_zhifuyajin));
        assertEquals("已认证", text(screen, R.id.tv_jiazhaorenzheng));
        assertEquals("申请免押金", text(screen, R.id.tv_zhimaxinyong));
    }

    @Test
    public void reportACarFault() {
        // The fromAcitivity key is spelled as the screens read it, and it is passed through
        // unchanged to the finish screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarFaultUploadActivity.class)
                .putExtra("fromAcitivity", AppConstants.TAKEN_TYPE_CAR_ACTIVITY).putExtra("carNo", PLATE);
        CarFaultUploadActivity report = Robolectric.buildActivity(CarFaultUploadActivity.class, intent).setup().get();
        CheckBox fault = report.findViewById(R.id.check_1);
        fault.setChecked(true);
        ((EditText) report.findViewById(R.id.edit_remark)).setText("左前轮胎压低");
        report.findViewById(R.id.btnSubmit).performClick();
        Intent next = started(report, CarFaultUploadFinishActivity.class);
        assertEquals(AppConstants.TAKEN_TYPE_CAR_ACTIVITY, next.getStringExtra("fromAcitivity"));
        // LeaseApi.faults keeps each report as a map of its fields. carCard holds the plate and
        // type holds the label of the ticked fault.
        assertEquals(1, LeaseApi.faults.size());
        assertEquals(PLATE, LeaseApi.faults.get(0).get("carCard"));
        assertEquals(fault.getText().toString(), LeaseApi.faults.get(0).get("type"));
    }

    @Test
    public void searchAmongTheSitesUsedBefore() {
        // A single paid (19) order at SITE makes SITE the only site used before.
        order(15).status = 19;
        CarAddressSearchActivity search = Robolectric.buildActivity(CarAddressSearchActivity.class).setup().get();
        ListView sites = search.findViewById(R.id.listView1);
        // The sites tab shows what has come when it is opened: the user goes back and forth.
        TestSupport.waitUntil(() -> {
            search.findViewById(R.id.lin_search_dot).performClick();
            search.findViewById(R.id.lin_search_record).performClick();
            search.findViewById(R.id.lin_search_dot).performClick();
            return sites.getAdapter() != null && sites.getAdapter().getCount() == 1;
        });
        // The single row is the site of that one past order, read from the adapter as a Tip.
        assertEquals(State.get().site(SITE).title, ((Tip) sites.getAdapter().getItem(0)).getName());
    }

    @Test
    public void rateAFinishedTrip() {
        State.Order order = order(15);
        order.status = 19;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReservationRatingActivity.class).putExtra("constant_data", order.orderNo);
        ReservationRatingActivity rating = Robolectric.buildActivity(ReservationRatingActivity.class, intent).setup().get();
        Button submit = rating.findViewById(R.id.btn_submit);
        // Health gets 4 and the other two get 5. With all three rated, submit is enabled.
        for (int id : new int[]{R.id.rate_car, R.id.rate_health, R.id.rate_service}) {
            ((RatingBar) rating.findViewById(id)).setRating(id == R.id.rate_health ? 4 : 5);
        }
        assertTrue(submit.isEnabled());
        ((EditText) rating.findViewById(R.id.txt_rate_comment)).setText("车很干净");
        submit.performClick();
        TestSupport.waitUntil(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("车很干净", LeaseApi.ratings.get(order.orderNo).get("evaluationMsg"));
        // itemScores follows the order of the bars, so index 1 holds the health score of 4.
        assertEquals(4, ((Map<?, ?>) ((List<?>) LeaseApi.ratings.get(order.orderNo).get("itemScores")).get(1)).get("score"));
    }

    @Test
    public void seeTheFinesAndChargesOfATrip() {
        State.Order order = order(15);
        order.status = 19;
        // The costs stand-in holds an unpaid fine (230 元 with its fee) and a paid cleaning charge of this trip.
        JsonObject fine = CostApi.costs().getAsJsonArray("illegals").get(0).getAsJsonObject();
        fine.addProperty("orderNo", order.orderNo);
        JsonObject charge = CostApi.costs().getAsJsonArray("expenses").get(0).getAsJsonObject();
        charge.addProperty("orderNo", order.orderNo);
        // Status "1" marks the charge as paid. It then goes to the done list, and the to-pay list
        // is hidden.
        charge.addProperty("status", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IllegalArrearageActivity.class)
                .putExtra("orderNo", order.orderNo).putExtra("isOver", true);
        IllegalArrearageActivity bill = Robolectric.buildActivity(IllegalArrearageActivity.class, intent).setup().get();
        // The amount due is the unpaid fine alone, since the cleaning charge is already paid.
        TestSupport.waitUntil(() -> "待缴金额：230.00元".equals(text(bill, R.id.tv_arrearage_amount)));
        assertEquals(1, ((ListView) bill.findViewById(R.id.lv_illegal_pay)).getAdapter().getCount());
        assertEquals(1, ((ListView) bill.findViewById(R.id.lv_replenish_done)).getAdapter().getCount());
        assertEquals(View.GONE, bill.findViewById(R.id.lv_replenish_pay).getVisibility());
        bill.findViewById(R.id.btn_arrearage_pay).performClick();
        started(bill, CostMainActivity.class);
    }

    @Test
    public void openAnOrderWebPage() {
        State.Order order = order(15);
        order.status = 19;
        String url = "https://m.carshare.example/ordersHours/" + order.orderNo + "?inapp=android";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealTimeWebViewActivity.class)
                .putExtra("constant_data", url).putExtra("orderStatus", 19).putExtra("hourOrderNo", order.orderNo);
        RealTimeWebViewActivity page = Robolectric.buildActivity(RealTimeWebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The page finishes loading; the red packet button shows once the share config has come.
        TestSupport.waitUntil(() -> {
            // onPageFinished is called by hand because no page really loads. It is repeated until
            // the share config has come and the button shows.
            shadowOf(web).getWebViewClient().onPageFinished(web, url);
            return page.findViewById(R.id.btn_redpackets).getVisibility() == View.VISIBLE;
        });
        assertEquals("分享", text(page, R.id.navTopBtnRight));
    }

    @Test
    public void readTheRulesPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebProtocolActivity.class)
                .putExtra("url", "https://m.carshare.example/orders/rules");
        WebProtocolActivity page = Robolectric.buildActivity(WebProtocolActivity.class, intent).setup().get();
        String loaded = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // The screen loads the given URL with channelId appended after ?& and with the member's id
        // as the last parameter.
        assertTrue(loaded, loaded.startsWith("https://m.carshare.example/orders/rules?&channelId="));
        assertTrue(loaded, loaded.endsWith("&memberId=" + State.get().member(PHONE).id));
        page.findViewById(R.id.bt_confirm).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void confirmInTheDialogScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimeleaseDialogActivity.class)
                .putExtra("type", "returnCarFail").putExtra("message", "车门未关");
        TimeleaseDialogActivity dialog = Robolectric.buildActivity(TimeleaseDialogActivity.class, intent).setup().get();
        assertEquals("车门未关", text(dialog, R.id.tv_tielease_context));
        dialog.findViewById(R.id.btn_tielease).performClick();
        // The type extra is echoed back in the result, so the caller can tell which dialog was
        // confirmed.
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertEquals("returnCarFail", shadowOf(dialog).getResultIntent().getStringExtra("type"));
    }

    // ---- the rules under the jobs -----------------------------------------------------------

    @Test
    public void reservingIsRefusedAfterTheDailyCancels() throws Exception {
        // Three cancelled orders, each with a return time of now, make up today's cancels. Each
        // gets a suffix, since order() gives all three the same number.
        for (int i = 0; i < 3; i++) {
            State.Order cancelled = order(12);
            cancelled.orderNo += i;
            cancelled.status = 11;
            cancelled.returnAt = System.currentTimeMillis();
        }
        CarUseConfirmActivity confirm = Robolectric.buildActivity(CarUseConfirmActivity.class, carCard(PLATE)).setup().get();
        TestSupport.waitUntil(() -> PLATE.equals(text(confirm, R.id.ig_confirm_carNumber)));
        confirm.findViewById(R.id.bt_confirm).performClick();
        TestSupport.waitUntil(() -> "您今天已取消3次订单，明天再来用车吧".equals(dialogTitle()));
        // Still three: no new order was made.
        assertEquals(3, State.get().orders.size());
    }

    @Test
    public void onlyAReservationNotYetTakenCanBeCancelled() {
        State.Order order = order(13);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderCancelUploadActivity.class)
                .putExtra("cancelMaxTimes", "3").putExtra("orderNo", order.orderNo).putExtra("carNo", PLATE);
        OrderCancelUploadActivity cancel = Robolectric.buildActivity(OrderCancelUploadActivity.class, intent).setup().get();
        // No reason is ticked here. The refusal toast comes, and the order stays taken.
        cancel.findViewById(R.id.btn_cancel_submit).performClick();
        TestSupport.waitUntil(() -> "订单用车中，不能取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, order.status);
    }

    @Test
    public void theDoorOfACarNotReservedStaysShut() {
        State.Order order = order(12);
        // The reservation belongs to another phone, so the signed-in member may not open the car.
        order.phone = "13900139000";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakeCarWindowActivity.class)
                .putExtra("constant_data", "").putExtra("constant_data1", PLATE).putExtra("constant_data2", order.orderNo);
        TakeCarWindowActivity window = Robolectric.buildActivity(TakeCarWindowActivity.class, intent).setup().get();
        window.findViewById(R.id.btn_confim).performClick();
        TestSupport.waitUntil(() -> "当前订单不能控制该车辆".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the window stays open rather than finishing.
        assertFalse(window.isFinishing());
        assertEquals(12, order.status);
    }

    @Test
    public void aCarLeftOutsideEverySiteIsNotReturned() {
        State.Order order = order(13);
        // Only the car's latitude is moved; its site stays SITE. The member stands at the same
        // point, outside every site's range.
        State.get().car(PLATE).lat = 43.70;
        standAt(43.70, 125.00);
        ReturnCarAddressActivity screen = Robolectric.buildActivity(ReturnCarAddressActivity.class,
                returnExtras(ReturnCarAddressActivity.class, order)).setup().get();
        screen.findViewById(R.id.ry_return_car_radio1).performClick();
        screen.findViewById(R.id.btn_returncar).performClick();
        TestSupport.waitUntil(() -> dialogTitle() != null && dialogTitle().startsWith("您不在还车网点范围内"));
        assertEquals(13, order.status);
        assertEquals(SITE, State.get().car(PLATE).siteId);
    }

    @Test
    public void aBillTheCouponCoversIsPaidWithoutThePayScreen() {
        State.Order order = order(15, 10, 5);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReservationPayOverActivity.class)
                .putExtra("constant_data1", order.orderNo).putExtra("constant_data", detail(order));
        ReservationPayOverActivity bill = Robolectric.buildActivity(ReservationPayOverActivity.class, intent).setup().get();
        // 10 minutes and 5 km: 1.5 + 4 = 5.5 元, under the 10 元 coupon
        TestSupport.waitUntil(() -> "0.00".equals(text(bill, R.id.tv_reservation_payment3)));
        // With nothing left to pay, confirm goes straight to the success screen, and the order is
        // paid (19) with the coupon used.
        bill.findViewById(R.id.bt_confirm).performClick();
        started(bill, CostPaySuccessActivity.class);
        assertEquals(19, order.status);
        assertEquals("CP20240001", order.couponCode);
    }

    @Test
    public void aDayAndMoreIsBilledAtTheDayRate() {
        // 1470 minutes is one full day plus 30 minutes, driven over 100 km.
        State.Order order = order(15, 1440 + 30, 100);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReservationMoneyActivity.class).putExtra("constant_data", order.orderNo);
        ReservationMoneyActivity fees = Robolectric.buildActivity(ReservationMoneyActivity.class, intent).setup().get();
        // 99 for the day + 30 * 0.15; 100 km at the day's 0.5
        TestSupport.waitUntil(() -> text(fees, R.id.tv_shichang).equals("103.50元"));
        // 99 + 30 × 0.15 = 103.50, and 100 km × 0.5 = 50.00.
        assertEquals("时长费(1天*99元+30分钟*0.15元/分钟)", text(fees, R.id.lin_shichang));
        assertEquals("50.00元", text(fees, R.id.tv_licheng));
    }

    @Test
    public void aReservationIsBilledOnceTheFreeWaitIsOver() {
        State.Order order = order(12);
        // createAt is replaced by a time half a minute short of 20 minutes ago, formatted to the
        // second in the same way as order().
        long almostTwentyMinutesAgo = System.currentTimeMillis() - 20 * 60000 + 30000;
        order.createAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(almostTwentyMinutesAgo));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakenTypeCarActivity.class).putExtra("constant_data", order.orderNo);
        TakenTypeCarActivity screen = Robolectric.buildActivity(TakenTypeCarActivity.class, intent).setup().get();
        // 15 minutes free, then 5 minutes at 0.15
        TestSupport.waitUntil(() -> screen.findViewById(R.id.tv_takencar_billingWaitTimetext) != null
                && text(screen, R.id.tv_takencar_billingWaitTimetext).equals("当前费用0.75元"));
    }


    @Test
    public void aCarAnotherMemberHoldsCannotBeReserved() throws Exception {
        State.Order other = order(12);
        // The car is already reserved by another phone. Confirming must bring up the booked dialog
        // and add no second order.
        other.phone = "13900139000";
        CarUseConfirmActivity confirm = Robolectric.buildActivity(CarUseConfirmActivity.class, carCard(PLATE)).setup().get();
        TestSupport.waitUntil(() -> PLATE.equals(text(confirm, R.id.ig_confirm_carNumber)));
        confirm.findViewById(R.id.bt_confirm).performClick();
        TestSupport.waitUntil(() -> "该车辆已被预订，请选择其他车辆".equals(dialogTitle()));
        assertEquals(1, State.get().orders.size());
    }
}
