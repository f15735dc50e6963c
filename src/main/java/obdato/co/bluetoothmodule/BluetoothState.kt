package obdato.co.bluetoothmodule

/**
 * value equals the ordinal: 0 to 3 in declaration order.
 */
enum class BluetoothState(val value:Int) {

    /** we're doing nothing */
    STATE_NONE(0),
    /** we're listening to incoming connections */
    STATE_LISTEN(1),
    /** We're initiating an outgoing connection*/
    STATE_CONNECTING(2),
    /** we're connected to a remote device*/
    STATE_CONNECTED(3);
}
