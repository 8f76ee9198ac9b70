/*
 * Adds padding, a stored size and child measurement to a constraint group. measureChild and
 * measureChildren fill the shared measureOptions request, call a Measurer taken from the parent,
 * which must be a ButtonTypeScope, and copy the measured values back into the child. Because that
 * one request object is reused, its outputs hold only until the next measure. Padding setters also
 * update resolvedLeft and resolvedRight, which applyPadding can later overwrite by layout
 * direction. applyToSystem only flags every child for remeasuring.
 */
package app.constraint.widget;

import app.constraint.visitor.ConstraintMeasure;

import java.util.HashSet;

public class MeasurableGroup extends ConstraintGroup
{
    private int paddingLeft = 0;
    private int paddingTop = 0;
    private int paddingStart = 0;
    private int paddingRight = 0;
    private int paddingBottom = 0;
    private int paddingEnd = 0;
    /**
     * resolvedLeft and resolvedRight are derived from padding by the setters and applyPadding
     * rather than set directly.
     */
    private int resolvedLeft = 0;
    private int resolvedRight = 0;
    private boolean needsMeasure = false;
    private int width = 0;
    private int height = 0;
    /**
     * A single request is reused for every measure call, both as input and as output.
     */
    protected ConstraintMeasure.MeasureRequest measureOptions = new ConstraintMeasure.MeasureRequest();
    /**
     * Cached on the first measureChild call from the parent scope.
     */
    ConstraintMeasure.Measurer measurer = null;


    public int getResolvedRight()
    {
        return this.resolvedRight;
    }

    public int getPaddingLeft()
    {
        return this.paddingLeft;
    }

    public void onLayout(int left, int top, int right, int bottom)
    {
    }

    protected void measureChild(ContentHolder child, ContentHolder.SizeMode mode, int widthSpec, ContentHolder.SizeMode type2, int heightSpec)
    {
        // The measurer is fetched from the parent once and kept, unlike measureChildren, which
        // asks the parent on every call.
        if (measurer == null && getParent() != null) {
            measurer = ((ButtonTypeScope)getParent()).getMeasurer();
        }
        ConstraintMeasure.MeasureRequest request = measureOptions;
        request.horizontalMode = mode;
        request.verticalMode = type2;
        request.horizontalSize = widthSpec;
        request.verticalSize = heightSpec;
        measurer.measure(child, request);
        // Results are read back from the same request object the measurer filled in.
        child.setWidth(measureOptions.measuredWidth);
        child.setHeight(measureOptions.measuredHeight);
        child.setHasBaseline(measureOptions.measuredHasBaseline);
        child.setBaselineDistance(measureOptions.measuredBaseline);

    }

    protected boolean measureChildren()
    {
        ContentHolder parent;
        ConstraintMeasure.Measurer parentMeasurer;
        parent = this.parent;
        boolean rtn = true;
        // Without a parent scope or measurer, nothing is measured and false is returned; otherwise
        // the result is true.
        if (parent != null) {
            parentMeasurer = ((ButtonTypeScope)parent).getMeasurer();
        } else {
            parentMeasurer = null;
        }
        if (parentMeasurer == null) {
            return false;
        } else {
            for (int i = 0; i < childCount; i++) {
                ContentHolder child = this.children[i];
                // Null slots and Placeholder children are skipped.
                if ((child != null) && !(child instanceof Placeholder)) {
                    ContentHolder.SizeMode widthBehavior = child.getSizeMode(0);
                    ContentHolder.SizeMode heightBehavior = child.getSizeMode(1);
                    // A child is left unmeasured only when both axes are MATCH_CONSTRAINT and
                    // neither match default is 1; otherwise each MATCH_CONSTRAINT axis is measured
                    // as WRAP_CONTENT.
                    boolean needSolving = (widthBehavior == ContentHolder.SizeMode.MATCH_CONSTRAINT)
                            && (child.matchDefaultWidth != 1) && (heightBehavior == ContentHolder.SizeMode.MATCH_CONSTRAINT)
                            && (child.matchDefaultHeight != 1);
                    if (!needSolving) {
                        if (widthBehavior == ContentHolder.SizeMode.MATCH_CONSTRAINT) {
                            widthBehavior = ContentHolder.SizeMode.WRAP_CONTENT;
                        }
                        if (heightBehavior == ContentHolder.SizeMode.MATCH_CONSTRAINT) {
                            heightBehavior = ContentHolder.SizeMode.WRAP_CONTENT;
                        }
                        ConstraintMeasure.MeasureRequest request = measureOptions;
                        request.horizontalMode = widthBehavior;
                        request.verticalMode = heightBehavior;
                        // The child's current width and height are passed as the size hints.
                        request.horizontalSize = child.getCurrentWidth();
                        measureOptions.verticalSize = child.getCurrentHeight();
                        parentMeasurer.measure(child, measureOptions);
                        child.setWidth(measureOptions.measuredWidth);
                        child.setHeight(measureOptions.measuredHeight);
                        // Unlike measureChild, this path does not update the child's hasBaseline
                        // flag.
                        child.setBaselineDistance(measureOptions.measuredBaseline);
                    }
                }
            }
            return rtn;
        }
    }

