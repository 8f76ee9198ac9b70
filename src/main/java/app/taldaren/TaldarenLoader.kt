package app.taldaren

import android.content.Context
import app.loader.JsonLoader
import app.loader.SyncLoader
import app.map.environment.EnvironmentCache
import app.request.TaldarenRequest
import bf.b_2
import bf.c_2
import ch.syritra.shared.database.Taldaren
import ch.syritra.taldaren.model.TaldarenRequestResultModel
import network.AppHeaders

object TaldarenLoader {

    fun fetchUmleitungen(context: Context): b_2<ArrayList<Taldaren>> {
        return b_2.b { emitter: c_2<ArrayList<Taldaren>> ->
            loadUmleitungen(context, emitter)
        }
    }

    private fun loadUmleitungen(context: Context, emitter: c_2<ArrayList<Taldaren>>) {
        val env = EnvironmentCache.getEnvironmentManager(context)
        val umleitungenUrl = env?.umleitungenUrl()
        // The URL may be null when no environment manager is available; the request is still built
        // with it.
        val request = TaldarenRequest(umleitungenUrl)
        with(AppHeaders) { request.addUserAgent() }
        with(AppHeaders) { request.addAcceptLanguage() }
        val loader: JsonLoader<TaldarenRequestResultModel> =
            JsonLoader<TaldarenRequestResultModel>(request, TaldarenRequestResultModel::class.java)
        // Exactly one of the result or error listeners feeds the emitter, so each subscription
        // ends in a single outcome.
        SyncLoader<TaldarenRequestResultModel, JsonLoader<TaldarenRequestResultModel>>()
            .setResultListener { requestResultModel: TaldarenRequestResultModel?, l: JsonLoader<TaldarenRequestResultModel>? ->
                emitResult(emitter, requestResultModel, l)
            }
            .setErrorListener { e: java.lang.Exception -> emitError(emitter, e) }
            .start(loader)
    }

    private fun emitResult(
        emitter: c_2<ArrayList<Taldaren>>,
        requestResultModel: TaldarenRequestResultModel?,
        @Suppress("UNUSED_PARAMETER") l: JsonLoader<TaldarenRequestResultModel>?,
    ) {
        // A null parsed model is treated as a failure rather than passed on as an empty list.
        if (requestResultModel != null) {
            emitter.a(requestResultModel)
        } else {
            emitter.b(java.lang.Exception("Couldn't load valid Umleitungen"))
        }
    }

    private fun emitError(emitter: c_2<ArrayList<Taldaren>>, e: java.lang.Exception) {
        // The stack trace is printed before forwarding so the cause stays visible even if the
        // subscriber drops the error.
        e.printStackTrace()
        emitter.b(e)
    }
}
