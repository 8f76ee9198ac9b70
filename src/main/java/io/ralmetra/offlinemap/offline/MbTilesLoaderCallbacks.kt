/*
 * Subclasses decode raw tile bytes into a texture result, and @Keep stops code shrinking from
 * removing the method.
 */
package io.ralmetra.offlinemap.offline

import androidx.annotation.Keep

import io.ralmetra.mapscore.shared.map.loader.TextureLoaderResult

import java.nio.ByteBuffer

abstract class MbTilesLoaderCallbacks {

    @Keep
    abstract fun decodeTexture(data: ByteBuffer): TextureLoaderResult
}
