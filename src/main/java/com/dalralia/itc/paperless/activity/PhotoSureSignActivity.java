/*
 * Lets the user check a cropped face photo and sign in with it, or retake and recrop it first. The
 * crop and raw photo URIs come from the launching intent. A retake goes through the camera
 * (request 3) and then UCrop, whose output replaces cropUri and is shown in photoView. Confirming
 * saves the crop as the sign photo, sends its path to ClientSdk, records the sign time, and closes
 * both this screen and the one tracked as StartSignActivity. A SignEvent for the stored userID,
 * delivered through EventBus and passed on by the handler, also ends the screen with RESULT_OK.
 */
package com.dalralia.itc.paperless.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.prefs.AppPrefs;
import com.dalralia.itc.paperless.event.SignEvent;
import com.dalralia.itc.paperless.util.ActivityTracker;
import com.dalralia.itc.paperless.util.ApiClient;
import com.dalralia.itc.paperless.util.AppInfo;
import com.dalralia.itc.paperless.util.FileUtils;
import com.dalralia.itc.paperless.util.LayoutUtils;
import com.dalralia.itc.paperless.util.ScreenUtils;
import com.dalralia.itc.paperless.util.TimeUtils;
import com.dalralia.itc.paperless.util.ToastUtils;
import com.dalralia.itc.paperless.model.PresideSignInfo;
import com.paperless.clientsdk.ClientSdk;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 拍照确认签到界面
 */

