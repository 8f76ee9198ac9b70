/*
 * Serializable value of three ints, two int lists and an optional nested list.
 */
package ch.syritra.shared.map

import java.io.Serializable

data class RegionTriangulation(
        val v: ArrayList<Int>,
        val i: ArrayList<Int>,
        val r: Int,
        val l: Int,
        val z: Int,
        val hi: ArrayList<ArrayList<Int>>?
) : Serializable
