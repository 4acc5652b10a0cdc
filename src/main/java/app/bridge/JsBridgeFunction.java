/*
 * Parses a pipe-delimited call string from the JavaScript side into a method name, an argument
 * list and an optional callback name, then hands them to a subclass's invoke. Subclasses also
 * receive activity lifecycle events through the abstract hooks. Replies go back through
 * PipelineCallback, which asks the shared CocosActivity to run a named JavaScript function on the
 * GL thread.
 */
package app.bridge;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.cocos2dx.javascript.CocosActivity;

public abstract class JsBridgeFunction implements Function {

    /**
     * Used by PipelineCallback.reply to reach the JavaScript side; set by the constructor.
     */
    public CocosActivity activity = null;

    public JsBridgeFunction(CocosActivity activity) {
        this.activity = activity;
    }

    public abstract String invoke(String method, List<String> args, String joinedArgs, PipelineCallback callback);

    public abstract void onResume();

    public void onNewIntent(Intent intent) {}

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onDestroy();

    @Override
    public Object apply(Object jsData) {
        // Input format: "method|arg1|arg2|...|:callbackName"
        String callText = (String) jsData;
        String method = "";
        List<String> params = new ArrayList<>();
        String joinedArgs = "";
        String callbackName = null;

        // Example: "Test|ab|cd|:cb" gives method "Test", params [ab, cd], joinedArgs "abcd" and
        // callback name "cb". Anything after the ":" part is ignored. With no ":" part the
        // callback name stays null, so every reply is dropped.
        String[] parts = callText.split("\\|");
        for (int i = 0; i < parts.length; i++) {
            if (i == 0) {
                method = parts[i];
            } else {
                if (parts[i].startsWith(":")) {
                    callbackName = parts[i].substring(1);
                    break;
                }
                params.add(parts[i]);
                if (joinedArgs.length() == 0) {
                    joinedArgs = parts[i];
                } else {
                    // Arguments are concatenated with no separator between them.
                    joinedArgs = joinedArgs + parts[i];
                }
            }
        }

        return this.invoke(method, params, joinedArgs, new PipelineCallback(callbackName));
    }

    public class PipelineCallback {
        public String callbackName = null;

        public PipelineCallback(String callbackName) {
            this.callbackName = callbackName;
        }

        public void reply(String... replies) {
            if (this.callbackName != null) {
                // The reply array holds "JSPipeline", then the callback name, then the replies in
                // order.
                String[] params = new String[replies.length + 2];

                params[0] = "JSPipeline";
                params[1] = this.callbackName;

                for (int i = 0; i < replies.length; ++i) {
                    params[i + 2] = replies[i];
                }

                activity.callJSFunctionOnGLThread(params);
            }
        }
    }
}
