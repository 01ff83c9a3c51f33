package com.valdelix.macrochip.sj.gps.pro.flightRecord.model;

/**
 * One flight record: when it was taken and the plane's distance, speed and altitude then.
 */
public class FlightBean {
    /**
     * The constructors shown leave id at 0.
     */
    private long id;
    private long date;
    private double distance;
    private double speed;
    private double altitude;

    public FlightBean() {
    }

    /**
     * The three doubles are easy to swap by mistake: the order is distance, speed, altitude.
     */
    public FlightBean(long date, double distance, double speed, double altitude) {
        this.date = date;
        this.distance = distance;
        this.speed = speed;
        this.altitude = altitude;
    }

    public long getDate() {
        return date;
    }

    public double getDistance() {
        return distance;
    }

    public double getSpeed() {
        return speed;
    }

    public double getAltitude() {
        return altitude;
    }
}
