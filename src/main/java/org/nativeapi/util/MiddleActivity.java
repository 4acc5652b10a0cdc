/*
 * Serves one native request per launch, chosen by the "tag" extra: "getDatePicker" shows a date
 * picker, "shareImage" or "shareURL" opens the share chooser, and any other tag finishes at once.
 * Answers return through finishWith as a one-element String[] under "msg".
 */
package org.nativeapi.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A native page opened for a result: by the bundle's "tag", a date picker or the system share
 * sheet. It finishes with the extra "msg", a String[] of the answer.
 */
public class MiddleActivity extends Activity {
    private static final int REQUEST_SHARE = 1;
    /**
     * US locale keeps digits and parsing the same on every device language; the format uses the
     * default time zone.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public static void startForResult(Activity activity, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, MiddleActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        String tag = extras.getString("tag");
        if ("getDatePicker".equals(tag)) {
            showDatePicker(extras);
        } else if ("shareImage".equals(tag) || "shareURL".equals(tag)) {
            Intent send = new Intent(Intent.ACTION_SEND);
            if ("shareImage".equals(tag)) {
                send.setType("image/*");
                send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(extras.getString("pic"))));
            } else {
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, extras.getString("title"));
                send.putExtra(Intent.EXTRA_TEXT, extras.getString("shareContent") + " " + extras.getString("url"));
            }
            // Started for a result so that returning from the chooser reaches onActivityResult,
            // which answers "1".
            startActivityForResult(Intent.createChooser(send, null), REQUEST_SHARE);
        } else {
            // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
            finish();
        }
    }

    private void showDatePicker(Bundle extras) {
        Calendar calendar = Calendar.getInstance();
        Date birth = parseDate(extras.getString("birth"));
        // Without a readable birth date the picker opens on today.
        if (birth != null) calendar.setTime(birth);
        // The month is zero-based, hence + 1: picking 5 March 2020 gives month 2 and the answer
        // "2020-03-05".
        DatePickerDialog dialog = new DatePickerDialog(this,
                (view, year, month, day) -> finishWith(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        Date min = parseDate(extras.getString("min"));
        if (min != null) dialog.getDatePicker().setMinDate(min.getTime());
        Date max = parseDate(extras.getString("max"));
        if (max != null) dialog.getDatePicker().setMaxDate(max.getTime());
        // Cancelling closes the page without a result.
        dialog.setOnCancelListener(d -> finish());
        dialog.show();
    }

    /**
     * Null for an empty or unreadable yyyy-MM-dd date.
     */
    private Date parseDate(String text) {
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range date rolls over:
            // "2020-13-01" parses as 1 January 2021 rather than null.
            return text == null || text.isEmpty() ? null : dateFormat.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the share chooser answers "1", whatever resultCode says.
        if (requestCode == REQUEST_SHARE) finishWith("1");
    }

    private void finishWith(String msg) {
        setResult(RESULT_OK, new Intent().putExtra("msg", new String[]{msg}));
        finish();
    }
}
