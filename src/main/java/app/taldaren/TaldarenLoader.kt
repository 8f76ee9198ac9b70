package app.taldaren

import android.content.Context
import app.loader.JsonLoader
import app.loader.SyncLoader
import app.map.environment.EnvironmentCache
import app.request.TaldarenRequest
import ch.syritra.shared.database.Taldaren
import ch.syritra.taldaren.model.TaldarenRequestResultModel
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import network.AppHeaders

object TaldarenLoader {

    fun fetchUmleitungen(context: Context): Single<ArrayList<Taldaren>> {
        return Single.create { emitter: SingleEmitter<ArrayList<Taldaren>> ->
            loadUmleitungen(context, emitter)
        }
    }

    private fun loadUmleitungen(context: Context, emitter: SingleEmitter<ArrayList<Taldaren>>) {
        val env = EnvironmentCache.getEnvironmentManager(context)
        val umleitungenUrl = env?.umleitungenUrl()
        // The URL may be null when no environment manager is available; the request is still built
        // with it.
        val request = TaldarenRequest(umleitungenUrl)
        AppHeaders.addUserAgent(request)
        AppHeaders.addAcceptLanguage(request)
        val loader: JsonLoader<TaldarenRequestResultModel> =
            JsonLoader<TaldarenRequestResultModel>(request, TaldarenRequestResultModel::class.java)
        // Exactly one of the result or error listeners feeds the emitter, so each subscription
        // ends in a single outcome.
        SyncLoader<TaldarenRequestResultModel>()
            .setResultListener { requestResultModel: TaldarenRequestResultModel?, l: JsonLoader<TaldarenRequestResultModel>? ->
                emitResult(emitter, requestResultModel, l)
            }
            .setErrorListener { e: java.lang.Exception -> emitError(emitter, e) }
            .start(loader)
    }

    private fun emitResult(
        emitter: SingleEmitter<ArrayList<Taldaren>>,
        requestResultModel: TaldarenRequestResultModel?,
        @Suppress("UNUSED_PARAMETER") l: JsonLoader<TaldarenRequestResultModel>?,
    ) {
        // A null parsed model is treated as a failure rather than passed on as an empty list.
        if (requestResultModel != null) {
            emitter.onSuccess(requestResultModel)
        } else {
            emitter.onError(java.lang.Exception("Couldn't load valid Umleitungen"))
        }
    }

    private fun emitError(emitter: SingleEmitter<ArrayList<Taldaren>>, e: java.lang.Exception) {
        // The stack trace is printed before forwarding so the cause stays visible even if the
        // subscriber drops the error.
        e.printStackTrace()
        emitter.onError(e)
    }
}
