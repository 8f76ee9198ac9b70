/*
 * Serializable record of a stage's texts, photos, length, times, surfaces, climb and grades, tied
 * to a route id and an optional stage id.
 */
package ch.syritra.shared.database

import ch.syritra.shared.map.OptionalSwissCoordinate

import java.io.Serializable

/**
 * Equality, hashing and copy cover every field, including the three photo ArrayLists, which stay
 * mutable after construction and are shared by copies.
 */
data class StageDetail (
    val stageId: Int?,
    val routeId: Int,
    val type: MobilityType,
    val url: String?,
    val title: String,
    val abstractText: String,
    val descriptionText: String?,
    val start: String,
    val end: String,
    val photoGallery: ArrayList<String>,
    val photoGalleryAuthors: ArrayList<String>,
    val photoGalleryLocations: ArrayList<OptionalSwissCoordinate>,
    val length: Int,
    val hikingTime: ActivityTime?,
    val hikingTimeBack: ActivityTime?,
    val streets: StreetDetail?,
    val ascent: Int,
    val descent: Int?,
    val technique: String,
    val techniqueAdditional: String?,
    val grade: String,
    val gradeAdditional: String?,
    val isAccessible: Boolean,
) : Serializable
