package app.bottomsheet;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ch.syritra.R;
import ch.syritra.plus.tour.settings.CylaViaSettingsFragment;
import ch.syritra.plus.tracking.PlusTrackingFragment;
import ch.syritra.shared.database.MobilityType;
import ch.syritra.shared.database.MyRoutePoi;
import ch.syritra.shared.database.Poi;
import ch.syritra.shared.database.RegulationArea;
import ch.syritra.shared.database.LormeTo;
import ch.syritra.shared.database.Taldaren;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import app.route.RouteWithIcon;

import app.bottomsheet2.BadgeCounter;
import app.bottomsheet2.BottomSheetBuilder;
import app.bottomsheet2.BottomSheetHostFragment;
import app.bottomsheet2.BottomSheetLayout;
import app.bottomsheet2.BottomSheetState;
import app.bottomsheet2.BottomSheetStateAdapter;
import app.bottomsheet2.BottomSheetType;
import app.hilt.PlusOfflineSelectionFragment;
import app.login.LoginFragment;
import app.login.ParentTabsFragment;
import app.login.PlusOnboardingFragment;
import app.routelist.RouteListFragment;
import app.tour.poi.CylaViaPoiFragment;
import app.tourdetail.TourDetailFragment;
import app.tracking.PlusTrackDetailFragment;
import app.taldaren.TaldarenDetailFragment;
import ch.syritra.extensions.LocalizedStringExtensionsKt;
import multiselect.MultiSelectFragment;
import poi.detail.PoiDetailFragment;
import publictransport.StationDeparturesFragment;
import kotlin.Unit;
import regulation.detail.HerdenschutzDetailFragment;
import regulation.detail.WildschutzDetailFragment;
import routedetail.RouteDetailParentFragment;
import routedetail.RouteGalleryFragment;
import ui.search.SearchFragment;

import app.map.layers.MapLayersFragment;
import lormeto.detail.LormeToDetailFragment;
import app.updateinfo.UpdateInfoFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * Keeps the stack of bottom sheets shown over the map.
 *
 * <p>Each sheet is a {@link BottomSheetLayout} added to a container view and backed by a
 * {@link BottomSheetHostFragment} that the fragment manager finds by a {@link UUID}-based tag.
 * The manager is responsible for:</p>
 * <ul>
 *   <li>Creating and configuring sheets via {@link BottomSheetBuilder}</li>
 *   <li>Adding / removing sheet views from a {@link ViewGroup} container</li>
 *   <li>Deciding which sheets may stay below a newly added one</li>
 *   <li>Managing visibility when multiple sheets are stacked</li>
 *   <li>Updating the map controller on state changes (covered height, bottom padding)</li>
 *   <li>Saving and restoring sheet state in a bundle</li>
 * </ul>
 *
 * <p>Sheets are added asynchronously: the fragment transaction runs in a runnable posted
 * to the container via {@code container.post()}.</p>
 *
 * @see app.bottomsheet2.BottomSheetBuilder
 * @see app.bottomsheet2.BottomSheetLayout
 * @see app.bottomsheet2.BottomSheetHostFragment
 */
public class BottomSheetManager {

    /** Sheet states that are saved as they are; any other state is saved as half expanded. */
    private final static HashSet<Integer> savedStates = new HashSet<>();

    /** Sheet types at which {@link #clearSheets(boolean)} stops when asked to keep them. */
    private final static HashSet<BottomSheetType> keepOpenTypes = new HashSet<>();

    static {
        savedStates.add(BottomSheetBehavior.STATE_HIDDEN);
        savedStates.add(BottomSheetBehavior.STATE_COLLAPSED);
        savedStates.add(BottomSheetBehavior.STATE_HALF_EXPANDED);
        savedStates.add(BottomSheetBehavior.STATE_EXPANDED);
        keepOpenTypes.add(BottomSheetType.PLUS_TOUR_DETAIL);
        keepOpenTypes.add(BottomSheetType.PLUS_TRACKING);
    }

    // --- Dependencies passed in by the constructor ---

    /**
     * Bridge to the map. Used for covered heights, bottom padding and
     * sheet requests/restores.
     */
    MapInteractionInterface mapController;

    /**
     * View container into which bottom sheet views are added and removed.
     * Each sheet occupies its own {@link BottomSheetLayout} child.
     */
    ViewGroup container;

    /** Fragment manager used for the sheets' fragment transactions. */
    FragmentManager fragmentManager;

    /** Context for resource resolution (colors, drawables, strings). */
    private Context context;

    /**
     * Ordered collection of active bottom sheet views. The last element is the
     * topmost (most recently added) sheet.
     */
    final ConcurrentLinkedDeque<BottomSheetLayout> sheets;

    /**
     * Maps each active {@link BottomSheetLayout} to its fragment tag string.
     * Used to look up the corresponding {@link BottomSheetHostFragment} from
     * the fragment manager by tag.
     */
    private final ConcurrentHashMap<BottomSheetLayout, String> sheetTags;

    /**
     * Creates a new BottomSheetManager.
     *
     * @param context         context for resource resolution
     * @param mapController   bridge to the map for covered heights and padding
     * @param fragmentManager fragment manager for transactions
     * @param container       view group that hosts the sheet views
     */
    public BottomSheetManager(Context context, MapInteractionInterface mapController, FragmentManager fragmentManager, ViewGroup container) {
        this.context = context;
        this.mapController = mapController;
        this.fragmentManager = fragmentManager;
        this.container = container;
        // The container does not save its own view state; sheets are rebuilt from the bundle
        // written by saveState, so saving child views too would restore stale content views under
        // generated IDs.
        this.container.setSaveEnabled(false);
        this.sheets = new ConcurrentLinkedDeque<>();
        this.sheetTags = new ConcurrentHashMap<>();
    }

    // =====================================================================
    //  Private helpers
    // =====================================================================

    /**
     * Returns the fraction of the container height to use as the half-expanded
     * ratio for each sheet type.
     *
     * @param type the sheet type
     * @return the height ratio (0.0 to 1.0) for the given sheet type
     * @throws NullPointerException if type is null
     */
    private float getHeightFraction(BottomSheetType type) {
        // MAP_LAYER_SETTINGS, PLUS_ONBOARDING and PLUS_LOGIN get 0.66 of the container height;
        // every other type gets 0.55. With a 2000 px container that is 1320 px or 1100 px.
        switch(type) {
            case MAP_LAYER_SETTINGS:
            case PLUS_ONBOARDING:
            case PLUS_LOGIN:
                return 0.66f;
            default:
                return 0.55f;
        }
    }

