/*
 * Draws on a Google map the fences stored for the council whose id arrives in the launching
 * intent, once the map fragment reports it is ready. Database rows are read in order. Consecutive
 * rows that share a fence id each add a dot marker and a vertex to the current polyline. A change
 * of id draws the finished polyline and puts a label marker at the centre of its dots. The points
 * and markers of the fence being built live in shared fields that are reset for each fence, while
 * routeMarkers keeps every dot so the camera can finally be fitted to the whole route.
 */
package com.draveren.psppark;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import app.database.FenceDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WhereAboutMap extends FragmentActivity {

    /**
     * Council id read once in onCreate from the "majlisId" extra and passed to the fence query.
     */
    public String majlisId;
    public GoogleMap map;
    public String tag = "DisplayMap";
    /**
     * Options for the polyline being built; replaced with a fresh instance each time a fence is
     * drawn.
     */
    public PolylineOptions polyline;
    /**
     * Vertices of the current fence in row order.
     */
    public ArrayList<LatLng> routePoints;
    /**
     * Holds only the current fence's first vertex and is appended after routePoints, so the drawn
     * line returns to its start, e.g. p1,p2,p3 is drawn as p1,p2,p3,p1.
     */
    public ArrayList<LatLng> highlightPoints;
    /**
     * routeMarkers gathers every dot of every fence for the final camera fit; visibleMarkers holds
     * only the current fence's dots, for its label and zoom; markers is set to an empty list just
     * before the final fit, so only routeMarkers shape those bounds.
     */
    public List<Marker> routeMarkers, visibleMarkers, markers;
    /**
     * Counts rows read, starting at 1; it equals 1 only on the first row, which is how the loop
     * spots that row, and it is never reset between fences.
     */
    public int polylineCount;
    /**
     * 1-based position of the row within its fence, reset to 1 when a new fence id starts, so the
     * value 1 marks a fence's first vertex.
     */
    public int segmentIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.where_about_map);

        // getExtras() is dereferenced directly, so the caller must launch this screen with extras;
        // a missing key gives a null id for the query.
        majlisId = getIntent().getExtras().getString("majlisId");

        routePoints = new ArrayList<>();
        highlightPoints = new ArrayList<>();
        polyline = new PolylineOptions();
        routeMarkers = new ArrayList<>();
        visibleMarkers = new ArrayList<>();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        Fragment mapFragment = new Fragment();
        fragmentTransaction.add(R.id.container, mapFragment);
        fragmentTransaction.commit();

        // The map comes from the SupportMapFragment declared in the layout, and all drawing
        // happens in the ready callback because the GoogleMap is only available there.
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        supportMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                map.getUiSettings().setCompassEnabled(true);
                map.getUiSettings().setZoomControlsEnabled(true);

                // A failed open is rethrown as an Error, which stops the activity instead of
                // drawing an empty map.
                FenceDatabase fenceDB = new FenceDatabase(WhereAboutMap.this);
                try {
                    fenceDB.open();
                } catch (IOException e) {
                    throw new Error("Unable to open readwrite db");
                }
                // Column 0 is the fence id and column 1 a "lat,lng" string. Grouping relies on one
                // fence's rows arriving consecutively: a fence id seen again after another one
                // starts a separate polyline.
                Cursor cc = fenceDB.queryFenceBoxes(majlisId, "All");
                // On an empty result moveToFirst leaves the cursor after the last row, so the loop
                // is skipped and prevFenceID stays null.
                cc.moveToFirst();

                polylineCount = 1;
                segmentIndex = 1;
                String prevFenceID = null;

                while(!cc.isAfterLast()) {
                    if(polylineCount == 1) { // first fence
                        prevFenceID = cc.getString(0);
                        addFencePoints(cc.getString(1), segmentIndex);
                    } else {
                        if(prevFenceID.equals(cc.getString(0))) { // continuation of previous fence polyline
                            addFencePoints(cc.getString(1), segmentIndex);
                        } else { // new polyline

                            //Add current polyline
                            polyline.addAll(routePoints);
                            polyline.addAll(highlightPoints);
                            polyline.width(4);
                            // Here segmentIndex is one more than the finished fence's vertex
                            // count. A fence of 3 points gives 4 and is drawn red; a fence of 4
                            // points gives 5 and is drawn black.
                            if(segmentIndex % 2 == 0) polyline.color(Color.RED);
                            else polyline.color(Color.BLACK);
                            polyline.geodesic(true);
                            map.addPolyline(polyline);

                            // Runs before visibleMarkers is reset, so the label sits at the centre
                            // of the finished fence's own dots.
                            addNumberMarker(prevFenceID);

                            //Initiate new polyline
                            routePoints = new ArrayList<>();
                            highlightPoints = new ArrayList<>();
                            polyline = new PolylineOptions();
                            visibleMarkers = new ArrayList<>();

                            // The new fence's first row is added with segment 1, so it enters
                            // highlightPoints and later closes this fence's line.
                            segmentIndex = 1;
                            prevFenceID = cc.getString(0);
                            addFencePoints(cc.getString(1), segmentIndex);
                        }
                    }
                    polylineCount++;
                    segmentIndex++;
                    cc.moveToNext();
                }
                cc.close();
                fenceDB.close();
                if (prevFenceID == null) return; // no fence stored for the council: nothing to draw or fit
                //Add current polyline
                polyline.addAll(routePoints);
                // Flushes the last fence, since no change of id closes it inside the loop.
                polyline.addAll(highlightPoints);
                polyline.width(4);
                // Unlike inside the loop, the colour here follows the total row count: after 4
                // rows polylineCount is 5 and the line is green, and after 5 rows it is 6 and red.
                if(polylineCount % 2 == 0) polyline.color(Color.RED);
                else polyline.color(Color.GREEN);
                polyline.geodesic(true);
                map.addPolyline(polyline);
                addNumberMarker(prevFenceID);

                markers = new ArrayList<>();

                fitCameraToRoute();

            }
        });
    }

    /**
     * Animates the camera to the bounds of every marker in markers and routeMarkers. Reached from
     * the ready callback, routeMarkers holds at least one dot, which matters because
     * LatLngBounds.Builder.build throws when no point was included.
     */
    public final void fitCameraToRoute() {

        int count = markers.size();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker marker : markers) {
            builder.include(marker.getPosition());
        }
        for (Marker marker : routeMarkers) {
            builder.include(marker.getPosition());
        }

        LatLngBounds bounds = builder.build();
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // offset from the edges of the map: 10% of the screen height
        int padding = (int) (height * 0.10);

        // Padding is 10% of the screen height, e.g. a 2400 px tall screen gives 240 px, and the
        // full screen size is passed as the map size.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);

        map.animateCamera(cu);

    }

    /**
     * Places a marker showing the fence id as text at the centre of the bounds of visibleMarkers,
     * then animates the camera onto that fence with the same 10% padding. The caller must have
     * added at least one dot to visibleMarkers first.
     */
    public final void addNumberMarker(String fence) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker marker : visibleMarkers) {
            builder.include(marker.getPosition());
        }

        LatLngBounds bounds = builder.build();
        LatLng center = bounds.getCenter();

        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so viewToBitmap sets its layout params before measuring.
        View markerView = li.inflate(R.layout.custom_marker_layout3, null);

        // Changing marker icon
        TextView num_txt = (TextView) markerView.findViewById(R.id.num_txt);
        num_txt.setText(String.valueOf(fence));

        map.addMarker(new MarkerOptions()
                .position(center)
                .icon(BitmapDescriptorFactory.fromBitmap(viewToBitmap(this, markerView))));

        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        int padding = (int) (height * 0.10);

        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);

        map.animateCamera(cu);
    }

    /**
     * Renders a view that is attached to no window into an ARGB_8888 bitmap of its measured size;
     * ctx must be an Activity, since it is cast to one to read the display metrics.
     */
    public static Bitmap viewToBitmap(Context ctx, View view) {

        int w, h;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        w = displayMetrics.widthPixels;
        h = displayMetrics.heightPixels;
        // The screen's pixel width and height are passed straight through as the measure specs,
        // and the view is laid out over the whole screen before being drawn.
        view.measure(w, h);
        view.layout(0, 0, w, h);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }


    /**
     * Parses one "lat,lng" row and adds it to the current fence's points, and to highlightPoints
     * when segment is 1. It then drops a small dot marker titled with the segment and the raw
     * text, e.g. "3 - 1.5,2.5", into both routeMarkers and visibleMarkers. Text with fewer than
     * two comma-separated parts, or a non-numeric part, throws.
     */
    public final void addFencePoints(String coord, int segment) {
        ArrayList<String> myList = new ArrayList<String>(
                Arrays.asList(coord.split(",")));

        LatLng ll = new LatLng(Double.parseDouble(myList.get(0)),
                Double.parseDouble(myList.get(1)));

        routePoints.add(ll);
        if(segment == 1) {
            highlightPoints.add(ll);
        }

        // Each point gets a new square bitmap of the map_dot_marker_size dimension with the blue
        // dot drawable painted over it.
        int size = getResources().getDimensionPixelSize(R.dimen.map_dot_marker_size);

        Bitmap smallMarker = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas smallCanvas = new Canvas(smallMarker);

        Drawable image = getResources().getDrawable(R.drawable.map_dot_blue);
        image.setBounds( 0, 0, smallMarker.getWidth(), smallMarker.getHeight() );
        image.draw(smallCanvas);

        Marker marker = map.addMarker(new MarkerOptions()
                .position(ll)
                .title(segment + " - " + coord)
                .icon(BitmapDescriptorFactory.fromBitmap(smallMarker)));

        routeMarkers.add(marker);
        visibleMarkers.add(marker);
    }
}
