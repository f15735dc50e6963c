/*
 * Draws SubtitledButton on a shadow canvas and checks which captions are drawn and in what colour.
 * It does this for the record button inflated from the app's controls layout and for buttons built
 * from bare attribute sets.
 */
package obdato.co.subtitledbtn

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.LinearLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SubtitledButtonTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun drawnTexts(button: SubtitledButton): List<Pair<String, Int>> {
        button.layout(0, 0, 144, 96)
        val canvas = Canvas(Bitmap.createBitmap(144, 96, Bitmap.Config.ARGB_8888))
        button.draw(canvas)
        // A caption drawn with a colour filter reports the filter's hash instead of its colour, so
        // a tinted caption cannot pass as the plain colour.
        return (0 until shadowOf(canvas).textHistoryCount).map { shadowOf(canvas).getDrawnTextEvent(it) }
            .map { it.text to if (it.paint.colorFilter == null) it.paint.color else it.paint.colorFilter.hashCode() }
    }

    @Test
    fun theCaptionKeepsItsColourUnderATintedImageAndShowsOnlyWhenGivenAndWanted() {
        // The app theme must wrap the context so the layout's theme attributes resolve during
        // inflation.
        val themed = ContextThemeWrapper(app, obdato.co.supermapper.R.style.AppTheme)
        // With a parent given, inflate attaches the layout and returns the parent, which still
        // finds the record button by id.
        val controls = LayoutInflater.from(themed).inflate(obdato.co.supermapper.R.layout.view_controls, LinearLayout(themed))
        val record = controls.findViewById<SubtitledButton>(obdato.co.supermapper.R.id.recordBtn)
        assertEquals(listOf("Record" to 0xFF212121.toInt()), drawnTexts(record))

        val untitled = SubtitledButton(app, Robolectric.buildAttributeSet().build())
        assertEquals("", untitled.text)
        // These attributes are the button library's own, not the app's. The text is given, but
        // showText false leaves nothing drawn.
        val hidden = SubtitledButton(app, Robolectric.buildAttributeSet()
            .addAttribute(R.attr.text, "Photo").addAttribute(R.attr.showText, "false").build())
        assertEquals(emptyList<Pair<String, Int>>(), drawnTexts(hidden))
    }
}
