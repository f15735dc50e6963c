/*
 * Looks up string and color values by Android resource id.
 */
package obdato.co.supermapper.repos

interface ResourcesRepo {

    fun getString(id: Int) : String
    fun getColor(id: Int) : Int

}
