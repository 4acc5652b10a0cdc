/*
 * Fixes the code the inherited onClick replies; handler and callback pass through unchanged.
 */
package app.bridge;

/**
 * The alert's negative button: replies "0".
 */
public class AlertNegativeClickListener extends AlertButtonClickListener {
    public AlertNegativeClickListener(CocosCommandHandler handler, JsBridgeFunction.PipelineCallback callback) {
        super(handler, callback, "0");
    }
}
