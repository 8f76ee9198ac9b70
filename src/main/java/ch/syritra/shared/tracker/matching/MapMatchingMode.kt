package ch.syritra.shared.tracker.matching

/**
 *  The MapMatchingMode describes the mode, in which the MapMatching is currently being used
 */
enum class MapMatchingMode {
     /**
      * Prefetching comes before matching.
      */
     PREFETCHING,
     MATCHING
}
