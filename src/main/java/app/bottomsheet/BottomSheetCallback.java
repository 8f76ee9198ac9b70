package app.bottomsheet;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.bottomsheet2.BadgeCounter;
import app.bottomsheet2.BottomSheetHostFragment;
import app.bottomsheet2.BottomSheetLayout;
import app.bottomsheet2.BottomSheetStateAdapter;
import app.bottomsheet2.BottomSheetType;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * State listener that {@link BottomSheetManager} registers on every sheet it shows.
 *
 * <p>{@link #onCloseClick(View)} tears the sheet down: the host fragment is told it is
 * no longer visible, the sheet leaves the stack, and after a 500 ms delay the view is
 * removed from the container and the fragment is removed.</p>
 *
 * <p>Tracks:</p>
 * <ul>
 *   <li>State changes (expanded, half expanded, collapsed) — aligns the other sheets,
 *       hides the sheets below and reports the covered height to the map</li>
 *   <li>Slide offset changes — updates the map's bottom padding so the
 *       visible map area shrinks as the sheet expands</li>
 * </ul>
 */
class BottomSheetCallback extends BottomSheetStateAdapter {
    final BottomSheetManager manager;
    final BottomSheetHostFragment hostFragment;
    final BottomSheetLayout sheet;
    final Fragment fragment;
    final BottomSheetType type;

    BottomSheetCallback(BottomSheetManager manager, BottomSheetHostFragment hostFragment,
                        BottomSheetLayout sheet, Fragment fragment,
                        BottomSheetType type) {
        this.manager = manager;
        this.hostFragment = hostFragment;
        this.sheet = sheet;
        this.fragment = fragment;
        this.type = type;
    }

    private void removeSheetView(BottomSheetLayout sheet, Fragment fragment) {
        manager.container.removeView(sheet);
        // The view is always removed; the fragment is removed only when the fragment manager
        // accepts the transaction, otherwise it stays attached.
        if (!manager.fragmentManager.isDestroyed() && !manager.fragmentManager.isStateSaved()) {
            manager.fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }

    @Override
    public void onCloseClick(View view) {
        hostFragment.setVisibleToUser(false);
        hostFragment.onSheetClosed();
        // Only a visible, open sheet clears the hidden sheets above the first visible one; a
        // closed sheet or the last sheet skips this.
        if(manager.sheets.size() > 1 && sheet.getVisibility() == View.VISIBLE && !sheet.isClosed()) {
            manager.bringSheetToFront(sheet);
        }
        // Removal waits 500 ms so the hide animation can finish; the sheet is already off the
        // stack when it runs.
        manager.container.postDelayed(() -> removeSheetView(sheet, fragment), 500);
        manager.sheets.remove(sheet);
        // A badge count of 0 for this type marks the sheet as gone.
        manager.mapController.setBadgeCount(BadgeCounter.getInstance().setCount(type.name(), 0));
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
        // Hidden or closed sheets do not move the map padding, so only the sheet on screen drives
        // it.
        if(bottomSheet.getVisibility() != View.VISIBLE || sheet.isClosed()){
            return;
        }
        if(!manager.sheets.isEmpty()){
            // Applies this sheet's offset to the top sheet's measurements.
            manager.updatePeekHeight(manager.sheets.getLast(), slideOffset);
        }
    }

    @Override
    public void onStateExpanded(View view) {
        if(manager.sheets.size() > 1 && sheet.getVisibility() == View.VISIBLE && !sheet.isClosed()){
            // Moves the other sheets to the same state so that none sticks out below this one,
            // then hides them after the delay.
            manager.collapseOthers(sheet, BottomSheetBehavior.STATE_EXPANDED);
            manager.hideSheetsBelow(sheet, View.INVISIBLE, true);
        }
        Integer coveragePadding = sheet.getFixedCoverageBottomPadding();
        // A fixed coverage padding wins; otherwise the type's fraction of the container height is
        // reported.
        int bottomSheetHeight = (coveragePadding != null) ? coveragePadding : manager.getPeekHeight(type);
        manager.mapController.setBadgeCount(BadgeCounter.getInstance().setCount(type.name(), bottomSheetHeight));
    }

    @Override
    public void onStateHalfExpanded(View view) {
        if(manager.sheets.size() > 1 && sheet.getVisibility() == View.VISIBLE && !sheet.isClosed()){
            manager.collapseOthers(sheet, BottomSheetBehavior.STATE_HALF_EXPANDED);
            manager.hideSheetsBelow(sheet, View.INVISIBLE, true);
        }
        Integer coveragePadding = sheet.getFixedCoverageBottomPadding();
        int bottomSheetHeight = (coveragePadding != null) ? coveragePadding : manager.getPeekHeight(type);
        manager.mapController.setBadgeCount(BadgeCounter.getInstance().setCount(type.name(), bottomSheetHeight));
    }

    @Override
    public void onStateCollapsed(View view) {
        if(manager.sheets.size() > 1 && sheet.getVisibility() == View.VISIBLE && !sheet.isClosed()){
            manager.collapseOthers(sheet, BottomSheetBehavior.STATE_COLLAPSED);
            manager.hideSheetsBelow(sheet, View.INVISIBLE, true);
        }
        Integer coveragePadding = sheet.getFixedCoverageBottomPadding();
        // When collapsed, the basic collapsed height with the inset is reported instead of the
        // type's fraction.
        int bottomSheetHeight = (coveragePadding != null) ? coveragePadding : manager.getCollapsedHeight();
        manager.mapController.setBadgeCount(BadgeCounter.getInstance().setCount(type.name(), bottomSheetHeight));
    }
}
