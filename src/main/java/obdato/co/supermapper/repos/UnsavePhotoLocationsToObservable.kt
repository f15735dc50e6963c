/*
 * RxJava function that turns a Single update count into an Observable, which emits that one value
 * or the error and then ends.
 */
package obdato.co.supermapper.repos

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function

object UnsavePhotoLocationsToObservable : Function<Single<Int>, Observable<Int>> {
    override fun apply(it: Single<Int>): Observable<Int> {
        return it.toObservable()
    }
}
