/*
 * Downloads an HTTP response into a file in the cache directory, named by a hash of the request,
 * and keeps one SQLite index row per file with refresh time, expiry, ETag, Last-Modified, size and
 * last access. Each load takes one of three paths: serve the stored file without network while it
 * is unexpired, send a conditional request once it has expired, or refetch with the stored file as
 * fallback once its refresh time has passed. New times come from overridable hooks, defaults and
 * response headers, and the cache is then trimmed. setCacheDir must be called before any loader is
 * built or the index opened.
 */
package app.loader;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import httpmethods.AbortableRequest;
import utils.DateUtils;
import app.loader.ApiException;
import errors.CancelledException;
import util.LockMap;
import http.BodyRequest;
import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpResponse;

public class CachedFileLoader<T> extends AtomicFileLoader<T> {
    /**
     * Shared by every loader. trimCache removes the least recently accessed entries while the
     * indexed total exceeds this limit, which defaults to 4194304 bytes.
     */
    private static long maxCacheBytes = 4*1024*1024;
    /**
     * noCache ignores any stored file and also rules out the stale-file fallback.
     */
    private boolean noCache = false;
    /**
     * ignoreCache forces a network request but still lets the stored file serve as fallback if the
     * request fails.
     */
    private boolean ignoreCache = false;
    /**
     * Times from the last load, either copied from the index when the cache was used or computed
     * by updateCacheEntry. reset sets both to 0.
     */
    private long expiryTime;
    private long refreshTime;
    /**
     * Milliseconds added to the current time when no custom expiry is given. A value of 0 or less
     * leaves the expiry to the response headers.
     */
    private long defaultMaxAge = 0;
    /**
     * Milliseconds added to the current time for the refresh stamp. NO_MCACHE means unset, and a
     * negative value yields a refresh time that has already passed.
     */
    private long expiryOffset = NO_MCACHE;
    private String cacheKey;
    /**
     * Null until a load decides. It becomes true when the stored file was served and false after a
     * completed download.
     */
    private Boolean usedCache = null;
    private boolean cleared = false;

    private static File cacheDir;

    private final static long NO_MCACHE = Long.MIN_VALUE;

    /**
     * Supplies the lock that load holds per cache key.
     */
    private static final LockMap lockMap = new LockMap();

    /**
     * Handle onto one static SQLiteDatabase shared by all handles. openCaches tracks the live
     * handles under dbLock: the first open opens the database and the last close closes it. Every
     * query method throws once its own handle is closed.
     */
    protected static class CacheDatabase {
        private final static Object dbLock = new Object();
        private final static Object updateLock = new Object();
        private static Set<CacheDatabase> openCaches = new HashSet<>();
        private static SQLiteDatabase database;
        private boolean closed = false;

        private CacheDatabase() {}

