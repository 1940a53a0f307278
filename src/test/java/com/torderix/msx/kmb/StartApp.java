package com.torderix.msx.kmb;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torderix.metro.lanuch.intro.IntroActivity;
import com.torderix.metro.tabindicator.business.MainTabActivity;
import com.torderix.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not a test: surefire's default includes skip this name):
 * {@code mvn -q test -Dtest=StartApp [-Droute=msx://m.torderix.com/<path>]}.
 * Launches the manifest's launcher as Android does, runs the app to MainTabActivity following the
 * activities it starts, prints the view tree and writes target/screens/<Activity>.png; given
 * -Droute it then opens that route as a deep link and does the same for that screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity top = run(launch, MainTabActivity.class);
        show(top);
        com.facebook.datasource.DataSource<?> ds = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchDecodedImage(com.facebook.imagepipeline.request.ImageRequest.fromUri(android.net.Uri.parse("res://" + app.getPackageName() + "/" + com.torderix.metro.R.mipmap.tab_ic_tab_home_sel)), null);
        for (int i = 0; i < 50 && !ds.isFinished(); i++) tick();
        System.out.println("DBG2 " + ds.isFinished() + " " + ds.hasFailed());
        if (ds.getFailureCause() != null) ds.getFailureCause().printStackTrace(System.out);
        String route = System.getProperty("route");
        if (route != null && !route.isEmpty()) {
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
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        print(root, "");
        File dir = new File("target/screens");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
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
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + (view instanceof com.facebook.drawee.view.SimpleDraweeView ? " DBG " + ((com.facebook.drawee.view.SimpleDraweeView) view).hasHierarchy() + ((com.facebook.drawee.view.SimpleDraweeView) view).getHierarchy().hasImage() + " " + ((com.facebook.drawee.view.SimpleDraweeView) view).getController() + " " + view.getWidth()+"x"+view.getHeight(): ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
