package app.bottomsheet

import android.content.Context
import ch.syritra.shared.map.EnvironmentConfig
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.IOException

/** The environment config that the app ships as the asset environment.json; null if it can't be read. */
fun loadEnvironmentConfig(context: Context): EnvironmentConfig? =
    try {
        // use closes the reader even when parsing throws; an empty asset makes Gson return null.
        context.assets.open("environment.json").reader().use { Gson().fromJson(it, EnvironmentConfig::class.java) }
    } catch (e: IOException) {
        // A missing asset ends here, the same as a malformed one.
        null
    } catch (e: JsonParseException) {
        null
    }
