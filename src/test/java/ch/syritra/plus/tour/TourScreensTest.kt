/*
 * Drives the tour screens end to end under Robolectric, against a backend started once per class,
 * acting as the user would: tapping views, scrolling RecyclerViews and invoking Compose semantics
 * actions. The helpers form a path, openTours, then openDetail, then openControls, and each
 * returns the activity plus the view that the next step works on. Most tests then read the saved
 * tour back from the server through call. Screen changes are awaited by polling with waitFor
 * around idle, and view models scoped to the activity give the tour id and edit state.
 */
package ch.syritra.plus.tour

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.bottomsheet.ImageUtils
import app.cylavia.CylaViaListFragment
import app.login.ParentTabsFragment
import app.login.TokenStorage
import app.map.environment.EnvironmentCache
import app.map.environment.UserDatabaseHolder
import app.tour.poi.CylaViaPoiFragment
import app.tourdetail.TourDetailFragment
import ch.syritra.R
import ch.syritra.map.MapActivity
import ch.syritra.plus.TourProfileView
import ch.syritra.plus.tour.detail.CylaViaDetailViewModel
import ch.syritra.plus.tour.settings.CylaViaSettingsFragment
import ch.syritra.plus.tour.tags.TourFilterViewModel
import ch.syritra.shared.database.MyRouteTimeType
import ch.syritra.testing.AppTests
import ch.syritra.testing.AppTests.fragments
import ch.syritra.testing.AppTests.idle
import ch.syritra.testing.AppTests.views
import ch.syritra.testing.AppTests.waitFor
import ch.syritra.views.map.ChmobMapView
import com.google.android.material.slider.Slider
import com.google.gson.JsonParser
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import io.ralmetra.smartdrawing.smartdrawing.SmartDrawingTourWaypoint
import io.ralmetra.smartdrawing.smartdrawing.StandInSmartDrawingLayer
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tour.TourColor
import tour.tags.TourFilterDialogBottomSheetFragment
import views.BottomRegisterView
import views.ConfirmationDialog
import views.SelectionDialogFragment

/** J31-J35: the tour screens behind Plus -> Tours, from the launcher start of a logged-in user. */
@RunWith(RobolectricTestRunner::class)
class TourScreensTest {
    companion object {
        @BeforeClass @JvmStatic
        fun start() = AppTests.startBackend()
    }

    /**
     * The application context is used both for the databases and for resolving the proxy base URL
     * and string resources.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    /** The user's filters are counted by TourFilterViewModelTest: those made here go again, on the server and on the device. */
    @After
    fun dropFilters() {
        // Only filters the device knows of are removed, so a filter that exists only on the server
        // is not seen here.
        val userDatabase = UserDatabaseHolder.getInstance(context).userDatabase
        userDatabase.myFilters().forEach {
            // A failing server delete is swallowed so that the local row below is still removed
            // and the other filters are still visited.
            runCatching { call("DELETE", "v1/filter/${it.identifier}", TokenStorage.getStoredToken(context), null) }
            // The local delete runs whether or not the server call succeeded.
            userDatabase.deleteFilter(it.identifier)
        }
    }

    /** A tour the user has on the server, as the web planner would store it: three points, 2.5 km, 120 m up. */
    private fun serverTour(token: String, name: String, filterId: Long? = null) {
        // The server's empty template is fetched first, so every field the backend expects is
        // present and only the listed ones are overwritten.
        val tour = JsonParser.parseString(call("GET", "v1/tour/empty", token, null)).asJsonObject
        // Legs of 1500 and 1000 give the 2500 m length set below.
        val points = listOf(2600000 to 1200000, 2601500 to 1200000, 2601500 to 1201000)
        // Altitudes rise by 60 per point (500, 560, 620), so the climb from first to last is the
        // 120 m of totalUp.
        val line = points.mapIndexed { i, (x, y) -> """{"x":$x,"y":$y,"alt":${500 + 60 * i}}""" }
        tour.addProperty("name", name)
        tour.addProperty("date", "2026-06-01")
        // A null filterId is written as JSON null, which leaves the tour without a filter.
        tour.addProperty("filterId", filterId)
        tour.addProperty("length", 2500.0)
        tour.addProperty("totalUp", 120.0)
        tour.add("coordinates", JsonParser.parseString(line.joinToString(",", "[", "]")))
        tour.add("anchorPoints", JsonParser.parseString(line.joinToString(",", "[", "]")))
        // The profile reuses each point with its height and a percentage of 0, 50 or 100, spread
        // evenly along the line.
        tour.add("profile", JsonParser.parseString(line.mapIndexed { i, c ->
            """{"coordinate":$c,"height":${500 + 60 * i},"percentage":${i * 50}}""" }.joinToString(",", "[", "]")))
        call("POST", "v1/tour", token, tour.toString())
    }

