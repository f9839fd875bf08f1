/*
 * Stand-in for the Egret engine (org.egret.egretnativeandroid), which this machine lacks. It runs no
 * game: initialize(url) keeps the URL and the root layout stays empty. It keeps the handlers that
 * setExternalInterface registers, so the game's side is played by calling one by name
 * (callGameInterface), and it logs and keeps each call the app makes into the game
 * (callExternalInterface), so a run can read what the game was told (toldGame). pause, resume and
 * exitGame only set its state.
 */
package org.egret.egretnativeandroid;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    /** The newest engine, so a run can reach the game the activity hosts. */
    public static EgretNativeAndroid last;

    public final Config config = new Config();
    public final List<String> toldGame = new ArrayList<>();
    public String gameUrl;
    /** "running", "paused" or "exited". */
    public String state = "running";
    private final Map<String, INativePlayer.INativeInterface> handlers = new HashMap<>();
    private final FrameLayout rootFrameLayout;

    public EgretNativeAndroid(Context context) {
        rootFrameLayout = new FrameLayout(context);
        last = this;
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        gameUrl = url;
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface handler) {
        handlers.put(name, handler);
    }

    public void callExternalInterface(String name, String message) {
        toldGame.add(name + " " + message);
        Log.i("EgretNativeAndroid", "game told: " + name + " " + message);
        System.out.println("game told: " + name + " " + message);
    }

    /** The game's side: calls the handler registered under name. */
    public void callGameInterface(String name, String message) {
        handlers.get(name).callback(message);
    }

    public void pause() {
        state = "paused";
    }

    public void resume() {
        state = "running";
    }

    public void exitGame() {
        state = "exited";
    }

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public String preloadPath;
    }
}
