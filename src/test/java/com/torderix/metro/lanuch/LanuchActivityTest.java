/*
 * Robolectric tests of the launch activity. After its splash it starts either the intro or the
 * main tab screen, and a deep link can switch the backend domains. launch builds LanuchActivity,
 * advances the main looper two seconds, requires the activity to have finished and returns the
 * intent it started. The routing tests then build that page. collect walks a view tree, gathering
 * TextView texts and the last URL each WebView loaded.
 */
package com.torderix.metro.lanuch;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.torderix.metro.R;
import com.torderix.metro.bwtadui.TorderixAdManager;
import com.torderix.metro.lanuch.Util.DataUtil;
import com.torderix.metro.lanuch.Util.SpUtil;
import com.torderix.metro.lanuch.api.CityApi;
import com.torderix.metro.lanuch.intro.IntroActivity;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tabindicator.MainTabModule;
import com.torderix.metro.tabindicator.business.MainTabActivity;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.SPUtil;
import com.torderix.msx.kmb.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LanuchActivityTest {
    /**
     * The test application, used for preferences, resources, the launcher intent and the record of
     * started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherOpensMainTabWithTheFourKunmingTabs() throws Exception {
        // Clearing the first-install flag and storing the current version as having seen the intro
        // send the launch to MainTabActivity; the intro test sets neither.
        SharePreference.getInstance().setFirstInstallStatus(false);
        SpUtil.saveHasGoToIntro(app, CommonUtil.getVersion(app));

        // Uses the package's real launcher intent, so the manifest's launcher entry is the one
        // exercised.
        Intent next = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        // Runs posted main-thread work so the tab views and web pages exist before the tree is
        // walked.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> titles = new ArrayList<>();
        List<String> pages = new ArrayList<>();
        // The indicator's TextViews give the titles in order; any WebView URLs there would land in
        // pages, which the later exact check rules out.
        collect(main.findViewById(R.id.tab_indicator), titles, pages);
        assertEquals(Arrays.asList(app.getString(R.string.maintab_index_bottom), app.getString(R.string.maintab_news_bottom),
                app.getString(R.string.maintab_live_bottom), app.getString(R.string.maintab_mine_bottom)), titles);
        // the find and live tabs are web pages
        collect(main.findViewById(R.id.vp_main), new ArrayList<String>(), pages);
        // Pager texts go to a throwaway list, and exactly two WebViews must be found, in order:
        // the find page for "5301" and the city activity page.
        assertEquals(Arrays.asList(MainTabModule.getFindUrl("5301"), MainTabModule.getCityActivityUrl()), pages);
    }

    @Test
    public void firstInstallGoesThroughTheIntro() throws Exception {
        // The intro loads its cities from this server; the wait polls the cache for up to 5000 ms
        // until the list is there.
        AppTestSupport.startServer();
        Intent next = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());

        final IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, next).setup().get();
        AppTestSupport.waitFor("the opened cities", 5000, () -> DataUtil.getCachedCityList(intro) != null);
        intro.findViewById(R.id.intro_start_btn).performClick();

        // getNextStartedActivity returns the start made by the tap, because launch already
        // consumed the intro's start.
        assertEquals(MainTabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SharePreference.getInstance().getFirstInstallStatus());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void deepLinkSwitchesTheBackend() throws Exception {
        // A separate MockWebServer that should receive the requests once the domains are switched.
        MockWebServer other = new MockWebServer();
        other.start();
        String api = other.url("/api_v3/").toString();
        String ad = other.url("/ad/").toString();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("msx://&" + Uri.encode(api) + "," + Uri.encode(ad)));
        // The switch is asserted right after setup with no looper idling, so it must take effect
        // while the activity is created, started and resumed.
        Robolectric.buildActivity(LanuchActivity.class, link).setup();

        // Both bases are stored in the "bwtdomen" preferences under separate keys, and the ad
        // manager reports the ad base as its domain.
        assertEquals(api, SPUtil.getString(app, "bwtdomen", "msxdomen"));
        assertEquals(ad, SPUtil.getString(app, "bwtdomen", "addomen"));
        assertEquals(ad, TorderixAdManager.getInstance().getDomain());
        // Results and errors are ignored; only the outgoing request is checked.
        CityApi.getSupportCities().subscribe(r -> { }, e -> { });
        // Returns null if nothing arrives within 5 seconds, which the next assertion reports.
        RecordedRequest request = other.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("no request reached the new backend", request);
        // The path shows the API base's own path is kept in front of the endpoint's path.
        assertEquals("/api_v3/app/home/getSupportCityInfo", request.getPath());
        other.shutdown();
    }

    /** Starts the activity and lets its splash run until it starts the next page. */
    private Intent launch(Intent intent) {
        // idleFor moves the main looper's clock forward two seconds and runs the delayed tasks
        // that fall due, including the splash's start of the next page.
        Activity activity = Robolectric.buildActivity(LanuchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Depth-first: TextView text goes to texts and WebView URLs to urls; only other ViewGroups are
     * descended into.
     */
    private static void collect(View view, List<String> texts, List<String> urls) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof WebView) {
            urls.add(shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, urls);
            }
        }
    }
}
