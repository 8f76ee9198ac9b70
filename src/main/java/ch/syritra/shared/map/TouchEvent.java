/*
 * Bundles the locations of the pointers in one touch with the action that occurred, as a mutable
 * serializable value. The constructor and setters store references, the getters return them
 * unchanged, and toString prints both as TouchEvent{pointer=[...],action=...}.
 */
package ch.syritra.shared.map;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;

public final class TouchEvent implements Serializable {

    public TouchEvent(@NonNull ArrayList<TouchLocation> pointer,
                       @NonNull TouchAction action) {

        // The pointer list is kept by reference, so later edits to it are shared between the
        // caller and this event.
        this.pointer = pointer;
        this.action = action;
    }

    @NonNull
    public TouchAction getAction() {
        return action;
    }

    @NonNull
    public ArrayList<TouchLocation> getPointer() {
        return pointer;
    }

    public void setAction(@NonNull TouchAction action) {
        this.action = action;
    }

    public void setPointer(@NonNull ArrayList<TouchLocation> pointer) {
        this.pointer = pointer;
    }

    @Override
    @NonNull
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("TouchEvent");
        stringBuilder.append("{pointer=");
        stringBuilder.append(pointer);
        stringBuilder.append(",action=");
        stringBuilder.append(action);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    @NonNull
    protected ArrayList<TouchLocation> pointer;
    @NonNull
    protected TouchAction action;
}
