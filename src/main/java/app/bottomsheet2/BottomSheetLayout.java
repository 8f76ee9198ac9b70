/*
 * Wraps a Material BottomSheetBehavior in a coordinator layout inflated from a binding. It adds
 * header, content and foreground containers, a close icon, and a background view that is shown
 * while the sheet is expanded or half expanded. Each behavior callback goes to dispatchState,
 * which records the state, passes settled states to the registered listeners, and then has
 * updateVisibility show or hide the background. Callers move the sheet with setState, which
 * dispatches at once and then asks the behavior, or with setStateSilent, which leaves dispatching
 * to the behavior's callback. The background stays hidden until configure enables it. The header
 * comes from a single ViewStub, so inflateHeader or setCustomHeader can run only once, and only
 * one of them.
 */
package app.bottomsheet2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.bottomsheet.VisibilityAnimator;
import app.ui.binding.BottomSheetBaseBinding;

import ch.syritra.R;
import ch.syritra.views.WebImageView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.HashSet;

public class BottomSheetLayout extends CoordinatorLayout {

    /**
     * A HashSet keeps a listener that is added twice only once, and calls listeners in no fixed
     * order.
     */
    private final HashSet<BottomSheetStateListener> listeners = new HashSet<>();
    /**
     * The field initializer runs after the super constructor and before init, so init can already
     * read the binding's views; the inflated tree is attached to this layout.
     */
    private BottomSheetBaseBinding binding = BottomSheetBaseBinding.inflate(LayoutInflater.from(getContext()), this);
    private View sheetView;
    private ViewGroup foregroundContainer;
    private ViewGroup contentContainer;
    private View dragIndicator;
    private View headerLayout;
    private ViewStub headerStub;
    private WebImageView headerIcon;
    private ImageView closeIcon;
    private TextView titleView;
    private BottomSheetBehavior<View> behavior;
    /**
     * Last state passed to dispatchState, from either the behavior callback or setState; each new
     * state is compared against it so that repeats are dropped.
     */
    private int state;
    /**
     * The state the sheet is heading for or last settled in. setState and setStateSilent set it,
     * and so does dispatchState when a state arrives straight after SETTLING.
     */
    private int targetState;
    /**
     * Stays false until configure sets it. While it is false, updateVisibility keeps the
     * background gone and transparent, and showSheet and hideSheet do nothing.
     */
    private boolean enabled;
    /**
     * Whether the background is currently shown; it stops repeated states from restarting the show
     * or hide animation.
     */
    private boolean shown;
    /**
     * When false, the background is made visible without animation but with alpha 0, so it stays
     * invisible yet still takes clicks.
     */
    private boolean animated;
    /**
     * Only stored and returned here; null means no fixed padding has been set.
     */
    private Integer fixedCoverageBottomPadding = null;
    /**
     * Changed by setClosed or by a CloseButtonListener's return value; tapping the background
     * leaves it unchanged.
     */
    private boolean closed = false;

    /**
     * STATE_HIDDEN is reported through onCloseClick rather than through a state method of its own.
     */
    public interface BottomSheetStateListener {
        void onSlide(@NonNull View bottomSheet, float slideOffset);

        void onStateExpanded(@NonNull View bottomSheet);

        void onStateHalfExpanded(@NonNull View bottomSheet);

        void onStateCollapsed(@NonNull View bottomSheet);

        void onCloseClick(@NonNull View bottomSheet);
    }

    public interface CloseButtonListener {
        /**
         * @return the new closed state of the sheet
         */
        boolean onCloseClick(View closeButton);
    }

    /**
     * The only constructor takes just a context, so init runs with no attributes and style 0.
     */
    public BottomSheetLayout(@NonNull Context context) {
        super(context);
        init(context, null, 0);
    }

