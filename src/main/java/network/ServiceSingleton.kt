/*
 * Exposes the inherited get of StorageStateFactory, whose factory builds a LoggingInterceptor from
 * the context. createCacheInterceptor is another name for get.
 */
package network

import android.content.Context
import app.bottomsheet.StorageStateFactory
import cache.CacheInterceptor as LoggingInterceptor

object ServiceSingleton:StorageStateFactory< LoggingInterceptor, Context>(ServiceFactory){
    private object ServiceFactory : (Context)->LoggingInterceptor {
        override fun invoke(context: Context): LoggingInterceptor {
            return LoggingInterceptor.create(context)
        }
    }

    fun createCacheInterceptor(context: Context): LoggingInterceptor = get(context)
}
