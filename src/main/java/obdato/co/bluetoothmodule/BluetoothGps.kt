package obdato.co.bluetoothmodule

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log

import obdato.co.bluetoothmodule.data.GPRMC
import obdato.co.bluetoothmodule.data.GPSSentence

import java.util.UUID

class BluetoothGps(val listener: BluetoothGpsListener) {

    private val TAG = "BluetoothGps"


    /**
     * The listening service record and the outgoing socket both use this UUID, so they must stay
     * the same.
     */
    private val uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

    private var discoveredDevices = mutableListOf<BluetoothDevice>();

    private var acceptThread: AcceptThread? = null
    private var connectThread: ConnectThread? = null
    private var connectedThread: ConnectedThread? = null

    /**
     * Written from the callbacks of AcceptThread, ConnectThread and ConnectedThread, some of which
     * run on their own threads.
     */
    private var state: BluetoothState = BluetoothState.STATE_NONE


    private var newState: BluetoothState = BluetoothState.STATE_NONE

    val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

    private var isAvailable = false
    private fun setAvailable(isAvailable: Boolean) {
        this.isAvailable = isAvailable
    }

    /**
     * Availability is derived from the adapter on each call, not from the isAvailable field.
     */
    fun isAvailable(): Boolean {
        return bluetoothAdapter != null
    }

    private var isEnabled = false
    private fun setEnabled(isEnabled: Boolean) {
        this.isEnabled = isEnabled
    }

    fun isEnabled(): Boolean {
        return bluetoothAdapter?.isEnabled ?: false
    }


    @Synchronized
    fun start() {
        // Cancel any thread attempting to make a connection
        connectThread?.cancel()
        connectThread = null

        // Cancel any thread currently running a connection
        connectedThread?.cancel()
        connectedThread = null

        // Create the thread to listen on a BluetoothServerSocket
        if (acceptThread == null) {

            // Constructing AcceptThread already opens the server socket and reports LISTEN through
            // this callback; the thread then waits for incoming connections. An existing
            // acceptThread is kept as is.
            acceptThread = AcceptThread(
                bluetoothAdapter,
                uuid,
                object : AcceptThread.AcceptThreadListener {
                    override fun onStateChange(blState: BluetoothState) {
                        Log.d(TAG, "AcceptThread Start newState: $blState")
                        state = blState
                    }

                    override fun onConnected(socket: BluetoothSocket) {
                        connected(socket, socket.remoteDevice)
                    }
                }
            )
            acceptThread?.start()
        }

    }

    /**
     * Stop all threads
     */
    @Synchronized
    fun stop() {
        Log.d(TAG, "stop")
        resetThreads();
        state = BluetoothState.STATE_NONE
    }

    @Synchronized
    fun resetThreads() {
        Log.d(TAG, "reset threads")
        // Cancel any thread attempting to make a connection
        connectThread?.cancel()
        connectThread = null

        // Cancel any thread currently running a connection
        connectedThread?.cancel()
        connectedThread = null

        // Cancel the accept thread
        acceptThread?.cancel()
        acceptThread = null
    }

    private var context: Context? = null


    /**
     * Start the ConnectedThread to begin managing a Bluetooth connection
     *
     * @param socket The BluetoothSocket on which the connection was made
     * @param device The BluetoothDevice that has been connected
     */
    @Synchronized
    private fun connected(socket: BluetoothSocket, device: BluetoothDevice) {

        // Cancel the thread that completed the connection
        resetThreads()

        // resetThreads() above also closes the server socket, so listening stops while this
        // connection is managed.
        connectedThread = ConnectedThread(
            socket,
            object : ConnectedThread.ConnectedThreadListener {
                override fun onStateChange(newState: BluetoothState) {
                    state = newState
                    Log.d(TAG, "onStateChanged $newState")
                }

                override fun onError() {
                    listener.onError("connection lost")
                    stop()
                }

                override fun onBuffer(buffer: ByteArray, bytes: Int) {
                    decodeBytes(buffer.copyOf(bytes))
                }
            })
        connectedThread?.start()
    }

    /**
     * The chunk is read as US-ASCII and split into lines. The first line containing "gprmc" in any
     * case is parsed and delivered, and nothing else. For example, a chunk
     * "$GPGGA,...\n$GPRMC,..." gives one onGpsSentence and no onDate. onDate receives the raw
     * bytes only when no such line is found.
     */
    fun decodeBytes(byteArray: ByteArray) {
        val buffer = String(byteArray, Charsets.US_ASCII)

        buffer.lines().forEach {
            if (it.contains("gprmc", true)) {
                val gprmc = GPRMC.toGPRMC(it)
                listener.onGpsSentence(GPSSentence(gprmc))
                // forEach is inline, so this returns from decodeBytes itself: later lines and the
                // onDate call are skipped.
                return
            }

        }
        listener.onDate(byteArray)
    }

