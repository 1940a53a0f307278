/*
 * Sets up a Robolectric device for scene tests and captures its screen. locate grants both
 * location permissions, reports the GPS provider on or off and pushes one simulated fix. startMain
 * opens the main tab through the router, and png pumps the main looper until images can arrive
 * before it renders the window to a file. signIn writes the same token and user id into
 * UserManager and HttpReqManager. The tests shown call locate before startMain, so a fix already
 * exists when the page asks for one.
 */
package com.torderix.metro.scene;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.torderix.maplocation.TorderixLocation;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.tabindicator.business.MainTabActivity;
import com.torderix.router.Router;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Scene tests: the device at 东风广场, Kunming, or elsewhere (GPS on or off), the main tab started by its route, PNGs.
 */
public class SceneTestSupport {

    /**
     * The one-argument form uses 25.0406, 102.7183, the point that the site details test expects
     * to see as the route's origin.
     */
    public static void locate(boolean gps) {
        locate(25.0406, 102.7183, gps);
    }

    public static void locate(double latitude, double longitude, boolean gps) {
        Application app = RuntimeEnvironment.getApplication();
        // the location singleton outlives Robolectric's per-test application
        TorderixLocation.getInstance(app).stopLocation();
        // Both fine and coarse are granted, so a check for either permission passes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With gps false, GPS reads as disabled and the fix below is tagged with the network
        // provider, so the device looks network-only.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        Location here = new Location(gps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // The fix carries the current wall-clock time rather than zero.
        here.setTime(System.currentTimeMillis());
        // Robolectric hands the fix to the registered listeners and keeps it as the provider's
        // last known location.
        shadowOf(lm).simulateLocation(here);
    }

    public static MainTabActivity startMain() {
        Application app = RuntimeEnvironment.getApplication();
        // Navigating from the application context queues the intent on the application's shadow,
        // and the next line takes it from there; if the route starts nothing, that intent is null.
        Router.getInstance().buildWithUrl("msx://m.torderix.com/main/tab").navigation(app);
        return Robolectric.buildActivity(MainTabActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Lets the images (Fresco, on its own threads) arrive and show, then writes the screen. */
    public static void png(Activity activity, String path) throws Exception {
        // Thirty rounds of 50 ms looper time plus 50 ms real sleep give about 1.5 s each, so work
        // from background threads can post back and run.
        for (int i = 0; i < 30; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        // Fresco fades a new image in from its first draw
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        // One more second of looper time lets the fade begun by the throwaway draw finish before
        // the real capture.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The seeded user 10001 signed in, as sign-in leaves the app. */
    public static void signIn() {
        Application app = RuntimeEnvironment.getApplication();
        // The stored info object is fetched after the login flag is set, changed and saved back,
        // so fields not set here keep their values.
        UserManager.getInstance(app).setTokenAndLoginStatus("standin-token-10001", true);
        BwtUserInfo info = UserManager.getInstance(app).getUserInfo();
        info.setUserId("10001");
        info.setMobile("13800000001");
        info.setNickname("昆明乘客");
        UserManager.getInstance(app).updateOrSaveUserInfo(info);
        // HttpReqManager keeps its own token and user id apart from UserManager, so both must be
        // set to agree with each other.
        HttpReqManager.getInstance().setToken("standin-token-10001");
        HttpReqManager.getInstance().setUserId("10001");
    }
}
