/*
 * Takes a handwritten signature on a SketchpadView and submits it. Confirm saves a capture of the
 * pad as an image at StyleConfig's sign path, passes that path to ClientSdk.uploadFile, records
 * the sign time and closes both this screen and StartSignActivity. isSigning lets confirm run
 * once: it is reset only when saving fails, and a ChairmanEvent sets it so that confirm does
 * nothing afterwards. A SignEvent naming the current user closes the screen with RESULT_OK through
 * the handler.
 */
package com.dalralia.itc.paperless.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.prefs.AppPrefs;
import com.dalralia.itc.paperless.event.SignEvent;
import com.dalralia.itc.paperless.event.FileTransferAckEvent;
import com.dalralia.itc.paperless.event.ChairmanEvent;
import com.dalralia.itc.paperless.util.BitmapUtils;
import com.dalralia.itc.paperless.util.StyleConfig;
import com.dalralia.itc.paperless.util.FileUtils;
import com.dalralia.itc.paperless.util.ApiClient;
import com.dalralia.itc.paperless.util.ActivityTracker;
import com.dalralia.itc.paperless.util.ScreenUtils;
import com.dalralia.itc.paperless.util.TimeUtils;
import com.dalralia.itc.paperless.util.ToastUtils;
import com.dalralia.itc.paperless.model.PresideSignInfo;
import com.dalralia.itc.paperless.widget.custom.SketchpadView;
import com.paperless.clientsdk.ClientSdk;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SureSignActivity extends Activity implements View.OnClickListener {

	public SketchpadView sketchpadView;
	public ImageView signConfirmButton;
	public ImageView signCancelButton;
	private PresideSignInfo presideSignInfo;
	/**
	 * Guards confirm against running twice while a submit is under way or after a ChairmanEvent.
	 */
	private boolean isSigning = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sure_sign);
		ActivityTracker.addActivity("SureSignActivity", this);

		sketchpadView = (SketchpadView) findViewById(R.id.sketchpad_view_sign);
		signConfirmButton = (ImageView) findViewById(R.id.bt_shouxie_sign_sure);
		signCancelButton = (ImageView) findViewById(R.id.bt_shouxie_sign_cancel);
		signConfirmButton.setOnClickListener(this);
		signCancelButton.setOnClickListener(this);
		EventBus.getDefault().register(this);
		// A new pad starts empty: a sign-in ended by the server leaves its strokes in the shared cache.
		sketchpadView.canvasController.clear(false);
		sketchpadView.setSize(ScreenUtils.getScreenWidth(this),
				ScreenUtils.getScreenHeight(this));
		ActivityTracker.register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_shouxie_sign_sure:
				if(!isSigning) {
					isSigning = true;
					try {
						FileUtils.saveBitmap(BitmapUtils.captureView(sketchpadView), StyleConfig.signPath, StyleConfig.signFileName);
						byte[] filePathBytes = (StyleConfig.signPath + StyleConfig.signFileName).getBytes();
						ClientSdk.uploadFile(filePathBytes);

						// Chairman or secretary users also send the action_presidesign broadcast.
						if (AppPrefs.getInstance().getInt("chairman") == 1 || AppPrefs.getInstance()
								.getInt("iSecretary") == 1) {
							Intent intent = new Intent();
							intent.setAction("action_presidesign");
							sendBroadcast(intent);
						}

						ToastUtils.show(SureSignActivity.this, "签到成功！");
						AppPrefs.getInstance().putString("signTime", String.valueOf(TimeUtils.getCurrentTime()));
						setResult(RESULT_OK);
						ActivityTracker.finishActivity("StartSignActivity");
						sketchpadView.canvasController.clear(true);
						finish();
					} catch (IOException e) {
						e.printStackTrace();
						isSigning = false;
					}
				}
				break;
			case R.id.bt_shouxie_sign_cancel:
				// Cancel only wipes the pad; the screen stays open.
				sketchpadView.canvasController.clear(true);
				break;
		}
	}

	@Subscribe
	public void onEventMainThread(SignEvent event){
		String message = event.message;
		if(message != null){
			presideSignInfo = ApiClient.parsePresideSignInfo(message);
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = presideSignInfo;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Runs on the main thread; only non-null sign info whose user ID equals the stored userID
	 * closes the screen.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				presideSignInfo = (PresideSignInfo) msg.obj;
				if(presideSignInfo != null){
					if(presideSignInfo.getiUserID() == AppPrefs.getInstance().getInt("userID")){
						setResult(RESULT_OK);
						finish();
					}
				}

			}
		}};

	@Subscribe
	public void onEventMainThread(FileTransferAckEvent event){
	}

	@Subscribe
	public void onEventMainThread(ChairmanEvent event) {
		// From this event on, confirm is ignored for the life of this screen.
		isSigning = true;
	}

}
