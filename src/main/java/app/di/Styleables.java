package app.di;

import ch.syritra.R;

/**
 * Attribute sets that the app's own views read with obtainStyledAttributes.
 */
public final class Styleables {

    /** ch.syritra.views.WindowInsetsLayout: index 0 is the insets mask, index 1 the maximum width. */
    public static final int[] windowInsetsLayout = R.styleable.WindowInsetsLayout;

    /**
     * Holds constants only and is never instantiated.
     */
    private Styleables() {
    }
}
