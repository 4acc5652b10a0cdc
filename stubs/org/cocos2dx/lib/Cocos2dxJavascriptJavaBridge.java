// Stand-in for the Cocos engine's JavaScript bridge: the engine is not rebuilt here, so the
// JavaScript that the app hands it is only logged (tag "CocosEngine").
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String js) {
        // Only logs, where Cocos would evaluate the script.
        Log.i("CocosEngine", js);
    }
}
