/*
 * Chooses writable directories on device storage and remembers the tile store location in private
 * preferences. getPreferredFilesDir favours the app's external files directory. getFilesDirectory
 * tries SECONDARY_STORAGE first and then the other external volumes. getTileStorePath checks the
 * saved path against both and rewrites the preference when the saved path no longer fits.
 * Writability is tested on every call by creating a temporary file.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;

public class AppDirectories {

    private static final String PREF_FILE_NAME = "util";
    private static final String PREF_KEY_TILE_STORE_PATH = "tilestore_path";

    public static File getPreferredFilesDir(Context context) {
        File internalStorage = context.getExternalFilesDir(null);
        // Falls back to the internal files directory when external storage is absent or cannot be
        // written.
        if (internalStorage != null && isWritable(internalStorage)) {
            return internalStorage;
        } else {
            return context.getFilesDir();
        }
    }

    /* Functions to get SECONDARY_STORAGE or SDCARD. */

    private static File findSecondaryStorageDir(Context context, String fileType) {
        String secondaryStorageValue = System.getenv("SECONDARY_STORAGE");
        if (TextUtils.isEmpty(secondaryStorageValue)) {
            return null;
        }
        String packageName = context.getPackageName();
        // The variable may hold several roots joined by the path separator. Each one becomes
        // root/Android/data/package/fileType, is created if needed, and the first writable one is
        // returned.
        String[] storageParts = secondaryStorageValue.split(File.pathSeparator);

        for (String part : storageParts) {
            String[] pathParts = {part, "Android", "data", context.getPackageName(), fileType};
            String fullPath = TextUtils.join(File.separator, pathParts);
            File secondaryStorage = new File(fullPath);
            secondaryStorage.mkdirs();
            if (isWritable(secondaryStorage)) {
                return secondaryStorage;
            }
        }
        return null;
    }

    public static File getFilesDirectory(Context context) {
        File secondaryStorageDir = findSecondaryStorageDir(context, "files");
        if (secondaryStorageDir != null) {
            return secondaryStorageDir;
        }
        return findExternalFallbackDir(context, "files");
    }

    // Fallback is the first writable external files directory other than the primary one.
    private static File findExternalFallbackDir(Context context, String filesSubdirName) {
        final File primary = context.getExternalFilesDir(null);
        if (primary == null) {
            return null;
        }
        for (final File file : ContextCompat.getExternalFilesDirs(context, null)) {
            // Skips null entries for unavailable volumes and the primary directory itself. With
            // volumes [primary, card], the card is returned if it is writable.
            if (file == null || file.getAbsolutePath().equals(primary.getAbsolutePath()) || !isWritable(file)) {
                continue;
            }
            return file;
        }
        return null;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static File getTileStorePath(Context context) {
        File preferred = getPreferredFilesDir(context);
        File legacy = getFilesDirectory(context);
        SharedPreferences prefs = getPrefs(context);
        File storePath = new File(prefs.getString(PREF_KEY_TILE_STORE_PATH, preferred.getAbsolutePath()));
        // The saved path is kept if it equals the legacy directory, or if it equals the preferred
        // one and is writable. Any other case, such as a stale or unwritable path, is replaced by
        // the preferred directory and saved.
        if (!storePath.equals(legacy) && (!storePath.equals(preferred) || !isWritable(storePath))) {
            saveTileStorePath(context, preferred);
            storePath = preferred;
        }
        return storePath;
    }

    private static boolean isWritable(File file) {
        try {
            // createTempFile throws IOException when the directory cannot take a new file;
            // otherwise the test file is removed again.
            File test = File.createTempFile("test", "file", file);
            test.createNewFile();
            test.delete();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void saveTileStorePath(Context context, File tileStorePath) {
        // commit writes the preference synchronously before returning.
        getPrefs(context).edit().putString(PREF_KEY_TILE_STORE_PATH, tileStorePath.getAbsolutePath()).commit();
    }
}
