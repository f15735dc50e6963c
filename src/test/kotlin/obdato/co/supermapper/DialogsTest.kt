/*
 * Opens the app's dialogs and the map screen's detail panel under Robolectric, clicks through them
 * as a user would, and checks what they show and what the repositories store afterwards. Dialogs
 * are found by their tag in the activity's fragment manager. Work that finishes later is awaited
 * with waitFor or idle, not assumed.
 */
package obdato.co.supermapper

import android.location.Location
import android.location.LocationManager
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import obdato.co.emojischooser.Emojis
import obdato.co.supermapper.dataentities.LocationData
import obdato.co.supermapper.repos.RoutesRepoImpl
import obdato.co.supermapper.supporting.TransportType
import obdato.co.supermapper.ui.detail.DetailDescription
import obdato.co.supermapper.ui.detail.DetailView
import obdato.co.supermapper.ui.dialogs.DialogConfirm
import obdato.co.supermapper.ui.dialogs.DialogRecord
import obdato.co.supermapper.ui.dialogs.DialogSaveLocation
import obdato.co.supermapper.ui.dialogs.DialogTransportTypes
import obdato.co.supermapper.ui.routesscene.RoutesActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/** The dialogs and the map screen's DetailView, opened as the app opens them. */
@RunWith(RobolectricTestRunner::class)
class DialogsTest {

    @After
    fun tearDown() = closeDatabase()