    /**
     * Hides the soft keyboard using the window token of the given view.
     *
     * @param view any view within the current window (used to obtain the window token)
     */
    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Determines whether a new sheet of the given type can be rendered on top of
     * the current topmost sheet, or whether all existing sheets should be cleared first.
     *
     * <p>Certain combinations are allowed to stack (e.g., route detail over search,
     * tour detail over plus-main) while all others trigger a full clear.</p>
     *
     * @param fragment the fragment backing the new sheet to be added
     * @return {@code true} if the new sheet can be added over the existing stack
     */
    private boolean canShowOver(BottomSheetHostFragment fragment) {
        // An empty stack has nothing to conflict with, so any type may be shown.
        if (sheets.isEmpty()) {
            return true;
        }

        BottomSheetLayout board = sheets.getLast();
        // The cast assumes the top sheet's tag still resolves to a host fragment; a tag the
        // fragment manager no longer knows gives null here and getSheetType below throws.
        BottomSheetHostFragment topFragment = (BottomSheetHostFragment) fragmentManager.findFragmentByTag(sheetTags.get(board));

        // lastType is the type of the incoming sheet and topType that of the sheet currently on
        // top; the pairs below are read as top, then incoming.
        BottomSheetType lastType = fragment.getSheetType();
        BottomSheetType topType = topFragment.getSheetType();

        // Whitelist of allowed stackable combinations
        if (((topType == BottomSheetType.ROUTE_LIST && lastType == BottomSheetType.ROUTE_DETAIL))
                || (topType == BottomSheetType.SEARCH && (lastType == BottomSheetType.ROUTE_DETAIL || lastType == BottomSheetType.POI_DETAIL))
                || (topType == BottomSheetType.PLUS_ONBOARDING && lastType == BottomSheetType.PLUS_LOGIN)
                || (topType == BottomSheetType.PLUS_MAIN && lastType == BottomSheetType.PLUS_TOUR_DETAIL)
                || (topType == BottomSheetType.PLUS_MAIN && lastType == BottomSheetType.PLUS_TRACKING_SUMMARY)
                || (topType == BottomSheetType.MULTI_SELECT && lastType == BottomSheetType.ROUTE_DETAIL)
                || (topType == BottomSheetType.ROUTE_DETAIL && (lastType == BottomSheetType.POI_DETAIL
                        || lastType == BottomSheetType.TALDAREN_DETAIL
                        || lastType == BottomSheetType.ROUTE_GALLERY))
                || (lastType == BottomSheetType.PLUS_OFFLINE_SELECTION_RECT)
                || (lastType == BottomSheetType.PLUS_OFFLINE_SELECTION_ROUTE)
                || (lastType == BottomSheetType.PLUS_OFFLINE_SELECTION_TOUR)
                || (lastType == BottomSheetType.PLUS_OFFLINE_SELECTION_TRACK)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Applies the visibility to {@code ignoreState} only while {@code sheet}
     * is still visible and not closed.
     *
     * @param sheet       the sheet whose state is checked
     * @param ignoreState the sheet whose visibility is changed
     * @param visibility  the visibility value to apply
     */
    private static void hideIfVisible(BottomSheetLayout sheet, BottomSheetLayout ignoreState, int visibility) {
        // Checked when the delayed task runs, not when it was posted: if the reference sheet was
        // closed or hidden during the 500 ms, the sheets below keep their visibility.
        if (sheet.getVisibility() == View.VISIBLE && !sheet.isClosed()) {
            ignoreState.setVisibility(visibility);
        }
    }

    /**
     * Attempts to close a sheet when the user taps its close button.
     *
     * <p>If the fragment handles the back press itself, nothing is closed. Otherwise
     * the sheet is removed and the next sheet below it in the stack is restored
     * (visibility, visible-to-user flag, map padding).</p>
     *
     * @param fragment the host fragment being closed
     * @param sheet    the sheet view to remove
     * @param view     the view that triggered the close action
     * @return {@code true} if the sheet was closed, {@code false} if the fragment
     *         handles the back press
     */
    private boolean closeSheet(BottomSheetHostFragment fragment, BottomSheetLayout sheet, View view) {
        // A fragment that consumes the back press keeps its sheet open; the caller learns this
        // through the false result.
        if (fragment.handlesBackPress()) {
            return false;
        }
        // removeSheet already drops the sheet from the stack, reveals the one below and hides this
        // one; the steps after it repeat that work and have no further effect on the stack.
        removeSheet(sheet, fragment);
        fragment.setVisibleToUser(false);
        sheets.remove(sheet);
        BottomSheetLayout board = sheets.peekLast();

        if (board != null) {
            board.setVisibility(View.VISIBLE);
            BottomSheetHostFragment visibleFragment = (BottomSheetHostFragment) fragmentManager.findFragmentByTag(sheetTags.get(board));
            visibleFragment.setVisibleToUser(true);
            // Recalculate the map bottom padding from the surviving sheet's current offset
            updatePeekHeight(board, board.getBehavior().calculateSlideOffset());
        }

        // Hideable must be set first, because a behavior that is not hideable does not go to
        // STATE_HIDDEN.
        sheet.setHideable(true);
        sheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        sheet.setClosed(true);
        return true;
    }

    /**
     * Applies a new sheet state and notifies its listeners. A lightweight
     * utility helper that simply calls {@link BottomSheetLayout#setState(int)}
     * followed by {@link BottomSheetLayout#notifyListeners(int)}.
     *
     * @param sheet the sheet layout
     * @param state the new state to apply
     */
    private static void applySheetState(BottomSheetLayout sheet, int state) {
        // setState alone does not reach the listeners when the sheet is already in that state, so
        // notifyListeners makes sure the callbacks run once for the initial state.
        sheet.setState(state);
        sheet.notifyListeners(state);
    }

    /**
     * Internal workhorse that performs the actual fragment transaction and
     * registers the sheet's state callbacks.
     *
     * <p>For fragments without a tag a UUID-based tag is generated and stored
     * in {@link #sheetTags}. For fragments that already have a tag the existing
     * tag is reused.</p>
     *
     * @param fragment     the host fragment to attach
     * @param closeOthers  {@code true} if all existing sheets should be cleared first
     * @param sheet        the sheet layout that will wrap the content
     * @param initialState the sheet state applied once the sheet is laid out
     */
    private void showSheet(Fragment fragment, boolean closeOthers, BottomSheetLayout sheet, int initialState) {
        // Nothing happens while the fragment manager does not accept transactions
        if (this.fragmentManager.isDestroyed() || this.fragmentManager.isStateSaved()) {
            return;
        }
        BottomSheetHostFragment sheetFragment = (BottomSheetHostFragment) fragment;
        // closeOthers forces a clear; otherwise the stack is cleared only when the new type may
        // not go over the current top. clearSheets(true) still keeps a PLUS_TOUR_DETAIL or
        // PLUS_TRACKING sheet and everything below it.
        if (closeOthers || !canShowOver(sheetFragment)) {
            clearSheets(true);
        }
        // Runs after the clear, so only the sheets that survived are marked not visible to the
        // user.
        for (BottomSheetLayout oldSheet : this.sheets) {
            // The sheets already in the stack are no longer visible to the user
            BottomSheetHostFragment tappedFragment = (BottomSheetHostFragment) fragmentManager.findFragmentByTag(sheetTags.get(oldSheet));
            tappedFragment.setVisibleToUser(false);
        }
        // The view is added and put on the stack before any listener is registered, so the silent
        // HIDDEN state below starts the sheet off-screen without firing callbacks.
        this.container.addView(sheet);
        sheets.add(sheet);
        // Silent so that the callbacks do not report a hidden state for a sheet that is about to
        // animate to initialState.
        sheet.setStateSilent(BottomSheetBehavior.STATE_HIDDEN);
        BottomSheetType type = sheetFragment.getSheetType();

        // Register the lifecycle callback for state changes, sliding, and close actions
        sheet.addStateListener(new BottomSheetCallback(this, sheetFragment, sheet, fragment, type));
        // The close button closes this sheet
        sheet.setCloseButtonClickListener(view -> closeSheet(sheetFragment, sheet, view));

        // A fragment without a tag is new: it gets a fresh UUID tag and a newly generated
        // container ID, and is added into that container.
        if (fragment.getTag() == null) {
            String tag = UUID.randomUUID().toString();
            this.sheetTags.put(sheet, tag);
            int containerId = View.generateViewId();
            // Give the content container view the new ID
            sheet.getContentViewGroup().setId(containerId);

            fragmentManager.beginTransaction().add(containerId, fragment, tag).commitNow();
        } else {
            // A fragment with a tag was found again through restoreFragment, whose container ID
            // was already put back on the content view; the same tag is kept so later lookups by
            // tag still find it.
            this.sheetTags.put(sheet, fragment.getTag());
            // Shows the existing fragment instead of adding it a second time.
            fragmentManager.beginTransaction().attach(fragment).commitNow();
        }
        sheetFragment.setVisibleToUser(true);
        sheetFragment.onSheetOpened();
        sheetFragment.onBottomSheetLayoutCreated(sheet);
        // Posted so the state is applied after the sheet has been laid out; before layout the
        // behavior has no height to move to.
        sheet.post(() -> applySheetState(sheet, initialState));
    }

    /**
     * Returns null to satisfy the Unit return type expected by AnchoredSheetCallback.
     */
    private Unit openTourDetailFromEdit() {
        mapController.requestSheet(BottomSheetType.PLUS_TOUR_DETAIL);
        return null;
    }

    private static Unit openTourDetailFromButton(MapInteractionInterface mapController) {
        mapController.requestSheet(BottomSheetType.PLUS_TOUR_DETAIL);
        return null;
    }

    /**
     * Does nothing but return null; the tour POI sheet passes it where a callback is required.
     */
    private static Unit openZensaDexEdit() {
        return null;
    }

    private static Unit openRouteDetailFromButton(MapInteractionInterface mapController) {
        mapController.requestSheet(BottomSheetType.ROUTE_DETAIL);
        return null;
    }

    /**
     * Looks up the fragment of a previously saved {@link BottomSheetState}.
     *
     * @param state     the saved state (may be null for a fresh sheet)
     * @param newSheet  the sheet layout to host the fragment
     * @return the restored fragment, or null if there is none
     */
    private Fragment restoreFragment(BottomSheetState state, BottomSheetLayout newSheet){
        // While J0 holds no fragment is looked up and null is returned, so the caller creates a
        // new fragment instead.
        if (state != null && !fragmentManager.isDestroyed()) {
            // Restore the container ID so the fragment manager can reattach the view
            newSheet.getContentViewGroup().setId(state.getContainerId());
            return fragmentManager.findFragmentByTag(state.getFragmentTag());
        }
        return null;
    }

    /**
     * Updates the map view's bottom padding based on the sheet's current
     * slide offset. Handles both expanded (positive offset) and collapsed
     * (negative offset) scenarios and invokes
     * {@link MapInteractionInterface#setBottomPadding(int)}.
     *
     * @param sheet       the sheet whose offset changed
     * @param slideOffset normalized offset: negative = below collapsed, 0 = collapsed,
     *                    positive = expanding (0.0 to 1.0)
     */
    void updatePeekHeight(BottomSheetLayout sheet, float slideOffset) {
        BottomSheetBehavior<View> bs = sheet.getBehavior();
        // getPeekHeight and getExpandedOffset come from the behavior and are used below as the collapsed height and a
        // padding subtracted from the expanded travel.
        int collapsedHeight = bs.getPeekHeight();
        int gesturePadding = bs.getExpandedOffset();
        float coveredHeight;
        // At or below zero the sheet is between hidden and collapsed. Example with 300 px
        // collapsed: offset -1 gives 0 px, offset -0.5 gives 150 px, offset 0 gives 300 px.
        if (slideOffset <= 0) {
            // Between hidden and collapsed
            coveredHeight = collapsedHeight * (1 + slideOffset);
        } else {
            // Expanding: interpolate between collapsed and fully expanded positions
            coveredHeight = collapsedHeight + (slideOffset * (sheet.getHeight() - collapsedHeight - gesturePadding));
        }
        mapController.setBottomPadding(Math.round(coveredHeight));
    }

    /**
     * Sets all sheets except the specified one to the given state.
     * Skips sheets that match the target sheet reference or are already
     * in the target state.
     *
     * @param sheet  the sheet to exclude (kept in its current state)
     * @param target the target state for all other sheets
     */
    void collapseOthers(BottomSheetLayout sheet, @BottomSheetBehavior.State int target) {
        // The comparison with the target skips sheets already in that state, so no redundant state
        // changes are triggered.
        for (BottomSheetLayout board : sheets) {
            if (!board.equals(sheet) && board.getState() != target) {
                board.setState(target);
            }
        }
    }

    /**
     * Changes the visibility of all sheets that lie below (earlier in the stack
     * than) the reference sheet and marks them as not visible to the user.
     *
     * @param sheet            the reference sheet; all sheets below it are affected
     * @param targetVisibility the visibility to apply to the sheets below
     * @param delayed          {@code true} to apply visibility after a 500ms delay,
     *                         and only if the reference sheet is then still visible and open
     */
    void hideSheetsBelow(BottomSheetLayout sheet, int targetVisibility, boolean delayed) {
        // Walks from the top down; sheets above the reference are skipped until it is met, then
        // every sheet after it is below it.
        Iterator<BottomSheetLayout> iterator = sheets.descendingIterator();
        boolean passedTarget = false;
        while (iterator.hasNext()) {
            BottomSheetLayout child = iterator.next();
            if (child == sheet) {
                passedTarget = true;
                continue;
            }
            if (!passedTarget) {
                continue;
            }
            // Sheets below are no longer visible to the user
            BottomSheetHostFragment tappedFragment = (BottomSheetHostFragment) fragmentManager.findFragmentByTag(sheetTags.get(child));
            tappedFragment.setVisibleToUser(false);
            if (child.getVisibility() != targetVisibility) {
                if (delayed) {
                    // Visibility change after sheet animation is complete
                    child.postDelayed(() -> hideIfVisible(sheet, child, targetVisibility), 500);
                } else {
                    child.setVisibility(targetVisibility);
                }
            }
        }
    }

    /**
     * Adds a new sheet to the container asynchronously via container.post().
     * The sheet is configured with the given fragment and will be added to the
     * view hierarchy, registered in the sheet collections, and transitioned
     * to the specified state.
     *
     * @param sheet        the scaffolded sheet view created by {@link BottomSheetBuilder}
     * @param fragment     the host fragment that wraps the content fragment
     * @param initialState the sheet state to show the sheet in
     * @param closeOthers  {@code true} if all existing sheets should be cleared
     * @return the same sheet view, for chaining or reference
     */
    private BottomSheetLayout addSheet(BottomSheetLayout sheet, Fragment fragment, int initialState, boolean closeOthers) {
        // Posted so the transaction runs on a later main-thread pass and not inside the caller's
        // current work. The stack and tag map change only when it runs, so the sheet is not in the
        // stack yet when this method returns.
        container.post(() -> showSheet(fragment, closeOthers, sheet, initialState));

        return sheet;
    }

    /**
     * Removes a sheet from the stack, shows the sheet below it again and hides
     * the removed sheet.
     *
     * @param sheet    the sheet to remove
     * @param fragment the host fragment of the sheet
     */
    private void removeSheet(BottomSheetLayout sheet, BottomSheetHostFragment fragment) {
        // The sheet is taken off the stack before peekLast, so board is the sheet that was
        // directly below it.
        fragment.setVisibleToUser(false);
        sheets.remove(sheet);
        BottomSheetLayout board = sheets.peekLast();
        if (board != null) {
            board.setVisibility(View.VISIBLE);
            BottomSheetHostFragment visibleFragment = (BottomSheetHostFragment) fragmentManager.findFragmentByTag(sheetTags.get(board));
            visibleFragment.setVisibleToUser(true);
            // c0 is passed as the revealed sheet's current slide offset so the map padding matches
            // that sheet and not the one just removed.
            updatePeekHeight(board, board.getBehavior().calculateSlideOffset());
        }
        // setClosed marks the sheet so the callbacks for it stop moving the other sheets or the
        // map.
        sheet.setHideable(true);
        sheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        sheet.setClosed(true);
    }

    /**
     * Walks the stack from the top, skipping the given sheet, and hides every
     * invisible sheet until a visible one is reached.
     *
     * @param sheet the sheet to skip
     */
    /**
     * Brings the topmost sheet of the given type to the front, if there is one.
     */
    public void bringToFront(BottomSheetType type) {
        BottomSheetHostFragment fragment = findSheet(type);
        BottomSheetLayout sheet = fragment != null ? getSheetLayout(fragment) : null;
        if (sheet != null) {
            bringSheetToFront(sheet);
        }
    }

    void bringSheetToFront(BottomSheetLayout sheet){
        // From the top down, sheets that are not visible are hidden until the first visible sheet;
        // that one and the ones below it are left as they are.
        Iterator<BottomSheetLayout> iterator = this.sheets.descendingIterator();
        while (iterator.hasNext()) {
            BottomSheetLayout board = iterator.next();
            if(board == sheet){
                continue;
            }
            else if(board.getVisibility() == View.VISIBLE){
                break;
            }
            else{
                // Hideable must come before STATE_HIDDEN, or the behavior refuses the hidden
                // state.
                board.setHideable(true);
                board.setState(BottomSheetBehavior.STATE_HIDDEN);
                BottomSheetHostFragment tappedFragment = (BottomSheetHostFragment) fragmentManager.findFragmentByTag(sheetTags.get(board));
                Log.d("BRING_TO_FRONT", "Set invisible bottom sheet of type " + tappedFragment.getSheetType() + " hidden");
            }
        }
    }

    // =====================================================================
    //  Height calculations
    // =====================================================================

    /**
     * Returns the collapsed (peek) height of a basic sheet in pixels,
     * including the stable bottom window inset if present.
     *
     * @return total collapsed height in pixels
     */
    int getCollapsedHeight() {
        // The stable bottom inset is added only when the container is attached and has insets;
        // otherwise the value is the dimension alone.
        return context.getResources().getDimensionPixelSize(R.dimen.bottom_sheet_collapsed_height) +
                (container.isAttachedToWindow() && container.getRootWindowInsets() != null ?
                container.getRootWindowInsets().getStableInsetBottom() : 0);
    }

    /**
     * Returns the collapsed (peek) height plus the favorite content padding,
     * used for the tour detail sheets.
     *
     * @return total collapsed height with the extra padding
     */
    private int getCollapsedHeightWithPadding(){
        // Same as getCollapsedHeight plus the favorite content padding, used by the tour detail
        // sheets.
        return context.getResources().getDimensionPixelSize(R.dimen.bottom_sheet_collapsed_height)
                + context.getResources().getDimensionPixelSize(R.dimen.bottom_sheet_content_padding_favorite)
                + (container.isAttachedToWindow() && container.getRootWindowInsets() != null ?
                container.getRootWindowInsets().getStableInsetBottom() : 0);
    }

    /**
     * Calculates the peek height (in pixels) for a given sheet type based on
     * the container's current height and the type-specific height fraction.
     *
     * @param type the sheet type whose fraction is used
     * @return peek height in pixels, or 0 if the container is not available
     */
    public int getPeekHeight(BottomSheetType type) {
        // Before layout the container height is 0, so the result is 0 then as well.
        if(container == null) {
            return 0;
        }
        float frac = getHeightFraction(type);
        int containerHeight = container.getHeight();
        // Example: a 2000 px container with fraction 0.55 gives 1100 px.
        return Math.round(containerHeight * frac);
    }

    // =====================================================================
    //  Query methods
    // =====================================================================

    /**
     * Returns the host fragment for the topmost (most recently added) sheet.
     *
     * @return the top {@link BottomSheetHostFragment}, or null if no sheets exist
     */
    public BottomSheetHostFragment getTopSheet() {
        BottomSheetLayout board = sheets.peekLast();
        // The tag check prevents a lookup with a null tag for a sheet on the stack whose
        // transaction has not run yet.
        if (board != null && sheetTags.containsKey(board)) {
            return (BottomSheetHostFragment) fragmentManager.findFragmentByTag(sheetTags.get(board));
        } else {
            return null;
        }
    }

    /**
     * Returns the fragment of the topmost sheet of the given type, anywhere in the stack.
     *
     * @param type the desired sheet type
     * @return the matching {@link BottomSheetHostFragment}, or null if no sheet has that type
     */
    public BottomSheetHostFragment findSheet(BottomSheetType type){
        Iterator<BottomSheetLayout> it = sheets.descendingIterator();
        while (it.hasNext()) {
            BottomSheetLayout board = it.next();
            if (sheetTags.containsKey(board)) {
                BottomSheetHostFragment fragment = (BottomSheetHostFragment) fragmentManager.findFragmentByTag(sheetTags.get(board));
                if (fragment != null && type.equals(fragment.getSheetType())){
                    return fragment;
                }
            }
        }
        return null;
    }

    /**
     * Returns the type of the topmost active sheet.
     *
     * @return the top sheet's type, or null if no sheets are active
     */
    public BottomSheetType getCurrentType() {
        BottomSheetLayout board = sheets.peekLast();
        if (board != null && sheetTags.containsKey(board)) {
            BottomSheetHostFragment fragment = (BottomSheetHostFragment) fragmentManager.findFragmentByTag(sheetTags.get(board));
            // Throws if the tag no longer resolves to a fragment.
            return fragment.getSheetType();
        } else {
            return null;
        }
    }

    // =====================================================================
    //  State save / restore
    // =====================================================================

    /**
     * Restores sheets from a saved bundle. For each {@link BottomSheetState} in the
     * list whose fragment tag is still known to the fragment manager, a transaction
     * is run on the fragment and the saved state is handed to the map controller.
     *
     * @param state the bundle containing saved sheet states under key {@code "bottomSheetStates"}
     */
    public void restoreState(Bundle state){
        // A bundle without the key yields null and nothing is restored.
        ArrayList<BottomSheetState> states = state.getParcelableArrayList("bottomSheetStates");
        if(states != null) {
            for (BottomSheetState sheetState : states) {
                // Only fragments still known to the fragment manager are restored
                Fragment fragment = fragmentManager.findFragmentByTag(sheetState.getFragmentTag());
                if(fragment != null) {
                    // The transaction runs before the map controller rebuilds the sheet; the show
                    // methods then find the fragment again through restoreFragment by its tag.
                    fragmentManager.beginTransaction().detach(fragment).commitNow();
                    mapController.restoreSheet(sheetState);
                }
            }
        }
    }

    /**
     * Serializes the current bottom sheet state into a bundle. Sheets whose state
     * is in {@link #savedStates} keep it; all others are saved as
     * {@link BottomSheetBehavior#STATE_HALF_EXPANDED}.
     *
     * @param state the bundle to write the "bottomSheetStates" parcelable list into
     */
    public void saveState(Bundle state){
        // The list keeps stack order, bottom first, so restoring in list order rebuilds the same
        // stacking.
        ArrayList<BottomSheetState> bottomSheetStates = new ArrayList<>(this.sheets.size());
        Iterator<BottomSheetLayout> it = this.sheets.iterator();
        while (it.hasNext()) {
            BottomSheetLayout sheet = it.next();
            String fragmentTag = this.sheetTags.get(sheet);
            BottomSheetHostFragment fragment = (BottomSheetHostFragment) fragmentManager.findFragmentByTag(fragmentTag);
            // Sheets whose fragment cannot be found by tag, for example ones not attached yet, are
            // left out of the saved list.
            if(fragment != null){
                // States outside savedStates are stored as half expanded
                int originalState = sheet.getState();
                // Transient states such as dragging or settling are not restored as they are; they
                // become half expanded.
                int state1 = savedStates.contains(originalState) ? originalState : BottomSheetBehavior.STATE_HALF_EXPANDED;
                // The content view ID is saved with the tag so that restoreFragment can give the
                // new sheet the same container ID.
                BottomSheetState bottomSheetState = new BottomSheetState(fragmentTag, fragment.getSheetType(), sheet.getContentViewGroup().getId(), state1, fragment.getBottomSheetArguments());
                bottomSheetStates.add(bottomSheetState);
            }
        }
        state.putParcelableArrayList("bottomSheetStates", bottomSheetStates);
    }

    /**
     * Forces all active sheets to a given state.
     *
     * @param state the target state to apply to all sheets
     */
    public void setSheetState(@BottomSheetBehavior.State int state) {
        for (BottomSheetLayout sheet : sheets) {
            sheet.setState(state);
        }
    }

    /**
     * Updates the header title text for all sheets whose tag matches the given string.
     *
     * @param tag   the fragment tag to match
     * @param title the new title text to display
     */
    public void setSheetTitle(String tag, String title) {
        // A null tag never matches, so it returns before the loop.
        if (tag == null) {
            return;
        }
        for (BottomSheetLayout sheet : sheets) {
            // Written as tag.equals so sheets with no tag yet compare as false instead of
            // throwing.
            if (tag.equals(sheetTags.get(sheet))) {
                sheet.setTitle(title);
            }
        }
    }

    // =====================================================================
    //  Specific sheet builders
    //  Each method creates a BottomSheetBuilder with appropriate styling,
    //  checks for an existing fragment in the saved state, and adds the sheet.
    // =====================================================================

    /**
     * Shows the herdenschutz (herd protection) detail sheet.
     *
     * @param regulationAreas the list of herdenschutz regulation areas to display
     * @param state           saved state, or null for a fresh sheet
     */
    public void showHerdenschutz(MapInteractionInterface mapInteractionInterface, ArrayList<RegulationArea> regulationAreas, BottomSheetState state){
        BottomSheetType type = BottomSheetType.HERDENSCHUTZ;
        int peekHeight = getPeekHeight(type);
        float heightFraction = getHeightFraction(type);
        // The badge counter for this type is set to the type's peek height before the sheet
        // exists.
        mapInteractionInterface.setBadgeCount(BadgeCounter.getInstance().setCount(type.name(), peekHeight));
        BottomSheetBuilder builder = new BottomSheetBuilder(context)
                .build()
                .setTitle(context.getString(R.string.legend_map_label_herdenschutz))
                .setTitleAppearance(R.style.Text_Title_VerySmall)
                .setIconResource(R.drawable.bttn_herd_dog)
                .setHeaderBackgroundColor(R.color.grey_07)
                .setDimmingAndBlocking(false, false)
                .setHalfExpandedRatio(heightFraction)
                .setPeekHeight(getCollapsedHeight())
                .setListener(new BottomSheetStateAdapter() {
                    @Override
                    public void onCloseClick(View view) {
                        // The close button of this sheet passes its own type back to the map
                        // controller.
                        mapInteractionInterface.requestSheet(type);
                    }
                });
        BottomSheetLayout newSheet = builder.getSheet();

        Fragment restoredFragment = restoreFragment(state, newSheet);
        Fragment fragment = (restoredFragment == null) ? HerdenschutzDetailFragment.Companion.newInstance(regulationAreas) : restoredFragment;
        // A fresh sheet opens half expanded; a restored one goes back to its saved state. false
        // lets it stack if canShowOver allows.
        addSheet(newSheet, fragment, state == null ? BottomSheetBehavior.STATE_HALF_EXPANDED : state.getState(), false);
    }

    /**
     * Shows the route list sheet for a given transportation type.
     *
     * @param activityType the mobility type (walking, cycling, etc.) used for theming
     * @param state        saved state, or null for a fresh sheet
     */
    public void showRouteList(MobilityType activityType, BottomSheetState state) {
        BottomSheetType type = BottomSheetType.ROUTE_LIST;
        int peekHeight = getPeekHeight(type);
        float heightFraction = getHeightFraction(type);
        mapController.setBadgeCount(BadgeCounter.getInstance().setCount(type.name(), peekHeight));
        BottomSheetBuilder builder = new BottomSheetBuilder(context)
                .build()
                .setTitleResource(MobilityResources.getActivityTitle(activityType))
                .setIconResource(MobilityResources.getButtonIcon(activityType))
                .setHeaderBackgroundColor(MobilityResources.getBackgroundColor(activityType))
                .setDimmingAndBlocking(false, false)
                .setHalfExpandedRatio(heightFraction)
                .setPeekHeight(getCollapsedHeight());
        BottomSheetLayout newSheet = builder.getSheet();

        Fragment restoredFragment = restoreFragment(state, newSheet);
        Fragment fragment = (restoredFragment == null) ? RouteListFragment.newInstance() : restoredFragment;
        // true clears the other sheets first; clearSheets still keeps tour detail and tracking
        // sheets.
        addSheet(newSheet, fragment, state == null ? BottomSheetBehavior.STATE_HALF_EXPANDED : state.getState(), true);
    }

    /**
     * Shows the map layer settings sheet.
     *
     * @param state saved state, or null for a fresh sheet
     */
    public void showMapLayerSettings(BottomSheetState state) {
        BottomSheetType type = BottomSheetType.MAP_LAYER_SETTINGS;
        float heightFraction = getHeightFraction(type);
        BottomSheetBuilder builder = new BottomSheetBuilder(context)
                .build()
                .setTitleResource(R.string.kartenoptionen_title)
                .setHeaderBackgroundColor(R.color.grey_07)
                .setDimmingAndBlocking(false, false)
                .setHalfExpandedRatio(heightFraction)
                .setPeekHeight(getCollapsedHeight());
        BottomSheetLayout newSheet = builder.getSheet();

        Fragment restoredFragment = restoreFragment(state, newSheet);
        Fragment fragment = (restoredFragment == null) ? MapLayersFragment.newInstance() : restoredFragment;
        // Opens with the other sheets cleared, apart from tour detail and tracking sheets.
        addSheet(newSheet, fragment, state == null ? BottomSheetBehavior.STATE_HALF_EXPANDED : state.getState(), true);
    }

    /**
     * Shows the stage selection sheet for multi-stage routes.
     *
     * @param state saved state, or null for a fresh sheet
     */
    public void showMultiSelect(MapInteractionInterface mapInteractionInterface, BottomSheetState state) {
        BottomSheetType type = BottomSheetType.MULTI_SELECT;
        int peekHeight = getPeekHeight(type);
        float heightFraction = getHeightFraction(type);
        mapInteractionInterface.setBadgeCount(BadgeCounter.getInstance().setCount(type.name(), peekHeight));
        BottomSheetBuilder builder = new BottomSheetBuilder(context)
                .build()
                .setTitle(context.getString(R.string.route_stage_selection_title))
                .setHeaderBackgroundColor(R.color.grey_07)
                .setDimmingAndBlocking(false, false)
                .setHalfExpandedRatio(heightFraction)
                .setPeekHeight(getCollapsedHeight())
                .setListener(new BottomSheetStateAdapter() {
                    @Override
                    public void onCloseClick(View view) {
                        mapInteractionInterface.requestSheet(type);
                    }
                });
        BottomSheetLayout newSheet = builder.getSheet();

        Fragment restoredFragment = restoreFragment(state, newSheet);
        Fragment fragment = (restoredFragment == null) ? MultiSelectFragment.newInstance() : restoredFragment;
        // MULTI_SELECT does not clear the stack; canShowOver decides what stays below it.
        addSheet(newSheet, fragment, state == null ? BottomSheetBehavior.STATE_HALF_EXPANDED : state.getState(), false);
    }

    /**
     * Shows the offline-map selection sheet for a map rectangle.
     *
     * @param offlineRectangle the value passed on to the selection fragment
     * @param areaText         the text to display in the sheet header
     * @param state            saved state, or null for a fresh sheet
     */
    public void showOfflineRectSelection(MapInteractionInterface mapInteractionInterface, long offlineRectangle, String areaText, boolean already, BottomSheetState state){
        BottomSheetType type = BottomSheetType.PLUS_OFFLINE_SELECTION_RECT;
        int peekHeight = getPeekHeight(type);
        float heightFraction = getHeightFraction(type);
        mapInteractionInterface.setBadgeCount(BadgeCounter.getInstance().setCount(type.name(), peekHeight));
        BottomSheetBuilder builder = new BottomSheetBuilder(context)
                .build()
                .setTitle(areaText)
                .setTitleAppearance(R.style.Text_Title_White)
                .setHeaderBackground(R.drawable.bg_bottom_sheet_header_chplus)
                .setDimmingAndBlocking(false, false)
                .setHalfExpandedRatio(heightFraction)
                .setPeekHeight(getCollapsedHeight() + Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics())))
                .setCloseIcon(R.drawable.ic_bttn_close_white)
                .addContent(R.layout.section_foreground_offline_maps_selection)
                .setCoveragePadding(peekHeight);
        BottomSheetLayout newSheet = builder.getSheet();

        Fragment restoredFragment = restoreFragment(state, newSheet);
        // already is passed to the fragment unchanged.
        Fragment fragment = (restoredFragment == null) ? PlusOfflineSelectionFragment.Companion.newRectInstance(offlineRectangle, already) : restoredFragment;
        addSheet(newSheet, fragment, state == null ? BottomSheetBehavior.STATE_HALF_EXPANDED : state.getState(), false);
    }

