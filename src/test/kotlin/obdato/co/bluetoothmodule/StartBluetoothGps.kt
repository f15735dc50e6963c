package obdato.co.bluetoothmodule

import obdato.co.bluetoothmodule.data.GPRMC
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Instant

/**
 * The README's BluetoothGps example: a caller connects to a paired receiver, which sends NMEA
 * sentences and is then switched off; this prints what the caller's listener got. Left out of the
 * test run (see the pom's Surefire excludes).
 */
@RunWith(RobolectricTestRunner::class)
class StartBluetoothGps {
    @Test
    fun start() {
        val receiver = bondedReceiver("Qstarz BT-Q818XT")
        val heard = Heard()
        val gps = BluetoothGps(heard)
        gps.start()
        val device = gps.queryPairedDevices().first { it.name.contains("qstarz", true) }
        println("paired: ${device.name} ${device.address}")
        gps.connect(device)
        transmit(receiver, RMC_MUNICH, GGA_MUNICH, RMC_MUNICH_2)
        repeat(4) {
            val (kind, what) = heard.next()
            println("$kind: " + if (what is GPRMC) "%.6f, %.6f, %.2f m/s, bearing %.1f, %s".format(
                what.lat, what.lon, what.speedMS, what.bearing, Instant.ofEpochMilli(what.getTimeMillis())) else "$what".trim())
        }
    }
}