    /**
     * Fields whose ids are absent from the inflated layout stay null, because findViewById returns
     * null for them.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        sheetView = binding.bottomSheetBackground;
        foregroundContainer = binding.bottomSheetForeground;
        headerStub = binding.getRoot().findViewById(R.id.bottom_sheet_header_stub);
        closeIcon = binding.getRoot().findViewById(R.id.bottom_sheet_close_icon);
        dragIndicator = binding.getRoot().findViewById(R.id.bottom_sheet_drag_indicator);
        headerLayout = binding.getRoot().findViewById(R.id.bottom_sheet_header_layout);
        contentContainer = binding.getRoot().findViewById(R.id.bottom_sheet_content_layout);

        // BottomSheetBehavior.from throws when the container's layout params carry no
        // BottomSheetBehavior, so the layout must attach one.
        behavior = BottomSheetBehavior.from(binding.bottomSheetContainer);
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                for (BottomSheetStateListener listener : listeners) {
                    // Listeners receive this layout as the sheet argument, not the behavior's
                    // container view.
                    listener.onSlide(BottomSheetLayout.this, slideOffset);
                }
            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Every state change, including DRAGGING and SETTLING, goes through dispatchState.
                dispatchState(newState);
            }
        });

        // A tap on the background closes the sheet.
        sheetView.setOnClickListener(this::onCloseClicked);
    }

    /**
     * Maps a state to the background's visibility; DRAGGING and SETTLING leave it unchanged. For
     * example, EXPANDED, DRAGGING, SETTLING, COLLAPSED shows the background on EXPANDED and hides
     * it only on COLLAPSED.
     */
    private void updateVisibility(final int state) {
        // Hides the view directly rather than through hideSheet, so shown keeps its value.
        if (!enabled) {
            sheetView.setVisibility(GONE);
            sheetView.setAlpha(0);
            return;
        }

        switch (state) {
            case BottomSheetBehavior.STATE_EXPANDED:
            case BottomSheetBehavior.STATE_HALF_EXPANDED:
                showSheet(true);
                break;
            case BottomSheetBehavior.STATE_COLLAPSED:
                hideSheet(true);
                break;
            case BottomSheetBehavior.STATE_DRAGGING:
                break;
            case BottomSheetBehavior.STATE_SETTLING:
                break;
            case BottomSheetBehavior.STATE_HIDDEN:
                hideSheet(true);
                break;
            default:
                break;
        }

    }

    /**
     * Listeners hear of a state only when the previously recorded state was SETTLING. For example,
     * DRAGGING, SETTLING, EXPANDED calls onStateExpanded once, on EXPANDED. A call to setState by
     * itself notifies nobody; listeners hear of it only if the behavior then reports SETTLING
     * followed by the final state.
     */
    private void dispatchState(final int newState) {
        if (newState != state) {
            // listeners are only told about a state reached after settling
            if (state == BottomSheetBehavior.STATE_SETTLING) {
                // A settled state also updates targetState, so a drag by the user moves it too.
                targetState = newState;
                for (BottomSheetStateListener listener : listeners) {
                    switch (newState) {
                        case BottomSheetBehavior.STATE_EXPANDED:
                            listener.onStateExpanded(this);
                            break;
                        case BottomSheetBehavior.STATE_COLLAPSED:
                            listener.onStateCollapsed(this);
                            break;
                        case BottomSheetBehavior.STATE_HALF_EXPANDED:
                            listener.onStateHalfExpanded(this);
                            break;
                        case BottomSheetBehavior.STATE_HIDDEN:
                            listener.onCloseClick(this);
                            break;
                        default:
                            break;
                    }
                }
            }
            state = newState;
            // Visibility follows every new state, whether or not listeners were notified.
            updateVisibility(newState);
        }
    }

