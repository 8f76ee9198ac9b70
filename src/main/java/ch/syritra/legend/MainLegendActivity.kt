/*
 * Builds the main map legend as a fixed list of items at construction time and hands it to the
 * base screen through getLegendItems. The list opens with one block per mobility type except NONE
 * and SLOWUP, with icons and labels taken from MobilityResources. It goes on with closures and
 * detours, conventional signs, accommodation, services, public transport and several single-image
 * entries. Two buttons call back into the activity: one opens the closures disclaimer URL, the
 * other downloads the conventional-signs PDF off the main thread and opens it. The resumed flag,
 * set in onResume and cleared in onPause, decides whether a network error during that download may
 * show a dialog.
 */
package ch.syritra.legend

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import app.bottomsheet.MobilityResources
import helpers.PdfHelper
import app.map.environment.EnvironmentCache
import ch.syritra.R
import ch.syritra.shared.database.MobilityType
import adapter.SearchListItem
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import legenditem.LegendDivider
import legenditem.LegendButton
import legenditem.LegendHeader
import legenditem.LegendIconItem
import legenditem.LegendImageItem
import legenditem.LegendTextItem

class MainLegendActivity : BaseLegendActivity() {

    companion object {
        private val TAG = MainLegendActivity::class.java.canonicalName

        /**
         * Explicit intent with no extras; the caller is responsible for starting it.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, MainLegendActivity::class.java)
        }
    }

    @SuppressLint("CheckResult")
    private val legendItems: List<SearchListItem>

    init {
        // Runs in the constructor, before the activity has a context, so the builder uses only
        // resource ids and click lambdas and never calls getString or other resource lookups; the
        // lambdas capture the activity and run only when clicked, after onCreate.
        legendItems = buildList<SearchListItem> {

            // Enum declaration order decides the order of the type blocks on screen.
            val types = MobilityType.values().filter { it != MobilityType.NONE && it != MobilityType.SLOWUP }

            // Each type block is: header, route line, unsurfaced variant, type-specific trail
            // lines, marked route line, then a divider unless it is the last type. Example: if
            // three types remain after the filter, dividers follow the first two blocks here and
            // the unconditional divider after the loop closes the third, so no block ends up with
            // two dividers.
            types.withIndex().forEach { (i, routeType) ->
                add(LegendHeader(routeType))
                val routeIcon = MobilityResources.getRouteLegendIcon(routeType)
                val routeLabel = MobilityResources.getRouteLegendLabel(routeType)
                // A zero id means MobilityResources has no route icon for this type, so the row is
                // skipped.
                if (routeIcon != 0) {
                    add(LegendIconItem(routeLabel, routeIcon))
                }
                // Unsurfaced rows share one label for every type; only the icon comes from
                // MobilityResources, and zero again means no row.
                val unsurfacedIcon = MobilityResources.getRouteLegendExtraIcon(routeType)
                if (unsurfacedIcon != 0) {
                    add(LegendIconItem(R.string.map_legend_label_unsurfaced_routes, unsurfacedIcon))
                }
                // Only these three types add hard-coded trail rows; every other type falls through
                // and adds nothing here.
                when (routeType) {
                    MobilityType.WANDERLAND -> {
                        add(LegendIconItem(R.string.map_legend_label_hike_trail, R.drawable.ic_legend_route_wanderland_trail))
                        add(LegendIconItem(R.string.map_legend_label_hike_mountain_trail, R.drawable.ic_legend_route_wanderland_mountain_trail))
                        add(LegendIconItem(R.string.map_legend_label_hike_alpine_trail, R.drawable.ic_legend_route_wanderland_alpine_trail))
                    }
                    MobilityType.MOUNTAINBIKELAND -> {
                        add(LegendIconItem(R.string.map_legend_label_single_trails, R.drawable.ic_legend_route_mountainbike_singletrail))
                    }
                    MobilityType.LANGLAUFEN -> {
                        add(LegendIconItem(R.string.map_legend_label_crosscountry_network, R.drawable.ic_legend_route_langlauf_loipen))
                    }
                    else -> {}
                }
                // Marked-route row follows the same zero-means-skip rule and is the last row of
                // the type block.
                val markedIcon = MobilityResources.getMarkedRouteLegendIcon(routeType)
                val markedLabel = MobilityResources.getMarkedRouteLegendLabel(routeType)
                if (markedIcon != 0) {
                    add(LegendIconItem(markedLabel, markedIcon))
                }
                if (i != types.lastIndex) {
                    add(LegendDivider())
                }
            }
            // Closes the last type block; if the filter leaves no types at all, this divider
            // becomes the first item of the list.
            add(LegendDivider())

            add(LegendHeader(R.string.map_legend_label_closures_detours,
                R.drawable.ic_detour_warning
            ))

            // Button row directly under the closures header; its click opens the disclaimer page
            // through openDisclaimer.
            add(
                LegendButton(
                    R.string.map_legend_label_disclaimer,
                ) { v: View ->
                    openDisclaimer(v)
                },
            )

            add(
                LegendIconItem(
                    R.string.map_legend_label_closure,
                    R.drawable.ic_legend_path_closures
                ),
            )

            add(
                LegendIconItem(
                    R.string.map_legend_label_detour,
                    R.drawable.ic_legend_path_taldaren
                ),
            )

            add(
                LegendIconItem(
                    R.string.map_legend_label_warning,
                    R.drawable.ic_detour_warning
                ),
            )

            add(
                LegendIconItem(
                    R.string.map_legend_label_traffic_ban,
                    R.drawable.ic_detour_traffic_ban
                ),
            )

            add(
                LegendIconItem(
                    R.string.map_legend_label_bicycle_ban,
                    R.drawable.ic_detour_bicycle_ban
                ),
            )

            add(
                LegendIconItem(
                    R.string.map_legend_label_pedestrian_ban,
                    R.drawable.ic_detour_pedestrian_ban
                ),
            )

            add(LegendDivider())

            add(LegendHeader(R.string.map_legend_label_conventional_signs,
                R.drawable.ic_zeichenerklaerung
            ))
            add(LegendTextItem(R.string.map_legend_label_conventional_signs_more_info))
            // Differs from the disclaimer button by the extra true argument; its click starts the
            // conventional-signs PDF download.
            add(
                LegendButton(
                    R.string.map_legend_label_conventional_signs_button,
                    true,
                ) { v: View -> downloadConventionalSigns(v) },
            )
            add(LegendDivider())

            add(LegendHeader(R.string.map_legend_label_uebernachten,
                R.drawable.bttn_uebernachten
            ))
            // Accommodation rows use LegendTextItem with an icon, as do the services and public
            // transport groups below, while the single-topic entries further down use
            // LegendImageItem.
            add(LegendTextItem(R.string.sma_point_of_interest_type_accommodation_hotel,
                R.drawable.ic_hotel
            ))
            add(LegendTextItem(R.string.sma_point_of_interest_type_accommodation_bn_b,
                R.drawable.ic_bnb
            ))
            add(LegendTextItem(R.string.sma_point_of_interest_type_accommodation_youth_hostel,
                R.drawable.ic_jugendherberge
            ))
            add(LegendTextItem(R.string.sma_point_of_interest_type_accommodation_backpacker,
                R.drawable.ic_backpacker_herberge
            ))
            add(LegendTextItem(R.string.sma_point_of_interest_type_accommodation_dorm,
                R.drawable.ic_gruppenunterkunft
            ))
            add(LegendTextItem(R.string.sma_point_of_interest_type_accommodation_hay,
                R.drawable.ic_uebernachten_im_stroh
            ))
            add(LegendTextItem(R.string.sma_point_of_interest_type_accommodation_farm,
                R.drawable.ic_bauernhof_mit_zimmer
            ))
            add(LegendTextItem(R.string.sma_point_of_interest_type_accommodation_appartment,
                R.drawable.ic_ferienwohnung
            ))
            add(LegendTextItem(R.string.sma_point_of_interest_type_accommodation_mountain_hut,
                R.drawable.ic_sac
            ))
            add(LegendTextItem(R.string.sma_point_of_interest_type_accommodation_camping,
                R.drawable.ic_camping
            ))
            add(LegendDivider())

            add(LegendHeader(R.string.map_legend_label_services,
                R.drawable.bttn_service
            ))
            add(LegendTextItem(R.string.sma_point_of_interest_type_place,
                R.drawable.ic_locality
            ))
            add(LegendTextItem(R.string.sma_point_of_interest_type_poi,
                R.drawable.ic_sightseeing
            ))
            add(LegendTextItem(R.string.sma_point_of_interest_type_rental,
                R.drawable.ic_bike_rent
            ))
            add(LegendTextItem(R.string.sma_point_of_interest_type_cycleservice,
                R.drawable.ic_bike_repare
            ))
            add(LegendTextItem(R.string.sma_point_of_interest_type_canoeclub,
                R.drawable.ic_canoe
            ))
            add(LegendTextItem(R.string.sma_point_of_interest_type_swimming,
                R.drawable.ic_swim
            ))
            add(LegendDivider())

            add(LegendHeader(R.string.map_legend_label_public_transport,
                R.drawable.bttn_oeffentlicher_verkehr
            ))
            add(LegendTextItem(R.string.sma_point_of_interest_type_alpentaxi_bus,
                R.drawable.ic_alpentaxi_bus
            ))
            add(LegendTextItem(R.string.sma_point_of_interest_type_alpentaxi_cable_car,
                R.drawable.ic_alpentaxi_seilbahn
            ))
            add(LegendTextItem(R.string.sma_point_of_interest_type_alpentaxi_taxi,
                R.drawable.ic_alpentaxi
            ))
            add(LegendTextItem(R.string.sma_point_of_interest_type_station_railway,
                R.drawable.ic_train
            ))
            add(LegendTextItem(R.string.sma_point_of_interest_type_station_bus,
                R.drawable.ic_bus
            ))
            add(LegendTextItem(R.string.sma_point_of_interest_type_station_cable_car,
                R.drawable.ic_cablecar
            ))
            add(LegendTextItem(R.string.sma_point_of_interest_type_station_telecabin,
                R.drawable.ic_telecabin
            ))
            add(LegendTextItem(R.string.sma_point_of_interest_type_station_chairlift,
                R.drawable.ic_chairlift
            ))
            add(LegendTextItem(R.string.sma_point_of_interest_type_station_funicular,
                R.drawable.ic_funicular
            ))
            add(LegendTextItem(R.string.sma_point_of_interest_type_station_ship,
                R.drawable.ic_ship
            ))
            add(LegendTextItem(R.string.sma_point_of_interest_type_station_tram_bus,
                R.drawable.ic_tram
            ))
            add(LegendDivider())

            // From here on each image entry stands alone between dividers, and the list ends with
            // a divider after the map attribution.
            add(LegendImageItem(R.string.legend_map_label_swissparks,
                R.drawable.ic_parks
            ))
            add(LegendDivider())

            add(LegendImageItem(R.string.map_legend_label_designated_wildlife_area,
                R.drawable.ic_wildlife_area
            ))
            add(LegendDivider())

            add(LegendImageItem(R.string.map_legend_label_restricted_hunting_area,
                R.drawable.ic_hunting_area
            ))
            add(LegendDivider())

            add(LegendImageItem(R.string.legend_map_label_herdenschutz,
                R.drawable.ic_herd_dog
            ))
            add(LegendDivider())

            add(LegendImageItem(R.string.map_legend_label_slope_over30_degrees,
                R.drawable.ic_slope_30deg
            ))
            add(LegendDivider())

            add(LegendImageItem(R.string.map_attribution,
                R.drawable.ic_map_legend
            ))
            add(LegendDivider())
        }
    }

    /**
     * Returns the list built in init without copying; it is created once per activity instance.
     */
    override fun getLegendItems(): List<SearchListItem> {
        return legendItems
    }

    /**
     * True only between onResume and onPause; the download error handler reads it so the
     * no-internet dialog appears only while the screen is in the foreground.
     */
    private var resumed = false

    /**
     * Does nothing once the activity is finishing; otherwise fires an ACTION_VIEW intent for the
     * disclaimer URL string so the system chooses an app to show it.
     */
    private fun openDisclaimer(v: View) {
        if (!isFinishing) {
            val viewIntent = Intent("android.intent.action.VIEW")
            viewIntent.data = Uri.parse(getString(R.string.map_legend_closures_disclaimer_url))
            startActivity(viewIntent)
        }
    }

    private fun downloadConventionalSigns(v: View) {
        if (!isFinishing) {
            // loading_view is looked up in the layout inflated by the base class; it stays visible
            // until the download either succeeds or fails.
            val loadingSpinner = findViewById<View>(
                R.id.loading_view)
            loadingSpinner.visibility = View.VISIBLE

            // If no environment manager is available, the safe call leaves url null, and that null
            // is passed on to downloadPdf as it is.
            val environmentManager = EnvironmentCache.getEnvironmentManager(this)
            val url = environmentManager
                ?.legendConventionalSignsUrl(getString(R.string.language_parameter))

            // The saved file name is the localized section title plus .pdf. The download runs on
            // the IO scheduler and both callbacks run on the main thread, which lets them change
            // the spinner and show a dialog.
            PdfHelper.downloadPdf(this, url,
                getString(R.string.map_legend_label_conventional_signs) + ".pdf")
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    // The activity may have been closed during the download; the PDF is opened
                    // only if it was not, but the spinner is hidden in either case.
                    if (!isFinishing) {
                        PdfHelper.openPdf(this, it)
                    }
                    loadingSpinner.visibility = View.GONE
                }, {
                    // Every failure is logged; only unknown-host and socket-timeout errors lead to
                    // a dialog, and only while resumed, so any other error just hides the spinner.
                    loadingSpinner.visibility = View.GONE
                    Log.e(TAG, it.message, it)
                    if (it is UnknownHostException || it is SocketTimeoutException) {
                        // Keeps the dialog from being built while the activity is paused or
                        // stopped.
                        if (resumed) {
                            AlertDialog.Builder(this)
                                .setTitle(R.string.generic_no_internet_error_title).setMessage(R.string.generic_no_internet_error_message)
                                .setPositiveButton(R.string.ok) { dialog, _ ->
                                    dialog.dismiss()
                                }
                                .show()
                        }
                    }
                })
        }
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }
}
