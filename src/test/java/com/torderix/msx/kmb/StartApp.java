package com.torderix.msx.kmb;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.igexin.sdk.message.GTTransmitMessage;
import com.torderix.metro.lanuch.intro.IntroActivity;
import com.torderix.metro.push.BwtIntentService;
import com.torderix.metro.scene.SceneTestSupport;
import com.torderix.metro.tabindicator.business.MainTabActivity;
import com.torderix.metro.usermanager.UserTestSupport;
import com.torderix.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not a test: surefire's default includes skip this name):
 * {@code mvn -q test -Dtest=StartApp [-Dlocation=<lat>,<lng>] [-Dsignin=<phone>:<password>] [-Droute=msx://m.torderix.com/<path>]}.
 * Launches the manifest's launcher as Android does (the person allows the permissions the app asks for; the
 * device is at -Dlocation, else it has no fix),
 * runs the app to MainTabActivity following the
 * activities it starts, prints the view tree and writes target/screens/<Activity>.png (and
 * MainTabActivity-<n>.png for the other tabs); given -Dsignin it signs in on the sign-in screen (the
 * code sent by SMS is read from the server's log) and shows the main tab again; given
 * -Dpush='<payload json>' it then delivers that push as the push host would and opens the notification
 * it posts; given -Droute it opens that route through the app's router and does the same for that screen
 * (several routes, separated by spaces, open one after another).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        String at = System.getProperty("location");
        if (at != null && !at.isEmpty()) {
            // the device's GPS fix
            SceneTestSupport.locate(Double.parseDouble(at.split(",")[0]), Double.parseDouble(at.split(",")[1]), true);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity top = run(launch, MainTabActivity.class);
        show(top);
        Intent opened = shadowOf(app).getNextStartedActivity();
        if (opened != null) {
            // what the main tab opened on its own (its popup ad)
            show(run(opened, null));
        }
        String signin = System.getProperty("signin");
        if (signin != null && !signin.isEmpty()) {
            UserTestSupport.signUp(app, signin.split(":")[0], signin.split(":")[1]);
            System.out.println("signed in as " + signin.split(":")[0]);
            show(top);
        }
        // each other tab, as a person taps it (all tabs are in the tree printed above)
        ViewPager tabs = (ViewPager) top.findViewById(com.torderix.metro.R.id.vp_main);
        for (int i = 1; i < tabs.getAdapter().getCount(); i++) {
            tabs.setCurrentItem(i);
            for (int t = 0; t < 20; t++) {
                tick();
            }
            draw(top, "MainTabActivity-" + i);
        }
        tabs.setCurrentItem(0);
        String push = System.getProperty("push");
        if (push != null && !push.isEmpty()) {
            // delivered as the push host delivers a pass-through message; then the user taps the notification
            Robolectric.setupService(BwtIntentService.class).onReceiveMessageData(app,
                    new GTTransmitMessage("start", "start", push.getBytes(StandardCharsets.UTF_8)));
            tick();
            for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                Intent open = shadowOf(n.contentIntent).getSavedIntent();
                System.out.println("notification \"" + n.extras.get(Notification.EXTRA_TITLE) + "\" \""
                        + n.extras.get(Notification.EXTRA_TEXT) + "\" opens " + open + " " + open.getExtras());
                show(run(open, null));
            }
        }
        String routes = System.getProperty("route");
        for (String route : routes == null || routes.trim().isEmpty() ? new String[0] : routes.trim().split("\\s+")) {
            // the app's router resolves it, as its in-app links and deep links do
            Router.getInstance().buildWithUrl(route).navigation(top);
            show(run(shadowOf(app).getNextStartedActivity(), null));
        }
    }

    /** Starts the intent's activity, then each activity it starts, until `until` (or nothing new) is on top. */
    private Activity run(Intent intent, Class<?> until) throws Exception {
        Activity top = null;
        while (intent != null) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("start " + cls.getName() + " " + intent);
            // Android reports the app's task with this activity on top (popup ads check their page is there)
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = task.topActivity = intent.getComponent();
            shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                    .setTasks(Collections.singletonList(task));
            top = Robolectric.buildActivity(cls, intent).setup().get();
            if (cls == until) {
                break;
            }
            intent = nextStarted(80);
            if (intent == null && top instanceof IntroActivity) {
                show(top);
                // a person taps its button
                top.findViewById(com.torderix.metro.R.id.intro_start_btn).performClick();
                intent = nextStarted(10);
            }
        }
        return top;
    }

    private Intent nextStarted(int ticks) throws Exception {
        for (int i = 0; i < ticks; i++) {
            tick();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
        }
        return null;
    }

    /** 100 ms of the app's clock, 20 ms of real time for the server's answers. */
    private void tick() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }

    private void show(Activity activity) throws Exception {
        // let its requests answer and its timers run
        for (int i = 0; i < 100; i++) {
            tick();
        }
        System.out.println("== " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "");
        draw(activity, activity.getClass().getSimpleName());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type >= Log.WARN) {
                System.out.println("log " + item.tag + ": " + item.msg + (item.throwable == null ? "" : " " + item.throwable));
            }
        }
        ShadowLog.clear();
    }

    private void draw(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // a first draw starts the images' fade-in, which a draw after it shows finished
        root.draw(new Canvas(bitmap));
        for (int i = 0; i < 5; i++) {
            tick();
        }
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens", name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + png.getAbsolutePath());
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        try {
            id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException e) {
            // an id made at run time has no name
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                : view instanceof WebView ? " url=" + shadowOf((WebView) view).getLastLoadedUrl()
                : view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null
                ? " items=" + ((RecyclerView) view).getAdapter().getItemCount() : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
