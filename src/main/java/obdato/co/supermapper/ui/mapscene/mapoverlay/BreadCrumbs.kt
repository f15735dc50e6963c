/*
 * Keeps the latest size elements in insertion order and drops the oldest once the count exceeds
 * size.
 */
package obdato.co.supermapper.ui.mapscene.mapoverlay

class BreadCrumbs<T>(var size: Int = 4) {

    private val list = mutableListOf<T>()

    val crumbs: List<T>
    get() {
        return list.filterNotNull()
    }

    fun add(element: T){
        list.add(element)
        if (list.size > size){
            list.removeAt(0)
        }
    }

    fun reset() {
        list.removeAll(list)
    }

}
