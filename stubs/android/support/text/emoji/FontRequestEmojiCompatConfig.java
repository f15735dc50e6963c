// Stand-in for the support emoji library's downloadable-font config: the platform draws emoji
// itself, so nothing is requested from a font provider.
package android.support.text.emoji;

import android.content.Context;
import android.support.v4.provider.FontRequest;

public class FontRequestEmojiCompatConfig extends EmojiCompat.Config {

    public FontRequestEmojiCompatConfig(Context context, FontRequest request) {
        if (context == null || request == null) {
            throw new NullPointerException(context == null ? "context" : "request");
        }
    }
}
