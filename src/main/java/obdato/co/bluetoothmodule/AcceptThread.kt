/*
 * Listens for an incoming RFCOMM connection on the given UUID and hands each accepted socket to
 * its listener. The server socket is opened in the constructor, so listening begins before start()
 * is called. run() blocks in accept() on its own thread. cancel() closes the server socket, which
 * makes a blocked accept() throw and so ends run().
 */
package obdato.co.bluetoothmodule

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothServerSocket
import android.bluetooth.BluetoothSocket
import android.util.Log

import java.io.IOException
import java.util.UUID

class AcceptThread(
    val bluetoothAdapter: BluetoothAdapter?,
    val uuid: UUID,
    val listener: AcceptThreadListener
) : Thread() {

    interface AcceptThreadListener {
        fun onStateChange(blState: BluetoothState)
        fun onConnected(socket: BluetoothSocket)
    }

    private val LOG: String = "AcceptThread"
    private var serverSocket: BluetoothServerSocket? = null
    /**
     * Thread already has getState(), so the Kotlin getter gets another JVM name to avoid a
     * signature clash.
     */
    @get:JvmName("getState_2")
    var state = BluetoothState.STATE_NONE

    init {
        try {
            serverSocket =
                bluetoothAdapter?.listenUsingInsecureRfcommWithServiceRecord("gpsreceiver", uuid)
        } catch (e: IOException) {
            Log.e("ContentValues", "Socket's listen() method failed", e)
        }
        // LISTEN is reported even when the adapter is null or listen failed; run() then finds
        // serverSocket null and returns at once.
        listener.onStateChange(BluetoothState.STATE_LISTEN)
    }

    override fun run() {
        Log.d("ContentValues", "Socket Type: BEGIN mAcceptThread" + this)
        name = "ContentValues"

        var socket: BluetoothSocket?

        serverSocket?.let { ss ->

            while (state != BluetoothState.STATE_CONNECTED) {
                socket = try {
                    ss.accept()
                } catch (e: IOException) {
                    Log.e("ContentValues", "Socket's accept() method failed", e)
                    break
                }

                socket?.also {
                    // Nothing in this class assigns state, so each accepted socket goes to
                    // onConnected and the loop goes on until accept() throws.
                    when (state) {
                        BluetoothState.STATE_LISTEN,
                        BluetoothState.STATE_NONE,
                        BluetoothState.STATE_CONNECTING -> listener.onConnected(it)
                        BluetoothState.STATE_CONNECTED -> cancel()
                    }
                }
            }
        }

    }

    // Closes the server socket and causes the thread to finish.
    fun cancel() {
        try {
            serverSocket?.close()
        } catch (e: IOException) {
            Log.e("ContentValues", "Could not close the connect socket", e)
        }
    }

}