    /**
     * Listeners are held in the set by strong reference.
     */
    public void addStateListener(final BottomSheetStateListener listener) {
        listeners.add(listener);
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Makes the behavior hideable first, because the behavior does not move to STATE_HIDDEN while
     * hiding is off. The last hideSheet still hides the background when targetState was already
     * HIDDEN and setState returned early; otherwise dispatch has already cleared shown, and the
     * call does nothing.
     */
    private void onCloseClicked(View v) {
        setHideable(true);
        setState(BottomSheetBehavior.STATE_HIDDEN);
        hideSheet(true);
    }

    /**
     * Acts only on an enabled, shown background; without animation the view simply goes GONE.
     */
    private void hideSheet(final boolean animated) {
        if (enabled && shown) {
            shown = false;
            if (animated) {
                VisibilityAnimator.animateVisibility(sheetView, false);
            } else {
                sheetView.setVisibility(GONE);
            }
        }
    }

    /**
     * Animates only when both this call and configure allow it. For example, after
     * configure(false, true), EXPANDED makes the background VISIBLE with alpha 0, so it is
     * invisible but clickable.
     */
    private void showSheet(final boolean animated) {
        if (enabled && !shown) {
            shown = true;
            if (animated && this.animated) {
                VisibilityAnimator.animateVisibility(sheetView, true);
            } else {
                sheetView.setVisibility(VISIBLE);
                if (!this.animated) {
                    sheetView.setAlpha(0);
                }
            }
        }
    }

    /**
     * States set on the behavior directly bypass targetState and reach dispatchState only through
     * the callback.
     */
    public BottomSheetBehavior<View> getBehavior() {
        return behavior;
    }

    public ViewGroup getContentViewGroup() {
        return contentContainer;
    }

    public Integer getFixedCoverageBottomPadding() {
        return fixedCoverageBottomPadding;
    }

    public ViewGroup getForegroundViewGroup() {
        return foregroundContainer;
    }

    public int getPeekHeight() {
        return behavior.getPeekHeight();
    }

    /**
     * Reads the behavior's live state, which can differ from targetState while the sheet is
     * dragging or settling.
     */
    public int getState() {
        return behavior.getState();
    }

    public int getTargetState() {
        return targetState;
    }

    /**
     * Runs the icon's click listener, which setCloseButtonClickListener installs; the sheet itself
     * is not hidden here.
     */
    public void performCloseClick() {
        closeIcon.performClick();
    }

    /**
     * Sets both flags, then reapplies visibility for the behavior's current state so the
     * background matches at once.
     */
    public void configure(final boolean animated, final boolean enabled) {
        this.enabled = enabled;
        this.animated = animated;
        updateVisibility(behavior.getState());
    }

    /**
     * The icon and title setters do nothing until this has run. A ViewStub inflates only once, so
     * this method and setCustomHeader exclude each other.
     */
    public void inflateHeader() {
        headerStub.setLayoutResource(R.layout.section_bottom_sheet_base_header_default);
        View view = headerStub.inflate();
        headerIcon = view.findViewById(R.id.bottom_sheet_header_icon);
        titleView = view.findViewById(R.id.bottom_sheet_title);
    }

    public void setPeekHeight(final int peekHeight, final boolean animated) {
        behavior.setPeekHeight(peekHeight, animated);
    }

    /**
     * Uses the same mapping as dispatchState, but unconditionally; it neither checks nor records
     * state and leaves visibility alone.
     */
    public void notifyListeners(final int newState) {
        for (final BottomSheetStateListener listener : listeners) {
            switch (newState) {
                case BottomSheetBehavior.STATE_EXPANDED:
                    listener.onStateExpanded(this);
                    break;
                case BottomSheetBehavior.STATE_COLLAPSED:
                    listener.onStateCollapsed(this);
                    break;
                case BottomSheetBehavior.STATE_HALF_EXPANDED:
                    listener.onStateHalfExpanded(this);
                    break;
                case BottomSheetBehavior.STATE_HIDDEN:
                    listener.onCloseClick(this);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Replaces any earlier listener on the icon; the listener's return value becomes closed.
     */
    public void setCloseButtonClickListener(CloseButtonListener listener) {
        closeIcon.setOnClickListener(v ->
                onCloseButtonClicked(listener, v)
        );
    }

    public void setCloseIconResource(final int iconResourceId) {
        closeIcon.setImageResource(iconResourceId);
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    /**
     * The custom header's views are not looked up, so headerIcon and titleView stay null and the
     * icon and title setters do nothing.
     */
    public void setCustomHeader(final int resource) {
        headerStub.setLayoutResource(resource);
        headerStub.inflate();
    }

    public void setDragIndicatorVisible(final boolean isVisible) {
        dragIndicator.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setFixedCoverageBottomPadding(final Integer fixedCoverageBottomPadding) {
        this.fixedCoverageBottomPadding = fixedCoverageBottomPadding;
    }

    /**
     * Half-expanded heights apply only when fitToContents is off, so it is turned off first; the
     * behavior rejects ratios outside the open range from 0 to 1.
     */
    public void setHalfExpandedRatio(final float ratio) {
        behavior.setFitToContents(false);
        behavior.setHalfExpandedRatio(ratio);
    }

    public void setHeaderBackgroundColor(@ColorInt final int color) {
        // Tints this sheet's own copy of the header background, which must be non-null; the content gets the plain
        // color.
        headerLayout.getBackground().mutate().setTint(color);
        contentContainer.setBackgroundColor(color);
    }

    public void setHeaderBackgroundResource(@DrawableRes final int resourceId) {
        headerLayout.setBackgroundResource(resourceId);
    }

    public void setHideable(final boolean isHideable) {
        behavior.setHideable(isHideable);
    }

    /**
     * The icon setters work only after inflateHeader, and each makes the icon visible.
     */
    public void setIcon(@DrawableRes final int iconResourceId) {
        if (headerIcon != null) {
            headerIcon.setImageResource(iconResourceId);
            headerIcon.setVisibility(VISIBLE);
        }
    }

    public void setIconUrl(final String iconUrl) {
        if (headerIcon != null) {
            headerIcon.setImageUrlAndLoad(iconUrl);
            headerIcon.setVisibility(VISIBLE);
        }
    }

    public void setIconVisible(final boolean isVisible) {
        if (headerIcon != null) {
            headerIcon.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    /**
     * Dispatches first, so state and background change before the behavior moves; a request equal
     * to targetState is ignored.
     */
    public void setState(final int state) {
        if (state != this.targetState) {
            targetState = state;
            dispatchState(this.targetState);
            behavior.setState(this.targetState);
        }
    }

    /**
     * Leaves state, visibility and listener calls to the behavior's callbacks.
     */
    public void setStateSilent(final int state) {
        if (state != this.targetState) {
            targetState = state;
            behavior.setState(this.targetState);
        }
    }

    /**
     * Keeps at most one sticky view; null only clears the container.
     */
    public void setStickyControls(@Nullable View controls) {
        binding.stickyControlsContainer.removeAllViews();
        if (controls != null) {
            binding.stickyControlsContainer.addView(controls);
        }
    }

    public void setTitle(final String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitleTextAppearance(@StyleRes final int appearance) {
        if (titleView != null) {
            titleView.setTextAppearance(appearance);
        }
    }

    public void setTitle(@StringRes final int titleResourceId) {
        if (titleView != null) {
            titleView.setText(titleResourceId);
        }
    }

    public void setIcon(final Drawable icon) {
        if (headerIcon != null) {
            headerIcon.setImageDrawable(icon);
            headerIcon.setVisibility(VISIBLE);
        }
    }

    public void setIcon(final Bitmap icon) {
        if (headerIcon != null) {
            headerIcon.setImageBitmap(icon);
            headerIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * closed takes whatever the listener returns, so a return of false resets it to false.
     */
    private void onCloseButtonClicked(CloseButtonListener listener, View v) {
        final boolean closeClicked = listener.onCloseClick(v);
        closed = closeClicked;
    }

}
