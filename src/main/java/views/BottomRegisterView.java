/*
 * Builds a horizontal tab view with an optional icon and label from an inflated layout, with a
 * tintable background and a ripple foreground. Both constructors run initView before setting
 * content because the icon and label views are found there. A task posted during setup shifts the
 * view left by the window's stable left inset and pushes the icon right by the same amount, so the
 * icon stays in place while the background reaches the edge. Resource ids of zero or less hide the
 * icon or label.
 */
package views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ch.syritra.R;

public class BottomRegisterView extends LinearLayout
{
    private ViewGroup container;
    private ImageView icon;
    private TextView label;

    public BottomRegisterView(Context context, int iconId)
    {
        super(context);
        initView(context);
        setIcon(iconId);
    }

    public BottomRegisterView(Context context, int iconId, int label, int color)
    {
        super(context);
        initView(context);
        bind(iconId, label, color);
    }

    private void initView(Context context) {
        // A generated id lets ConstraintLayout constraints refer to this view.
        setId(View.generateViewId());
        View.inflate(context, R.layout.view_bottom_register, this);
        // Existing params must be ConstraintLayout params; -2 is WRAP_CONTENT on both axes.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) getLayoutParams();
        if (params == null) {
            params = new ConstraintLayout.LayoutParams(-2, -2);
        } else {
            params.width = -2;
            params.height = -2;
        }
        setLayoutParams(params);
        setOrientation(LinearLayout.HORIZONTAL);
        setClipToPadding(false);
        setBackgroundResource(R.drawable.bg_register_map);
        setForeground(getResources().getDrawable(R.drawable.ripple_register, getContext().getTheme()));
        this.container = (ViewGroup) findViewById(R.id.bottom_register_main);
        this.icon = (ImageView) findViewById(R.id.bottom_register_icon);
        this.label = (TextView) findViewById(R.id.bottom_register_label);
        // Posted because the root window insets are available only once the view is attached.
        post(() -> adjustInsets());
    }

    private void adjustInsets() {
        WindowInsets insets = getRootWindowInsets();
        // Without insets the margins are left unchanged.
        if (insets == null) {
            return;
        }
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) getLayoutParams();
        int leftInset = insets.getStableInsetLeft();
        // Example: a dimension of -20 px and an inset of 30 px give a left margin of -50, and the
        // icon's left margin grows by 30.
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.bottom_register_negative_left_margin) - leftInset;
        setLayoutParams(params);
        LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) this.icon.getLayoutParams();
        // Only the icon's left margin changes; its other margins are kept.
        iconParams.setMargins(iconParams.leftMargin + leftInset, iconParams.topMargin, iconParams.rightMargin, iconParams.bottomMargin);
        this.icon.setLayoutParams(iconParams);
        this.icon.requestLayout();
    }

    public void bind(int iconId, int label, int color)
    {
        // A hidden icon or label is not made visible again by a later call with a valid id.
        if (iconId > 0) {
            this.icon.setImageResource(iconId);
        } else {
            this.icon.setVisibility(View.GONE);
        }

        if (label > 0) {
            this.label.setText(label);
        } else {
            this.label.setVisibility(View.GONE);
        }

        setRegisterBackgroundColor(color);
    }

    public void setIcon(int icon) {
        if (icon > 0) {
            this.icon.setImageResource(icon);
        } else {
            this.icon.setVisibility(View.GONE);
        }
    }

    public void setLabel(int text)
    {
        if (text > 0) {
            this.label.setText(text);
        } else {
            this.label.setVisibility(View.GONE);
        }
    }

    public void setRegisterBackgroundColor(int color)
    {
        // mutate keeps the tint from changing other users of the same background drawable.
        getBackground().mutate().setTint(color);
    }
}
