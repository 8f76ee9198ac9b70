// Stand-in for the app's backend servers, which can't be had here (see README, "Backend stand-in").
// One small HTTP server on the JDK's com.sun.net.httpserver that serves every endpoint the app calls
// and does the work over the data files it ships (stubs/server/data): route metadata, details,
// search, good-to-know, detours, departures from a timetable, login against a users file, tours,
// filters, tour POIs and recorded tracks kept as the app sends them, offline resources and tiles.
// The app reaches it through the base URLs of its environment config (assets/environment.json).
package ch.syritra.standin

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.BindException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

object StandInServer {

    /** The port that the shipped environment config names. */
    const val DEFAULT_PORT = 8765

    private var server: HttpServer? = null

    /**
     * Starts the server on localhost:[port] over the data in [dataDir] (system property
     * `standin.data`, else `stubs/server/data` under the working directory); returns the port.
     * Starting it again while it runs keeps the running one.
     */
    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun start(port: Int = DEFAULT_PORT, dataDir: File = defaultDataDir()): Int {
        server?.let { return it.address.port }
        val data = Data(dataDir)
        val routes = Content(data).routes() + Plus(data).routes() + Departures(data).routes() + Offline(data).routes()
        // a copy of this class in another class loader (another Robolectric sandbox) may serve the port already
        val http = try { HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0) } catch (e: BindException) { return port }
        http.createContext("/") { exchange -> dispatch(routes, exchange) }
        http.executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "standin-http").apply { isDaemon = true } }
        http.start()
        server = http
        return http.address.port
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    @JvmStatic
    fun main(args: Array<String>) {
        val port = args.getOrNull(0)?.toInt() ?: DEFAULT_PORT
        val dir = args.getOrNull(1)?.let(::File) ?: defaultDataDir()
        start(port, dir)
        println("Backend stand-in on http://127.0.0.1:$port/ (data: ${dir.absolutePath})")
        Thread.currentThread().join()
    }

    private fun defaultDataDir() = File(System.getProperty("standin.data") ?: "stubs/server/data")

    private fun dispatch(routes: List<Route>, exchange: HttpExchange) {
        val reply = try {
            val path = exchange.requestURI.rawPath.removePrefix("/")
            val method = exchange.requestMethod.let { if (it == "HEAD") "GET" else it }
            val candidates = routes.mapNotNull { r -> r.pattern.matchEntire(path)?.let { r to it } }
            val match = candidates.firstOrNull { it.first.method == method }
            when {
                match != null -> match.first.handler(Call(exchange, match.second.groupValues.drop(1)))
                candidates.isNotEmpty() -> Reply.error(405, "method not allowed")
                else -> Reply.error(404, "not found: /$path")
            }
        } catch (e: HttpError) {
            e.reply
        } catch (e: Exception) {
            Reply.error(400, e.toString())
        }
        exchange.responseHeaders.add("Content-Type", reply.type)
        // no kept-alive connections: a client's pooled connection never meets one that the server has dropped
        exchange.responseHeaders.add("Connection", "close")
        reply.headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
        if (exchange.requestMethod == "HEAD" || reply.status == 204) {
            exchange.sendResponseHeaders(reply.status, -1)
        } else {
            exchange.sendResponseHeaders(reply.status, if (reply.bytes.isEmpty()) -1 else reply.bytes.size.toLong())
            exchange.responseBody.use { it.write(reply.bytes) }
        }
        exchange.close()
    }
}

/** One endpoint: method, path (without the leading slash) and what answers it. */
internal class Route(val method: String, val pattern: Regex, val handler: (Call) -> Reply)

internal fun get(path: String, handler: (Call) -> Reply) = Route("GET", Regex(path), handler)
internal fun post(path: String, handler: (Call) -> Reply) = Route("POST", Regex(path), handler)
internal fun delete(path: String, handler: (Call) -> Reply) = Route("DELETE", Regex(path), handler)

/** A request: the path's groups, the query, the body and the base URL the client used. */
internal class Call(private val exchange: HttpExchange, val groups: List<String>) {
    val query: Map<String, String> by lazy {
        (exchange.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }.associate {
            val i = it.indexOf('=')
            if (i < 0) decode(it) to "" else decode(it.substring(0, i)) to decode(it.substring(i + 1))
        }
    }
    val body: ByteArray by lazy { exchange.requestBody.readBytes() }
    val base: String
        get() = "http://" + (header("Host") ?: "127.0.0.1:${exchange.localAddress.port}") + "/"

    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)
    fun json(): JsonElement = JsonParser.parseString(String(body, Charsets.UTF_8))
    fun int(group: Int): Int = groups[group].toInt()
    fun long(group: Int): Long = groups[group].toLong()

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")
}

internal class Reply(val status: Int, val type: String, val bytes: ByteArray, val headers: Map<String, String> = emptyMap()) {
    companion object {
        private val gson = GsonBuilder().disableHtmlEscaping().create()

        fun json(element: JsonElement, status: Int = 200) =
            Reply(status, "application/json; charset=utf-8", gson.toJson(element).toByteArray())

        fun error(status: Int, message: String) = json(obj("status" to status, "message" to message), status)

        fun file(file: File, type: String, headers: Map<String, String> = emptyMap()): Reply {
            if (!file.isFile) throw HttpError(Reply.error(404, "no file ${file.name}"))
            return Reply(200, type, file.readBytes(), headers)
        }

        fun empty(status: Int = 204) = Reply(status, "text/plain", ByteArray(0))
    }
}

internal class HttpError(val reply: Reply) : RuntimeException()

internal fun notFound(what: String): Nothing = throw HttpError(Reply.error(404, "$what not found"))
