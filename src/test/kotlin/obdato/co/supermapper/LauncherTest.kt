/*
 * Robolectric test of a start through launchMap(). The map activity must hold a MapsFragment, the
 * controls, the travel sheet and the navigation drawer, and be bound to its service. The no-GPS
 * banner starts shown, hides after a 4 m reading and returns after a 50 m one, and the menu button
 * opens the drawer on the end side. tearDown closes the database after each test.
 */
package obdato.co.supermapper

import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.View
import obdato.co.supermapper.ui.mapscene.mapsfragment.MapsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app starts at its launcher, the map screen, as a phone starts it. */
@RunWith(RobolectricTestRunner::class)
class LauncherTest {

    @After
    fun tearDown() = closeDatabase()

    @Test
    fun theLauncherShowsTheMapHidesNoFixOnceAFixIsAccurateAndItsMenuOpensTheDrawer() {
        val activity = launchMap().first.get()
        assertTrue(activity.fragmentManager.findFragmentById(R.id.mapFragment) is MapsFragment)
        listOf(R.id.controlsLayout, R.id.view_travel_info, R.id.navigationDrawer).forEach { assertTrue(activity.findViewById<View>(it) != null) }
        assertTrue(activity.serviceBound)
        val noFix = activity.findViewById<View>(R.id.noGpsFix)
        assertTrue(noFix.isShown)

        gpsFix(52.19, 20.88, accuracy = 4f)
        assertEquals(View.GONE, noFix.visibility)
        // A worse reading at the same spot shows the banner again, so visibility follows each
        // reading's accuracy rather than the first good one.
        gpsFix(52.19, 20.88, accuracy = 50f)
        assertEquals(View.VISIBLE, noFix.visibility)

        activity.findViewById<View>(R.id.menuBtn).performClick()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        waitFor { drawer.computeScroll(); drawer.isDrawerOpen(Gravity.END) } // computeScroll: a frame drawn
    }
}
