/*
 * Stand-in for the map library's map object. No tiles: a plain grid around my location, a local
 * flat projection (metres east/north of the centre), my position, the drone and the numbered
 * waypoints. A tap adds a waypoint at the tapped place unless it is past the maximum count, too
 * far from my location, or there is no location fix yet; those taps show the tip.
 */
package com.vsion.map2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class BaseMap extends View {
    private static final double METRES_PER_DEGREE = 111320.0;

    private int[] pointRes = new int[0];
    private int maxPoints;
    private int planeIconRes;
    private int myIconRes;
    private boolean hasArea;
    private int tipRes;
    private int maxDistance;

    private Bitmap[] pointIcons = new Bitmap[0];
    private Bitmap planeIcon;
    private Bitmap myIcon;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Location myLocation;
    private double centerLon;
    private double centerLat;
    private boolean hasCenter = false;
    private LngLat drone;
    private final List<LngLat> lngLats = new ArrayList<>();
    private float downX;
    private float downY;

    public BaseMap(Context context) {
        super(context);
    }

    public BaseMap setPointRes(int[] pointRes, int maxPoints) {
        this.pointRes = pointRes;
        this.maxPoints = Math.min(maxPoints, pointRes.length);
        return this;
    }

    public BaseMap setPlaneIcon(int res) {
        planeIconRes = res;
        return this;
    }

    public BaseMap setMyIcon(int res) {
        myIconRes = res;
        return this;
    }

    public BaseMap setHasArea(boolean hasArea, int tipRes) {
        this.hasArea = hasArea;
        this.tipRes = tipRes;
        return this;
    }

    /**
     * Waypoints must lie within this many metres of my location; 0 means no limit.
     */
    public BaseMap setMaxDistance(int metres) {
        maxDistance = metres;
        return this;
    }

    public BaseMap build() {
        pointIcons = new Bitmap[pointRes.length];
        for (int i = 0; i < pointRes.length; i++) {
            pointIcons[i] = BitmapFactory.decodeResource(getResources(), pointRes[i]);
        }
        planeIcon = planeIconRes == 0 ? null : BitmapFactory.decodeResource(getResources(), planeIconRes);
        myIcon = myIconRes == 0 ? null : BitmapFactory.decodeResource(getResources(), myIconRes);
        invalidate();
        return this;
    }

    /**
     * The first fix also centres the map.
     */
    public void setMyLocation(Location location) {
        myLocation = location;
        if (!hasCenter) {
            moveMyLocation();
        }
        invalidate();
    }

    public void setDroneLocation(double lon, double lat, float rotate) {
        drone = new LngLat(lon, lat);
        if (!hasCenter) {
            centerLon = lon;
            centerLat = lat;
            hasCenter = true;
        }
        invalidate();
    }

    public void moveMyLocation() {
        if (myLocation == null) {
            return;
        }
        centerLon = myLocation.getLongitude();
        centerLat = myLocation.getLatitude();
        hasCenter = true;
        invalidate();
    }

    public List<LngLat> getLngLats() {
        return new ArrayList<>(lngLats);
    }

    public void deleteSingleMarker() {
        if (!lngLats.isEmpty()) {
            lngLats.remove(lngLats.size() - 1);
            invalidate();
        }
    }

    public void deleteAllMarker() {
        lngLats.clear();
        invalidate();
    }

    /**
     * The view shows three times the allowed distance across its shorter side.
     */
    private double metresPerPixel() {
        int side = Math.max(1, Math.min(getWidth(), getHeight()));
        return (maxDistance > 0 ? maxDistance * 3.0 : 300.0) / side;
    }

    private LngLat toLngLat(float x, float y) {
        double scale = metresPerPixel();
        double east = (x - getWidth() / 2f) * scale;
        double north = (getHeight() / 2f - y) * scale;
        double lat = centerLat + north / METRES_PER_DEGREE;
        double lon = centerLon + east / (METRES_PER_DEGREE * Math.cos(Math.toRadians(centerLat)));
        return new LngLat(lon, lat);
    }

    private float[] toPoint(LngLat lngLat) {
        double scale = metresPerPixel();
        double east = (lngLat.getLongitude() - centerLon) * METRES_PER_DEGREE * Math.cos(Math.toRadians(centerLat));
        double north = (lngLat.getLatitude() - centerLat) * METRES_PER_DEGREE;
        return new float[]{(float) (getWidth() / 2f + east / scale), (float) (getHeight() / 2f - north / scale)};
    }

    private void addPoint(float x, float y) {
        if (myLocation == null || lngLats.size() >= maxPoints) {
            showTip();
            return;
        }
        LngLat lngLat = toLngLat(x, y);
        float[] distance = new float[1];
        Location.distanceBetween(myLocation.getLatitude(), myLocation.getLongitude(),
                lngLat.getLatitude(), lngLat.getLongitude(), distance);
        if (hasArea && maxDistance > 0 && distance[0] > maxDistance) {
            showTip();
            return;
        }
        lngLats.add(lngLat);
        invalidate();
    }

    private void showTip() {
        if (tipRes != 0) {
            Toast.makeText(getContext(), tipRes, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < 20 && Math.abs(event.getY() - downY) < 20) {
                    addPoint(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(200, 214, 190));
        paint.setColor(Color.rgb(170, 186, 160));
        paint.setStrokeWidth(1);
        for (int x = 0; x < getWidth(); x += 40) {
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (int y = 0; y < getHeight(); y += 40) {
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
        if (myLocation != null && hasArea && maxDistance > 0) {
            float[] me = toPoint(new LngLat(myLocation.getLongitude(), myLocation.getLatitude()));
            paint.setColor(Color.argb(60, 21, 101, 192));
            canvas.drawCircle(me[0], me[1], (float) (maxDistance / metresPerPixel()), paint);
        }
        paint.setColor(Color.rgb(239, 108, 0));
        paint.setStrokeWidth(3);
        for (int i = 1; i < lngLats.size(); i++) {
            float[] from = toPoint(lngLats.get(i - 1));
            float[] to = toPoint(lngLats.get(i));
            canvas.drawLine(from[0], from[1], to[0], to[1], paint);
        }
        for (int i = 0; i < lngLats.size() && i < pointIcons.length; i++) {
            drawIcon(canvas, pointIcons[i], lngLats.get(i));
        }
        if (myLocation != null) {
            drawIcon(canvas, myIcon, new LngLat(myLocation.getLongitude(), myLocation.getLatitude()));
        }
        if (drone != null) {
            drawIcon(canvas, planeIcon, drone);
        }
    }

    private void drawIcon(Canvas canvas, Bitmap icon, LngLat lngLat) {
        if (icon == null) {
            return;
        }
        float[] point = toPoint(lngLat);
        canvas.drawBitmap(icon, point[0] - icon.getWidth() / 2f, point[1] - icon.getHeight() / 2f, null);
    }
}
