// Stand-in for the support emoji library's bundled-font config: the platform draws emoji itself,
// so no font asset is packaged or loaded.
package android.support.text.emoji.bundled;

import android.content.Context;
import android.support.text.emoji.EmojiCompat;

public class BundledEmojiCompatConfig extends EmojiCompat.Config {

    public BundledEmojiCompatConfig(Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
    }
}
