/*
 * Holds mutable bookkeeping for one cache entry. The timestamp and size fields default to -1, and
 * the optional fields (nextRefresh, etag, lastModified) default to null. Equality and hashing
 * cover all six fields.
 */
package app.httpcache

class CacheEntryMetadata(
    var lastAccess: Long = -1,
    var nextRefresh: Long? = null,
    var expires: Long = -1,
    var etag: String? = null,
    var lastModified: Long? = null,
    var size: Long = -1
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is CacheEntryMetadata) {
            return false
        }

        if (lastAccess != other.lastAccess) {
            return false
        }
        if (nextRefresh != other.nextRefresh) {
            return false
        }
        if (expires != other.expires) {
            return false
        }
        if (etag != other.etag) {
            return false
        }
        if (lastModified != other.lastModified) {
            return false
        }
        if (size != other.size) {
            return false
        }

        return true
    }

    /**
     * Folds the six fields in declaration order with the multiply-by-31 scheme, using 0 for nulls,
     * so instances that are equal under equals always hash alike. Because every field is a var,
     * changing an instance while it sits in a hash-based collection changes its hash.
     */
    override fun hashCode(): Int {
        var result = lastAccess.hashCode()
        result = result * 31 + (nextRefresh?.hashCode() ?: 0)
        result = result * 31 + expires.hashCode()
        result = result * 31 + (etag?.hashCode() ?: 0)
        result = result * 31 + (lastModified?.hashCode() ?: 0)
        result = result * 31 + size.hashCode()
        return result
    }

    override fun toString(): String {
        return "CacheEntryMetadata(lastAccess=$lastAccess, nextRefresh=$nextRefresh, expires=$expires" +
                ", etag=$etag, lastModified=$lastModified, size=$size)"
    }
}
