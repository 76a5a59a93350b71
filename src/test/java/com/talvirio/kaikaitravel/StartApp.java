package com.talvirio.kaikaitravel;

import static com.talvirio.kaikaitravel.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvirio.kaikaitravel.utils.AppInfoUtil;
import com.talvirio.kaikaitravel.utils.PreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README, "Start"), run on its own: starts the stand-in server, opens the
 * splash as the launcher does, lets it count down into the home map, prints the texts on screen
 * and saves the screen to start-screen.png in the build directory. Its name keeps it out of the
 * normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.freshServer();
        Context app = RuntimeEnvironment.getApplication();
        // Not the first start: the guide (RollActivity) was seen with this version.
        PreferenceUtils.put("is_update_or_open", AppInfoUtil.getVersionCode(app));
        AdActivity ad = Robolectric.buildActivity(AdActivity.class, StartTest.launcherIntent()).setup().get();
        System.out.println("== 启动页");
        printTexts(ad.getWindow().getDecorView(), "  ");
        // The splash finishes itself when its countdown ends. The activity it started is then the
        // main screen.
        waitUntil(ad::isFinishing);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(ad).getNextStartedActivity()).setup().get();
        // The printing and drawing wait until the markers match the free cars and the empty sites
        // of city 0431.
        StartTest.waitForMarkers(main, StartTest.serverCarsAndEmptySites("0431"));
        TestSupport.idleFor(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog over the map is printed and then dismissed, so the screenshot shows the map
        // itself.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== 对话框 " + dialog.getClass().getSimpleName());
            printTexts(dialog.getWindow().getDecorView(), "  ");
            dialog.dismiss();
        }
        System.out.println("== 首页 (地图上 " + StartTest.markedCarsAndSites(
                (com.amap.api.maps.MapView) main.findViewById(R.id.map)) + ")");
        View screen = main.getWindow().getDecorView();
        printTexts(screen, "  ");
        // The bitmap has the size of the decor view. With the configured 360x640dp at xhdpi, that
        // is about 720x1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The PNG is written to the folder of the javax.net.ssl.trustStore file. When that
        // property is not set, it goes to "target".
        File png = new File(new File(System.getProperty("javax.net.ssl.trustStore", "target/x")).getParentFile(), "start-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // The quality argument has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== 截图 " + png.getAbsolutePath());
    }

    /** The texts of the shown TextViews under view, in layout order. */
    private static void printTexts(View view, String indent) {
        // Hidden views and everything under them are skipped. The indent stays the same at every
        // depth.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
