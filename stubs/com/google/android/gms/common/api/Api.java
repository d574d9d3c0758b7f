// Stand-in for com.google.android.gms.common.api.Api of play-services-base (not on the class path here): names an API a GoogleApiClient uses.
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {
    public interface ApiOptions {
        final class NoOptions implements ApiOptions {
            private NoOptions() {
            }
        }
    }

    final String name;

    public Api(String name) {
        this.name = name;
    }
}
