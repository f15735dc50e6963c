/*
 * Exercises LocationsActivity under Robolectric from the outside. Each test first stores places
 * through the app repository with place(), then builds the screen with open(), which waits until
 * the RecyclerView shows the expected number of rows, so places must be inserted before the screen
 * is opened. Actions go through the row menu dialog, the detail fragment's buttons, the filter
 * controls, or the view model directly. Results are read back from the list rows, the detail view,
 * the repository, toasts, the activity result, and the JSON files that a share leaves under
 * filesDir. The database is closed after every test.
 */
package obdato.co.supermapper

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import obdato.co.emojischooser.EmojiChooserView
import obdato.co.supermapper.dataentities.LocationData
import obdato.co.supermapper.supporting.Utils
import obdato.co.supermapper.ui.dialogs.DialogPickDate
import obdato.co.supermapper.ui.dialogs.DialogSaveLocation
import obdato.co.supermapper.ui.placesscene.LocationsActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Calendar

/** The saved-places screen (LocationsActivity and its embedded LocationDetailFragment). */
@RunWith(RobolectricTestRunner::class)
class PlacesScreenTest {

    /**
     * Runs after every test, so the database each test filled through place() is closed before the
     * next test builds its own.
     */
    @After
    fun tearDown() = closeDatabase()

