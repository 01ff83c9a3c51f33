package com.valdelix.baselibrary.egl.filter.type;

/**
 * SOURCE draws the frame unchanged; the others are the filters of filter.advanced.
 */
public enum FilterType {
    /**
     * FilterManager has no case for this type and builds a plain AFilter through its default
     * branch.
     */
    SOURCE,
    MAGNIFIER,
    PIXELATION
}
