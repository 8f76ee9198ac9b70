// Part of the backend stand-in (see StandInServer): the "Plus" endpoints behind login. Login checks
// the users file (PBKDF2 hashes) and issues a token that every other endpoint here requires (401
// without it), but the tour POI photos, which the app's image views load without it; tours, filters, tour POIs (multipart, with their photos) and recorded tracks are kept
// in memory per user as the app sends them, with what the server derives (ids, dates, lengths,
// heights, LV95 coordinates and profiles of uploaded tracks).
package ch.syritra.standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import kotlin.math.max
import kotlin.math.roundToInt

internal class Plus(private val data: Data) {

    private class Account {
        val filters = LinkedHashMap<Long, String>()
        val tours = LinkedHashMap<Long, JsonObject>()
        val tracks = LinkedHashMap<Long, JsonObject>()
        val photos = HashMap<Long, ByteArray>()
    }

    private val tokens = ConcurrentHashMap<String, String>()
    private val webTokens = ConcurrentHashMap<String, String>()
    private val accounts = ConcurrentHashMap<String, Account>()
    private val ids = AtomicLong(1000)

    fun routes() = listOf(
        post("v1/login") { login(it) },
        get("v1/logout") { logout(it) },
        post("v1/logout") { logout(it) },
        get("v1/weblogin") { c -> user(c); Reply.json(obj("webToken" to UUID.randomUUID().toString().also { webTokens[it] = user(c) })) },
        get("web/(.*)") { c -> webPage(c) },
        get("v1/tours") { c -> Reply.json(overview(account(c))) },
        get("v1/tour/empty") { c -> Reply.json(store(account(c), emptyTour())) },
        get("v1/tour/(\\d+)") { c -> Reply.json(account(c).let { a -> synchronized(a) { a.tours[c.long(0)] } } ?: notFound("tour")) },
        post("v1/tour") { c -> Reply.json(store(account(c), c.json().asJsonObject)) },
        delete("v1/tour/(\\d+)") { c -> account(c).let { a -> synchronized(a) { a.tours.remove(c.long(0)) } } ?: notFound("tour"); Reply.empty() },
        post("v1/filter") { c -> Reply.json(saveFilter(account(c), c.json().asJsonObject)) },
        delete("v1/filter/(\\d+)") { c -> deleteFilter(account(c), c.long(0)); Reply.empty() },
        post("v1/tour/poi") { c -> Reply.json(savePoi(account(c), c)) },
        delete("v1/tour/poi/(\\d+)") { c -> deletePoi(account(c), c.long(0)); Reply.empty() },
        get("v1/tour/poi/(\\d+)/photo") { c ->
            Reply(200, "image/jpeg", accounts.values.firstNotNullOfOrNull { a -> synchronized(a) { a.photos[c.long(0)] } } ?: notFound("photo"))
        },
        post("v1/recordedTrack/?") { c -> Reply.json(saveTrack(account(c), c.json().asJsonObject)) },
        get("v1/recordedTrack/(\\d+)") { c -> Reply.json(account(c).let { a -> synchronized(a) { a.tracks[c.long(0)] } } ?: notFound("track")) },
        delete("v1/recordedTrack/(\\d+)") { c ->
            account(c).let { a -> synchronized(a) { a.tracks.remove(c.long(0)) } } ?: notFound("track"); Reply.empty()
        },
    )

    // --- login ----------------------------------------------------------------------------------

    private fun unauthorized(message: String): Nothing =
        throw HttpError(Reply.json(obj("retryAllowed" to true, "message" to message, "errorId" to 401), 401))

    private fun login(c: Call): Reply {
        val body = c.json().asJsonObject
        val email = body.str("email")?.trim()?.lowercase() ?: unauthorized("E-mail missing")
        val password = body.str("password") ?: unauthorized("Password missing")
        val user = data.read("users.json").asJsonArray.map { it.asJsonObject }.firstOrNull { it.str("email") == email }
        if (user == null || hash(password, user.str("salt")!!, user.get("iterations").asInt) != user.str("hash")) {
            unauthorized("E-mail or password is wrong")
        }
        val token = UUID.randomUUID().toString()
        tokens[token] = email
        return Reply.json(obj("token" to token))
    }

