/*
 * Turns a stored display string back into an app style, falling back to classic for any text it
 * does not recognise.
 */
package obdato.co.supermapper.supporting

enum class AppStyle(val displayString: String) {
    emojis("emojis"),
    classic("classic");

    companion object {
        fun createAppStyle(displayString: String): AppStyle {
            return when(displayString) {
                "emojis" -> AppStyle.emojis
                "classic" -> AppStyle.classic
                else -> AppStyle.classic
            }
        }
    }
    }
