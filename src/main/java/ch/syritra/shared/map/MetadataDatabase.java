/*
 * Read access to map metadata held by a native database. It covers points of interest and their
 * details, routes and route stages, overviews per MobilityType, photo gallery authors, route icons
 * as Base64 strings, and text search. A database comes from metadataDatabaseWithParameters. The
 * nested CppProxy answers each query by passing its native handle and the arguments to a matching
 * private native method, and it returns the native result unchanged. The same object is what the
 * Bergsport, MobilityMap, Poi and Wildschutz overlays receive from MapOverlayFactory.
 */
package ch.syritra.shared.map;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every query is abstract, so callers work through whatever subclass
 * metadataDatabaseWithParameters returns.
 */
public abstract class MetadataDatabase {
    /**
     * Single-object lookups such as this one take an int objectId, and each kind of detail has its
     * own method and return type.
     */
    public abstract BergsportPoi bergsportPoi(int objectId);
    public abstract LandOverview landOverview(MobilityType mobilityType);
    public abstract PoiPublicTransportDetail publicTransportDetail(int objectId);
    public abstract Poi publicTransportPoi(int objectId);
    /**
     * Route details are looked up from a RouteOverview, which routeOverview or
     * routeOverviewForStageInfo can provide, so the overview has to be fetched first.
     */
    public abstract RouteDetail routeDetail(RouteOverview routeOverview);
    /**
     * routeForRouteId and routeForRouteStageId both return a Route; the second one adds a
     * primitive int stageId.
     */
    public abstract Route routeForRouteId(MobilityType mobilityType, int routeId);
    public abstract Route routeForRouteStageId(MobilityType mobilityType, int routeId, int stageId);
    /**
     * stageId is a boxed Integer here, so a caller can pass null, unlike the int in
     * routeForRouteStageId.
     */
    public abstract RouteOverview routeOverview(MobilityType mobilityType, int routeId, Integer stageId);
    public abstract RouteOverview routeOverviewForStageInfo(RouteStageInfo stageInfo);
    public abstract String typeIdentifier(Poi poi);
    /**
     * Takes routeId before MobilityType, the reverse of routeForRouteId, and returns the icon as a
     * Base64 text string.
     */
    public abstract String routeIconBase64(int routeId, MobilityType mobilityType);
    /**
     * Returns a list of identifiers for one Poi, whereas typeIdentifier returns a single string.
     */
    public abstract ArrayList<String> typeLocalizationIdentifiers(Poi poi);
    /**
     * Looks up stage infos for one MobilityType, using a coordinate and a float distance. Each
     * result can be turned into an overview with routeOverviewForStageInfo.
     */
    public abstract ArrayList<RouteStageInfo> routeStageInfoAtPoint(SwissCoordinate coordinate, float distance, MobilityType mobilityType);
    public abstract String accomomodationGroupName(String name);
    public abstract PoiServiceDetail servicePoiDetail(int objectId);
    public abstract PoiUebernachtenDetail uebernachtenDetail(int objectId);
    public abstract LormeToDetail lormeToDetail(int objectId);
    public abstract SlowUpDetail slowUpDetail(int objectId);
    /**
     * stageId is again a boxed Integer that may be null, and the image is named by its file name
     * string.
     */
    public abstract String photoGalleryAuthor(MobilityType mobilityType, int objectId, Integer stageId, String imageFileName);
    /**
     * The boolean flag is passed through unchanged together with the search term and the
     * MobilityType.
     */
    public abstract SearchResult search(String searchTerm, boolean flag, MobilityType mobilityType);
    /**
     * These three methods each return a whole list for one Poi category and take no filter
     * argument.
     */
    public abstract ArrayList<Poi> allPublicTransportPois();
    public abstract ArrayList<Poi> allUebernachtenPois();
    public abstract ArrayList<Poi> allServicePois();

