/*
 * Tests whether a point lies inside a stored fence polygon by summing winding angles.
 * isInsideStoredArea reads the fence's vertex strings from FenceDatabase and splits them into
 * latitude and longitude lists. It then hands those lists to isPointInsidePolygon, which adds up
 * angle2D over each edge as seen from the point.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;

import app.database.FenceDatabase;

import java.io.IOException;
import java.util.ArrayList;

public class GeofenceMath {
	public static double PI = 3.14159265;
	public static double TWO_PI = PI * 2;

	/**
	 * Returns the signed turn from vector (x1,y1) to (x2,y2), folded into roughly [-PI, PI]. For
	 * example, angles 3.0 and -3.0 give a raw difference of -6.0, which becomes about 0.28 after
	 * TWO_PI is added.
	 */
	public  static double angle2D(double y1, double x1, double y2, double x2) {
		double dtheta, theta1, theta2;

		theta1 = Math.atan2(y1,x1);
		theta2 = Math.atan2(y2,x2);
		dtheta = theta2 - theta1;
		while (dtheta > PI)
			dtheta -= TWO_PI;
		while (dtheta < -PI)
			dtheta += TWO_PI;

		return (dtheta);
	}


	public  static  boolean  isPointInsidePolygon(double  latPoint, double lonPoint,  ArrayList<Double> latPolygon, ArrayList<Double>  lonPolygon)
	{
		double angle = 0;
		double point1Lat;
		double point1Lon;
		double point2Lat;
		double point2Lon;
		int  numVertices = latPolygon.size();


		// The modulo index pairs the last vertex with the first to close the polygon. An empty
		// list skips the loop, leaves angle at 0 and yields false.
		for (int i = 0;  i < numVertices; i++) {
			point1Lat = latPolygon.get(i)- latPoint;
			point1Lon = lonPolygon.get(i)  - lonPoint;
			point2Lat = latPolygon.get((i + 1) % numVertices) - latPoint;
			point2Lon = lonPolygon.get((i + 1) % numVertices) - lonPoint;
			angle += angle2D(point1Lat, point1Lon, point2Lat, point2Lon);
		}

		// Around an enclosed point the edge angles add up to about plus or minus 2PI, while
		// outside they cancel toward 0, so PI is the cutoff.
		if (Math.abs(angle) < PI)
			return  false;
		else
			return  true;
	}

public  static boolean isInsideStoredArea( Context context, String fenceId,String majlisId, double lat,double lng) {	

	ArrayList<String> fenceCordinates = new ArrayList<String>();
	//call fence database
	fenceCordinates.clear();
	FenceDatabase fenceDb = new FenceDatabase(context);
		
	 //open the database
	 try {
		 fenceDb.open();
	  } catch (IOException e1) {
		   throw new Error("Unable to open readwrite db");
	  }	
	  
	  Cursor fence = fenceDb.queryFenceBoxLocation(fenceId, majlisId); // query the fence data
	  int findResult = 0;
	  findResult = fence.getCount();	
	  fence.moveToFirst();	
	  while (fence.isAfterLast() == false) {
		    fenceCordinates.add(fence.getString(0));
			fence.moveToNext(); // move to next	
	   }	
	  fence.close();	
	   
	  fenceDb.close();

	  // Zero rows for this fence and id pair means the point counts as outside.
	  if(findResult > 0) {
		  // process fence data	
			ArrayList<Double> latCollection = new ArrayList<Double>();
			ArrayList<Double> lngCollection = new ArrayList<Double>();	
			for(String item : fenceCordinates){
				// Each row's first column is one vertex stored as "lat,lng" text.
				latCollection.add(Double.parseDouble(item.split(",")[0]));
				lngCollection.add(Double.parseDouble(item.split(",")[1]));
			}
			//pass variables to check
		    return isPointInsidePolygon(lat, lng, latCollection,lngCollection);	
		} 
	  return false;
 }
}
