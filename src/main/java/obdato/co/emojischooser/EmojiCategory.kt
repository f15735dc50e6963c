/*
 * Lists the three categories that the chooser's tabs filter emojis by.
 */
package obdato.co.emojischooser

enum class EmojiCategory {
    emotion, places, activity
}