        /**
         * Creates the schema on first use. The tag column is CHARACTER(43) to fit the 43-character
         * SHA-256 key. Each call registers a new handle, which its caller must close.
         */
        protected static CacheDatabase open() {
            synchronized (dbLock) {
                if (database == null) {
                    CachedFileLoader.ensureCacheDir();
                    database = SQLiteDatabase.openDatabase(
                            new File(cacheDir, "cache.db").getPath(), null,
                            SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                    database.execSQL("CREATE TABLE IF NOT EXISTS cacheindex " +
                            "(tag CHARACTER(43) PRIMARY KEY, lastaccess INTEGER NOT NULL, " +
                            "refresh INTEGER DEFAULT -1, expire INTEGER NOT NULL, " +
                            "etag TEXT, lastmod INTEGER DEFAULT -1, size INTEGER NOT NULL)");
                    database.execSQL("CREATE INDEX IF NOT EXISTS refresh_idx ON cacheindex (refresh)");
                    database.execSQL("CREATE INDEX IF NOT EXISTS expire_idx ON cacheindex (expire)");
                }

                CacheDatabase db = new CacheDatabase();
                openCaches.add(db);

                return db;
            }
        }

        public void close() {
            synchronized (dbLock) {
                // A second close is a no-op, so finalize and an explicit close cannot remove the
                // handle twice. When the last handle goes, the field is nulled so the next open
                // reopens the file.
                if (closed) return;

                openCaches.remove(this);
                if (openCaches.isEmpty()) {
                    database.close();
                    database = null;
                }
                closed = true;
            }
        }

        /**
         * Returns null when the tag has no row or no stored ETag.
         */
        public String getStoredEtag(String tag) {
            if (closed) throw new IllegalStateException("CacheDatabase was already closed");
            String result = null;

            Cursor c = database.query("cacheindex", new String[]{"etag"},
                    "tag = ?", new String[]{tag}, null, null, null);
            if (c.moveToFirst())
                result = c.getString(c.getColumnIndex("etag"));
            c.close();

            return result;
        }

        /**
         * Returns 0 when the tag has no row.
         */
        public long getStoredExpiry(String tag) {
            if (closed) throw new IllegalStateException("CacheDatabase was already closed");
            long result = 0;

            Cursor c = database.query("cacheindex", new String[]{"expire"},
                    "tag = ?", new String[]{tag}, null, null, null);
            if (c.moveToFirst())
                result = c.getLong(c.getColumnIndex("expire"));
            c.close();

            return result;
        }

        /**
         * Returns -1 when the tag has no row.
         */
        public long getLastAccess(String tag) {
            if (closed) throw new IllegalStateException("CacheDatabase was already closed");
            long result = -1;

            Cursor c = database.query("cacheindex", new String[]{"lastaccess"},
                    "tag = ?", new String[]{tag}, null, null, null);
            if (c.moveToFirst())
                result = c.getLong(c.getColumnIndex("lastaccess"));
            c.close();

            return result;
        }

        /**
         * Returns -1 when the tag has no row or no Last-Modified was recorded, because putEntry
         * stores a null lastmod as -1.
         */
        public long getStoredLastModified(String tag) {
            if (closed) throw new IllegalStateException("CacheDatabase was already closed");
            long result = -1;

            Cursor c = database.query("cacheindex", new String[]{"lastmod"},
                    "tag = ?", new String[]{tag}, null, null, null);
            if (c.moveToFirst())
                result = c.getLong(c.getColumnIndex("lastmod"));
            c.close();

            return result;
        }

        /**
         * Releases the handle if its owner never closed it, so the shared database can still close
         * once all other handles are gone.
         */
        @Override
        protected void finalize() throws Throwable {
            if (!closed)
                close();
            super.finalize();
        }

        /**
         * Returns the least recently accessed tag not touched within minAge ms, or null if none
         * qualifies. With minAge 60000 at time T, only rows whose lastaccess is before T-60000
         * qualify.
         */
        public String findOldestTag(long minAge) {
            if (closed) throw new IllegalStateException("CacheDatabase was already closed");
            String result = null;

            Cursor c = database.query("cacheindex", new String[]{"tag"}, "lastaccess < ?",
                    new String[]{ Long.toString(currentTime()-minAge) },
                    null, null, "lastaccess ASC", "1");
            if (c.moveToFirst())
                result = c.getString(c.getColumnIndex("tag"));
            c.close();

            return result;
        }

        /**
         * Returns the earliest-expiring tag whose expiry has passed and that was not accessed
         * within minAge ms, or null.
         */
        public String findExpiredTag(long minAge) {
            if (closed) throw new IllegalStateException("CacheDatabase was already closed");
            String result = null;

            Cursor c = database.query("cacheindex", new String[]{"tag"},
                    "expire < ? AND lastaccess < ?",
                    new String[]{
                            Long.toString(currentTime()),
                            Long.toString(currentTime()-minAge)},
                    null, null, "expire ASC", "1");
            if (c.moveToFirst())
                result = c.getString(c.getColumnIndex("tag"));
            c.close();

            return result;
        }

        /**
         * Returns 0 when the tag has no row. A stored refresh of -1 means none was recorded.
         */
        public long getStoredRefresh(String tag) {
            if (closed) throw new IllegalStateException("CacheDatabase was already closed");
            long result = 0;

            Cursor c = database.query("cacheindex", new String[]{"refresh"},
                    "tag = ?", new String[]{tag}, null, null, null);
            if (c.moveToFirst())
                result = c.getLong(c.getColumnIndex("refresh"));
            c.close();

            return result;
        }

        /**
         * Sum of the size column over all rows, in bytes, as recorded by updateCacheEntry.
         */
        public long getTotalSize() {
            if (closed) throw new IllegalStateException("CacheDatabase was already closed");
            long result;

            Cursor c = database.rawQuery("SELECT sum(size) FROM cacheindex", null);
            c.moveToFirst();
            result = c.getLong(0);
            c.close();

            return result;
        }

        /**
         * A missing row counts as expired, and so does a stored expiry of 0.
         */
        public boolean isExpired(String tag) {
            if (closed) throw new IllegalStateException("CacheDatabase was already closed");
            boolean result = true;

            Cursor c = database.query("cacheindex", new String[]{"expire"},
                    "tag = ?", new String[]{tag}, null, null, null);
            if (c.moveToFirst()) {
                long expiryTime = c.getLong(c.getColumnIndex("expire"));
                result = (expiryTime < currentTime());
                c.close();
            } else {
                c.close();
            }

            return result;
        }

        public void deleteTag(String tag) {
            if (closed) throw new IllegalStateException("CacheDatabase was already closed");

            database.delete("cacheindex", "tag = ?", new String[]{tag});
        }

        /**
         * Updates or inserts the row for tag and stamps lastaccess with the current time. A null
         * refresh or lastmod is stored as -1 and a null etag as SQL NULL.
         */
        public void putEntry(String tag, Long refresh, Long expire, String etag, Long lastmod, Long size) {
            if (closed) throw new IllegalStateException("CacheDatabase was already closed");

            ContentValues vals = new ContentValues();
            vals.put("tag", tag);
            vals.put("refresh", refresh == null ? -1 : refresh);
            vals.put("expire", expire);
            vals.put("size", size);
            if (etag != null)
                vals.put("etag", etag);
            else
                vals.putNull("etag");
            vals.put("lastmod", lastmod == null ? -1 : lastmod);
            vals.put("lastaccess", currentTime());

            // The lock keeps the update and the insert together, so two putEntry calls for a new
            // tag cannot both find zero rows and both insert.
            synchronized (updateLock) {
                int rows = database.update("cacheindex", vals, "tag = ?", new String[]{tag});
                if (rows <= 0) {
                    long rowId = database.insert("cacheindex", null, vals);
                    // insert returns -1 on failure, which is turned into an exception here.
                    if (rowId <= 0)
                        throw new SQLiteException("Could not insert new cache tag");
                }
            }
        }

        /**
         * True when a refresh time was recorded (positive), that time has already passed, and the
         * expiry is still ahead. Example: with now T, refresh at T-10 and expiry at T+100 give
         * true, while a refresh of -1 gives false.
         */
        public boolean isFresh(String tag) {
            if (closed) throw new IllegalStateException("CacheDatabase was already closed");
            boolean result = false;

            Cursor c = database.query("cacheindex", new String[]{"refresh","expire"},
                    "tag = ?", new String[]{tag}, null, null, null);
            if (c.moveToFirst()) {
                long refresh = c.getLong(c.getColumnIndex("refresh"));
                long expiry = c.getLong(c.getColumnIndex("expire"));
                long now = currentTime();
                result =
                        (0 < refresh && refresh < now) &&
                        (now < expiry);
                c.close();
            } else {
                c.close();
            }

            return result;
        }

        /**
         * Updates only lastaccess. A tag without a row stays absent.
         */
        public void touch(String tag) {
            if (closed) throw new IllegalStateException("CacheDatabase was already closed");

            ContentValues vals = new ContentValues();
            vals.put("lastaccess", currentTime());
            database.update("cacheindex", vals, "tag = ?", new String[]{tag});
        }
    }

