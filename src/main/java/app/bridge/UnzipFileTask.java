/*
 * Extracts the zip file at path args[0] into folder args[1] and replies "1" or "0" by the outcome.
 */
package app.bridge;

import common.lib.base.tools.CommonTools;

import java.util.List;

/**
 * Unzips the file args[0] into args[1]; replies "1" on success, "0" on failure.
 */
public class UnzipFileTask implements Runnable {
    public final CocosCommandHandler handler;
    public final List<String> args;
    public final JsBridgeFunction.PipelineCallback callback;

    public UnzipFileTask(CocosCommandHandler handler, List<String> args, JsBridgeFunction.PipelineCallback callback) {
        this.handler = handler;
        this.args = args;
        this.callback = callback;
    }

    @Override
    public void run() {
        // A missing zip file counts as failure: unzipFile catches the open error and returns
        // false, so the reply is "0".
        callback.reply(CommonTools.unzipFile(args.get(0), args.get(1)) ? "1" : "0");
    }
}
