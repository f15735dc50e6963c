/*
 * Declares an empty model class with no members or behaviour.
 */
package obdato.co.emojischooser

class EmojiChooserModel {

}
