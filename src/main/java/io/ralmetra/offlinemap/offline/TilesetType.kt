/*
 * Two tileset kinds, RECTANGLE and PATH, available as enum constants.
 */
package io.ralmetra.offlinemap.offline

enum class TilesetType {
    RECTANGLE,

    PATH,
}
