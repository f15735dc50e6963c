package obdato.co.bluetoothmodule

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothServerSocket
import android.bluetooth.BluetoothSocket
import obdato.co.bluetoothmodule.data.GPSSentence
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/** A receiver paired with this phone, played by Robolectric's Bluetooth shadows. */
fun bondedReceiver(name: String): BluetoothDevice {
    shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
    val device = ShadowBluetoothDevice.newInstance("00:1B:C1:07:3A:21")
    shadowOf(device).setName(name)
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(setOf(device))
    return device
}

/**
 * The receiver's side of the link: each sentence is sent once the last one was read, then the
 * thread ends and the read fails, as when the receiver is switched off.
 */
fun transmit(device: BluetoothDevice, vararg sentences: String) = transmit(device.createRfcommSocketToServiceRecord(SPP), *sentences)

fun transmit(socket: BluetoothSocket, vararg sentences: String) = thread {
    for (sentence in sentences) {
        shadowOf(socket).inputStreamFeeder.write("$sentence\r\n".toByteArray(Charsets.US_ASCII))
        while (socket.inputStream.available() > 0) Thread.sleep(5)
    }
}

val SPP: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

/** The device connects to the server socket that start() listens on; its end of the link is returned. */
fun connectToListener(gps: BluetoothGps, device: BluetoothDevice): BluetoothSocket {
    fun Any.field(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)!!
    return shadowOf(gps.field("acceptThread").field("serverSocket") as BluetoothServerSocket).deviceConnected(device)
}

/** What a caller's listener heard, in order: ("fix", GPRMC?), ("other", text) or ("error", message). */
class Heard : BluetoothGps.BluetoothGpsListener {
    private val events = LinkedBlockingQueue<Pair<String, Any?>>()
    override fun onDate(byteArray: ByteArray) = events.put("other" to String(byteArray, Charsets.US_ASCII))
    override fun onGpsSentence(sentence: GPSSentence) = events.put("fix" to sentence.gprmc)
    override fun onError(message: String) = events.put("error" to message)
    fun next() = events.poll(10, TimeUnit.SECONDS) ?: error("the listener heard nothing in 10 s")
}

const val RMC_MUNICH = "\$GPRMC,081836.000,A,4800.500,N,01131.000,E,010.0,084.4,150719,003.1,W*75"
const val GGA_MUNICH = "\$GPGGA,081837.000,4800.512,N,01131.018,E,1,08,0.9,519.4,M,46.9,M,,*5B"
const val RMC_MUNICH_2 = "\$GPRMC,081838.000,A,4800.531,N,01131.042,E,012.5,090.0,150719,003.1,W*79"
