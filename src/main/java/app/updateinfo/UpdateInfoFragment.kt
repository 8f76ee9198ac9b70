/*
 * A bottom sheet that lists the app's update notes and marks them as seen. On view creation it
 * wires a vertical list to a RouteListAdapter, observes the ViewModel's item list, and asks the
 * ViewModel to render the date and notes strings only when no list exists yet. When the sheet
 * opens, it stores the installed version code in the map preferences. If the hosting context is a
 * MapController, it then refreshes the map.
 */
package app.updateinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bottomsheet2.BottomSheetHostFragment
import app.bottomsheet2.BottomSheetType
import adapter.RouteListAdapter
import app.main.MapController
import ch.syritra.R
import ch.syritra.map.MapPreferences

class UpdateInfoFragment : BottomSheetHostFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): UpdateInfoFragment = UpdateInfoFragment()
    }

    override val sheetType = BottomSheetType.UPDATE_INFO

    private val viewModel: UpdateInfoViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_update_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val recyclerView: RecyclerView
        val adapter: RouteListAdapter
        // requireView() returns the view just inflated by onCreateView, so these lookups run
        // against that layout.
        with(requireView()) {
            recyclerView = findViewById(R.id.update_info_recycler_view)
            recyclerView.layoutManager =
                LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            adapter = RouteListAdapter(requireContext())
            recyclerView.adapter = adapter
        }

        // The observer is tied to the view lifecycle, so it is dropped with the view and not
        // stacked on each recreation.
        viewModel.updates.observe(viewLifecycleOwner) { updates ->
            adapter.setItems(updates)
        }

        // Load only when the ViewModel holds no list yet. On configuration change the retained
        // ViewModel redelivers the last list to the new observer.
        if (viewModel.updates.value == null) {
            viewModel.loadUpdateInfo(
                getString(R.string.update_info_date),
                getString(R.string.update_info_text)
            )
        }
    }

    override fun onSheetOpened() {
        markAppUpdateInfoAsSeen()
    }

    private fun markAppUpdateInfoAsSeen() {
        // Each lookup returns silently when its value is missing, for example when the fragment is
        // detached and context is null.
        val ctx = context ?: return
        val packageName = ctx.packageName ?: return
        val pm = ctx.packageManager ?: return
        val pInfo = pm.getPackageInfo(packageName, 0)
        if (pInfo != null) {
            MapPreferences[ctx].updateInfoVersionShown = pInfo.versionCode
            if (ctx is MapController) {
                ctx.refreshMap()
            }
        }
    }
}
