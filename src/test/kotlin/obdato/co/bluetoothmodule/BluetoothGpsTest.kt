/*
 * Checks BluetoothGps against Robolectric's Bluetooth shadows. A bonded receiver is joined from
 * the paired list, from the listening socket or from discovery, and the NMEA lines written on its
 * side reach a recording listener in order, as RMC fixes, other sentences and errors. Sentence
 * parsing is also checked directly through GPRMC.toGPRMC and decodeBytes.
 */
package obdato.co.bluetoothmodule

import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Looper
import obdato.co.bluetoothmodule.data.GPRMC
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class BluetoothGpsTest {
    private val zone = TimeZone.getDefault()

    /** RMC times are UTC, whatever the phone's zone. */
    @Before
    fun awayFromUtc() = TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"))

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    @Test
    fun aPairedReceiversFixesReachTheListenerUntilItDisconnects() {
        val receiver = bondedReceiver("Qstarz BT-Q818XT")
        val heard = Heard()
        val gps = BluetoothGps(heard)
        gps.start()
        gps.connect(gps.queryPairedDevices().single())
        transmit(receiver, RMC_MUNICH, GGA_MUNICH)

        // 4800.500 N is 48 degrees plus 0.5 minutes: 48 + 0.5/60 = 48.008333. The sentence's 10.0
        // knots are 10 × 0.514444 = 5.14444 m/s.
        val fix = heard.next().second as GPRMC
        assertEquals(48.008333, fix.lat, 1e-6)
        assertEquals(11.516667, fix.lon, 1e-6)
        assertEquals(5.14444, fix.speedMS, 1e-6)
        assertEquals(84.4, fix.bearing, 1e-9)
        assertEquals(1_563_178_716_000, fix.getTimeMillis())
        // Sentences other than RMC come through raw, line ending included; once transmit's thread
        // ends, the failed read surfaces as this error.
        assertEquals("other" to "$GGA_MUNICH\r\n", heard.next())
        assertEquals("error" to "connection lost", heard.next())
    }

    @Test
    fun aReceiverThatConnectsToTheListeningPhoneIsReadToo() {
        val receiver = bondedReceiver("Qstarz BT-Q818XT")
        val heard = Heard()
        val gps = BluetoothGps(heard)
        gps.start()
        // No connect call here: the link comes from the receiver's side, through the socket that
        // start() listens on.
        transmit(connectToListener(gps, receiver), RMC_MUNICH)
        assertEquals(48.008333, (heard.next().second as GPRMC).lat, 1e-6)
    }

    @Test
    fun aDiscoveredReceiverIsJoinedAndAFailedJoinReachesTheListener() {
        val receiver = bondedReceiver("Qstarz BT-Q818XT")
        receiver.createRfcommSocketToServiceRecord(SPP).close() // switched off before the link is made
        val heard = Heard()
        val gps = BluetoothGps(heard)
        val context = RuntimeEnvironment.getApplication()
        // Discovery listens for ACTION_FOUND broadcasts. Idling the main looper delivers the one
        // sent below, and the closed socket makes the join fail into onError.
        gps.startDiscovering(context)
        context.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, receiver))
        shadowOf(Looper.getMainLooper()).idle()

        val (kind, message) = heard.next()
        assertEquals("error", kind)
        assertTrue("$message", "$message".startsWith("connect() error java.io.IOException: socket closed"))
        // Unregisters what startDiscovering set up on the application context.
        gps.stopDiscovering(context)
    }

    @Test
    fun coordinatesTakeTheirHemisphereSignAndDecimalMinutes() {
        // 3302.500 S gives -(33 + 2.5/60) = -33.041667 and 15105.250 W gives -(151 + 5.25/60) =
        // -151.0875; the .500 seconds fraction shows as the trailing 500 ms.
        val fix = GPRMC.toGPRMC("\$GPRMC,235959.500,A,3302.500,S,15105.250,W,001.0,271.0,311219,,*04")!!
        assertEquals(-33.041667, fix.lat, 1e-6)
        assertEquals(-151.0875, fix.lon, 1e-6)
        assertEquals(1_577_836_799_500, fix.getTimeMillis())
    }

    @Test
    fun onlyAWholeRmcSentenceWithAPositionIsAFix() {
        val heard = Heard()
        val gps = BluetoothGps(heard)
        // A cut-off RMC sentence still reaches onGpsSentence, but with no GPRMC.
        gps.decodeBytes("\$GPRMC,081840.000,A,4800.5*2A\r\n".toByteArray())
        assertEquals("fix" to null, heard.next())
        gps.decodeBytes("$GGA_MUNICH\r\n".toByteArray())
        assertEquals("other" to "$GGA_MUNICH\r\n", heard.next())

        // Status V marks a void fix: it parses, but it is flagged invalid and its empty
        // coordinates read as zero.
        val void = GPRMC.toGPRMC("\$GPRMC,081839.000,V,,,,,,,150719,,*2F")!!
        assertFalse(void.valid)
        assertEquals(0.0 to 0.0, void.lat to void.lon)
    }
}
