/*
 * Abstract callback that receives the integer indexes reported for a click on the Herdenschutz
 * overlay.
 */
package ch.syritra.shared.map;

import java.util.ArrayList;

public abstract class HerdenschutzOverlayCallbacks {
    public abstract void onClickHerdenschutz(ArrayList<Integer> indexes)
        ;
}
