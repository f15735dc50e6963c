// Stand-in for Play services' Api: an opaque token naming one API, passed to
// GoogleApiClient.Builder.addApi (here only LocationServices.API).
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
