/*
 * Declares every read and write the program makes on stored routes, recorded tracks, filters,
 * favorites, route POIs, upload state and recent searches, and carries each one across JNI to a
 * native object reached through a handle. Callers hold the abstract class. The private nested
 * proxy implements each member the same way: it checks its destroyed flag, then calls a private
 * external function that receives the handle first and the caller's arguments unchanged after it.
 * The proxy registers itself with the djinni object manager when it is built, which ties the
 * handle to the object's lifetime. The companion's factory returns a SqliteUserDatabase rather
 * than a proxy.
 */
package ch.syritra.shared.database

import com.snapchat.djinni.NativeObjectManager
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Callers depend only on this type, so the instance from userDatabase and the native proxy can
 * stand in for each other; adding or changing a member here means changing the proxy override and
 * its external declaration with it.
 */
abstract class UserDatabase {
    abstract fun recordedTrackDetail(identifier: Long): RecordedTrackDetail

    abstract fun myRouteDetail(identifier: Long): MyRouteDetail

    /**
     * List results are declared as java.util.ArrayList rather than List because the proxy returns
     * what its external functions hand back, and those are declared with ArrayList; changing the
     * type here forces matching changes in both proxy layers.
     */
    abstract fun myFilters(): ArrayList<MyFilter>

    abstract fun filterName(identifier: Long): String

    abstract fun myRoutesAndRecordedTracks(): ArrayList<MyRoute>

    abstract fun getRouteDetailsPendingForUpload(): ArrayList<MyRouteDetail>

    /**
     * The declared result is nullable, but the proxy overrides it with a non-null MyRoute, so null
     * can only come from another implementation. Code that holds a UserDatabase must still handle
     * null.
     */
    abstract fun myRoute(identifier: Long, isRecorded: Boolean): MyRoute?

    abstract fun shortlySearchedItems(): ArrayList<String>

    abstract fun favorites(type: MobilityType): ArrayList<RouteFavorite>

    /**
     * stageId is nullable, so the same route can be checked with or without a stage; addFavorite
     * and removeFavorite take the same three values, and callers must pass the same ones to each.
     */
    abstract fun isFavorite(type: MobilityType, routeId: Int, stageId: Int?): Boolean

    abstract fun isDownloaded(route: MyRoute): Boolean

    abstract fun time(route: MyRouteDetail): ActivityTime

    /**
     * initialTour may be null, so a route can be created without a starting detail; type and
     * defaultName are always required.
     */
    abstract fun createMyRoute(initialTour: MyRouteDetail?, type: MobilityType, defaultName: String): MyRoute

    abstract fun mapMobilityTypeToTimeType(mobilityType: MobilityType): MyRouteTimeType

    abstract fun idForPoiFullUrl(url: String): String

    abstract fun updateMyRoute(route: MyRoute)

    abstract fun upsertRecordedTrackDetail(route: RecordedTrackDetail)

    abstract fun upsertMyRouteDetail(route: MyRouteDetail)

    abstract fun addFavorite(type: MobilityType, routeId: Int, stageId: Int?)

    abstract fun removeFavorite(type: MobilityType, routeId: Int, stageId: Int?)

    abstract fun addSearchItem(searchText: String)

    abstract fun upsertRoutePoi(identifier: Long, routeId: Int, poi: MyRoutePoi)

    abstract fun deleteRoutePoi(identifier: Long)

    abstract fun createFilter(filter: MyFilter)

    abstract fun updateFilter(filter: MyFilter)

    abstract fun deleteFilter(identifier: Long)

    /**
     * filterName is nullable here, unlike the name that filterName(identifier) returns, so null is
     * a legal value to pass in.
     */
    abstract fun setMyRouteFilter(identifier: Long, filterName: String?)

    abstract fun deleteMyRoute(identifier: Long, isRecorded: Boolean)

    abstract fun deleteMyRouteDetail(identifier: Long)

