/*
 * Wraps a native f5 decoder as a Detector that turns a camera Frame into barcodes. detect picks
 * one input in this order: a Bitmap; otherwise the first Image plane on API 19 and up; otherwise
 * the frame's grayscale buffer. That input goes to f5 together with zzs metadata built from the
 * frame. The results are keyed by the hash of each barcode's raw value. The Builder collects
 * format options in a zzk before it constructs the f5, and release calls the base release before
 * releasing f5.
 */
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

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.vision.f5;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.nio.ByteBuffer;

public final class BarcodeDetector extends Detector<Barcode> {

  /**
   * Native decoder used by detect, isOperational and release; it is set once by the constructors.
   */
  public final f5 detector;

  /**
   * The marker argument is ignored; Builder passes null.
   */
  public BarcodeDetector(f5 detector, AccessMarker ignored) {
    this(detector);
  }

  public BarcodeDetector(f5 detector) {
    this.detector = detector;
  }

  @RecentlyNonNull
  @Override
  public final SparseArray<Barcode> detect(@RecentlyNonNull Frame frame) {
    Barcode[] barcodeArray;
    if (frame == null) {
      throw new IllegalArgumentException("No frame supplied.");
    }
    // Metadata carrying height, id, timestamp and rotation, taken from the frame before the pixel
    // source is chosen.
    zzs metadata = zzs.fromFrame(frame);
    Bitmap bitmap = frame.getBitmap();
    if (bitmap != null) {
      Preconditions.checkNotNull(bitmap);
      barcodeArray = this.detector.decodeBitmap(bitmap, metadata);
      // A null result from the bitmap decoder is reported as an IllegalArgumentException.
      if (barcodeArray == null) {
        throw new IllegalArgumentException("Internal barcode detector error; check logcat output.");
      }
    } else if (Build.VERSION.SDK_INT >= 19 && null != frame.getPlanes()) {
      Image.Plane[] bufferPlanes = frame.getPlanes();
      Preconditions.checkNotNull(bufferPlanes);
      // Only the first plane's buffer is decoded.
      ByteBuffer buffer = bufferPlanes[0].getBuffer();
      Image.Plane[] planes = frame.getPlanes();
      Preconditions.checkNotNull(planes);
      // same metadata, but with the first plane's row stride
      zzs planeMetadata = new zzs(planes[0].getRowStride(), metadata.height, metadata.id, metadata.timestampMillis, metadata.rotation);
      Preconditions.checkNotNull(buffer);
      barcodeArray = this.detector.decodeBuffer(buffer, planeMetadata);
    } else {
      ByteBuffer byteBuffer = frame.getGrayscaleImageData();
      Preconditions.checkNotNull(byteBuffer);
      barcodeArray = this.detector.decodeBuffer(byteBuffer, metadata);
    }
    // Capacity equals the barcode count. Keys are rawValue hash codes, so barcodes with equal raw
    // values share a key, and the later one replaces the earlier one.
    SparseArray<Barcode> sparseArray = new SparseArray<>(barcodeArray.length);
    for (Barcode barcode : barcodeArray) {
      int hashCode = barcode.rawValue.hashCode();
      sparseArray.append(hashCode, barcode);
    }
    return sparseArray;
  }

  @Override
  public final boolean isOperational() {
    return this.detector.isOperational();
  }

  @Override
  public final void release() {
    // The base release runs before the native decoder is released.
    super.release();
    this.detector.release();
  }

  public static class Builder {

    /**
     * Options handed to f5 at build time; only formats is set here.
     */
    public zzk options;
    public Context context;

    public Builder(@RecentlyNonNull Context context) {
      this.context = context;
      this.options = new zzk();
    }

    @RecentlyNonNull
    public BarcodeDetector build() {
      // Each build creates a new f5 from the current context and options.
      f5 nativeDetector = new f5(context, options);
      return new BarcodeDetector(nativeDetector, null);
    }

    @RecentlyNonNull
    public Builder setBarcodeFormats(int formatBitmap) {
      // Overwrites any earlier formats value and returns the builder for chaining.
      options.formats = formatBitmap;
      return this;
    }

  }

}
