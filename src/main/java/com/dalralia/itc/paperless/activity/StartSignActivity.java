/*
 * Collects a sign-in along one of two paths, chained through onActivityResult. The handwriting
 * path goes straight to the sign screen. The photo path runs the camera, then UCrop, then the
 * photo sign screen. Both paths end with REQUEST_SIGN, and an OK result from it finishes this
 * activity. photoUri is set when the camera starts and read again in the crop and sign steps, so
 * those steps rely on this instance still holding it.
 */
package com.dalralia.itc.paperless.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.util.ActivityTracker;
import com.dalralia.itc.paperless.util.ScreenUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * 签到: 手写签到 opens SureSignActivity; 拍照签到 takes a front-camera photo, crops it square and
 * opens PhotoSureSignActivity with it. A finished sign-in closes this screen too.
 */
public class StartSignActivity extends Activity implements View.OnClickListener {
    private static final int REQUEST_CAMERA = 3;
    private static final int REQUEST_SIGN = 4;
    /**
     * The same name is used for the camera output on external storage and for the crop output in
     * the cache directory.
     */
    private String photoFileName = "userfacesign.png";
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_sign);
        ActivityTracker.addActivity("StartSignActivity", this);
        findViewById(R.id.bt_shouxie_sign).setOnClickListener(this);
        findViewById(R.id.bt_photo_sign).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_shouxie_sign:
                startActivityForResult(new Intent(this, SureSignActivity.class), REQUEST_SIGN);
                break;
            case R.id.bt_photo_sign:
                File file = new File(Environment.getExternalStorageDirectory(), photoFileName);
                photoUri = Uri.fromFile(file);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra("android.intent.extras.CAMERA_FACING", 1);//前置摄像头
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(this, "com.dalralia.itc.paperless.fileprovider", file) : photoUri);
                startActivityForResult(intent, REQUEST_CAMERA);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed step stops the chain here and leaves this screen open.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            // Caps the crop result at 70% of the screen width on both sides. For example, a
            // 1080-pixel-wide screen gives at most 756 by 756.
            int size = (int) (ScreenUtils.getScreenWidth(this) * 0.7);
            UCrop.Options options = new UCrop.Options();
            options.setToolbarColor(ContextCompat.getColor(this, R.color.main_blue_color));
            options.setActiveWidgetColor(ContextCompat.getColor(this, R.color.main_blue_color));
            // The crop reads the camera file through photoUri, and its result comes back with
            // UCrop.REQUEST_CROP.
            UCrop.of(photoUri, Uri.fromFile(new File(getCacheDir(), photoFileName))).withOptions(options)
                    .withAspectRatio(13, 13).withMaxResultSize(size, size).start(this);
        } else if (requestCode == UCrop.REQUEST_CROP) {
            Intent intent = new Intent(this, PhotoSureSignActivity.class);
            // cropuri points at the cropped image in the cache directory, and photouri at the
            // original camera file.
            intent.putExtra("cropuri", UCrop.getOutput(data));
            intent.putExtra("photouri", photoUri);
            startActivityForResult(intent, REQUEST_SIGN);
        } else if (requestCode == REQUEST_SIGN) {
            // Reached only on RESULT_OK from either sign screen.
            finish();
        }
    }
}
