// Stand-in for the vendor's preferences setup that the application runs at start: it takes the
// names of the app's preference files and opens each of them once, so they exist from the start.
package q6

import android.content.Context

object PreferencesSetup {

    class Config {
        internal var names: () -> Set<String> = { emptySet() }

        fun names(names: () -> Set<String>) {
            this.names = names
        }
    }

    @JvmStatic
    fun setup(context: Context, debug: Boolean, configure: Config.() -> Unit) {
        val config = Config().apply(configure)
        for (name in config.names()) {
            context.getSharedPreferences(name, Context.MODE_PRIVATE)
        }
    }
}
