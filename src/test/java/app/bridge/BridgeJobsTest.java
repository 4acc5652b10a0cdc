/*
 * Drives CocosActivity's static callNative entry with pipe-separated call strings, as the game
 * would, and checks each command's immediate answer and its visible effect under Robolectric. A
 * fresh activity is set up before every test, and call drains the main looper so posted toasts,
 * dialogs and replies exist before any assertion. Replies to the game are not returned but logged
 * under the "CocosEngine" tag, so replies and lastReply read them back from ShadowLog. Commands
 * that open another page are answered by building that page from the recorded intent and handing
 * its result back through returnResult.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import cn.idaddy.android.ilisten.siwei.R;

import com.idaddy.android.browser.WebViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2dx.javascript.CocosActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nativeapi.model.UserModel;
import org.nativeapi.util.MiddleActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each job of the bridge, from the game's call through CocosActivity to the reply or the effect.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeJobsTest {
    /**
     * callNative is static and takes no activity, so these tests rely on the activity built here
     * being the one whose started activities and dialogs are recorded.
     */
    private CocosActivity activity;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so dialogs and started
        // activities are recorded against a visible activity.
        activity = Robolectric.buildActivity(CocosActivity.class).setup().get();
    }

    /**
     * Returns callNative's immediate answer; idling the main looper afterwards lets work posted to
     * the main thread run before the test looks at its effects.
     */
    private String call(String data) {
        String answer = CocosActivity.callNative(data);
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    /**
     * Messages logged under CocosEngine in the order they were logged; the first test expects
     * exactly one, so each test starts with an empty list.
     */
    private List<String> replies() {
        return ShadowLog.getLogsForTag("CocosEngine").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * Null while nothing has been logged, which the polling loop in files uses as its wait
     * condition.
     */
    private String lastReply() {
        List<String> replies = replies();
        return replies.isEmpty() ? null : replies.get(replies.size() - 1);
    }

    /**
     * Hands the finished page's result code and data to the main activity as the result of the
     * recorded start, which is the path by which the tests reach the code that turns a page's
     * result into a reply.
     */
    private void returnResult(ShadowActivity.IntentForResult started, Activity page) {
        shadowOf(activity).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /**
     * The call splits on "|": "Test" names the command, a and b are its arguments and ":cb" names
     * the callback; it answers "" at once, toasts the joined arguments and replies once with them.
     */
    @Test
    public void gameCallReachesTheCommandsAndTheReplyReachesTheGame() {
        assertEquals("", call("Test|a|b|:cb"));
        assertEquals("ab", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("JSPipeline(\"cb\",\"00000\",\"ab\")"), replies());

        // An unknown command name answers null and logs no reply, so the count stays at the one
        // reply from the first call.
        assertNull(call("noSuchMethod|a|:cb"));
        assertEquals(1, replies().size());
    }

    @Test
    public void deviceAndAppInfo() throws Exception {
        // Synchronous queries answer directly as strings; yes and no come back as "1" and "0", as
        // isAppInstalled shows for the app's own package and for one that is not installed.
        assertEquals("cn.idaddy.android.ilisten.siwei", call("getAppPackageName"));
        assertEquals("3", call("getAppVersionCode"));
        assertEquals("official", call("getMetaValue|CHANNEL"));
        assertEquals(activity.getFilesDir().getAbsolutePath(), call("getWritableFullPath"));
        assertEquals("1", call("isAppInstalled|cn.idaddy.android.ilisten.siwei"));
        assertEquals("0", call("isAppInstalled|com.example.unknown"));
        // getDeviceInfo answers a JSON object whose deviceID must end in an underscore followed by
        // CommonTools.getIdSuffix().
        JSONObject info = new JSONObject(call("getDeviceInfo"));
        assertTrue(info.getString("deviceID").endsWith("_" + common.lib.base.tools.CommonTools.getIdSuffix()));
        assertTrue(info.getInt("displayWidth") > 0);
        // as on a device: the phone's own id is refused, so the id falls back to ANDROID_ID
        shadowOf(activity.getSystemService(android.telephony.TelephonyManager.class)).setReadPhoneStatePermission(false);
        assertTrue(new JSONObject(call("getDeviceInfo")).getString("deviceID").endsWith("_" + common.lib.base.tools.CommonTools.getIdSuffix()));
    }

    @Test
    public void dialogsReplyPerButton() {
        // The indicator is taken as the latest dialog and must be the same object that
        // hideActivityIndicator later dismisses.
        call("showActivityIndicator");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        call("hideActivityIndicator");
        assertFalse(progress.isShowing());

        // Three button labels follow the title and message; pressing the neutral one replies "2"
        // to the alert callback.
        call("showAlert|Title|Message|Yes|Later|No|:alert");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The click's reply is posted to the main thread, so the looper is idled again before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("JSPipeline(\"alert\",\"2\")", lastReply());
        // With a single button, cancelAlert must dismiss the alert still on screen without any
        // button press.
        call("showAlert|Title|Message|Yes|:alert");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        call("cancelAlert");
        assertFalse(alert.isShowing());

        // OK must close the box and reply "1" with the edited text, while cancel replies "0" with
        // the initial value passed in the call.
        call("showInputBox|Name|Your name|Tom|:input");
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.et_content)).setText("Jerry");
        box.findViewById(R.id.btn_ok).performClick();
        assertFalse(box.isShowing());
        assertEquals("JSPipeline(\"input\",\"1\",\"Jerry\")", lastReply());
        call("showInputBox|Name|Your name|Tom|:input");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals("JSPipeline(\"input\",\"0\",\"Tom\")", lastReply());

        call("toast|hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webPageResultComesBackToTheGame() {
        // An empty URL starts nothing, while a real one starts a page with the URL in its "url"
        // extra.
        call("openURL|");
        assertNull(shadowOf(activity).getNextStartedActivity());
        call("openURL|https://example.com/page");
        assertEquals("https://example.com/page", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        // openYouzan is expected to reply "200" with an empty message as well as open the given
        // URL.
        call("openYouzan|https://shop.example.com|token|:shop");
        assertEquals("JSPipeline(\"shop\",\"200\",\"\")", lastReply());
        assertEquals("https://shop.example.com", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        // four arguments: the page opens full screen
        assertEquals("1", call("openWebViewForResult|https://example.com/form|Form|tok|{\"memberId\":\"7\"}|:web"));
        // Opening the page also stores the token and the member id from the JSON argument on
        // UserModel.current.
        assertEquals("7", UserModel.current.memberId);
        assertEquals("tok", UserModel.current.token);
        // The page is built from the recorded intent, and its WebView is taken as the first child
        // of the content view.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started.intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        ((WebViewActivity.ResultBridge) shadowOf(webView).getJavascriptInterface("android")).finishWithResult("[\"ok\",\"42\"]");
        // The JavaScript interface registered as "android" took a JSON array and finished the
        // page; once the result is handed back, the two array items arrive as the reply's
        // arguments after the callback name.
        assertTrue(page.isFinishing());
        returnResult(started, page);
        assertEquals("JSPipeline(\"web\",\"ok\",\"42\")", lastReply());
    }

    @Test
    public void systemActions() {
        // Writing and then reading the clipboard round-trips the text into the reply of
        // readClipboardAsString.
        call("writeClipboardAsString|copied");
        call("readClipboardAsString|:clip");
        assertEquals("JSPipeline(\"clip\",\"copied\")", lastReply());

        // The test only checks that vibrate leaves the vibrator running.
        call("vibrate|200");
        assertTrue(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // rateMe opens the market details page for the app's own package and replies "1".
        call("rateMe|:rate");
        assertEquals("market://details?id=cn.idaddy.android.ilisten.siwei", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("JSPipeline(\"rate\",\"1\")", lastReply());

        // installAPK answers "1" and starts a view of the given path as a file URI with the
        // package-archive MIME type.
        assertEquals("1", call("installAPK|/sdcard/update.apk"));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file:///sdcard/update.apk", install.getDataString());

        // startAPP on the app's own package starts its launch activity, which here is
        // CocosActivity itself.
        assertEquals("1", call("startAPP|cn.idaddy.android.ilisten.siwei"));
        assertEquals(CocosActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void files() throws Exception {
        // A one-entry zip whose entry sits in a subfolder, so unzip must also create the folder
        // under the target.
        File zip = new File(activity.getFilesDir(), "pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("dir/a.txt"));
            out.write("hello".getBytes(StandardCharsets.UTF_8));
        }
        File target = new File(activity.getFilesDir(), "out");
        // Paths travel as arguments, so they cannot contain "|"; unzip answers "1" on success and
        // "0" for a missing archive.
        assertEquals("1", call("unzip|" + zip + "|" + target));
        assertEquals("hello", Files.readString(new File(target, "dir/a.txt").toPath()));
        assertEquals("0", call("unzip|/no/such.zip|" + target));

        File asyncTarget = new File(activity.getFilesDir(), "async");
        // unzipAsyn answers "1" at once and replies later off the main thread, so the loop polls
        // the log for up to five seconds instead of only idling the looper.
        assertEquals("1", call("unzipAsyn|" + zip + "|" + asyncTarget + "|:unzipped"));
        for (long end = System.currentTimeMillis() + 5000; lastReply() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals("JSPipeline(\"unzipped\",\"1\")", lastReply());
        assertTrue(new File(asyncTarget, "dir/a.txt").exists());
        // A missing archive is expected to reply "0" by the time call returns, with no polling.
        call("unzipAsyn|/no/such.zip|" + asyncTarget + "|:missing");
        assertEquals("JSPipeline(\"missing\",\"0\")", lastReply());

        // removeDir answers "1" and the directory must be gone with its contents.
        assertEquals("1", call("removeDir|" + target));
        assertFalse(target.exists());

        // makeQRPicture answers the path of the image it wrote, which must not be empty; 64 is
        // passed as the size argument.
        File qr = new File(call("makeQRPicture|https://example.com|64"));
        assertTrue(qr.length() > 0);

        // copyPictureToAlbum takes a name relative to the files directory and must copy all three
        // bytes into an "album" folder under DCIM.
        Files.write(new File(activity.getFilesDir(), "photo.jpg").toPath(), new byte[]{1, 2, 3});
        call("copyPictureToAlbum|photo.jpg");
        File album = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM), "album/photo.jpg");
        assertEquals(3, album.length());
    }

    @Test
    public void nativePagesAnswerForAResult() {
        // The first date is the one shown at first, as the year check confirms.
        call("getDatePicker|2015-06-01|2010-01-01|2020-12-31|:date");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        MiddleActivity picker = Robolectric.buildActivity(MiddleActivity.class, started.intent).setup().get();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(2015, dialog.getDatePicker().getYear());
        // DatePickerDialog months are zero-based, so updateDate(2016, 1, 29) picks 29 February
        // 2016, a leap day, which the reply formats as 2016-02-29.
        dialog.updateDate(2016, 1, 29);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        returnResult(started, picker);
        assertEquals("JSPipeline(\"date\",\"2016-02-29\")", lastReply());

        // shareURL starts a MiddleActivity, which in turn starts a chooser around a SEND intent
        // whose text is the description and the URL joined by one space.
        assertEquals("1", call("shareURL|pic.jpg|Title|Look|https://example.com|wechat|:share"));
        started = shadowOf(activity).getNextStartedActivityForResult();
        MiddleActivity share = Robolectric.buildActivity(MiddleActivity.class, started.intent).setup().get();
        ShadowActivity.IntentForResult chooser = shadowOf(share).getNextStartedActivityForResult();
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Look https://example.com", send.getStringExtra(Intent.EXTRA_TEXT));
        // The chooser's OK result goes to MiddleActivity, whose own result is then handed to the
        // main activity, giving reply "1".
        shadowOf(share).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        returnResult(started, share);
        assertEquals("JSPipeline(\"share\",\"1\")", lastReply());

        // shareImage puts the image path into EXTRA_STREAM as a file URI.
        assertEquals("1", call("shareImage|/sdcard/pic.jpg|wechat|:shareImage"));
        started = shadowOf(activity).getNextStartedActivityForResult();
        share = Robolectric.buildActivity(MiddleActivity.class, started.intent).setup().get();
        send = shadowOf(share).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("file:///sdcard/pic.jpg", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void shellFlagsAreStored() {
        // The flags are read from the preferences file named after the package plus
        // "_preferences".
        SharedPreferences sp = activity.getSharedPreferences(activity.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // Shell_type holds the command name and Shell_file its arguments as a JSON array; a later
        // command overwrites Shell_type.
        call("PatchShell|patch.zip|v2");
        assertEquals("PatchShell", sp.getString("Shell_type", null));
        assertEquals("[\"patch.zip\",\"v2\"]", sp.getString("Shell_file", null));
        call("ReplaceShell|full.zip");
        assertEquals("ReplaceShell", sp.getString("Shell_type", null));
    }

    @Test
    public void feedbackOpensTheChatForTheUser() {
        // openURL with a token and a user JSON also records the user, whose member id, nickname,
        // mobile and VIP flag then appear in the chat line logged under SobotApi.
        call("openURL|https://example.com|tok|{\"memberId\":\"42\",\"nickName\":\"Ann\",\"mobile\":\"123\",\"isVIP\":1}");
        call("feedback|1|:fb");
        assertEquals("chat opened for uid=42 name=Ann tels=123 vip=1", ShadowLog.getLogsForTag("SobotApi").get(0).msg);
    }

    @Test
    public void checkAppUpdateRepliesAsTheCodeHasIt() {
        // checkAppUpdate is expected to reply twice, "-1" and then "200", both with empty
        // messages, and this test fixes that order as it is.
        call("checkAppUpdate|android|3|:update");
        assertEquals(List.of("JSPipeline(\"update\",\"-1\",\"\")", "JSPipeline(\"update\",\"200\",\"\")"), replies());
    }
}