    /**
     * Blocking HTTP helper that returns the response body as a string; the bearer token authorises
     * every request.
     */
    private fun call(method: String, path: String, token: String, body: String?): String {
        val url = URL(EnvironmentCache.getEnvironmentManager(context).proxyBaseUrl() + path)
        return (url.openConnection() as HttpURLConnection).run {
            requestMethod = method
            setRequestProperty("Authorization", "Bearer $token")
            if (body != null) {
                // doOutput must be set before the output stream is opened, or the body cannot be
                // written.
                doOutput = true
                setRequestProperty("Content-Type", "application/json")
                outputStream.use { it.write(body.toByteArray()) }
            }
            // For an error status, HttpURLConnection's inputStream throws an IOException, so
            // callers can use runCatching to see a failed request; aTourIsDeleted depends on this.
            inputStream.use { String(it.readBytes()) }.also { disconnect() }
        }
    }

    /** Main screen -> Plus button -> Tours tab. */
    private fun openTours(): Pair<MapActivity, RecyclerView> {
        // The activity is launched the way the launcher starts it, and the user is already logged
        // in.
        val activity = AppTests.launch().get()
        val register = activity.findViewById<ViewGroup>(R.id.bottom_register_container)
        // The second bottom register entry is the Plus button. Indexing throws if fewer than two
        // BottomRegisterViews are present.
        views(register).filterIsInstance<BottomRegisterView>()[1].performClick()
        idle(12)
        // single() fails the test unless exactly one ParentTabsFragment is attached.
        fragments(activity).filterIsInstance<ParentTabsFragment>().single().requireView()
            .findViewById<View>(R.id.plus_parent_option_tours_clickable).performClick()
        idle(12)
        // The list is looked up only after the tab switch has settled, because the fragment is
        // created by the click.
        val list = fragments(activity).filterIsInstance<CylaViaListFragment>().single()
        return activity to views(list.requireView()).filterIsInstance<RecyclerView>().first()
    }

    /** The list scrolled to its end, as the user does to find the newest tours. */
    private fun listTexts(list: RecyclerView): List<String> {
        // Pending work is let run before and after the scroll, so the rows at the end are bound
        // before their texts are read.
        idle(1)
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        idle(1)
        return texts(list)
    }

    /**
     * Only shown TextViews count, so rows scrolled out of view or hidden controls never match a
     * name.
     */
    private fun texts(view: View) = views(view).filter { it.isShown }.filterIsInstance<TextView>().map { it.text.toString() }

    @Test
    fun theToursTabListsTheUsersTours() {
        // The tour is put on the server before the screen opens, so it has to arrive through the
        // app's own fetch.
        serverTour(AppTests.logIn(context), "Seeweg")
        val (_, list) = openTours()
        // The list loads asynchronously, so the check is polled until the row appears.
        waitFor("the server's tour in the list") { "Seeweg" in listTexts(list) }
    }

    /** Plus -> Tours -> the row of the named tour: the tour detail sheet. */
    private fun openDetail(name: String): Pair<MapActivity, View> {
        val (activity, list) = openTours()
        // The name is polled in the list because the server's tours arrive after the tab opens.
        waitFor("the tour row") { name in listTexts(list) }
        (0 until list.childCount).map { list.getChildAt(it) }.first { name in texts(it) }.performClick()
        // A resumed TourDetailFragment marks the sheet as open. An attached but not resumed one
        // would still be animating in.
        waitFor("the tour detail") { idle(1); fragments(activity).any { it is TourDetailFragment && it.isResumed } }
        // The shared bottom sheet container is returned, and later lookups of detail views search
        // inside it.
        return activity to activity.findViewById(R.id.bottom_sheet_container)
    }

