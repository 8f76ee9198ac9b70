// Stand-in for the map SDK (mapscore): a buffer of native memory handed to the renderer (its
// address, element count and element size); nothing here draws it.
package io.ralmetra.mapscore.shared.graphics.common

data class SharedBytes(val address: Long, val elementCount: Int, val bytesPerElement: Int)
