// Stand-in for play-services-vision's internal barcode detector options (no public name): field formats holds the wanted Barcode format bits (0 = all).
package com.google.android.gms.internal.vision;

public class zzk {
    public int formats;
}
