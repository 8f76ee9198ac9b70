package app.bottomsheet

import android.content.Context
import ch.syritra.shared.map.MapBaseUrlConfig
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.IOException

/** The map's tile base URLs that the app ships as the asset map_config.json; null if it can't be read. */
fun loadMapBaseUrlConfig(context: Context): MapBaseUrlConfig? =
    try {
        // use closes the reader even when parsing throws; an empty asset makes Gson return null.
        context.assets.open("map_config.json").reader().use { Gson().fromJson(it, MapBaseUrlConfig::class.java) }
    } catch (e: IOException) {
        // A missing asset ends here, the same as a malformed one.
        null
    } catch (e: JsonParseException) {
        null
    }
