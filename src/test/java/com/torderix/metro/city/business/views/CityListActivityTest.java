/*
 * Robolectric tests of the city picker. Each test opens CityListActivity through its route and
 * waits for its list to fill. Cells are tapped with real touch events, then the test checks the
 * current city id, the activities started and which home fragment MainTabActivity holds. signedOut
 * runs before every test, so each test starts signed out. The twice-switch test registers this
 * class on the default EventBus, so onEvent gathers the exceptions that CityChangedEvent
 * subscribers throw.
 */
package com.torderix.metro.city.business.views;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torderix.metro.R;
import com.torderix.metro.homepage.fuzhou.CustomHomePageFragment;
import com.torderix.metro.mine.MineTestSupport;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.event.CityChangedEvent;
import com.torderix.metro.tabindicator.business.MainTabActivity;
import com.torderix.metro.usermanager.UserTestSupport;
import com.torderix.metro.wallet.WalletTestSupport;
import com.torderix.modulemanager.BwtModuleManager;
import com.torderix.msx.kmb.AppTestSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CityListActivityTest {

    private Application mApp;
    /**
     * Filled only while this class is registered on the bus, which happens in the twice-switch
     * test; that test expects it still to print as "[]".
     */
    private final List<String> mCityChangeFailures = new ArrayList<>();

    /**
     * EventBus posts a SubscriberExceptionEvent when a subscriber throws while handling an event.
     */
    @Subscribe
    public void onEvent(SubscriberExceptionEvent event) {
        // Only failures caused by a city change are kept, each as "subscriber class: exception";
        // other exceptions pass without effect.
        if (event.causingEvent instanceof CityChangedEvent) {
            mCityChangeFailures.add(event.causingSubscriber.getClass().getName() + ": " + event.throwable);
        }
    }

    @Before
    public void signedOut() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        UserTestSupport.signedOut(mApp);
    }

    /** Job 3: server list (hidden city left out, beta last), the helper-app dialog of a downloadable city, and a city switch reaching that city's home page. */
    @Test
    public void choosingCitySwitchesTheMainTabToItsHomePage() throws Exception {
        // The main tab is opened before the picker, so it already exists to receive the switch
        // that the last wait checks.
        MainTabActivity main = WalletTestSupport.open("msx://m.torderix.com/main/tab", MainTabActivity.class).get();
        CityListActivity picker = WalletTestSupport.open("msx://m.router.example/city/list", CityListActivity.class).get();
        View root = picker.getWindow().getDecorView();
        // Both names must be present before the list is read, so the assertions never see a
        // half-filled list.
        AppTestSupport.waitFor("server list", 5000, () -> WalletTestSupport.text(root, "玉溪") != null
                && WalletTestSupport.text(root, "遵义") != null);
        // 遵义 is on screen yet absent here, so cityNames does not count its cell as an opened city.
        assertEquals("[昆明, 无锡, 福州, 南昌, 玉溪, 大连]", cityNames(picker));
        assertNull(WalletTestSupport.text(root, "贵阳"));
        WalletTestSupport.shot(picker, "city-list");
        // An unopened city opens a dialog; its "去下载" button starts a browser on that city's
        // download address.
        tap(picker, WalletTestSupport.text(root, "遵义"));
        WalletTestSupport.clickDialog("去下载");
        Intent browser = shadowOf(mApp).getNextStartedActivity();
        assertEquals("http://127.0.0.1:18080/download/zunyi-metro.apk", browser.getDataString());

        // Choosing an opened city finishes the picker and sets the city at once, because tap idles
        // the main looper. The new home fragment arrives later, so it is polled for up to 5000 ms.
        tap(picker, WalletTestSupport.text(root, "福州"));
        assertTrue(picker.isFinishing());
        assertEquals(3501, CityManager.getCurrCityId());
        AppTestSupport.waitFor("fuzhou home", 5000, () -> hasFragment(main, CustomHomePageFragment.class));
    }

    /** Two switches in a row with the mine tab showing: each reaches that city's home page, no tab fails on the way. */
    @Test
    public void switchingCityTwiceReachesEachHomePage() throws Exception {
        MainTabActivity main = MineTestSupport.openMineTab();
        // Registered before the first pick, so failures from either switch are caught. It is
        // unregistered before the asserts.
        EventBus.getDefault().register(this);
        pick("福州");
        AppTestSupport.waitFor("fuzhou home", 5000, () -> hasFragment(main, CustomHomePageFragment.class));
        pick("昆明");
        AppTestSupport.waitFor("kunming home", 5000,
                () -> hasFragment(main, com.torderix.metro.homepage.kunming.CustomHomePageFragment.class));
        EventBus.getDefault().unregister(this);
        // 5301 is 昆明, the second city picked.
        assertEquals(5301, CityManager.getCurrCityId());
        assertEquals("[]", mCityChangeFailures.toString());
    }

    /** The server can't be reached: after the retries the bundled open_cities.json shows. */
    @Test
    public void fallsBackToBundledCitiesWhenServerFails() throws Exception {
        // Port 1 on localhost refuses connections, so every request fails. The 8000 ms wait leaves
        // room for the retries before the bundled list appears.
        HttpReqManager.getInstance().resetConfig("http://127.0.0.1:1/api_v3/");
        try {
            CityListActivity picker = WalletTestSupport.open("msx://m.torderix.com/city/list", CityListActivity.class).get();
            // An empty list prints as "[]", two characters, so a length above 2 means at least one
            // cell is shown.
            AppTestSupport.waitFor("bundled list", 8000, () -> cityNames(picker).length() > 2);
            assertEquals("[昆明, 无锡, 福州, 南昌, 大连]", cityNames(picker));
        } finally {
            // Runs in finally, so the debug API domain is restored even when an assertion fails.
            // Later tests then reach the server again.
            HttpReqManager.getInstance().resetConfig(BwtModuleManager.getInstance().getConfig().get("apiDomainDebug") + "api_v3/");
        }
    }

    /** A beta city can't be chosen signed out; signed in it can. */
    @Test
    public void betaCityOnlyForSignedInUsers() throws Exception {
        CityListActivity picker = WalletTestSupport.open("msx://m.torderix.com/city/list", CityListActivity.class).get();
        AppTestSupport.waitFor("server list", 5000, () -> WalletTestSupport.text(picker.getWindow().getDecorView(), "玉溪") != null);
        TextView yuxi = WalletTestSupport.text(picker.getWindow().getDecorView(), "玉溪");
        // Signed out, 玉溪 is disabled and its cell shows the tv_city_test badge. A tap neither
        // finishes the picker nor moves the city from 5301.
        assertFalse(yuxi.isEnabled());
        assertEquals(View.VISIBLE, ((View) yuxi.getParent()).findViewById(R.id.tv_city_test).getVisibility());
        tap(picker, yuxi);
        assertFalse(picker.isFinishing());
        assertEquals(5301, CityManager.getCurrCityId());

        WalletTestSupport.signIn(0, 0);
        // The picker is reopened after signing in, so the list is built again with 玉溪 enabled;
        // choosing it sets 5304.
        CityListActivity again = WalletTestSupport.open("msx://m.torderix.com/city/list", CityListActivity.class).get();
        AppTestSupport.waitFor("cached list", 5000, () -> WalletTestSupport.text(again.getWindow().getDecorView(), "玉溪") != null);
        tap(again, WalletTestSupport.text(again.getWindow().getDecorView(), "玉溪"));
        assertEquals(5304, CityManager.getCurrCityId());
    }

    /** Opens the city list as the home page does and taps the city. */
    private static void pick(String city) throws Exception {
        CityListActivity picker = WalletTestSupport.open("msx://m.torderix.com/city/list", CityListActivity.class).get();
        View root = picker.getWindow().getDecorView();
        AppTestSupport.waitFor("server list", 5000, () -> WalletTestSupport.text(root, city) != null);
        // Android reports the app's task, the picker on top of the main screen (popup ads check it); Robolectric reports none
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The task's base is the main screen and its top is the picker. It must be set before the
        // tap, because the switch runs during the tap.
        task.baseActivity = new ComponentName(picker, MainTabActivity.class);
        task.topActivity = picker.getComponentName();
        shadowOf((ActivityManager) picker.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        tap(picker, WalletTestSupport.text(root, city));
    }

    /** The names of the opened-city cells, in order. */
    private static String cityNames(Activity picker) {
        // getChildCount counts only the cells the RecyclerView has laid out, so cities scrolled
        // out of view are not listed.
        android.support.v7.widget.RecyclerView list = picker.findViewById(R.id.lv_city_list);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_city_name);
            // Only a name whose great-grandparent is the list counts. This is name, then two
            // layouts, then a direct child of the list; cells nested any other way are skipped.
            if (name != null && name.getParent().getParent().getParent() == list) {
                names.add(name.getText().toString());
            }
        }
        // Gives the List form, for example "[昆明, 无锡]", or "[]" when nothing matched.
        return names.toString();
    }

    /** A finger tap at the view's centre, dispatched from the window as the screen would. */
    private static void tap(Activity activity, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Centre in window coordinates, for example a view at (20, 100) sized 320×48 gives (180,
        // 124). The decor view does the hit-testing as a real touch would.
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View decor = activity.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, well within the long-press timeout, so the view sees
        // a click.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the work the up posted on the main looper, including the click itself, so callers
        // can assert right after tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True if any fragment currently in the manager is an instance of cls. The two
     * CustomHomePageFragment classes sit in different packages, so each check matches one city's
     * page only.
     */
    private static boolean hasFragment(MainTabActivity main, Class<? extends Fragment> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return true;
            }
        }
        return false;
    }
}
