package obdato.co.supermapper.repos

import android.content.Context
import android.support.v4.content.ContextCompat
import obdato.co.supermapper.app.SuperMapper

object ResourcesRepoImpl : ResourcesRepo {

    /**
     * Fetches the application context on every call, so no Activity reference is kept.
     * SuperMapper.instance must be ready first.
     */
    private fun getContext(): Context {
        return SuperMapper.instance.applicationContext
    }

    override fun getString(id: Int): String {
        return getContext().getString(id)
    }

    override fun getColor(id: Int): Int {
        return ContextCompat.getColor(getContext(), id)
    }
}
