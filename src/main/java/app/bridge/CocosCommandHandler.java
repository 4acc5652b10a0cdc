/*
 * Carries out named commands from the script layer of a Cocos activity by calling native Android
 * features and returns their results to the caller. invoke picks the branch by command name and
 * reads positional string arguments. Some commands return their result as a string; others return
 * null or "1" at once and answer later through the supplied PipelineCallback. UI work is posted to
 * the activity's UI thread, and the dialog fields are shared between those posted runnables.
 * Commands that start another activity for a result store their callback in callbacks under a
 * random request code, and onActivityResult later uses that code to find the callback and deliver
 * the reply.
 */
package app.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.bridge.util.PathUtils;
import app.bridge.util.RandomUtils;
import app.bridge.util.SpUtils;
import app.bridge.util.StringUtils;

import com.eachbaby.dispatch.YouzunUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.idaddy.android.browser.WebViewActivity;
import com.sobot.chat.SobotApi;
import com.sobot.chat.api.model.Information;

import common.lib.base.tools.CommonTools;

import core.lib.base.AppConfig;
import core.lib.base.trace.event.TraceEvent;
import core.lib.base.utils.common.AppInfoUtils;
import core.lib.base.utils.common.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.CocosActivity;
import org.cocos2dx.javascript.CocosActivityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.nativeapi.model.UserModel;
import org.nativeapi.util.MiddleActivity;

public class CocosCommandHandler extends JsBridgeFunction {
    /**
     * Pending callbacks keyed by the request code passed to startActivityForResult or
     * MiddleActivity; onActivityResult looks entries up here by the result's request code.
     */
    public HashMap<Integer, JsBridgeFunction.PipelineCallback> callbacks = new HashMap<>();
    /**
     * Holds the one loading dialog currently shown, so hideActivityIndicator and a later
     * showActivityIndicator can dismiss it; it is only touched inside runnables posted to the UI
     * thread.
     */
    public ProgressDialog progressDialog = null;
    /**
     * Holds the latest dialog from showAlert so that cancelAlert, or the next showAlert, can
     * dismiss it; it is null until the first showAlert runs.
     */
    public AlertDialog alertDialog = null;

