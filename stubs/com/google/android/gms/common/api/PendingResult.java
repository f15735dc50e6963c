// Stand-in for Play services' PendingResult: a result handed to the one callback set on it,
// exactly once, on the main thread.
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {
    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
