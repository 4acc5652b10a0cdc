/*
 * Supplies "1" to the parent, whose onClick sends it as the only reply value.
 */
package app.bridge;

/**
 * The alert's positive button: replies "1".
 */
public class AlertPositiveClickListener extends AlertButtonClickListener {
    public AlertPositiveClickListener(CocosCommandHandler handler, JsBridgeFunction.PipelineCallback callback) {
        super(handler, callback, "1");
    }
}
