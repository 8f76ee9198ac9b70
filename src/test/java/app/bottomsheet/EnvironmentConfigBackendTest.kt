package app.bottomsheet

import ch.syritra.standin.StandInServer
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import tour.api.RecordedTrackApi

/** The shipped environment config leads the app's Retrofit clients to the backend, whose Plus calls need the login token. */
@RunWith(RobolectricTestRunner::class)
class EnvironmentConfigBackendTest {

    @Before
    fun startBackend() {
        StandInServer.start()
    }

    @After
    fun stopBackend() {
        StandInServer.stop()
    }

    private fun trackApi(token: String?): RecordedTrackApi {
        val client = OkHttpClient.Builder().addInterceptor(Interceptor { chain ->
            chain.proceed(chain.request().newBuilder().apply { token?.let { header("Authorization", it) } }.build())
        }).build()
        val config = loadEnvironmentConfig(RuntimeEnvironment.getApplication())!!
        return Retrofit.Builder().baseUrl(config.proxyBackend.baseUrlProd).client(client).build()
            .create(RecordedTrackApi::class.java)
    }

    @Test
    fun plusCallsAreRefusedUntilLogin() = runBlocking {
        assertEquals(401, trackApi(null).deleteRecordedTrack(1).code())

        val proxy = loadEnvironmentConfig(RuntimeEnvironment.getApplication())!!.proxyBackend
        val login = Request.Builder().url(proxy.baseUrlProd + proxy.login)
            .post("""{"email":"demo@example.com","password":"wanderweg"}""".toRequestBody("application/json".toMediaType()))
            .build()
        val token = OkHttpClient().newCall(login).execute().use { JSONObject(it.body!!.string()).getString("token") }

        assertEquals(404, trackApi(token).deleteRecordedTrack(1).code())
    }
}