    /**
     * Every place sits at 52.2, 20.9 and differs only by name, time, emoji code and photo; the
     * time alone decides its position in the newest-first list.
     */
    private fun place(name: String, time: Long, emojiCode: String? = null, photo: Boolean = false) = fix(52.2, 20.9, time).apply {
        this.name = name
        savedLocation = true
        this.emojiCode = emojiCode
        // All photo places point at the same photo.jpg, which each call rewrites; the 800x600
        // bitmap gives the detail image and the pinch test a real picture to scale.
        if (photo) photoUrl = File(app().filesDir, "photo.jpg").apply {
            outputStream().use { Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }.absolutePath
        // The id returned by the insert is stored on the object, so tests can later call
        // getLocationById and compare it with the LOCATION_ID extra; await blocks until the row
        // exists, so open() finds it.
        id = app().repository.locationsRepo.insertLocation(this).await()
    }

    /** The screen as the map's drawer starts it, once its list shows [rows] rows. */
    private fun open(rows: Int): ActivityController<LocationsActivity> =
            Robolectric.buildActivity(LocationsActivity::class.java).setup().also { c -> waitFor { names(c.get()).size == rows } }

    /**
     * Reads only the child views the RecyclerView has attached, in screen order, not the adapter's
     * items.
     */
    private fun rows(a: Activity) = a.findViewById<RecyclerView>(R.id.locationsRV).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

    /**
     * The names in on-screen order; most tests wait on this list to learn that an asynchronous
     * change has reached the screen.
     */
    private fun names(a: Activity) = rows(a).map { it.findViewById<TextView>(R.id.cellLocationName).text.toString() }

    /** Taps [item] in the menu of the row named [name]. */
    private fun menu(a: Activity, name: String, item: Int) {
        // first throws if no row shows that name. The row's menu opens as a platform dialog, which
        // is why the latest ShadowDialog is the one whose item gets tapped.
        rows(a).first { it.findViewById<TextView>(R.id.cellLocationName).text == name }.findViewById<View>(R.id.cellLocationMenu).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(item).performClick()
        idle()
    }

    /**
     * The detail fragment stays attached to the activity; its root visibility tells whether the
     * detail is open (VISIBLE) or closed (GONE).
     */
    private fun detail(a: LocationsActivity) = a.locationDetailFragment.view

    /**
     * Taps a button inside the detail fragment, then idles so its click handling runs before the
     * caller asserts.
     */
    private fun control(a: LocationsActivity, button: Int) {
        detail(a).findViewById<View>(button).performClick()
        idle()
    }

    /**
     * Each JSON file in that folder is one uploaded place, keyed by its file name. listFiles gives
     * null when the folder is missing, and orEmpty turns that into an empty list, so a failed
     * upload counts as zero records.
     */
    private fun records() = File(app().filesDir, "firebase/database/supermapper/locations").listFiles().orEmpty()
            .map { it.nameWithoutExtension to JSONObject(it.readText()) }

    /**
     * Showing a place on the map means the screen finishes with RESULT_OK, carrying both the place
     * id and the parcelled place; the id extra defaults to 0 when it is absent.
     */
    private fun assertShownOnMap(a: Activity, place: LocationData) {
        assertTrue(a.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        val result = shadowOf(a).resultIntent
        assertEquals(place.id, result.getLongExtra(LocationsActivity.LOCATION_ID, 0))
        assertEquals(place.name, result.getParcelableExtra<LocationData>(LocationsActivity.LOCATION)!!.name)
    }

    /**
     * Places are inserted oldest first and must come back reversed.
     */
    @Test
    fun listShowsThePlacesNewestFirstWithDateNamePhotoAndEmotion() {
        place("Home", 1_000_000, "1F6B2_1F3E8_")
        place("Lake", 2_000_000, photo = true)
        place("Cafe", 3_000_000, "1F6B2_1F3E8_1F44D")
        val a = open(3).get()
        assertEquals(listOf("Cafe", "Lake", "Home"), names(a))
        assertEquals(listOf(3_000_000L, 2_000_000, 1_000_000).map { Utils.formatDate(it) },
                rows(a).map { it.findViewById<TextView>(R.id.cellLocationTime).text.toString() })
        // Only Lake has a photo, so only the middle row shows the image.
        assertEquals(listOf(false, true, false), rows(a).map { it.findViewById<View>(R.id.cellLocationIV).visibility == View.VISIBLE })
        // The emotion icon shows only for Cafe, whose third underscore-separated slot is filled;
        // Home's code ends with an underscore, which leaves that slot empty.
        assertEquals(listOf(true, false, false), rows(a).map { it.findViewById<View>(R.id.cellLocationEmojiIV).visibility == View.VISIBLE })
    }

    @Test
    fun datesPickedInTheFilterAndSearchTextNarrowTheListAndResetRestoresIt() {
        // Noon is used so the local day cannot shift at either bound. Hours, minutes and seconds
        // are set explicitly, but the milliseconds keep the current clock's value.
        fun march(day: Int) = Calendar.getInstance().apply { set(2024, Calendar.MARCH, day, 12, 0, 0) }.timeInMillis
        place("Cafe Nord", march(1))
        place("Park", march(5))
        place("Cafe Sud", march(10))
        val a = open(3).get()
        fun labels() = listOf(R.id.filtersFrom, R.id.filtersTo).map { a.findViewById<TextView>(it).text.toString() }
        // The filter labels before any pick; after a reset they must read the same again.
        val unfiltered = labels()
        // Opens the date dialog from a filter label, sets the day, presses OK and waits until the
        // fragment is removed, so the next pick finds a fresh dialog under the same tag.
        fun pick(button: Int, day: Int) {
            a.findViewById<View>(button).performClick()
            idle()
            val dialog = a.fragmentManager.findFragmentByTag(DialogPickDate.tag) as DialogPickDate
            dialog.view.findViewById<DatePicker>(R.id.dateDialogPicker).updateDate(2024, Calendar.MARCH, day)
            dialog.view.findViewById<View>(R.id.dateDialogOK).performClick()
            waitFor { !dialog.isAdded }
        }
        // A from-date of March 4 drops Cafe Nord (March 1); the remaining rows stay newest first.
        pick(R.id.filtersFrom, 4)
        waitFor { names(a) == listOf("Cafe Sud", "Park") }
        // A to-date of March 9 also drops Cafe Sud (March 10), leaving only Park.
        pick(R.id.filtersTo, 9)
        waitFor { names(a) == listOf("Park") }
        a.findViewById<View>(R.id.filtersReset).performClick()
        waitFor { names(a).size == 3 }
        assertEquals(unfiltered, labels())
        // Mixed-case search text must match both cafes; because of the reset, no date bounds apply
        // any more.
        a.findViewById<EditText>(R.id.filtersSearch).setText("cAFE")
        waitFor { names(a) == listOf("Cafe Sud", "Cafe Nord") }
    }

    @Test
    fun rowMapOpensAPhotoPlaceInTheDetailBackClosesItAndAnyOtherPlaceGoesToTheMap() {
        // Lake has a photo and opens in the in-screen detail; Home has none and goes straight back
        // to the map with a result.
        val home = place("Home", 1_000_000)
        place("Lake", 2_000_000, photo = true)
        val a = open(2).get()
        menu(a, "Lake", R.id.dialogPlaceMap)
        assertEquals(View.VISIBLE, detail(a).visibility)
        assertEquals("Lake", detail(a).findViewById<TextView>(R.id.detailDescriptionTitle).text)
        assertEquals(View.VISIBLE, detail(a).findViewById<View>(R.id.detailImage).visibility)

        // Back closes only the detail, and the activity keeps running.
        a.onBackPressed()
        assertEquals(View.GONE, detail(a).visibility)
        assertFalse(a.isFinishing)

        menu(a, "Home", R.id.dialogPlaceMap)
        assertShownOnMap(a, home)
    }

    @Test
    fun detailShowOnMapReturnsThePlaceToTheMap() {
        val lake = place("Lake", 2_000_000, photo = true)
        val screen = open(1)
        val a = screen.get()
        menu(a, "Lake", R.id.dialogPlaceMap)
        // The subscription is made after the pause and resume, and the subject must emit on both
        // taps, including the one after the first tap has already finished the screen.
        screen.pause().resume() // the screen turned off and on
        val shown = a.locationDetailFragment.showLocationSubject.test()
        control(a, R.id.detailMap)
        assertShownOnMap(a, lake)
        control(a, R.id.detailMap)
        shown.assertValueCount(2)
    }

    @Test
    fun rowEditRenamesThePlaceAndStoresItsEmojisActivityPlaceEmotion() {
        // The starting code has two slots. After the edit, the assertion expects three slots, with
        // the first emoji of the places tab in the middle.
        val cafe = place("Cafe", 1_000_000, "1F44D_1F6B2")
        val a = open(1).get()
        menu(a, "Cafe", R.id.dialogPlaceEdit)
        val dialog = (a.fragmentManager.findFragmentByTag(DialogSaveLocation.tag) as DialogSaveLocation).view
        val name = dialog.findViewById<EditText>(R.id.dialogAddLocationName)
        assertEquals("Cafe", name.text.toString())
        // The no-fix warning stays hidden when an existing place is edited.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.dialogAddLocationNoFixWarning).visibility)
        name.setText("Bistro")
        pickEmoji(dialog.findViewById(R.id.dialogAddLocationEmojis), R.id.placesTab, 0)
        dialog.findViewById<Button>(R.id.dialogAddLocationAdd).performClick()
        waitFor { names(a) == listOf("Bistro") }
        val row = app().repository.locationsRepo.getLocationById(cafe.id).await()
        assertEquals("Bistro", row.name)
        assertEquals("1F6B2_1F68F_1F44D", row.emojiCode)

        // an erased name keeps the stored one
        menu(a, "Bistro", R.id.dialogPlaceEdit)
        // The name is left unchanged here, so the list gives no signal. The wait is therefore on
        // the stored emoji code, whose first slot the actions tab's first emoji replaces.
        val again = (a.fragmentManager.findFragmentByTag(DialogSaveLocation.tag) as DialogSaveLocation).view
        again.findViewById<EditText>(R.id.dialogAddLocationName).setText("")
        pickEmoji(again.findViewById(R.id.dialogAddLocationEmojis), R.id.actionsTab, 0)
        again.findViewById<Button>(R.id.dialogAddLocationAdd).performClick()
        waitFor { app().repository.locationsRepo.getLocationById(cafe.id).await().emojiCode == "26F0_1F68F_1F44D" }
        assertEquals("Bistro", app().repository.locationsRepo.getLocationById(cafe.id).await().name)
    }

    @Test
    fun renameInTheDetailUpdatesThePlaceAndTheListEvenAfterAPause() {
        // The pause and resume come before the edit, so the rename must still reach both the
        // repository and the list after the screen has been paused.
        val lake = place("Lake", 1_000_000, photo = true)
        val screen = open(1)
        val a = screen.get()
        menu(a, "Lake", R.id.dialogPlaceMap)
        screen.pause().resume()
        control(a, R.id.detailEdit)
        val edit = detail(a).findViewById<EditText>(R.id.detailDescriptionEditTitle)
        assertEquals("Lake", edit.text.toString())
        edit.setText("Blue lake")
        // IME_ACTION_DONE commits the typed name and closes the title editor, which is checked at
        // the end.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitFor { names(a) == listOf("Blue lake") }
        assertEquals("Blue lake", app().repository.locationsRepo.getLocationById(lake.id).await().name)
        assertEquals("Blue lake", detail(a).findViewById<TextView>(R.id.detailDescriptionTitle).text)
        assertEquals(View.GONE, edit.visibility)
    }

    @Test
    fun emojisPickedFromTheDetailChooserTabsReplaceTheirOwnSlotOfTheShownPlace() {
        // Lake starts with its first two slots filled and the emotion slot empty; Park has no code
        // at all.
        val lake = place("Lake", 1_000_000, "1F6B2_1F3E8_", photo = true)
        val park = place("Park", 2_000_000, photo = true)
        val a = open(2).get()
        menu(a, "Lake", R.id.dialogPlaceMap)
        control(a, R.id.detailEdit)
        val chooser = detail(a).findViewById<EmojiChooserView>(R.id.detailDescriptionEmojiChooser)
        assertEquals(View.VISIBLE, chooser.visibility)
        fun code(place: LocationData) = app().repository.locationsRepo.getLocationById(place.id).await().emojiCode

        // The first emotion fills only the third slot, giving 1F6B2_1F3E8_1F44D.
        pickEmoji(chooser, R.id.emotionsTab, 0)
        waitFor { code(lake) == "1F6B2_1F3E8_1F44D" }
        // The repository and the shown emoji text update separately, so each one is waited on.
        waitFor { detail(a).findViewById<TextView>(R.id.detailDescriptionEmojis).text.toString().endsWith("\uD83D\uDC4D") }
        // The places tab then replaces the middle slot and the actions tab replaces the first,
        // giving 26F0_1F68F_1F44D while the emotion is kept.
        pickEmoji(chooser, R.id.placesTab, 0)
        pickEmoji(chooser, R.id.actionsTab, 0)
        waitFor { code(lake) == "26F0_1F68F_1F44D" }

        // A second Edit tap hides both the chooser and the title editor.
        control(a, R.id.detailEdit)
        assertEquals(View.GONE, chooser.visibility)
        assertEquals(View.GONE, detail(a).findViewById<View>(R.id.detailDescriptionEditTitle).visibility)

        // The same chooser view is reused for Park. With no earlier code, an emotion pick leaves
        // both leading slots empty: __1F44D.
        a.onBackPressed()
        menu(a, "Park", R.id.dialogPlaceMap)
        control(a, R.id.detailEdit)
        pickEmoji(chooser, R.id.emotionsTab, 0)
        waitFor { code(park) == "__1F44D" }
    }

    @Test
    fun rowDeleteAsksThenRemovesThePlace() {
        place("Home", 1_000_000)
        place("Cafe", 2_000_000)
        val a = open(2).get()
        menu(a, "Cafe", R.id.dialogPlaceDelete)
        val confirm = ShadowDialog.getLatestDialog()
        // The confirm title is built from the place name, with a space before the question mark.
        assertEquals("Delete Cafe ?", confirm.findViewById<TextView>(R.id.dialogConfirmTitle).text)
        confirm.findViewById<View>(R.id.dialogConfirmYes).performClick()
        waitFor { names(a) == listOf("Home") }
        // The removal is checked in storage as well as in the list.
        assertEquals(listOf("Home"), savedPlaces().map { it.name })
    }

    @Test
    fun detailDeleteRemovesThePlaceFromTheListAndClosesTheDetail() {
        place("Home", 1_000_000)
        place("Lake", 2_000_000, photo = true)
        val a = open(2).get()
        menu(a, "Lake", R.id.dialogPlaceMap)
        // Deleting from the detail also closes it, so the list must lose the row and the detail
        // must turn GONE.
        control(a, R.id.detailDelete)
        waitFor { names(a) == listOf("Home") }
        assertEquals(View.GONE, detail(a).visibility)
        assertEquals(listOf("Home"), savedPlaces().map { it.name })
    }

    @Test
    fun detailShareUploadsThePlaceWithItsPhotoAndThumbUnderOneKeyOrSaysItCouldNot() {
        place("Lake", 1_000_000, "__1F44D", photo = true)
        val a = open(1).get()
        menu(a, "Lake", R.id.dialogPlaceMap)
        // A plain file is put at the firebase/storage path, so the folder cannot be created there.
        // The first share must fail with a toast and leave no record.
        val storage = File(app().filesDir, "firebase/storage").apply { parentFile!!.mkdirs(); writeText("a file where the folder goes") }
        control(a, R.id.detailShare)
        waitFor { ShadowToast.shownToastCount() == 1 }
        assertEquals("Couldn't upload :(", ShadowToast.getTextOfLatestToast())
        assertEquals(0, records().size)

        // Removing the file lets the second share succeed. The record's key names the photo file,
        // and the same key with a _thumb suffix names the thumbnail.
        storage.delete()
        control(a, R.id.detailShare)
        waitFor { ShadowToast.shownToastCount() == 2 }
        assertEquals("Uploaded!!!", ShadowToast.getTextOfLatestToast())
        val (key, record) = records().single()
        assertEquals("Lake", record.getString("name"))
        assertEquals("__1F44D", record.getString("emojis"))
        assertEquals(Uri.fromFile(File(storage, "images/$key")).toString(), record.getString("photoUrl"))
        assertEquals(Uri.fromFile(File(storage, "images/${key}_thumb")).toString(), record.getString("thumbUrl"))
        assertTrue(File(storage, "images/$key").length() > 0 && File(storage, "images/${key}_thumb").length() > 0)
        // The progress bar must be hidden once the upload ends.
        assertEquals(View.GONE, detail(a).findViewById<View>(R.id.detailProgressBar).visibility)
    }

    @Test
    fun rowShareUploadsThePlaceOrSaysItCouldNot() {
        place("Cafe", 1_000_000, "1F6B2__")
        val a = open(1).get()
        // This time the database path is blocked by a file, so the row share's first attempt fails
        // before any record is written.
        val database = File(app().filesDir, "firebase/database").apply { parentFile!!.mkdirs(); writeText("a file where the folder goes") }
        menu(a, "Cafe", R.id.dialogPlaceShare)
        waitFor { ShadowToast.shownToastCount() == 1 }
        assertEquals("Couldn't upload :(", ShadowToast.getTextOfLatestToast())

        database.delete()
        menu(a, "Cafe", R.id.dialogPlaceShare)
        waitFor { ShadowToast.shownToastCount() == 2 }
        assertEquals("Uploaded!!!", ShadowToast.getTextOfLatestToast())
        val record = records().single().second
        assertEquals("Cafe", record.getString("name"))
        // The fixed coordinate from place() is uploaded exactly.
        assertEquals(52.2, record.getDouble("lat"), 0.0)
        assertEquals("", record.getString("photoUrl"))
    }

    @Test
    fun detailPhotoZoomsWithTwoFingersAndPansWithinItsEdges() {
        place("Lake", 1_000_000, photo = true)
        val a = open(1).get()
        menu(a, "Lake", R.id.dialogPlaceMap)
        val root = detail(a).findViewById<View>(R.id.dialogImageRoot)
        val photo = detail(a).findViewById<ImageView>(R.id.detailImageView)
        waitFor { root.width > 0 }
        // Every event shares one down time. Pointer ids are 0 and 1, and all fingers sit at y =
        // 100, so only x moves.
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, vararg xs: Float) = root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, xs.size,
                IntArray(xs.size) { it }.map { MotionEvent.PointerProperties().apply { id = it } }.toTypedArray(),
                xs.map { MotionEvent.PointerCoords().apply { x = it; y = 100f; pressure = 1f; size = 1f } }.toTypedArray(),
                0, 0, 1f, 1f, 0, 0, 0, 0))
        // Puts pointer index 1 into the action bits, so POINTER_DOWN and POINTER_UP refer to the
        // second finger.
        val second = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
        touch(MotionEvent.ACTION_DOWN, 40f)
        touch(MotionEvent.ACTION_POINTER_DOWN or second, 40f, 240f)
        // The first move sets the starting span at 300 - 40 = 260 px; the next, at 560 - 40 = 520
        // px, doubles it, and scaleX must reach 2.
        touch(MotionEvent.ACTION_MOVE, 40f, 300f)   // the pinch starts at a span of 260 px
        touch(MotionEvent.ACTION_MOVE, 40f, 560f)   // and doubles
        touch(MotionEvent.ACTION_POINTER_UP or second, 40f, 560f)
        assertEquals(2f, photo.scaleX, 0.01f)
        // Zooming alone must not move the photo.
        assertEquals(0f, photo.x, 0f)

