/*
 * Checks connectivity and starts four authenticated JSON loads: recorded tracks, saved routes,
 * tour requests and a web token. Each load follows the same steps. It builds the URL from the
 * cached environment manager and wraps it in an ApiRequest carrying the user agent, with the
 * stored token as Authorization. It then parses the response into the given model class and hands
 * the loader to a new SyncLoader, which reports to the caller's result and error listeners.
 * Results and failures reach the caller only through those listeners.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import app.loader.BaseLoader
import app.loader.JsonLoader
import app.loader.SyncLoader
import app.login.TokenStorage
import app.map.environment.EnvironmentCache
import app.request.ApiRequest
import ch.syritra.plus.model.TourRequestResultModel
import ch.syritra.plus.model.WebTokenResultModel
import ch.syritra.shared.database.MyRouteDetail
import ch.syritra.shared.database.RecordedTrackDetail
import network.AppHeaders.addUserAgent

object NetworkUtils {

    /**
     * Returns true only when an active network exists and is connected. A network that is still
     * connecting, or no active network at all, gives false.
     */
    @JvmStatic
    fun isOnline(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = cm.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }

    @JvmStatic
    fun loadRecordedTrack(
        context: Context,
        trackID: Long,
        trackDetailResultCallback: BaseLoader.ResultListener<RecordedTrackDetail, JsonLoader<RecordedTrackDetail>>,
        errorListener: BaseLoader.ErrorListener?
    ) {
        // If the environment manager is missing, url is null and is still passed to ApiRequest.
        val environmentManager = EnvironmentCache.getEnvironmentManager(context)
        val url = environmentManager?.recordedTrackUrl(trackID)
        val request = ApiRequest(url)
        request.addUserAgent()
        // The raw stored token becomes the Authorization value; no prefix is added here.
        request.addHeader("Authorization", TokenStorage.getStoredToken(context))
        val loader = JsonLoader(request, RecordedTrackDetail::class.java)
        // A new SyncLoader is created per call, and the error listener may be null.
        SyncLoader<RecordedTrackDetail, JsonLoader<RecordedTrackDetail>>()
            .setResultListener(trackDetailResultCallback)
            .setErrorListener(errorListener)
            .start(loader)
    }

    @JvmStatic
    fun loadMyRoute(
        context: Context,
        trackID: Long,
        myRouteDetailResultCallback: BaseLoader.ResultListener<MyRouteDetail, JsonLoader<MyRouteDetail>>,
        errorListener: BaseLoader.ErrorListener?
    ) {
        val environmentManager = EnvironmentCache.getEnvironmentManager(context)
        // Same steps as loadRecordedTrack, using the route detail URL. The headers are added in a
        // different order, but both are set before loading.
        val url = environmentManager?.myTourDetailUrl(trackID)
        val request = ApiRequest(url)
        request.addHeader("Authorization", TokenStorage.getStoredToken(context))
        request.addUserAgent()
        val loader = JsonLoader(request, MyRouteDetail::class.java)
        SyncLoader<MyRouteDetail, JsonLoader<MyRouteDetail>>()
            .setResultListener(myRouteDetailResultCallback)
            .setErrorListener(errorListener)
            .start(loader)
    }

    @JvmStatic
    fun loadTourRequests(
        context: Context,
        tourRequestResultCallback: BaseLoader.ResultListener<TourRequestResultModel, JsonLoader<TourRequestResultModel>>,
        errorListener: BaseLoader.ErrorListener?
    ) {
        val environmentManager = EnvironmentCache.getEnvironmentManager(context)
        // Needs no id, because the overview URL is built from the environment alone.
        val url = environmentManager?.myToursOverviewUrl()
        val request = ApiRequest(url)
        request.addHeader("Authorization", TokenStorage.getStoredToken(context))
        request.addUserAgent()
        val loader = JsonLoader(request, TourRequestResultModel::class.java)
        SyncLoader<TourRequestResultModel, JsonLoader<TourRequestResultModel>>()
            .setResultListener(tourRequestResultCallback)
            .setErrorListener(errorListener)
            .start(loader)
    }

    @JvmStatic
    fun loadWebToken(
        context: Context,
        webTokenResultCallback: BaseLoader.ResultListener<WebTokenResultModel, JsonLoader<WebTokenResultModel>>,
        errorListener: BaseLoader.ErrorListener?
    ) {
        val environmentManager = EnvironmentCache.getEnvironmentManager(context)
        // Fetches the token model from the web login URL, authorised with the same stored token.
        val url = environmentManager?.webLoginUrl()
        val request = ApiRequest(url)
        request.addHeader("Authorization", TokenStorage.getStoredToken(context))
        request.addUserAgent()
        val loader = JsonLoader(request, WebTokenResultModel::class.java)
        SyncLoader<WebTokenResultModel, JsonLoader<WebTokenResultModel>>()
            .setResultListener(webTokenResultCallback)
            .setErrorListener(errorListener)
            .start(loader)
    }
}
