/*
 * Serializable record of a tileset id, double coordinates and float spans.
 */
package ch.syritra.shared.database

import java.io.Serializable

data class TilesetInfo(val tilesetId: Long, val chX: Double, val chY: Double, val spanX: Float, val spanY: Float) : Serializable
