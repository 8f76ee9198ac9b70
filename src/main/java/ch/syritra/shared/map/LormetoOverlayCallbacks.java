/*
 * Declares one callback, onClickLormeto, which subclasses implement to receive an int id.
 */
package ch.syritra.shared.map;

public abstract class LormetoOverlayCallbacks {
    public abstract void onClickLormeto(int id);
}
