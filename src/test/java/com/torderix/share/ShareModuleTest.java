package com.torderix.share;

import com.torderix.modulemanager.BwtModule;
import com.torderix.modulemanager.BwtModuleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareModuleTest {

    /** Job 7: the share module is one of the config's modules and takes the app name from it at start. */
    @Test
    public void shareModuleStartsFromConfig() {
        boolean loaded = false;
        for (BwtModule module : BwtModuleManager.getInstance().getModuleList()) {
            loaded |= module instanceof ShareModule;
        }
        assertTrue(loaded);
        assertEquals(BwtModuleManager.getInstance().getConfig().get("appName"), ShareConstants.getAppName());
    }
}