    @Test
    fun saveLocationWarnsOfALastKnownFixAndStoresTheNamedTaggedPlace() {
        // The fix is simulated before the map starts, so the screen sees it only as the last known
        // location, which the save dialog warns about.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager()).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 52.19; longitude = 20.88; accuracy = 20f; time = System.currentTimeMillis()
        })
        val screen = launchMap().first
        val map = screen.get()
        fun saveDialog(): View {
            map.findViewById<View>(R.id.saveLocationBtn).performClick()
            idle()
            return (map.fragmentManager.findFragmentByTag(DialogSaveLocation.tag) as DialogSaveLocation).view
        }
        var dialog = saveDialog()
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.dialogAddLocationNoFixWarning).visibility)
        val hint = dialog.findViewById<EditText>(R.id.dialogAddLocationName).hint.toString()
        // With the name left empty, the hint is what gets stored; it begins with today's date in
        // yyyy-MM-dd.
        assertTrue(hint.startsWith(SimpleDateFormat("yyyy-MM-dd").format(Date())))
        // The first emotion is stored after two leading underscores, as __1F44D.
        pickEmoji(dialog.findViewById(R.id.dialogAddLocationEmojis), R.id.emotionsTab, 0)
        dialog.findViewById<Button>(R.id.dialogAddLocationAdd).performClick()
        waitFor { savedPlaces().isNotEmpty() }
        val saved = savedPlaces().single()
        assertEquals(hint, saved.name)
        assertEquals("__1F44D", saved.emojiCode)
        // The place takes the latitude of the last known fix.
        assertEquals(52.19, saved.latitude, 1e-9)

        // A live fix now exists, so the warning is hidden.
        gpsFix(52.2, 20.9)
        dialog = saveDialog()
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.dialogAddLocationNoFixWarning).visibility)

        // Turned while open, the dialog has lost its place: it closes
        screen.recreate(); idle()
        // The dialog is not restored after recreate.
        assertEquals(null, screen.get().fragmentManager.findFragmentByTag(DialogSaveLocation.tag))
    }

    @Test
    fun recordDialogStartsANamedRouteAndStopsWithAConfirmWhenNothingWasRecorded() {
        val map = launchMap().first.get()
        val routes = app().routesRepo as RoutesRepoImpl
        fun recordDialog(): View {
            map.findViewById<View>(R.id.recordBtn).performClick()
            idle()
            return (map.fragmentManager.findFragmentByTag(DialogRecord.tag) as DialogRecord).view
        }
        var dialog = recordDialog()
        assertEquals("Start Recording", dialog.findViewById<Button>(R.id.recordStart).text)
        val name = dialog.findViewById<EditText>(R.id.recordTrackName)
        name.setText("Evening ride")
        // Enter confirms the typed name. The grid fills asynchronously, hence the wait before the
        // click.
        name.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        val grid = dialog.findViewById<GridView>(R.id.recordGridView)
        waitFor { grid.childCount == TransportType.travelIcons.size }
        // Position 2 among the travel icons is the bike, as the stored type below shows.
        grid.performItemClick(grid.getChildAt(2), 2, 0)
        dialog.findViewById<View>(R.id.recordStart).performClick()
        idle()
        // The route row is written on the repository's worker thread; draining it lets getRoute
        // see the row.
        routes.workerThread.drain()
        val route = routes.getRoute(routes.currentRoute!!.id).await()
        assertEquals("Evening ride", route.routeName)
        assertEquals(TransportType.BIKE.displayString, route.transportType)

        dialog = recordDialog()
        assertEquals("Stop Recording", dialog.findViewById<Button>(R.id.recordStart).text)
        // While recording, the button reads Stop and the name field hints the current route's
        // name.
        assertEquals("Evening ride", dialog.findViewById<EditText>(R.id.recordTrackName).hint)
        dialog.findViewById<View>(R.id.recordStart).performClick()
        idle()
        val confirm = map.fragmentManager.findFragmentByTag(DialogConfirm.tag) as DialogConfirm
        // With no locations recorded, stopping asks through a confirm dialog whose No button is
        // hidden.
        assertEquals(map.getString(R.string.no_locations), confirm.view.findViewById<TextView>(R.id.dialogConfirmTitle).text)
        assertEquals(View.GONE, confirm.view.findViewById<View>(R.id.dialogConfirmNo).visibility)
        confirm.view.findViewById<View>(R.id.dialogConfirmYes).performClick()
        // Yes closes the confirm and ends the route, leaving currentRoute null.
        waitFor { !confirm.isAdded && routes.currentRoute == null }
    }

    @Test
    fun transportDialogReportsThePickedTypeToTheRoutesFilter() {
        val screen = Robolectric.buildActivity(RoutesActivity::class.java).setup().get()
        // The filter row's transport button belongs to FiltersFragment, which opens this dialog.
        screen.findViewById<View>(R.id.filtersTransport).performClick()
        idle()
        val dialog = screen.fragmentManager.findFragmentByTag(DialogTransportTypes.tag) as DialogTransportTypes
        val grid = dialog.view.findViewById<GridView>(R.id.dialogTransportGrid)
        waitFor { grid.childCount == TransportType.travelIcons.size }
        // Item 1 is RUN. FiltersFragment passes it to the routes view model's handler and
        // dismisses the dialog.
        grid.performItemClick(grid.getChildAt(1), 1, 0)
        assertEquals(TransportType.RUN, screen.viewModel.transportType)
        waitFor { !dialog.isAdded }
    }

    @Test
    fun mapDetailViewRetagsRenamesSharesAndDeletesTheLastPlace() {
        // The trailing underscores leave room for a second emoji: picking one below makes
        // 1F6B2__1F44D.
        val place = fix(52.2, 20.9, 1_000_000).apply { name = "Lake"; savedLocation = true; emojiCode = "1F6B2__" }
        place.id = app().repository.locationsRepo.insertLocation(place).await()
        val map = launchMap().first.get()
        val detail = map.findViewById<DetailView>(R.id.detailView)
        // The detail panel is fed the last saved place asynchronously.
        waitFor { detail.findViewById<TextView>(R.id.detailDescriptionTitle).text == "Lake" }
        detail.visibility = View.VISIBLE  // the map screen only feeds it (activity_map.xml); a caller shows it
        fun stored() = app().repository.locationsRepo.getLocationById(place.id).await()

        detail.findViewById<View>(R.id.detailEdit).performClick()
        pickEmoji(detail.findViewById(R.id.detailDescriptionEmojiChooser), R.id.emotionsTab, 0)
        waitFor { stored().emojiCode == "1F6B2__1F44D" }
        val edit = detail.findViewById<EditText>(R.id.detailDescriptionEditTitle)
        edit.setText("Blue lake")
        // The Done action saves the new title.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitFor { detail.findViewById<TextView>(R.id.detailDescriptionTitle).text == "Blue lake" }
        assertEquals("Blue lake", stored().name)

        val shown = detail.showLocationSubject.test()
        repeat(2) { detail.findViewById<View>(R.id.detailMap).performClick() }
        // Each click emits, a repeated click on the same place included.
        shown.assertValueCount(2)

        detail.findViewById<View>(R.id.detailShare).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "Uploaded!!!" }
        // Sharing writes one JSON record under the app's files directory, and its name field
        // carries the renamed title.
        val record = File(app().filesDir, "firebase/database/supermapper/locations").listFiles()!!.single()
        assertEquals("Blue lake", JSONObject(record.readText()).getString("name"))

        detail.findViewById<View>(R.id.detailDelete).performClick()
        // Deleting removes the only saved place.
        waitFor { savedPlaces().isEmpty() }
    }

    @Test
    fun emojiCodesSplitAfterLeadingUnderscoresAndShowJoinedByThreeSpaces() {
        fun codes(code: String?) = LocationData().apply { emojiCode = code }.emojis
        assertEquals(listOf("1F44D"), codes("__1F44D"))
        // The double underscore splits into an empty code between the two. Leading underscores are
        // dropped first, so __1F44D gives one code.
        assertEquals(listOf("1F6B2", "", "1F44D"), codes("1F6B2__1F44D"))
        assertEquals(emptyList<String>(), codes(null))
        // Codes are matched case sensitively, so lower case finds nothing.
        assertEquals(null, Emojis.getEmojiFromCode("1f44d"))

        val description = DetailDescription(app(), null)
        description.update(fix(52.2, 20.9, 0).apply { emojiCode = "1F6B2_NOPE_1F44D" })
        // NOPE has no emoji and shows as empty text. The two known emojis are therefore separated
        // by three spaces, the empty text, and three more spaces: six spaces in all.
        assertEquals("\uD83D\uDEB2      \uD83D\uDC4D", description.findViewById<TextView>(R.id.detailDescriptionEmojis).text.toString())
    }
}
