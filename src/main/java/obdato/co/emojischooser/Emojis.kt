/*
 * Keeps a fixed in-memory catalogue of Emoji entries and offers two lookups on it: drawing a
 * random entry as a Bitmap, and finding an entry by its code string. The list is built once, on
 * first access to the object, and nothing here changes it, so every call sees the same entries in
 * the same order. Each entry pairs an uppercase hex code with a drawable resource and a category,
 * and a few also carry an Emotion. Rendering is passed on to Emoji.getBitmap with the caller's
 * size, context and density.
 */
package obdato.co.emojischooser

import android.content.Context
import android.graphics.Bitmap

object Emojis {


    /**
     * Every code in this list is distinct and written in uppercase hex. The lookup below compares
     * codes exactly, so a lowercase code such as "1f44d" finds nothing. List position is also the
     * index that randomIcon draws from.
     */
    val emojis : List<Emoji> = listOf(
        Emoji("THUMBS UP SIGN", "1F44D", "\uD83D\uDC4D", R.drawable.emoji_u1f44d, EmojiCategory.emotion, Emotion.good),
        Emoji("FACE SAVOURING DELICIOUS FOOD", "1F60B", "", R.drawable.emoji_u1f60b,  EmojiCategory.emotion),
        Emoji("Two Hearts", "1F495", "\uD83D\uDC95", R.drawable.emoji_u1f495,  EmojiCategory.emotion, Emotion.love),
        Emoji("SMILING FACE WITH SUNGLASSES", "1F60E", "", R.drawable.emoji_u1f60e,  EmojiCategory.emotion),
        Emoji("THUMBS DOWN SIGN", "1F44E", "\uD83D\uDC4E", R.drawable.emoji_u1f44e, EmojiCategory.emotion, Emotion.bad),
        Emoji("GRINNING FACE", "1F600", "", R.drawable.emoji_u1f600, EmojiCategory.emotion),
        Emoji("FACE WITH TEARS OF JOY", "1F602", "", R.drawable.emoji_u1f602, EmojiCategory.emotion),
        Emoji("SMILING FACE WITH OPEN MOUTH AND COLD SWEAT", "1F605", "", R.drawable.emoji_u1f605,  EmojiCategory.emotion),
        Emoji("CRYING FACE", "1F622", "\uD83D\uDE22", R.drawable.emoji_u1f622, EmojiCategory.emotion,Emotion.sad),
        Emoji("POUTING FACE", "1F621", "\uD83D\uDE21", R.drawable.emoji_u1f621,  EmojiCategory.emotion, Emotion.angry),
        Emoji("SMILING FACE WITH HEART-SHAPED EYES", "1F60D", "\uD83D\uDE0D", R.drawable.emoji_u1f60d, EmojiCategory.emotion,Emotion.happy),
        Emoji("EXTRATERRESTRIAL ALIEN", "1F47D", "", R.drawable.emoji_u1f47d,  EmojiCategory.emotion),
        Emoji("ROBOT FACE", "1F916", "", R.drawable.emoji_u1f916, EmojiCategory.emotion),
        Emoji("WHITE FROWNING FACE", "2639", "", R.drawable.emoji_u2639,  EmojiCategory.emotion),
        Emoji("CONFOUNDED FACE", "1F616", "", R.drawable.emoji_u1f616, EmojiCategory.emotion),
        Emoji("ANGRY FACE", "1F620", "", R.drawable.emoji_u1f620, EmojiCategory.emotion),
        Emoji("PERSEVERING FACE", "1F623", "", R.drawable.emoji_u1f623, EmojiCategory.emotion),
        Emoji("DISAPPOINTED BUT RELIEVED FACE", "1F625", "", R.drawable.emoji_u1f625, EmojiCategory.emotion),
        Emoji("TIRED FACE", "1F62B", "", R.drawable.emoji_u1f62b, EmojiCategory.emotion),
        Emoji("FACE WITH OPEN MOUTH AND COLD SWEAT", "1F630", "", R.drawable.emoji_u1f630,  EmojiCategory.emotion),
        Emoji("ASTONISHED FACE", "1F632", "", R.drawable.emoji_u1f632, EmojiCategory.emotion),
        Emoji("FACE WITH MEDICAL MASK", "1F637",  "", R.drawable.emoji_u1f637, EmojiCategory.emotion),


        Emoji("BUS STOP", "1F68F", "", R.drawable.emoji_u1f68f, EmojiCategory.places),
        Emoji("CONSTRUCTION SIGN", "1F6A7", "", R.drawable.emoji_u1f6a7, EmojiCategory.places),
        Emoji("MOTORWAY", "1F6E3", "", R.drawable.emoji_u1f6e3, EmojiCategory.places),
        Emoji("RAILWAY TRACK", "1F6E4", "", R.drawable.emoji_u1f6e4, EmojiCategory.places),
        Emoji("ANCHOR", "2693", "", R.drawable.emoji_u2693, EmojiCategory.places),
        Emoji("MOUNTAIN", "26F0" ,"",R.drawable.emoji_u26f0, EmojiCategory.activity),
        Emoji("FUEL PUMP", "26FD", "", R.drawable.emoji_u26fd, EmojiCategory.places),
        Emoji("NATIONAL PARK", "1F3DE", "", R.drawable.emoji_u1f3de, EmojiCategory.places),
        Emoji("STADIUM", "1F3DF" , "", R.drawable.emoji_u1f3df, EmojiCategory.activity),
        Emoji("HOSPITAL", "1F3E5", "", R.drawable.emoji_u1f3e5, EmojiCategory.places),
        Emoji("HOTEL", "1F3E8", "", R.drawable.emoji_u1f3e8, EmojiCategory.places),
        Emoji("FACTORY", "1F3ED", "", R.drawable.emoji_u1f3ed, EmojiCategory.places),
        Emoji("EUROPEAN CASTLE", "1F3F0", "", R.drawable.emoji_u1f3f0, EmojiCategory.places),
        Emoji("Musical Notes", "1F3B6", "\uD83C\uDFB6", R.drawable.emoji_u1f3b6, EmojiCategory.places),

        Emoji("DOG FACE", "1F436", "\uD83D\uDC36", R.drawable.emoji_u1f436, EmojiCategory.activity),
        Emoji("CAT FACE", "1F431", "\uD83D\uDC31", R.drawable.emoji_u1f431, EmojiCategory.activity),
        Emoji("AUTOMOBILE", "1F697", "\uD83D\uDE97", R.drawable.emoji_u1f697, EmojiCategory.activity),
        Emoji("BUS", "1F68C", "\uD83D\uDE8C", R.drawable.emoji_u1f68c, EmojiCategory.activity),
        Emoji("BICYCLE", "1F6B2","\uD83D\uDEB2", R.drawable.emoji_u1f6b2, EmojiCategory.activity),
        Emoji("BABY", "1F476", "\uD83D\uDC76", R.drawable.emoji_u1f476, EmojiCategory.activity),
        Emoji("RAILWAY CAR", "1F683", "\uD83D\uDE83", R.drawable.emoji_u1f683, EmojiCategory.activity),
        Emoji("BEER MUG", "1F37A", "\uD83C\uDF7A", R.drawable.emoji_u1f37a, EmojiCategory.activity),
        Emoji("PEDESTRIAN", "1F6B6", "\uD83D\uDEB6", R.drawable.emoji_u1f6b6_200d_2642, EmojiCategory.activity),
        Emoji("WATER CLOSET", "1F6BE","\uD83D\uDEBE", R.drawable.emoji_u1f6be, EmojiCategory.places),
        Emoji("WHEELCHAIR SYMBOL", "267F","\u267F", R.drawable.emoji_u267f, EmojiCategory.places),





        Emoji("CAMPING","1F3D5", "" , R.drawable.emoji_u1f3d5, EmojiCategory.activity),
        Emoji("BEACH WITH UMBRELLA","1F3D6" , "" , R.drawable.emoji_u1f3d6, EmojiCategory.activity),
        Emoji("CITYSCAPE","1F3D9" , "" , R.drawable.emoji_u1f3d9, EmojiCategory.places),
        Emoji("CLASSICAL BUILDING","1F3DB" , "" , R.drawable.emoji_u1f3db, EmojiCategory.places),
        Emoji("SUNRISE","1F305","", R.drawable.emoji_u1f305, EmojiCategory.activity),
        Emoji("RAINBOW","1F308","", R.drawable.emoji_u1f308, EmojiCategory.activity),
        Emoji("WATER WAVE","1F30A","", R.drawable.emoji_u1f30a, EmojiCategory.activity),
        Emoji("FERRIS WHEEL","1F3A1", "", R.drawable.emoji_u1f3a1, EmojiCategory.activity),
        Emoji("PERFORMING ARTS","1F3AD","", R.drawable.emoji_u1f3ad, EmojiCategory.activity),



        )


