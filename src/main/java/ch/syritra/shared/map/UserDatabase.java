/*
 * Defines the user data store: favorites keyed by mobility type, main id and optional sub id,
 * recent search queries, saved filters, saved routes with their details and times, and recorded
 * tracks. The static userDatabase factory passes a file name and a MetadataDatabase to native code
 * and returns the UserDatabase it gets back. Each proxy method then forwards its arguments, plus
 * the nativeRef handle, to the matching native method and returns that result unchanged. Release
 * works as in the overlay proxies: a single nativeDestroy, guarded by an AtomicBoolean, from
 * either an explicit destroy call or finalize.
 */
package ch.syritra.shared.map;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class UserDatabase {

    @NonNull
    public abstract ArrayList<RouteOverview> favorites(@NonNull MobilityType type);

    /**
     * mainId is a primitive int and so always present, while subId is a boxed Integer and can be
     * null. The same three-part key form is used by isFavorite, addFavorite and removeFavorite.
     */
    public abstract boolean isFavorite(@NonNull MobilityType searchType,
                                       int mainId,
                                       @Nullable Integer subId);

    public abstract void addFavorite(@NonNull MobilityType searchType,
                                     int mainId,
                                     @Nullable Integer subId);

    public abstract void removeFavorite(@NonNull MobilityType searchType,
                                        int mainId,
                                        @Nullable Integer subId);

    @NonNull
    public abstract ArrayList<String> shortlySearchedItems();

    public abstract void addSearchItem(@NonNull String query);

    @NonNull
    public abstract ArrayList<MyFilter> myFilters();

    /**
     * The result is nullable, so callers must handle the null case. The proxy passes
     * upToDateIfPresent to native code unchanged, and the native side decides what it does.
     */
    @Nullable
    public abstract MyRoute myRoute(long id,
                                    boolean upToDateIfPresent);

    /**
     * All three lists go to native code in one call. serverObjects and objectsToDelete have the
     * same type, so swapping them still compiles, and only the argument order tells them apart.
     */
    public abstract void updateMyRoutes(
            @NonNull ArrayList<MyRoute> serverObjects,
            @NonNull ArrayList<MyRoute> objectsToDelete,
            @NonNull ArrayList<MyFilter> filters);

    public abstract boolean isDownloaded(@NonNull MyRoute myRoute);

    /**
     * Can return null, like myRoute and recordedTrackDetail, so callers must check the result.
     */
    @Nullable
    public abstract MyRouteDetail myRouteDetail(long id);

    public abstract void upsertMyRouteDetail(@NonNull MyRouteDetail myRouteDetail);

    /**
     * Nullable: a route detail can give back no ActivityTime.
     */
    @Nullable
    public abstract ActivityTime time(@NonNull MyRouteDetail myRouteDetail);

    @Nullable
    public abstract RecordedTrackDetail recordedTrackDetail(long id);

    public abstract void upsertRecordedTrackDetail(
            @NonNull RecordedTrackDetail recordedTrackDetail);

    /**
     * Declared NonNull, unlike the other lookups by id, so callers do not null-check the returned
     * name.
     */
    @NonNull
    public abstract String filterName(long id);

    @NonNull
    public abstract ArrayList<MyRoute> myRoutesAndRecordedTracks();

    /**
     * Delegates to the private CppProxy's static native method, which is the only way this class
     * offers to get an instance; Java passes the filename to native code without opening it.
     */
    @NonNull
    public static UserDatabase userDatabase(@NonNull String filename,
                                            @NonNull MetadataDatabase metadata) {
        return CppProxy.userDatabase(filename, metadata);
    }

    private static final class CppProxy extends UserDatabase
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * A zero handle throws, so a proxy never wraps a missing native object.
         */
        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        /**
         * The AtomicBoolean makes release idempotent: whichever comes first, an explicit call or
         * finalize, is the only one that runs nativeDestroy.
         */
        public void _djinni_private_destroy()
        {
            if (!destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        @Override
        protected void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }
        private native void nativeDestroy(long _nativeRef);

        public static native UserDatabase userDatabase(String filename, MetadataDatabase metadata);

        /**
         * The parameter name differs from the abstract declaration, but the value is passed on
         * unchanged. The overrides drop the nullability annotations, and this adds no runtime
         * check either way.
         */
        @Override
        public ArrayList<RouteOverview> favorites(MobilityType searchType)
        {
            return native_favorites(this.nativeRef, searchType);
        }
        private native ArrayList<RouteOverview> native_favorites(long _nativeRef, MobilityType searchType);

        @Override
        public boolean isFavorite(MobilityType searchType, int mainId, Integer subId)
        {
            return native_isFavorite(this.nativeRef, searchType, mainId, subId);
        }
        private native boolean native_isFavorite(long _nativeRef, MobilityType searchType, int mainId, Integer subId);

        @Override
        public void addFavorite(MobilityType searchType, int mainId, Integer subId)
        {
            native_addFavorite(this.nativeRef, searchType, mainId, subId);
        }
        private native void native_addFavorite(long _nativeRef, MobilityType searchType, int mainId, Integer subId);

        @Override
        public void removeFavorite(MobilityType searchType, int mainId, Integer subId)
        {
            native_removeFavorite(this.nativeRef, searchType, mainId, subId);
        }
        private native void native_removeFavorite(long _nativeRef, MobilityType searchType, int mainId, Integer subId);

        @Override
        public ArrayList<String> shortlySearchedItems()
        {
            return native_shortlySearchedItems(this.nativeRef);
        }
        private native ArrayList<String> native_shortlySearchedItems(long _nativeRef);

        @Override
        public void addSearchItem(String query)
        {
            native_addSearchItem(this.nativeRef, query);
        }
        private native void native_addSearchItem(long _nativeRef, String query);

        @Override
        public ArrayList<MyFilter> myFilters()
        {
            return native_myFilters(this.nativeRef);
        }
        private native ArrayList<MyFilter> native_myFilters(long _nativeRef);

        @Override
        public MyRoute myRoute(long id, boolean upToDateIfPresent)
        {
            return native_myRoute(this.nativeRef, id, upToDateIfPresent);
        }
        private native MyRoute native_myRoute(long _nativeRef, long id, boolean upToDateIfPresent);

        @Override
        public void updateMyRoutes(ArrayList<MyRoute> serverObjects, ArrayList<MyRoute> objectsToDelete, ArrayList<MyFilter> filters)
        {
            native_updateMyRoutes(this.nativeRef, serverObjects, objectsToDelete, filters);
        }
        private native void native_updateMyRoutes(long _nativeRef, ArrayList<MyRoute> serverObjects, ArrayList<MyRoute> objectsToDelete, ArrayList<MyFilter> filters);

        @Override
        public boolean isDownloaded(MyRoute myRoute)
        {
            return native_isDownloaded(this.nativeRef, myRoute);
        }
        private native boolean native_isDownloaded(long _nativeRef, MyRoute myRoute);

        @Override
        public MyRouteDetail myRouteDetail(long id)
        {
            return native_myRouteDetail(this.nativeRef, id);
        }
        private native MyRouteDetail native_myRouteDetail(long _nativeRef, long id);

        @Override
        public void upsertMyRouteDetail(MyRouteDetail myRouteDetail)
        {
            native_upsertMyRouteDetail(this.nativeRef, myRouteDetail);
        }
        private native void native_upsertMyRouteDetail(long _nativeRef, MyRouteDetail myRouteDetail);

        @Override
        public ActivityTime time(MyRouteDetail myRouteDetail)
        {
            return native_time(this.nativeRef, myRouteDetail);
        }
        private native ActivityTime native_time(long _nativeRef, MyRouteDetail myRouteDetail);

        @Override
        public RecordedTrackDetail recordedTrackDetail(long id)
        {
            return native_recordedTrackDetail(this.nativeRef, id);
        }
        private native RecordedTrackDetail native_recordedTrackDetail(long _nativeRef, long id);

        @Override
        public void upsertRecordedTrackDetail(RecordedTrackDetail recordedTrackDetail)
        {
            native_upsertRecordedTrackDetail(this.nativeRef, recordedTrackDetail);
        }
        private native void native_upsertRecordedTrackDetail(long _nativeRef, RecordedTrackDetail recordedTrackDetail);

        @Override
        public String filterName(long id)
        {
            return native_filterName(this.nativeRef, id);
        }
        private native String native_filterName(long _nativeRef, long id);

        /**
         * Returns routes and recorded tracks in one list of MyRoute, in the form native code
         * builds it.
         */
        @Override
        public ArrayList<MyRoute> myRoutesAndRecordedTracks()
        {
            return native_myRoutesAndRecordedTracks(this.nativeRef);
        }
        private native ArrayList<MyRoute> native_myRoutesAndRecordedTracks(long _nativeRef);
    }
}
