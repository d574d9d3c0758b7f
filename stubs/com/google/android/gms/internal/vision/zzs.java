// Stand-in for play-services-vision's internal frame metadata (no public name): width, height, id, timestamp and rotation of a Frame.
package com.google.android.gms.internal.vision;

import com.google.android.gms.vision.Frame;

public class zzs {
    public int width;
    public int height;
    public int id;
    public long timestampMillis;
    public int rotation;

    public zzs(int width, int height, int id, long timestampMillis, int rotation) {
        this.width = width;
        this.height = height;
        this.id = id;
        this.timestampMillis = timestampMillis;
        this.rotation = rotation;
    }

    public static zzs fromFrame(Frame frame) {
        Frame.Metadata metadata = frame.getMetadata();
        return new zzs(metadata.getWidth(), metadata.getHeight(), metadata.getId(),
                metadata.getTimestampMillis(), metadata.getRotation());
    }
}
