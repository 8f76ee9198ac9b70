/*
 * Starts a JDK HttpServer on a free loopback port before each test and checks both of the app's
 * HTTP paths against it: JsonLoader over UrlRequest, and Retrofit on an OkHttp client with the
 * app's interceptors. Each route records the request's User-Agent, so each test can check which
 * agent was sent. For both paths a test checks that a good response parses, that the app's agent
 * was sent, and that an error status arrives as ApiException with its status and raw body. A third
 * test passes a JSON response to the tile loader and expects an error status.
 */
package network

import org.robolectric.RuntimeEnvironment
import android.content.Context
import app.loader.ApiException
import app.loader.CachedFileLoader
import app.loader.JsonLoader
import app.request.UrlRequest
import ch.syritra.plus.model.AvailabilityResponseModel
import ch.syritra.plus.tour.network.TourFilterBody
import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpServer
import httpclient.ClientBuilders
import interceptor.ErrorInterceptor
import interceptor.UserAgentInterceptor
import io.ralmetra.mapscore.shared.map.loader.LoaderStatus
import json.LocalAdapter
import kotlinx.coroutines.runBlocking
import offlinemaps.data.HttpCachedDataLoader
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import tour.api.TourFilterApi
import java.net.InetSocketAddress
import java.util.Collections

/**
 * Both HTTP stacks of the app against a local server: the loaders (JsonLoader over Apache
 * HttpClient) and OkHttp/Retrofit with the app's interceptors.
 */
@RunWith(RobolectricTestRunner::class)
class HttpStacksTest {
    private lateinit var server: HttpServer
    private lateinit var baseUrl: String
    /**
     * The list is synchronized because the handlers add to it on server threads while the test
     * reads it.
     */
    private val userAgents = Collections.synchronizedList(ArrayList<String>())
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port, which is read back for the base URL.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // The route handler sends a fixed status and body for the path; the length sent is the
        // body's byte count, not its character count.
        fun route(path: String, status: Int, body: String) = server.createContext(path) { exchange ->
            userAgents.add(exchange.requestHeaders.getFirst("User-Agent"))
            val bytes = body.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        route("/availability.json", 200, """{"logindisabled":true,"loginmsgde":"Bitte anmelden","loginmsgen":"Please log in"}""")
        server.createContext("/v1/filter") { exchange ->
            userAgents.add(exchange.requestHeaders.getFirst("User-Agent"))
            // echoes the posted filter with the id the server gives it
            val posted = exchange.requestBody.readBytes().decodeToString()
            // A POST gets the posted JSON back with an id: any "id":null is removed and "id":7 is
            // put after every opening brace, so a flat body {"id":null,...} comes back as
            // {"id":7,...}. Any other method gets 404.
            val (status, body) = if (exchange.requestMethod == "POST") 200 to posted.replace("\"id\":null,", "").replace("{", "{\"id\":7,")
            else 404 to """{"message":"no such filter"}"""
            val bytes = body.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        route("/denied", 401, """{"message":"token expired"}""")
        server.start()
        // The base URL ends in a slash because Retrofit rejects a base URL without one.
        baseUrl = "http://127.0.0.1:${server.address.port}/"
        CachedFileLoader.setCacheDir(context.cacheDir)
    }

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun jsonLoaderParsesTheModelAndTurnsAnErrorStatusIntoApiException() {
        // built as AvailabilityViewModel builds it
        val request = UrlRequest(baseUrl + "availability.json")
        // addUserAgent is an extension declared in AppHeaders, so it is called inside its scope.
        with(AppHeaders) { request.addUserAgent() }
        val availability = JsonLoader(request, AvailabilityResponseModel::class.java).load()
        assertTrue(availability.isLogindisabled)
        assertEquals("Please log in", availability.getLoginMsg("en"))
        assertEquals("Bitte anmelden", availability.getLoginMsg("de"))
        // The last agent recorded is the one this request sent.
        assertEquals(AppHeaders.userAgent, userAgents.last())

        try {
            JsonLoader(UrlRequest(baseUrl + "denied"), AvailabilityResponseModel::class.java).load()
            fail("401 must throw")
        } catch (e: ApiException) {
            assertEquals(401, e.statusCode)
            // The exception keeps the raw error body, so callers can read the server's message.
            assertEquals("""{"message":"token expired"}""", e.body())
        }
    }

    @Test
    fun retrofitApiWithTheAppInterceptorsParsesTheModelAndThrowsApiException() {
        // the chain of NetworkModule.createClient and createRetrofit
        val builder = OkHttpClient.Builder()
            .addInterceptor(UserAgentInterceptor(AppHeaders.userAgent))
            .addInterceptor(ErrorInterceptor())
            .addInterceptor(ServiceSingleton.createCacheInterceptor(context))
        // ClientBuilders.configure finishes the builder that already holds the three interceptors
        // before the client is built.
        val api = Retrofit.Builder()
            .client(ClientBuilders.configure(builder, context).build())
            .baseUrl(baseUrl)
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(LocalAdapter()).build()))
            .build()
            .create(TourFilterApi::class.java)

        val created = runBlocking { api.createFilter(TourFilterBody(null, "Alpine")) }
        // The comparison uses data class equality, so the id 7 the server gave must have been
        // parsed.
        assertEquals(TourFilterBody(7, "Alpine"), created)
        assertEquals(AppHeaders.userAgent, userAgents.last())

        try {
            // deleteFilter is not a POST, so the server answers 404, and the call must end in
            // ApiException rather than return.
            runBlocking { api.deleteFilter(8) }
            fail("404 must throw")
        } catch (e: ApiException) {
            assertEquals(404, e.code)
            assertEquals("""{"message":"no such filter"}""", e.body())
        }
    }

    @Test
    fun tileLoaderReportsASuccessfulBodyThatIsNoImageAsAnError() {
        val result = HttpCachedDataLoader(context).loadTexture(baseUrl + "availability.json", null)
        // The response has status 200 but carries JSON, not an image, so the loader has to report
        // ERROR_OTHER.
        assertEquals(LoaderStatus.ERROR_OTHER, result.status)
    }
}
