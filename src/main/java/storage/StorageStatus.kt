/*
 * Lists three storage outcomes: insufficient space, missing database, or system.
 */
package storage

enum class StorageStatus {
    NOT_ENOUGH_SPACE,
    NO_DATABASE_AVAILABLE,
    SYSTEM
}
