/*
 * Shared screen for legend lists: onCreate inflates the legend layout, fills a RouteListAdapter
 * with the items the subclass returns from getLegendItems, and attaches it to the recycler view.
 * The close icon and the back button both go through openMapAndFinish, so leaving a legend starts
 * the map screen with close animations and finishes this activity.
 */
package ch.syritra.legend

import android.os.Bundle
import android.view.View
import app.ui.base.BaseActivity
import app.ui.binding.LegendBinding
import ch.syritra.R
import ch.syritra.map.MapActivity
import adapter.RouteListAdapter
import adapter.SearchListItem

/**
 * Base for the legend screens:
 * - [ch.syritra.legend.MainLegendActivity]
 * - [ch.syritra.legend.SlowUpLegendActivity]
 */
abstract class BaseLegendActivity : BaseActivity() {

    private fun openMapAndFinish() {
        startActivity(MapActivity.createIntent(this))
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit)
        finish()
    }

    private fun onCloseClicked(v: View) {
        openMapAndFinish()
    }

    /**
     * Replaces the default back handling; super is not called, so back press leaves only through
     * openMapAndFinish.
     */
    override fun onBackPressed() {
        openMapAndFinish()
    }

    protected abstract fun getLegendItems(): List<SearchListItem>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = LegendBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.closeIcon.setOnClickListener { v -> onCloseClicked(v) }

        val listAdapter = RouteListAdapter(this)
        // getLegendItems is called once per onCreate, so a subclass must have its list ready by
        // then.
        listAdapter.setItems(getLegendItems())

        binding.legendRecyclerView.adapter = listAdapter
    }
}