    /** The tour's detail, loaded and scrolled to its control row; with the tour's id. */
    private fun openControls(name: String): Triple<MapActivity, View, Long> {
        val (activity, sheet) = openDetail(name)
        // The provider returns the view model instance held by the activity, so this sees the same
        // state the sheet renders.
        val viewModel = ViewModelProvider(activity)[CylaViaDetailViewModel::class.java]
        // The view state is polled until it holds this tour, because the detail fetch runs after
        // the sheet opens.
        waitFor("the tour") { idle(1); viewModel.viewState.value.tourName == name }
        val items = sheet.findViewById<RecyclerView>(R.id.tour_detail_recycler_view)
        // The control row is the list's last item and is only bound once scrolled into view.
        items.scrollToPosition(items.adapter!!.itemCount - 1)
        idle(2)
        // The tour id comes from the loaded view state, so tests can query the server for the same
        // tour.
        return Triple(activity, sheet, viewModel.viewState.value.tourId)
    }

    @Test
    fun aTourRowOpensTheTourDetail() {
        serverTour(AppTests.logIn(context), "Aareweg")
        val (_, sheet) = openDetail("Aareweg")
        // The expected texts are the formatted forms of the 2500 m and 120 m set by serverTour.
        waitFor("name and key figures") { idle(1); texts(sheet).let { "Aareweg" in it && "2.5km" in it && "120m" in it } }
        // A positive height shows the profile view was laid out, not merely added.
        assertTrue(views(sheet).filterIsInstance<TourProfileView>().single().let { it.isShown && it.height > 0 })
        // the date row follows the profile
        sheet.findViewById<RecyclerView>(R.id.tour_detail_recycler_view).scrollToPosition(1)
        // The date written by serverTour is expected in the sheet's own display format.
        waitFor("the date") { idle(1); "01.06.2026" in texts(sheet) }
    }

    /** The close button of the tour detail sheet: back to the tours list. */
    private fun closeDetail(activity: MapActivity): RecyclerView {
        // The last close icon that is shown is pressed, so a hidden one from another sheet under
        // the container is skipped.
        views(activity.findViewById(R.id.bottom_sheet_container)).last { it.id == R.id.bottom_sheet_close_icon && it.isShown }.performClick()
        // Both conditions are needed: the detail fragment must be gone and the list must be
        // resumed again.
        waitFor("the tours list") { idle(1); fragments(activity).none { it is TourDetailFragment } && fragments(activity).any { it is CylaViaListFragment && it.isResumed } }
        // The RecyclerView is found again through the resumed list fragment instead of being
        // reused from openTours.
        return views(fragments(activity).first { it is CylaViaListFragment && it.isResumed }.requireView()).filterIsInstance<RecyclerView>().first()
    }

    /** The map's smart-drawing layer (the stand-in for the native one, which adds a waypoint where the user taps). */
    private fun drawingLayer(activity: MapActivity): StandInSmartDrawingLayer {
        // The map view is found anywhere under the window's decor view.
        val map = views(activity.window.decorView).filterIsInstance<ChmobMapView>().first()
        // The layer is read from the map's private smartDrawingLayer field through reflection. The
        // !! fails the test if that field is null.
        val holder = ChmobMapView::class.java.getDeclaredField("smartDrawingLayer").apply { isAccessible = true }.get(map)!!
        // The field holds a wrapper whose get() is called reflectively to reach the layer itself.
        return holder.javaClass.getMethod("get").invoke(holder) as StandInSmartDrawingLayer
    }

