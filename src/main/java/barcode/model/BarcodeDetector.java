package barcode.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.Image;
import android.os.Build;
import android.util.SparseArray;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.internal.vision.zzk;
import com.google.android.gms.internal.vision.zzs;
import com.google.android.gms.vision.barcode.Barcode;

import d.e.a.b.f.n.o;
import d.e.a.b.k.o.f5;
import d.e.a.b.s.b;
import d.e.a.b.s.c_2;

import java.nio.ByteBuffer;

public final class BarcodeDetector extends b<Barcode> {

  public final f5 detector;

  public BarcodeDetector(f5 detector, AccessMarker ignored) {
    this(detector);
  }

  public BarcodeDetector(f5 detector) {
    this.detector = detector;
  }

  @RecentlyNonNull
  @Override
  public final SparseArray<Barcode> a(@RecentlyNonNull c_2 frame) {
    Barcode[] barcodeArray;
    if (frame == null) {
      throw new IllegalArgumentException("No frame supplied.");
    }
    zzs metadata = zzs.L0(frame);
    Bitmap bitmap = frame.a();
    if (bitmap != null) {
      f5 nativeDetector = this.detector;
      Bitmap bitmap2 = frame.a();
      o.k(bitmap2);
      Barcode[] barcodeArray2 = nativeDetector.f(bitmap2, metadata);
      if (barcodeArray2 == null) {
        throw new IllegalArgumentException("Internal barcode detector error; check logcat output.");
      }
      barcodeArray = barcodeArray2;
    } else if (Build.VERSION.SDK_INT >= 19 && null != frame.d()) {
      Image.Plane[] bufferPlanes = frame.d();
      o.k(bufferPlanes);
      ByteBuffer buffer = bufferPlanes[0].getBuffer();
      Image.Plane[] planes = frame.d();
      o.k(planes);
      // same metadata, but with the first plane's row stride
      zzs planeMetadata = new zzs(planes[0].getRowStride(), metadata.b_10, metadata.c, metadata.a_4, metadata.d_9);
      f5 nativeDetector2 = this.detector;
      o.k(buffer);
      barcodeArray = nativeDetector2.g(buffer, planeMetadata);
    } else {
      ByteBuffer byteBuffer = frame.b();
      f5 nativeDetector3 = this.detector;
      o.k(byteBuffer);
      barcodeArray = nativeDetector3.g(byteBuffer, metadata);
    }
    SparseArray<Barcode> sparseArray = new SparseArray<>(barcodeArray.length);
    for (Barcode barcode : barcodeArray) {
      int hashCode = barcode.a_4.hashCode();
      sparseArray.append(hashCode, barcode);
    }
    return sparseArray;
  }

  @Override
  public final boolean b() {
    return this.detector.c();
  }

  @Override
  public final void d() {
    super.d();
    this.detector.d();
  }

  public static class Builder {

    public zzk options;
    public Context context;

    public Builder(@RecentlyNonNull Context context) {
      this.context = context;
      this.options = new zzk();
    }

    @RecentlyNonNull
    public BarcodeDetector build() {
      f5 nativeDetector = new f5(context, options);
      return new BarcodeDetector(nativeDetector, null);
    }

    @RecentlyNonNull
    public Builder setFormats(int formatBitmap) {
      options.a = formatBitmap;
      return this;
    }

  }

}
