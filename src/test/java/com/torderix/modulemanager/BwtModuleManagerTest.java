/*
 * Checks the module list built at application start from the config asset. It covers the city id
 * read from that asset, the modules ordered by descending priority, and every module holding the
 * manager's own config map.
 */
package com.torderix.modulemanager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import com.torderix.metro.base.AppBaseModule;
import com.torderix.metro.sharedata.ShareDataModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BwtModuleManagerTest {

    @Test
    public void modulesFromConfigLoadByPriorityWithTheConfig() {
        // the application's onCreate ran initModules over assets/bwtconfig.json
        BwtModuleManager manager = BwtModuleManager.getInstance();
        List<BwtModule> modules = manager.getModuleList();
        assertEquals("5301", manager.getConfig().get("cityId"));
        assertTrue(modules.size() >= 2);
        // ShareDataModule (priority 7) comes before the first-listed AppBaseModule (5)
        assertTrue(modules.get(0) instanceof ShareDataModule);
        assertTrue(modules.get(1) instanceof AppBaseModule);
        // Each neighbouring pair must be non-increasing in priority; equal priorities are allowed.
        for (int i = 1; i < modules.size(); i++) {
            assertTrue(modules.get(i - 1).getPriority() >= modules.get(i).getPriority());
        }
        for (BwtModule module : modules) {
            // assertSame requires the very same map object, not an equal copy.
            assertSame(manager.getConfig(), module.mConfigMap);
        }
    }
}
