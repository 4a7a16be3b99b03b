/*
 * Base for end-to-end tests: each test starts MainActivity through Robolectric and drives the game
 * side through the EgretNativeAndroid instance it uses. Subclasses invoke the shell's interfaces
 * with game and read replies with toGame. await pumps the main looper while background requests
 * finish, and open follows each screen change by building the next started activity from its
 * intent. The PublisherServer is started once on ApiUrls.HOST's port and is static. Settings
 * changed on it in one test therefore persist until something resets them.
 */
package com.mivadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lp.lpsdk.activity.init.LPInitStatusActivity;
import com.lp.lpsdk.http.ApiUrls;
import com.lp.server.PublisherServer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the program as the game drives it: MainActivity on the engine stand-in, the server stand-in
 * at ApiUrls.HOST, and each screen that the code starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FlowTest {
    /**
     * Static, so one server serves every test method; tests that stop it start a new one on the
     * same port.
     */
    protected static PublisherServer server;
    protected ActivityController<MainActivity> mainController;
    protected MainActivity main;
    protected EgretNativeAndroid engine;

    @Before
    public void startGame() {
        // Only the first test starts the server; later tests reuse it.
        if (server == null) {
            server = PublisherServer.start(URI.create(ApiUrls.HOST).getPort());
        }
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        engine = EgretNativeAndroid.last();
    }

    /** The game calls one of the shell's external interfaces. */
    protected void game(String name, String message) {
        // Fails the test unless the engine reports the call as handled.
        assertEquals(true, engine.callFromGame(name, message));
    }

    /** What the shell sent to the game's function name, in order. */
    protected List<String> toGame(String name) {
        List<String> messages = new ArrayList<>();
        for (String[] call : engine.getCallsToGame()) {
            // Each recorded call is a pair of function name and message, and only the message is
            // kept.
            if (call[0].equals(name)) {
                messages.add(call[1]);
            }
        }
        return messages;
    }

    /** Runs the main looper until the condition holds (background requests post there). */
    protected static void await(Callable<Boolean> condition) {
        // The 15-second deadline bounds a wait on a request that never answers. idle runs work
        // already posted to the main thread, and the short sleep gives background threads time to
        // post their results.
        long deadline = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // A condition that throws, or an interrupted sleep, fails the test as an assertion.
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** The next activity that the code started, or null. */
    protected static Intent nextStarted() {
        // Each call consumes one entry from the application's queue of started activities, so
        // calling it twice moves past the next screen.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the screen that the code started next; it must be of the given class. */
    protected static <T extends Activity> T open(Class<T> type) {
        Intent intent = nextStarted();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume, so its views exist when this
        // returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Game "init" through to its callback. */
    protected void init() {
        // The message names the game callback; the test waits until that callback has received
        // something.
        game("init", "onInit");
        open(LPInitStatusActivity.class);
        await(() -> !toGame("onInit").isEmpty());
    }

    protected static View view(Activity activity, String name) {
        // Ids are looked up by name, so a missing view fails with that name as the assertion
        // message.
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        View view = activity.findViewById(id);
        assertNotNull(name, view);
        return view;
    }

    protected static void click(Activity activity, String name) {
        view(activity, name).performClick();
    }

    protected static void type(Activity activity, String name, String text) {
        ((TextView) view(activity, name)).setText(text);
    }
}
