// Stand-in for the map SDK (mapscore): what the map and the offline engine load tiles and data
// through.
package io.ralmetra.mapscore.shared.map.loader

import com.snapchat.djinni.Future

abstract class LoaderInterface {
    abstract fun loadTexture(url: String, etag: String?): TextureLoaderResult

    abstract fun loadData(url: String, etag: String?): DataLoaderResult

    abstract fun loadTextureAsnyc(url: String, etag: String?): Future<TextureLoaderResult>

    abstract fun loadDataAsync(url: String, etag: String?): Future<DataLoaderResult>

    abstract fun cancel(url: String)
}
