/*
 * Starts EmojiCompat as a side effect of construction, keeping no state in the object. It uses
 * either an emoji font bundled with the app or a downloadable font requested from the Google Play
 * services font provider. Only the downloadable path registers a callback, and that callback just
 * logs success or failure.
 */
package obdato.co.emojischooser

import android.content.Context
import android.support.text.emoji.EmojiCompat
import android.support.text.emoji.FontRequestEmojiCompatConfig
import android.support.text.emoji.bundled.BundledEmojiCompatConfig
import android.support.v4.provider.FontRequest
import android.util.Log

class EmojiInit(bundled:Boolean, context: Context) {
    init {
        val config: EmojiCompat.Config
        if (bundled) {
            config = BundledEmojiCompatConfig(context)
        } else {
            // The arguments are the provider authority, the provider package, the font query and
            // the certificate array used to verify the provider.
            val fontRequest = FontRequest(
                    "com.google.android.gms.fonts",
                    "com.google.android.gms",
                    "Noto Color Emoji Compat",
                    R.array.com_google_android_gms_fonts_certs);

             // setReplaceAll(true) makes EmojiCompat draw every emoji with its own font, not only
             // the ones the system font lacks.
             config = FontRequestEmojiCompatConfig(context, fontRequest)
                    .setReplaceAll(true)
                    .registerInitCallback(object  : EmojiCompat.InitCallback(){
                        override fun onInitialized() {
                            Log.i("EmojisSetup", "EmojiCompat initialized");

                        }

                        override fun onFailed(throwable: Throwable?) {
                            Log.e("EmojisSetup", "EmojiCompat initialization failed", throwable);
                        }
                    });
        }

        // Whichever config was built above is handed to EmojiCompat here.
        EmojiCompat.init(config);

    }
}