    /**
     * A lastaccess later than the current time drops the entry and its file, so load proceeds as
     * if nothing were cached. Otherwise the access time is updated.
     */
    private void touchEntry(CacheDatabase db) {
        if (db.getLastAccess(cacheKey) > currentTime()) {
            invalidate();
        } else {
            db.touch(cacheKey);
        }
    }

    /**
     * The key is computed once from the request as it is built at this point, and the target file
     * is named by that key inside the cache directory.
     */
    public CachedFileLoader(AbortableRequest request) {
        super(request, null);
        cacheKey = computeCacheKey(request);
        setFile(cacheFile(cacheKey));
    }

    private String getETag(HttpResponse response) {
        String result = null;
        Header header = response.getFirstHeader("ETag");
        if (header != null)
            result = header.getValue();
        return result;
    }

    /**
     * Returns null when the header is absent or DateUtils cannot parse it.
     */
    private Long getLastModified(HttpResponse response) {
        Header header = response.getFirstHeader("Last-Modified");
        if (header != null) {
            Date date = DateUtils.parse(header.getValue());
            if (date != null)
                return date.getTime();
            else
                return null;
        }
        return null;
    }

    /**
     * Clears per-load results so that values from a previous load do not carry into this one.
     */
    private void reset() {
        usedCache = null;
        expiryTime = 0;
        refreshTime = 0;
        cleared = false;
    }

