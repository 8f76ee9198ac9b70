package app.di2

import android.content.Context
import app.bottomsheet.Dispatchers
import ch.syritra.R
import departures.DeparturesModule
import httpclient.ClientBuilders
import jj.d0_2
import jj.w_2
import network.AppHeaders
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
            sdk = viadiSdk,
            dispatcher = dispatchers.io,
        )

    /** Sends the app's language parameter as Accept-Language header with every request. */
    private class AcceptLanguageInterceptor(private val context: Context) : w_2 {
        // Reads the string resource on every request, so the header follows the current resource
        // configuration.
        override fun a(chain: w_2.a_2): d0_2 {
            val lang = context.getString(R.string.language_parameter)
            // Copies the incoming request with an added Accept-Language header before passing it
            // down the chain.
            val request = chain.h().i().d("Accept-Language", lang).b()
            return chain.a(request)
        }
    }
}
