/*
 * Holds a bit-flag test and a shortcut that fixes a MATCH_PARENT child's edges as constants in the
 * solver when its parent is not WRAP_CONTENT on that axis. Each axis is handled on its own: anchor
 * variables are created, pinned by equalities to the margins inside the parent's current size, and
 * the child's final edges are recorded with resolution state 2. An axis that doesn't qualify keeps
 * resolution -1.
 */
package app.constraint.widget;

import app.constraint.system.SolverRow;

public class ConstraintFlags {

    /**
     * Contains extra flags
     */
    static boolean[] flags = new boolean[3];

    /**
     * Check if this flag set has the given flag enabled.
     * @return true if enabled
     */
    public static final boolean hasFlag(int set, int flag) {
        // Every bit of flag must be set: set 0b110 with flag 0b010 gives true, but with flag 0b011
        // gives false because bit 0 is clear.
        return (set & flag) == flag;
    }

    /**
     * Resolves a MATCH_PARENT child directly against a parent that does not wrap its content.
     */
    static void applyMatchParent(ButtonTypeScope parent, SolverRow system, ContentHolder child) {
        // Both axes start at -1, so an axis that is not pinned below stays marked unresolved.
        child.horizontalResolution = -1;
        child.verticalResolution = -1;
        if (!(parent.sizeModes[0] == ContentHolder.SizeMode.WRAP_CONTENT) && child.sizeModes[0] == ContentHolder.SizeMode.MATCH_PARENT) {
            int left = child.leftAnchor.margin;
            // Example: parent width 100 with margins 8 and 12 gives left 8 and right 88.
            int right = parent.getCurrentWidth() - child.rightAnchor.margin;
            child.leftAnchor.solverVariable = system.createVariable(child.leftAnchor);
            child.rightAnchor.solverVariable = system.createVariable(child.rightAnchor);
            system.addEquality(child.leftAnchor.solverVariable, left);
            system.addEquality(child.rightAnchor.solverVariable, right);
            child.horizontalResolution = 2;
            child.setFinalHorizontal(left, right);
        }
        if (!(parent.sizeModes[1] == ContentHolder.SizeMode.WRAP_CONTENT) && child.sizeModes[1] == ContentHolder.SizeMode.MATCH_PARENT) {
            int top = child.topAnchor.margin;
            int bottom = parent.getCurrentHeight() - child.bottomAnchor.margin;
            child.topAnchor.solverVariable = system.createVariable(child.topAnchor);
            child.bottomAnchor.solverVariable = system.createVariable(child.bottomAnchor);
            system.addEquality(child.topAnchor.solverVariable, top);
            system.addEquality(child.bottomAnchor.solverVariable, bottom);
            // The baseline is pinned only when the child has a positive baseline distance or
            // visibility 8, and sits at top plus that distance.
            if (child.baselineDistance > 0 || child.getVisibility() == 8) {
                child.baselineAnchor.solverVariable = system.createVariable(child.baselineAnchor);
                system.addEquality(child.baselineAnchor.solverVariable, top + child.baselineDistance);
            }
            child.verticalResolution = 2;
            child.setFinalVertical(top, bottom);
        }
    }
}
