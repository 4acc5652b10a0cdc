/*
 * Handles the "Test" bridge method by showing the joined arguments as a toast and replying with a
 * status string and the first two arguments concatenated. Its lifecycle hooks do nothing.
 */
package app.bridge;

import android.content.Intent;

import java.util.List;

import org.cocos2dx.javascript.CocosActivity;
import org.cocos2dx.javascript.CocosActivityUtils;

public class ToastFunction extends JsBridgeFunction {
    public ToastFunction(CocosActivity activity) {
        super(activity);
    }

    @Override
    public String invoke(String method, List<String> params, String joinedArgs, PipelineCallback callback) {
        switch (method) {
            case "Test":
                CocosActivityUtils.getInstance().showToast(joinedArgs);
                // Needs at least two arguments, otherwise params.get throws.
                callback.reply("00000", params.get(0) + params.get(1));
                return "";

            default:
                return null;
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {

    }
}
