/*
 * Names the GPS provider choices and parses their display strings back to values.
 */
package obdato.co.supermapper.supporting

enum class GpsProvider(val displayString: String) {
    all("all"),
    play("play"),
    legacy("legacy");

    companion object {

        /**
         * Any unknown string, including mixed case, falls back to legacy.
         */
        fun parseString(string: String): GpsProvider =
                when(string) {
                "all" -> GpsProvider.all
                "play" -> GpsProvider.play
                "legacy" -> GpsProvider.legacy
                else -> GpsProvider.legacy
            }
    }

}