    /**
     * Cache files and cache.db are kept in a ubq subdirectory of dir.
     */
    public static void setCacheDir(File dir) {
        cacheDir = new File(dir, "ubq");
    }

    public static void setMaxCacheSize(long bytes) {
        maxCacheBytes = bytes;
    }

    protected static final long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Decides whether a failed request may fall back to the stored file. It never does with
     * noCache or on status 401. It always does on 304 when the file exists. Otherwise it does only
     * when load flagged the entry as due for refresh and the file exists.
     */
    private boolean canUseStaleCache(Exception e, boolean expired) {
        if (noCache) return false;
        if (ApiException.getStatusCode(e) == 401) return false;
        if (ApiException.getStatusCode(e) == 304 && getFile().exists()) return true;
        if (expired && getFile().exists()) return true;
        return false;
    }

    /**
     * Runs after each successful download while the caller's handle is open. removeEntry opens and
     * closes its own handle, which cannot close the shared database because the caller's handle is
     * still registered.
     */
    private void trimCache(CacheDatabase db) {
        // Clear expired entries that were not accessed within the last minute
        String tag = db.findExpiredTag(1000*60);
        while (tag != null) {
            removeEntry(tag);
            tag = db.findExpiredTag(1000*60);
        }

        // Clear the oldest entries until the cache is small 'enough', none is found or 20 were removed
        int maxPurges = 20;
        // The counter is decremented only when the size check passes, so at most 20 entries are
        // purged: the test sees values 20 down to 1 and stops at 0. Entries accessed within the
        // last 60000 ms are spared, which can leave the cache above the limit.
        while (db.getTotalSize() > maxCacheBytes && maxPurges-- > 0) {
            tag = db.findOldestTag(1000*60);
            if (tag == null)
                break; // no more items found
            removeEntry(tag);
        }
    }

    /**
     * Expiry is taken from, in order: getCustomExpiry, the current time plus defaultMaxAge,
     * getHeaderExpiry, and finally 0, which means expired at once. Refresh is taken from, in
     * order: getCustomRefresh, the current time plus expiryOffset, the next-refresh headers, and
     * finally the expiry itself. Both are stored on this loader and in the index, together with
     * the validators and the file size.
     */
    private void updateCacheEntry(HttpResponse response, CacheDatabase db) {
        long now = currentTime();

        Long expiry = getCustomExpiry(response);
        if ((expiry == null) && (defaultMaxAge > 0)) {
            // A sum beyond Long.MAX_VALUE wraps to a negative number, which the next check detects
            // because it lies before now.
            expiry = now + defaultMaxAge;
            if (expiry < now) // Max age is too large?
                expiry = Long.MAX_VALUE; // don't expire then!
        }
        if (expiry == null)
            expiry = getHeaderExpiry(response);
        if (expiry == null) expiry = 0L;
        expiryTime = expiry;

        Long refresh = getCustomRefresh(response);
        if ((refresh == null) && (expiryOffset != NO_MCACHE)) {
            refresh = now + expiryOffset;
            if ((refresh < now) && (expiryOffset > 0)) // Check overflow if offset is positive only! (negative offsets will eventually yield results in the past!)
                refresh = Long.MAX_VALUE; // overflow
        }
        if (refresh == null)
            refresh = getNextRefreshHeader(response);
        if (refresh == null)
            refresh = expiry; // default: effectively disabled (or set to expiry date)
        refreshTime = refresh;


        String etag = getETag(response);
        Long lastMod = getLastModified(response);
        // The recorded size is the length of the file on disk, so after a 304 it is the length of
        // the previously downloaded file.
        long length = getFile().length();

        db.putEntry(cacheKey, refresh, expiry, etag, lastMod, length);
    }