public class PhotoSureSignActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Kept only to read the two URIs in onCreate.
     */
    private Intent launchIntent;
    /**
     * 裁剪后的图片uri
     */
    private Uri cropUri;
    /**
     * The raw camera file. It is replaced after each retake and deleted on sign-in.
     */
    private Uri photoUri;
    /**
     * Both limits are set to 70% of the screen width in onCreate and passed to UCrop as its
     * maximum result size.
     */
    private int maxResultWidth;
    private int maxResultHeight;
    private RelativeLayout photoLayout;
    private PresideSignInfo presideSignInfo;
    private ImageView photoView;
    private ImageView signSureButton;
    private ImageView signCancelButton;
    /**
     * Name of the camera file on external storage. The crop made on a retake uses the same name in
     * the cache directory.
     */
    private String photoFileName = "userfacesign.png";
    /**
     * Set while a sign-in is under way. It is cleared only on the two failure paths, because
     * success finishes the activity.
     */
    private boolean isSigning = false;
    /**
     * Created along with the activity, so its messages run on the main thread. Message 1 carries a
     * parsed PresideSignInfo.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    presideSignInfo = (PresideSignInfo) msg.obj;
                    if (presideSignInfo != null) {
                        // Only sign info for the user stored under userID ends the screen; sign
                        // info for anyone else is ignored.
                        if (presideSignInfo.getiUserID() == AppPrefs.getInstance().getInt("userID")) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera or crop changes nothing, so cropUri keeps its last value.
        if (resultCode == RESULT_CANCELED) return;
        switch (requestCode) {
            // Request 3 is the retake started by the cancel button.
            case 3:

                //拍照返回
                File file = new File(Environment.getExternalStorageDirectory() + "/" + photoFileName);
                //保存照相的uri地址
                photoUri = Uri.fromFile(file);

                Uri inputUri = Uri.fromFile(file);
                // The crop goes to the cache directory and replaces cropUri, so the sure button
                // reads this new file.
                cropUri = Uri.fromFile(new File(getCacheDir(), "userfacesign.png"));//缓存目录outputUri
                UCrop uCrop = UCrop.of(inputUri, cropUri);
                UCrop.Options options = new UCrop.Options();
                options.setToolbarColor(ContextCompat.getColor(this, R.color.main_blue_color));
                options.setActiveWidgetColor(ContextCompat.getColor(this, R.color.main_blue_color));
                uCrop.withOptions(options);
                // 13:13 gives a square crop, capped at the same size as photoView.
                uCrop.withAspectRatio(13, 13).withMaxResultSize(maxResultWidth, maxResultHeight).start(this);
                break;
            case UCrop.REQUEST_CROP:
                //裁剪完成的结果，保存在UCrop.getOutput(intent)中
                Uri resultUri = UCrop.getOutput(data);
                if (resultUri != null) {
                    // The result is only shown here; the sure button later decodes the file at
                    // cropUri.
                    Bitmap bm = BitmapFactory.decodeFile(resultUri.getPath());
                    photoView.setImageBitmap(bm);//显示在应用裁剪后的图片画框中
                } else {
                    ToastUtils.show(PhotoSureSignActivity.this, "一定是哪里出了问题", Toast.LENGTH_SHORT);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_photo_sign_sure:
                // isSigning blocks repeat taps. A missing crop or an IOException says so and lets the
                // user try again.
                if (!isSigning) {
                    isSigning = true;
                    Bitmap bitmap = null;
                    try {
                        bitmap = BitmapFactory.decodeFile(cropUri.getPath());
                        if (bitmap == null) { // a retake discarded the crop and brought no new one
                            ToastUtils.show(this, "请重新拍照");
                            isSigning = false;
                            break;
                        }
                        // The crop is copied to the shared sign photo location. The SDK receives
                        // that path as bytes in the platform's default charset.
                        FileUtils.saveBitmap(bitmap, AppInfo.signPhotoDir, AppInfo.signPhotoName);
                        //人脸签到
                        String photoPath = AppInfo.signPhotoDir + AppInfo.signPhotoName;
                        byte[] photoPathBytes = (photoPath).getBytes();
                        ClientSdk.sendFaceSign(photoPathBytes);
                        // Chairman or secretary users also broadcast action_presidesign.
                        if (AppPrefs.getInstance().getInt("chairman") == 1 || AppPrefs.getInstance().getInt("iSecretary") == 1) {
                            Intent intent = new Intent();
                            intent.setAction("action_presidesign");
                            sendBroadcast(intent);
                        }
                        ToastUtils.show(this, "签到成功！");
                        AppPrefs.getInstance().putString("signTime", String.valueOf(TimeUtils.getCurrentTime()));
                        setResult(RESULT_OK);
                        // Both the raw photo and the crop are deleted once the path has been sent;
                        // only the copy under signPhotoDir is kept.
                        File cropFile = new File(cropUri.getPath());
                        File photoFile = new File(photoUri.getPath());
                        photoFile.delete();
                        cropFile.delete();
                        // Has the tracker close the activity registered as StartSignActivity
                        // before this one closes.
                        ActivityTracker.finishActivity("StartSignActivity");
                        finish();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        ToastUtils.show(this, "一定是哪里出了问题");
                        isSigning = false;
                    }
                }
                break;
            case R.id.bt_photo_sign_cancel:
                // The old crop is deleted first, so if the retake is cancelled, the sure button
                // finds no crop and asks for a new photo.
                File cropFile = new File(cropUri.getPath());
                cropFile.delete();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//调用android自带的照相功能
                // Asks for the front camera.
                intent.putExtra("android.intent.extras.CAMERA_FACING", 1);//前置摄像头
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                        photoFileName)));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri fileUri = FileProvider.getUriForFile(this, "com.dalralia.itc.paperless.fileprovider", new File(Environment
                            .getExternalStorageDirectory(), photoFileName));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                }
                startActivityForResult(intent, 3);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_sure_sign);
        ActivityTracker.addActivity("PhotoSureSignActivity", this);
        launchIntent = getIntent();
        cropUri = launchIntent.getParcelableExtra("cropuri");
        photoUri = launchIntent.getParcelableExtra("photouri");
        EventBus.getDefault().register(this);
        photoLayout = (RelativeLayout) findViewById(R.id.rl_photo_show);
        this.photoView = (ImageView) findViewById(R.id.iv_photo_view);
        signSureButton = (ImageView) findViewById(R.id.bt_photo_sign_sure);
        signCancelButton = (ImageView) findViewById(R.id.bt_photo_sign_cancel);
        // 70% of the screen width (for example, 1080 gives 756) is used for both sides, so the
        // preview and the crop limit are square.
        maxResultHeight = (int) (ScreenUtils.getScreenWidth(this) * 0.7);
        maxResultWidth = maxResultHeight;
        LayoutUtils.setWidth(this.photoView, maxResultHeight);
        LayoutUtils.setHeight(this.photoView, maxResultWidth);
        // Shows the crop handed in by the launching screen.
        this.photoView.setImageURI(cropUri);
        signSureButton.setOnClickListener(this);
        signCancelButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so that EventBus stops delivering SignEvent to a finished activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * With the default thread mode this runs on the posting thread, so the parsed result is passed
     * to the handler instead of being acted on here.
     */
    @Subscribe
    public void onEventMainThread(SignEvent event) {
        String message = event.message;
        if (message != null) {
            presideSignInfo = ApiClient.parsePresideSignInfo(message);
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.obj = presideSignInfo;
            handler.sendMessage(msg);
        }
    }
}
