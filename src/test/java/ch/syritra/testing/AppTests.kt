package ch.syritra.testing

import android.content.Context
import android.os.Environment
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.startup.InitializationProvider
import app.bottomsheet.Dispatchers
import app.bottomsheet.StorageStateFactory
import app.di2.SchedulerModule
import app.loader.JsonLoader
import app.location.GpsLocationSource
import app.login.TokenStorage
import app.map.environment.EnvironmentCache
import app.metadata.MetadataPrefs
import app.tracker.TrackUploadManager
import app.tracker.TrackerDatabaseHolder
import app.tracking2.TrackingState
import app.tracking2.TrackingStatus
import ch.syritra.map.MapActivity
import ch.syritra.plus.model.LoginRequestModel
import ch.syritra.plus.model.LoginRequestResultModel
import ch.syritra.standin.StandInServer
import ch.syritra.standin.keystore.AndroidKeyStoreProvider
import com.squareup.moshi.Moshi
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import network.AppHeaders
import offline.api.OfflineResourcesApi
import offlinemaps.data.HttpCachedDataLoader
import offlinemaps.data.OfflineDataRepository
import okhttp3.OkHttpClient
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs
import request.LoginRequest
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/** What the app's tests share: the stand-ins, the launcher start, the main looper run on, the view and fragment trees. */
object AppTests {
    /**
     * logIn sends these two; BackendClientsTest expects the web tour planner page to name USER.
     */
    const val USER = "demo@example.com"
    const val PASSWORD = "wanderweg"

    /** The keystore and backend stand-ins, once for the whole run (a second start, as from another sandbox, keeps the running server). */
    @JvmStatic
    fun startBackend() {
        AndroidKeyStoreProvider.install()
        StandInServer.start(StandInServer.DEFAULT_PORT)
    }