    /**
     * Static factory that hands the parameters to native code, which builds the database; no Java
     * instance is made here.
     */
    public static MetadataDatabase metadataDatabaseWithParameters(MetadataDatabaseParameter parameters) {
        return CppProxy.metadataDatabaseWithParameters(parameters);
    }
    /**
     * Maps a MobilityType to an int id through native code. It is static, so it needs no database
     * instance.
     */
    public static int mobilityTypeId(MobilityType mobilityType) {
        return CppProxy.mobilityTypeId(mobilityType);
    }

    private static final class CppProxy extends MetadataDatabase {
        /**
         * Native handle for this database, passed first to every query so the native side knows
         * which database to read.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private CppProxy(long nativeRef) {
            // Refuses a zero handle, so every proxy that exists holds a non-zero nativeRef.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }
        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy() {
            // Because getAndSet is atomic, only the first release call, whether explicit or from
            // finalize, reaches nativeDestroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        protected void finalize() throws java.lang.Throwable {
            // Releases the native database on finalization if that has not happened yet; a second
            // call does nothing.
            _djinni_private_destroy();
            super.finalize();
        }
        /**
         * Static natives with no handle, called by the outer class's static methods.
         */
        public native static MetadataDatabase metadataDatabaseWithParameters(MetadataDatabaseParameter parameters);
        public native static int mobilityTypeId(MobilityType mobilityType);

        @Override
        public SearchResult search(String searchTerm, boolean flag, MobilityType mobilityType)
        {
            // Every query below follows this form: the handle first, then the arguments in the
            // abstract method's order, with the result returned unchanged.
            return native_search(this.nativeRef, searchTerm, flag, mobilityType);
        }
        private native SearchResult native_search(long nativeRef, String searchTerm, boolean flag, MobilityType mobilityType);

        @Override
        public BergsportPoi bergsportPoi(int objectId)
        {
            return native_bergsportPoi(this.nativeRef, objectId);
        }
        private native BergsportPoi native_bergsportPoi(long nativeRef, int objectId);

        @Override
        public LandOverview landOverview(MobilityType mobilityType)
        {
            return native_landOverview(this.nativeRef, mobilityType);
        }
        private native LandOverview native_landOverview(long nativeRef, MobilityType mobilityType);

        @Override
        public PoiPublicTransportDetail publicTransportDetail(int objectId)
        {
            return native_publicTransportDetail(this.nativeRef, objectId);
        }
        private native PoiPublicTransportDetail native_publicTransportDetail(long nativeRef, int objectId);

        @Override
        public Poi publicTransportPoi(int objectId)
        {
            return native_publicTransportPoi(this.nativeRef, objectId);
        }
        private native Poi native_publicTransportPoi(long nativeRef, int objectId);

        @Override
        public RouteDetail routeDetail(RouteOverview routeOverview)
        {
            return native_routeDetail(this.nativeRef, routeOverview);
        }
        private native RouteDetail native_routeDetail(long nativeRef, RouteOverview routeOverview);

        @Override
        public Route routeForRouteId(MobilityType mobilityType, int routeId)
        {
            return native_routeForRouteId(this.nativeRef, mobilityType, routeId);
        }
        private native Route native_routeForRouteId(long nativeRef, MobilityType mobilityType, int routeId);

        @Override
        public Route routeForRouteStageId(MobilityType mobilityType, int routeId, int stageId)
        {
            return native_routeForRouteStageId(this.nativeRef, mobilityType, routeId, stageId);
        }
        private native Route native_routeForRouteStageId(long nativeRef, MobilityType mobilityType, int routeId, int stageId);

        @Override
        public RouteOverview routeOverview(MobilityType mobilityType, int routeId, Integer stageId)
        {
            // The Integer is passed on as an object, so a null stageId reaches native code without
            // any unboxing in Java.
            return native_routeOverview(this.nativeRef, mobilityType, routeId, stageId);
        }
        private native RouteOverview native_routeOverview(long nativeRef, MobilityType mobilityType, int routeId, Integer stageId);