    private fun logout(c: Call): Reply {
        token(c)?.let { tokens.remove(it) }
        return Reply.empty(200)
    }

    private fun token(c: Call) = c.header("Authorization")?.removePrefix("Bearer ")?.trim()

    private fun user(c: Call): String = token(c)?.let { tokens[it] } ?: unauthorized("Login required")

    private fun account(c: Call): Account = accounts.getOrPut(user(c)) { Account() }

    private fun webPage(c: Call): Reply {
        // The web token may stand in the query or in the path.
        val user = (c.query.values + c.groups[0].split('/')).firstNotNullOfOrNull { webTokens[it] }
        val text = if (user == null) "Not logged in." else "Tour planner for $user: ${c.query.entries.joinToString { "${it.key}=${it.value}" }}"
        return Reply(200, "text/html; charset=utf-8", "<html><body><h1>Tour planner</h1><p>$text</p></body></html>".toByteArray())
    }

    // --- tours and filters ----------------------------------------------------------------------

    private fun now() = System.currentTimeMillis()

    private fun date(millis: Long) = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Date(millis))

    private fun emptyTour() = obj(
        "name" to "", "coordinates" to JsonArray(), "anchorPoints" to JsonArray(), "profile" to JsonArray(),
        "pois" to JsonArray(), "totalUp" to 0.0, "totalDown" to 0.0, "length" to 0.0, "bikeTime" to 0.0,
        "hikingTime" to 0.0, "winterHiking" to 0.0, "snowshoeTime" to 0.0, "timeType" to 0, "bikeSpeed" to 18,
        "opacity" to 1.0, "color" to "#D4003C",
    )

    /** Stores a tour as sent, with a new id if it has none, the time of the change and what follows from its line. */
    private fun store(a: Account, tour: JsonObject): JsonObject = synchronized(a) {
        val id = tour.get("identifier")?.takeUnless { it.isJsonNull }?.asLong?.takeIf { it > 0 } ?: ids.incrementAndGet()
        val points = tour.list("coordinates").map { Geo.Point(it.num("x")!!, it.num("y")!!, it.num("alt") ?: 0.0) }
        tour.addProperty("identifier", id)
        tour.addProperty("modifiedAt", now())
        if (tour.str("date") == null) tour.addProperty("date", date(now()))
        if (tour.num("length") == null) tour.addProperty("length", Geo.length(points))
        if (tour.num("totalUp") == null) tour.addProperty("totalUp", Geo.ascent(points))
        if (tour.num("totalDown") == null) tour.addProperty("totalDown", Geo.descent(points))
        val filterId = tour.get("filterId")?.takeUnless { it.isJsonNull }?.asLong
        if (filterId != null) tour.addProperty("filterName", a.filters[filterId] ?: notFound("filter $filterId"))
        a.tours[id] = tour
        tour
    }

    private fun overview(a: Account): JsonObject = synchronized(a) {
        fun tourTime(t: JsonObject) = when (t.get("timeType")?.takeUnless { it.isJsonNull }?.asInt ?: 0) {
            0 -> t.num("hikingTime")
            1 -> t.num("bikeTime")
            2 -> t.num("winterHiking")
            3 -> t.num("snowshoeTime")
            else -> null
        }
        obj(
            "filters" to a.filters.map { (id, name) -> obj("id" to id, "name" to name) },
            "tours" to a.tours.values.map { t ->
                obj(
                    "tourId" to t.get("identifier").asLong, "tourName" to t.str("name"), "filterId" to t.get("filterId")?.takeUnless { it.isJsonNull },
                    "time" to tourTime(t), "timeType" to (t.get("timeType")?.takeUnless { it.isJsonNull }?.asInt ?: 0),
                    "modifiedAt" to t.get("modifiedAt").asLong,
                )
            },
            "recordedTracks" to a.tracks.values.map { t ->
                obj(
                    "tourId" to t.get("identifier").asLong, "tourName" to t.str("name"), "filterId" to t.get("filterId")?.takeUnless { it.isJsonNull },
                    "time" to t.get("trackedTimeTotal").asLong / 60.0, "timeType" to 5, "modifiedAt" to t.get("modifiedAt").asLong,
                )
            },
        )
    }

    private fun saveFilter(a: Account, body: JsonObject): JsonObject = synchronized(a) {
        val name = body.str("name")?.trim()?.takeIf { it.isNotEmpty() } ?: throw HttpError(Reply.error(400, "name missing"))
        val id = body.get("id")?.takeUnless { it.isJsonNull }?.asLong ?: ids.incrementAndGet()
        a.filters[id] = name
        (a.tours.values + a.tracks.values).filter { it.get("filterId")?.takeUnless { f -> f.isJsonNull }?.asLong == id }
            .forEach { it.addProperty("filterName", name) }
        obj("id" to id, "name" to name)
    }

    private fun deleteFilter(a: Account, id: Long) = synchronized(a) {
        a.filters.remove(id) ?: notFound("filter $id")
        (a.tours.values + a.tracks.values).filter { it.get("filterId")?.takeUnless { f -> f.isJsonNull }?.asLong == id }
            .forEach { it.remove("filterId"); it.remove("filterName") }
    }

    // --- tour POIs ------------------------------------------------------------------------------

    /** The parts of a multipart/form-data body: name to (file name, bytes). */
    private fun multipart(c: Call): Map<String, Pair<String?, ByteArray>> {
        val type = c.header("Content-Type") ?: ""
        val boundary = type.substringAfter("boundary=", "").trim('"')
        if (boundary.isEmpty()) throw HttpError(Reply.error(400, "multipart body expected"))
        val text = String(c.body, Charsets.ISO_8859_1)
        return text.split("--$boundary").drop(1).filter { !it.startsWith("--") }.associate { part ->
            val head = part.substringBefore("\r\n\r\n")
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(head)!!.groupValues[1]
            val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            name to (fileName to content.toByteArray(Charsets.ISO_8859_1))
        }
    }

    private fun savePoi(a: Account, c: Call): JsonObject {
        val parts = multipart(c)
        fun field(name: String) = parts[name]?.second?.toString(Charsets.UTF_8)?.takeIf { it.isNotEmpty() }
        val tourId = field("tourId")?.toLong() ?: throw HttpError(Reply.error(400, "tourId missing"))
        val recorded = field("isRecorded").toBoolean()
        return synchronized(a) {
            val owner = (if (recorded) a.tracks[tourId] else a.tours[tourId]) ?: notFound("tour $tourId")
            val id = field("poiId")?.toLong() ?: ids.incrementAndGet()
            val photo = parts["photo"]?.second?.takeIf { it.isNotEmpty() }
            if (photo != null) a.photos[id] = photo
            val poi = obj(
                "id" to id, "title" to (field("title") ?: ""),
                "coordinate" to obj("x" to field("xCoord")!!.toDouble(), "y" to field("yCoord")!!.toDouble()),
                "descriptionText" to field("descriptionText"),
                "photoUrl" to if (photo != null || a.photos.containsKey(id)) c.base + "v1/tour/poi/$id/photo" else field("photoUrl"),
            )
            val pois = owner.getAsJsonArray("pois") ?: JsonArray().also { owner.add("pois", it) }
            pois.removeAll { it.asJsonObject.get("id").asLong == id }
            pois.add(poi)
            owner.addProperty("modifiedAt", now())
            poi
        }
    }

    private fun deletePoi(a: Account, id: Long) = synchronized(a) {
        val owner = (a.tours.values + a.tracks.values).firstOrNull { o ->
            o.getAsJsonArray("pois")?.any { it.asJsonObject.get("id").asLong == id } == true
        } ?: notFound("poi $id")
        owner.getAsJsonArray("pois").removeAll { it.asJsonObject.get("id").asLong == id }
        owner.addProperty("modifiedAt", now())
        a.photos.remove(id)
    }

    // --- recorded tracks ------------------------------------------------------------------------

    /** An uploaded point (WGS84 with height and time) as LV95 east, north, height and time. */
    private fun point(p: JsonObject): Pair<Geo.Point, Long> {
        val c = p.objOrNull("coordinate")!!
        val (e, n) = Geo.toLv95(c.num("lat") ?: c.num("latitude")!!, c.num("lon") ?: c.num("longitude")!!)
        return Geo.Point(e, n, c.num("alt") ?: c.num("height") ?: 0.0) to ((p.num("timestamp") ?: p.num("time"))?.toLong() ?: 0L)
    }

    private fun segments(body: JsonObject, name: String): List<List<Pair<Geo.Point, Long>>> =
        body.get(name)?.takeIf { it.isJsonArray }?.asJsonArray?.filter { it.isJsonArray }
            ?.map { s -> s.asJsonArray.map { point(it.asJsonObject) } }?.filter { it.isNotEmpty() } ?: emptyList()

    private fun coordinate(p: Geo.Point) = obj("x" to p.e, "y" to p.n, "alt" to p.h)

    private fun pointsJson(segments: List<List<Pair<Geo.Point, Long>>>) =
        segments.map { s -> s.map { (p, t) -> obj("coordinate" to coordinate(p), "timestamp" to t) } }

    /** Height profile of each segment: height and share (percent) of the track's length. */
    private fun profile(segments: List<List<Pair<Geo.Point, Long>>>): List<List<JsonObject>> {
        val total = max(1.0, segments.sumOf { s -> Geo.length(s.map { it.first }) })
        var along = 0.0
        return segments.map { s ->
            s.mapIndexed { i, (p, _) ->
                if (i > 0) along += Geo.length(listOf(s[i - 1].first, p))
                obj("coordinate" to coordinate(p), "height" to p.h, "percentage" to along / total * 100.0)
            }
        }
    }

    private fun saveTrack(a: Account, body: JsonObject): JsonObject {
        val recorded = segments(body, "points")
        if (recorded.isEmpty()) throw HttpError(Reply.error(400, "track without points"))
        val snapped = segments(body, "snappedPoints")
        val shown = snapped.ifEmpty { recorded }
        val points = shown.flatten().map { it.first }
        val heights = points.map { it.h }
        val seconds = { name: String -> (body.num(name) ?: 0.0).roundToInt().toLong() }
        val userdate = body.num("userdate")?.toLong() ?: recorded.first().first().second
        return synchronized(a) {
            val filterId = body.get("filterId")?.takeUnless { it.isJsonNull }?.asLong?.takeIf { it != 0L }
            val id = ids.incrementAndGet()
            val track = obj(
                "identifier" to id, "name" to body.str("name"), "filterId" to filterId,
                "filterName" to filterId?.let { a.filters[it] ?: notFound("filter $it") },
                "date" to date(userdate), "modifiedAt" to now(),
                "coordinates" to pointsJson(shown), "profile" to profile(shown),
                "totalUp" to (body.num("totalUp") ?: shown.sumOf { s -> Geo.ascent(s.map { it.first }) }),
                "totalDown" to (body.num("totalDown") ?: shown.sumOf { s -> Geo.descent(s.map { it.first }) }),
                "length" to shown.sumOf { s -> Geo.length(s.map { it.first }) },
                "speedAverage" to (body.num("speedAverage") ?: 0.0), "speedMax" to (body.num("speedMax") ?: 0.0),
                "trackedTime" to seconds("trackedTime"), "trackedTimePause" to seconds("trackedTimePause"),
                "trackedTimeTotal" to seconds("trackedTimeTotal"),
                "minHeight" to (heights.minOrNull() ?: 0.0), "maxHeight" to (heights.maxOrNull() ?: 0.0),
                "isPublic" to (body.get("isPublic")?.asBoolean ?: false), "recordedTimestamp" to userdate,
                "recordedPoints" to pointsJson(recorded), "recordedProfile" to profile(recorded),
                "opacity" to 1.0, "color" to "#0064B4", "pois" to JsonArray(),
            )
            a.tracks[id] = track
            track
        }
    }

    companion object {
        /** PBKDF2-HMAC-SHA256 of [password] with the hex [salt], as hex: how users.json stores passwords. */
        fun hash(password: String, salt: String, iterations: Int): String {
            val saltBytes = salt.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
            val key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                .generateSecret(PBEKeySpec(password.toCharArray(), saltBytes, iterations, 256)).encoded
            return key.joinToString("") { "%02x".format(it) }
        }

    }
}
