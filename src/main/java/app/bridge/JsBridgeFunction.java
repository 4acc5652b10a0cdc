package app.bridge;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.cocos2dx.javascript.CocosActivity;

public abstract class JsBridgeFunction implements Function {

    public CocosActivity activity = null;

    public JsBridgeFunction(CocosActivity activity) {
        this.activity = activity;
    }

    public abstract String invoke(String method, List<String> args, String argsExp, PipelineCallback callback);

    public abstract void onResume();

    public void onNewIntent(Intent intent) {}

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onDestroy();

    @Override
    public Object apply(Object jsData) {
        // Input format: "method|arg1|arg2|...|:callbackName"
        String groupOrder = (String) jsData;
        String method = "";
        List<String> params = new ArrayList<>();
        String kvParams = "";
        String callbackName = null;

        String[] parts = groupOrder.split("\\|");
        for (int i = 0; i < parts.length; i++) {
            if (i == 0) {
                method = parts[i];
            } else {
                if (parts[i].startsWith(":")) {
                    callbackName = parts[i].substring(1);
                    break;
                }
                params.add(parts[i]);
                if (kvParams.length() == 0) {
                    kvParams = parts[i];
                } else {
                    kvParams = kvParams + "" + parts[i];
                }
            }
        }

        return this.invoke(method, params, kvParams, new PipelineCallback(callbackName));
    }

    public class PipelineCallback {
        public String callbackName = null;

        public PipelineCallback(String callbackName) {
            this.callbackName = callbackName;
        }

        public void reply(String... replys) {
            if (this.callbackName != null) {
                String[] params = new String[replys.length + 2];

                params[0] = "JSPipeline";
                params[1] = this.callbackName;

                for (int i = 0; i < replys.length; ++i) {
                    params[i + 2] = replys[i];
                }

                activity.callJSFunctionOnGLThread(params);
            }
        }
    }
}
