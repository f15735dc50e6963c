/*
 * Counts seconds on a background timer and reports each count to a listener; start resets and
 * restarts it, stop cancels it.
 */
package obdato.co.supermapper.supporting

import java.util.Timer
import java.util.TimerTask

class Clock(var listener: ClockListener) {

    interface ClockListener {
        fun onTime(seconds: Int)
    }

    var seconds = 0

    private var timer: Timer? = null

    fun start() {
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
        timer = Timer("clock")
        seconds = 0
        listener.onTime(0)
        // With zero delay the listener gets 0 and then 1 at once, then one more each second, on
        // the timer thread.
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                seconds++
                listener.onTime(seconds)
            }
        }, 0, 1000)
    }

    fun stop() {
        seconds = 0
        timer?.cancel()
        timer?.purge()
        timer = null
    }


}
