/*
 * Carries the track name and transport type when recording stops.
 */
package obdato.co.supermapper.ui.dialogs

import obdato.co.supermapper.supporting.TransportType

data class DialogRecordData(val name: String, val transportType: TransportType)
