/*
 * Holds one integer resource identifier, fixed once in a static initializer.
 */
package app.resources3;

public final class ResourceIds {
    public static final int bannerRes;

    static {
        bannerRes = 2131231781;
    }
}