    /**
     * Shows the offline-map selection sheet for a route.
     *
     * @param offlineRoute the route being selected for offline storage
     * @param state        saved state, or null for a fresh sheet
     */
    public void showOfflineRouteSelection(MapInteractionInterface mapInteractionInterface, RouteWithIcon offlineRoute, boolean already, BottomSheetState state){
        BottomSheetType type = BottomSheetType.PLUS_OFFLINE_SELECTION_ROUTE;
        int peekHeight = getPeekHeight(type);
        float heightFraction = getHeightFraction(type);
        mapInteractionInterface.setBadgeCount(BadgeCounter.getInstance().setCount(type.name(), peekHeight));
        BottomSheetBuilder builder = new BottomSheetBuilder(context)
                .build()
                .setTitle(LocalizedStringExtensionsKt.getLocalizedText(offlineRoute.getRoute().getTitle(), context))
                .setIconBitmap(LocalizedStringExtensionsKt.decodeBase64Bitmap(offlineRoute.getIcon(), null))
                .setHeaderBackgroundColor(MobilityResources.getBackgroundColor(offlineRoute.getRoute().getMobilityType()))
                .setDimmingAndBlocking(false, false)
                .setHalfExpandedRatio(heightFraction)
                .setPeekHeight(getCollapsedHeight() + Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics())))
                .addContent(R.layout.section_foreground_offline_maps_selection);
        BottomSheetLayout newSheet = builder.getSheet();

        Fragment restoredFragment = restoreFragment(state, newSheet);
        Fragment fragment = (restoredFragment == null) ? PlusOfflineSelectionFragment.Companion.newRouteInstance(offlineRoute.getRoute(), already) : restoredFragment;
        addSheet(newSheet, fragment, state == null ? BottomSheetBehavior.STATE_HALF_EXPANDED : state.getState(), false);
    }

    /**
     * Shows the offline-map selection sheet for a tour.
     *
     * @param tourName    the display name of the tour
     * @param offlineTour the tour being selected for offline storage
     * @param state       saved state, or null for a fresh sheet
     */
    public void showOfflineTourSelection(MapInteractionInterface mapInteractionInterface, String tourName, long offlineTour, boolean already, BottomSheetState state){
        BottomSheetType type = BottomSheetType.PLUS_OFFLINE_SELECTION_TOUR;
        int peekHeight = getPeekHeight(type);
        float heightFraction = getHeightFraction(type);
        mapInteractionInterface.setBadgeCount(BadgeCounter.getInstance().setCount(type.name(), peekHeight));
        BottomSheetBuilder builder = new BottomSheetBuilder(context)
                .build()
                .setTitle(tourName)
                .setTitleAppearance(R.style.Text_Title_White)
                .setHeaderBackground(R.drawable.bg_bottom_sheet_header_chplus)
                .setDimmingAndBlocking(false, false)
                .setHalfExpandedRatio(heightFraction)
                .setPeekHeight(getCollapsedHeight() + Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics())))
                .setCloseIcon(R.drawable.ic_bttn_close_white)
                .addContent(R.layout.section_foreground_offline_maps_selection);
        BottomSheetLayout newSheet = builder.getSheet();

        Fragment restoredFragment = restoreFragment(state, newSheet);
        Fragment fragment = (restoredFragment == null) ? PlusOfflineSelectionFragment.Companion.newTourInstance(offlineTour, already) : restoredFragment;
        addSheet(newSheet, fragment, state == null ? BottomSheetBehavior.STATE_HALF_EXPANDED : state.getState(), false);
    }

    /**
     * Shows the offline-map selection sheet for a recorded track.
     *
     * @param trackName    the display name of the track
     * @param offlineTrack the track being selected for offline storage
     * @param state        saved state, or null for a fresh sheet
     */
    public void showOfflineTrackSelection(MapInteractionInterface mapInteractionInterface, String trackName, long offlineTrack, boolean already, BottomSheetState state){
        BottomSheetType type = BottomSheetType.PLUS_OFFLINE_SELECTION_TRACK;
        int peekHeight = getPeekHeight(type);
        float heightFraction = getHeightFraction(type);
        mapInteractionInterface.setBadgeCount(BadgeCounter.getInstance().setCount(type.name(), peekHeight));
        BottomSheetBuilder builder = new BottomSheetBuilder(context)
                .build()
                .setTitle(trackName)
                .setTitleAppearance(R.style.Text_Title_White)
                .setHeaderBackground(R.drawable.bg_bottom_sheet_header_chplus)
                .setDimmingAndBlocking(false, false)
                .setHalfExpandedRatio(heightFraction)
                .setPeekHeight(getCollapsedHeight() + Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics())))
                .setCloseIcon(R.drawable.ic_bttn_close_white)
                .addContent(R.layout.section_foreground_offline_maps_selection);
        BottomSheetLayout newSheet = builder.getSheet();

        Fragment restoredFragment = restoreFragment(state, newSheet);
        Fragment fragment = (restoredFragment == null) ? PlusOfflineSelectionFragment.Companion.newTrackInstance(offlineTrack, already) : restoredFragment;
        addSheet(newSheet, fragment, state == null ? BottomSheetBehavior.STATE_HALF_EXPANDED : state.getState(), false);
    }

    /**
     * Shows the plus login sheet. Hides the keyboard when the sheet is closed
     * or collapsed.
     *
     * @param state saved state, or null for a fresh sheet
     */
    public void showPlusLogin(BottomSheetState state){
        BottomSheetType type = BottomSheetType.PLUS_LOGIN;
        int peekheight = getPeekHeight(type);
        BottomSheetBuilder builder = new BottomSheetBuilder(context)
                .build()
                .setIconResource(R.drawable.ic_schweiz_mobil_plus)
                .setHeaderBackground(R.drawable.bg_bottom_sheet_header_chplus)
                .setDimmingAndBlocking(false, true)
                .setListener(new BottomSheetStateAdapter() {
                    @Override
                    public void onCloseClick(View view) {
                        hideKeyboard(view);
                    }

                    @Override
                    public void onStateCollapsed(View view) {
                        hideKeyboard(view);
                    }
                })
                .setPeekHeight(peekheight)
                .setCloseIcon(R.drawable.ic_bttn_close_white);
        BottomSheetLayout newSheet = builder.getSheet();

        Fragment restoredFragment = restoreFragment(state, newSheet);
        Fragment fragment = (restoredFragment == null) ? LoginFragment.newInstance() : restoredFragment;
        // Login opens expanded, as does onboarding.
        addSheet(newSheet, fragment, state == null ? BottomSheetBehavior.STATE_EXPANDED : state.getState(), false);
    }

    /**
     * Shows the plus main sheet.
     *
     * @param state           saved state, or null for a fresh sheet
     * @param initialPosition key into {@link ParentTabsFragment#PAGE_INDEX_MAP} giving the initial sheet state
     */
    public void showPlusMain(BottomSheetState state, int initialPosition){
        BottomSheetType type = BottomSheetType.PLUS_MAIN;
        float heightFraction = getHeightFraction(type);
        BottomSheetBuilder builder = new BottomSheetBuilder(context)
                .build()
                .setIconResource(R.drawable.ic_schweiz_mobil_plus)
                .setHeaderBackground(R.drawable.bg_bottom_sheet_header_chplus)
                .setDimmingAndBlocking(false, false)
                .setHalfExpandedRatio(heightFraction)
                .setPeekHeight(getCollapsedHeight())
                .setCloseIcon(R.drawable.ic_bttn_close_white);
        BottomSheetLayout newSheet = builder.getSheet();

        Fragment restoredFragment = restoreFragment(state, newSheet);
        Fragment fragment = (restoredFragment == null) ? ParentTabsFragment.newInstance() : restoredFragment;
        // A fresh sheet maps initialPosition through PAGE_INDEX_MAP to the state to open in; a
        // position without an entry gives null, and unboxing it throws.
        int collapsed = state == null ? ParentTabsFragment.PAGE_INDEX_MAP.get(initialPosition) : state.getState();
        addSheet(newSheet, fragment, collapsed, true);
    }

    /**
     * Shows the plus onboarding sheet.
     *
     * @param state saved state, or null for a fresh sheet
     */
    public void showPlusOnboarding(BottomSheetState state){
        BottomSheetType type = BottomSheetType.PLUS_ONBOARDING;
        int peekheight = getPeekHeight(type);
        BottomSheetBuilder builder = new BottomSheetBuilder(context)
                .build()
                .setIconResource(R.drawable.ic_schweiz_mobil_plus)
                .setHeaderBackground(R.drawable.bg_bottom_sheet_header_chplus)
                .setDimmingAndBlocking(false, true)
                .setPeekHeight(peekheight)
                .setCloseIcon(R.drawable.ic_bttn_close_white);
        BottomSheetLayout newSheet = builder.getSheet();

        Fragment restoredFragment = restoreFragment(state, newSheet);
        Fragment fragment = (restoredFragment == null) ? PlusOnboardingFragment.newInstance() : restoredFragment;
        // Onboarding clears the stack, apart from tour detail and tracking sheets, and opens
        // expanded.
        addSheet(newSheet, fragment, state == null ? BottomSheetBehavior.STATE_EXPANDED : state.getState(), true);
    }

    /**
     * Shows the tour detail sheet. Closes any existing tracking or tracking-summary
     * sheets first. Kept by {@link #clearSheets(boolean)} (see keepOpenTypes).
     *
     * @param tourId        the tour identifier
     * @param activityState the value passed on to the tour detail fragment
     * @param withFocus     {@code true} to open the sheet collapsed instead of half expanded
     * @param state         saved state, or null for a fresh sheet
     */
    public void showTourDetail(MapInteractionInterface mapInteractionInterface, long tourId, Integer activityState, boolean withFocus, BottomSheetState state){
        // The tracking and tracking summary sheets are removed before the tour detail sheet opens.
        // removeSheet removes only the first match of each.
        removeSheet(BottomSheetType.PLUS_TRACKING);
        removeSheet(BottomSheetType.PLUS_TRACKING_SUMMARY);
        // The map controller is told the PLUS_TRACKING sheet was closed, since removeSheet
        // does not report it.
        mapInteractionInterface.requestSheet(BottomSheetType.PLUS_TRACKING);
        BottomSheetType type = BottomSheetType.PLUS_TOUR_DETAIL;
        int peekHeight = getPeekHeight(type);
        float heightFraction = getHeightFraction(type);
        mapInteractionInterface.setBadgeCount(BadgeCounter.getInstance().setCount(type.name(), peekHeight));
        BottomSheetBuilder builder = new BottomSheetBuilder(context)
                .setCustomHeader(R.layout.section_bottom_sheet_tour_detail_header)
                .setHeaderBackground(R.drawable.bg_bottom_sheet_header_chplus)
                .setDimmingAndBlocking(false, false)
                .setHalfExpandedRatio(heightFraction)
                .setPeekHeight(getCollapsedHeightWithPadding())
                .setCloseIcon(R.drawable.ic_bttn_close_white)
                .setHideable(false)
                .addContent(R.layout.section_bottom_sheet_tour_detail_floating);

        // The edit buttons are taken from the sheet so AnchoredSheetCallback can keep them
        // anchored to the recycler view as the sheet moves.
        ExtendedFloatingActionButton editCancel = builder.getSheet().findViewById(R.id.tour_detail_edit_cancel_button);
        ExtendedFloatingActionButton editButton = builder.getSheet().findViewById(R.id.tour_detail_edit_button);
        builder.setListener(new AnchoredSheetCallback(R.id.tour_detail_recycler_view, Arrays.asList(editCancel, editButton), () -> openTourDetailFromButton(mapInteractionInterface)));

        BottomSheetLayout newSheet = builder.getSheet();
        Fragment restoredFragment = restoreFragment(state, newSheet);

        // withFocus opens the sheet collapsed so more of the map stays visible; otherwise it opens
        // half expanded.
        int collapseHeight = withFocus ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_HALF_EXPANDED;
        Fragment fragment = (restoredFragment == null) ? TourDetailFragment.newInstance(tourId, activityState, withFocus) : restoredFragment;
        addSheet(newSheet, fragment, state == null ? collapseHeight : state.getState(), false);
    }

    /**
     * Shows the tour detail sheet built from a saved state. Closes tracking sheets
     * first. Kept by {@link #clearSheets(boolean)} (see keepOpenTypes).
     *
     * @param state saved state
     */
    public void showTourDetail(BottomSheetState state) {
        removeSheet(BottomSheetType.PLUS_TRACKING);
        removeSheet(BottomSheetType.PLUS_TRACKING_SUMMARY);
        mapController.requestSheet(BottomSheetType.PLUS_TRACKING);
        BottomSheetType type = BottomSheetType.PLUS_TOUR_DETAIL;
        int peekHeight = getPeekHeight(type);
        float heightFraction = getHeightFraction(type);
        mapController.setBadgeCount(BadgeCounter.getInstance().setCount(type.name(), peekHeight));
        BottomSheetBuilder builder = new BottomSheetBuilder(context)
                .setCustomHeader(R.layout.section_bottom_sheet_tour_detail_header)
                .setHeaderBackground(R.drawable.bg_bottom_sheet_header_chplus)
                .setDimmingAndBlocking(false, false)
                .setHalfExpandedRatio(heightFraction)
                .setPeekHeight(getCollapsedHeightWithPadding())
                .setCloseIcon(R.drawable.ic_bttn_close_white)
                .setHideable(false)
                .addContent(R.layout.section_bottom_sheet_tour_detail_floating);

        ExtendedFloatingActionButton editCancel = builder.getSheet().findViewById(R.id.tour_detail_edit_cancel_button);
        ExtendedFloatingActionButton editButton = builder.getSheet().findViewById(R.id.tour_detail_edit_button);
        builder.setListener(new AnchoredSheetCallback(R.id.tour_detail_recycler_view, Arrays.asList(editCancel, editButton), this::openTourDetailFromEdit));

        BottomSheetLayout newSheet = builder.getSheet();
        Fragment restoredFragment = restoreFragment(state, newSheet);

        // When nothing is restored state.getBundle() is called, so this method needs a non-null
        // state; the null branch of the state below never comes into play.
        Fragment fragment = (restoredFragment == null) ? TourDetailFragment.newInstanceFromState(state.getBundle()) : restoredFragment;
        addSheet(newSheet, fragment, state == null ? BottomSheetBehavior.STATE_COLLAPSED : state.getState(), false);
    }

    /**
     * Shows the tour POI sheet.
     *
     * @param poiId    the id passed on to the POI fragment
     * @param locale   the text passed on to the POI fragment
     * @param routePoi the POI to show
     * @param state    saved state, or null for a fresh sheet
     */
    public void showZensaDex(long poiId, String locale, MyRoutePoi routePoi, int index, BottomSheetState state) {
        BottomSheetType type = BottomSheetType.PLUS_TOUR_POI;
        int peekHeight = getPeekHeight(type);
        float heightFraction = getHeightFraction(type);
        mapController.setBadgeCount(BadgeCounter.getInstance().setCount(type.name(), peekHeight));
        BottomSheetBuilder builder = new BottomSheetBuilder(context)
                .setCustomHeader(R.layout.section_bottom_sheet_tour_poi_header)
                .setHeaderBackground(R.drawable.bg_bottom_sheet_header)
                .setDimmingAndBlocking(false, false)
                .setHalfExpandedRatio(heightFraction)
                .setPeekHeight(getCollapsedHeight())
                .setCloseIcon(0)
                .setHideable(false)
                .addContent(R.layout.section_bottom_sheet_tour_poi_floating);

        ViewGroup controls = builder.getSheet().findViewById(R.id.tour_poi_floating_controls);
        // The floating controls stay anchored to the compose content while the sheet slides.
        builder.setListener(new AnchoredSheetCallback(R.id.composeContent, Arrays.asList(controls), () -> openZensaDexEdit()));

        BottomSheetLayout newSheet = builder.getSheet();
        Fragment restoredFragment = restoreFragment(state, newSheet);
        Fragment fragment = (restoredFragment == null) ? CylaViaPoiFragment.newInstance(poiId, locale, routePoi, index) : restoredFragment;
        addSheet(newSheet, fragment, state == null ? BottomSheetBehavior.STATE_HALF_EXPANDED : state.getState(), false);
    }

    /**
     * Shows the tour settings sheet.
     *
     * @param state saved state, or null for a fresh sheet
     */
    public void showTourSettings(BottomSheetState state){
        BottomSheetType type = BottomSheetType.PLUS_TOUR_SETTINGS;
        int peekHeight = getPeekHeight(type);
        float heightFraction = getHeightFraction(type);
        mapController.setBadgeCount(BadgeCounter.getInstance().setCount(type.name(), peekHeight));
        BottomSheetBuilder builder = new BottomSheetBuilder(context)
                .setCustomHeader(R.layout.section_bottom_sheet_tour_settings_header)
                .setHeaderBackground(R.drawable.bg_bottom_sheet_header)
                .setDimmingAndBlocking(false, false)
                .setHalfExpandedRatio(heightFraction)
                .setPeekHeight(getCollapsedHeight())
                .setCloseIcon(0)
                .setHideable(false);
        BottomSheetLayout newSheet = builder.getSheet();
        Fragment restoredFragment = restoreFragment(state, newSheet);
        Fragment fragment = (restoredFragment == null) ? CylaViaSettingsFragment.newInstance() : restoredFragment;
        addSheet(newSheet, fragment, state == null ? BottomSheetBehavior.STATE_HALF_EXPANDED : state.getState(), false);
    }

    /**
     * Shows the tracking summary sheet. Closes the tour detail sheet first.
     *
     * @param id         the tour identifier
     * @param label      the display label for the sheet header
     * @param withMarker the flag passed on to the summary fragment
     * @param state      saved state, or null for a fresh sheet
     */
    public void showTrackingSummary(MapInteractionInterface mapInteractionInterface, long id, String label, boolean withMarker, BottomSheetState state) {
        // The tour detail sheet is closed first and the map controller is told about it.
        BottomSheetType type = BottomSheetType.PLUS_TOUR_DETAIL;
        removeSheet(type);
        mapInteractionInterface.requestSheet(type);
        // From here on type is the summary type, which is used for the badge and the peek height.
        type = BottomSheetType.PLUS_TRACKING_SUMMARY;
        int peekHeight = getPeekHeight(type);
        float heightFraction = getHeightFraction(type);
        mapInteractionInterface.setBadgeCount(BadgeCounter.getInstance().setCount(type.name(), peekHeight));
        BottomSheetBuilder builder = new BottomSheetBuilder(context)
                .build()
                .setTitle(label)
                .setTitleAppearance(R.style.Text_Bold_White)
                .setHeaderBackground(R.drawable.bg_bottom_sheet_header_chplus)
                .setDimmingAndBlocking(false, false)
                .setHalfExpandedRatio(heightFraction)
                .setPeekHeight(getCollapsedHeight())
                .setCloseIcon(R.drawable.ic_bttn_close_white);
        BottomSheetLayout newSheet = builder.getSheet();

        Fragment restoredFragment = restoreFragment(state, newSheet);
        Fragment fragment = (restoredFragment == null) ? PlusTrackDetailFragment.newInstance(id, withMarker) : restoredFragment;
        addSheet(newSheet, fragment, state == null ? BottomSheetBehavior.STATE_HALF_EXPANDED : state.getState(), false);
    }

    /**
     * Shows the tracking sheet. Closes the tour detail sheet first.
     *
     * @param state saved state, or null for a fresh sheet
     */
    public void showTracking(MapInteractionInterface mapInteractionInterface, BottomSheetState state) {
        // Tracking and tour detail replace each other: the tour detail sheet is closed and
        // reported before tracking opens.
        BottomSheetType type = BottomSheetType.PLUS_TOUR_DETAIL;
        removeSheet(type);
        mapInteractionInterface.requestSheet(type);
        type = BottomSheetType.PLUS_TRACKING;
        int peekHeight = getPeekHeight(type);
        float heightFraction = getHeightFraction(type);
        mapInteractionInterface.setBadgeCount(BadgeCounter.getInstance().setCount(type.name(), peekHeight));
        BottomSheetBuilder builder = new BottomSheetBuilder(context)
                .setCustomHeader(R.layout.section_bottom_sheet_tracking_header)
                .setHeaderBackground(R.drawable.bg_bottom_sheet_header_chplus)
                .setDimmingAndBlocking(false, false)
                .setHalfExpandedRatio(heightFraction)
                .setPeekHeight(getCollapsedHeight())
                .setCloseIcon(R.drawable.ic_bttn_close_white);
        BottomSheetLayout newSheet = builder.getSheet();

        Fragment restoredFragment = restoreFragment(state, newSheet);
        Fragment fragment = (restoredFragment == null) ? PlusTrackingFragment.newInstance() : restoredFragment;
        addSheet(newSheet, fragment, state == null ? BottomSheetBehavior.STATE_HALF_EXPANDED : state.getState(), false);
    }

    /**
     * Shows the detail sheet for a map Point of Interest (POI).
     *
     * @param poi   the POI data to display
     * @param state saved state, or null for a fresh sheet
     */
    public void showPoiDetail(MapInteractionInterface mapInteractionInterface, Poi poi, BottomSheetState state){
        BottomSheetType type = BottomSheetType.POI_DETAIL;
        int peekHeight = getPeekHeight(type);
        float heightFraction = getHeightFraction(type);
        mapInteractionInterface.setBadgeCount(BadgeCounter.getInstance().setCount(type.name(), peekHeight));
        BottomSheetBuilder builder = new BottomSheetBuilder(context)
                .build()
                .setTitle(PoiResourceMapper.getPoiDescription(context, poi))
                .setTitleAppearance(R.style.Text_Title_VerySmall)
                .setIconResource(MapIcons.getPoiIconId(context, poi))
                .setHeaderBackgroundColor(R.color.grey_07)
                .setDimmingAndBlocking(false, false)
                .setHalfExpandedRatio(heightFraction)
                .setPeekHeight(getCollapsedHeight())
                .setListener(new BottomSheetStateAdapter() {
                    @Override
                    public void onCloseClick(View view) {
                        mapInteractionInterface.requestSheet(type);
                    }
                });
        BottomSheetLayout newSheet = builder.getSheet();

        Fragment restoredFragment =restoreFragment(state, newSheet);
        Fragment fragment = (restoredFragment == null) ? PoiDetailFragment.newInstance(poi) : restoredFragment;
        addSheet(newSheet, fragment, state == null ? BottomSheetBehavior.STATE_HALF_EXPANDED : state.getState(), false);
    }

    /**
     * Shows the public transport station sheet for a given POI.
     *
     * @param poi   the station POI entity
     * @param state saved state, or null for a fresh sheet
     */
    public void showPublicTransportStation(MapInteractionInterface mapInteractionInterface, Poi poi, BottomSheetState state){
        BottomSheetType type = BottomSheetType.PUBLIC_TRANSPORT_STATION;
        int peekHeight = getPeekHeight(type);
        float heightFraction = getHeightFraction(type);
        mapInteractionInterface.setBadgeCount(BadgeCounter.getInstance().setCount(type.name(), peekHeight));
        BottomSheetBuilder builder = new BottomSheetBuilder(context)
                .setCustomHeader(R.layout.section_bottom_sheet_public_transport_station_header)
                .setHeaderBackgroundColor(R.color.grey_07)
                .setDimmingAndBlocking(false, false)
                .setHalfExpandedRatio(heightFraction)
                .setPeekHeight(getCollapsedHeight())
                .setListener(new BottomSheetStateAdapter() {
                    @Override
                    public void onCloseClick(View view) {
                        mapInteractionInterface.requestSheet(type);
                    }
                });
        BottomSheetLayout newSheet = builder.getSheet();

        Fragment restoredFragment = restoreFragment(state, newSheet);
        Fragment fragment = (restoredFragment == null) ? StationDeparturesFragment.newInstance(poi) : restoredFragment;
        addSheet(newSheet, fragment, state == null ? BottomSheetBehavior.STATE_HALF_EXPANDED : state.getState(), false);
    }

    /**
     * Shows the route detail sheet with a favorite button.
     *
     * @param routeMobilityType the route's mobility type for theming
     * @param name              the route name
     * @param dr                the header icon
     * @param state             saved state, or null for a fresh sheet
     */
    public void showRouteDetail(MapInteractionInterface mapInteractionInterface, MobilityType routeMobilityType, String name, Drawable dr, BottomSheetState state){
        BottomSheetType type = BottomSheetType.ROUTE_DETAIL;
        int peekHeight = getPeekHeight(type);
        float halfExpandedRatio = getHeightFraction(type);
        mapInteractionInterface.setBadgeCount(BadgeCounter.getInstance().setCount(type.name(), peekHeight));
        BottomSheetBuilder builder = new BottomSheetBuilder(context)
                .build()
                .setTitle(name)
                .setIconDrawable(dr)
                .setHeaderBackgroundColor(MobilityResources.getBackgroundColor(routeMobilityType))
                .setDimmingAndBlocking(false, false)
                .setHalfExpandedRatio(halfExpandedRatio)
                .setPeekHeight(getCollapsedHeight())
                .addContent(R.layout.view_route_favorite_button);
        ImageButton favorite = builder.getSheet().findViewById(R.id.map_button_favorite);
        Drawable drawable = favorite.getDrawable();
        // The foreground layer is tinted only when the drawable is a LayerDrawable; any other
        // drawable keeps its colors.
        if (drawable instanceof LayerDrawable) {
            ((LayerDrawable) drawable).findDrawableByLayerId(R.id.button_favorite_foreground).setTint(context.getColor(MobilityResources.getUiColor(routeMobilityType)));
        }

        // The favorite button stays anchored to the route detail content as the sheet slides.
        builder.setListener(new AnchoredSheetCallback(R.id.route_detail_parent_content, Arrays.asList(favorite), () -> openRouteDetailFromButton(mapInteractionInterface)));
        BottomSheetLayout newSheet = builder.getSheet();

        Fragment restoredFragment = restoreFragment(state, newSheet);
        Fragment fragment = (restoredFragment == null) ? RouteDetailParentFragment.newInstance() : restoredFragment;
        addSheet(newSheet, fragment, state == null ? BottomSheetBehavior.STATE_HALF_EXPANDED : state.getState(), false);
    }

    /**
     * Hides and removes sheets from the top of the stack. With keepTour set,
     * stops at the first sheet whose type is in {@link #keepOpenTypes}, so that
     * sheet and all sheets below it stay.
     *
     * @param keepTour {@code true} to keep tracking/tour detail sheets open
     */
    public void clearSheets(boolean keepTour) {
        // Nothing happens while the fragment manager does not accept transactions
        if (fragmentManager.isDestroyed() || fragmentManager.isStateSaved()) {
            return;
        }
        // Walks from the top down, so the break leaves the kept sheet and every sheet below it in
        // the stack.
        Iterator<BottomSheetLayout> iterator = sheets.descendingIterator();
        while (iterator.hasNext()) {
            BottomSheetLayout sheet = iterator.next();
            BottomSheetHostFragment fragment = (BottomSheetHostFragment) fragmentManager.findFragmentByTag(sheetTags.get(sheet));
            // A sheet whose fragment cannot be found never counts as kept and is removed.
            if (keepTour && fragment != null && keepOpenTypes.contains(fragment.getSheetType())) {
                // This sheet and all sheets below it stay
                break;
            } else {
                sheet.setHideable(true);
                sheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                // The stack entry and the tag entry are released; the view and the fragment go
                // once the hidden state is reported, and the sheet is not marked closed.
                iterator.remove();
                sheetTags.remove(sheet);
            }
        }
    }

    /**
     * Shows the route gallery sheet for a given route (or a single photo if route is null).
     *
     * @param routeMobilityType the route's mobility type for theming; null for the default color
     * @param route             the route whose images to display, or null for single photo
     * @param state             saved state, or null for a fresh sheet
     */
    public void showRouteGallery(MapInteractionInterface mapInteractionInterface, MobilityType routeMobilityType, RouteWithIcon route, BottomSheetState state){
        BottomSheetType type = BottomSheetType.ROUTE_GALLERY;
        int peekHeight = getPeekHeight(type);
        float heightFraction = getHeightFraction(type);
        mapInteractionInterface.setBadgeCount(BadgeCounter.getInstance().setCount(type.name(), peekHeight));
        // Without a route the title is the single-photo string and the header color falls back to
        // grey_07.
        String route_name = (route != null) ? LocalizedStringExtensionsKt.getLocalizedText(route.getRoute().getTitle(), context) : context.getString(R.string.photos_drawer_single_photo_title);
        int backgroundColor = (routeMobilityType != null) ? MobilityResources.getBackgroundColor(routeMobilityType) : R.color.grey_07;
        BottomSheetBuilder builder = new BottomSheetBuilder(context)
                .build()
                .setTitle(route_name)
                .setTitleAppearance(R.style.Text_Title_VerySmall)
                .setIconResource(R.drawable.ic_photo)
                .setHeaderBackgroundColor(backgroundColor)
                .setDimmingAndBlocking(false, false)
                .setHalfExpandedRatio(heightFraction)
                .setPeekHeight(getCollapsedHeight())
                .setListener(new BottomSheetStateAdapter() {
                    @Override
                    public void onCloseClick(View view) {
                        mapInteractionInterface.requestSheet(type);
                    }
                });
        BottomSheetLayout newSheet = builder.getSheet();

        Fragment restoredFragment = restoreFragment(state, newSheet);
        Fragment fragment = (restoredFragment == null) ? RouteGalleryFragment.getInstance() : restoredFragment;
        addSheet(newSheet, fragment, state == null ? BottomSheetBehavior.STATE_HALF_EXPANDED : state.getState(), false);
    }

    /**
     * Shows the search sheet with a summer or winter header. Hides the keyboard
     * when the sheet is closed, collapsed or half expanded.
     *
     * @param isSummer {@code true} for summer season, {@code false} for winter
     * @param state    saved state, or null for a fresh sheet
     */
    public void showSearch(boolean isSummer, BottomSheetState state){
        BottomSheetType type = BottomSheetType.SEARCH;
        float heightFraction = getHeightFraction(type);

        BottomSheetBuilder builder = new BottomSheetBuilder(context)
                .build()
                .setTitleResource(isSummer ? R.string.activity_season_summer : R.string.activity_season_winter)
                .setIconResource(isSummer ? R.drawable.ic_summer_indexcard : R.drawable.ic_winter_indexcard)
                .setHeaderBackgroundColor(R.color.grey_07)
                .setDimmingAndBlocking(false, false)
                .setHalfExpandedRatio(heightFraction)
                .setPeekHeight(getCollapsedHeight())
                .setListener(new BottomSheetStateAdapter() {
                    @Override
                    public void onCloseClick(View view) {
                        hideKeyboard(view);
                    }

                    @Override
                    public void onStateCollapsed(View view) {
                        hideKeyboard(view);
                    }

                    // The keyboard is also hidden on half expansion, so it only stays up while the
                    // search sheet is expanded.
                    @Override
                    public void onStateHalfExpanded(View view) {
                        hideKeyboard(view);
                    }
                });

        BottomSheetLayout newSheet = builder.getSheet();

        Fragment restoredFragment = restoreFragment(state, newSheet);
        Fragment fragment = (restoredFragment == null) ? SearchFragment.newInstance() : restoredFragment;
        // Search clears the stack, apart from tour detail and tracking sheets, and opens expanded.
        addSheet(newSheet, fragment, state == null ? BottomSheetBehavior.STATE_EXPANDED : state.getState(), true);
    }

    /**
     * Closes the first sheet of the given type in the stack.
     *
     * @param type the type of sheet to close
     * @return {@code true} if a matching sheet was found and removed,
     *         {@code false} if the fragment manager does not accept transactions or no sheet of that type exists
     */
    public boolean removeSheet(BottomSheetType type) {
        // false here means nothing was done, not that no sheet of that type exists.
        if (fragmentManager.isDestroyed() || fragmentManager.isStateSaved()) {
            return false;
        }
        // Searches from the bottom, so of several sheets of this type only the lowest is removed.
        Iterator<BottomSheetLayout> iterator = sheets.iterator();
        while(iterator.hasNext()) {
            BottomSheetLayout sheet = iterator.next();
            BottomSheetHostFragment fragment = (BottomSheetHostFragment) fragmentManager.findFragmentByTag(sheetTags.get(sheet));
            if(fragment != null && type.equals(fragment.getSheetType())) {
                iterator.remove();

                // Marked closed before it is hidden, so the callbacks fired by the state change do
                // not move the other sheets.
                sheet.setClosed(true);
                sheet.setHideable(true);
                sheet.setState(BottomSheetBehavior.STATE_HIDDEN);

                return true;
            }
        }
        return false;
    }

    /**
     * Shows the LormeTo detail sheet.
     *
     * @param lormeTo the LormeTo data to display
     * @param state     saved state, or null for a fresh sheet
     */
    public void showLormeTo(MapInteractionInterface mapInteractionInterface, LormeTo lormeTo, BottomSheetState state) {
        BottomSheetType type = BottomSheetType.LORMETO;
        int peekHeight = getPeekHeight(type);
        float heightFraction = getHeightFraction(type);
        mapInteractionInterface.setBadgeCount(BadgeCounter.getInstance().setCount(type.name(), peekHeight));
        BottomSheetBuilder builder = new BottomSheetBuilder(context)
                .build()
                .setTitleResource(R.string.karten_optionen_swissparks_label)
                .setIconResource(R.drawable.ic_parks)
                .setHeaderBackgroundColor(R.color.grey_07)
                .setDimmingAndBlocking(false, false)
                .setHalfExpandedRatio(heightFraction)
                .setPeekHeight(getCollapsedHeight())
                .setListener(new BottomSheetStateAdapter() {
                    @Override
                    public void onCloseClick(View view) {
                        mapInteractionInterface.requestSheet(type);
                    }
                });
        BottomSheetLayout newSheet = builder.getSheet();

        Fragment restoredFragment = restoreFragment(state, newSheet);
        Fragment fragment = (restoredFragment == null) ? LormeToDetailFragment.create(lormeTo) : restoredFragment;
        addSheet(newSheet, fragment, state == null ? BottomSheetBehavior.STATE_HALF_EXPANDED : state.getState(), true);
    }

    /**
     * Removes the topmost sheet from the stack.
     *
     * @return {@code true} if a sheet was removed, {@code false} if there was none
     */
    public boolean popTopSheet() {
        BottomSheetLayout top = sheets.peekLast();
        // A top sheet whose fragment cannot be found stays on the stack and false is returned.
        if (top != null) {
            BottomSheetHostFragment fragment = (BottomSheetHostFragment) fragmentManager.findFragmentByTag(sheetTags.get(top));
            if (fragment != null) {
                removeSheet(top, fragment);
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the taldaren (detour) detail sheet.
     *
     * @param taldaren the detour data to display
     * @param state     saved state, or null for a fresh sheet
     */
    public void showTaldaren(MapInteractionInterface mapInteractionInterface, Taldaren taldaren, BottomSheetState state) {
        BottomSheetType type = BottomSheetType.TALDAREN_DETAIL;
        int peekHeight = getPeekHeight(type);
        float heightFraction = getHeightFraction(type);
        mapInteractionInterface.setBadgeCount(BadgeCounter.getInstance().setCount(type.name(), peekHeight));
        BottomSheetBuilder builder = new BottomSheetBuilder(context)
                .build()
                .setTitle(((taldaren.getType() == null) || taldaren.getType().isEmpty()) ? context.getString(R.string.detour_header_label) : taldaren.getType())
                .setTitleAppearance(R.style.Text_Title_VerySmall)
                .setHeaderBackgroundColor(R.color.grey_07)
                .setDimmingAndBlocking(false, false)
                .setHalfExpandedRatio(heightFraction)
                .setPeekHeight(getCollapsedHeight())
                .setListener(new BottomSheetStateAdapter() {
                    @Override
                    public void onCloseClick(View view) {
                        mapInteractionInterface.requestSheet(type);
                    }
                });
        int iconResource = 0;
        // The start/end symbol is used if it has an icon, otherwise the intermediate symbol
        String symbol = ((taldaren.getSymbolStartEnd() == null) || taldaren.getSymbolStartEnd().isEmpty() || MapIcons.resolveDrawableId(context, "ic_detour_", taldaren.getSymbolStartEnd().toLowerCase()) == 0) ? taldaren.getSymbolIntermediate() : taldaren.getSymbolStartEnd();
        // Empty strings become null, so no lookup is made with an empty name.
        symbol = (symbol == null || symbol.isEmpty()) ? null : symbol.toLowerCase();

        iconResource = (symbol != null) ? MapIcons.resolveDrawableId(context, "ic_detour_", symbol) : iconResource;
        // When no drawable resolves, the header is left without an icon.
        if(iconResource != 0){
            builder.setIconResource(iconResource);
        }
        BottomSheetLayout newSheet = builder.getSheet();

        Fragment restoredFragment = restoreFragment(state, newSheet);
        Fragment fragment = (restoredFragment == null) ? TaldarenDetailFragment.newInstance(taldaren) : restoredFragment;
        addSheet(newSheet, fragment, state == null ? BottomSheetBehavior.STATE_HALF_EXPANDED : state.getState(), false);
    }

    /**
     * Shows the update info sheet.
     *
     * @param state saved state, or null for a fresh sheet
     */
    public void showUpdateInfo(BottomSheetState state) {
        BottomSheetType type = BottomSheetType.UPDATE_INFO;
        int peekHeight = getPeekHeight(type);
        float heightFraction = getHeightFraction(type);
        mapController.setBadgeCount(BadgeCounter.getInstance().setCount(type.name(), peekHeight));
        BottomSheetBuilder builder = new BottomSheetBuilder(context)
                .build()
                .setIconResource(R.drawable.ic_header_update_info)
                .setHeaderBackgroundColor(R.color.grey_07)
                .setDimmingAndBlocking(false, false)
                .setHalfExpandedRatio(heightFraction)
                .setPeekHeight(getCollapsedHeight())
                .setListener(new BottomSheetStateAdapter() {
                    @Override
                    public void onCloseClick(View view) {
                        // This close button requests UPDATE_INFO.
                        mapController.requestSheet(type);
                    }
                });
        BottomSheetLayout newSheet = builder.getSheet();

        Fragment restoredFragment = restoreFragment(state, newSheet);
        Fragment fragment = (restoredFragment == null) ? UpdateInfoFragment.newInstance() : restoredFragment;
        addSheet(newSheet, fragment, state == null ? BottomSheetBehavior.STATE_HALF_EXPANDED : state.getState(), false);
    }

    /**
     * Reverse lookup: finds the sheet container that hosts the given fragment.
     *
     * @param fragment the host fragment to search for
     * @return the hosting {@link BottomSheetLayout}, or null if not found
     */
    public BottomSheetLayout getSheetLayout(BottomSheetHostFragment fragment) {
        for (Map.Entry<BottomSheetLayout, String> entry : sheetTags.entrySet()) {
            // Assumes every stored tag is non-null; a fragment without a tag matches nothing and
            // null is returned.
            if (entry.getValue().equals(fragment.getTag())) { // getTag() retrieves the fragment tag
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Shows the wildschutz (wildlife protection) detail sheet.
     * The three lists of regulation areas are combined in the order
     * temporaryAreas, closedAreas, openingAreas before display.
     *
     * @param state saved state, or null for a fresh sheet
     */
    public void showWildschutz(MapInteractionInterface mapInteractionInterface, ArrayList<RegulationArea> closedAreas, ArrayList<RegulationArea> openingAreas, ArrayList<RegulationArea> temporaryAreas, BottomSheetState state){
        // Order matters for display: temporary areas first, then closed, then opening areas. Each
        // list must be non-null.
        List<RegulationArea> regulationAreas = new ArrayList<>();
        regulationAreas.addAll(temporaryAreas);
        regulationAreas.addAll(closedAreas);
        regulationAreas.addAll(openingAreas);
        BottomSheetType type = BottomSheetType.WILDSCHUTZ;
        int peekHeight = getPeekHeight(type);
        float heightFraction = getHeightFraction(type);
        mapInteractionInterface.setBadgeCount(BadgeCounter.getInstance().setCount(type.name(), peekHeight));
        BottomSheetBuilder builder = new BottomSheetBuilder(context)
                .build()
                .setTitle(context.getString(R.string.karten_optionen_wildschutz_label))
                .setTitleAppearance(R.style.Text_Title_VerySmall)
                .setIconResource(R.drawable.bttn_wildlife_area)
                .setHeaderBackgroundColor(R.color.grey_07)
                .setDimmingAndBlocking(false, false)
                .setHalfExpandedRatio(heightFraction)
                .setPeekHeight(getCollapsedHeight())
                .setListener(new BottomSheetStateAdapter() {
                    @Override
                    public void onCloseClick(View view) {
                        mapInteractionInterface.requestSheet(type);
                    }
                });
        BottomSheetLayout newSheet = builder.getSheet();

        Fragment restoredFragment = restoreFragment(state, newSheet);
        Fragment fragment = (restoredFragment == null) ? WildschutzDetailFragment.Companion.newInstance(regulationAreas) : restoredFragment;
        addSheet(newSheet, fragment, state == null ? BottomSheetBehavior.STATE_HALF_EXPANDED : state.getState(), false);
    }

    /**
     * Calls {@code refresh()} on every sheet fragment of the given type.
     * Does nothing if the fragment manager reports {@code J0()}.
     *
     * @param type the sheet type to refresh
     */
    public void refreshSheetsOfType(BottomSheetType type) {
        // Only J0 is checked here, unlike the methods that run fragment transactions, because
        // refresh() runs none.
        if (fragmentManager.isDestroyed()) {
            return;
        }

        for (BottomSheetLayout sheet : sheets) {
            BottomSheetHostFragment fragment = (BottomSheetHostFragment) fragmentManager.findFragmentByTag(sheetTags.get(sheet));
            // Every sheet of the type is refreshed, not only the top one.
            if (fragment != null && fragment.getSheetType() == type) {
                fragment.refresh();
            }
        }
    }

    // =====================================================================
    //  Nested types
    // =====================================================================

    /**
     * Callbacks of the component that hosts the bottom sheets.
     */
    public interface Host {
        /**
         * Returns the sheet view for the given fragment.
         *
         * @param fragment the host fragment displayed in the sheet
         * @return the {@link BottomSheetLayout} of the sheet
         */
        BottomSheetLayout createSheetView(BottomSheetHostFragment fragment);

        /**
         * Called with a {@link BottomSheetBehavior} state constant.
         *
         * @param state the {@link BottomSheetBehavior} state constant
         */
        void onStateRequested(int state);
    }
}
