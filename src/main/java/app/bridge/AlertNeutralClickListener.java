/*
 * Passes "2" as the code, so the inherited onClick replies "2" on the callback.
 */
package app.bridge;

/**
 * The alert's neutral button: replies "2".
 */
public class AlertNeutralClickListener extends AlertButtonClickListener {
    public AlertNeutralClickListener(CocosCommandHandler handler, JsBridgeFunction.PipelineCallback callback) {
        super(handler, callback, "2");
    }
}
