// Stand-in for the support emoji library's EmojiTextView: the platform draws emoji itself, so
// this is a plain TextView showing its text with the system font.
package android.support.text.emoji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiTextView extends TextView {

    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
