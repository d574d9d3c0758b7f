/*
 * Empty type whose value the two-argument BarcodeDetector constructor ignores.
 */
package barcode.model;

public final class AccessMarker {}
