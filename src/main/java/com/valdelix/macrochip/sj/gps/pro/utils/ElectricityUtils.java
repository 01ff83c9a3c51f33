/*
 * Converts a battery voltage into a bar count from 1 to 6. control() maps a voltage straight to
 * bars. newPlane() and oldPlane() take the previously shown count and can only lower it or keep
 * it, so a level fed back from their own last result never climbs when the voltage recovers. The
 * two plane methods are identical except for the lowest threshold of the first range: 3.22 in
 * newPlane() versus 3.2 in oldPlane().
 */
package com.valdelix.macrochip.sj.gps.pro.utils;

/**
 * Des:电量计算
 */

public class ElectricityUtils {

    public static int control(float v) {
        // Every finite voltage falls into one of the branches below, so the initial 3 is returned
        // only for NaN, where all comparisons are false. For example, 3.7 falls in the 3.6–3.8
        // band and returns 4.
        int lastE = 3;
        if (v >= 4.0f) {
            lastE = 6;
        } else if (3.8f <= v && v < 4.0f) {
            lastE = 5;
        } else if (3.6f <= v && v < 3.8f) {
            lastE = 4;
        } else if (3.5f <= v && v < 3.6f) {
            lastE = 3;
        } else if (3.4f <= v && v < 3.5f) {
            lastE = 2;
        } else if (3.4f > v) {
            lastE = 1;
        }
        return lastE;
    }

    /**
     * Picks one of three voltage ranges (up to 4.5, up to 9, above 9) and then a threshold band
     * within it; the band's bar count replaces lastE only when lastE is at least that high. For
     * example, v = 3.55 with lastE 6 gives 4, while v = 3.95 with lastE 4 stays 4. No band sets 2
     * bars, and voltages between the 3-bar and 1-bar thresholds (3.22–3.4, 7.1–7.3, 10.2–10.9)
     * return lastE unchanged.
     */
    public static int newPlane(float v, int lastE) {
        if (v <= 4.5f) {
            if (v >= 3.9f) {
                //6格
                if (lastE >= 6) {
                    lastE = 6;
                }
            } else if (v >= 3.6f) {
                //5格
                if (lastE >= 5) {
                    lastE = 5;
                }
            } else if (v >= 3.5f) {
                //4格
                if (lastE >= 4) {
                    lastE = 4;
                }
            } else if (v >= 3.4f) {
                //3格
                if (lastE >= 3) {
                    lastE = 3;
                }
            } else if (v < 3.22f) {
                //1格
                if (lastE >= 1) {
                    lastE = 1;
                }
            }
        } else if (v <= 9) {
            // A voltage just above 4.5, such as 5.0, lands in this range and is below 7.1, so it
            // caps the level at 1.
            if (v >= 8.2f) {
                //6格
                if (lastE >= 6) {
                    lastE = 6;
                }
            } else if (v >= 7.6f) {
                //5格
                if (lastE >= 5) {
                    lastE = 5;
                }
            } else if (v >= 7.4f) {
                //4格
                if (lastE >= 4) {
                    lastE = 4;
                }
            } else if (v >= 7.3f) {
                //3格
                if (lastE >= 3) {
                    lastE = 3;
                }
            } else if (v < 7.1f) {
                //1格
                if (lastE >= 1) {
                    lastE = 1;
                }
            }
        } else {
            // Above 9, a voltage such as 11.3 falls in the 11.2 band and caps the level at 4.
            if (v >= 12) {
                //6格
                if (lastE >= 6) {
                    lastE = 6;
                }
            } else if (v >= 11.5f) {
                //5格
                if (lastE >= 5) {
                    lastE = 5;
                }
            } else if (v >= 11.2f) {
                //4格
                if (lastE >= 4) {
                    lastE = 4;
                }
            } else if (v >= 10.9f) {
                //3格
                if (lastE >= 3) {
                    lastE = 3;
                }
            } else if (v < 10.2f) {
                //1格
                if (lastE >= 1) {
                    lastE = 1;
                }
            }
        }
        return lastE;
    }

    /**
     * Same mapping as newPlane(), except the first range drops to 1 bar only below 3.2; 3.21
     * leaves lastE unchanged here but forces 1 bar in newPlane().
     */
    public static int oldPlane(float v, int lastE) {
        if (v <= 4.5f) {
            if (v >= 3.9f) {
                //6格
                if (lastE >= 6) {
                    lastE = 6;
                }
            } else if (v >= 3.6f) {
                //5格
                if (lastE >= 5) {
                    lastE = 5;
                }
            } else if (v >= 3.5f) {
                //4格
                if (lastE >= 4) {
                    lastE = 4;
                }
            } else if (v >= 3.4f) {
                //3格
                if (lastE >= 3) {
                    lastE = 3;
                }
            } else if (v < 3.2f) {
                //1格
                if (lastE >= 1) {
                    lastE = 1;
                }
            }
        } else if (v <= 9) {
            if (v >= 8.2f) {
                //6格
                if (lastE >= 6) {
                    lastE = 6;
                }
            } else if (v >= 7.6f) {
                //5格
                if (lastE >= 5) {
                    lastE = 5;
                }
            } else if (v >= 7.4f) {
                //4格
                if (lastE >= 4) {
                    lastE = 4;
                }
            } else if (v >= 7.3f) {
                //3格
                if (lastE >= 3) {
                    lastE = 3;
                }
            } else if (v < 7.1f) {
                //1格
                if (lastE >= 1) {
                    lastE = 1;
                }
            }
        } else {
            if (v >= 12) {
                //6格
                if (lastE >= 6) {
                    lastE = 6;
                }
            } else if (v >= 11.5f) {
                //5格
                if (lastE >= 5) {
                    lastE = 5;
                }
            } else if (v >= 11.2f) {
                //4格
                if (lastE >= 4) {
                    lastE = 4;
                }
            } else if (v >= 10.9f) {
                //3格
                if (lastE >= 3) {
                    lastE = 3;
                }
            } else if (v < 10.2f) {
                //1格
                if (lastE >= 1) {
                    lastE = 1;
                }
            }
        }
        return lastE;
    }

}
