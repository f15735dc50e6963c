/*
 * Operations GPSService offers bound clients: the receiving repository, provider choice, update
 * interval and stopping.
 */
package obdato.co.supermapper.services

import obdato.co.supermapper.repos.Repository
import obdato.co.supermapper.supporting.GpsProvider

interface GPSServiceInterface {
    var repository: Repository?
    fun initTracker(provider: GpsProvider)
    fun stopTracking()
    fun updateTrackingFrequency(time: Long)
}
