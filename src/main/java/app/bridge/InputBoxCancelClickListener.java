package app.bridge;

import android.app.Dialog;
import android.view.View;

import java.util.List;

/**
 * The input box's Cancel button: closes the box and replies "0" and the text it opened with.
 */
public class InputBoxCancelClickListener implements View.OnClickListener {
    public final CocosCommandHandler handler;
    public final Dialog dialog;
    public final JsBridgeFunction.PipelineCallback callback;
    public final List list;

    public InputBoxCancelClickListener(CocosCommandHandler handler, Dialog dialog,
                                       JsBridgeFunction.PipelineCallback callback, List list) {
        this.handler = handler;
        this.dialog = dialog;
        this.callback = callback;
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        // Closed first, so the box is gone before the reply runs.
        dialog.dismiss();
        // list.get(2) must hold the starting text as a String; a list shorter than three throws
        // here.
        callback.reply("0", (String) list.get(2));
    }
}