    /**
     * Picks an entry uniformly at random and renders it at the given size and density. The
     * catalogue must be non-empty, because with zero entries index 0 would be out of bounds.
     */
    fun randomIcon(size: Int, context: Context, density: Float): Bitmap{
        val numEmojis = emojis.count()

        // Math.random() lies in [0, 1), so the product lies in [0, numEmojis) and truncation gives
        // 0..numEmojis-1. For example, with 56 entries, 0.999 * 56 = 55.94, which truncates to 55,
        // the last index.
        val randomInt = (Math.random() * numEmojis).toInt()

        return emojis[randomInt].getBitmap(size,context,density)

    }

    /**
     * Returns the first entry whose code equals the argument exactly. It returns null for a null
     * argument or for a code that is not in the catalogue.
     */
    fun getEmojiFromCode(code: String?): Emoji? {

        if (code == null){
            return null
        }

        // This first filter only tests whether a match exists. The list is filtered again below to
        // take the match.
        var emojiCodes = emojis.filter{
            emoji -> emoji.code == code
        }

        if (emojiCodes.isEmpty()){
            return null
        }

        // first() is reached only after the emptiness check above found a match, so it cannot
        // throw NoSuchElementException.
        return emojis.filter{
                emoji -> emoji.code == code
        }.first()

    }

}
