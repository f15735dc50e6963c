package obdato.co.supermapper

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: Robolectric starts the app as a phone would (the manifest's
 * Application, then its launcher activity, with the location permission granted), then a GPS fix
 * arrives. It prints what the screen shows and draws it to target/start-map.png. An example run,
 * not a test: Surefire's excludes leave it out of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val app = app()
        println("${app.javaClass.simpleName} started: database ${app.db.openHelper.databaseName}")
        val (activity, service) = launchMap()
        val screen = activity.get().window.decorView.rootView
        println("${activity.get().javaClass.simpleName} is showing; ${service.get().javaClass.simpleName} bound: ${activity.get().serviceBound}")
        println("before a fix: " + visibleTexts(screen))
        gpsFix(52.193161, 20.889916, accuracy = 4f, speed = 1.5f)
        Thread.sleep(600) // the map takes the last fix of each half second
        idle()
        println("after a fix at 52.193161, 20.889916: " + visibleTexts(screen))

        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val png = File("target/start-map.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen drawn to ${png.absolutePath} (${screen.width}x${screen.height})")
        activity.pause().stop().destroy()
        closeDatabase()
    }
}
