/*
 * Abstract click hook that receives three Integer id lists, told apart only by position: ids,
 * regionIds, then landIds.
 */
package ch.syritra.shared.map;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public abstract class WildschutzOverlayCallbacks {

    public abstract void onClickWildschutz(@NonNull ArrayList<Integer> ids, @NonNull ArrayList<Integer> regionIds, @NonNull ArrayList<Integer> landIds);
}
