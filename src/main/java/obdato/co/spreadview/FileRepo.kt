/*
 * Decodes image files downsampled by a power of two toward a requested width. A bounds-only pass
 * reads the size, and the sample size chosen from it drives the real decode. loadBitmaps pairs
 * each result with its path.
 */
package obdato.co.spreadview

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log

object FileRepo {

    /**
     * Null when the file is missing or cannot be decoded.
     */
    fun loadBitmap(path: String, reqWidth: Int): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        options.inSampleSize = calculateInSampleSize(options, reqWidth)
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        options.inJustDecodeBounds = false
        Log.d("FileRepo", "Loaded")
        return BitmapFactory.decodeFile(path, options)
    }

    fun loadBitmaps(paths: List<String>, reqWidth: Int): List<Pair<Bitmap, String>> {
        val bitmaps = mutableListOf<Pair<Bitmap, String>>()
        // Paths that give no bitmap are left out.
        paths.forEach { path -> loadBitmap(path, reqWidth)?.let { bitmaps.add(Pair(it, path)) } }
        return bitmaps
    }

    /**
     * Doubles the factor while half the width divided by it still reaches reqWidth: width 1000 and
     * reqWidth 200 give 4, decoding 250 wide.
     */
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int): Int {
        val width = options.outWidth
        var inSampleSize = 1
        if (width > reqWidth) {
            val halfWidth = width / 2
            while (halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }
}
