/*
 * Groups search hits into route overviews and three separate lists of Poi, all carried as mutable
 * ArrayLists.
 */
package ch.syritra.shared.database

import java.io.Serializable
import java.util.ArrayList

data class SearchResult(val routeStages:ArrayList<RouteOverview>,
                        val services:ArrayList<Poi>,
                        val uebernachten:ArrayList<Poi>,
                        val publicTransport:ArrayList<Poi>) : Serializable