    @Test
    fun aDrawnTourIsSavedUploadedAndListed() {
        // The token is kept for reading the saved tour straight from the server later on.
        val token = AppTests.logIn(context)
        val (activity, list) = openTours()
        // The draw button is a row in the list and is polled until it is bound and shown.
        waitFor("the draw button") { idle(1); list.findViewById<View>(R.id.plus_draw_tour)?.isShown == true }
        list.findViewById<View>(R.id.plus_draw_tour).performClick()
        waitFor("the new tour") { idle(1); fragments(activity).any { it is TourDetailFragment && it.isResumed } }
        val viewModel = ViewModelProvider(activity)[CylaViaDetailViewModel::class.java]
        // Editing can begin only once the new tour exists with a non-zero id.
        waitFor("edit mode") { idle(1); viewModel.isEditMode.value && viewModel.viewState.value.tourId != 0L }

        val layer = drawingLayer(activity)
        // Four waypoints, each 1000 m from the one before, are appended directly on the layer as
        // though the user had tapped the map.
        listOf(2600000.0 to 1200000.0, 2601000.0 to 1200000.0, 2601000.0 to 1201000.0, 2602000.0 to 1201000.0).forEachIndexed { i, (x, y) ->
            layer.appendWaypoint(SmartDrawingTourWaypoint(i + 1L, Coord(2056, x, y, 0.0), null))
            // Each append is let settle before the next, so the tour is updated once per waypoint.
            idle(2)
        }
        val sheet = activity.findViewById<View>(R.id.bottom_sheet_container)
        // Undo drops the fourth waypoint, leaving three anchors and two legs of 1000 m.
        sheet.findViewById<View>(R.id.tour_smartdrawing_undo).performClick()
        idle(4)
        val id = viewModel.viewState.value.tourId
        // Pressing the edit button again leaves edit mode, which saves the tour.
        sheet.findViewById<View>(R.id.tour_detail_edit_button).performClick()
        waitFor("the saved tour") { idle(1); !viewModel.isEditMode.value }
        val saved = JsonParser.parseString(call("GET", "v1/tour/$id", token, null)).asJsonObject
        // Three anchors and a length of 2000 ± 1 confirm that the undo reached the server.
        assertEquals(3, saved.getAsJsonArray("anchorPoints").size())
        assertEquals(2000.0, saved.get("length").asDouble, 1.0)
        // The new tour's name is read from the server because the app assigns it.
        val name = saved.get("name").asString
        val tours = closeDetail(activity)
        waitFor("the new tour in the list") { name in listTexts(tours) }
    }

    /**
     * One edit session covers every setting, and a single save at the end must carry all of them.
     */
    @Test
    fun tourSettingsChangeNameColourOpacityTypeAndSpeed() {
        val token = AppTests.logIn(context)
        serverTour(token, "Bergweg")
        val (activity, sheet) = openDetail("Bergweg")
        // The name field and the settings button are reachable only in edit mode.
        sheet.findViewById<View>(R.id.tour_detail_edit_button).performClick()
        idle(4)
        sheet.findViewById<EditText>(R.id.tour_name_input_field).setText("Bergweg Ost")
        sheet.findViewById<View>(R.id.tour_settings).performClick()
        waitFor("the tour settings") { idle(1); fragments(activity).any { it is CylaViaSettingsFragment && it.isResumed } }
        val settings = fragments(activity).filterIsInstance<CylaViaSettingsFragment>().single().requireView()
        val root = activity.window.decorView
        // The whole window is drawn into an off-screen bitmap once before the slider is touched;
        // the tap is placed at half the slider's width and height.
        root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
        // the user taps the middle of the opacity slider
        val opacity = settings.findViewById<Slider>(R.id.tour_opacity_slider)
        // A down followed by an up at the centre is a tap, and the test expects it to set opacity
        // to 0.5.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            opacity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, opacity.width / 2f, opacity.height / 2f, 0))
        settings.findViewById<View>(R.id.tour_settings_color_blue).performClick()
        settings.findViewById<View>(R.id.tour_type_biking).performClick()
        idle(2)
        // The speed slider is set straight to its upper end, which the test expects the server to
        // store as a bikeSpeed of 40.
        views(settings.findViewById(R.id.tour_speed_slider)).filterIsInstance<Slider>().single().let { it.value = it.valueTo }
        idle(2)
        // The close button is found through the activity because it sits in the settings header,
        // not in the settings view.
        activity.findViewById<View>(R.id.tour_settings_header_close_button).performClick()
        idle(4)
        val viewModel = ViewModelProvider(activity)[CylaViaDetailViewModel::class.java]
        val id = viewModel.viewState.value.tourId
        // The edit button is pressed a second time to leave edit mode and save the tour.
        sheet.findViewById<View>(R.id.tour_detail_edit_button).performClick()
        waitFor("the saved tour") { idle(1); !viewModel.isEditMode.value }

        val saved = JsonParser.parseString(call("GET", "v1/tour/$id", token, null)).asJsonObject
        assertEquals("Bergweg Ost", saved.get("name").asString)
        // The chosen colour is compared by the hex string stored for it.
        assertEquals(TourColor.BLUE.colorHex, saved.get("color").asString)
        // The tour type is stored as the ordinal of MyRouteTimeType.
        assertEquals(MyRouteTimeType.BIKING.ordinal, saved.get("timeType").asInt)
        assertEquals(40, saved.get("bikeSpeed").asInt)
        assertEquals(0.5, saved.get("opacity").asDouble, 0.01)
    }

