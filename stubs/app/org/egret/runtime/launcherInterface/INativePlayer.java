/*
 * Stand-in for the Egret engine's INativePlayer (see EgretNativeAndroid): only the handler type that
 * the app registers for the game's calls.
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
