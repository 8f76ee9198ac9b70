// Stand-in for the map SDK (mapscore): the source of the fonts for map labels.
package io.ralmetra.mapscore.shared.map.loader

abstract class FontLoaderInterface
