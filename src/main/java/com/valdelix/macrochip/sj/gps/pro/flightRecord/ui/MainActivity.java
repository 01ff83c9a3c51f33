/*
 * Shows stored flight records in a full-screen list and lets the user delete them one at a time.
 * onCreate must create the FlightDao before initView, because initView loads every record through
 * it into data and builds the adapter over that same list object. Tapping a row opens a one-item
 * dialog. Choosing the item deletes the record from the database, removes it from data and
 * refreshes the adapter, which sees the change because it holds the same list. The back view
 * finishes the activity.
 */
package com.valdelix.macrochip.sj.gps.pro.flightRecord.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valdelix.macrochip.sj.gps.pro.R;
import com.valdelix.macrochip.sj.gps.pro.flightRecord.dao.FlightDao;
import com.valdelix.macrochip.sj.gps.pro.flightRecord.model.FlightBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MainActivity extends Activity {


    private ImageView backIv;
    private ListView contentLv;

    private MyAdapter myAdapter;
    private List<FlightBean> data;
    private FlightDao flightDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests a full-screen window before the content view is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_flight_main);
        flightDao = new FlightDao(this);
        initView();
        initListener();
    }

    private void initView() {
        backIv = findViewById(R.id.back_tv);
        contentLv = findViewById(R.id.content_lv);
        data = flightDao.getAll();
        myAdapter = new MyAdapter(MainActivity.this, data);
        contentLv.setAdapter(myAdapter);
    }

    private void initListener() {
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        contentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                // There is only one option, so which is always 0 and is not checked.
                builder.setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        FlightBean bean = data.get(position);
                        if (bean != null) {
                            flightDao.delete(bean);
                            // Removes by object, so the list entry that goes is the same bean just
                            // deleted from the database.
                            data.remove(bean);
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                });
                AlertDialog dialog = builder.create();
                // A back press or a tap outside the dialog closes it without deleting anything.
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        });
    }

    /**
     * Caches a row's four TextViews so findViewById runs once per inflated row rather than on
     * every rebind.
     */
    private final class ViewHolder {
        private TextView dateTv;
        private TextView distanceTv;
        private TextView speedTv;
        private TextView altitudeTv;
    }

    private class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        /**
         * Holds the activity's own list instance, so getCount follows deletions made there.
         */
        private List<FlightBean> data;

        public MyAdapter(Context context, List<FlightBean> data) {
            this.data = data;
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are told apart by position only.
            return 0;
        }

        /**
         * Formats epoch milliseconds in the device's default time zone as the date, a newline,
         * then hours:minutes, which gives a two-line cell.
         */
        private String dateTransition(long time) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd\nHH:mm");
            return dateFormat.format(new Date(time));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row already carries its holder as its tag; only a new row is inflated and
            // has its views looked up.
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflating with a null parent means the item root's layout params from XML are
                // not applied.
                convertView = mInflater.inflate(R.layout.item_flight, null);
                holder.dateTv = convertView.findViewById(R.id.date_tv);
                holder.distanceTv = convertView.findViewById(R.id.distance_tv);
                holder.speedTv = convertView.findViewById(R.id.speed_tv);
                holder.altitudeTv = convertView.findViewById(R.id.altitude_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            FlightBean bean = data.get(position);
            holder.dateTv.setText(dateTransition(bean.getDate()));
            // Each value is joined to its unit as is, with no space and no rounding.
            holder.distanceTv.setText(bean.getDistance() + "m");
            holder.speedTv.setText(bean.getSpeed() + "m/s");
            holder.altitudeTv.setText(bean.getAltitude() + "m");
            return convertView;
        }
    }

}
