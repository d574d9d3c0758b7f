/*
 * Decides whether a point lies inside a polygon on the sphere. It counts the edges crossed by a
 * segment running from the point down to the south pole, and an odd count means inside.
 * Coordinates are converted to radians, and the edges are walked starting from the last vertex.
 * Longitudes are shifted so that the previous vertex sits at 0. The geodesic flag treats edges as
 * great circles; otherwise edges are straight lines on a Mercator map.
 */
package geo.math;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class PolygonContainment {

    public static boolean isInsidePolygon(double latitude, double longitude, List<LatLng> polygon, boolean geodesic) {
        if (polygon.size() == 0) {
            return false;
        }

        double pointLatRad = Math.toRadians(latitude);
        double pointLngRad = Math.toRadians(longitude);

        LatLng lastVertex = polygon.get(polygon.size() - 1);
        double prevLatRad = Math.toRadians(lastVertex.latitude);
        double prevLngRad = Math.toRadians(lastVertex.longitude);

        int crossings = 0;

        for (LatLng vertex : polygon) {
            // Wrapping into [-PI, PI) measures edges that cross the antimeridian the short way.
            double pointDeltaLng = MercatorMath.wrapInRange(pointLngRad - prevLngRad, -Math.PI, Math.PI);

            // A point that equals a vertex counts as inside immediately.
            if (pointLatRad == prevLatRad && pointDeltaLng == 0.0) {
                return true;
            }

            double currLatRad = Math.toRadians(vertex.latitude);
            double currLngRad = Math.toRadians(vertex.longitude);

            double edgeDeltaLng = MercatorMath.wrapInRange(currLngRad - prevLngRad, -Math.PI, Math.PI);

            if (rayCrossesEdge(prevLatRad, currLatRad, edgeDeltaLng, pointLatRad, pointDeltaLng, geodesic)) {
                crossings++;
            }

            prevLatRad = currLatRad;
            prevLngRad = currLngRad;
        }

        return (crossings & 1) != 0;
    }

    public static boolean containsPoint(LatLng point, List<LatLng> polygon, boolean geodesic) {
        return isInsidePolygon(point.latitude, point.longitude, polygon, geodesic);
    }

    public static boolean rayCrossesEdge(double startLatRad, double endLatRad, double edgeDeltaLng,
            double pointLatRad, double pointDeltaLng, boolean geodesic) {
        // The point's offset must lie in the half-open span from 0 toward edgeDeltaLng. For
        // example, with a span of 0.5, an offset of 0.2 passes and 0.5 fails.
        if (pointDeltaLng < 0.0 && pointDeltaLng < edgeDeltaLng) {
            return false;
        }

        if (pointDeltaLng >= 0.0 && pointDeltaLng >= edgeDeltaLng) {
            return false;
        }

        // Edges that touch a pole, a point at the south pole, or a span of exactly -PI never
        // count.
        if (pointLatRad <= -Math.PI / 2 || startLatRad <= -Math.PI / 2 || endLatRad <= -Math.PI / 2 || startLatRad >= Math.PI / 2 || endLatRad >= Math.PI / 2 || edgeDeltaLng <= -Math.PI) {
            return false;
        }

        // Straight-line latitude at the point's longitude. For example, start 0.1, end 0.3, span
        // 0.4 and offset 0.1 give 0.15.
        double pointLatOnEdge = ((edgeDeltaLng - pointDeltaLng) * startLatRad + endLatRad * pointDeltaLng) / edgeDeltaLng;

        // For an edge wholly in one hemisphere, the straight-line latitude settles the clear
        // cases.
        if (startLatRad >= 0.0 && endLatRad >= 0.0 && pointLatRad < pointLatOnEdge) {
            return false;
        } else if (startLatRad <= 0.0 && endLatRad <= 0.0 && pointLatRad >= pointLatOnEdge) {
            return true;
        } else if (pointLatRad >= Math.PI / 2) {
            return true;
        } else {
            double pointLatOnEdgeForCriterion;
            // Otherwise the test uses the edge's own curve: tan of latitude interpolated with
            // sines for great circles, or Mercator y interpolated linearly.
            if (geodesic) {
                pointLatOnEdgeForCriterion = interpolateTanLat(startLatRad, endLatRad, edgeDeltaLng, pointDeltaLng);
                return Math.tan(pointLatRad) >= pointLatOnEdgeForCriterion;
            } else {
                pointLatOnEdgeForCriterion = interpolateMercatorLat(startLatRad, endLatRad, edgeDeltaLng, pointDeltaLng);
                return MercatorMath.mercatorY(pointLatRad) >= pointLatOnEdgeForCriterion;
            }
        }
    }

    public static double interpolateMercatorLat(double startLatRad, double endLatRad, double edgeDeltaLng, double pointDeltaLng) {
        return (MercatorMath.mercatorY(startLatRad) * (edgeDeltaLng - pointDeltaLng) + MercatorMath.mercatorY(endLatRad) * pointDeltaLng) / edgeDeltaLng;
    }

    public static double interpolateTanLat(double startLatRad, double endLatRad, double edgeDeltaLng, double pointDeltaLng) {
        return (Math.tan(startLatRad) * Math.sin(edgeDeltaLng - pointDeltaLng) + Math.tan(endLatRad) * Math.sin(pointDeltaLng)) / Math.sin(edgeDeltaLng);
    }
}
