/*
 * Maps the keep-screen-on setting between its stored string, the enum and a string resource id
 * used for display.
 */
package obdato.co.supermapper.repos

import obdato.co.supermapper.R

enum class KeepScreenOnState(val displayString: String) {
    always("always"), never("never"), whenCharging("whenCharging");

    companion object {
        fun createKeepScreenOnState(s: String): KeepScreenOnState {
            // Matching is exact and case-sensitive; any other string falls back to never.
            return when (s) {
                "always" -> { always }
                "never" -> { never }
                "whenCharging" -> { whenCharging }
                else -> { never }
            }
        }

        /**
         * The when is exhaustive, so adding a constant requires a new branch here.
         */
        fun toResourceString(state: KeepScreenOnState): Int {
            return when (state){
                always -> R.string.always
                never -> R.string.never
                whenCharging -> R.string.when_charging
            }
        }
    }
}
