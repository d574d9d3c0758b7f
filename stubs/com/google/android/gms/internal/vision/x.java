// Stand-in for play-services-vision's internal clearcut log event (no public name): what is logged, as text.
package com.google.android.gms.internal.vision;

public class x {
    private final String event;

    public x(String event) {
        this.event = event;
    }

    @Override
    public String toString() {
        return event;
    }
}