    public CocosCommandHandler(CocosActivity activity) {
        super(activity);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public String invoke(String command, final List<String> args, String joinedArgs, final PipelineCallback callback) {
        // Each case reads its arguments by position from args. A return value gives a synchronous
        // answer; falling through to the final return null means there is no direct result, and
        // any answer comes through callback.
        switch (command) {
            case "openYouzan":
                String url = args.get(0);
                String accessToken = args.get(1);
                Log.d("command", "url:" + url);
                // Passing null as userInfo makes saveUserModel keep the current user and only
                // replace its token.
                saveUserModel(accessToken, null);
                activity.runOnUiThread(() -> {
                    YouzunUtils.openUrl(activity, url, (code, msg) -> {
                        // A positive code from the opener counts as success and is reported as
                        // "200". Any other code is reported as "-1" with the opener's message.
                        if (code > 0) {
                            callback.reply("200", "");
                        } else {
                            callback.reply("-1", msg);
                        }
                    });
                });
                break;
            case "getDeviceInfo":
                JSONObject deviceInfo = new JSONObject();
                try {
                    TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                    String deviceId;
                    // Reading the telephony device id can throw SecurityException when the
                    // permission is missing; the branch treats that the same as an empty id.
                    try {
                        deviceId = tm.getDeviceId();
                    } catch (SecurityException e) {
                        deviceId = null;
                    }
                    if (StringUtils.isEmpty(deviceId)){
                        // Falls back to the secure Android ID whenever the telephony id is null or
                        // empty.
                        deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                    }
                    // The suffix is always appended, so an id of "abc" becomes "abc_" followed by
                    // whatever CommonTools.getIdSuffix returns.
                    deviceId = deviceId + "_" + CommonTools.getIdSuffix();
                    deviceInfo.put("deviceID", deviceId);
                    deviceInfo.put("model", android.os.Build.MODEL);
                    deviceInfo.put("displayWidth", getDeviceScreenWidth(activity));
                    deviceInfo.put("displayHeight", getDeviceScreenHeight(activity));
                    deviceInfo.put("system", "android " + Build.VERSION.RELEASE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Returns the JSON text even if a put failed, so the object can then hold only the
                // keys added before the failure.
                return deviceInfo.toString();
            case "getWritableFullPath":
                return PathUtils.getWritableFullPath(activity);
            case "showActivityIndicator":
                //显示loading
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        //定义加载进度框
                        if (progressDialog != null) progressDialog.dismiss();
                        // Any earlier indicator is dismissed first, so repeated calls leave one
                        // dialog on screen. The arguments give an empty title and message, an
                        // indeterminate spinner, and allow back-press cancelling.
                        progressDialog = ProgressDialog.show(activity, "", "", false, true);
                    }
                });
                break;
            case "hideActivityIndicator":
                //隐藏loading
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (progressDialog != null) progressDialog.dismiss();
                    }
                });
                break;
            case "showAlert":
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Dismisses any previous alert before building a new one, so only the most
                        // recent alert can be cancelled through alertDialog.
                        if (alertDialog != null) alertDialog.dismiss();
                        alertDialog = showMessageDialog(activity, args, callback);
                        // Marked not cancellable, so the dialog closes only through one of its
                        // buttons or through cancelAlert.
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }
                });
                break;
            case "cancelAlert":
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Nothing happens when no alert has been shown yet.
                        if (alertDialog == null) return;
                        alertDialog.dismiss();
                    }
                });
                break;
            case "toast":
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        String msg = (String) args.get(0);
                        CocosActivityUtils.getInstance().showToast(msg);
                    }
                });
                break;
            case "openURL":
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        String url = "";

                        // Returns without opening anything when there are no arguments or the URL
                        // is empty.
                        if (args.size() == 0) return;

                        url = (String) args.get(0);

                        if (!StringUtils.isNotEmpty(url)) return;

                        Uri uriUrl = Uri.parse(url);
                        //增加传递参数
                        if (args.size() > 2) {
                            String token = (String) args.get(1);
                            String userInfo = (String) args.get(2);
                            saveUserModel(token, userInfo);
                        }
                        //使用自定义webview打开
                        WebViewActivity.open(activity, url,
                                "", 3, 1);

                    }
                });
                break;
            case "showInputBox":
                // Expects title, message and initial input text at positions 0, 1 and 2; fewer
                // than three arguments throws on the UI thread.
                List list = args;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(cn.idaddy.android.ilisten.siwei.R.layout.inputbox_dialog, null);
                        Button negativeButton = view.findViewById(cn.idaddy.android.ilisten.siwei.R.id.btn_cancel);
                        Button positiveButton = view.findViewById(cn.idaddy.android.ilisten.siwei.R.id.btn_ok);

                        TextView titleText = view.findViewById(cn.idaddy.android.ilisten.siwei.R.id.title);
                        TextView messageText = view.findViewById(cn.idaddy.android.ilisten.siwei.R.id.message);
                        EditText inputContent = view.findViewById(cn.idaddy.android.ilisten.siwei.R.id.et_content);

                        titleText.setText((String) list.get(0));
                        messageText.setText((String) list.get(1));
                        inputContent.setText((String) list.get(2));

                        alertDialogBuilder.setView(view);

                        Dialog dialog = alertDialogBuilder.create();
                        dialog.setCancelable(false);
                        // The dialog is shown before the listeners are attached. Both listeners
                        // receive the dialog so that they can close it, and the callback so that
                        // they can reply.
                        dialog.show();

                        // The cancel listener receives the original argument list as well as the
                        // dialog and callback.
                        negativeButton.setOnClickListener(new InputBoxCancelClickListener(CocosCommandHandler.this, dialog, callback, list));

                        // The OK listener receives the EditText so that it can read what the user
                        // typed when OK is pressed.
                        positiveButton.setOnClickListener(new InputBoxOkClickListener(CocosCommandHandler.this, inputContent, callback, dialog));
                    }
                });
                break;
            case "vibrate":
                final Activity context = activity;
                try {
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    // The first argument is the duration in milliseconds, for example "200"
                    // vibrates for 200 ms; non-numeric text is caught and no vibration happens.
                    vibrator.vibrate(Long.parseLong(args.get(0)));
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
                break;
            case "checkAppUpdate":
                HashMap<String, String> updateParams = new HashMap<String, String>();
                updateParams.put("platform", args.get(0));
                updateParams.put("thisAppVersion", args.get(1));
                callback.reply("-1", "");
                //TODO:检测更新
                callback.reply("200","");
                break;
            case "feedback":
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Registers the callback under a random request code before the chat
                        // opens.
                        int num = RandomUtils.randomInt(1, 1000000);
                        callbacks.put(num, callback);
                        String tag = "0";
                        try {
                            // Falls back to tag "0" when no argument is supplied, because the
                            // caught exception leaves the default in place.
                            tag = args.get(0);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        Log.d("command", "num:" + num + ", tag:" + tag);
                        Information information = new Information();
                        information.setApp_key("YOUR_SOBOT_APP_KEY");
                        // The chat session is filled from the currently stored UserModel, so
                        // saveUserModel must have set a current user before this runs.
                        information.setUid(UserModel.current.memberId);
                        information.setUser_name(UserModel.current.nickName);
                        information.setUser_tels(UserModel.current.mobile);
                        information.setIsVip("" + UserModel.current.isVIP);
                        SobotApi.startSobotChat(activity, information);
                    }
                });
                break;
            case "promoteApp":
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Context context = activity;
                        PipelineCallback replyTo = callback;
                        try {
                            String pkg = (String) args.get(0);
                            String url = "market://details?id=" + pkg;
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            context.startActivity(i);
                            // Replies "1" once startActivity returns; if it throws, for example
                            // when no app can handle market links, the reply is "0".
                            replyTo.reply("1");
                        } catch (Exception e) {
                            e.printStackTrace();
                            replyTo.reply("0");
                        }
                    }
                });
                break;
            case "rateMe":
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        PipelineCallback replyTo = callback;
                        try {
                            // Same store intent as promoteApp, but it targets this app's own
                            // package name.
                            String url = "market://details?id=" + activity.getPackageName();
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            activity.startActivity(i);
                            replyTo.reply("1");
                        } catch (Exception e) {
                            e.printStackTrace();
                            replyTo.reply("0");
                        }
                    }
                });
                break;
            case "shareImage":
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Registers the callback under a random code, which is sent both as the
                        // request code and in the bundle, so the result returns through
                        // onActivityResult.
                        int num = RandomUtils.randomInt(1, 1000000);
                        callbacks.put(num, callback);
                        Bundle bundle = new Bundle();
                        bundle.putString("tag", "shareImage");

                        bundle.putInt("requestCode", num);
                        bundle.putString("pic", (String) args.get(0));
                        bundle.putString("channel", (String) args.get(1));
                        MiddleActivity.startForResult(activity, bundle, num);
                    }
                });
                // Returns "1" straight away; the outcome of the share arrives later through the
                // registered callback.
                return "1";
            case "shareURL":
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        int num = RandomUtils.randomInt(1, 1000000);
                        callbacks.put(num, callback);
                        Bundle bundle = new Bundle();
                        bundle.putString("tag", "shareURL");

                        bundle.putInt("requestCode", num);
                        // Expects exactly this order: picture, title, content, URL and channel at
                        // positions 0 to 4.
                        bundle.putString("pic", (String) args.get(0));
                        bundle.putString("title", (String) args.get(1));
                        bundle.putString("shareContent", (String) args.get(2));
                        bundle.putString("url", (String) args.get(3));
                        bundle.putString("channel", (String) args.get(4));
                        MiddleActivity.startForResult(activity, bundle, num);
                    }
                });
                return "1";
            case "makeQRPicture":
                // Synchronous: the reply is the image path, or an empty string if creation failed.
                return createQRImage(activity, args.get(0), args.get(1));
            case "getMetaValue":
                return CocosActivityUtils.getInstance().getMetaValue(args.get(0));

            case "unzipAsyn":
                String unzipFullPath = args.get(0);
                Context ctx = activity;
                File targetFile = new File(unzipFullPath);

                // An existing file on disk is unzipped directly. Any other path is treated as the
                // name of an asset inside the APK.
                if (targetFile.exists()) {
                    // Returns "1" at once; the background task reports the real outcome through
                    // callback.
                    new Thread(new UnzipFileTask(this, args, callback)).start();
                } else {
                    AssetManager assetManager = ctx.getAssets();
                    try {
                        String targetAsset = args.get(0);
                        if (targetAsset.startsWith("assets/")) {
                            // Strips the seven-character "assets/" prefix, because AssetManager
                            // paths are relative to the assets root; for example "assets/res.zip"
                            // becomes "res.zip".
                            targetAsset = targetAsset.substring(7);
                        }
                        InputStream in = assetManager.open(targetAsset);
                        if (in == null) {
                            callback.reply("0");
                        } else {
                            new Thread(new UnzipAssetTask(this, in, args, callback)).start();
                        }
                    } catch (IOException e) {
                        // A missing asset makes open throw IOException, which is reported as "0"
                        // through the callback rather than as the return value.
                        callback.reply("0");
                    }
                }
                return "1";
            // Synchronous version of unzipAsyn: the second argument is the destination, and the
            // work runs on the calling thread, so the caller blocks until extraction ends.
            case "unzip":
                unzipFullPath = args.get(0);
                ctx = activity;
                targetFile = new File(unzipFullPath);

                if (targetFile.exists()) {
                    // "0" means extraction failed; success falls through to the final "1".
                    boolean result = CommonTools.unzipFile(args.get(0), args.get(1));
                    if (!result) return "0";
                } else {
                    //Asset
                    AssetManager assetManager = ctx.getAssets();
                    try {
                        String targetAsset = args.get(0);
                        if (targetAsset.startsWith("assets/")) {
                            targetAsset = targetAsset.substring(7);
                        }
                        InputStream in = assetManager.open(targetAsset);
                        if (in == null) {
                            return "0";
                        } else {
                            boolean result = CommonTools.unzipStream(in, args.get(1));
                            if (!result) return "0";
                        }
                    } catch (IOException e) {
                        return "0";
                    }
                }
                return "1";

            case "installAPK":
                try {
                    // "1" only means the install task was posted to the UI thread; it does not
                    // mean the install succeeded.
                    activity.runOnUiThread(new InstallApkTask(this, args, activity));
                    return "1";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "0";
            case "isAppInstalled":
                ctx = activity;
                //获得packagemanager
                PackageManager packageManager = ctx.getPackageManager();
                //获取指定包的信息
                ApplicationInfo applicationInfo = null;
                try {
                    // GET_UNINSTALLED_PACKAGES also finds packages whose data is still kept after
                    // uninstall.
                    applicationInfo = packageManager.getApplicationInfo(args.get(0), PackageManager.GET_UNINSTALLED_PACKAGES);
                    return applicationInfo != null ? "1" : "0";
                } catch (PackageManager.NameNotFoundException e) {
                    //抛异常说明没有该包
                }
                // getApplicationInfo throws NameNotFoundException for unknown packages, so that
                // case reaches this line and returns "0".
                return "0";
            case "startAPP":
                try {
                    // As with installAPK, "1" only reports that the task was posted.
                    activity.runOnUiThread(new StartAppTask(this, activity, args));
                    return "1";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "0";
            case "removeDir":
                String _removeFileFullPath = args.get(0);
                File _removeFile = new File(_removeFileFullPath);
                // Returns "1" when the path did not exist at all, because deleteRecursively treats
                // that as success.
                boolean removeResult = deleteRecursively(_removeFile);

                return removeResult ? "1" : "0";

            case "getAppVersionCode":
                String version = "";
                // Turns the numeric version code into a string by appending an empty string.
                version += AppInfoUtils.getVersionCode() + "";
                return version;
            case "PatchShell":
                Log.i("PatchShell", "PatchShell---11");
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Log.i("PatchShell", "PatchShell---");
                        SpUtils.putString(activity, "Shell_type", "PatchShell");
                        // Stores the whole argument list as a JSON array, for example ["a","b"],
                        // next to the type key, so that preferences hold both the type and its
                        // files.
                        SpUtils.putString(activity, "Shell_file", new Gson().toJson(args));
                    }
                });
                break;
            case "ReplaceShell":
                Log.i("PatchShell", "PatchShell---11");
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Log.i("PatchShell", "PatchShell---");
                        SpUtils.putString(activity, "Shell_type", "ReplaceShell");
                        // Same storage as PatchShell, but it records the type "ReplaceShell".
                        SpUtils.putString(activity, "Shell_file", new Gson().toJson(args));
                    }
                });
                break;
            case "getDatePicker":
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        String birth = (String) args.get(0);
                        String min = (String) args.get(1);
                        String max = (String) args.get(2);
                        int num = RandomUtils.randomInt(1, 1000000);
                        callbacks.put(num, callback);
                        Bundle bundle = new Bundle();
                        bundle.putString("tag", "getDatePicker");
                        // Null or empty bounds are always sent as "" so that the picker gets a
                        // value for every key.
                        if (StringUtils.isNotEmpty(birth)) {
                            bundle.putString("birth", birth);
                        } else {
                            bundle.putString("birth", "");
                        }
                        if (StringUtils.isNotEmpty(min)) {
                            bundle.putString("min", min);
                        } else {
                            bundle.putString("min", "");
                        }
                        if (StringUtils.isNotEmpty(max)) {
                            bundle.putString("max", max);
                        } else {
                            bundle.putString("max", "");
                        }
                        bundle.putInt("requestCode", num);
                        MiddleActivity.startForResult(activity, bundle, num);
                    }
                });
                break;
            case "copyPictureToAlbum":
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // The first argument is a file name relative to the app's internal files
                        // directory; the same name is used for the copy under the public DCIM
                        // "album" folder.
                        File picture = new File(activity.getFilesDir(), args.get(0));
                        Log.i("copyPictureToAlbum", "---" + picture.getAbsolutePath());
                        Log.i("copyPictureToAlbum", "---" + picture.exists());
                        try {
                            String fileName = (String) args.get(0);

                            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "album" + File.separator + fileName;
                            CommonTools.copyToAlbum(activity, picture, path, fileName);
                        } catch (Exception e) {
                            Log.i("copyPictureToAlbum", "---" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case "getAppPackageName":
                Log.d("app", "context.getPackageName():" + activity.getPackageName());
                return activity.getPackageName();
            case "readClipboardAsString":
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = clipboard.getPrimaryClip();
                            // Replies only when the clipboard has a primary clip; if it is empty,
                            // the callback is never called.
                            if (clip != null) {
                                ClipData.Item item = clip.getItemAt(0);
                                if (item != null) {
                                    // Uses the first clip item's text. Non-text content can make
                                    // getText return null, and the resulting exception is only
                                    // logged.
                                    callback.reply(item.getText().toString());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case "writeClipboardAsString":
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        String str = (String) args.get(0);
                        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The clip label is fixed; only the text in the first argument matters to
                        // the script side.
                        cmb.setPrimaryClip(ClipData.newPlainText("Label", str));
                    }
                });
                break;
            case "openWebViewForResult":
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int requestCode = RandomUtils.randomInt(1, 1000000);
                        // The callback is registered before the argument check, so it is stored
                        // even when fewer than four arguments mean no page opens.
                        callbacks.put(requestCode, callback);
                        Log.d("xxxxx", "openWebViewForResult=" + JsonUtils.toJson(args));
                        if (args.size() > 3) {
                            String url = args.get(0);
                            String title = args.get(1);
                            String token = args.get(2);
                            String userInfo = args.get(3);
                            // Full screen is the default; it is turned off only when a fifth
                            // argument equals "2". For example, args ending in "2" pass 0 as the
                            // last intent value, and anything else passes 1.
                            boolean isFullScreen = !(args.size() > 4 && "2".equals(args.get(4)));
                            saveUserModel(token, userInfo);
                            activity.startActivityForResult(
                                    WebViewActivity.Companion.createIntent(activity, url, title, 3, isFullScreen ? 1 : 0),
                                    requestCode);
                        }
                    }
                });
                // Returns "1" at once; the page's result later reaches the callback through
                // onActivityResult.
                return "1";
            case "sendAppTrace":
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Log.d("sendAppTrace", "type:" + args.get(0));
                        String eventData = args.get(1);
                        Log.d("sendAppTrace", "eventData:" + eventData);

                        Map<String, Object> map1;
                        try {
                            // The second argument must be a JSON object; if it cannot be parsed,
                            // the method logs the error and sends nothing.
                            map1 = CommonTools.jsonToMap(eventData);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        HashMap<String, Object> eventMap = (HashMap<String, Object>) map1;
                        try {
                            // The event data must contain an "event" key; if it does not, calling
                            // toString on null throws, and the catch below drops the trace.
                            String event = eventMap.get("event").toString();
                            TraceEvent trace = new TraceEvent(activity, event, "1", null);
                            trace.put("obj_id", AppConfig.getAppId());
                            trace.put("obj_type", "app");
                            trace.put("type", (String) args.get(0));
                            // copy every named, non-null field of the event data into the trace
                            for (Map.Entry<String, Object> entry : eventMap.entrySet()) {
                                String key = entry.getKey();
                                Object value = entry.getValue();
                                // Skips entries with a null or empty key, and entries with a null
                                // value.
                                if (key != null && key.length() != 0 && value != null) {
                                    ((Map) trace.params).put(key, value);
                                }
                            }
                            trace.send();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
        }
        return null;
    }

    /**
     * 递归方式 删除所有文件
     * 如果只删除空文件夹或文件使用file.delete()就足够
     * 否则递归遍历查询文件目录树进行删除
     *
     * @param file 要删除的文件或目录
     * @return 是否删除成功
     */
    public static final boolean deleteRecursively(File file) {
        // Null and missing paths count as deleted, so callers treat "nothing there" as success.
        if (file == null) {
            return true;
        }
        if (!file.exists()) {
            return true;
        }
        if (file.isFile()) {
            return file.delete();
        }
        File[] listFiles = file.listFiles();
        // listFiles returns null when a directory cannot be listed; in that case it tries to
        // delete the directory itself.
        if (listFiles == null) {
            return file.delete();
        }
        boolean result = true;
        for (int i = 0; i < listFiles.length; i++) {
            // Stops at the first child that cannot be deleted, leaving any later siblings in
            // place.
            result = deleteRecursively(listFiles[i]);
            if (!result) {
                break;
            }
        }
        // The directory is removed only after all of its children were deleted, since a non-empty
        // directory cannot be deleted.
        if (result) {
            return file.delete();
        } else {
            return result;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with request codes that are not in callbacks are ignored.
        PipelineCallback cb = callbacks.get(requestCode);
        if (cb == null) return;

        // A canceled activity or one that sets no data intent leads to no reply at all.
        if (data == null) return;

        String[] msg;

        // A String[] extra under "msg" takes priority and is used when it has at least one
        // element.
        msg = data.getStringArrayExtra("msg");
        if (msg != null && msg.length > 0) {
            cb.reply(msg);
        } else {
            String str = data.getStringExtra("data");
            if (str != null) {
                // Otherwise "data" is read as a JSON string array; for example "[\"ok\",\"1\"]"
                // replies with "ok" and "1". An empty array sends no reply.
                msg = (String[]) JsonUtils.fromJsonByType(str
                        , new TypeToken<String[]>() {
                        }.getType());
                if (msg != null && msg.length > 0) {
                    cb.reply(msg);
                }
            }
        }
    }

    /**
     * Positions 0 and 1 give the title and message; positions 2, 3 and 4, when present, add the
     * positive, neutral and negative buttons in that order. For example, four arguments give a
     * positive and a neutral button only.
     */
    private AlertDialog showMessageDialog(Activity context, List<String> list, PipelineCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle((CharSequence) list.get(0));
        builder.setMessage((CharSequence) list.get(1));
        int size = list.size();
        if (size > 2) {
            builder.setPositiveButton((CharSequence) list.get(2), new AlertPositiveClickListener(this, callback));
        }
        if (size > 3) {
            builder.setNeutralButton((CharSequence) list.get(3), new AlertNeutralClickListener(this, callback));
        }
        if (size > 4) {
            builder.setNegativeButton((CharSequence) list.get(4), new AlertNegativeClickListener(this, callback));
        }
        return builder.create();
    }

    private static int getDeviceScreenWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    private static int getDeviceScreenHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * 根据长度和宽度生成二维码图片返回图片全路径 返回空字符串则生成失败
     *
     * @param ctx 上下文
     * @param str 二维码内容
     * @param lengthStr 图片边长
     * @return 图片全路径，失败时为空字符串
     */
    private String createQRImage(Context ctx, String str, String lengthStr) {
        String path = "";
        String sdCardDir = null;
        // Works out the writable directory once and caches it in PathUtils.writablePath for later
        // calls.
        if (StringUtils.isEmpty(PathUtils.writablePath)) {
            PathUtils.writablePath = PathUtils.getWritableDir(activity).getAbsolutePath();
        }
        sdCardDir = PathUtils.writablePath;
        String dir = sdCardDir + File.separator + "makeQRPicture";

        File desFile = new File(dir);
        if (!desFile.exists()) {
            // The result of mkdirs is not checked; if the directory cannot be made, the file write
            // later fails and an empty path is returned.
            desFile.mkdirs();
        }
        String _ABSPath = desFile.getAbsolutePath();

        //先删除已经存在的图片
        File desFile2 = new File(_ABSPath);
        File[] files = desFile2.listFiles();
        if (files != null && files.length > 0) {
            // Every regular file in the folder is deleted before the new image is made, so it
            // holds at most the latest image; subfolders are left alone.
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                    continue;
                }
            }
        }

        // A millisecond timestamp names the file, for example 1700000000000.jpg.
        String fileName = _ABSPath + File.separator + System.currentTimeMillis() + ".jpg";

        try {
            // The image is square: a lengthStr of "300" gives 300 by 300. Non-numeric text is
            // caught, and an empty path is returned.
            int length = Integer.parseInt(lengthStr);
            int with = length;
            if (CocosActivityUtils.getInstance().createQRImage(str, with, length, fileName)) path = fileName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    public final void saveUserModel(String token, String userInfo) {
        // When userInfo parses to a model, that model gets the token and becomes the current user.
        UserModel userModel = JsonUtils.fromJson(userInfo, UserModel.class);
        if (userModel != null) {
            userModel.token = token;
            UserModel.current = userModel;
        } else {
            // When parsing yields null, for example when openYouzan passes null, only the existing
            // current user's token is replaced, so UserModel.current must already be set.
            UserModel.current.token = token;
        }
    }
}
