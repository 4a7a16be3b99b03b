/*
 * Checks the main activity's wiring to the engine. After start, the engine's root layout is the
 * first child of the content view, exactly the nine listed interfaces are registered, and the
 * engine has resumed once. A pause-resume pair then reaches it once each, and the back key exits
 * it.
 */
package com.mivadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

public class MainActivityTest extends FlowTest {

    @Test
    public void startShowsTheEngineAndRegistersTheGameInterfaces() {
        ViewGroup content = main.findViewById(android.R.id.content);
        assertEquals(engine.getRootFrameLayout(), content.getChildAt(0));
        assertEquals(new HashSet<>(Arrays.asList("init", "login", "uplevel", "createRole",
                "tutorialCompletion", "saveServerInfo", "pay", "eventClick", "logout")), engine.getInterfaceNames());
        assertEquals(1, engine.getResumeCount());

        mainController.pause().resume();
        assertEquals(1, engine.getPauseCount());
        assertEquals(2, engine.getResumeCount());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(engine.isExited());
    }
}
