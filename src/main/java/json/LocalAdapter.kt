package json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/**
 * The app's own entry in its Moshi instance. No model of the app needs an adapter beyond the
 * generated ones, so it adapts no type and Moshi goes on to its built-in adapters.
 */
class LocalAdapter : JsonAdapter.Factory {
    /**
     * Returning null tells Moshi this factory declines the type, so the next factory is asked.
     */
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? = null
}
