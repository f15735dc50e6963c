package obdato.co.supermapper

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command: Robolectric starts the manifest's Application as Android would,
 * and this reports what came up. Left out of the test run (see the pom's Surefire excludes).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = app()
        val db = app.db.openHelper.writableDatabase
        println("${app.javaClass.simpleName} started: database ${app.db.openHelper.databaseName} v${db.version}, " +
                "repository ${app.repository.javaClass.simpleName} over ${app.localRepo.javaClass.simpleName} and " +
                "${app.routesRepo.javaClass.simpleName}, online ${app.onlineRepo.javaClass.simpleName}")
        closeDatabase()
    }
}
