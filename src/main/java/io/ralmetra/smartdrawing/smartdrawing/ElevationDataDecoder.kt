package io.ralmetra.smartdrawing.smartdrawing

import java.nio.ByteBuffer

/**
 * Interface for decoding elevation data.
 * Implementations can be used to provide custom elevation data decoding logic.
 */
abstract class ElevationDataDecoder {
    /**
     * Decodes raw elevation data into an ElevationProfile object.
     *
     * @param data The raw byte data to decode
     * @return The decoded ElevationProfile
     */
    abstract fun decode(data: ByteBuffer): ElevationProfile?
}
