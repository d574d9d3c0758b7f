// Stand-in for play-services-vision's internal frame metadata (no public name): width, height (b_10), id (c), timestamp (a_4), rotation (d_9).
package com.google.android.gms.internal.vision;

import com.google.android.gms.vision.Frame;

public class zzs {
    public int width;
    public int b_10;
    public int c;
    public long a_4;
    public int d_9;

    public zzs(int width, int height, int id, long timestampMillis, int rotation) {
        this.width = width;
        this.b_10 = height;
        this.c = id;
        this.a_4 = timestampMillis;
        this.d_9 = rotation;
    }

    public static zzs L0(Frame frame) {
        Frame.Metadata metadata = frame.getMetadata();
        return new zzs(metadata.getWidth(), metadata.getHeight(), metadata.getId(),
                metadata.getTimestampMillis(), metadata.getRotation());
    }
}
