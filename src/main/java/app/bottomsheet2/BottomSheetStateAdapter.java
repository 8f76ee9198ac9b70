package app.bottomsheet2;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Nil implementation of {@link BottomSheetLayout.BottomSheetStateListener}. Extend this and
 * override the methods you need.
 */
public abstract class BottomSheetStateAdapter implements BottomSheetLayout.BottomSheetStateListener {

    /**
     * Every callback is empty. onCloseClick is not implemented here, so subclasses must still
     * provide it.
     */
    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
    }

    @Override
    public void onStateExpanded(@NonNull View bottomSheet) {
    }

    @Override
    public void onStateHalfExpanded(@NonNull View bottomSheet) {
    }

    @Override
    public void onStateCollapsed(@NonNull View bottomSheet) {
    }
}
