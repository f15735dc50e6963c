/*
 * Reads from an already connected Bluetooth socket on its own thread and forwards each chunk to
 * its listener. The constructor takes the socket's streams and reports CONNECTED. run() loops on
 * blocking reads until a read fails or the input stream is missing, and both cases go to onError.
 * cancel() closes the socket, which makes a blocked read throw and ends the loop.
 */
package obdato.co.bluetoothmodule

import android.bluetooth.BluetoothSocket
import android.util.Log

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * This thread runs during a connection with a remote device.
 * It handles incoming transmissions.
 */
class ConnectedThread(val socket: BluetoothSocket, val listener: ConnectedThreadListener) : Thread() {

    interface ConnectedThreadListener {
        fun onBuffer(buffer: ByteArray, bytes: Int)
        fun onError()
        fun onStateChange(newState: BluetoothState)
    }

    private val TAG = "ConnectedThread"

    /**
     * The getter is renamed on the JVM so it does not clash with Thread.getState().
     */
    @get:JvmName("getState_2")
    var state = BluetoothState.STATE_NONE

    private var inStream: InputStream? = null
    private var outStream: OutputStream? = null

    init {


        // Get the input and output streams.
        try {
            inStream = socket.inputStream
            outStream = socket.outputStream
        } catch (e: IOException) {
            Log.e(TAG, "Error occurred when creating input stream", e)
            listener.onError()
        }
        // CONNECTED is reported even if getting the input stream failed; run() then sees a null
        // inStream and calls onError.
        state = BluetoothState.STATE_CONNECTED
        listener.onStateChange(state)

    }

    override fun run() {
        // The same 1024-byte buffer is reused for every read, so onBuffer gets the count of valid
        // bytes and the listener must copy them before the next read overwrites them.
        val buffer = ByteArray(1024)

        while (state == BluetoothState.STATE_CONNECTED) {
            // Read from the InputStream.
            val istream = inStream
            if (istream == null) {
                listener.onError()
                break
            }
            try {
                istream.read(buffer).also {
                    listener.onBuffer(buffer, it)
                }
            } catch (e: IOException) {
                Log.d(TAG, "Input stream was disconnected", e)
                listener.onError()
                break
            }

        }
    }

    // Closes the connect socket and causes the thread to finish.
    fun cancel() {
        try {
            socket.close()
        } catch (e: IOException) {
            Log.e(TAG, "Could not close the connect socket", e)
        }
    }
}
