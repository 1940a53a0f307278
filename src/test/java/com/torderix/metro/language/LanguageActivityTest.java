/*
 * Robolectric tests for the language picker. The first reaches it by routing the settings page's
 * module, checks which row is marked, then taps a language and asserts the saved locale, the
 * LanguageChangeEvent on EventBus and the task-clearing start of MainTabActivity. The second picks
 * English and scans the relaunched main screen's text views for English strings. The test instance
 * subscribes to EventBus only around the tap and collects locales into mChanges.
 */
package com.torderix.metro.language;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torderix.R;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.util.RouterUtil;
import com.torderix.metro.sharedata.event.LanguageChangeEvent;
import com.torderix.metro.tabindicator.business.MainTabActivity;
import com.torderix.metro.wallet.WalletTestSupport;
import com.torderix.msx.kmb.AppTestSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics and a fixed 360x640dp xhdpi screen give the RecyclerView a real size, so its
 * rows are laid out and getChildAt can reach them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LanguageActivityTest {

    /**
     * Locale tags from each LanguageChangeEvent received while this instance is registered, in
     * arrival order.
     */
    private final List<String> mChanges = new ArrayList<>();

    /**
     * With no thread mode given, EventBus calls this on the posting thread, so the list is filled
     * before performClick returns.
     */
    @Subscribe
    public void onEvent(LanguageChangeEvent event) {
        mChanges.add(event.locale);
    }

    /** Job 4: the settings row opens the languages; a choice is saved, applied and the home page relaunched. */
    @Test
    public void choosingALanguageSavesAppliesAndRelaunchesHome() throws Exception {
        // The settings page's modules are loaded here and then polled for up to 5000 ms until the
        // looked-up module has a module code, because routing it needs the filled module.
        final Application app = RuntimeEnvironment.getApplication();
        CommBizManager.getInstance().getModuleInfoByPageName(app, "BWTSettingPage", 0L);
        AppTestSupport.waitFor("setting modules", 5000,
                () -> CommBizManager.getInstance().getModuleByModuleCode(app, "BWTSettingPage", "30000000621").getModule_code() != null);
        // Routing the module starts LanguageActivity; the page is then built from the intent that
        // WalletTestSupport.started returns for that class, so it gets the routed extras.
        RouterUtil.navigateByModuleInfo(app, CommBizManager.getInstance().getModuleByModuleCode(app, "BWTSettingPage", "30000000621"));
        LanguageActivity page = Robolectric.buildActivity(LanguageActivity.class, WalletTestSupport.started(LanguageActivity.class)).setup().get();
        RecyclerView rows = page.findViewById(R.id.rv_language);
        // nothing saved yet: the device's language (zh-CN here) is the checked one
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.language_iv_choose).getVisibility());
        // Only the first row carries the mark; the second row's mark is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, rows.getChildAt(1).findViewById(R.id.language_iv_choose).getVisibility());
        WalletTestSupport.shot(page, "language");

        // Registering just before the tap and unregistering right after makes mChanges hold only
        // what the click posts.
        EventBus.getDefault().register(this);
        // Confirms that row 0 is the Simplified Chinese entry, so the locale expected after the
        // click matches the row tapped.
        assertEquals("简体中文", WalletTestSupport.text(rows.getChildAt(0), "简体中文").getText().toString());
        rows.getChildAt(0).performClick();
        EventBus.getDefault().unregister(this);
        // Tapping the language that is already checked still posts exactly one event; "[zh-CN]" is
        // List.toString of that single tag.
        assertEquals("[zh-CN]", mChanges.toString());
        assertEquals("zh-CN", LocaleUtil.getUserLocale(app));
        Intent home = WalletTestSupport.started(MainTabActivity.class);
        // The mask keeps only NEW_TASK and CLEAR_TASK, so other flags on the intent can't fail the
        // check, and both of them must be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                home.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // pages made from now on carry the chosen locale
        LanguageActivity next = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        // This activity is built with no intent, yet its configuration reports language "zh",
        // which comes from the saved "zh-CN" tag.
        assertEquals("zh", next.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(View.VISIBLE, ((RecyclerView) next.findViewById(R.id.rv_language)).getChildAt(0)
                .findViewById(R.id.language_iv_choose).getVisibility());
    }

    /** English: the relaunched main screen shows its texts and tab titles in English. */
    @Test
    public void englishRelaunchesTheMainScreenInEnglish() throws Exception {
        // Opens the picker by its route URI; open returns a controller, and get() gives the
        // activity.
        LanguageActivity page = WalletTestSupport.open("msx://m.torderix.com/language/index", LanguageActivity.class).get();
        ((RecyclerView) page.findViewById(R.id.rv_language)).getChildAt(1).performClick();
        // Row 1 is English, and the tag it saves is "en-US".
        assertEquals("en-US", LocaleUtil.getUserLocale(page));
        // Runs the queued main-thread work from the click, so the start of MainTabActivity is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, WalletTestSupport.started(MainTabActivity.class)).setup().get();
        List<String> shown = new ArrayList<>();
        // The tab pages fill in asynchronously, so the whole tree is rescanned, with the list
        // cleared each time, until the signed-out prompt shows or 5000 ms pass.
        AppTestSupport.waitFor("the tab pages", 5000, () -> {
            shown.clear();
            texts(main.getWindow().getDecorView(), shown);
            return shown.contains("Sign in/Sign up");
        });
        // Passing the list as the message shows every text found if any tab title is missing.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Discover", "City life", "Home", "Life", "Me")));
    }

    /**
     * Walks the tree depth-first and appends each TextView's text in child order; a TextView's own
     * children are not visited, and other leaf views add nothing.
     */
    private static void texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
