/*
 * Runs posted tasks one after another on its own HandlerThread, creating the handler when the
 * looper is prepared or on the first postTask.
 */
package obdato.co.supermapper.repos

import android.os.Handler
import android.os.HandlerThread

class DBThread(name: String) : HandlerThread(name) {
    private lateinit var workerHandler: Handler

    override fun onLooperPrepared()
    {
        super.onLooperPrepared()
        if (!this::workerHandler.isInitialized) {
            workerHandler = Handler(this.looper)
        }
    }

    fun postTask(task: Runnable) {
        // Reading looper needs the thread to have been started.
        if (!this::workerHandler.isInitialized) {
            workerHandler = Handler(this.looper)
        }
        workerHandler.post(task)
    }
}
