// Stand-in for the Egret engine's EgretNativeAndroid (org.egret.egretnativeandroid): the members
// MainActivity calls. It loads no game: it keeps the external interfaces by name, lets the game side
// call one (callFromGame), and records and logs what the shell sends to the game.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EgretNativeAndroid {
    private static final String TAG = "EgretNativeAndroid";

    private static EgretNativeAndroid last;

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public int loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
    }

    public final Config config = new Config();

    private final Context context;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new LinkedHashMap<>();
    private final List<String[]> callsToGame = new ArrayList<>();
    private FrameLayout rootLayout;
    private String url;
    private int pauseCount;
    private int resumeCount;
    private boolean exited;

    public EgretNativeAndroid(Context context) {
        this.context = context;
        last = this;
    }

    /** The engine made most recently (MainActivity keeps its own in a private field). */
    public static EgretNativeAndroid last() {
        return last;
    }

    public boolean checkGlEsVersion() {
        // Always true in this stub, unlike Egret's engine, which returns false when the device
        // does not support OpenGL ES 2.0.
        return true;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface iface) {
        interfaces.put(name, iface);
    }

    /** Loads nothing; keeps the url. */
    public boolean initialize(String url) {
        this.url = url;
        Log.d(TAG, "initialize " + url);
        // Always true here, even for a null or unreachable url, unlike Egret's engine, which
        // returns false when initialization fails.
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        if (rootLayout == null) {
            rootLayout = new FrameLayout(context);
        }
        return rootLayout;
    }

    public void pause() {
        pauseCount++;
    }

    public void resume() {
        resumeCount++;
    }

    public void exitGame() {
        exited = true;
        Log.d(TAG, "exitGame");
    }

    /** Shell to game: recorded as {name, message}. */
    public void callExternalInterface(String name, String message) {
        Log.d(TAG, "to game " + name + ": " + message);
        callsToGame.add(new String[]{name, message});
    }

    // ---- the game side ----

    /** The game calls the interface registered under name; false when none is. */
    public boolean callFromGame(String name, String message) {
        INativePlayer.INativeInterface iface = interfaces.get(name);
        if (iface == null) {
            Log.w(TAG, "no external interface " + name);
            return false;
        }
        iface.callback(message);
        return true;
    }

    public Set<String> getInterfaceNames() {
        return interfaces.keySet();
    }

    /** What callExternalInterface sent, in order, each {name, message}. */
    public List<String[]> getCallsToGame() {
        return callsToGame;
    }

    public String getUrl() {
        return url;
    }

    public int getPauseCount() {
        return pauseCount;
    }

    public int getResumeCount() {
        return resumeCount;
    }

    public boolean isExited() {
        return exited;
    }
}
