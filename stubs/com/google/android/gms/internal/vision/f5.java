// Stand-in for play-services-vision's internal native barcode decoder (no public name):
// decodeBitmap decodes a Bitmap, decodeBuffer a luminance buffer, each with ZXing core, into Barcode objects; isOperational tells whether it works, release shuts it down.
package com.google.android.gms.internal.vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class f5 {
    private static final Object[][] FORMATS = {
            {Barcode.CODE_128, BarcodeFormat.CODE_128}, {Barcode.CODE_39, BarcodeFormat.CODE_39},
            {Barcode.CODE_93, BarcodeFormat.CODE_93}, {Barcode.CODABAR, BarcodeFormat.CODABAR},
            {Barcode.DATA_MATRIX, BarcodeFormat.DATA_MATRIX}, {Barcode.EAN_13, BarcodeFormat.EAN_13},
            {Barcode.EAN_8, BarcodeFormat.EAN_8}, {Barcode.ITF, BarcodeFormat.ITF},
            {Barcode.QR_CODE, BarcodeFormat.QR_CODE}, {Barcode.UPC_A, BarcodeFormat.UPC_A},
            {Barcode.UPC_E, BarcodeFormat.UPC_E}, {Barcode.PDF417, BarcodeFormat.PDF_417},
            {Barcode.AZTEC, BarcodeFormat.AZTEC}};

    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private boolean released;

    public f5(Context context, zzk options) {
        List<BarcodeFormat> wanted = new ArrayList<>();
        for (Object[] format : FORMATS) {
            if (options.formats == Barcode.ALL_FORMATS || (options.formats & (Integer) format[0]) != 0) {
                wanted.add((BarcodeFormat) format[1]);
            }
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, wanted);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    public Barcode[] decodeBitmap(Bitmap bitmap, zzs metadata) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    public Barcode[] decodeBuffer(ByteBuffer buffer, zzs metadata) {
        byte[] data = new byte[buffer.remaining()];
        buffer.duplicate().get(data);
        int height = metadata.height;
        int rowStride = data.length / Math.max(height, 1);
        int width = Math.min(metadata.width, rowStride);
        return decode(new PlanarYUVLuminanceSource(data, rowStride, height, 0, 0, width, height, false));
    }

    public boolean isOperational() {
        return !released;
    }

    public void release() {
        released = true;
    }

    private Barcode[] decode(LuminanceSource source) {
        if (released) {
            return null;
        }
        Result[] results;
        try {
            results = new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (NotFoundException e) {
            return new Barcode[0];
        }
        Barcode[] barcodes = new Barcode[results.length];
        for (int i = 0; i < results.length; i++) {
            Result result = results[i];
            ResultPoint[] resultPoints = result.getResultPoints();
            Point[] corners = new Point[resultPoints == null ? 0 : resultPoints.length];
            for (int p = 0; p < corners.length; p++) {
                corners[p] = new Point((int) resultPoints[p].getX(), (int) resultPoints[p].getY());
            }
            int format = 0;
            for (Object[] known : FORMATS) {
                if (known[1] == result.getBarcodeFormat()) {
                    format = (Integer) known[0];
                }
            }
            // Every barcode gets value format TEXT, with the decoded text as both raw and display
            // value and no parsed fields, unlike the Vision barcode detector, which classifies
            // values such as URLs, e-mail addresses and Wi-Fi settings and fills the matching
            // fields.
            barcodes[i] = new Barcode(Barcode.TEXT, result.getText(), result.getText(), format, corners,
                    null, null, null, null, null, null, null, null, null, result.getRawBytes(), false);
        }
        return barcodes;
    }
}
