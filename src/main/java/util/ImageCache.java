package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The image files that ImageViewLoader registered, each until its expiry time, with the decoded
 * bitmaps of the most recently used ones kept in memory.
 */
public final class ImageCache
{
    /**
     * The cached file and the time it expires, in epoch milliseconds as System.currentTimeMillis
     * reports them.
     */
    private static final class Entry
    {
        final File file;
        final long expiryTime;

        Entry(File file, long expiryTime)
        {
            this.file = file;
            this.expiryTime = expiryTime;
        }
    }

    private static final ConcurrentHashMap<String, Entry> entries = new ConcurrentHashMap<>();
    /**
     * Decoded bitmaps are capped at one eighth of the maximum heap. The min keeps the long from
     * overflowing the int cast.
     */
    private static final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE))
    {
        @Override
        protected int sizeOf(String key, Bitmap value)
        {
            // The size is counted in bytes, so the cap above is a byte count.
            return value.getByteCount();
        }
    };

    private ImageCache()
    {
    }

    /**
     * True while the key has an unexpired entry whose file still exists.
     */
    public static boolean contains(String key)
    {
        Entry entry = entries.get(key);
        if (entry != null && entry.expiryTime > System.currentTimeMillis() && entry.file.exists())
            return true;
        // An expired entry, or one whose file is gone, is dropped here, so the next lookup misses
        // at once.
        remove(key);
        return false;
    }

    /**
     * The bitmap of an unexpired entry, decoded from its file when it is not in memory; null
     * otherwise.
     */
    public static Bitmap get(String key)
    {
        if (!contains(key))
            return null;
        Bitmap bitmap = bitmaps.get(key);
        if (bitmap == null)
        {
            // A file that fails to decode gives null and is not cached, so the next call tries to
            // decode it again.
            bitmap = BitmapFactory.decodeFile(entries.get(key).file.getAbsolutePath());
            if (bitmap != null)
                bitmaps.put(key, bitmap);
        }
        return bitmap;
    }

    public static void put(String key, File file, long expiryTime)
    {
        // A new file for the key drops the old bitmap, so the next get decodes the new file.
        bitmaps.remove(key);
        entries.put(key, new Entry(file, expiryTime));
    }

    private static void remove(String key)
    {
        entries.remove(key);
        bitmaps.remove(key);
    }
}
