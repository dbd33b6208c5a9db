/*
 * Provides a gallery-pick Intent and shrinks a camera photo in place so it is smaller to upload.
 * The compressor reads the image size without decoding pixels and picks a power-of-two sample
 * size. It then decodes the reduced bitmap and writes it back over the same file as JPEG.
 */
package com.welleno.rubberhose.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @description 相册选图 Intent 与拍照图片压缩
 */

public class ImageUtil {
    /** 压缩后图片的最长边（像素） */
    private static final int MAX_SIDE = 1280;

    public static Intent intentChooseImg() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    /**
     * 把拍好的照片缩到最长边不超过 MAX_SIDE 并以 JPEG 写回原文件，便于上传。
     * 文件不存在或不是图片时不做改动
     */
    public static void paizhaocreateImagefile(Context context, File file) {
        if (file == null || !file.exists()) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixel
        // memory is used.
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return;
        }
        int sample = 1;
        // The sample size doubles until the longest side fits: a 4000x3000 photo tries 1, 2, then
        // 4, and decodes to about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            // The whole bitmap is already in memory, so opening the file for writing, which
            // truncates it, does not lose the source.
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            Log.e("ImageUtil", "compress failed: " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            bitmap.recycle();
        }
    }
}