    /**
     * Builds the text "METHOD URL", then each header as name:value on its own line sorted by name
     * and then value, then each body line preceded by a newline, and hashes it with SHA-256.
     * Sorting makes the key independent of header order. A failure while reading the body is
     * ignored, and the key is built from whatever was read.
     */
    private static String computeCacheKey(AbortableRequest req) {
        StringBuilder builder = new StringBuilder(512);
        builder.append(req.getMethod());
        builder.append(' ');
        builder.append(req.getUrl().toString());
        builder.append('\n');
        Header[] headers = req.getHeaders();
        Arrays.sort(headers, new Comparator<Header>() {
            @Override
            public int compare(Header header, Header header2) {
                int result = header.getName().compareTo(header2.getName());
                if (result != 0) return result;
                return header.getValue().compareTo(header2.getValue());
            }
        });
        for (Header header : headers) {
            builder.append(header.getName());
            builder.append(':');
            builder.append(header.getValue());
            builder.append('\n');
        }

        if (req instanceof BodyRequest) {
            BodyRequest postReq = (BodyRequest)req;
            try {
                BufferedReader rd = new BufferedReader(new InputStreamReader(postReq.getEntity().getContent()));
                String line;
                while ((line = rd.readLine()) != null) {
                    builder.append('\n');
                    builder.append(line);
                }
                rd.close();
            } catch (Exception e) { }
        }

        String result;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(builder.toString().getBytes());
            // 32 digest bytes encode as 43 URL-safe Base64 characters without padding and contain
            // no slash, so the key also works as a file name.
            result = Base64.encodeToString(md.digest(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            // The fallback key is the hex hash code of the text, at most 8 characters long.
            result = Integer.toHexString(builder.hashCode());
        }

        return result;
    }

    /**
     * A plain file sitting at the cache path is deleted so the directory can be created in its
     * place.
     */
    private static void ensureCacheDir() {
        if (cacheDir == null)
            throw new IllegalStateException(
                    "Cache directory not specified. Use CachedFileLoader.setCacheDir() to do so.");
        if (!cacheDir.isDirectory()) {
            if (cacheDir.exists())
                cacheDir.delete();
            cacheDir.mkdirs();
        }
    }

    private static File cacheFile(String key) {
        return new File(cacheDir, key);
    }

    /**
     * X-Next-Refresh takes priority over X-Amz-Meta-Next-Refresh. Both go through the clock
     * correction in parseDateHeader.
     */
    protected Long getNextRefreshHeader(HttpResponse response) {
        Long result = parseDateHeader(response, "X-Next-Refresh");
        if (result == null)
            result = parseDateHeader(response, "X-Amz-Meta-Next-Refresh");
        return result;
    }

    /**
     * Returns null, so the defaultMaxAge and header rules apply. An override that returns a
     * non-null absolute time in ms skips those rules.
     */
    protected Long getCustomExpiry(HttpResponse resp) {
        return null;
    }

    protected Long getCustomRefresh(HttpResponse resp) {
        return null;
    }

    /**
     * Tries Expires, then X-Amz-Meta-Best-Before, then the first parseable max-age directive in
     * Cache-Control.
     */
    protected Long getHeaderExpiry(HttpResponse resp) {
        Long expiry = parseDateHeader(resp,"Expires");
        if (expiry == null)
            expiry = parseDateHeader(resp,"X-Amz-Meta-Best-Before");
        if (expiry == null) {
            Header cacheControl = resp.getFirstHeader("Cache-Control");
            if (cacheControl != null) {
                String[] items = cacheControl.getValue().split(",");
                for (int i = 0; i < items.length; i++) {
                    items[i] = items[i].trim();
                    if (items[i].startsWith("max-age=")) {
                        try {
                            // Example: "no-cache, max-age=60" yields the item "max-age=60" and the
                            // substring "60", giving the current time plus 60000 ms. This value is
                            // already in local time and is not clock-corrected. An unparsable
                            // number is printed and the next item is tried.
                            long age = Long.parseLong(items[i].substring(8)) * 1000; // seconds
                            return currentTime() + age;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return expiry;
    }

    /**
     * Shifts a server timestamp into the local clock by the difference between the response Date
     * header and the current time. Example: if the server Date is 300000 ms ahead of local time,
     * an Expires of S becomes S-300000. Without a usable Date header, the value is taken as is.
     */
    protected Long parseDateHeader(HttpResponse resp, String name) {
        Long result = null;

        Header header = resp.getFirstHeader(name);
        if (header != null) {
            Date date = DateUtils.parse(header.getValue());
            if (date != null) {
                long serverTime = date.getTime(), localTime = currentTime();
                long timeOffset = 0;
                Header dateHeader = resp.getFirstHeader("Date");
                Date serverDate = dateHeader != null ? DateUtils.parse(dateHeader.getValue()) : null;
                if (serverDate != null) {
                    serverTime = serverDate.getTime();
                    timeOffset = serverTime - localTime;
                }
                result = date.getTime() - timeOffset;
            }
        }

        return result;
    }

    public final long getExpiryTime() {
        return expiryTime;
    }

    /**
     * Deletes both the index row and the file for this loader's key.
     */
    public void invalidate() {
        removeEntry(cacheKey);
    }

    /**
     * Uses its own index handle, so it works both inside and outside load.
     */
    protected void removeEntry(String tag) {
        CacheDatabase db = CacheDatabase.open();
        db.deleteTag(tag);
        db.close();

        cacheFile(tag).delete();
    }

    protected void setUsedCache(boolean usedCache) {
        this.usedCache = usedCache;
    }

    /**
     * Always returns null. The content is in getFile(), and usedCache tells whether it came from
     * the cache. The expiry and refresh times are read from this loader afterwards.
     */
    @Override
    public T load() throws IOException, CancelledException {
        if (!cleared)
            reset();
        cleared = false;

        CacheDatabase db = CacheDatabase.open();
        boolean expired = false;
        // The lock spans the cache check, the download and the index update for this key, and is
        // released in the finally block.
        Lock lock = lockMap.lockFor(cacheKey);
        lock.lock();

        try {
            touchEntry(db);

            // Conditional headers left from an earlier load on this request object are cleared, so
            // only the branch below decides whether they are sent.
            getRequest().removeHeader("If-None-Match");
            getRequest().removeHeader("If-Modified-Since");
            if (!noCache && getFile().exists()) {
                // Refresh time passed, or ignoreCache set: refetch in full, but mark the stored
                // file as a fallback.
                if (db.isFresh(cacheKey) || ignoreCache) {
                    expired = true; // cached file may serve as fallback if the request fails
                } else {
                    // Unexpired and not due for refresh: serve the stored file without network,
                    // restore its times from the index, and cancel the token if there is one.
                    if (!db.isExpired(cacheKey)) {
                        usedCache = true;
                        expiryTime = db.getStoredExpiry(cacheKey);
                        refreshTime = db.getStoredRefresh(cacheKey);
                        if (getCancelToken() != null)
                            getCancelToken().cancel();
                        return null;
                    } else {
                        // Expired: revalidate with the stored ETag, or without one, with
                        // Last-Modified when one was recorded. expired stays false on this path,
                        // so any failure other than 304 is rethrown.
                        String etag = db.getStoredEtag(cacheKey);
                        if (etag != null) {
                            getRequest().setHeader("If-None-Match", etag);
                        } else {
                            long lastModified = db.getStoredLastModified(cacheKey);
                            if (lastModified > 0)
                                getRequest().setHeader("If-Modified-Since", DateUtils.format(new Date(lastModified)));
                        }
                    }
                }
            }

            try {
                super.load();
            } catch (IOException e) {
                if (canUseStaleCache(e, expired)) {
                    usedCache = true;
                    if (ApiException.getStatusCode(e) == 304) {
                        // Content was not modified. Just update entry details
                        updateCacheEntry(getResponse(), db);
                    } else {
                        // Use existing cache entry
                        expiryTime = db.getStoredExpiry(cacheKey);
                        refreshTime = db.getStoredRefresh(cacheKey);
                    }
                    if (getCancelToken() != null)
                        getCancelToken().cancel();
                    return null;
                } else
                    throw e;
            }
            // Only a successful download reaches this point. It records the new times and size and
            // then trims the cache.
            updateCacheEntry(getResponse(), db);
            trimCache(db);
        } finally {
            // Both run on every exit, including the early returns that serve the cache.
            lock.unlock();
            db.close();
        }

        // Set only after a download. The early returns leave usedCache true.
        usedCache = false;
        return null;
    }
}
