package ch.syritra.shared.tracker.matching

import java.io.Serializable

/**
 * Plain value holder with no validation, so ranges stated per field, such as nodeCostPower in (0,
 * 1), are only documented and never checked. Being a data class, equals and hashCode compare every
 * field, so two configs match only when all parameters agree. It is Serializable so it can be
 * passed across process or component boundaries; every field type is a primitive or Boolean, which
 * keeps the whole object serializable without extra work. Adding a field of a non-serializable
 * type would break that, and reordering fields changes the generated componentN and copy
 * signatures that callers rely on.
 */
public data class MatchingConfig(
  /**
   * Snap points larger than threshold offroad
   */
  public val snappingThresholdMeters: Double,

  /**
   * Tile zoom level
   */
  public val tilesZoomLevel: Double,

  /**
   * Sensor uncertainty
   */
  public val sigmaZ: Double,

  // Node and edge emission costs

  /**
   * Fractional post-power for node costs, valued in (0, 1); decreasing
   */
  public val nodeCostPower: Double,

  /**
   * Optional post multiplier for node costs
   */
  public val beta: Double,

  /**
   * Non-linear cost power for edge connection costs
   */
  public val edgeCostPower: Double,

  /**
   * Whether to enable off road candidate matching
   */
  public val enableOffRoadMatching: Boolean,

  /**
   * Number of neighbors for best path AB; only for pairs (a,b) for which both a and b are best
   * snapping candidates
   */
  public val countBestPathNeighbors: Long,

  // Viterbi parameters
  /**
   * If AB is a trivial transition, make it be better from some horizon on even than most probable
   * neighbory
   */
  public val alpha: Double,

  /**
   * Max length in the expanding queue; increasing it goes slower, but finds better solution
   */
  public val viterbiQueueSizeLimit: Long,

  // Modifiers to the basic formula

  /**
   * Skewing of accounting for uncertainty between successive GPS points
   */
  public val deltaSkewingFactor: Double,

  /**Allows to control the importance of connecting GPS nodes inserted by the Viterbi algorithm
   * in the solution.
   */
  public val minNodeDistanceSpacing: Double,

  // Applied GPS corrections across nodes

  /**
   * Maximum time delta between two nodes to consider them for smoothing adjustment
   */
  public val maxNodeTimeDelta: Double,

  /**
   * Factor applied to node uncertainty for GPS node costs
   */
  public val gpsNodeInitialCostFactor: Double,

  /**
   * Power for the slope of GPS node costs along series of successive GPS points
   */
  public val gpsNodeDecreasingCostPower: Double,

  /**
   * Factor applied to initial cost for minimal value for GPS node costs along successive GPS points
   */
  public val gpsNodeConsecutiveMinCostFactor: Double,

  /**
   * Penalty cost factor for switches of the matching
   */
  public val matchingSwitchPenaltyCostFactor: Double,

  /**
   * Penalty cost factor for angles
   */
  public val anglePenaltyCostFactor: Double,

  /**
   * Limits the number of iterations in the decreasing slope of GPS node costs
   */
  public val maxIterationFactor: Double,

  /**
   * Whether only neighbor connections are iterated on
   */
  public val onlyNeighborConnections: Boolean,

  /**
   * Whether segments paths are shown on map
   */
  public val showMatchconnection: Boolean,

  /**
   * Detour threshold (cost relative to a 1 meter straight match) used in post-processing
   */
  public val postProcessingDetourThreshold: Double,
) : Serializable
