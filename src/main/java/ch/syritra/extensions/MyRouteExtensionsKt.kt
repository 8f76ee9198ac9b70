package ch.syritra.extensions

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ch.syritra.R
import ch.syritra.shared.database.MyFilter
import ch.syritra.shared.database.MyRoute
import ch.syritra.shared.database.MyRouteDetail
import ch.syritra.shared.database.MyRouteTimeType

/**
 * The numbers 0 to 3 must stay aligned with routeTimeType and detailTimeType; any other value
 * gives zero duration.
 */
public fun MyRouteDetail.getDuration(): Double {
    return when (timeType) {
        0 -> hikingTime
        1 -> bikeTime
        2 -> winterHiking
        3 -> snowshoeTime
        else -> 0.0
    }
}

/**
 * Null unless both the id and the name are present.
 */
public val MyRouteDetail.filter: MyFilter?
    get() = filterId?.let { id -> filterName?.let { name -> MyFilter(id, name) } }

@DrawableRes
public fun MyRouteTimeType.getDisciplineIconRes(): Int =
    when (this) {
        MyRouteTimeType.WALKING -> R.drawable.ic_discipline_hiking
        MyRouteTimeType.BIKING -> R.drawable.ic_discipline_biking
        MyRouteTimeType.WINTER_HIKING -> R.drawable.ic_discipline_winter_hiking
        MyRouteTimeType.SNOWSHOE_TREKKING -> R.drawable.ic_discipline_snowshoeing
        // Zero means no icon, so callers must check before using it as a resource.
        MyRouteTimeType.NO_TIME, MyRouteTimeType.RECORDED -> 0
    }

@StringRes
public fun getTimeTypeLabelRes(type: MyRouteTimeType): Int =
    when (type) {
        MyRouteTimeType.WALKING -> R.string.my_tour_time_type_wandern
        MyRouteTimeType.BIKING -> R.string.my_tour_time_type_bike
        MyRouteTimeType.WINTER_HIKING -> R.string.my_tour_time_type_winterwandern
        MyRouteTimeType.SNOWSHOE_TREKKING -> R.string.my_tour_time_type_snowshoe
        MyRouteTimeType.NO_TIME -> R.string.my_tour_time_type_no_time
        // Recorded routes have no label and return zero.
        MyRouteTimeType.RECORDED -> 0
    }

/**
 * Unknown codes map to NO_TIME, so RECORDED is never produced here.
 */
public fun MyRoute.routeTimeType(): MyRouteTimeType = when (timeType) {
    0 -> MyRouteTimeType.WALKING
    1 -> MyRouteTimeType.BIKING
    2 -> MyRouteTimeType.WINTER_HIKING
    3 -> MyRouteTimeType.SNOWSHOE_TREKKING
    else -> MyRouteTimeType.NO_TIME
}

public fun MyRouteDetail.detailTimeType(): MyRouteTimeType = when (timeType) {
    0 -> MyRouteTimeType.WALKING
    1 -> MyRouteTimeType.BIKING
    2 -> MyRouteTimeType.WINTER_HIKING
    3 -> MyRouteTimeType.SNOWSHOE_TREKKING
    else -> MyRouteTimeType.NO_TIME
}
