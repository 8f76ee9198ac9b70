package app.di2

import android.content.Context
import app.bottomsheet.Dispatchers
import ch.syritra.R
import departures.DeparturesModule
import httpclient.ClientBuilders
import network.AppHeaders
import okhttp3.Interceptor
import okhttp3.Response
import viadi.ViadiEnvironment
import viadi.ViadiSdk

/**
 * Viadi-related providers.
 *
 * Provides the configured Viadi SDK and client instances for the app.
 */
internal object ViadiModule {

    /**
     * Viadi SDK instance configured with the app's user agent, an Accept-Language interceptor and
     * the production environment.
     */
    fun provideViadiSdk(context: Context): ViadiSdk {
        // Two interceptors are passed to the builder: the Accept-Language one and the shared
        // client interceptor.
        return ViadiSdk.Builder(context, "YOUR_VIADI_API_KEY")
            .setUserAgent(AppHeaders.userAgent)
            .setInterceptor(AcceptLanguageInterceptor(context), ClientBuilders.clientInterceptor(context))
            .setEnvironment(ViadiEnvironment.PROD)
            .build()
    }

    /** Viadi client instance configured with the IO dispatcher. */
    fun provideViadiClient(
        viadiSdk: ViadiSdk,
        dispatchers: Dispatchers
    ): DeparturesModule =
        DeparturesModule(
            coreSdk = viadiSdk,
            dispatcher = dispatchers.io,
        )

    /** Sends the app's language parameter as Accept-Language header with every request. */
    private class AcceptLanguageInterceptor(private val context: Context) : Interceptor {
        // Reads the string resource on every request, so the header follows the current resource
        // configuration.
        override fun intercept(chain: Interceptor.Chain): Response {
            val lang = context.getString(R.string.language_parameter)
            // Copies the incoming request with an added Accept-Language header before passing it
            // down the chain.
            val request = chain.request().newBuilder().header("Accept-Language", lang).build()
            return chain.proceed(request)
        }
    }
}