    /** The Compose nodes in a view, merged as the user sees and taps them. */
    private fun composeNodes(view: View): List<SemanticsNode> {
        // Depth-first walk that returns each node before its children.
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        // Each Compose root among the views contributes its whole semantics tree.
        return views(view).filterIsInstance<ViewRootForTest>().flatMap { all(it.semanticsOwner.rootSemanticsNode) }
    }

    /**
     * Taps the first node whose text equals the given string exactly and that has a click action.
     * first throws if there is none, and !! throws if the action is null.
     */
    private fun tap(view: View, text: String) = composeNodes(view)
        .first { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true && SemanticsActions.OnClick in node.config }
        .config[SemanticsActions.OnClick].action!!.invoke()

    @Test
    fun aNewFilterIsMadeAndGivenToATour() {
        val token = AppTests.logIn(context)
        serverTour(token, "Waldweg")
        val (activity, sheet) = openDetail("Waldweg")
        sheet.findViewById<View>(R.id.tour_detail_edit_button).performClick()
        idle(4)
        // The filter row is the third item, and it is scrolled to so that it is bound.
        sheet.findViewById<RecyclerView>(R.id.tour_detail_recycler_view).scrollToPosition(2)
        waitFor("the filter row") { idle(1); sheet.findViewById<View>(R.id.tour_filter_add_or_edit)?.isShown == true }
        sheet.findViewById<View>(R.id.tour_filter_add_or_edit).performClick()
        waitFor("the filter dialog") { idle(1); fragments(activity).any { it is TourFilterDialogBottomSheetFragment && it.isResumed } }
        val dialog = fragments(activity).filterIsInstance<TourFilterDialogBottomSheetFragment>().single().requireView()
        // The dialog's Compose content loads after the fragment resumes, so the text field is
        // polled for.
        waitFor("the filter name field") { idle(1); composeNodes(dialog).any { SemanticsActions.SetText in it.config } }
        // The first node that accepts text is taken as the filter name field and is given the text
        // directly through SetText.
        composeNodes(dialog).first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Sommer"))
        idle(4)
        // Tapping the new name picks that filter; the selection is then confirmed through the
        // dialog's view model.
        tap(dialog, "Sommer")
        // This view model belongs to the dialog fragment and not to the activity.
        val filters = ViewModelProvider(fragments(activity).filterIsInstance<TourFilterDialogBottomSheetFragment>().single())[TourFilterViewModel::class.java]
        waitFor("the new filter, chosen") { idle(1); filters.viewState().value.filters.any { it.name == "Sommer" && it.isSelected } }
        tap(dialog, context.getString(R.string.ok))
        idle(4)
        val viewModel = ViewModelProvider(activity)[CylaViaDetailViewModel::class.java]
        // The tour detail's state must take on the filter before the tour is saved.
        waitFor("the tour's filter") { idle(1); viewModel.viewState.value.tourFilter?.name == "Sommer" }
        sheet.findViewById<View>(R.id.tour_detail_edit_button).performClick()
        waitFor("the saved tour") { idle(1); !viewModel.isEditMode.value }

        val saved = JsonParser.parseString(call("GET", "v1/tour/${viewModel.viewState.value.tourId}", token, null)).asJsonObject
        // The server answers with the filter's name, not only its id.
        assertEquals("Sommer", saved.get("filterName").asString)
    }

    @Test
    fun theListShowsTheToursOfTheChosenFilter() {
        val token = AppTests.logIn(context)
        // The filter is created on the server directly, and its id links one of the two tours
        // below to it.
        val autumn = JsonParser.parseString(call("POST", "v1/filter", token, """{"name":"Herbst"}""")).asJsonObject.get("id").asLong
        serverTour(token, "Feldweg")
        serverTour(token, "Rebweg", autumn)
        val (activity, list) = openTours()
        waitFor("the tours") { listTexts(list).containsAll(listOf("Feldweg", "Rebweg")) }
        // The filter button sits at the top of the list, so the list is scrolled back up after
        // listTexts moved it to the end.
        list.scrollToPosition(0)
        idle(2)
        list.findViewById<View>(R.id.tour_filter_button).performClick()
        waitFor("the filter choice") { idle(1); fragments(activity).any { it is SelectionDialogFragment && it.isResumed } }
        val choice = fragments(activity).filterIsInstance<SelectionDialogFragment>().single().requireView()
        (views(choice).filterIsInstance<TextView>().first { it.text == "Herbst" }.parent as View).performClick()
        // Both conditions must hold together: the filtered tour stays and the unfiltered one is
        // gone.
        waitFor("the filtered list") { listTexts(list).let { "Rebweg" in it && "Feldweg" !in it } }
    }