    fun queryPairedDevices(): List<BluetoothDevice> {

        // An empty bonded set gives an empty list.
        val pairedDevices: Set<BluetoothDevice> = bluetoothAdapter.bondedDevices
        val devicesList = mutableListOf<BluetoothDevice>()
        if (pairedDevices.isNotEmpty()) {
            pairedDevices.forEach { device ->
                val deviceName = device.name
                val macAddress = device.address
                devicesList += device
            }
        }
        return devicesList.toList()
    }

    fun startDiscovering(context: Context) {
        if (bluetoothAdapter == null) {
            return
        }
        // Stored so connect() can unregister the receiver once a device is chosen.
        this.context = context;
        // Register the BroadcastReceiver
        val filter = IntentFilter(BluetoothDevice.ACTION_FOUND)
        // The same receiver is registered for both actions. A single unregisterReceiver call
        // removes both registrations.
        context.registerReceiver(receiver, filter)
        // Register for broadcasts when discovery has finished
        val filter2 = IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        context.registerReceiver(receiver, filter2)
        // If we're already discovering, stop it
        val adapter = bluetoothAdapter
        if (adapter != null) {
            if (adapter.isDiscovering) {
                // A running scan is cancelled first so that a fresh one starts.
                adapter.cancelDiscovery()
            }
            // Request discover from BluetoothAdapter
            adapter.startDiscovery()
        }
    }

    fun stopDiscovering(context: Context) {
        // connect() may already have unregistered the receiver and cleared the stored context.
        if (this.context == null) return
        this.context = null
        context.unregisterReceiver(receiver)
    }


    // Create a BroadcastReceiver for ACTION_FOUND.
    val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val action = intent.action
            if (BluetoothDevice.ACTION_FOUND == action) {
                // Discovery has found a device. Get the BluetoothDevice
                // object and its info from the Intent.
                val device: BluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                // Devices without a name are neither recorded nor connected to.
                device.name?.let { name ->
                    val deviceHardwareAddress = device.address // MAC address
                    Log.d(TAG, "Discovered device: $name, $deviceHardwareAddress")
                    discoveredDevices.add(device)

                    // A name match starts a connection from onReceive. connect() unregisters this
                    // receiver, so later discoveries in the same scan are not handled.
                    if (name.toLowerCase().contains("qstarz")) {
                        connect(device)
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED == action) {
                Log.d(TAG, "Finished discovering ${discoveredDevices.size}")
            }
        }
    }

    /**
     * Start the ConnectThread to initiate a connection to a remote device.
     *
     * @param device The BluetoothDevice to connect
     */
    fun connect(device: BluetoothDevice) {
        // context is null unless startDiscovering ran. It is cleared here, so a later
        // stopDiscovering call does not unregister a second time.
        context?.unregisterReceiver(receiver)
        context = null
        // Discovery is cancelled because it slows down an RFCOMM connection attempt.
        bluetoothAdapter.cancelDiscovery()

        // Cancel any thread attempting to make a connection
        if (state == BluetoothState.STATE_CONNECTING) {
            connectThread?.cancel()
            connectThread = null
        }

        // Cancel any thread currently running a connection
        connectedThread?.cancel()
        connectedThread = null

        // Start the thread to connect with the given device
        connectThread = ConnectThread(
            device,
            uuid,
            object : ConnectThread.ConnectThreadListener {
                override fun onConnected(socket: BluetoothSocket, device: BluetoothDevice) {
                    Log.d(TAG, "onStateChange ${device.name}")
                    // The completed thread hands its socket on, so connected() must not cancel it.
                    connectThread = null
                    // This runs on the ConnectThread; connected() is synchronized against start(),
                    // stop() and resetThreads().
                    connected(
                        socket,
                        device
                    )
                }

                override fun onError(message: String) {
                    Log.e(TAG, message)
                    listener.onError(message)
                }

                override fun onStateChange(newState: BluetoothState) {
                    // The first call comes from ConnectThread's constructor, on the caller's
                    // thread, before connectThread is assigned.
                    state = newState
                    // If we're already discovering, stop it
                    if (state == BluetoothState.STATE_CONNECTING) {
                        bluetoothAdapter.cancelDiscovery()
                    }
                }

            }
        )

        connectThread?.start()


    }

    interface BluetoothGpsListener {
        fun onDate(byteArray: ByteArray)
        fun onGpsSentence(sentence: GPSSentence)
        fun onError(message: String)
    }
}
