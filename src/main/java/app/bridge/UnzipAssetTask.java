/*
 * Extracts an already opened zip stream into the folder args[1] and reports the outcome on the
 * callback as "1" or "0".
 */
package app.bridge;

import common.lib.base.tools.CommonTools;

import java.io.InputStream;
import java.util.List;

/**
 * Unzips an asset's stream into args[1]; replies "1" on success, "0" on failure.
 */
public class UnzipAssetTask implements Runnable {
    public final CocosCommandHandler handler;
    public final InputStream in;
    public final List<String> args;
    public final JsBridgeFunction.PipelineCallback callback;

    public UnzipAssetTask(CocosCommandHandler handler, InputStream in, List<String> args,
                          JsBridgeFunction.PipelineCallback callback) {
        this.handler = handler;
        this.in = in;
        this.args = args;
        this.callback = callback;
    }

    @Override
    public void run() {
        // args[0] is not read here; unzipStream closes in whether it succeeds or fails, so the
        // stream must not be reused after run.
        callback.reply(CommonTools.unzipStream(in, args.get(1)) ? "1" : "0");
    }
}
