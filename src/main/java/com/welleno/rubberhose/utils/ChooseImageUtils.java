/*
 * Lets an Activity take a photo or pick one from the gallery, then uploads the resulting file and
 * hands the server's saved name to a caller-supplied callback. startPhoto or startChoose launches
 * the picker, and the Activity must forward its onActivityResult arguments to onImageResult on the
 * same instance. imageFile and imageUri are instance state shared across that round trip.
 * onImageResult resolves the chosen image into imageFile, then doSendThread posts it and reports
 * back through UploadImage.
 */
package com.welleno.rubberhose.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.network.ZsOkHttpCallBack;
import com.welleno.rubberhose.network.ZsOkHttpUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * @description 拍照或者从相册图库获得图片的工具类
 */

public class ChooseImageUtils {
    /**
     * Content URI of the camera output or gallery pick; set in startCamera or from the gallery
     * result.
     */
    private Uri imageUri;
    /**
     * File that doSendThread uploads; written by the start methods and replaced in onImageResult,
     * so it must survive until the result arrives.
     */
    private File imageFile;

    /**
     * Request codes passed to startActivityForResult; onImageResult ignores any other code.
     */
    final int TAKE_PHOTO=1;
    final int CHOOSE_PHOTO=2;

    /**
     * 启动相机
     */
    public void startPhoto(Activity activity) {
        // On API 24 and up, a plain file Uri cannot be handed to another app, so the FileProvider
        // path in startCamera is used instead.
        if(Build.VERSION.SDK_INT>23) {
            startCamera(activity);
        }else{
            imageFile =  ImageUploadUtil.createImageFile(ImageUploadUtil.CAMERA_SAVEDIR2, ImageUploadUtil.createImageName());
            activity.startActivityForResult(ImageUploadUtil.intentImageCapture(imageFile),TAKE_PHOTO);
        }
    }

    /**
     * 启动相册选择图片
     */
    public void startChoose(Activity activity){
        activity.startActivityForResult(ImageUtil.intentChooseImg(),CHOOSE_PHOTO);
    }

    private void startCamera(Activity activity){
        // Every capture goes to the same images/test.jpg under external storage, replacing the
        // previous photo.
        imageFile = new File(Environment.getExternalStorageDirectory(), "images");
        if (!imageFile.exists())
            imageFile.mkdirs();
        imageFile = new File(imageFile, "test.jpg");

        // The authority string must match a FileProvider declared in the app manifest, or
        // getUriForFile throws.
        imageUri = FileProvider.getUriForFile(activity,
                "com.welleno.rubberhose",imageFile);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app needs write access to the content URI; the grant mechanism depends on API
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // On Jelly Bean to KitKat, the URI must be in the Intent's ClipData for the grant flag
            // to apply to it.
            ClipData clip =
                    ClipData.newUri(activity.getContentResolver(), "A photo", imageUri);

            cameraIntent.setClipData(clip);
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            // Below Jelly Bean, the flag alone grants nothing, so write permission is granted
            // explicitly to every package able to handle the capture intent.
            List resInfoList =
                    activity.getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);

            for (Object aResInfoList : resInfoList) {
                ResolveInfo resolveInfo = (ResolveInfo) aResInfoList;
                String packageName = resolveInfo.activityInfo.packageName;
                activity.grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

        }
        // EXTRA_OUTPUT makes the camera write the full image to imageFile instead of returning a
        // thumbnail.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
        //开启相机并返回拍照的内容
        activity.startActivityForResult(cameraIntent,TAKE_PHOTO);
    }

    /**
     * 选择图片，执行图片的发送方法,接口回调给调用者
     */
    public void onImageResult(int requestCode, int resultCode, Intent data,Activity activity,UploadImage uploadImage){
        // Results for other request codes fall through untouched, so the Activity can route all
        // results here.
        if(requestCode==TAKE_PHOTO||requestCode==CHOOSE_PHOTO){
            if(requestCode==TAKE_PHOTO){
                //相机返回
                if (resultCode == Activity.RESULT_CANCELED)
                    return;
                // Mirrors the split in startPhoto: on API 24+ the camera already wrote to
                // imageFile, so it is uploaded directly.
                if(Build.VERSION.SDK_INT>23){
                    doSendThread(activity,uploadImage);
                }else {
                    ImageUtil.paizhaocreateImagefile(activity, imageFile);
                    if (imageFile == null) {
                        ToastUtils.shortToast(activity, "图片太大无法上传");
                        return;
                    }
                    doSendThread(activity,uploadImage);
                }
            }else{
                //相册返回
                if (resultCode == Activity.RESULT_CANCELED)
                    return;
                // The gallery result carries the picked image's URI; the screen size is then read
                // so createimagefile can receive the display width and height along with it.
                imageUri=data.getData();
                DisplayMetrics metric = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
                imageFile=MyApplication.getInstance().createimagefile(imageUri,metric.widthPixels, metric.heightPixels);
                if (imageFile == null) {
                    ToastUtils.shortToast(activity,"imageFile为空2");

                }else {
                    doSendThread(activity,uploadImage);
                }
            }
        }
    }

    public void doSendThread(final Activity activity, final UploadImage uploadImage){

        // The file is sent under the form field name "file".
        HashMap<String, File> params = new HashMap<>();
        params.put("file", imageFile);

        ZsOkHttpUtils.upFileLoad("http://admin.example/ajaxfileupload", params, new ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // The server's JSON reply must contain "saveName"; that value is what the caller
                // receives.
                String saveFileName = result.getString("saveName");
                uploadImage.success(saveFileName);
            }

            @Override
            public void onError(Call call, Exception e,int id) {
                // On failure the exception message is shown as a toast and the callback is not
                // invoked.
                ToastUtils.shortToast(activity, e.getMessage());
            }
        });

    }
    public interface UploadImage{
        void success(String saveFileName);
    }
}
