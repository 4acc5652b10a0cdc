/*
 * Hosts the game and routes its native calls: onCreate publishes the application context and this
 * activity, then registers the command handler and the toast function in that order. callNative
 * offers each call string to the functions in turn, and the lifecycle callbacks are forwarded to
 * every registered function.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.bridge.CocosCommandHandler;
import app.bridge.JsBridgeFunction;
import app.bridge.ToastFunction;

import core.lib.base.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * The start: hosts the game and hands each of its native calls to the bridge functions.
 */
public class CocosActivity extends Activity {
    public final List<JsBridgeFunction> functions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.context = getApplicationContext();
        // callNative is static and finds the functions through this shared reference, so it works
        // only after onCreate has run.
        CocosActivityUtils.getInstance().activity = this;
        functions.add(new CocosCommandHandler(this));
        functions.add(new ToastFunction(this));
    }

    /**
     * Called by the game with "method|arg1|...|:callbackName"; the first answer that is not null is returned.
     */
    public static String callNative(String data) {
        for (JsBridgeFunction function : CocosActivityUtils.getInstance().activity.functions) {
            // Order matters: the command handler is asked before the toast function, and a
            // non-null answer stops the search; it must be a String or the cast throws.
            Object answer = function.apply(data);
            if (answer != null) return (String) answer;
        }
        return null;
    }

    /**
     * Runs params[0](params[1], ...) in the game, each argument as a JS string.
     */
    public void callJSFunctionOnGLThread(String[] params) {
        // Builds a call expression; for {"cb", "a", "b\"c"} it produces cb("a","b\"c"), with quote
        // adding the quotes and escapes.
        StringBuilder js = new StringBuilder(params[0]).append('(');
        for (int i = 1; i < params.length; i++) {
            if (i > 1) js.append(',');
            js.append(JSONObject.quote(params[i]));
        }
        Cocos2dxJavascriptJavaBridge.evalString(js.append(')').toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (JsBridgeFunction function : functions) function.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (JsBridgeFunction function : functions) function.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (JsBridgeFunction function : functions) function.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Functions are told before super.onDestroy runs, while the activity is still whole.
        for (JsBridgeFunction function : functions) function.onDestroy();
        super.onDestroy();
    }
}
