/*
 * Holds the detailed data of one route or stage as read by Moshi, including its photo gallery. The
 * raw categoryGrade string is resolved against two enums, so callers can use whichever one
 * matches.
 */
package ch.syritra.metadata.models

import com.squareup.moshi.JsonClass
import category.CategoryCondition
import category.DifficultyGrade

@JsonClass(generateAdapter = true)
data class RouteDetails (
    val activityType: String,
    val routeId: Int,
    val stageId: Int?,
    val abstractText: LocalizedString?,
    val description: LocalizedString?,
    val url: String?,
    val photoGallery: List<Photo>,
    val categoryCondition: CategoryCondition?,
    val categoryConditionText: LocalizedString?,
    val heightDifference: Int?,
    val heightDifferenceBack: Int?,
    val categoryGrade: String?,
    val categoryGradeText: LocalizedString?,
    val oneWay: Boolean?,
    val lengthAsphalt: Int?,
    val lengthUnsurfaced: Int?,
    val lengthSingleTrail: Int?,
    val hikingTime: Double?,
    val hikingTimeBack: Double?
) {
    // categoryGrade matched case-insensitively against enum names; null unless exactly one matches
    val parsedCategoryGrade = CategoryCondition.values()
            .filter { it.name.equals(categoryGrade, true) }
            .singleOrNull()
    /**
     * Uses the same matching against DifficultyGrade. A null categoryGrade equals no name, so both
     * parsed values are then null.
     */
    val parsedCategoryGradeType = DifficultyGrade.values()
            .filter { it.name.equals(categoryGrade, true) }
            .singleOrNull()
}
