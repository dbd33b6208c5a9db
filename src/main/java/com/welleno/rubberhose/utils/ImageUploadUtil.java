/*
 * Builds the pieces for taking a photo with the camera app: a fixed folder on external storage, a
 * timestamped JPEG name, the File in that folder, and an ACTION_IMAGE_CAPTURE Intent pointing at
 * it.
 */
package com.welleno.rubberhose.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @description 相机拍照用的保存目录、文件名与拍照 Intent（Android 6.0 及以下的拍照路径）
 */

public class ImageUploadUtil {
    /**
     * Computed once when the class loads. It ends with a slash, so a file name can be appended
     * directly.
     */
    public static final String CAMERA_SAVEDIR2 =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/rubberhose/camera/";

    /**
     * 例如 "IMG_20170811_111136.jpg"
     */
    public static String createImageName() {
        return "IMG_" + timeStamp() + ".jpg";
    }

    /**
     * 同一秒内多张图片用 suffix 区分，例如 "IMG_20170811_111136_2.jpg"
     */
    public static String createImageName(String suffix) {
        return "IMG_" + timeStamp() + "_" + suffix + ".jpg";
    }

    /**
     * 目录不存在时先创建
     */
    public static File createImageFile(String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Only builds the path; no file is created here.
        return new File(folder, name);
    }

    /**
     * 拍照结果写入 file
     */
    public static Intent intentImageCapture(File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    private static String timeStamp() {
        // Resolution is one second. Locale.CHINA keeps the digits ASCII whatever the device
        // locale.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
    }
}
