// Stand-in for the map SDK (mapscore): a receiver of the map's touch events; no touches are
// delivered here.
package io.ralmetra.mapscore.shared.map.controls

abstract class TouchInterface
