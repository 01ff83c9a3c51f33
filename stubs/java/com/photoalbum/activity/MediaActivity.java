/*
 * Stand-in for the photo album library's screen: lists the photos (with thumbnails) and videos of
 * one folder, newest first, and says so when there are none.
 */
package com.photoalbum.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.photoalbum.entity.Setting;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MediaActivity extends Activity {
    private static final String EXTRA_DIR = "dir";
    private static final int THUMB_SIZE = 96;

    public static Intent intent(Context context, String dir) {
        return new Intent(context, MediaActivity.class).putExtra(EXTRA_DIR, dir);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<File> media = listMedia(getIntent().getStringExtra(EXTRA_DIR));
        if (media.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("No photos or videos");
            empty.setTextColor(Color.WHITE);
            empty.setPadding(24, 24, 24, 24);
            setContentView(empty);
            return;
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return media.size();
            }

            @Override
            public Object getItem(int position) {
                return media.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return row(media.get(position));
            }
        });
        setContentView(listView);
    }

    private View row(File file) {
        LinearLayout row = new LinearLayout(MediaActivity.this);
        row.setPadding(8, 8, 8, 8);
        ImageView thumb = new ImageView(MediaActivity.this);
        thumb.setLayoutParams(new LinearLayout.LayoutParams(THUMB_SIZE, THUMB_SIZE));
        if (isPhoto(file)) {
            thumb.setImageBitmap(thumbnail(file));
        } else {
            thumb.setBackgroundColor(Color.DKGRAY);
        }
        TextView name = new TextView(MediaActivity.this);
        name.setTextColor(Color.WHITE);
        name.setPadding(16, 0, 0, 0);
        name.setText(file.getName() + "\n" + DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT,
                Setting.getInstance().getLocale()).format(new Date(file.lastModified())));
        row.addView(thumb);
        row.addView(name);
        return row;
    }

    private static Bitmap thumbnail(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / THUMB_SIZE);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    private static boolean isPhoto(File file) {
        String name = file.getName().toLowerCase(Locale.ENGLISH);
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
    }

    private static boolean isVideo(File file) {
        String name = file.getName().toLowerCase(Locale.ENGLISH);
        return name.endsWith(".mp4") || name.endsWith(".avi") || name.endsWith(".h264");
    }

    private static List<File> listMedia(String dir) {
        List<File> media = new ArrayList<>();
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) {
            return media;
        }
        for (File file : Arrays.asList(files)) {
            if (file.isFile() && (isPhoto(file) || isVideo(file))) {
                media.add(file);
            }
        }
        Collections.sort(media, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return media;
    }
}
