/*
 * Drives the app's router with three URLs and checks, through Robolectric's shadow of the
 * application, which activity each navigation starts. A known path opens its page whatever the
 * host, while an unknown path and a path bound to a tab's fragment both fall back to the not-found
 * page.
 */
package com.torderix.router;

import android.app.Application;

import com.torderix.metro.base.PageNotFoundActivity;
import com.torderix.metro.lanuch.intro.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void routesMatchOnThePathAndUnknownOnesOpenThe404Page() {
        // any host the code uses
        Router.getInstance().buildWithUrl("msx://m.router.example/lanuch/intro").navigation(app);
        // getNextStartedActivity takes the recorded intent off the queue, so each later assertion
        // reads only the start made by its own navigation.
        assertEquals(IntroActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Router.getInstance().buildWithUrl("msx://m.torderix.com/no/such/page").navigation(app);
        assertEquals(PageNotFoundActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // a tab's fragment is no page to open
        Router.getInstance().buildWithUrl("msx://m.torderix.com/live/index").navigation(app);
        assertEquals(PageNotFoundActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
