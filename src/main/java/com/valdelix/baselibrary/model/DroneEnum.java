/*
 * Associates each drone constant with the string tag it is matched by, and turns an incoming tag
 * back into a constant, falling back to no_drone.
 */
package com.valdelix.baselibrary.model;

public enum DroneEnum {
    no_drone("no_drone"),
    drone1("drone1"), drone2("drone2"), drone3("drone3"), drone4("drone4"),
    drone5("drone5"), drone6("drone6"), drone7("drone7"), drone8("drone8"),
    drone9("drone9"), drone10("dronea"), drone11("droneb"), drone12("dronec"),
    drone13("droned"), drone14("dronee"), drone15("dronef"), drone16("drone10"),
    drone17("drone11"), drone18("drone12"), drone19("drone13"), drone20("drone14"),
    drone21("drone15"), drone22("drone16"), drone23("drone17"), drone24("drone18"),
    drone25("drone19"), drone26("drone1a"), drone27("drone1b"), drone28("drone1c"),
    drone29("drone1d"), drone30("drone1e"), drone31("drone1f"), drone32("drone20"),
    drone33("drone21"), drone34("drone22"), drone35("drone23"), drone36("drone24"),
    drone37("drone25"), drone38("drone26"),drone103("drone67"),drone104("drone68"),drone105("drone69");

    /**
     * Tag compared in valueByString; from drone10 on it differs from the constant name, so lookups
     * must go by tag, e.g. "dronea" yields drone10.
     */
    private String drone;

    DroneEnum(String drone) {
        this.drone = drone;
    }

    public String getDrone() {
        return drone;
    }

    public static DroneEnum valueByString(String dronename) {

        // Any input containing "drone1c" is cut down to exactly that tag, so "xdrone1c2" resolves
        // to drone28; a null name throws NullPointerException here.
        if (dronename.contains("drone1c")) {
            dronename = "drone1c";
        }
        for (DroneEnum state : DroneEnum.values()) {
            if (dronename.equals(state.getDrone())) {
                return state;
            }

        }
        // Reached when no tag equals the input.
        return no_drone;
    }


}
