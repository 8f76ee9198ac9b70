package util;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One lock per key, so work on the same key (a cache entry, a file) never interleaves.
 */
public class LockMap
{
    private final ConcurrentHashMap<String, Lock> locks = new ConcurrentHashMap<>();

    public Lock lockFor(String key)
    {
        // computeIfAbsent is atomic, so concurrent callers for one key always get the same lock.
        return this.locks.computeIfAbsent(key, k -> new ReentrantLock());
    }
}
