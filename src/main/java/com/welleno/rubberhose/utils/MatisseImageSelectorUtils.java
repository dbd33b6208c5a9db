/*
 * Compresses local image files for upload, either synchronously by downsampling and re-encoding
 * into the app's external cache, or asynchronously in batches through the Luban library.
 * Synchronous results are cached under a name derived from the source path, so the same source is
 * compressed only once. Batch results are delivered through a single static callback that must be
 * registered with setCallback before obtainCompressPicListByLuban is called.
 */
package com.welleno.rubberhose.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.welleno.rubberhose.application.MyApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

/**
 * @description 图片压缩的工具类
 */

public class MatisseImageSelectorUtils {
    /**
     * Public request code for callers' startActivityForResult.
     */
    public static final int REQUEST_CODE = 1346;

    public interface Callback {
        void getCompressedPic(ArrayList<String> compressedPicList, String newPicPath);
    }

    /**
     * Static, so one registered callback serves every batch and a later setCallback replaces the
     * earlier one.
     */
    private static  Callback mCallback;

    public static void setCallback(Callback callback){
        mCallback = callback;
    }

    public static ArrayList<String> obtainCompressPicList(ArrayList<String> oldPicList) {
        ArrayList<String> newPicList = new ArrayList<>();
        for (String path:oldPicList) {
            // Paths starting with "http" are treated as already uploaded and kept as-is; only
            // local paths are compressed.
            if (path.startsWith("http")) {
                newPicList.add(path);
            } else {
                Log.e("list_handler",path);
                // compressByBitmap returns an empty string on failure, so the output list keeps
                // the input's size and order.
                newPicList.add(compressByBitmap(path));
            }
        }
        return newPicList;
    }



    public static String obtainCompressPic(String oldPicPath){
        return compressByBitmap(oldPicPath);
    }

    private static String getPicNameFromPath(String picturePath) {
        // Backslashes are normalised first so Windows-style paths split too, e.g. "C:\\x\\b.png"
        // gives "b.png".
        String[] temp = picturePath.replaceAll("\\\\", "/").split("/");
        String fileName = temp[temp.length - 1];
        return fileName;

    }


    /**
     * 压缩图片  --- Bitmap
     */
    @SuppressLint("SimpleDateFormat")
    private static String compressByBitmap(String oldFilePath) {
        String newFilePath = "";
        // The hex hash of the full source path is prefixed so equal file names from different
        // folders map to different cache entries, e.g. "<hash>_a.jpg".
        String fileName = Integer.toHexString(oldFilePath.hashCode()) + "_" + getPicNameFromPath(oldFilePath);
        File file = new File(getSDPath()+"/rubberhose/upimage");
        File dir = new File(file, fileName);
        try {
            Bitmap bitmap = compressBySize(oldFilePath);
            if (!file.exists())
                file.mkdirs();
            // An existing non-empty file is reused as the result of an earlier compression; an
            // empty one is rewritten.
            if (!dir.exists() || dir.length() == 0) {// 判断文件是否存在
                try {
                    dir.createNewFile();
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(dir));
                    try {
                        // Re-encodes at JPEG quality 100, so the size saving comes from the
                        // downsampling in compressBySize.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        bos.flush();
                    } finally {
                        bos.close();
                    }
                    Log.i("yasuo", "压缩完成  文件大小 = "+dir.length()/1024+"k  dir = "+dir.getAbsolutePath());
                    newFilePath = dir.getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A partially written file is deleted so the next call does not reuse it.
                    dir.delete();
                }
            } else {
                Log.i("yasuo", "图片已压缩过  文件大小 = "+dir.length()/1024+"k  dir = "+dir.getAbsolutePath());
                newFilePath = dir.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("list_newfilename",dir.getAbsolutePath().toString() + "  newFilePath " + newFilePath);
        // Empty when compression failed, otherwise the cache file's absolute path.
        return newFilePath;
    }

    private static String getSDPath() {
        // Cache directory on external storage, resolved through the application context.
        return  MyApplication.getContext().getExternalCacheDir().toString();
    }


    private static Bitmap compressBySize(String pathName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions without allocating pixels.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
        float imgWidth = options.outWidth;
        float imgHeight = options.outHeight;
        // Halves both sides when half the height still exceeds 1920 or half the width exceeds
        // 1080, e.g. 4000x3000 gives 2000 > 1080, so it decodes at 2000x1500.
        if (imgHeight/2 > 1920 || imgWidth/2 > 1080) {
            options.inSampleSize = 2;
        }
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(pathName, options);
        return bitmap;
    }

    /**
     * 用鲁班压缩，全部压缩完成后回调
     */
    public static void obtainCompressPicListByLuban(Context context, final ArrayList<String> oldPicList) {
        final ArrayList<String> newPicPath = new ArrayList<>();
        // Array wrapper so the anonymous listener can increment the counter.
        final int[] failedCount = {0};
        Luban.with(context)
                .load(oldPicList)
                .ignoreBy(500)
                .setTargetDir(getSDPath()+"/微微互助/上传图片")
                .setRenameListener(new OnRenameListener() {
                    @Override
                    public String rename(String filePath) {
                        // Output keeps the source file name.
                        return getPicNameFromPath(filePath);
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        Log.i("yasuo", "newPicPath = " + file.getAbsolutePath());
                        newPicPath.add(file.getAbsolutePath());
                        // The callback fires once, when successes plus failures reach the input
                        // count; failed images are simply absent, so the list may be shorter than
                        // the input and is ordered by completion.
                        if (newPicPath.size() + failedCount[0] == oldPicList.size()){
                            mCallback.getCompressedPic(newPicPath, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        failedCount[0]++;
                        if (newPicPath.size() + failedCount[0] == oldPicList.size()){
                            mCallback.getCompressedPic(newPicPath, null);
                        }
                    }
                }).launch();

    }

}
