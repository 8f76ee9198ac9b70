/*
 * Binds the tour settings screen, a WindowInsetsLayout root, and exposes thirty-four of its
 * children as typed public fields. These are a filter group, opacity controls, ten colour
 * ImageViews with a Flow helper, a TourTypeSpeedSelectorView and tour-type icons and labels.
 * inflate builds the screen from R.layout.fragment_chplus_tour_settings and calls bind. bind looks
 * the children up one at a time, in alphabetical order of their ID names, and constructs the
 * binding only when all thirty-four are found. The first absent ID stops the chain and is named in
 * a NullPointerException; the cast of the root happens last.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.syritra.R;
import ch.syritra.plus.tour.settings.TourTypeSpeedSelectorView;
import ch.syritra.views.WindowInsetsLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.slider.Slider;

public final class TourSettingsBinding implements ViewBinding {

    /**
     * The screen root, returned by getRoot. It is cast from the View handed to bind only after all
     * thirty-four children have been found.
     */
    @NonNull
    private final WindowInsetsLayout rootView;

    /**
     * Found under R.id.tour_filter_button, the same ID TourFilterBinding requires. Although
     * declared first here, it is the seventh lookup in bind and the eighth constructor argument.
     */
    @NonNull
    public final MaterialButton filterButton;

    /**
     * A ConstraintLayout Barrier under R.id.barrier_tour_filter. Helpers like this are Views, so
     * findChildViewById can return them. As the first lookup, its absence fails binding before any
     * other child is checked.
     */
    @NonNull
    public final Barrier barrier;

    /**
     * Second lookup, under R.id.divider. It shares the MaterialDivider type with divider2, so
     * swapping the two in the constructor call would compile unnoticed.
     */
    @NonNull
    public final MaterialDivider divider;

    /**
     * Third lookup, under R.id.divider2, and the last view checked before the section titles.
     */
    @NonNull
    public final MaterialDivider divider2;

    /**
     * Fourth lookup, under R.id.section_title_tour_color. The field drops the word tour from its
     * ID, as do the other two section titles.
     */
    @NonNull
    public final TextView sectionTitleColor;

    /**
     * Fifth lookup, under R.id.section_title_tour_opacity.
     */
    @NonNull
    public final TextView sectionTitleOpacity;

    /**
     * Sixth lookup, under R.id.section_title_tour_speed, and the last of the three section titles
     * before filterButton.
     */
    @NonNull
    public final TextView sectionTitleSpeed;

    /**
     * Eighth lookup, under R.id.tour_filter_name. filterName, filterNotSet and filterTitle are all
     * TextViews, so the compiler does not check their order in the constructor call.
     */
    @NonNull
    public final TextView filterName;

    /**
     * Ninth lookup, under R.id.tour_filter_not_set.
     */
    @NonNull
    public final TextView filterNotSet;

    /**
     * Tenth lookup, under R.id.tour_filter_title, closing the run of tour_filter IDs that starts
     * with the button.
     */
    @NonNull
    public final TextView filterTitle;

    /**
     * Eleventh lookup, under R.id.tour_opacity_icon_minus. It is one of two ImageViews in the
     * opacity group.
     */
    @NonNull
    public final ImageView opacityIconMinus;

    /**
     * Twelfth lookup, under R.id.tour_opacity_icon_plus.
     */
    @NonNull
    public final ImageView opacityIconPlus;

    /**
     * Material Slider found thirteenth, under R.id.tour_opacity_slider. It is the only
     * Slider-typed field; speedSlider has a different class.
     */
    @NonNull
    public final Slider opacitySlider;

    /**
     * Fourteenth lookup, under R.id.tour_opacity_value, and the last opacity view before the
     * colour group.
     */
    @NonNull
    public final TextView opacityValue;

    /**
     * Fifteenth lookup, under R.id.tour_settings_color_black. Each colour field drops the
     * tour_settings prefix of its ID.
     */
    @NonNull
    public final ImageView colorBlack;

    /**
     * Sixteenth lookup, under R.id.tour_settings_color_blue.
     */
    @NonNull
    public final ImageView colorBlue;

    /**
     * Seventeenth lookup, under R.id.tour_settings_color_dark_green.
     */
    @NonNull
    public final ImageView colorDarkGreen;

    /**
     * A ConstraintLayout Flow helper found eighteenth, under R.id.tour_settings_color_flow. It
     * falls between dark green and green because the lookups follow alphabetical ID order.
     */
    @NonNull
    public final Flow colorFlow;

    /**
     * Nineteenth lookup, under R.id.tour_settings_color_green.
     */
    @NonNull
    public final ImageView colorGreen;

    /**
     * Twentieth lookup, under R.id.tour_settings_color_light_blue.
     */
    @NonNull
    public final ImageView colorLightBlue;

    /**
     * Twenty-first lookup, under R.id.tour_settings_color_light_green.
     */
    @NonNull
    public final ImageView colorLightGreen;

    /**
     * Twenty-second lookup, under R.id.tour_settings_color_orange.
     */
    @NonNull
    public final ImageView colorOrange;

    /**
     * Twenty-third lookup, under R.id.tour_settings_color_purple.
     */
    @NonNull
    public final ImageView colorPurple;

    /**
     * Twenty-fourth lookup, under R.id.tour_settings_color_red.
     */
    @NonNull
    public final ImageView colorRed;

    /**
     * Twenty-fifth lookup, under R.id.tour_settings_color_yellow, and the last of the ten colour
     * ImageViews.
     */
    @NonNull
    public final ImageView colorYellow;

    /**
     * Twenty-sixth lookup, under R.id.tour_speed_slider. Despite the field name, it is declared as
     * TourTypeSpeedSelectorView rather than as the Material Slider used for opacity.
     */
    @NonNull
    public final TourTypeSpeedSelectorView speedSlider;

    /**
     * Twenty-seventh lookup, under R.id.tour_type_biking, and the first of the tour_type IDs that
     * end the chain.
     */
    @NonNull
    public final ImageView typeBiking;

    /**
     * Twenty-eighth lookup, under R.id.tour_type_hiking.
     */
    @NonNull
    public final ImageView typeHiking;

    /**
     * Twenty-ninth lookup, under R.id.tour_type_label. It is a TextView placed among the type
     * icons only because the lookups follow ID order.
     */
    @NonNull
    public final TextView typeLabel;

    /**
     * Thirtieth lookup, under R.id.tour_type_no_time.
     */
    @NonNull
    public final ImageView typeNoTime;

    /**
     * Thirty-first lookup, under R.id.tour_type_snowshoeing.
     */
    @NonNull
    public final ImageView typeSnowshoeing;

    /**
     * Thirty-second lookup, under R.id.tour_type_speed. Together with typeTime, it is one of two
     * TextViews near the end of the chain.
     */
    @NonNull
    public final TextView typeSpeed;

    /**
     * Thirty-third lookup, under R.id.tour_type_time.
     */
    @NonNull
    public final TextView typeTime;

    /**
     * Thirty-fourth and last lookup, under R.id.tour_type_winter_hiking. Finding it is what lets
     * bind reach the constructor.
     */
    @NonNull
    public final ImageView typeWinterHiking;

    /**
     * Takes the root plus all thirty-four children in lookup order, which differs from field
     * declaration order only for filterButton. With ten TextView and seventeen ImageView
     * parameters, a transposed argument within one type compiles and silently binds the wrong
     * view. The call in bind must therefore match this list position by position.
     */
    private TourSettingsBinding(
            @NonNull final WindowInsetsLayout rootView,
            @NonNull final Barrier barrier,
            @NonNull final MaterialDivider divider,
            @NonNull final MaterialDivider divider2,
            @NonNull final TextView sectionTitleColor,
            @NonNull final TextView sectionTitleOpacity,
            @NonNull final TextView sectionTitleSpeed,
            @NonNull final MaterialButton filterButton,
            @NonNull final TextView filterName,
            @NonNull final TextView filterNotSet,
            @NonNull final TextView filterTitle,
            @NonNull final ImageView opacityIconMinus,
            @NonNull final ImageView opacityIconPlus,
            @NonNull final Slider opacitySlider,
            @NonNull final TextView opacityValue,
            @NonNull final ImageView colorBlack,
            @NonNull final ImageView colorBlue,
            @NonNull final ImageView colorDarkGreen,
            @NonNull final Flow colorFlow,
            @NonNull final ImageView colorGreen,
            @NonNull final ImageView colorLightBlue,
            @NonNull final ImageView colorLightGreen,
            @NonNull final ImageView colorOrange,
            @NonNull final ImageView colorPurple,
            @NonNull final ImageView colorRed,
            @NonNull final ImageView colorYellow,
            @NonNull final TourTypeSpeedSelectorView speedSlider,
            @NonNull final ImageView typeBiking,
            @NonNull final ImageView typeHiking,
            @NonNull final TextView typeLabel,
            @NonNull final ImageView typeNoTime,
            @NonNull final ImageView typeSnowshoeing,
            @NonNull final TextView typeSpeed,
            @NonNull final TextView typeTime,
            @NonNull final ImageView typeWinterHiking
    ) {
        // No argument is checked here, since bind calls this constructor only after every lookup
        // returned non-null.
        this.rootView = rootView;
        this.barrier = barrier;
        this.divider = divider;
        this.divider2 = divider2;
        this.sectionTitleColor = sectionTitleColor;
        this.sectionTitleOpacity = sectionTitleOpacity;
        this.sectionTitleSpeed = sectionTitleSpeed;
        this.filterButton = filterButton;
        this.filterName = filterName;
        this.filterNotSet = filterNotSet;
        this.filterTitle = filterTitle;
        this.opacityIconMinus = opacityIconMinus;
        this.opacityIconPlus = opacityIconPlus;
        this.opacitySlider = opacitySlider;
        this.opacityValue = opacityValue;
        this.colorBlack = colorBlack;
        this.colorBlue = colorBlue;
        this.colorDarkGreen = colorDarkGreen;
        this.colorFlow = colorFlow;
        this.colorGreen = colorGreen;
        this.colorLightBlue = colorLightBlue;
        this.colorLightGreen = colorLightGreen;
        this.colorOrange = colorOrange;
        this.colorPurple = colorPurple;
        this.colorRed = colorRed;
        this.colorYellow = colorYellow;
        this.speedSlider = speedSlider;
        this.typeBiking = typeBiking;
        this.typeHiking = typeHiking;
        this.typeLabel = typeLabel;
        this.typeNoTime = typeNoTime;
        this.typeSnowshoeing = typeSnowshoeing;
        this.typeSpeed = typeSpeed;
        this.typeTime = typeTime;
        this.typeWinterHiking = typeWinterHiking;
    }

    @Override
    @NonNull
    public WindowInsetsLayout getRoot() {
        // Returns the same object that was passed to bind, now typed as WindowInsetsLayout.
        return rootView;
    }

    @NonNull
    public static TourSettingsBinding inflate(@NonNull final LayoutInflater inflater, @androidx.annotation.Nullable final ViewGroup parent, final boolean attachToParent) {
        // attach set to false makes inflate return the screen's root rather than parent. parent
        // may be null and is only touched when attachToParent is true.
        final View root = inflater.inflate(R.layout.fragment_chplus_tour_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TourSettingsBinding bind(@NonNull final View rootView) {
        // Each lookup returns null when the ID is absent, and each success nests the next lookup
        // one level deeper. The failure for a given ID sits just after its if block closes, so the
        // throws below unwind in reverse lookup order, deepest first.
        final Barrier barrier = ViewBindings.findChildViewById(rootView, R.id.barrier_tour_filter);
        if (barrier != null) {
            final MaterialDivider divider = ViewBindings.findChildViewById(rootView, R.id.divider);
            if (divider != null) {
                final MaterialDivider divider2 = ViewBindings.findChildViewById(rootView, R.id.divider2);
                if (divider2 != null) {
                    final TextView sectionTitleColor = ViewBindings.findChildViewById(rootView, R.id.section_title_tour_color);
                    if (sectionTitleColor != null) {
                        final TextView sectionTitleOpacity = ViewBindings.findChildViewById(rootView, R.id.section_title_tour_opacity);
                        if (sectionTitleOpacity != null) {
                            final TextView sectionTitleSpeed = ViewBindings.findChildViewById(rootView, R.id.section_title_tour_speed);
                            if (sectionTitleSpeed != null) {
                                // tour_filter_button is also the ID TourFilterBinding requires, so
                                // both layouts are expected to hold a MaterialButton under it.
                                final MaterialButton filterButton = ViewBindings.findChildViewById(rootView, R.id.tour_filter_button);
                                if (filterButton != null) {
                                    final TextView filterName = ViewBindings.findChildViewById(rootView, R.id.tour_filter_name);
                                    if (filterName != null) {
                                        final TextView filterNotSet = ViewBindings.findChildViewById(rootView, R.id.tour_filter_not_set);
                                        if (filterNotSet != null) {
                                            final TextView filterTitle = ViewBindings.findChildViewById(rootView, R.id.tour_filter_title);
                                            if (filterTitle != null) {
                                                final ImageView opacityIconMinus = ViewBindings.findChildViewById(rootView, R.id.tour_opacity_icon_minus);
                                                if (opacityIconMinus != null) {
                                                    final ImageView opacityIconPlus = ViewBindings.findChildViewById(rootView, R.id.tour_opacity_icon_plus);
                                                    if (opacityIconPlus != null) {
                                                        // The generic return type is inferred from the
                                                        // variable, so a view of another class under this ID
                                                        // throws ClassCastException at the assignment
                                                        // instead of reaching the null check. The same holds
                                                        // for every typed lookup here.
                                                        final Slider opacitySlider = ViewBindings.findChildViewById(rootView, R.id.tour_opacity_slider);
                                                        if (opacitySlider != null) {
                                                            final TextView opacityValue = ViewBindings.findChildViewById(rootView, R.id.tour_opacity_value);
                                                            if (opacityValue != null) {
                                                                // The ten colour ImageViews and the Flow helper
                                                                // follow, in alphabetical order of their IDs, from
                                                                // black to yellow.
                                                                final ImageView colorBlack = ViewBindings.findChildViewById(rootView, R.id.tour_settings_color_black);
                                                                if (colorBlack != null) {
                                                                    final ImageView colorBlue = ViewBindings.findChildViewById(rootView, R.id.tour_settings_color_blue);
                                                                    if (colorBlue != null) {
                                                                        final ImageView colorDarkGreen = ViewBindings.findChildViewById(rootView, R.id.tour_settings_color_dark_green);
                                                                        if (colorDarkGreen != null) {
                                                                            final Flow colorFlow = ViewBindings.findChildViewById(rootView, R.id.tour_settings_color_flow);
                                                                            if (colorFlow != null) {
                                                                                final ImageView colorGreen = ViewBindings.findChildViewById(rootView, R.id.tour_settings_color_green);
                                                                                if (colorGreen != null) {
                                                                                    final ImageView colorLightBlue = ViewBindings.findChildViewById(rootView, R.id.tour_settings_color_light_blue);
                                                                                    if (colorLightBlue != null) {
                                                                                        final ImageView colorLightGreen = ViewBindings.findChildViewById(rootView, R.id.tour_settings_color_light_green);
                                                                                        if (colorLightGreen != null) {
                                                                                            final ImageView colorOrange = ViewBindings.findChildViewById(rootView, R.id.tour_settings_color_orange);
                                                                                            if (colorOrange != null) {
                                                                                                final ImageView colorPurple = ViewBindings.findChildViewById(rootView, R.id.tour_settings_color_purple);
                                                                                                if (colorPurple != null) {
                                                                                                    final ImageView colorRed = ViewBindings.findChildViewById(rootView, R.id.tour_settings_color_red);
                                                                                                    if (colorRed != null) {
                                                                                                        final ImageView colorYellow = ViewBindings.findChildViewById(rootView, R.id.tour_settings_color_yellow);
                                                                                                        if (colorYellow != null) {
                                                                                                            // The found view must be an instance of
                                                                                                            // TourTypeSpeedSelectorView; a plain Slider under
                                                                                                            // this ID would fail the inferred cast.
                                                                                                            final TourTypeSpeedSelectorView speedSlider = ViewBindings.findChildViewById(rootView, R.id.tour_speed_slider);
                                                                                                            if (speedSlider != null) {
                                                                                                                final ImageView typeBiking = ViewBindings.findChildViewById(rootView, R.id.tour_type_biking);
                                                                                                                if (typeBiking != null) {
                                                                                                                    final ImageView typeHiking = ViewBindings.findChildViewById(rootView, R.id.tour_type_hiking);
                                                                                                                    if (typeHiking != null) {
                                                                                                                        final TextView typeLabel = ViewBindings.findChildViewById(rootView, R.id.tour_type_label);
                                                                                                                        if (typeLabel != null) {
                                                                                                                            final ImageView typeNoTime = ViewBindings.findChildViewById(rootView, R.id.tour_type_no_time);
                                                                                                                            if (typeNoTime != null) {
                                                                                                                                final ImageView typeSnowshoeing = ViewBindings.findChildViewById(rootView, R.id.tour_type_snowshoeing);
                                                                                                                                if (typeSnowshoeing != null) {
                                                                                                                                    final TextView typeSpeed = ViewBindings.findChildViewById(rootView, R.id.tour_type_speed);
                                                                                                                                    if (typeSpeed != null) {
                                                                                                                                        final TextView typeTime = ViewBindings.findChildViewById(rootView, R.id.tour_type_time);
                                                                                                                                        if (typeTime != null) {
                                                                                                                                            final ImageView typeWinterHiking = ViewBindings.findChildViewById(rootView, R.id.tour_type_winter_hiking);
                                                                                                                                            if (typeWinterHiking != null) {
                                                                                                                                                // rootView is cast only here. A root that is not a
                                                                                                                                                // WindowInsetsLayout therefore throws
                                                                                                                                                // ClassCastException only after all thirty-four
                                                                                                                                                // lookups have succeeded. Arguments follow the
                                                                                                                                                // constructor's parameter order, not the field
                                                                                                                                                // order.
                                                                                                                                                return new TourSettingsBinding(
                                                                                                                                                        (WindowInsetsLayout) rootView,
                                                                                                                                                        barrier,
                                                                                                                                                        divider,
                                                                                                                                                        divider2,
                                                                                                                                                        sectionTitleColor,
                                                                                                                                                        sectionTitleOpacity,
                                                                                                                                                        sectionTitleSpeed,
                                                                                                                                                        filterButton,
                                                                                                                                                        filterName,
                                                                                                                                                        filterNotSet,
                                                                                                                                                        filterTitle,
                                                                                                                                                        opacityIconMinus,
                                                                                                                                                        opacityIconPlus,
                                                                                                                                                        opacitySlider,
                                                                                                                                                        opacityValue,
                                                                                                                                                        colorBlack,
                                                                                                                                                        colorBlue,
                                                                                                                                                        colorDarkGreen,
                                                                                                                                                        colorFlow,
                                                                                                                                                        colorGreen,
                                                                                                                                                        colorLightBlue,
                                                                                                                                                        colorLightGreen,
                                                                                                                                                        colorOrange,
                                                                                                                                                        colorPurple,
                                                                                                                                                        colorRed,
                                                                                                                                                        colorYellow,
                                                                                                                                                        speedSlider,
                                                                                                                                                        typeBiking,
                                                                                                                                                        typeHiking,
                                                                                                                                                        typeLabel,
                                                                                                                                                        typeNoTime,
                                                                                                                                                        typeSnowshoeing,
                                                                                                                                                        typeSpeed,
                                                                                                                                                        typeTime,
                                                                                                                                                        typeWinterHiking
                                                                                                                                                );
                                                                                                                                            }
                                                                                                                                            
                                                                                                                                            // The deepest failure branch, reached when the first
                                                                                                                                            // thirty-three views were found and only
                                                                                                                                            // tour_type_winter_hiking is absent.
                                                                                                                                            final String name = rootView.getResources().getResourceName(R.id.tour_type_winter_hiking);
                                                                                                                                            throw new NullPointerException("Missing required view with ID: ".concat(name));
                                                                                                                                        }
                                                                                                                                        
                                                                                                                                        // Reached when every lookup up to tour_type_speed
                                                                                                                                        // succeeded but tour_type_time was absent. The
                                                                                                                                        // winter-hiking lookup never ran, so its presence is
                                                                                                                                        // unknown at this point.
                                                                                                                                        final String name = rootView.getResources().getResourceName(R.id.tour_type_time);
                                                                                                                                        throw new NullPointerException("Missing required view with ID: ".concat(name));
                                                                                                                                    }
                                                                                                                                    // For example, a layout lacking both tour_type_speed
                                                                                                                                    // and tour_type_time ends here and names only the
                                                                                                                                    // speed view, because the time lookup is nested
                                                                                                                                    // inside the speed success branch.
                                                                                                                                    final String name = rootView.getResources().getResourceName(R.id.tour_type_speed);
                                                                                                                                    throw new NullPointerException("Missing required view with ID: ".concat(name));
                                                                                                                                }
                                                                                                                                // Reached with tour_type_snowshoeing absent; the
                                                                                                                                // three tour_type views after it in ID order were
                                                                                                                                // never searched.
                                                                                                                                final String name = rootView.getResources().getResourceName(R.id.tour_type_snowshoeing);
                                                                                                                                throw new NullPointerException("Missing required view with ID: ".concat(name));
                                                                                                                            }
                                                                                                                            // Reached with tour_type_no_time absent, after the
                                                                                                                            // label, hiking, biking and every earlier lookup
                                                                                                                            // succeeded.
                                                                                                                            final String name = rootView.getResources().getResourceName(R.id.tour_type_no_time);
                                                                                                                            throw new NullPointerException("Missing required view with ID: ".concat(name));
                                                                                                                        }
                                                                                                                        // Reached with tour_type_label absent; the icons and
                                                                                                                        // texts after it in ID order remain unchecked.
                                                                                                                        final String name = rootView.getResources().getResourceName(R.id.tour_type_label);
                                                                                                                        throw new NullPointerException("Missing required view with ID: ".concat(name));
                                                                                                                    }
                                                                                                                    // Reached with tour_type_hiking absent, after the
                                                                                                                    // biking icon was found.
                                                                                                                    final String name = rootView.getResources().getResourceName(R.id.tour_type_hiking);
                                                                                                                    throw new NullPointerException("Missing required view with ID: ".concat(name));
                                                                                                                }
                                                                                                                // Reached when the first tour_type lookup fails,
                                                                                                                // which leaves all eight tour_type IDs reported
                                                                                                                // through this single name.
                                                                                                                final String name = rootView.getResources().getResourceName(R.id.tour_type_biking);
                                                                                                                throw new NullPointerException("Missing required view with ID: ".concat(name));
                                                                                                            }
                                                                                                            // Reached when the selector view under
                                                                                                            // tour_speed_slider is absent. Every colour view and
                                                                                                            // the Flow were found before this, since they
                                                                                                            // precede it alphabetically.
                                                                                                            final String name = rootView.getResources().getResourceName(R.id.tour_speed_slider);
                                                                                                            throw new NullPointerException("Missing required view with ID: ".concat(name));
                                                                                                        }
                                                                                                        // Reached with the yellow colour view absent, the
                                                                                                        // last of the colour group.
                                                                                                        final String name = rootView.getResources().getResourceName(R.id.tour_settings_color_yellow);
                                                                                                        throw new NullPointerException("Missing required view with ID: ".concat(name));
                                                                                                    }
                                                                                                    // Reached with the red colour view absent; yellow
                                                                                                    // was not searched.
                                                                                                    final String name = rootView.getResources().getResourceName(R.id.tour_settings_color_red);
                                                                                                    throw new NullPointerException("Missing required view with ID: ".concat(name));
                                                                                                }
                                                                                                // Reached with the purple colour view absent.
                                                                                                final String name = rootView.getResources().getResourceName(R.id.tour_settings_color_purple);
                                                                                                throw new NullPointerException("Missing required view with ID: ".concat(name));
                                                                                            }
                                                                                            // Reached with the orange colour view absent.
                                                                                            final String name = rootView.getResources().getResourceName(R.id.tour_settings_color_orange);
                                                                                            throw new NullPointerException("Missing required view with ID: ".concat(name));
                                                                                        }
                                                                                        // Reached with the light green colour view absent.
                                                                                        final String name = rootView.getResources().getResourceName(R.id.tour_settings_color_light_green);
                                                                                        throw new NullPointerException("Missing required view with ID: ".concat(name));
                                                                                    }
                                                                                    // Reached with the light blue colour view absent.
                                                                                    final String name = rootView.getResources().getResourceName(R.id.tour_settings_color_light_blue);
                                                                                    throw new NullPointerException("Missing required view with ID: ".concat(name));
                                                                                }
                                                                                // Reached with the green colour view absent, after
                                                                                // the Flow helper was found.
                                                                                final String name = rootView.getResources().getResourceName(R.id.tour_settings_color_green);
                                                                                throw new NullPointerException("Missing required view with ID: ".concat(name));
                                                                            }
                                                                            // Reached when the Flow helper is absent. The colour
                                                                            // views after it in ID order, green through yellow,
                                                                            // were never searched.
                                                                            final String name = rootView.getResources().getResourceName(R.id.tour_settings_color_flow);
                                                                            throw new NullPointerException("Missing required view with ID: ".concat(name));
                                                                        }
                                                                        // Reached with the dark green colour view absent.
                                                                        final String name = rootView.getResources().getResourceName(R.id.tour_settings_color_dark_green);
                                                                        throw new NullPointerException("Missing required view with ID: ".concat(name));
                                                                    }
                                                                    // Reached with the blue colour view absent.
                                                                    final String name = rootView.getResources().getResourceName(R.id.tour_settings_color_blue);
                                                                    throw new NullPointerException("Missing required view with ID: ".concat(name));
                                                                }
                                                                // Reached when the first colour lookup fails, after
                                                                // the whole filter and opacity groups succeeded.
                                                                final String name = rootView.getResources().getResourceName(R.id.tour_settings_color_black);
                                                                throw new NullPointerException("Missing required view with ID: ".concat(name));
                                                            }
                                                            // Reached with tour_opacity_value absent, the last
                                                            // of the four opacity views.
                                                            final String name = rootView.getResources().getResourceName(R.id.tour_opacity_value);
                                                            throw new NullPointerException("Missing required view with ID: ".concat(name));
                                                        }
                                                        // Reached when tour_opacity_slider is absent, or
                                                        // skipped past by a ClassCastException if a
                                                        // non-Slider view holds that ID.
                                                        final String name = rootView.getResources().getResourceName(R.id.tour_opacity_slider);
                                                        throw new NullPointerException("Missing required view with ID: ".concat(name));
                                                    }
                                                    // Reached with tour_opacity_icon_plus absent.
                                                    final String name = rootView.getResources().getResourceName(R.id.tour_opacity_icon_plus);
                                                    throw new NullPointerException("Missing required view with ID: ".concat(name));
                                                }
                                                // Reached with tour_opacity_icon_minus absent, the
                                                // first opacity lookup.
                                                final String name = rootView.getResources().getResourceName(R.id.tour_opacity_icon_minus);
                                                throw new NullPointerException("Missing required view with ID: ".concat(name));
                                            }
                                            // Reached with tour_filter_title absent, the last of
                                            // the tour_filter IDs.
                                            final String name = rootView.getResources().getResourceName(R.id.tour_filter_title);
                                            throw new NullPointerException("Missing required view with ID: ".concat(name));
                                        }
                                        // Reached with tour_filter_not_set absent.
                                        final String name = rootView.getResources().getResourceName(R.id.tour_filter_not_set);
                                        throw new NullPointerException("Missing required view with ID: ".concat(name));
                                    }
                                    // Reached with tour_filter_name absent, after the filter
                                    // button was found.
                                    final String name = rootView.getResources().getResourceName(R.id.tour_filter_name);
                                    throw new NullPointerException("Missing required view with ID: ".concat(name));
                                }
                                // Reached when tour_filter_button is absent; TourFilterBinding
                                // produces an identical message when its own layout lacks this ID.
                                final String name = rootView.getResources().getResourceName(R.id.tour_filter_button);
                                throw new NullPointerException("Missing required view with ID: ".concat(name));
                            }
                            // Reached with section_title_tour_speed absent.
                            final String name = rootView.getResources().getResourceName(R.id.section_title_tour_speed);
                            throw new NullPointerException("Missing required view with ID: ".concat(name));
                        }
                        // Reached with section_title_tour_opacity absent.
                        final String name = rootView.getResources().getResourceName(R.id.section_title_tour_opacity);
                        throw new NullPointerException("Missing required view with ID: ".concat(name));
                    }
                    // Reached with section_title_tour_color absent, the first section title.
                    final String name = rootView.getResources().getResourceName(R.id.section_title_tour_color);
                    throw new NullPointerException("Missing required view with ID: ".concat(name));
                }
                // Reached with divider2 absent, after the barrier and divider were found.
                final String name = rootView.getResources().getResourceName(R.id.divider2);
                throw new NullPointerException("Missing required view with ID: ".concat(name));
            }
            // Reached when divider is absent; only the barrier had been checked.
            final String name = rootView.getResources().getResourceName(R.id.divider);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        // The outermost failure. The barrier is the first lookup, so a root with no matching
        // children, including a View that is not a ViewGroup, ends here with the barrier's ID.
        final String name = rootView.getResources().getResourceName(R.id.barrier_tour_filter);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
