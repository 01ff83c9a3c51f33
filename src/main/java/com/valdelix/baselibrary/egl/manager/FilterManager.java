package com.valdelix.baselibrary.egl.manager;

import com.valdelix.baselibrary.egl.filter.advanced.MagnifierFilter;
import com.valdelix.baselibrary.egl.filter.advanced.PixelationFilter;
import com.valdelix.baselibrary.egl.filter.base.AFilter;
import com.valdelix.baselibrary.egl.filter.base.AFilterGroup;
import com.valdelix.baselibrary.egl.filter.type.FilterType;

/**
 * Builds filters; must be called on the GL thread, since each filter compiles its program.
 */
public class FilterManager {

    /**
     * Each call compiles and returns a new filter, which the caller owns and must release. Any
     * type without a case gets a plain AFilter. A null type throws NullPointerException at the
     * switch.
     */
    public static AFilter getFilter(FilterType type) {
        switch (type) {
            case MAGNIFIER:
                return new MagnifierFilter();
            case PIXELATION:
                return new PixelationFilter();
            default:
                return new AFilter();
        }
    }

    /**
     * A chain that starts with the SOURCE filter.
     */
    public static AFilterGroup getFilterGroup() {
        return new AFilterGroup(getFilter(FilterType.SOURCE));
    }
}
