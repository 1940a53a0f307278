package com.torderix.metro.homepage;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torderix.metro.R;
import com.torderix.metro.base.webview.BwtWebviewActivity;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.city.entity.SupportCityInfo;
import com.torderix.metro.city.utils.DataUtil;
import com.torderix.metro.homepage.common.api.data.BwtHomePageSpUtil;
import com.torderix.metro.homepage.common.widget.xrecyclerview.XRecyclerView;
import com.torderix.metro.message.business.views.MessageListActivity;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CityChangedEvent;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.LoginSuccEvent;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.tabindicator.business.MainTabActivity;
import com.torderix.msx.kmb.AppTestSupport;
import com.torderix.router.Router;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import standin.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab as MainTabActivity makes it (Kunming, city 5301) and as the city switch makes the other cities' pages,
 * against the in-process stand-in server (fresh for each test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomePageTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final State state = AppTestSupport.startServer().getState();

    /** Job 1: ad slots, module pager, travel, news; a pull reloads them; taps open routes, scan after the camera. */
    @Test
    public void kunmingHome() throws Exception {
        MainTabActivity main = startMain();
        Fragment home = waitText(main, "地铁出行");
        assertTrue(home.getClass().getName().endsWith("kunming.CustomHomePageFragment"));
        for (String slot : new String[]{"扫一扫", "首末班车", "出行服务", "查站点 看线路"}) {
            assertNotNull(slot, text(home.getView(), slot));
        }
        png(main, "home-kunming");
        XRecyclerView list = home.getView().findViewById(R.id.recyclerview);
        list.scrollBy(0, 1500);
        waitText(main, "地铁3号线延长线试运行启动");
        png(main, "home-kunming-news");

        JsonObject news = new JsonObject();
        news.addProperty("title", "新线开通试乘活动");
        news.addProperty("big_pic", "");
        news.addProperty("create_time", "2024-06-10 09:00:00");
        news.addProperty("go_to", "");
        synchronized (state) {
            state.data.getAsJsonArray("news").add(news);
        }
        list.scrollToPosition(0);
        idle(300);
        pull(list);
        idle(1000);
        list.scrollBy(0, 3000);
        waitText(main, "新线开通试乘活动");

        // a news item opens its page from its picture
        tap(((View) text(home.getView(), "地铁3号线延长线试运行启动").getParent()).findViewById(R.id.rl_sdv_container));
        assertTrue(started(BwtWebviewActivity.class).getStringExtra("url").endsWith("news/1.html"));
        list.scrollToPosition(0);
        idle(300);
        tap(text(home.getView(), "线路图"));
        assertTrue(started(BwtWebviewActivity.class).getStringExtra("url").endsWith("line/map.html"));

        // the scan module asks for the camera first, and opens the scanner once it is granted
        tap(text(home.getView(), "扫一扫"));
        idle(300);
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        assertEquals(Manifest.permission.CAMERA, ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tap(text(home.getView(), "扫一扫"));
        idle(300);
        assertEquals("com.torderix.metro.qrcode.activity.QrScanActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 2: the city switch gives each city its own home page, with the slots that page has. */
    @Test
    public void otherCityHomes() throws Exception {
        MainTabActivity main = startMain();
        Object[][] cities = {
                {2102, "大连", "dalian", "dalian.HomePageFragmentDlb", new String[]{"乘车码", "乘车记录", "扫一扫", "周边站点", "地铁3号线延长线试运行启动"}},
                {3501, "福州", "fuzhou", "fuzhou.CustomHomePageFragment", new String[]{"乘车码服务升级公告", "乘车码", "首末班车", "出行服务", "站内导航"}},
                {3601, "南昌", "nanchang", "nanchang.CustomHomePageFragment", new String[]{"端午节期间客流提示", "扫一扫", "我的钱包", "地铁出行"}},
                {3202, "无锡", "wuxi", "wuxi.CustomHomePageFragment", new String[]{"乘车码服务升级公告", "乘车记录", "线路图", "地铁出行", "/4"}},
                {1100, "北京", "common", "common.homepage.HomePageFragment", new String[]{"北京", "乘车码", "乘车码服务升级公告", "扫一扫", "城市服务"}},
        };
        for (Object[] city : cities) {
            switchCity((Integer) city[0], (String) city[1], "msx://m.torderix.com/home/" + city[2]);
            String[] slots = (String[]) city[4];
            Fragment home = waitText(main, slots[slots.length - 1]);
            assertTrue(home.getClass().getName(), home.getClass().getName().endsWith((String) city[3]));
            for (String slot : slots) {
                assertNotNull(city[2] + ": " + slot, text(home.getView(), slot));
            }
            png(main, "home-" + city[2]);
        }
    }

    /** Job 3: notices with the unread dot, kept per city; a tap signs in, then opens the notice list, which reads them. */
    @Test
    public void notices() throws Exception {
        MainTabActivity main = startMain();
        switchCity(3501, "福州", "msx://m.torderix.com/home/fuzhou");
        Fragment home = waitText(main, "乘车码服务升级公告");
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.hp_iv_red_dot).getVisibility());
        assertEquals(3, BwtHomePageSpUtil.getNoticeByCity(app, "3501").size());

        home.getView().findViewById(R.id.rl_notice).performClick();
        assertEquals("com.torderix.metro.usermanager.business.register.views.RegisterActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        signIn();
        idle(1000);
        assertNull("no trip anomaly for this user", dialog("行程"));
        home.getView().findViewById(R.id.rl_notice).performClick();
        Intent list = started(MessageListActivity.class);
        assertEquals("2", list.getStringExtra("msgtype"));
        assertEquals(View.GONE, home.getView().findViewById(R.id.hp_iv_red_dot).getVisibility());
        Robolectric.buildActivity(MessageListActivity.class, list).setup();
        idle(1000);

        // back on the tab, the unread count is refreshed: the notices come again, now read
        EventBus.getDefault().post(new CommBizEvent("BWTRefreshUnreadMsgCount", ""));
        waitFor("notices read", () -> BwtHomePageSpUtil.getNoticeByCity(app, "3501").get(0).getReadStatus() == 1);
        idle(300);
        assertEquals(View.GONE, home.getView().findViewById(R.id.hp_iv_red_dot).getVisibility());
    }

    /** Job 4: on resume, a signed-in user's open trip and the bind reminder; a real name then opens the account. */
    @Test
    public void dailyChecks() throws Exception {
        JsonObject trip = new JsonObject();
        trip.addProperty("trip_no", "T2024061000017");
        trip.addProperty("type", "1103");
        synchronized (state) {
            user().add("abnormal_trip", trip);
            state.data.add("bank_cards", new JsonArray());
        }
        signIn();
        MainTabActivity main = startMain();
        waitFor("both dialogs", () -> dialog("进站无出站") != null && dialog("绑定银行卡") != null);
        png(dialog("进站无出站").getWindow().getDecorView(), "home-trip-dialog");
        png(dialog("绑定银行卡").getWindow().getDecorView(), "home-bind-dialog");

        press(dialog("进站无出站"), app.getResources().getStringArray(R.array.hp_common_button)[1]);
        assertTrue(started(BwtWebviewActivity.class).getStringExtra("url").endsWith("detailid=T2024061000017"));

        press(dialog("绑定银行卡"), "立即绑卡");
        idle(200);
        Intent realName = shadowOf(app).getNextStartedActivity();
        assertEquals("com.torderix.metro.authid.business.autonymverify.AutonymVerifyActivity", realName.getComponent().getClassName());
        assertEquals(189, shadowOf(main).getNextStartedActivityForResult().requestCode);
        // the real-name page returns OK: the account is opened next
        shadowOf(main).receiveResult(realName, Activity.RESULT_OK, null);
        assertEquals("com.torderix.metro.authid.business.accountopen.AccountOpenActivity",
                started(com.torderix.metro.authid.business.accountopen.AccountOpenActivity.class).getComponent().getClassName());
    }

    /** Job 4: with no city chosen, the located city (a switchable one) is offered, and accepting switches the home page. */
    @Test
    public void locatedCity() throws Exception {
        List<SupportCityInfo> cities = new Gson().fromJson(state.data.get("cities"), new TypeToken<List<SupportCityInfo>>() { }.getType());
        DataUtil.saveCityList(app, cities);
        CityManager.setCurrentCity(0, "");
        CityManager.setLocationCityName("玉溪市");
        MainTabActivity main = startMain();
        waitFor("switch dialog", () -> dialog("玉溪") != null);
        png(dialog("玉溪").getWindow().getDecorView(), "home-located-dialog");
        press(dialog("玉溪"), "前往");
        assertEquals(5304, CityManager.getCurrCityId());
        Fragment home = waitText(main, "玉溪");
        assertTrue(home.getClass().getName().endsWith("common.homepage.HomePageFragment"));
    }

    /** Job 5: the free-WiFi float: signed out to sign-in, off WiFi to the guide, on WiFi it joins and authenticates. */
    @Test
    public void wifiFloat() throws Exception {
        MainTabActivity main = startMain();
        switchCity(3202, "无锡", "msx://m.torderix.com/home/wuxi");
        Fragment home = waitText(main, "地铁出行");
        View wifi = home.getView().findViewById(R.id.hp_wifiview);
        assertTrue(wifi.isShown());
        wifi.performClick();
        assertEquals("com.torderix.metro.usermanager.business.register.views.RegisterActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        signIn();
        wifi.performClick();
        assertEquals("file:///android_asset/wifiGuide/index.html", started(BwtWebviewActivity.class).getStringExtra("url"));

        // on a WiFi network it joins "WX-Metro"; the station's portal can't be reached here, so authentication fails
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        wifi.performClick();
        waitFor("WiFi failure dialog", () -> dialog(app.getString(R.string.hp_wifi_verify_fail)) != null);
        png(dialog(app.getString(R.string.hp_wifi_verify_fail)).getWindow().getDecorView(), "home-wifi-dialog");
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        assertEquals("\"WX-Metro\"", wm.getConfiguredNetworks().get(0).SSID);
        png(main, "home-wifi");
    }

    /** Job 5: off WiFi the float opens the WiFi guide, a page that ships with the app. */
    @Test
    public void wifiGuidePage() throws Exception {
        MainTabActivity main = startMain();
        switchCity(3202, "无锡", "msx://m.torderix.com/home/wuxi");
        Fragment home = waitText(main, "地铁出行");
        signIn();
        home.getView().findViewById(R.id.hp_wifiview).performClick();
        Activity guide = Robolectric.buildActivity(BwtWebviewActivity.class, started(BwtWebviewActivity.class)).setup().get();
        String url = shadowOf((WebView) guide.findViewById(R.id.base_webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/wifiGuide/index.html", url);
        String page = new Scanner(app.getAssets().open(url.substring("file:///android_asset/".length())), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page, page.contains("<title>免费WiFi使用指南</title>"));
    }

    /** The page the server gives no modules: the menu and travel slots stay empty, the rest still shows. */
    @Test
    public void emptyModuleList() throws Exception {
        synchronized (state) {
            state.data.getAsJsonObject("pages").add("BWTHomePage", new JsonArray());
        }
        MainTabActivity main = startMain();
        switchCity(3501, "福州", "msx://m.torderix.com/home/fuzhou");
        Fragment home = waitText(main, "乘车码服务升级公告");
        idle(500);
        assertNull(text(home.getView(), "扫一扫"));
        assertNull(text(home.getView(), "出行服务"));
        assertEquals(View.INVISIBLE, home.getView().findViewById(R.id.hp_wifiview).getVisibility());
        png(main, "home-empty");
    }

    // ---------------------------------------------------------------- support

    /** The main tab as the route table opens it; its tab 0 is the home page of the city. */
    private MainTabActivity startMain() throws Exception {
        Router.getInstance().buildWithUrl("msx://m.torderix.com/main/tab").navigation(app);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        idle(500);
        return main;
    }

    /** Switches the city as the city picker does. */
    private void switchCity(int id, String name, String route) throws Exception {
        CityManager.setCurrentCity(id, name);
        HttpReqManager.getInstance().setCityId(String.valueOf(id));
        EventBus.getDefault().post(new CityChangedEvent(id, name, route));
        idle(500);
    }

    /** Signs user 10001 in as sign-in leaves the app: token and user saved, LoginSuccEvent posted. */
    private void signIn() throws Exception {
        JsonObject user = user();
        UserManager.getInstance(app).setTokenAndLoginStatus(user.get("token").getAsString(), true);
        BwtUserInfo info = UserManager.getInstance(app).getUserInfo();
        info.setUserId("10001");
        UserManager.getInstance(app).updateOrSaveUserInfo(info);
        HttpReqManager.getInstance().setToken(user.get("token").getAsString());
        HttpReqManager.getInstance().setUserId("10001");
        CommBizManager.getInstance().refreshUserInfoAsync(app);
        waitFor("user info", () -> "13800000001".equals(UserManager.getInstance(app).getUserInfo().getMobile()));
        EventBus.getDefault().post(new LoginSuccEvent());
    }

    private JsonObject user() {
        for (JsonElement e : state.data.getAsJsonArray("users")) {
            if ("10001".equals(e.getAsJsonObject().getAsJsonObject("user").get("user_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no user 10001");
    }

    /** The home fragment (tab 0) once its page shows the text. */
    private Fragment waitText(MainTabActivity main, String text) throws Exception {
        waitFor(text, () -> home(main).getView() != null && text(home(main).getView(), text) != null);
        return home(main);
    }

    private static Fragment home(MainTabActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getName().startsWith("com.torderix.metro.homepage.")) {
                return f;
            }
        }
        return null;
    }

    /** A finger pulling the list down from its top and letting go. */
    private static void pull(View list) throws Exception {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        for (int y = 220; y <= 800; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 300, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 300, 800, 0));
    }

    /** A finger tapping the view: the click goes to the nearest view that takes clicks. */
    private static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The activity the app asked to start, checked to be of the class. */
    private Intent started(Class<? extends Activity> cls) throws Exception {
        idle(200);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The shown dialog whose texts include the text, or null. */
    private static Dialog dialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && text(d.getWindow().getDecorView(), text) != null) {
                return d;
            }
        }
        return null;
    }

    /** Presses the dialog's button of that label. */
    private static void press(Dialog dialog, String label) {
        tap(find(dialog.getWindow().getDecorView(), label, true));
    }

    /** The first visible view under root whose text contains the text. */
    static TextView text(View root, String text) {
        return find(root, text, false);
    }

    private static TextView find(View root, String text, boolean exact) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && (exact ? ((TextView) root).getText().toString().equals(text)
                : ((TextView) root).getText().toString().contains(text))) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the app's clock, letting the server answer meanwhile. */
    static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        AppTestSupport.waitFor(what, 8000, () -> {
            idle(100);
            return condition.call();
        });
    }

    /** Draws the screen into /tmp/<name>.png. */
    static void png(Activity activity, String name) throws Exception {
        // pictures load on the image library's own threads: give them real time
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        png(activity.getWindow().getDecorView(), name);
    }

    static void png(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("/tmp/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
