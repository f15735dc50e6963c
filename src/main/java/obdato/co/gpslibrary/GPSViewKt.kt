package obdato.co.gpslibrary

/**
 * Matched in GPSLib.onRequestPermissionsResult; it must differ from other request codes the
 * activity uses.
 */
const val REQUEST_ACCES_FINE_LOCATION = 101
