/*
 * Handles the OK press of an input dialog: it closes the dialog, then replies "1" followed by the
 * EditText's current text as a second value.
 */
package app.bridge;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

/**
 * The input box's OK button: closes the box and replies "1" and the entered text.
 */
public class InputBoxOkClickListener implements View.OnClickListener {
    public final CocosCommandHandler handler;
    public final EditText inputContent;
    public final JsBridgeFunction.PipelineCallback callback;
    public final Dialog dialog;

    public InputBoxOkClickListener(CocosCommandHandler handler, EditText inputContent,
                                   JsBridgeFunction.PipelineCallback callback, Dialog dialog) {
        this.handler = handler;
        this.inputContent = inputContent;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the reply is sent; reading the text afterwards still
        // works, as dismissing does not clear the EditText.
        dialog.dismiss();
        callback.reply("1", inputContent.getText().toString());
    }
}
