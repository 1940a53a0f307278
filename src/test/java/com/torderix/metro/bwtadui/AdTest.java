package com.torderix.metro.bwtadui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonElement;
import com.torderix.metro.bwtadui.business.popup.PopDialogFixActivity;
import com.torderix.metro.bwtadui.cycleview.ImageCycleView;
import com.torderix.metro.bwtadui.data.db.DataHelper;
import com.torderix.metro.bwtadui.data.db.UpdateAdvertDao;
import com.torderix.metro.city.business.views.CityListActivity;
import com.torderix.metro.lanuch.LanuchActivity;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.scene.SceneTestSupport;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.event.CityChangedEvent;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.EnterBackgroundEvent;
import com.torderix.metro.tabindicator.business.MainTabActivity;
import com.torderix.metro.wallet.business.recharge.moneymeal.MoneyMealActivity;
import com.torderix.msx.kmb.AppTestSupport;
import com.torderix.router.Router;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ads from the app's start: the spaces cached per city, the home carousel, the launch splash, the popup after a
 * city change and the event log, against the stand-in server's ad data (data-ads.json).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the event log's singletons outlive Robolectric's per-test application
        for (Class<?> c : new Class<?>[]{UpdateAdvertDao.class, DataHelper.class}) {
            Field f = c.getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void spacesCachedPerCityRefreshedHourlyAndOnCityChange() throws Exception {
        launch();
        SharedPreferences sp = app.getSharedPreferences("5301_bwtadvert_sp", Context.MODE_PRIVATE);
        AppTestSupport.waitFor("refreshed spaces", 10000, () -> sp.contains("bwtad_advert_MSX_BN_00001"));
        assertTrue(sp.getString("bwtad_advert_MSX_BN_00001", "").contains("AD1002"));
        long refreshed = sp.getLong("all_cache_time", 0);
        assertTrue(refreshed > 0);

        // within the hour a start fetches nothing; an hour later it fetches again
        sp.edit().remove("bwtad_advert_MSX_BN_00003").commit();
        EventBus.getDefault().post(new CommBizEvent("BWTRefreshAllBanner", ""));
        settle(1000);
        assertFalse(sp.contains("bwtad_advert_MSX_BN_00003"));
        sp.edit().putLong("all_cache_time", refreshed - 61 * 60 * 1000L).commit();
        EventBus.getDefault().post(new CommBizEvent("BWTRefreshAllBanner", ""));
        AppTestSupport.waitFor("hourly refresh", 5000, () -> sp.contains("bwtad_advert_MSX_BN_00003"));

        // a city without ads: the empty answer is stamped too
        chooseCity(5201, "贵阳");
        EventBus.getDefault().post(new CommBizEvent("BWTRefreshAllBanner", ""));
        AppTestSupport.waitFor("empty refresh stamped", 5000,
                () -> app.getSharedPreferences("5201_bwtadvert_sp", Context.MODE_PRIVATE).getLong("all_cache_time", 0) > 0);

        // a city change fetches the splash for the new city, stamped in that city's file
        chooseCity(5301, "昆明");
        AppTestSupport.waitFor("splash of the city", 5000, () -> sp.getLong("splash_cache_time", 0) > 0
                && sp.getString("bwtad_advert_MSX_KP_00001", "").contains("AD2001"));
    }

    @Test
    public void wuxiHomeBannerShowsWuxisAds() throws Exception {
        MainTabActivity main = startMain();
        CityManager.setCurrentCity(3202, "无锡");
        HttpReqManager.getInstance().setCityId("3202");
        EventBus.getDefault().post(new CityChangedEvent(3202, "无锡", "msx://m.torderix.com/home/wuxi"));
        // the home's first ad slot, MSX_BN_00001: Wuxi's two ads, framed by a copy of the last and of the first
        SharedPreferences sp = app.getSharedPreferences("3202_bwtadvert_sp", Context.MODE_PRIVATE);
        AppTestSupport.waitFor("Wuxi's banner", 10000, () -> sp.getString("bwtad_advert_MSX_BN_00001", "").contains("AD4001")
                && carousel(main) != null && ((ViewPager) carousel(main).findViewById(R.id.adv_pager)).getAdapter().getCount() == 4);
        assertTrue(sp.getString("bwtad_advert_MSX_BN_00001", "").contains("AD4002"));
        png(main, "/tmp/ad-banner-wuxi.png");
    }

    @Test
    public void bannerCarouselShowsRunningAdsInTurnAndNotOnesExpiredSince() throws Exception {
        // the balance recharge page's banner, space MSX_BN_00006: AD1503's run ends in 20 s
        long endMillis = System.currentTimeMillis() + 20000;
        String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(endMillis));
        synchronized (AppTestSupport.startServer().getState()) {
            for (JsonElement ad : AppTestSupport.startServer().getState().data.getAsJsonObject("ads")
                    .getAsJsonObject("MSX_BN_00006").getAsJsonArray("advertisements")) {
                if ("AD1503".equals(ad.getAsJsonObject().get("advertisement_id").getAsString())) {
                    ad.getAsJsonObject().addProperty("expiry_time", end);
                }
            }
        }
        SceneTestSupport.signIn();
        Activity page = openRecharge();
        ImageCycleView banner = carousel(page);
        ViewPager pager = banner.findViewById(R.id.adv_pager);
        LinearLayout dots = banner.findViewById(R.id.viewGroup);
        // three running ads, framed by a copy of the last and of the first
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.mipmap.bwtad_ic_cycview_choosed, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        settle(1500);
        png(page, "/tmp/ad-banner.png");

        // carousel_interval 2 s, below the 3 s least (1 s went by drawing): the next ad and its dot after 3 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(2, pager.getCurrentItem());
        assertEquals(R.mipmap.bwtad_ic_cycview_choosed, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.bwtad_ic_cycview_unchoosed, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

        // a tap opens the ad's link (AD1502: the coupons) and is logged as a click
        page(pager).performClick();
        Intent link = shadowOf(app).getNextStartedActivity();
        assertTrue(link + " " + link.getExtras(), link.getComponent().getClassName().endsWith("CouponActivity"));
        AppTestSupport.waitFor("click logged", 5000, () -> events("2").contains("AD1502"));

        // back on the page after AD1503 ended: the cached space (update_interval 600 s) without it
        settle(Math.max(0, endMillis + 1000 - System.currentTimeMillis()));
        ImageCycleView again = carousel(openRecharge());
        assertEquals(4, ((ViewPager) again.findViewById(R.id.adv_pager)).getAdapter().getCount());
    }

    private Activity openRecharge() throws Exception {
        Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/moneymeal").navigation(app);
        Activity page = Robolectric.buildActivity(MoneyMealActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        AppTestSupport.waitFor("carousel", 10000, () -> carousel(page) != null);
        return page;
    }

    @Test
    public void splashShowsForItsSecondsWithSkip() throws Exception {
        // the first start has no splash: it goes on after a second; the main tab (BWTGetSplash) caches the
        // splash and its image file
        launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shadowOf(app).getNextStartedActivity() != null);
        startMain();
        SharedPreferences sp = app.getSharedPreferences("5301_bwtadvert_sp", Context.MODE_PRIVATE);
        AppTestSupport.waitFor("cached splash", 10000, () -> sp.getString("bwtad_advert_MSX_KP_00001", "").contains("AD2001"));
        settle(2000);

        // the next start shows it for auto_close_second 3, with skip
        Activity launcher = launch();
        TextView skip = launcher.findViewById(R.id.tv_skip);
        AppTestSupport.waitFor("splash", 5000, () -> launcher.findViewById(R.id.rl_adview).getVisibility() == View.VISIBLE);
        assertEquals("跳过广告 3", skip.getText().toString());
        SimpleDraweeView image = launcher.findViewById(R.id.sdv_main);
        AppTestSupport.waitFor("splash image", 5000, () -> image.getHierarchy().hasImage());
        png(launcher, "/tmp/ad-splash.png");
        assertEquals("跳过广告 2", skip.getText().toString());
        assertNull(shadowOf(launcher).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(launcher.isFinishing());
        AppTestSupport.waitFor("show logged", 5000, () -> events("1").contains("AD2001"));
    }

    @Test
    public void popupOnceADayAfterCityChangeThenEventsUploaded() throws Exception {
        MainTabActivity main = startMain();
        // the city list is on top of the main tab when a city is chosen
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainTabActivity.class);
        task.topActivity = new ComponentName(app, CityListActivity.class);
        shadowOf(am).setTasks(Collections.singletonList(task));
        chooseCity(3202, "无锡");
        chooseCity(5301, "昆明");
        AppTestSupport.waitFor("popup", 10000, () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PopDialogFixActivity.class.getName(), intent.getComponent().getClassName());
        PopDialogFixActivity popup = Robolectric.buildActivity(PopDialogFixActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        settle(1500);
        View window = dialog.getWindow().getDecorView();
        png(window, "/tmp/ad-popup.png");

        // a tap opens the ad's link and closes the popup
        dialog.findViewById(R.id.sdv_main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(popup).getNextStartedActivity().getComponent().getClassName().endsWith("WalletIndexActivity"));
        assertTrue(popup.isFinishing());

        // shown today: the next city change brings no popup
        chooseCity(3202, "无锡");
        chooseCity(5301, "昆明");
        settle(2000);
        assertNull(shadowOf(app).getNextStartedActivity());

        // the show and the click are logged, then uploaded when the app goes to the background
        AppTestSupport.waitFor("logged", 5000, () -> rows("AD3001") == 2);
        assertEquals(0, serverEvents("AD3001"));
        tenMinutesSinceUpload();
        EventBus.getDefault().post(new EnterBackgroundEvent());
        AppTestSupport.waitFor("uploaded and deleted", 5000, () -> rows("AD3001") == 0);
        assertEquals(2, serverEvents("AD3001"));
    }

    @Test
    public void failedUploadKeepsItsRowsForTheNextStart() throws Exception {
        startMain();
        TorderixAdManager.getInstance().addLogs(1, "AD1201", "MSX_BN_00003", 1201);
        TorderixAdManager.getInstance().addLogs(2, "AD1201", "MSX_BN_00003", 1201);
        AppTestSupport.waitFor("logged", 5000, () -> rows("AD1201") == 2);
        // the ad server is down: nothing listens on port 9
        TorderixAdManager.getInstance().setDebugDomain("http://127.0.0.1:9/busi/");
        tenMinutesSinceUpload();
        EventBus.getDefault().post(new EnterBackgroundEvent());
        settle(2000);
        assertEquals(2, rows("AD1201"));
        assertEquals(0, serverEvents("AD1201"));

        // up again: the next start sends the rows kept for upload
        TorderixAdManager.getInstance().setDebugDomain("http://127.0.0.1:18080/busi/");
        EventBus.getDefault().post(new CommBizEvent("BWTRefreshAllBanner", ""));
        AppTestSupport.waitFor("uploaded at start", 5000, () -> rows("AD1201") == 0);
        assertEquals(2, serverEvents("AD1201"));
    }

    private Activity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(LanuchActivity.class, launch).setup().get();
    }

    private MainTabActivity startMain() {
        Router.getInstance().buildWithUrl("msx://m.torderix.com/main/tab").navigation(app);
        return Robolectric.buildActivity(MainTabActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** What the city list does when a city is picked. */
    private static void chooseCity(int cityId, String name) {
        CityManager.setCurrentCity(cityId, name);
        HttpReqManager.getInstance().setCityId(cityId + "");
        EventBus.getDefault().post(new CityChangedEvent(cityId, name, "msx://m.torderix.com/home/kunming"));
    }

    private void tenMinutesSinceUpload() {
        app.getSharedPreferences("bwtad_update_adlogs_cachetime", Context.MODE_PRIVATE).edit()
                .putLong("cachetime", System.currentTimeMillis() - 11 * 60 * 1000L).commit();
    }

    /** The rows of the ad event log for an advertisement. */
    private int rows(String advertisementId) {
        return events("1").stream().filter(advertisementId::equals).toArray().length
                + events("2").stream().filter(advertisementId::equals).toArray().length;
    }

    /** The advertisement ids of the logged events of a type. */
    private List<String> events(String type) {
        List<String> ids = new ArrayList<>();
        if (app.getDatabasePath("bwt_advert.db").exists()) {
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("bwt_advert.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
                 android.database.Cursor c = db.rawQuery("select advertisement_id from bwtadvertlogs where event_type = ?", new String[]{type})) {
                while (c.moveToNext()) {
                    ids.add(c.getString(0));
                }
            }
        }
        return ids;
    }

    /** The event notices the ad server got for an advertisement. */
    private static int serverEvents(String advertisementId) {
        int n = 0;
        synchronized (AppTestSupport.startServer().getState()) {
            for (JsonElement e : AppTestSupport.startServer().getState().data.getAsJsonArray("ad_events")) {
                n += advertisementId.equals(e.getAsJsonObject().get("advertisement_id").getAsString()) ? 1 : 0;
            }
        }
        return n;
    }

    /** The home's carousel once it has pages. */
    private static ImageCycleView carousel(View view) {
        if (view instanceof ImageCycleView && ((ViewPager) view.findViewById(R.id.adv_pager)).getAdapter() != null) {
            return (ImageCycleView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageCycleView found = carousel(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ImageCycleView carousel(Activity activity) {
        return carousel(activity.getWindow().getDecorView());
    }

    /** The pager's current page, as its adapter holds it. */
    private static View page(ViewPager pager) {
        return (View) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    /** Runs the main looper while the server, the database thread and Fresco work. */
    private static void settle(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void png(Activity activity, String path) throws Exception {
        png(activity.getWindow().getDecorView(), path);
    }

    /** Draws twice, a second apart: Fresco fades a new image in from its first draw. */
    private static void png(View root, String path) throws Exception {
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