        // With one finger left at x 40, a move to 90 pans the photo by 50 px.
        touch(MotionEvent.ACTION_MOVE, 90f)
        assertEquals(50f, photo.x, 0.5f)
        // A move to 2000 would pan 1960 px, but the photo must stop at half the root's width.
        touch(MotionEvent.ACTION_MOVE, 2_000f)
        assertEquals(root.width / 2f, photo.x, 1f)
        touch(MotionEvent.ACTION_UP, 2_000f)
    }

    @Test
    fun theFilterKeepsPlacesOnItsBoundsAndMatchesNamesInAnyCase() {
        // The times are 1000, 2000 and 3000 ms, set directly on the view model's bounds.
        place("Cafe Nord", 1_000)
        place("cafe sud", 2_000)
        place("Park", 3_000)
        val model = open(3).get().viewModel
        // Both bounds are inclusive: 1000..2000 keeps Cafe Nord at 1000 and cafe sud at 2000,
        // newest first.
        model.from = 1_000
        model.to = 2_000
        assertEquals(listOf("cafe sud", "Cafe Nord"), model.getFilteredLocations().map { it.name })
        // Raising from to 1001 drops Cafe Nord. The search text CAFE then matches cafe sud in any
        // case and excludes Park.
        model.from = 1_001
        model.to = 3_000
        model.searchText = "CAFE"
        assertEquals(listOf("cafe sud"), model.getFilteredLocations().map { it.name })
    }
}
