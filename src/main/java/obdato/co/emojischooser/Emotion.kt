/*
 * Mood tag that only some Emoji catalogue entries set.
 */
package obdato.co.emojischooser

enum class Emotion() {
    bad,
    good,
    sad,
    love,
    angry,
    happy
}
