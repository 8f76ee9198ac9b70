/*
 * Keeps a growable array of child holders with an explicit count and feeds them to visitor
 * grouping and anchor-group lookups. Only the first childCount slots count; later slots may be
 * null.
 */
package app.constraint.widget;

import app.constraint.visitor.ChildVisitor;
import app.constraint.visitor.ConstraintVisitors;

import java.util.ArrayList;
import java.util.Arrays;

public class ConstraintGroup extends ContentHolder implements ChildOperations
{
    /**
     * Starts with 4 slots; childCount is how many are in use.
     */
    public ContentHolder[] children = new ContentHolder[4];
    public int childCount = 0;

    @Override
    public void removeAllChildren()
    {
        childCount = 0;
        // Slots are nulled as well as the count reset, so the group no longer holds references to
        // its former children.
        Arrays.fill(children, null);
    }

    @Override
    public void addChild(ContentHolder child) {
        // Null and self are ignored, but the same child can be added more than once.
        if (child == this || child == null) {
            return;
        }
        // Capacity doubles when full: the fifth add grows 4 slots to 8.
        if (childCount + 1 > children.length) {
            children = Arrays.copyOf(children, children.length * 2);
        }
        children[childCount] = child;
        childCount = childCount + 1;
    }

    @Override
    public void applyToSystem(ButtonTypeScope scope) {
    }

    public void updateChildren(ArrayList<ChildVisitor> visitor, int level, ChildVisitor group)
    {
        // Every child joins the group first, then dependents are looked up for each child in
        // order.
        for (int i = 0; i < this.childCount; i++) {
            group.add(this.children[i]);
        }
        for (int i2 = 0; i2 < this.childCount; i2++) {
            ConstraintVisitors.findDependents(this.children[i2], level, visitor, group);
        }
    }

    public int findAnchorPosition(int orientation)
    {
        ContentHolder linearHolder;
        // Returns the group id of the first child whose id on the axis isn't -1; orientation 0 is
        // horizontal and 1 vertical, and any other value gives -1.
        for(int i = 0; i < this.childCount; ++i) {
            linearHolder = this.children[i];
            if (orientation == 0 && linearHolder.horizontalGroup != -1) {
                return linearHolder.horizontalGroup;
            }

            if (orientation == 1 && linearHolder.verticalGroup != -1) {
                return linearHolder.verticalGroup;
            }
        }

        return -1;
    }
}
