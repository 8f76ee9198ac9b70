// Part of the backend stand-in (see StandInServer): public-transport departures, computed from the
// timetable file (lines with their stops, minutes after the trip's start, first and last trip,
// interval, days) for the station and time asked, ten a page, with the URLs of the next and the
// previous page.
package ch.syritra.standin

import com.google.gson.JsonObject
import java.net.URLEncoder
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

internal class Departures(private val data: Data) {

    private val pageSize = 10

    private class Departure(val time: Long, val line: JsonObject, val tripStart: Long, val stopIndex: Int)

    fun routes() = listOf(get("v1/departures") { c -> departures(c) })

    private fun departures(c: Call): Reply {
        val timetable = data.read("timetable.json").asJsonObject
        val zone = ZoneId.of(timetable.str("timeZone"))
        val stations = timetable.list("stations")
        val from = c.query["from"] ?: ""
        val station = stations.firstOrNull { it.str("id") == from || it.str("name").equals(from, ignoreCase = true) }
            ?: return Reply.json(obj("statusCode" to "404", "msg" to "Unknown station $from"), 404)
        val stationId = station.str("id")!!
        val before = c.query["before"]?.toLong()
        val time = c.query["time"]?.toLong() ?: before ?: System.currentTimeMillis()
        val skip = c.query["skip"]?.toInt() ?: 0
        val period = timetable.objOrNull("period")!!
        val periodStart = LocalDate.parse(period.str("start"))
        val periodEnd = LocalDate.parse(period.str("end"))
        val day = Instant.ofEpochMilli(time).atZone(zone).toLocalDate()

        // Every trip that stops (and does not end) here, on the day asked and the days around it.
        val all = (-1L..1L).map { day.plusDays(it) }.filter { !it.isBefore(periodStart) && !it.isAfter(periodEnd) }
            .flatMap { date -> timetable.list("lines").flatMap { line -> trips(line, date, zone, stationId) } }
            .sortedWith(compareBy({ it.time }, { it.line.str("name") }))
        val page = if (before != null) {
            all.filter { it.time < before }.takeLast(pageSize)
        } else {
            all.filter { it.time >= time }.drop(skip).take(pageSize)
        }
        fun request(vararg params: Pair<String, Any>) = "departures?from=${URLEncoder.encode(stationId, "UTF-8")}&" +
            params.joinToString("&") { "${it.first}=${it.second}" } + "&includePolylines=${c.query["includePolylines"] ?: false}"
        val next = page.lastOrNull()?.let { last ->
            val sameTime = page.count { it.time == last.time } + if (before == null && last.time == time) skip else 0
            request("time" to last.time, "skip" to sameTime)
        }
        val prev = page.firstOrNull()?.let { request("before" to it.time) }
        return Reply.json(obj(
            "station" to location(station),
            "departures" to page.map { section(it, stations, zone) },
            "timetableAvailable" to true,
            "structuredOperatingDays" to listOf(obj(
                "timetablePeriod" to period.str("name"),
                "operatingDays" to listOf(obj(
                    "rangeStartDate" to period.str("start"), "rangeEndDate" to period.str("end"),
                    "rangeDescription" to period.str("description"),
                )),
            )),
            "operatingDays" to period.str("description"),
            "nextRequest" to next,
            "prevRequest" to prev,
        ))
    }

    private fun trips(line: JsonObject, date: LocalDate, zone: ZoneId, stationId: String): List<Departure> {
        val days = line.getAsJsonArray("days")?.map { DayOfWeek.valueOf(it.asString) } ?: DayOfWeek.values().toList()
        if (date.dayOfWeek !in days) return emptyList()
        val stops = line.list("stops")
        val index = stops.indexOfFirst { it.str("station") == stationId }
        if (index < 0 || index == stops.lastIndex) return emptyList()
        val first = LocalTime.parse(line.str("first")).toSecondOfDay() / 60
        val last = LocalTime.parse(line.str("last")).toSecondOfDay() / 60
        val every = line.get("every").asInt
        val midnight = date.atStartOfDay(zone).toInstant().toEpochMilli()
        return (first..last step every).map { start ->
            val tripStart = midnight + start * 60_000L
            Departure(tripStart + stops[index].get("minute").asLong * 60_000L, line, tripStart, index)
        }
    }

    private fun location(station: JsonObject): JsonObject {
        val (lat, lon) = Geo.toWgs84(station.num("east")!!, station.num("north")!!)
        val name = station.str("name")!!
        return obj(
            "name" to name, "splitMainPart" to name.substringBefore(','), "splitSecondaryPart" to name.substringAfter(", ", "").ifEmpty { null },
            "latitude" to lat, "longitude" to lon, "type" to "STATION", "stationId" to station.str("id"),
        )
    }

    private fun section(d: Departure, stations: List<JsonObject>, zone: ZoneId): JsonObject {
        val line = d.line
        val stops = line.list("stops")
        fun checkpoint(i: Int) = obj(
            "location" to location(stations.first { it.str("id") == stops[i].str("station") }),
            "time" to d.tripStart + stops[i].get("minute").asLong * 60_000L,
            "delay" to 0, "canceled" to false, "platform" to stops[i].str("platform"),
        )
        val destination = stations.first { it.str("id") == stops.last().str("station") }.str("name")
        val tripDate = Instant.ofEpochMilli(d.tripStart).atZone(zone).toLocalDate()
        return obj(
            "from" to checkpoint(d.stopIndex),
            "to" to checkpoint(stops.lastIndex),
            "route" to obj(
                "name" to line.str("name"), "infoName" to line.str("infoName"), "company" to line.str("company"),
                "companyName" to line.str("companyName"), "destination" to destination,
                "transportTypeIcon" to line.get("transportTypeIcon").asInt, "extendedRouteType" to line.get("extendedRouteType").asInt,
                "tripId" to "${line.str("name")}-$tripDate-${d.tripStart}", "vehicleId" to line.str("name"),
                "color" to line.str("color"), "textColor" to line.str("textColor"),
                "sections" to (d.stopIndex until stops.lastIndex).map { i ->
                    obj("from" to checkpoint(i), "to" to checkpoint(i + 1), "type" to line.str("infoName"), "line" to line.str("name"))
                },
            ),
            "type" to "PUBLIC_TRANSPORT",
            "hints" to emptyList<Any>(),
        )
    }
}