    public boolean getNeedsMeasure()
    {
        return this.needsMeasure;
    }

    protected void setNeedsMeasure(boolean include)
    {
        this.needsMeasure = include;
    }

    public void setSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    public void setPadding(int padding)
    {
        // All six padding sides are set, but the resolved left and right values are left as they
        // were.
        paddingLeft = padding;
        paddingTop = padding;
        paddingRight = padding;
        paddingBottom = padding;
        paddingStart = padding;
        paddingEnd = padding;
    }

    public void setPaddingTop(int left)
    {
        this.paddingTop = left;
    }

    public void setPaddingEnd(int end)
    {
        this.paddingEnd = end;
    }

    public void setPaddingStart(int startLeft)
    {
        this.paddingStart = startLeft;
        // Start padding is also copied into resolvedLeft.
        this.resolvedLeft = startLeft;
    }

    public void setPaddingRight(int right)
    {
        this.paddingRight = right;
        this.resolvedRight = right;
    }

    public void setPaddingBottom(int bottom)
    {
        this.paddingBottom = bottom;
        // The bottom value is written into both resolved sides.
        this.resolvedLeft = bottom;
        this.resolvedRight = bottom;

    }

    public void setPaddingLeft(int start)
    {
        this.paddingLeft = start;
    }

    @Override
    public void applyToSystem(ButtonTypeScope scope)
    {
        invalidateChildren();
    }

    public void applyPadding(boolean ltr)
    {
        // Runs only when paddingBottom or paddingEnd is positive; otherwise the resolved values
        // stay as they are. Example: bottom 4 and end 10 give left 4 and right 10 when ltr is
        // true, and left 10 and right 4 when it is false.
        if ((this.paddingBottom > 0) || (this.paddingEnd > 0)) {
            if (!ltr) {
                this.resolvedLeft = paddingEnd;
                this.resolvedRight = paddingBottom;
            } else {
                this.resolvedLeft = paddingBottom;
                this.resolvedRight = paddingEnd;
            }
        }
    }

    /**
     * Invalidate measures for all components in this widget group.
     */
    public void invalidateChildren()
    {
        // Only the first childCount slots are visited, and null slots are skipped.
        for (int i = 0; i < childCount; i++) {
            ContentHolder holder = children[i];
            if (holder != null) {
                holder.setMeasureRequested(true);
            }
        }
    }

    public boolean containsChild(HashSet<ContentHolder> list) {
        // True as soon as any current child is in the set; an empty group gives false.
        for (int i = 0; i < childCount; i++) {
            if (list.contains(children[i])) {
                return true;
            }
        }
        return false;
    }

    public int getHeight()
    {
        return this.height;
    }

    public int getWidth()
    {
        return this.width;
    }

    public int getPaddingTop()
    {
        return this.paddingTop;
    }

    public int getResolvedLeft()
    {
        return this.resolvedLeft;
    }
}
