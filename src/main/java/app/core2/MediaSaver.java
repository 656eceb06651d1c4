/*
 * Saves images and videos into the device gallery, under a DCIM subfolder named after the app's
 * package. Each public entry point chooses a path by SDK level. Below Android 10 it writes a real
 * file into public DCIM storage and asks MediaScannerConnection to index it. From Android 10 on it
 * inserts a MediaStore row, streams the data into the returned content URI, and then updates the
 * row, setting a decrypted column to 0. saveBitmapFromPath decodes a file and hands the bitmap to
 * saveBitmap, while saveVideo sends a cached file path to the legacy copy or to the MediaStore
 * path.
 */
package app.core2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import app.config.StringCrypto;

public class MediaSaver {
    /**
     * Decrypted once when the class loads and used as the tag for every Log.d call in this class.
     */
    private static final String TAG = StringCrypto.decrypt("");
    // 保存图片 Android 10 之前
    /**
     * 将Bitmap压缩为JPEG写入DCIM下的应用目录，并通知媒体扫描
     */
    private static boolean saveBitmapPreQ(Context context, Bitmap bitmap) {
        // The target is DCIM/<package name>/<current millis><decrypted suffix>, for example
        // DCIM/com.example/12345 followed by that suffix.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), context.getPackageName() + File.separator + System.currentTimeMillis() + StringCrypto.decrypt(""));
        OutputStream fos = null;
        boolean result = false;
        try {
            if (!file.exists()) {
                // The package folder is created first because createNewFile throws IOException
                // when the parent directory is missing.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            fos = new BufferedOutputStream(new FileOutputStream(file));
            // Compresses as JPEG at quality 100, and compress's return value becomes the method's
            // result.
            result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // On this path the bitmap is recycled after writing, so callers must not reuse it. The
            // Android 10 path leaves it alive.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The scan is requested after the finally block whatever the outcome, with a decrypted
        // MIME type. The callback only logs the scanned path and URI, asynchronously.
        MediaScannerConnection.scanFile(context,
                new String[]{file.getAbsolutePath()},
                new String[]{StringCrypto.decrypt("")},
                (path, uri) -> Log.d(TAG, StringCrypto.decrypt("") + path + " " + uri));
        return result;
    }

    /**
     * 将文件内容拷贝到URI，然后删除该文件（仅Android 10及以上且targetSdk不低于29时）
     *
     * @throws IOException
     */
    private static void copyFileToUri(Context context, ContentResolver cr,
                                      File targetFile, Uri uri)
            throws IOException {

        // Both the runtime and the app's targetSdkVersion must be at least Q. Otherwise the method
        // returns without writing to the URI or deleting the file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
            // try-with-resources closes the output stream before the source file is deleted below.
            try (OutputStream os = cr.openOutputStream(uri)) {
                Files.copy(targetFile.toPath(), os);
            }
            // Removes the source, so after a copy the cached path no longer exists. The delete's
            // boolean result is ignored.
            targetFile.delete();
        }
    }

    public static boolean saveBitmapFromPath(Context context, String path) {
        Log.d(TAG, StringCrypto.decrypt("") + path + StringCrypto.decrypt(""));
        try {
            // decodeFile returns null for a missing or undecodable file, and saveBitmap then
            // returns false.
            return saveBitmap(context, BitmapFactory.decodeFile(path));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // 保存图片 Android 10 及以后
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private static boolean saveBitmapQ(Context context, Bitmap bitmap) {
        boolean result = false;
        // Uses the external images collection when the storage state equals a decrypted constant,
        // otherwise the internal one.
        Uri external =
                Environment
                        .getExternalStorageState()
                        .equals(StringCrypto.decrypt(""))?
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.INTERNAL_CONTENT_URI;

        ContentValues contentValues = createImageValues(context);
        Uri uri = context
                .getContentResolver()
                .insert(external, contentValues);
        // A null URI means the provider refused the insert, so the method returns false before any
        // stream is opened.
        if (uri == null) {
            return false;
        }

        OutputStream fos = null;
        try {
            fos = context.getContentResolver().openOutputStream(uri);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // The same ContentValues is cleared and reused, so the update changes only one column,
            // flipping the 1 set in createImageValues to 0 now that the data is written.
            contentValues.clear();
            contentValues.put(StringCrypto.decrypt(""), 0);
            context.getContentResolver().update(uri, contentValues, null, null);
            result = true;
        } catch (Exception e) {
            // Any exception deletes the inserted row, so no entry without data is left behind.
            context.getContentResolver().delete(uri, null, null);
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 创建图片的ContentValues
     *
     * @return ContentValues
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static ContentValues createImageValues(Context context) {
        // Builds the insert values: a name of current millis plus a decrypted suffix, a decrypted
        // constant, the DCIM/<package> folder, a column set to 1, and three time columns. Each
        // time column calls currentTimeMillis separately, so their values can differ slightly.
        ContentValues values = new ContentValues();
        values.put(StringCrypto.decrypt(""),
                System.currentTimeMillis() + StringCrypto.decrypt(""));
        values.put(StringCrypto.decrypt(""),
                StringCrypto.decrypt(""));
        values.put(StringCrypto.decrypt(""),
                Environment.DIRECTORY_DCIM + File.separator + context.getPackageName());
        values.put(StringCrypto.decrypt(""), 1);

        values.put(StringCrypto.decrypt(""), System.currentTimeMillis());
        values.put(StringCrypto.decrypt(""), System.currentTimeMillis());
        values.put(StringCrypto.decrypt(""), System.currentTimeMillis());
        return values;
    }

    // 视频
    private static boolean copyFileLegacy(Context context,
                                          String filePath) {
        File file = new File(filePath);
        // The copy keeps the source file's name inside DCIM/<package>, and FileOutputStream
        // overwrites any file already there.
        File appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), context.getPackageName() + File.separator + file.getName());
        FileInputStream fis = null;
        BufferedOutputStream bos = null;
        try {
            fis = new FileInputStream(file);
            appDir.getParentFile().mkdirs();
            bos = new BufferedOutputStream(new FileOutputStream(appDir));
            byte[] buffer = new byte[1024];
            int lenght = 0;

            // Copies in 1024-byte chunks until read reports end of stream with -1.
            while ((lenght = fis.read(buffer)) > 0) {
                bos.write(buffer, 0, lenght);
            }
            // Flushing before the scan puts the buffered bytes into the file before indexing is
            // requested.
            bos.flush();
            MediaScannerConnection.scanFile(context,
                    new String[]{appDir.getAbsolutePath()},
                    new String[]{StringCrypto.decrypt("")},
                    (path, uri) -> Log.d(TAG, StringCrypto.decrypt("") + path + " " + uri));

            // Returning here still runs the finally block, which closes both streams.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 保存Bitmap
     *
     * @return Boolean
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap) {
        // A null bitmap, as from a failed decode, returns false before any storage is touched.
        if (bitmap == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return saveBitmapPreQ(context, bitmap);
        } else {
            return saveBitmapQ(context, bitmap);
        }
    }


    public static ContentValues createVideoValues(Context context,
                                                  File file,
                                                  long timeStamp) {
        ContentValues values = new ContentValues();
        // The DCIM/<package> folder value is added only on Android 10 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(StringCrypto.decrypt(""),
                    Environment.DIRECTORY_DCIM + File.separator + context.getPackageName());
        }
        // The file's name goes under two decrypted keys, and timeStamp goes under three keys
        // below.
        values.put(StringCrypto.decrypt(""), file.getName());
        values.put(StringCrypto.decrypt(""), file.getName());
        values.put(StringCrypto.decrypt(""),
                StringCrypto.decrypt(""));
        values.put(StringCrypto.decrypt(""), timeStamp);
        values.put(StringCrypto.decrypt(""), timeStamp);
        values.put(StringCrypto.decrypt(""), timeStamp);
        // file.length() gives the size in bytes, or 0 if the file does not exist.
        values.put(StringCrypto.decrypt(""), file.length());
        return values;
    }

    /**
     * 保存视频到相册
     */
    public static boolean saveVideo(Context context, String pathInCache) {
        Log.d(TAG, StringCrypto.decrypt("") + pathInCache + StringCrypto.decrypt(""));

        // Below Android 10 the file is copied directly; otherwise it goes through MediaStore.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return copyFileLegacy(context, pathInCache);
        } else {
            return saveVideoQ(context, pathInCache);
        }
    }

    private static boolean saveVideoQ(Context context, String pathInCache) {
        try {
            ContentResolver cr = context.getContentResolver();
            File videoInCache = new File(pathInCache);
            Uri external =
                    Environment
                            .getExternalStorageState()
                            .equals(StringCrypto.decrypt(""))?
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.INTERNAL_CONTENT_URI;
            // One timestamp is shared by all three time columns, unlike createImageValues.
            long timeStamp = System.currentTimeMillis();
            ContentValues values = createVideoValues(context, videoInCache, timeStamp);
            Uri uri = cr.insert(external, values);
            // Writes the cached file into the new row and deletes the cached copy, given the SDK
            // checks in copyFileToUri.
            copyFileToUri(context, cr, videoInCache, uri);
            // The values are cleared and reused so the update only sets one decrypted column to 0.
            values.clear();
            values.put(StringCrypto.decrypt(""), 0);
            context.getContentResolver().update(uri, values, null, null);
            // Broadcasts a decrypted action carrying the new content URI before reporting success.
            context.sendBroadcast(new Intent(StringCrypto.decrypt(""),
                    uri));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
