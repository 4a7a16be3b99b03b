// Stand-in for the Egret native runtime's INativePlayer (org.egret.runtime.launcherInterface):
// only the nested INativeInterface that MainActivity registers with EgretNativeAndroid.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    /**
     * An external interface the game calls by name; message is what the game sends.
     */
    interface INativeInterface {
        void callback(String message);
    }
}
