/*
 * Builds timestamped file paths for photos and videos inside a given directory, creating the
 * directory when missing, and keeps the system media database in step by deleting files together
 * with their MediaStore rows or requesting a rescan. Name builders combine a SimpleDateFormat
 * timestamp of the current time with a prefix or tag and a suffix from the private helpers; the
 * String-returning variants resolve the canonical path and return null if that fails. getFileSize
 * formats a byte count for display.
 */
package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.valdelix.baselibrary.base.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件帮助类
 */
public class FileUtils {


    /**
     * 创建jpg图片文件
     */
    public static File createImageFile(String outputDirectory) {
        // The milliseconds ("SSS") keep two photos taken in the same second apart.
        String imageFileName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.ENGLISH).format(new Date()) + getPhotoSuffix();//照片命名
        // Only the directory is created; the image file itself isn't, so the caller writes to the
        // returned File.
        File image = new File(outputDirectory, imageFileName);
        if (!image.getParentFile().exists()) {
            image.getParentFile().mkdirs();
        }
        return image;
    }

    /**
     * 创建jpg图片VGA2文件
     */
    public static File createImageVGA2File(String outputDirectory) {
        // "HHmmsss" pads seconds to three digits, so 14:03:07 gives "1403007", and without
        // milliseconds the name only changes from one second to the next.
        String imageFileName = "IMG_VGA2_" + new SimpleDateFormat("yyyyMMdd_HHmmsss", Locale.ENGLISH).format(new Date()) + getPhotoSuffix();//照片命名
        File image = new File(outputDirectory, imageFileName);
        if (!image.getParentFile().exists()) {
            image.getParentFile().mkdirs();
        }
        return image;
    }

    /**
     * 创建H264格式的文件
     */
    public static String createH264VideoFile(String outputDirectory) {
        // No Locale is passed, so the default locale formats the timestamp, unlike the photo
        // names, which fix Locale.ENGLISH; seconds are three digits as in createImageVGA2File.
        String videoFileName = new SimpleDateFormat("yyyyMMdd_HHmmsss").format(new Date()) + getH264Suffix();//视频命名
        File image = new File(outputDirectory, videoFileName);
        if (!image.getParentFile().exists()) {
            image.getParentFile().mkdirs();
        }
        String path = null;
        try {
            // Canonical path of a file that doesn't exist yet; if this throws, null is returned,
            // so callers must check for null.
            path = image.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }


    /**
     * 创建视频文件
     */
    public static String createVideoFile(String outputDirectory) {
        // Seconds and milliseconds, so a second recording in the same second gets its own path.
        String videoFileName = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date()) + getVideoSuffix();//视频命名
        File image = new File(outputDirectory, videoFileName);
        if (!image.getParentFile().exists()) {
            image.getParentFile().mkdirs();
        }
        String path = null;
        try {
            path = image.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }


    public static String createVideoFileByScale(String outputDirectory) {
        // Seconds-resolution timestamp with a "Video_" prefix and .mp4 suffix.
        String videoFileName = "Video_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + getVideoSuffix();//视频命名
        File image = new File(outputDirectory, videoFileName);
        if (!image.getParentFile().exists()) {
            image.getParentFile().mkdirs();
        }
        String path = null;
        try {
            path = image.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }


    public static String createVideoFileByGL(String outputDirectory) {
        // Same layout as createVideoFileByScale but prefixed "GL_".
        String videoFileName = "GL_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + getVideoSuffix();//视频命名
        File image = new File(outputDirectory, videoFileName);
        if (!image.getParentFile().exists()) {
            image.getParentFile().mkdirs();
        }

        String path = null;
        try {
            path = image.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * 创建rtsp视频文件
     */
    public static String createRTSPVideoFile(String outputDirectory) {
        // The tag "RTSP" sits between the timestamp and the .avi suffix.
        String videoFileName = new SimpleDateFormat("yyyyMMdd_HHmmsss").format(new Date()) + "RTSP" + getRTSPSuffix();//视频命名
        File image = new File(outputDirectory, videoFileName);
        if (!image.getParentFile().exists()) {
            image.getParentFile().mkdirs();
        }
        String path = null;
        try {
            path = image.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }


    private static String getPhotoSuffix() {
        return ".jpg";
    }

    private static String getVideoSuffix() {
        return ".mp4";
    }

    private static String getRTSPSuffix() {
        return ".avi";
    }

    private static String getH264Suffix() {
        return ".h264";
    }

    /**
     * 创建MJ视频文件名
     */
    public static String createMjVideoFileName() {
        // Returns only a bare name with an "MJ" tag: no directory and no extension.
        return new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date()) + "MJ";//视频命名
    }

    /**
     * 创建MJ视频文件夹目录
     */
    public static String createMjVideoDir(String outputDirectory) {
        File image = new File(outputDirectory);
        if (!image.exists()) {
            // mkdir creates only the last path segment; if a parent is missing it returns false,
            // which is ignored, and the canonical path is still returned.
            image.mkdir();
        }
        String path = null;
        try {
            path = image.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }


    /**
     * Same timestamp-plus-"MJ" form as createMjVideoFileName.
     */
    public static String createMjImageFileName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date()) + "MJ";//照片命名
    }

    public static String createMjImageDir(String outputDirectory) {
        File image = new File(outputDirectory);
        if (!image.exists()) {
            image.mkdir();
        }
        String path = null;
        try {
            path = image.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            // false both when the file is absent and when delete fails.
            return file.delete();
        }
        return false;
    }

    /**
     * 删除图片文件并移除相册记录
     */
    public static boolean deleteImageFile(String filePath) {
        boolean state = false;
        File file = new File(filePath);
        // Rows are removed only when the file existed; the return value reflects the file deletion
        // alone, not how many rows went.
        if (file.exists()) {
            state = file.delete();
            // The argument is the path followed by %, so every Images row whose DATA starts with
            // this path is deleted; a % or _ inside the path also acts as a LIKE wildcard.
            String where = MediaStore.Images.Media.DATA + " like ?";
            int delete = BaseApplication.getInstance().getContentResolver().delete(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, new String[]{file.getPath() + "%"});
            if (delete > 0) {
                LogUtils.d("刷新相册成功");
            }
        }
        return state;
    }

    /**
     * 删除视频文件并移除相册记录
     */
    public static boolean deleteVideoFile(String filePath) {
        boolean state = false;
        File file = new File(filePath);
        if (file.exists()) {
            state = file.delete();
            // Same prefix match as deleteImageFile, against the Video table.
            String where = MediaStore.Video.Media.DATA + " like ?";
            int delete = BaseApplication.getInstance().getContentResolver().delete(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, where, new String[]{file.getPath() + "%"});
            if (delete > 0) {
                LogUtils.d("刷新相册成功");
            }
        }
        return state;
    }

    /**
     * 将文件大小转为对应的单位
     *
     * @param size 文件大小
     * @return 带单位的文件大小
     */
    public static String getFileSize(long size) {
        // Two decimals in every unit, e.g. 512 bytes print as "512.00B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        // Thresholds are powers of 1024 (1024, 1048576, 1073741824); e.g. 1536 divides to 1.5 and
        // prints "1.50KB".
        if (size == 0) {
            fileSizeString = "0B";
        } else if (size < 1024) {
            // Any size below 1024, negative ones included, lands here in bytes.
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "MB";
        } else {
            // There is no unit above GB, so 5 TB prints as "5120.00GB".
            fileSizeString = df.format((double) size / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /**
     * 刷新多媒体库
     */
    public static void refreshMediaFile(Context context, File file) {
        Uri uri = Uri.fromFile(file);
        // The broadcast asks the media scanner to pick up this single file and returns without
        // waiting.
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        context.sendBroadcast(scanFileIntent);
    }

    /**
     * 刷新相册
     */
    public static void refreshDatabase(String path) {

        // A null or empty path returns without scanning.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The scan runs asynchronously; the listener is called later with the path and a content
        // Uri.
        MediaScannerConnection.scanFile(BaseApplication.getInstance(), new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                        // A null uri means the file wasn't entered into the media database, so
                        // only a successful scan is logged.
                        if (uri != null) {
                            LogUtils.d("刷新相册成功", path, uri.getPath());
                        }


                    }
                });
    }


}
