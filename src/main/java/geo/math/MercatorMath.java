/*
 * Mercator projection and angle-wrapping helpers. wrapInRange maps a value into [min, max); for
 * example, 4 in [-PI, PI) becomes about -2.28.
 */
package geo.math;

public class MercatorMath {

    public static double mercatorY(double latRad) {
        return Math.log(Math.tan(Math.PI / 4.0 + latRad / 2.0));
    }

    public static double wrapInRange(double value, double min, double max) {
        return value >= min && value < max ? value : positiveMod(value - min, max - min) + min;
    }

    public static double positiveMod(double value, double modulus) {
        // Adding the modulus makes Java's signed remainder non-negative, so -1 mod 3 gives 2.
        return (value % modulus + modulus) % modulus;
    }
}
