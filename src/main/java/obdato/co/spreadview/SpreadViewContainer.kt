/*
 * Pairs a bitmap with its path and an optional payload.
 */
package obdato.co.spreadview

import android.graphics.Bitmap

data class SpreadViewContainer(
        val bitmap: Bitmap,
        val path: String,
        val payload: Any?)