    /**
     * The three lists travel in one call, and the route lists are both of type MyRoute. Swapping
     * myRoutes and recordedTracks still compiles, so argument order is the only thing that
     * separates them.
     */
    abstract fun updateMyRoutes(
        myRoutes: ArrayList<MyRoute>,
        recordedTracks: ArrayList<MyRoute>,
        myFilters: ArrayList<MyFilter>,
    )

    /**
     * Both identifiers are Long and sit side by side, so the compiler will not catch a call that
     * passes them in the wrong order.
     */
    abstract fun setRouteAsUploaded(routeIdentifier: Long, uploadIdentifier: Long)

    /**
     * Wraps one native object behind its handle. The class and its constructor are private, so no
     * code outside this class can construct it.
     */
    private class CppProxy private constructor(
        private val nativeRef: Long,
    ) : UserDatabase() {
        // Each override reads this flag through assert before crossing into native code. On the
        // JVM, Kotlin's assert only runs when assertions are enabled with -ea, so with them off
        // the check is skipped entirely.
        private val destroyed = AtomicBoolean(false)

        init {
            // The zero check runs before registration, so a zero handle is never handed to
            // NativeObjectManager; construction fails with IllegalStateException instead.
            if (nativeRef == 0L) throw IllegalStateException("nativeRef is zero")
            NativeObjectManager.register(
                this,
                nativeRef,
            )
        }

        companion object {
            /**
             * Static, so it can be called with only the handle and no live proxy instance.
             */
            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }

        // The same two steps repeat in every override below: the destroyed-flag assert, then one
        // external call with nativeRef prepended and the remaining arguments passed in their
        // declared order.
        override fun recordedTrackDetail(identifier: Long): RecordedTrackDetail {
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            return native_recordedTrackDetail(this.nativeRef, identifier)
        }

        override fun myRouteDetail(identifier: Long): MyRouteDetail {
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            return native_myRouteDetail(this.nativeRef, identifier)
        }

        override fun myFilters(): ArrayList<MyFilter> {
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            return native_myFilters(this.nativeRef)
        }

        override fun filterName(identifier: Long): String {
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            return native_filterName(this.nativeRef, identifier)
        }

        override fun myRoutesAndRecordedTracks(): ArrayList<MyRoute> {
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            return native_myRoutesAndRecordedTracks(this.nativeRef)
        }

        override fun getRouteDetailsPendingForUpload(): ArrayList<MyRouteDetail> {
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            return native_getRouteDetailsPendingForUpload(this.nativeRef)
        }

        // Overrides the nullable declaration with a non-null return type, which Kotlin allows
        // because MyRoute is a subtype of MyRoute?.
        override fun myRoute(
            identifier: Long,
            isRecorded: Boolean,
        ): MyRoute {
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            return native_myRoute(this.nativeRef, identifier, isRecorded)
        }

        override fun shortlySearchedItems(): ArrayList<String> {
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            return native_shortlySearchedItems(this.nativeRef)
        }

        override fun favorites(type: MobilityType): ArrayList<RouteFavorite> {
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            return native_favorites(this.nativeRef, type)
        }

        override fun isFavorite(
            type: MobilityType,
            routeId: Int,
            stageId: Int?,
        ): Boolean {
            // stageId reaches native code as a boxed java.lang.Integer, or null, because a
            // nullable Int cannot be passed as a primitive int.
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            return native_isFavorite(this.nativeRef, type, routeId, stageId)
        }

        override fun isDownloaded(route: MyRoute): Boolean {
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            return native_isDownloaded(this.nativeRef, route)
        }

        override fun time(route: MyRouteDetail): ActivityTime {
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            return native_time(this.nativeRef, route)
        }

        override fun createMyRoute(
            initialTour: MyRouteDetail?,
            type: MobilityType,
            defaultName: String,
        ): MyRoute {
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            // initialTour is forwarded as is, including null, and the created MyRoute comes back
            // from native code.
            return native_createMyRoute(this.nativeRef, initialTour, type, defaultName)
        }

        override fun mapMobilityTypeToTimeType(mobilityType: MobilityType): MyRouteTimeType {
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            return native_mapMobilityTypeToTimeType(this.nativeRef, mobilityType)
        }

        override fun idForPoiFullUrl(url: String): String {
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            return native_idForPoiFullUrl(this.nativeRef, url)
        }

        override fun updateMyRoute(route: MyRoute) {
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            native_updateMyRoute(this.nativeRef, route)
        }

        override fun upsertRecordedTrackDetail(route: RecordedTrackDetail) {
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            native_upsertRecordedTrackDetail(this.nativeRef, route)
        }

        override fun upsertMyRouteDetail(route: MyRouteDetail) {
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            native_upsertMyRouteDetail(this.nativeRef, route)
        }

        override fun addFavorite(
            type: MobilityType,
            routeId: Int,
            stageId: Int?,
        ) {
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            native_addFavorite(this.nativeRef, type, routeId, stageId)
        }

        override fun removeFavorite(
            type: MobilityType,
            routeId: Int,
            stageId: Int?,
        ) {
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            native_removeFavorite(this.nativeRef, type, routeId, stageId)
        }

        override fun addSearchItem(searchText: String) {
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            native_addSearchItem(this.nativeRef, searchText)
        }

        override fun upsertRoutePoi(
            identifier: Long,
            routeId: Int,
            poi: MyRoutePoi,
        ) {
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            native_upsertRoutePoi(this.nativeRef, identifier, routeId, poi)
        }

        override fun deleteRoutePoi(identifier: Long) {
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            native_deleteRoutePoi(this.nativeRef, identifier)
        }

        override fun createFilter(filter: MyFilter) {
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            native_createFilter(this.nativeRef, filter)
        }

        override fun updateFilter(filter: MyFilter) {
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            native_updateFilter(this.nativeRef, filter)
        }

        override fun deleteFilter(identifier: Long) {
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            native_deleteFilter(this.nativeRef, identifier)
        }

        override fun setMyRouteFilter(
            identifier: Long,
            filterName: String?,
        ) {
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            // filterName is forwarded as is, including null, without any Kotlin-side check.
            native_setMyRouteFilter(this.nativeRef, identifier, filterName)
        }

        override fun deleteMyRoute(
            identifier: Long,
            isRecorded: Boolean,
        ) {
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            native_deleteMyRoute(this.nativeRef, identifier, isRecorded)
        }

        override fun deleteMyRouteDetail(identifier: Long) {
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            native_deleteMyRouteDetail(this.nativeRef, identifier)
        }

        override fun updateMyRoutes(
            myRoutes: ArrayList<MyRoute>,
            recordedTracks: ArrayList<MyRoute>,
            myFilters: ArrayList<MyFilter>,
        ) {
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            // All three lists cross JNI in a single call, in the same order as the override's
            // parameters.
            native_updateMyRoutes(this.nativeRef, myRoutes, recordedTracks, myFilters)
        }

        override fun setRouteAsUploaded(
            routeIdentifier: Long,
            uploadIdentifier: Long,
        ) {
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            native_setRouteAsUploaded(this.nativeRef, routeIdentifier, uploadIdentifier)
        }

        // Each external is an instance method, so native code receives this proxy object along
        // with the handle. JNI finds the implementation by its mangled name: "$" becomes "_00024"
        // and "_" becomes "_1". For example, native_myFilters binds to
        // Java_ch_syritra_shared_database_UserDatabase_00024CppProxy_native_1myFilters, so
        // renaming a function, the class or the package breaks linking.
        private external fun native_recordedTrackDetail(
            _nativeRef: Long,
            identifier: Long,
        ): RecordedTrackDetail

        private external fun native_myRouteDetail(
            _nativeRef: Long,
            identifier: Long,
        ): MyRouteDetail

        private external fun native_myFilters(_nativeRef: Long): ArrayList<MyFilter>

        private external fun native_filterName(
            _nativeRef: Long,
            identifier: Long,
        ): String

        private external fun native_myRoutesAndRecordedTracks(_nativeRef: Long): ArrayList<MyRoute>

        private external fun native_getRouteDetailsPendingForUpload(_nativeRef: Long): ArrayList<MyRouteDetail>

        private external fun native_myRoute(
            _nativeRef: Long,
            identifier: Long,
            isRecorded: Boolean,
        ): MyRoute

        private external fun native_shortlySearchedItems(_nativeRef: Long): ArrayList<String>

        private external fun native_favorites(
            _nativeRef: Long,
            type: MobilityType,
        ): ArrayList<RouteFavorite>

        // The declaration uses Int? so the JNI signature takes a java.lang.Integer; changing it to
        // Int would change the native signature to a primitive int.
        private external fun native_isFavorite(
            _nativeRef: Long,
            type: MobilityType,
            routeId: Int,
            stageId: Int?,
        ): Boolean

        private external fun native_isDownloaded(
            _nativeRef: Long,
            route: MyRoute,
        ): Boolean

        private external fun native_time(
            _nativeRef: Long,
            route: MyRouteDetail,
        ): ActivityTime

        private external fun native_createMyRoute(
            _nativeRef: Long,
            initialTour: MyRouteDetail?,
            type: MobilityType,
            defaultName: String,
        ): MyRoute

        private external fun native_mapMobilityTypeToTimeType(
            _nativeRef: Long,
            mobilityType: MobilityType,
        ): MyRouteTimeType

        private external fun native_idForPoiFullUrl(
            _nativeRef: Long,
            url: String,
        ): String

        private external fun native_updateMyRoute(
            _nativeRef: Long,
            route: MyRoute,
        )

        private external fun native_upsertRecordedTrackDetail(
            _nativeRef: Long,
            route: RecordedTrackDetail,
        )

        private external fun native_upsertMyRouteDetail(
            _nativeRef: Long,
            route: MyRouteDetail,
        )

        private external fun native_addFavorite(
            _nativeRef: Long,
            type: MobilityType,
            routeId: Int,
            stageId: Int?,
        )

        private external fun native_removeFavorite(
            _nativeRef: Long,
            type: MobilityType,
            routeId: Int,
            stageId: Int?,
        )

        // JNI ignores parameter names, so the switch here from _nativeRef to nativeRef has no
        // effect on binding; only the function name, the parameter types and their order matter.
        private external fun native_addSearchItem(
            nativeRef: Long,
            searchText: String,
        )

        // The first two values differ in type, Long then Int, so they cannot be silently swapped;
        // the declaration must match the native side's argument list exactly.
        private external fun native_upsertRoutePoi(
            nativeRef: Long,
            identifier: Long,
            routeId: Int,
            poi: MyRoutePoi,
        )

        private external fun native_deleteRoutePoi(
            nativeRef: Long,
            identifier: Long,
        )

        private external fun native_createFilter(
            nativeRef: Long,
            filter: MyFilter,
        )

        private external fun native_updateFilter(
            nativeRef: Long,
            filter: MyFilter,
        )

        private external fun native_deleteFilter(
            nativeRef: Long,
            identifier: Long,
        )

        private external fun native_setMyRouteFilter(
            nativeRef: Long,
            identifier: Long,
            filterName: String?,
        )

        // isRecorded is passed alongside the identifier, just as in native_myRoute, so native code
        // receives both values for every delete.
        private external fun native_deleteMyRoute(
            nativeRef: Long,
            identifier: Long,
            isRecorded: Boolean,
        )

        private external fun native_deleteMyRouteDetail(
            nativeRef: Long,
            identifier: Long,
        )

        private external fun native_updateMyRoutes(
            nativeRef: Long,
            myRoutes: ArrayList<MyRoute>,
            recordedTracks: ArrayList<MyRoute>,
            myFilters: ArrayList<MyFilter>,
        )

        // Both identifiers are Long and are forwarded in the order received, routeIdentifier first
        // and uploadIdentifier second.
        private external fun native_setRouteAsUploaded(
            nativeRef: Long,
            routeIdentifier: Long,
            uploadIdentifier: Long,
        )
    }

    /**
     * Entry point for obtaining a database; the returned instance is the SQLite database opened
     * (or created) at the given path, and no Kotlin-side check is made on the path.
     */
    companion object {
        @JvmStatic
        fun userDatabase(path: String): UserDatabase = SqliteUserDatabase(path)
    }
}
