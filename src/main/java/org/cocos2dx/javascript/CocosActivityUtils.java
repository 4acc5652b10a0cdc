/*
 * A single shared instance holding the current CocosActivity, which CocosActivity.onCreate sets;
 * every helper here goes through that activity, so none works before it is set. It offers a toast
 * posted to the UI thread, manifest meta-data lookup and writing a QR code image.
 */
package org.cocos2dx.javascript;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Holds the running CocosActivity for the bridge functions, and the helpers that need it.
 */
public class CocosActivityUtils {
    private static final CocosActivityUtils instance = new CocosActivityUtils();

    public CocosActivity activity;

    public static CocosActivityUtils getInstance() {
        return instance;
    }

    public void showToast(final String text) {
        // runOnUiThread lets callers on other threads show the toast.
        activity.runOnUiThread(() -> Toast.makeText(activity, text, Toast.LENGTH_SHORT).show());
    }

    /**
     * The application's manifest meta-data under key, or null when there is none.
     */
    public String getMetaValue(String key) {
        try {
            ApplicationInfo info = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // toString lets non-string meta-data come back as text, so an integer value 5 returns
            // "5".
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Writes a QR code of text to path as a JPEG; true once written.
     */
    public boolean createQRImage(String text, int width, int height, String path) {
        try (OutputStream out = new FileOutputStream(path)) {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
            // One int per pixel in row-major order; with width 3, pixel x=1, y=2 lands at index
            // 2*3+1 = 7.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            // compress returns false when encoding fails, which is passed through; any thrown
            // error, including one from QRCodeWriter, gives false too.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