        @Override
        public RouteOverview routeOverviewForStageInfo(RouteStageInfo stageInfo)
        {
            return native_routeOverviewForStageInfo(this.nativeRef, stageInfo);
        }
        private native RouteOverview native_routeOverviewForStageInfo(long nativeRef, RouteStageInfo stageInfo);

        @Override
        public String typeIdentifier(Poi poi)
        {
            return native_typeIdentifier(this.nativeRef, poi);
        }
        private native String native_typeIdentifier(long nativeRef, Poi poi);

        @Override
        public String routeIconBase64(int routeId, MobilityType mobilityType)
        {
            return native_routeIconBase64(this.nativeRef, routeId, mobilityType);
        }
        private native String native_routeIconBase64(long nativeRef, int routeId, MobilityType mobilityType);

        @Override
        public ArrayList<String> typeLocalizationIdentifiers(Poi poi)
        {
            // Returns the ArrayList produced by native code, with no copying or filtering in Java.
            return native_typeLocalizationIdentifiers(this.nativeRef, poi);
        }
        private native ArrayList<String> native_typeLocalizationIdentifiers(long nativeRef, Poi poi);

        @Override
        public ArrayList<RouteStageInfo> routeStageInfoAtPoint(SwissCoordinate coordinate, float distance, MobilityType mobilityType)
        {
            // distance is forwarded as a float without any range check in Java.
            return native_routeStageInfoAtPoint(this.nativeRef, coordinate, distance, mobilityType);
        }
        private native ArrayList<RouteStageInfo> native_routeStageInfoAtPoint(long nativeRef, SwissCoordinate coordinate, float distance, MobilityType mobilityType);

        @Override
        public String accomomodationGroupName(String name)
        {
            return native_accomomodationGroupName(this.nativeRef, name);
        }
        private native String native_accomomodationGroupName(long nativeRef, String name);

        @Override
        public PoiServiceDetail servicePoiDetail(int objectId)
        {
            return native_servicePoiDetail(this.nativeRef, objectId);
        }
        private native PoiServiceDetail native_servicePoiDetail(long nativeRef, int objectId);

        @Override
        public PoiUebernachtenDetail uebernachtenDetail(int objectId)
        {
            return native_uebernachtenDetail(this.nativeRef, objectId);
        }
        private native PoiUebernachtenDetail native_uebernachtenDetail(long nativeRef, int objectId);

        @Override
        public LormeToDetail lormeToDetail(int objectId)
        {
            return native_lormeToDetail(this.nativeRef, objectId);
        }
        private native LormeToDetail native_lormeToDetail(long nativeRef, int objectId);

        @Override
        public SlowUpDetail slowUpDetail(int objectId)
        {
            return native_slowUpDetail(this.nativeRef, objectId);
        }
        private native SlowUpDetail native_slowUpDetail(long nativeRef, int objectId);

        @Override
        public String photoGalleryAuthor(MobilityType mobilityType, int objectId, Integer stageId, String imageFileName)
        {
            // Forwards the nullable stageId and the image file name unchanged, after the
            // MobilityType and objectId.
            return native_photoGalleryAuthor(this.nativeRef, mobilityType, objectId, stageId, imageFileName);
        }
        private native String native_photoGalleryAuthor(long nativeRef, MobilityType mobilityType, int objectId, Integer stageId, String imageFileName);

        @Override
        public ArrayList<Poi> allPublicTransportPois()
        {
            // Each of these three list methods passes only the handle to native code.
            return native_allPublicTransportPois(this.nativeRef);
        }
        private native ArrayList<Poi> native_allPublicTransportPois(long nativeRef);

        @Override
        public ArrayList<Poi> allUebernachtenPois()
        {
            return native_allUebernachtenPois(this.nativeRef);
        }
        private native ArrayList<Poi> native_allUebernachtenPois(long nativeRef);

        @Override
        public ArrayList<Poi> allServicePois()
        {
            return native_allServicePois(this.nativeRef);
        }
        private native ArrayList<Poi> native_allServicePois(long nativeRef);
    }
}
