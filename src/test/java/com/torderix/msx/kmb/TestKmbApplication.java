package com.torderix.msx.kmb;

import android.graphics.Bitmap;
import android.os.Process;
import android.provider.Settings;

import com.facebook.soloader.SoLoader;
import com.tencent.bugly.beta.Beta;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.modulemanager.BwtModuleManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The app under Robolectric. Robolectric creates the Application anew for every test but keeps
 * static state, so what one process start would see is reset first (the module list, the default
 * EventBus, the signed-in user). SoLoader finds no native library folder on the JVM, so it runs in its test mode; a
 * fresh stand-in server is up before the modules send their first requests.
 */
public class TestKmbApplication extends KmbApplication {
    @Override
    public void onCreate() {
        BwtModuleManager.getInstance().getModuleList().clear();
        try {
            for (Field field : new Field[]{EventBus.class.getDeclaredField("defaultInstance"),
                    UserManager.class.getDeclaredField("INSTANCE")}) {
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // the phone's language is Chinese, as this app's users' are (Robolectric's default is en-US)
        RuntimeEnvironment.setQualifiers("+zh-rCN");
        // a device has an ANDROID_ID; Robolectric's has none
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // the native graphics runtime must first load on the main thread, not a worker's
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).recycle();
        SoLoader.setInTestMode();
        // Bugly starts its upgrade module only in the process named as the app: it reads the name from
        // /proc/<pid>/cmdline, which Robolectric's process (pid 0) doesn't have, and then names it by its pid
        Beta.initProcessName = String.valueOf(Process.myPid());
        AppTestSupport.restartServer();
        super.onCreate();
    }
}
