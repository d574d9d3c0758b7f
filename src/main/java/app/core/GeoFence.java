package app.core;

import android.content.Context;
import android.database.Cursor;

import app.database.FenceDatabase;

import java.io.IOException;
import java.util.ArrayList;

public class GeoFence {

    public static double PI    = 3.14159265;
    public static double TWO_PI = 2 * PI;

    /*
     * Return the angle between two vectors on a plane
     * The angle is from vector 1 to vector 2
     * The result is between -pi -> pi
     */

    public static double angleBetween(double x1, double y1, double x2, double y2) {
        double angle1 = Math.atan2(x1, y1);
        double angle2 = Math.atan2(x2, y2);
        double angle = angle2 - angle1;
        while ( angle >  PI )
            angle -= TWO_PI;

        while ( angle <  -PI )
            angle += TWO_PI;
        return angle;
    }

    /*
     * Return TRUE if the point (x,y) is inside the polygon, or
     * FALSE if it is not.  If the point is exactly on the edge of
     * the polygon, then the function may return TRUE or FALSE.
     */
    public static boolean isPointInPolygon(double gpsLat, double gpsLng, ArrayList<Double> lat, ArrayList<Double> lng) {

        double angle = 0.0;
        for(int i = 0; i < lat.size(); i++) {
            int next = (i + 1) % lat.size();
            angle += angleBetween(lat.get(i) - gpsLat, lng.get(i) - gpsLng, lat.get(next) - gpsLat, lng.get(next) - gpsLng);
        }
        return !(Math.abs(angle) < PI);
    }

    public static boolean isPointInFence(Context context, String majlisId, double latitude, double longitude){
        boolean inFence = false;
        ArrayList<String> arrayListFencing = new ArrayList<String>();
        arrayListFencing.clear();

        FenceDatabase fenceDb = new FenceDatabase(context);
        try {
            fenceDb.openDatabase();
        } catch (IOException mSQLException) {
            throw new Error("Unable to open readwrite db");
        }
        Cursor cursor = fenceDb.getFencingCursor(majlisId);
        int row_count = cursor.getCount();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
            String strCoor = cursor.getString(1);
            arrayListFencing.add(strCoor);
        }
        cursor.close();
        fenceDb.close();
        if(row_count > 0){
            ArrayList<Double> arrayListLat = new ArrayList<>();
            ArrayList<Double> arrayListLng = new ArrayList<>();
            for(String strCoor : arrayListFencing){
                arrayListLat.add(Double.parseDouble(strCoor.split(",")[0]));
                arrayListLng.add(Double.parseDouble(strCoor.split(",")[1]));
            }
            inFence = isPointInPolygon(latitude,longitude,arrayListLat,arrayListLng);
        }
        return inFence;
    }
}
