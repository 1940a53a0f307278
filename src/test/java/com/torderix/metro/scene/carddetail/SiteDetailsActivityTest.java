/*
 * Opens the site details screen through the router for site KM03 after a GPS fix, waits for its
 * web fragment, and checks the JSON handed to that fragment. The JSON is read as plain text, so
 * the checks depend on its exact formatting. Posting the site event then shows a map chooser
 * dialog. The first entry is tapped to check the route coordinates in the started intent's data
 * URI. A package is then installed on the shadow package manager, and a second chooser is expected
 * to start an intent addressed to that package.
 */
package com.torderix.metro.scene.carddetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;

import com.torderix.metro.base.webview.BwtWebFragment;
import com.torderix.metro.scene.SceneTestSupport;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.msx.kmb.AppTestSupport;
import com.torderix.router.Router;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Site details (route virtual/sitedetails, extra siteNo): after the first location fix the site's JSON goes to
 * the web page, and the page's "BWTSITEACTITVITY" event offers navigation from here to the site.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SiteDetailsActivityTest {

    @Before
    public void setUp() {
        // This default point is the origin the route URL must carry later on.
        SceneTestSupport.locate(true);
    }

    @Test
    public void siteJsonToTheWebPageAndNavigationToTheSite() throws Exception {
        // The main tab only serves as the activity to navigate from; navigating from it queues the
        // intent on its own shadow, which is where the next lines read it.
        Activity main = SceneTestSupport.startMain();
        Router.getInstance().buildWithUrl("msx://m.torderix.com/virtual/sitedetails").withString("siteNo", "KM03").navigation(main);
        SiteDetailsActivity page = Robolectric.buildActivity(SiteDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Polls for up to 10 s; web returns null until the page has added its web fragment.
        AppTestSupport.waitFor("web page", 10000, () -> web(page) != null);
        String json = web(page).getArguments().getString("web_json");
        // These are substring checks on raw text, so "\"lat\":25.0376" only matches when there is
        // no space after the colon.
        assertTrue(json, json.contains("\"introduce\":\"地铁3号线站点") && json.contains("\"lat\":25.0376"));
        // the device is 673 m from 南屏街
        assertTrue(json, json.contains("\"distance\":\"672.8"));
        // Also writes the rendered page to a file for manual inspection.
        SceneTestSupport.png(page, "/tmp/scene-site-details.png");

        // The page listens on the default EventBus; the event's second argument is left empty.
        EventBus.getDefault().post(new CommBizEvent("BWTSITEACTITVITY", ""));
        // This is the most recently created dialog; if the event showed none, the next line fails
        // with a null pointer.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The entry is found by its resource name at run time; an unknown name gives id 0, no view
        // and a null pointer on click.
        dialog.getWindow().findViewById(page.getResources().getIdentifier("tv_tengxun", "id", page.getPackageName())).performClick();
        // Read from the page's own shadow, because the dialog starts the activity from the page.
        Intent route = shadowOf(page).getNextStartedActivity();
        String url = route.getData().toString();
        // from the device to the site, latitude first
        assertTrue(url, url.contains("fromcoord=25.0406,102.7183") && url.contains("tocoord=25.03"));

        // with Baidu Maps installed, its entry opens the app rather than offering a download
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        // Only the package name is set, which is enough for the shadow package manager to report
        // the package as installed.
        shadowOf(page.getPackageManager()).installPackage(baidu);
        // A second post builds a fresh dialog, so the lookup below reaches the new one and not the
        // first.
        EventBus.getDefault().post(new CommBizEvent("BWTSITEACTITVITY", ""));
        ShadowDialog.getLatestDialog().getWindow().findViewById(page.getResources().getIdentifier("tv_baidu", "id", page.getPackageName())).performClick();
        Intent app = shadowOf(page).getNextStartedActivity();
        assertNotNull("no app opened", app);
        // The check is on the intent's explicit package, not on its component.
        assertEquals("com.baidu.BaiduMap", app.getPackage());
    }

    /**
     * Linear scan of the support fragments that returns the first BwtWebFragment, or null; this is
     * the polling condition above.
     */
    private static Fragment web(SiteDetailsActivity page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof BwtWebFragment) {
                return f;
            }
        }
        return null;
    }
}