    @Test
    fun aTourIsDeleted() {
        val token = AppTests.logIn(context)
        serverTour(token, "Moosweg")
        // The id is taken before deleting, because the detail state is gone once the sheet closes.
        val (activity, sheet, id) = openControls("Moosweg")
        sheet.findViewById<View>(R.id.tour_control_delete).performClick()
        waitFor("the question") { idle(1); fragments(activity).any { it is ConfirmationDialog && it.isResumed } }
        // The confirm button is picked by its label among the dialog's TextViews.
        views(fragments(activity).filterIsInstance<ConfirmationDialog>().single().requireView()).filterIsInstance<TextView>()
            .first { it.text == context.getString(R.string.my_tour_delete_dialog_button) }.performClick()
        waitFor("the closed sheet") { idle(1); fragments(activity).none { it is TourDetailFragment } }
        // The GET must fail, which call signals by throwing on an error status.
        assertTrue(runCatching { call("GET", "v1/tour/$id", token, null) }.isFailure)
    }

    /**
     * Reads the tour's pois array back from the server.
     */
    private fun serverPois(token: String, id: Long) = JsonParser.parseString(call("GET", "v1/tour/$id", token, null)).asJsonObject.getAsJsonArray("pois")

    @Test
    fun aTourPoiWithAPhotoIsAddedAndRemoved() {
        val token = AppTests.logIn(context)
        serverTour(token, "Uferweg")
        val (activity, sheet, id) = openControls("Uferweg")
        sheet.findViewById<View>(R.id.tour_control_pois).performClick()
        waitFor("the POI sheet") { idle(1); fragments(activity).any { it is CylaViaPoiFragment && it.isResumed } }
        // A long press on the map while the POI sheet is open places the new POI at that
        // coordinate.
        activity.onLongPress(Coord(2056, 2600500.0, 1200000.0, 0.0))
        idle(4)
        sheet.findViewById<EditText>(R.id.tour_poi_name_input_field).setText("Brunnen")
        val poi = fragments(activity).filterIsInstance<CylaViaPoiFragment>().single().requireView()
        // The add photo control is found by its label text among the Compose nodes.
        val addPhoto = context.getString(R.string.addphoto_addphoto_text)
        waitFor("the photo field") { idle(1); composeNodes(poi).any { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == addPhoto } == true } }
        tap(poi, addPhoto)
        idle(2)
        // the camera leaves its picture in the file the chooser names
        ImageUtils.getCacheFile(context, "temp_poi_image").outputStream().use {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // The result is delivered for the exact intent the activity started, with RESULT_OK and an
        // empty data intent.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        idle(4)
        sheet.findViewById<View>(R.id.tour_poi_save_button).performClick()
        // The save runs asynchronously, so the server is polled until one POI exists.
        waitFor("the saved POI") { idle(1); serverPois(token, id).size() == 1 }
        val saved = serverPois(token, id)[0].asJsonObject
        assertEquals("Brunnen", saved.get("title").asString)
        // A URL ending in /photo shows that the picture was uploaded with the POI.
        assertTrue(saved.get("photoUrl").asString.endsWith("/photo"))

        // The POI sheet has to close, and the POI's row has to show in the detail list, before it
        // can be edited.
        waitFor("the POI row") { idle(1); fragments(activity).none { it is CylaViaPoiFragment } && "Brunnen" in texts(sheet) }
        val items = sheet.findViewById<RecyclerView>(R.id.tour_detail_recycler_view)
        views(items).filterIsInstance<TextView>().first { it.text == "Brunnen" }.let { row ->
            generateSequence(row as View) { it.parent as? View }.first { it.parent === items }.findViewById<View>(R.id.tour_poi_edit).performClick()
        }
        waitFor("the POI sheet again") { idle(1); fragments(activity).any { it is CylaViaPoiFragment && it.isResumed } }
        sheet.findViewById<View>(R.id.tour_poi_delete_button).performClick()
        // The delete is done when the server lists no POIs for the tour.
        waitFor("the removed POI") { idle(1); serverPois(token, id).size() == 0 }
    }
}
