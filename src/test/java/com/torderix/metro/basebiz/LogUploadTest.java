/*
 * A single test checks that the app uploads older log files when it goes to the background with
 * debug off and a user signed in. It writes a log file dated to an earlier day under files/log and
 * sends the only page to the background. It polls the test server's uploads for a non-empty key
 * starting with "log/". It then expects the local file to be gone.
 */
package com.torderix.metro.basebiz;

import android.app.Application;

import com.torderix.metro.base.PageNotFoundActivity;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.modulemanager.BwtModuleManager;
import com.torderix.msx.kmb.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;

import standin.server.State;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void goingToTheBackgroundOutsideDebugUploadsTheEarlierLogFiles() throws Exception {
        // The server thread writes this state, so the poll below reads it while holding the same
        // monitor.
        final State state = AppTestSupport.startServer().getState();
        // Debug is switched off because the test covers the upload outside debug.
        BwtModuleManager.getInstance().getConfig().put("debug", "false");
        BwtUserInfo user = new BwtUserInfo();
        user.setUserId("10001");
        user.setMobile("13800000001");
        // A token, login status and a stored user with id and mobile are set up before the
        // background step.
        UserManager.getInstance(app).setTokenAndLoginStatus("standin-token-10001", true);
        UserManager.getInstance(app).updateOrSaveUserInfo(user);
        File earlier = new File(app.getFilesDir(), "log/20200101.0.log");
        // FileWriter does not create missing directories, so "log" is made first.
        earlier.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(earlier)) {
            out.write("an earlier day's log\n");
        }

        // the app's only page goes to the background
        Robolectric.buildActivity(PageNotFoundActivity.class).setup().pause().stop();
        // Passes on any upload under "log/" with content. A zero-length body does not count.
        AppTestSupport.waitFor("the log upload", 5000, () -> {
            synchronized (state) {
                for (Map.Entry<String, byte[]> e : state.uploads.entrySet()) {
                    if (e.getKey().startsWith("log/") && e.getValue().length > 0) {
                        return true;
                    }
                }
                return false;
            }
        });
        // After the upload, the earlier day's file is deleted locally.
        assertFalse(earlier.exists());
    }
}
