/*
 * File helpers: unzipping a file or stream into a folder, copying a file and indexing it with the
 * media scanner, a device id suffix, and JSON-to-map parsing. unzipFile opens the file and hands
 * it to unzipStream; unzipStream and copyToAlbum both move bytes through the shared 8 KB copy
 * loop.
 */
package common.lib.base.tools;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Build;

import com.google.gson.reflect.TypeToken;

import core.lib.base.utils.common.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CommonTools {

    /**
     * A suffix for the device id that stays the same for this device's build.
     */
    public static String getIdSuffix() {
        // Hashes the joined Build fields and prints the int in hex; a negative hash prints as its
        // unsigned form, so -1 gives "ffffffff".
        return Integer.toHexString((Build.BRAND + Build.DEVICE + Build.MODEL + Build.PRODUCT).hashCode());
    }

    public static boolean unzipFile(String zipPath, String dir) {
        try {
            // A missing zip throws FileNotFoundException, an IOException, so it returns false like
            // a failed extraction.
            return unzipStream(new FileInputStream(zipPath), dir);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unzips every entry of in under dir, and closes in; false when reading or writing fails.
     */
    public static boolean unzipStream(InputStream in, String dir) {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                // Each entry's name is taken as a path relative to dir; an entry "a/b.txt" becomes
                // dir/a/b.txt.
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created first because entries may come without their
                // directory entries before them.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    copy(zip, out);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies file to path and asks the media scanner to index it.
     */
    public static void copyToAlbum(Context ctx, File file, String path, String fileName) throws IOException {
        File target = new File(path);
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
        }
        MediaScannerConnection.scanFile(ctx, new String[]{path}, null, null);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // read returns -1 at the end of the stream, or of the current zip entry, which ends the
        // loop.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
    }

    public static HashMap<String, Object> jsonToMap(String json) {
        return JsonUtils.fromJsonByType(json, new TypeToken<HashMap<String, Object>>() {
        }.getType());
    }
}
