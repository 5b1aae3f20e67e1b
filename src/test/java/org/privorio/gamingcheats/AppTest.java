/*
 * Shared setup for the app's Robolectric tests. Each test gets a fresh cheat service on a free
 * loopback port, with the app pointed at it through the "gamingcheats.service" system property.
 * Each test also gets a reset database manager, an empty SearchFragment.results and a fully
 * started MainActivity. The helpers type into and submit the floating search view, and poll the
 * main looper until background work makes a condition true. stop tears everything down in reverse
 * order.
 */
package org.privorio.gamingcheats;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.privorio.gamingcheats.database.DatabaseManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import cheats.CheatService;

/** Starts MainActivity as the host does, with the service stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
    protected HttpServer service;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void start() throws Exception
    {
        // Port 0 lets the system pick any free port, so tests do not clash over a fixed one.
        service = CheatService.start(0);
        useService(service);
        // the database manager keeps the first context it is given: each test gets its own
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The results are static and would otherwise carry over from an earlier test.
        SearchFragment.results.clear();

        // setup() runs the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void stop()
    {
        // Destroying the activity closes the database before the service and the property are
        // dropped.
        controller.pause().stop().destroy();
        service.stop(0);
        System.clearProperty("gamingcheats.service");
    }

    protected static void useService(HttpServer server)
    {
        System.setProperty("gamingcheats.service",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/service-v2.php");
    }

    protected static void idle()
    {
        // Advances the main looper's clock by 100 ms and runs the tasks that fall due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    protected void type(String text)
    {
        ((FloatingSearchView) activity.findViewById(R.id.floating_search_view)).setSearchFocused(true);
        ((TextView) activity.findViewById(R.id.search_bar_text)).setText(text);
    }

    protected void submit(String text)
    {
        type(text);
        // An ENTER key-up in the search text is what the tests use to submit a search.
        activity.findViewById(R.id.search_bar_text).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    protected void waitForToast(int text)
    {
        // Only the latest toast is compared, so an earlier toast with the same text also satisfies
        // the condition.
        waitFor(() -> activity.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs the main looper until the condition holds, as background work finishes. */
    protected static void waitFor(BooleanSupplier condition)
    {
        // The loop runs at most 500 rounds of 100 ms looper time plus a 10 ms real sleep, about 5
        // s of real waiting, so background threads can finish.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
        {
            idle();
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                throw new AssertionError(e);
            }
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }
}
