/*
 * Turns target coordinates and a distance into four output values between 0 and 127, with 64 as
 * the midpoint. There is one PID loop each for horizontal position, vertical position, rotation
 * and distance. Each loop keeps its integral and previous error in static fields, so all callers
 * share one controller state and every call advances it by one step; cancelPid() clears that
 * state. The derivative term is the raw change since the previous call, not scaled by time, so its
 * effect depends on how often the methods are called.
 */
package com.valdelix.macrochip.sj.gps.pro.utils;

/**
 * Des:控制pid算法
 */

public class FollowUtils {

    /**
     * The horizontal and rotation loops share the 640 centre and the 548–731 dead zone, and the
     * vertical loop uses 360.
     */
    private static final int CENTER_WIDTH = 640;
    private static final int CENTER_HEIGHT = 360;
    private static final int CENTER_ROTATE = 640;
    /**
     * Integral and previous error for each axis persist between calls and are reset together by
     * cancelPid().
     */
    private static float widthPidLastErr = 0;
    private static float widthPidI = 0;
    private static float heightPidLastErr = 0;
    private static float heightPidI = 0;
    private static float rotatePidLastErr = 0;
    private static float rotatePidI = 0;
    private static float distancePidLastErr = 0;
    private static float distancePidI = 0;
    private static final float WIDTH_PID_KP = 0.08f;
    private static final float WIDTH_PID_KI = 0.002f;
    private static final float WIDTH_PID_KD = 1.2f;
    private static final float HEIGHT_PID_KP = 0.17f;
    private static final float HEIGHT_PID_KI = 0.002f;
    private static final float HEIGHT_PID_KD = 1.2f;
    private static final float ROTATE_PID_KP = 0.1f;
    private static final float ROTATE_PID_KI = 0.002f;
    private static final float ROTATE_PID_KD = 1.2f;
    private static final float DISTANCE_PID_KP = 0.3f;
    private static final float DISTANCE_PID_KI = 0.001f;
    private static final float DISTANCE_PID_KD = 1.2f;


    public static int getPidWidth(int X) {
        float errorWidth = CENTER_WIDTH - X;
        // Inside 548–731 the error is forced to zero and the integral cleared; outside it the
        // error is shrunk by 91 toward zero, so it grows from the dead-zone edge. For example, X =
        // 800 gives 640 − 800 = −160, which becomes −69.
        if (X >= 548 && X <= 731) {
            //中心死区内不修正
            widthPidI = 0;
            errorWidth = 0;
        } else {
            if (errorWidth > 0) {
                errorWidth = errorWidth - 91;
            } else {
                errorWidth = errorWidth + 91;
            }
        }
        float widthPidP = WIDTH_PID_KP * errorWidth;
        widthPidI = widthPidI + WIDTH_PID_KI * errorWidth;
        // The integral is capped at ±20, so a target held off-centre cannot push it without bound.
        if (widthPidI > 20) {
            widthPidI = 20;
        } else if (widthPidI < (-20)) {
            widthPidI = -20;
        }

        // Continuing X = 800 from a reset state: P = 0.08 × −69 = −5.52, I = −0.138, D = 1.2 ×
        // (−69 − 0) = −82.8. The sum −88.458 truncates to −88, and 64 − (−88) = 152 clamps to 127,
        // so the derivative dominates the first step.
        float widthPidD = WIDTH_PID_KD * (errorWidth - widthPidLastErr);
        int aileron = (int) (widthPidP + widthPidI + widthPidD);
        // Subtracting here and in the rotation loop, but adding in the height and distance loops,
        // sets each axis's direction; flipping a sign reverses that output.
        int aileronPWM = 64 - aileron;
        widthPidLastErr = errorWidth;
        if (aileronPWM < 0) {
            aileronPWM = 0;
        } else if (aileronPWM > 127) {
            aileronPWM = 127;
        }
        return aileronPWM;
    }

