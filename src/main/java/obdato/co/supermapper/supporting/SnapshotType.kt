/*
 * Kinds of snapshot, each carrying a lowercase display string.
 */
package obdato.co.supermapper.supporting

enum class SnapshotType(val displayString: String) {
    ROUTE("route"),
    LOCATION("location"),
    PHOTO("photo")
}
