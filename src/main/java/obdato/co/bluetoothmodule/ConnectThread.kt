/*
 * Opens an outgoing RFCOMM connection to one remote device and reports the result through
 * ConnectThreadListener. The constructor creates the client socket and reports CONNECTING on the
 * caller's thread. run() then blocks in connect() and, on success, passes the open socket to
 * onConnected. A failure at either step goes to onError. cancel() closes the socket, which also
 * makes a blocked connect() fail.
 */
package obdato.co.bluetoothmodule

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.util.Log

import java.io.IOException
import java.util.UUID

class ConnectThread(
    val device: BluetoothDevice,
    val uuid: UUID,
    val listener: ConnectThreadListener
) : Thread() {

    interface ConnectThreadListener {
        fun onConnected(socket: BluetoothSocket,device: BluetoothDevice)
        fun onError(message: String)
        fun onStateChange(newState: BluetoothState)

    }

    private val TAG = "ConnectThread"
    /**
     * The getter is renamed on the JVM so it does not clash with Thread.getState().
     */
    @get:JvmName("getState_2")
    var state: BluetoothState = BluetoothState.STATE_NONE

    private var socket: BluetoothSocket?

    init {
        socket =
            try {
                device.createRfcommSocketToServiceRecord(uuid)
            } catch (e: IOException) {
                listener.onError("Socket's create() method failed ${e.toString()} , at ${Thread.currentThread().stackTrace[2].lineNumber}")
                Log.e(TAG, "Socket's create() method failed", e)
                null
            }

        // CONNECTING is reported even if socket creation failed; run() then reports the null
        // socket through onError.
        state = BluetoothState.STATE_CONNECTING
        listener.onStateChange(state)

    }

    override fun run() {
        Log.d(TAG, "BEGIN mConnectThread")
        name = TAG

        socket?.let {
            // Make a connection to the BluetoothSocket
            try {
                // Connect to the remote device through the socket. This call blocks
                // until it succeeds or throws an exception
                Log.d(TAG, "BEGIN connect")
                it.connect()
                Log.d(TAG, "AFTER connect")

            } catch (e: IOException) {
                // Unable to connect; report the error and return.
                listener.onError("connect() error ${e.toString()} , at ${Thread.currentThread().stackTrace.getOrNull(2)?.lineNumber}")
                // The failed socket is closed, and run() returns without calling onConnected.
                cancel()
                return
            }

            // The connected socket now belongs to the listener; this thread does not close it
            // afterwards.
            listener.onConnected(it,device)
        }?: listener.onError("socket null , at ${Thread.currentThread().stackTrace.getOrNull(2)?.lineNumber}")
    }

    fun cancel() {
        try {
            socket?.close()
        } catch (e: IOException) {
            Log.e(TAG, "Could not close the client socket", e)
        }
    }
}
