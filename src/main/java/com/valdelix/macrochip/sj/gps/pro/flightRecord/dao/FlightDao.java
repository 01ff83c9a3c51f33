/*
 * Stores flight records in a LiteOrm database and reads or deletes them. save writes a record only
 * when at least one of altitude, distance and speed is nonzero, so an all-zero reading never
 * reaches the table.
 */
package com.valdelix.macrochip.sj.gps.pro.flightRecord.dao;

import android.content.Context;

import com.litesuits.orm.LiteOrm;
import com.valdelix.macrochip.sj.gps.pro.flightRecord.model.FlightBean;

import java.util.List;

public class FlightDao {

    private LiteOrm liteOrm;

    public FlightDao(Context context) {
        liteOrm = LiteOrm.newCascadeInstance(context, "flight.dp");
    }

    public void save(FlightBean bean) {
        if (0 != bean.getAltitude() || 0 != bean.getDistance() || 0 != bean.getSpeed()) {
            liteOrm.save(bean);
        }
    }

    public List<FlightBean> getAll() {
        // Returns every stored FlightBean, with no ordering set in the query.
        return liteOrm.query(FlightBean.class);
    }

    public void deleteAll() {
        liteOrm.deleteAll(FlightBean.class);
    }

    public void delete(FlightBean bean) {
        liteOrm.delete(bean);
    }
}