    /** Virtual time goes on in quarter seconds, with a short real wait for the app's background threads. */
    fun idle(steps: Int = 8) = repeat(steps) { ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS); Thread.sleep(50) }

    /**
     * The check runs before each step, so a condition that already holds costs no looper run. Up
     * to 400 tries with a 25 ms real sleep each, about 10 s, then an AssertionError naming what.
     */
    fun waitFor(what: String, check: () -> Boolean) {
        repeat(400) { if (check()) return; ShadowLooper.idleMainLooper(); Thread.sleep(25) }
        throw AssertionError("no $what")
    }

    /** Waits on the app's delays and debounces: virtual time goes on while the stand-in answers. */
    fun waitLong(what: String, check: () -> Boolean) {
        // Three rounds of waitFor whose failures are swallowed, then a fourth that lets the
        // AssertionError through. That is up to 1600 checks, each after a quarter second of
        // virtual time: 400 s virtual and about 2 min real.
        repeat(3) { if (runCatching { waitFor(what) { idle(1); check() } }.isSuccess) return }
        waitFor(what) { idle(1); check() }
    }

    /** The volume is mounted and has room (Robolectric's StatFs reports none unless told). */
    fun mountStorage(volume: File) {
        ShadowEnvironment.setExternalStorageState(volume, Environment.MEDIA_MOUNTED)
        // Total, free and available block counts, with half the volume free.
        ShadowStatFs.registerStats(volume, 1_000_000, 500_000, 500_000)
    }

    /** MapActivity from the launcher intent, once the splash has gone. */
    fun launch(): ActivityController<MapActivity> {
        // Compose's main-thread dispatcher lives as long as the sandbox: it keeps the first test's Choreographer and marks
        // work as scheduled whose messages Robolectric dropped at that test's end, so in a later test no effect would run.
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        // The names must match AndroidUiDispatcher's private fields, or getDeclaredField throws
        // NoSuchFieldException. All four are set before the activity below is built, so its first
        // compositions schedule on this test's Choreographer.
        fun set(target: Any, field: String, value: Any) = target.javaClass.getDeclaredField(field).apply { isAccessible = true }.set(target, value)
        set(dispatcher, "choreographer", Choreographer.getInstance())
        set(dispatcher.frameClock, "choreographer", Choreographer.getInstance())
        set(dispatcher, "scheduledTrampolineDispatch", false)
        set(dispatcher, "scheduledFrameDispatch", false)
        val app = RuntimeEnvironment.getApplication()
        // setup() drives the activity from create through to visible.
        val controller = Robolectric.buildActivity(MapActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        // 20 quarter-second steps give 5 s of virtual time for the splash to go, with 1 s of real
        // sleep.
        idle(20)
        return controller
    }

    /**
     * [launch] as the process comes to the foreground, once the app has fetched the stand-in's base data. The startup
     * provider's part, which Robolectric leaves out, starts the process lifecycle once a run; where an earlier sandbox's
     * start left it behind (it counts that app's activities), it comes to the foreground with this one.
     */
    fun launchWithBaseData(): ActivityController<MapActivity> {
        // The registry type is needed for handleLifecycleEvent below.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        if (process.currentState == Lifecycle.State.INITIALIZED)
            Robolectric.setupContentProvider(InitializationProvider::class.java, "ch.syritra.androidx-startup")
        val controller = launch()
        // The lifecycle only moves forward. ON_START on a process already RESUMED would move it
        // back to STARTED.
        if (!process.currentState.isAtLeast(Lifecycle.State.STARTED)) process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        // A positive lastUpdate is taken as the sign that the base data has arrived.
        waitFor("the base data") { MetadataPrefs(controller.get()).lastUpdate > 0 }
        return controller
    }

    /**
     * Depth-first, each parent before its children. Hidden views are included, unlike in texts.
     */
    fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The texts that a view shows. */
    fun texts(view: View): List<String> = when {
        // A hidden group drops its whole subtree, so none of its children are visited.
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        // Null, empty and whitespace-only texts are left out.
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        else -> emptyList()
    }

    /**
     * Depth-first over the child managers, each fragment before its children. A test's last()
     * depends on this order.
     */
    fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    fun fragments(activity: FragmentActivity) = fragments(activity.supportFragmentManager)

    /**
     * Tracking's process-wide objects start anew on this test's application: an earlier test's database holder, upload manager,
     * location source (its location manager) and view-model factory (its application) would record into that test's files.
     */
    fun freshTracking(context: Context) {
        // The static singletons are cleared by reflection. A renamed field throws
        // NoSuchFieldException here, so an old instance can't pass through unnoticed.
        for (type in listOf(TrackerDatabaseHolder::class.java, TrackUploadManager::class.java)) {
            type.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        // The cached factory holds an earlier test's application.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        // The field is looked up on StorageStateFactory, where it is declared, and written on
        // GpsLocationSource. Its new value comes from the Context constructor, which is made
        // accessible here.
        StorageStateFactory::class.java.getDeclaredField("value").apply { isAccessible = true }.set(GpsLocationSource,
            GpsLocationSource::class.java.getDeclaredConstructor(Context::class.java).apply { isAccessible = true }.newInstance(context))
        // Set to NOT_RUNNING before any test starts tracking anew.
        TrackingStatus.setTrackingState(TrackingState.NOT_RUNNING)
    }

    /** OfflineDataRepository on IO, built as the app's modules build it, with the stand-in's offline resources API. */
    fun offlineRepository(context: Context): OfflineDataRepository {
        // IO fills the first and last slots of Dispatchers, so none of the repository's work runs
        // on the main looper, which these tests drive by hand.
        val io = kotlinx.coroutines.Dispatchers.IO
        val scope = CoroutineScope(SupervisorJob() + io)
        // A plain OkHttpClient without the app's interceptors. The !! fails at once if there is no
        // environment manager.
        val api = Retrofit.Builder().client(OkHttpClient())
            .baseUrl(EnvironmentCache.getEnvironmentManager(context)!!.proxyBaseUrl())
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().build()))
            .build().create(OfflineResourcesApi::class.java)
        return OfflineDataRepository(
            context, scope, SchedulerModule.provideScheduler(scope), api,
            Dispatchers(io, kotlinx.coroutines.Dispatchers.Default, io), HttpCachedDataLoader(context),
        )
    }

    /** The stand-in user's token, as LoginFragment's request gets it and keeps it. */
    fun logIn(context: Context): String {
        val request = LoginRequest(EnvironmentCache.getEnvironmentManager(context).loginUrl(), LoginRequestModel(USER, PASSWORD))
        with(AppHeaders) { request.addUserAgent() }
        // load() blocks on the calling thread. The token is saved before it is returned, so later
        // calls find it in TokenStorage.
        return JsonLoader(request, LoginRequestResultModel::class.java).load().token.also { TokenStorage.saveToken(context, it) }
    }
}
