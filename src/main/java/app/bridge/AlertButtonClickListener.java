/*
 * Answers a dialog button press by replying one fixed code on the bridge callback; the subclasses
 * fix that code per button.
 */
package app.bridge;

import android.content.DialogInterface;

/**
 * An alert button: replies its button's code on the callback.
 */
public class AlertButtonClickListener implements DialogInterface.OnClickListener {
    public final CocosCommandHandler handler;
    public final JsBridgeFunction.PipelineCallback callback;
    public final String code;

    public AlertButtonClickListener(CocosCommandHandler handler, JsBridgeFunction.PipelineCallback callback, String code) {
        this.handler = handler;
        this.callback = callback;
        this.code = code;
    }

    /**
     * The button index which is not read, so the reply depends only on code.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.reply(code);
    }
}