    public static int getPidHeight(int Y) {
        float errorHeight = CENTER_HEIGHT - Y;
        // The vertical dead zone is 288–432, i.e. 360 ± 72, and the same 72 shrink is applied
        // outside it; the integral cap here is ±30.
        if (Y >= 288 && Y <= 432) {
            //中心死区内不修正
            heightPidI = 0;
            errorHeight = 0;
        } else {
            if (errorHeight > 0) {
                errorHeight = errorHeight - 72;
            } else {
                errorHeight = errorHeight + 72;
            }
        }

        float heightPidP = HEIGHT_PID_KP * errorHeight;
        heightPidI = heightPidI + HEIGHT_PID_KI * errorHeight;
        if (heightPidI > 30) {
            heightPidI = 30;
        } else if (heightPidI < (-30)) {
            heightPidI = -30;
        }

        float heightPidD = HEIGHT_PID_KD * (errorHeight - heightPidLastErr);
        float elevator = heightPidP + heightPidI + heightPidD;
        int elevatorPWM = 64 + (int) elevator;
        heightPidLastErr = errorHeight;
        if (elevatorPWM < 0) {
            elevatorPWM = 0;
        } else if (elevatorPWM > 127) {
            elevatorPWM = 127;
        }
        return elevatorPWM;
    }

    public static int getPidRotate(int rotate) {
        float errorRotate = CENTER_ROTATE - rotate;
        if (rotate >= 548 && rotate <= 731) {
            //中心死区内不修正
            rotatePidI = 0;
            errorRotate = 0;
        } else {
            if (errorRotate > 0) {
                errorRotate = errorRotate - 91;
            } else {
                errorRotate = errorRotate + 91;
            }
        }
        float rotatePidP = ROTATE_PID_KP * errorRotate;
        rotatePidI = rotatePidI + ROTATE_PID_KI * errorRotate;
        // Rotation reuses the horizontal dead zone and offset but has its own gains and a ±35
        // integral cap.
        if (rotatePidI > 35) {
            rotatePidI = 35;
        } else if (rotatePidI < (-35)) {
            rotatePidI = -35;
        }

        float rotatePidD = ROTATE_PID_KD * (errorRotate - rotatePidLastErr);
        float rudder = rotatePidP + rotatePidI + rotatePidD;
        int rudderPWM = 64 - (int) rudder;
        rotatePidLastErr = errorRotate;
        if (rudderPWM < 0) {
            rudderPWM = 0;
        } else if (rudderPWM > 127) {
            rudderPWM = 127;
        }
        return rudderPWM;
    }

    public static int getPidDistance(int targetDistance, int distance) {
        // This loop has no dead zone. Target 50 and distance 40 give error 10, so from a reset
        // state P = 3, I = 0.01, D = 12, and the output is 64 + 15 = 79.
        float errorDistance = targetDistance - distance;
        float distancePidP = DISTANCE_PID_KP * errorDistance;
        distancePidI = distancePidI + DISTANCE_PID_KI * errorDistance;
        if (distancePidI > 35) {
            distancePidI = 35;
        } else if (distancePidI < (-35)) {
            distancePidI = -35;
        }

        float distancePidD = DISTANCE_PID_KD * (errorDistance - distancePidLastErr);
        float throttle = distancePidP + distancePidI + distancePidD;
        int throttlePWM = 64 + (int) throttle;
        distancePidLastErr = errorDistance;
        if (throttlePWM < 0) {
            throttlePWM = 0;
        } else if (throttlePWM > 127) {
            throttlePWM = 127;
        }
        return throttlePWM;
    }

    public static void cancelPid() {
        // Clears all eight state fields, so the next call's derivative uses a previous error of 0.
        widthPidLastErr = 0;
        widthPidI = 0;
        heightPidLastErr = 0;
        heightPidI = 0;
        rotatePidLastErr = 0;
        rotatePidI = 0;
        distancePidLastErr = 0;
        distancePidI = 0;
    }
}
