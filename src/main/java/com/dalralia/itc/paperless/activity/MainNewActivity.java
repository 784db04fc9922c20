/*
 * Runs the main meeting screen: a two-page ViewPager of entry tiles sits behind a shared fragment
 * container, and each tile's title callback calls switchFragment to show one feature fragment over
 * the home layout. Login, error and serial-port callbacks, plus EventBus events for sign-in,
 * votes, commands, slogans and screen sharing, update AppPrefs flags, launch other activities or
 * route work through commandHandler and exitHandler. The fields currentFragmentType,
 * switchPending, touchLocked and indicatorMode are shared between navigation, back handling, touch
 * blocking and the pager's page count. onCreate must run first, because it binds every view,
 * installs the SDK callbacks and only then starts ClientSdk and logs in.
 */
package com.dalralia.itc.paperless.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Meeting.itc.paperless.R;
import com.google.gson.Gson;
import com.dalralia.itc.paperless.callback.TitleCallback;
import com.dalralia.itc.paperless.event.BaibanStartEvent;
import com.dalralia.itc.paperless.event.ClearAllDataEvent;
import com.dalralia.itc.paperless.event.CommandEvent;
import com.dalralia.itc.paperless.event.ExitAllEvent;
import com.dalralia.itc.paperless.event.ExitEvent;
import com.dalralia.itc.paperless.event.ExternalExceptionEvent;
import com.dalralia.itc.paperless.event.FileListEvent;
import com.dalralia.itc.paperless.event.FragmentSwitchEvent;
import com.dalralia.itc.paperless.event.MessageEvent;
import com.dalralia.itc.paperless.event.PrepareConnectEvent;
import com.dalralia.itc.paperless.event.RefreshDrawerEvent;
import com.dalralia.itc.paperless.event.SignControlEvent;
import com.dalralia.itc.paperless.event.SignStateEvent;
import com.dalralia.itc.paperless.event.SloganEvent;
import com.dalralia.itc.paperless.event.UrlEvent;
import com.dalralia.itc.paperless.event.VoteDetailEvent;
import com.dalralia.itc.paperless.event.VoteListEvent;
import com.dalralia.itc.paperless.event.VoteUpdateEvent;
import com.dalralia.itc.paperless.fragment.BaibanFragment;
import com.dalralia.itc.paperless.fragment.DataFragment;
import com.dalralia.itc.paperless.fragment.DiscussFragment;
import com.dalralia.itc.paperless.fragment.FileFragment;
import com.dalralia.itc.paperless.fragment.HomeFragment;
import com.dalralia.itc.paperless.fragment.InfoFragment;
import com.dalralia.itc.paperless.fragment.LookFragment;
import com.dalralia.itc.paperless.fragment.MessageFragment;
import com.dalralia.itc.paperless.fragment.NoticeFragment;
import com.dalralia.itc.paperless.fragment.RoomFragment;
import com.dalralia.itc.paperless.fragment.SignFragment;
import com.dalralia.itc.paperless.fragment.SpeakFragment;
import com.dalralia.itc.paperless.fragment.StartFragment;
import com.dalralia.itc.paperless.fragment.SummaryFragment;
import com.dalralia.itc.paperless.fragment.TipFragment;
import com.dalralia.itc.paperless.fragment.TopicFragment;
import com.dalralia.itc.paperless.fragment.VoteFragment;
import com.dalralia.itc.paperless.fragment.VoteListFragment;
import com.dalralia.itc.paperless.fragment.page.FirstPageFragment;
import com.dalralia.itc.paperless.fragment.page.SecondPageFragment;
import com.dalralia.itc.paperless.serial.SerialPortManager;
import com.dalralia.itc.paperless.helper.DrawerPanel;
import com.dalralia.itc.paperless.helper.record.ScreenRecordHelper;
import com.dalralia.itc.paperless.model.CommentUploadListInfo;
import com.dalralia.itc.paperless.model.RealNumberInfo;
import com.dalralia.itc.paperless.model.TouPiaoListInfo;
import com.dalralia.itc.paperless.model.UserInfo;
import com.dalralia.itc.paperless.model.YitiInfo;
import com.dalralia.itc.paperless.prefs.AppPrefs;
import com.dalralia.itc.paperless.store.PlaybackPermissionManager;
import com.dalralia.itc.paperless.prefs.SettingsStore;
import com.dalralia.itc.paperless.util.ActivityTracker;
import com.dalralia.itc.paperless.util.ApiClient;
import com.dalralia.itc.paperless.util.MeetingDataStore;
import com.dalralia.itc.paperless.util.DeviceUtils;
import com.dalralia.itc.paperless.util.DrawableUtils;
import com.dalralia.itc.paperless.util.FileUtils;
import com.dalralia.itc.paperless.util.ServerTimeTask;
import com.dalralia.itc.paperless.util.StringUtils;
import com.dalralia.itc.paperless.util.StyleConfig;
import com.dalralia.itc.paperless.util.TimeUtils;
import com.dalralia.itc.paperless.util.ToastUtils;
import com.dalralia.itc.paperless.util.UpdateCallback;
import com.dalralia.itc.paperless.widget.custom.ConfirmDialog;
import com.dalralia.itc.paperless.widget.custom.ExtraData;
import com.dalralia.itc.paperless.widget.display.DrawerOverlayHelper;
import com.dalralia.itc.paperless.widget.display.PresentationDialog;
import com.paperless.clientsdk.ClientSdk;
import com.paperless.clientsdk.net.ClientChannel;
import com.paperless.clientsdk.manager.ClientStore;
import com.paperless.clientsdk.manager.CmsLoginManager;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MainNewActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Feature fragments live in R.id.main_fragment through the platform FragmentManager. Some are
	 * added eagerly in onCreate and the rest lazily in switchFragment, and none is ever removed. A
	 * non-null field therefore means the fragment is attached, and hideAllFragments must hide it.
	 */
	private HomeFragment homeFragment;
	private NoticeFragment noticeFragment;
	private InfoFragment infoFragment;
	private VoteFragment voteFragment;
	private FileFragment fileFragment;
	DataFragment dataFragment;
	private SignFragment signFragment;
	private MessageFragment messageFragment;
	private StartFragment startFragment;
	private TipFragment tipFragment;
	private DiscussFragment discussFragment;
	private BaibanFragment baibanFragment;
	private TopicFragment topicFragment;
	private VoteListFragment voteListFragment;
	private RoomFragment roomFragment;
	private SummaryFragment summaryFragment;
	private LookFragment lookFragment;
	private SpeakFragment speakFragment;

	//标语文字
	String sloganText;
	String messageText;

	private RelativeLayout topLayout;
	private RelativeLayout showLayout;
	//Title文字
	TextView fragmentNameText;
	private ImageView backButton;
	ImageView messageButton;
	private TextView timeText;
	//窗口适配器
	private PagerAdapter pagerAdapter;
	LinearLayout putLayout;
	/**
	 * This is the title of the last tile opened from a pager page. handleBack writes it back into
	 * fragmentNameText, so a title set by the message button does not outlive a back press.
	 */
	String pageTitle;
	private RelativeLayout seekbarLayout;
	private SeekBar volumeSeekBar;
	private AudioManager audioManager;
	private VolumeReceiver volumeReceiver;
	ClockThread clockThread;// 平板时钟, onDestroy 时中断
	private PresentationDialog presentation;// 第二屏幕
	/**
	 * Read from the launching intent in onCreate and handed back to MeetingListActivity when the
	 * user switches meetings.
	 */
	private int curMeetingPos;
	ConfirmDialog speakWaitDialog;
	ConfirmDialog confirmDialog;
	ConfirmDialog exitDialog;// 屏幕广播邀请 (MainMeetingCallback.ScreenShareInvite)
	String pendingText;// 开启屏幕广播的人员名
	String currentTitle;
	//线条
	private View showLine;
	private DrawerPanel drawerHelper;
	/**
	 * Holds the last feature type opened, except type 7 (messages). That exception lets handleBack
	 * return to the feature that was open beneath the message view.
	 */
	int currentFragmentType;//当前打开的Fragment类型
	/**
	 * Set when messages are opened from the title-bar button over a feature. handleBack then
	 * reopens currentFragmentType instead of going home, and clears the flag.
	 */
	boolean switchPending;
	/**
	 * TouchBlocker returns this value, so while it is true the fragment container consumes every
	 * touch. updateFragmentContainer also uses it to decide the container's visibility.
	 */
	private boolean touchLocked;// 是否禁止触摸事件
	private MediaProjectionManager projectionManager;
	private ClientSdk sdkClient;
	Context appContext;
	//Fragment容器
	private FrameLayout fragmentContainer;
	// 左侧抽屉
	DrawerLayout drawerLayout;
	ImageView newsButton;
	private ImageView infoButton;
	private ImageView info2Button;
	ImageView micButton;
	private ImageView soundButton;
	ImageView speakControlButton;
	ImageView indicatorLeft;
	ImageView indicatorRight;
	//主界面会议名称控件
	TextView meetingNameText;
	//点击进入底部设置页面底布局
	private RelativeLayout bottomSetLayout;
	private RelativeLayout bottomSetItemLayout;
	private TextView meetingInfoText;
	private TextView changeInfoText;
	private TextView outInfoText;
	private LinearLayout indicatorLayout;
	// 离线
	TextView unconnectText;
	private FirstPageFragment firstPage;
	private SecondPageFragment secondPage;
	//滑动界面
	ViewPager mainPager;
	private FragmentManager fragmentManager;
	/**
	 * Set from DeviceUtils.isTablet in onCreate. It selects between the two icon sets (for example
	 * icon_xiaoxi_zc versus icon_xiaoxi_zc_m) on phone layouts.
	 */
	boolean isSmallScreen = false;
	/**
	 * Every message handled by exitHandler clears this flag. clearMeetingState is the only code
	 * shown that sets it back to true.
	 */
	boolean isActive = true;
	/**
	 * PagerAdapter.getCount returns this value, so it is the number of home pages. commandHandler
	 * sets it to 1 for a plain attendee and 2 for a chairman or secretary.
	 */
	private int indicatorMode = 1;//页面数量
	List<CommentUploadListInfo.LstFileBean> commentFiles = new ArrayList<>();
	public List<YitiInfo.LstIssue> issues = new ArrayList<>();
	/**
	 * 文件Ids
	 */
	List<String> fileIds = new ArrayList<>();
	//设置音量条的隐藏与显示
	private boolean seekbarAutoHide = true;
	/**
	 * Updated only by the SerialPortManager speak listener installed on pads. onClick treats 1 as
	 * "may request to speak" and 2 as "currently speaking", and ignores any other value.
	 */
	int speakStatus = 0;
	boolean isPadLayout = false;//是否 pad 设备
	/**
	 * Makes the first disconnect post ExitAllEvent only once; clearMeetingState re-arms it.
	 */
	boolean firstDisconnect = true;

	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * messages run on the main looper and may touch views. what 8 carries the login user JSON from
	 * the CmsLoginManager callback, and what 14 carries sign-control JSON from SignControlEvent.
	 */
	Handler commandHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {

				// 初始化用户信息
				case 8:

					// A null obj is ignored. An empty string yields a null userInfo, which also
					// changes nothing.
					if (msg.obj != null) {
						String userJson = (String) msg.obj;
						UserInfo userInfo;
						if (StringUtils.isEmpty(userJson)) {
							userInfo = null;
						} else {
							userInfo = new Gson().fromJson(userJson, UserInfo.class);
						}
						if (userInfo != null) {
							// User info without a URL is handled as removal from the meeting.
							// exitHandler case 1004 runs, and no role or profile values are
							// stored.
							if (StringUtils.isEmpty(userInfo.getStrUrl())) {
								exitHandler.sendEmptyMessage(1004);
								break;
							}
							// These role and profile values are read later by onClick, the event
							// handlers and onCreate's pad setup.
							AppPrefs.getInstance().put("userID", userInfo.getIUserID());
							AppPrefs.getInstance().put("chairman", userInfo.getIChairman());
							AppPrefs.getInstance().put("iSecretary", userInfo.getISecretary());
							AppPrefs.getInstance().put("iScreenCast", userInfo.getIScreenCast());
							AppPrefs.getInstance().put("company", userInfo.getStrCompany());
							AppPrefs.getInstance().put("userName", userInfo.getStrUserName());
							AppPrefs.getInstance().put("post", userInfo.getStrPost());
							AppPrefs.getInstance().put("strUrl", userInfo.getStrUrl());
							// The UrlEvent is posted 300 ms later on this thread rather than at
							// once. The runnable reads userInfo from the enclosing scope.
							Handler MyHandler = new Handler();
							Runnable r = new Runnable() {
								public void run() {
									EventBus.getDefault().post(new UrlEvent(userInfo.getStrUrl()));
								}
							};
							MyHandler.postDelayed(r, 300);

							// Role decides the home layout. If chairman is 0 and iSecretary is 0,
							// the user gets one page, no indicators and the request-to-speak icon.
							// Any other combination (for example chairman 0, iSecretary 1) gives
							// two pages, the speak-control icon and, on pads, the mic button.
							if (userInfo.getIChairman() == 0) {
								if (AppPrefs.getInstance().getInt("iSecretary") == 0) {
									indicatorLeft.setVisibility(View.GONE);
									indicatorRight.setVisibility(View.GONE);
									indicatorMode = 1;
									micButton.setVisibility(View.GONE);
									speakControlButton.setImageResource(R.drawable.but_sqfy_n);
								} else {
									indicatorLeft.setVisibility(View.VISIBLE);
									indicatorRight.setVisibility(View.VISIBLE);
									indicatorMode = 2;
									if (isPadLayout) {
										micButton.setVisibility(View.VISIBLE);
									}
									speakControlButton.setImageResource(R.drawable.but_fykz_n);
								}
							} else {
								indicatorLeft.setVisibility(View.VISIBLE);
								indicatorRight.setVisibility(View.VISIBLE);
								indicatorMode = 2;
								if (isPadLayout) {
									micButton.setVisibility(View.VISIBLE);
								}
								speakControlButton.setImageResource(R.drawable.but_fykz_n);
							}
							// The indicator strip is shown only on pads, and only when a second
							// page exists.
							if (isPadLayout) {
								runOnUiThread(new Runnable() {
									public void run() {
										indicatorLayout.setVisibility(indicatorMode == 2 ? View.VISIBLE : View.GONE);
									}
								});
							}
							// Because getItemPosition returns POSITION_NONE, this call makes the
							// ViewPager rebuild its pages and re-read getCount, so a change to
							// indicatorMode takes effect.
							if (pagerAdapter != null) {
								pagerAdapter.notifyDataSetChanged();
							}
						}
					}
					break;
				// iControlType 1 marks the user as signed in. If the user is already in the
				// meeting, the sign screen opens and SignStateEvent(true) is posted; otherwise
				// only noEnterHasSignInfo is recorded. iControlType 2 clears the cache, closes
				// both sign screens and posts SignStateEvent(false). Other values, or JSON without
				// the key, change nothing.
				case 14:
					String json = (String) msg.obj;
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(json);
						int iControlType = jsonObject.getInt("iControlType");
						if (iControlType == 1) {
							AppPrefs.getInstance().put("isOwnSigned", true);
							if (AppPrefs.getInstance().getBoolean("isEnterMeeting")) {
								//进入会议开始签到
								startActivity(new Intent(appContext, StartSignActivity.class));
								EventBus.getDefault().post(new SignStateEvent(true));
							} else {
								AppPrefs.getInstance().put("noEnterHasSignInfo", true);
							}
						} else if (iControlType == 2) {
							// 退出本次签到   清除签到缓存信息
							MeetingDataStore.clearCache();
							//关闭签到界面
							ActivityTracker.finishActivity("StartSignActivity");
							ActivityTracker.finishActivity("SureSignActivity");
							AppPrefs.getInstance().put("isOwnSigned", false);
							EventBus.getDefault().post(new SignStateEvent(false));
						}

					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					break;
			}
		}
	};

	private int voteId = 0;
	//投票列表
	private List<TouPiaoListInfo.LstVoteBean> voteList = new ArrayList<>();

	/**
	 * 错误处理
	 */
	Handler exitHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cleared for every code, including the 1005 cleanup message.
			isActive = false;
			switch (msg.what) {
				// 1001 has no body and falls through to the 1002 offline handling.
				case 1001: // 服务器断开连接

				case 1002: // 服务器断开连接
					unconnectText.setVisibility(View.VISIBLE);
					meetingNameText.setTextColor(getResources().getColor(R.color.red));
					meetingNameText.setText("离线中...");
					if (!isDestroyed()) {

						AppPrefs.getInstance().put("isEnterMeeting", false);
						//防止重连直接关闭所有界面
						if (firstDisconnect) {
							EventBus.getDefault().post(new ExitAllEvent());
							ActivityTracker.setMeetingActive(true);
							firstDisconnect = false;
						}
						// Any still-queued error messages are dropped. Then a single 1005 is
						// scheduled 100 ms later to reset the screen-share and whiteboard state.
						exitHandler.removeCallbacksAndMessages(null);
						exitHandler.sendEmptyMessageDelayed(1005, 100);
					}

					break;
				case 1003:
					startActivity(new Intent(MainNewActivity.this, MeetingEndDialogActivity.class));
					ClientSdk.getInstance().release();
					finish(); // 结束对话框回到会议列表, 不留下本界面

					break;
				// 被踢出会议
				case 1004:
					ClientSdk.getInstance().release();
					ToastUtils.show(appContext, "您已被移出此会议", 2);

					// 返回会议列表
					startActivity(new Intent(MainNewActivity.this, MeetingListActivity.class));
					CmsLoginManager.getInstance().logout(AppPrefs.getInstance().getInt("userID"));
					finish();

					break;
				// Resets the floating-button, screen-recording and whiteboard-sharing state. The
				// same three keys are set in onActivityResult, showExitDialog and
				// PrepareConnectEvent.
				case 1005:
					//开启悬浮按钮和白板都是关闭状态
					AppPrefs.getInstance().put("isOpenScreen", false);
					ScreenRecordHelper.getInstance().stop();
					AppPrefs.getInstance().put("isStartBaiban", false);
					SettingsStore.getInstance().put("Baibanpublic", false);
					break;
			}
		}

	};

	/**
	 * Ticks come from ClockThread, which only runs on pads. Each tick starts a ServerTimeTask
	 * thread against the CMSIP host and immediately shows TimeUtils.serverTime. That value may
	 * still come from an earlier request, because the new thread runs asynchronously.
	 */
	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					String url = "http://" + AppPrefs.getInstance().getString("CMSIP");
					new Thread(new ServerTimeTask(url)).start();
					timeText.setText(TimeUtils.serverTime);
					break;
			}
		}
	};

	/**
	 * Hides the volume bar 3 s after it is opened or after a drag ends, unless a drag is in
	 * progress.
	 */
	private Handler volumeHideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					if (seekbarAutoHide) {
						seekbarLayout.setVisibility(View.GONE);
					}
					break;
			}
		}
	};

	/**
	 * Pads ignore isSmallScreen. On phones it picks the top-bar icon size. For example, a phone
	 * with isSmallScreen true and pressed false gets icon_news_n_top.
	 */
	private int pickNewsIcon(boolean pressed) {
		if (pressed) {
			return DeviceUtils.isPad() ? R.drawable.icon_news_n_xz
					: isSmallScreen ? R.drawable.icon_news_n_top_xz : R.drawable.icon_news_n_xz_top_m;
		} else {
			return DeviceUtils.isPad() ? R.drawable.icon_news_n
					: isSmallScreen ? R.drawable.icon_news_n_top : R.drawable.icon_news_n_top_m;
		}
	}

	/**
	 * A static bridge that gives other classes in this package access to the private pickNewsIcon.
	 */
	static int newsIconRes(MainNewActivity activity, boolean pressed) {
		return activity.pickNewsIcon(pressed);
	}

	/**
	 * Posts the MainSpeakIconRefresh runnable to the UI thread, so callers on any thread may use
	 * it.
	 */
	static void refreshSpeakIcon(MainNewActivity activity) {
		activity.runOnUiThread(new MainSpeakIconRefresh(activity));
	}

	// 会议重新开始: 清除离线状态
	static void clearMeetingState(MainNewActivity activity) {
		activity.isActive = true;
		activity.firstDisconnect = true;
		activity.switchPending = false;
	}

	// 关闭功能界面, 回到首页 (白板界面也关闭)
	static void showDefaultPage(final MainNewActivity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.fragmentContainer.setVisibility(View.GONE);
				activity.topLayout.setVisibility(View.INVISIBLE);
				activity.showLayout.setVisibility(View.VISIBLE);
				activity.showLine.setVisibility(View.VISIBLE);
				activity.touchLocked = false;
			}
		});
	}

	/**
	 * Every call hides all attached fragments, shows or lazily adds the fragment for the type, and
	 * commits. Type 12 (whiteboard) shows the container while the home layout stays visible and
	 * the top bar hidden; every other type shows the top bar and hides the home layout. A type
	 * with no case (for example 2 or 11) commits with everything hidden. Type 10 starts
	 * LoginNewActivity instead.
	 */
	private void switchFragment(int type) {

		// Leaving currentFragmentType unchanged for type 7 is what lets handleBack reopen the
		// feature that was under the message view.
		if (type != 7) {
			currentFragmentType = type;
		}

		// The message button is shown by default here; the type 7 branch hides it again.
		messageButton.setVisibility(View.VISIBLE);

		FragmentTransaction mTransaction = fragmentManager.beginTransaction();

		hideAllFragments(mTransaction);
		// touchLocked must be set before updateFragmentContainer, which then makes the container
		// VISIBLE. It stays locked until handleBack, showDefaultPage or RefreshDrawerEvent clears
		// it.
		touchLocked = true;
		if (type == 12) {
			fragmentContainer.setVisibility(View.VISIBLE);
			topLayout.setVisibility(View.INVISIBLE);
			showLayout.setVisibility(View.VISIBLE);
			showLine.setVisibility(View.VISIBLE);
		} else {
			topLayout.setVisibility(View.VISIBLE);
			showLayout.setVisibility(View.INVISIBLE);
			showLine.setVisibility(View.INVISIBLE);
			updateFragmentContainer();
		}

		switch (type) {
			case -1:
				if (startFragment == null) {
					startFragment = new StartFragment();
					mTransaction.add(R.id.main_fragment, startFragment);
				} else {
					mTransaction.show(startFragment);
				}
				break;
			case 0:
				// FragmentSwitchEvent is posted only for types 0, 1, 3, 4 and 7. The other types
				// switch silently.
				EventBus.getDefault().post(new FragmentSwitchEvent(0, false));
				if (homeFragment == null) {
					homeFragment = new HomeFragment();
					mTransaction.add(R.id.main_fragment, homeFragment);
				} else {
					mTransaction.show(homeFragment);
				}
				break;
			case 1:
				EventBus.getDefault().post(new FragmentSwitchEvent(1, false));
				if (noticeFragment == null) {
					noticeFragment = new NoticeFragment();
					mTransaction.add(R.id.main_fragment, noticeFragment);
				} else {
					mTransaction.show(noticeFragment);
				}
				break;
			case 3:
				EventBus.getDefault().post(new FragmentSwitchEvent(3, false));
				if (voteFragment == null) {
					voteFragment = new VoteFragment();
					mTransaction.add(R.id.main_fragment, voteFragment);
				} else {
					mTransaction.show(voteFragment);
				}
				break;
			case 4:
				EventBus.getDefault().post(new FragmentSwitchEvent(4, false));
				if (fileFragment == null) {
					fileFragment = new FileFragment();
					mTransaction.add(R.id.main_fragment, fileFragment);
				} else {
					mTransaction.show(fileFragment);
				}
				break;
			case 5:
				if (dataFragment == null) {
					dataFragment = new DataFragment();
					mTransaction.add(R.id.main_fragment, dataFragment);
				} else {
					mTransaction.show(dataFragment);
				}
				break;
			case 6:
				if (signFragment == null) {
					signFragment = new SignFragment();
					mTransaction.add(R.id.main_fragment, signFragment);
				} else {
					mTransaction.show(signFragment);
				}
				break;
			case 7:
				EventBus.getDefault().post(new FragmentSwitchEvent(7, false));
				{
					// Opening messages resets the news icon to its unpressed state and hides the
					// message button, since messages are already on screen.
					newsButton.setImageDrawable(ContextCompat.getDrawable(appContext, pickNewsIcon(false)));
					messageButton.setVisibility(View.GONE);
					messageButton.setImageDrawable(ContextCompat.getDrawable(appContext, isSmallScreen ? R.drawable.icon_xiaoxi_zc : R.drawable.icon_xiaoxi_zc_m));
				}

				if (messageFragment == null) {
					messageFragment = new MessageFragment();
					mTransaction.add(R.id.main_fragment, messageFragment);
				} else {
					mTransaction.show(messageFragment);
				}
				break;

			case 8:
				if (tipFragment == null) {
					tipFragment = new TipFragment();
					mTransaction.add(R.id.main_fragment, tipFragment);
				} else {
					mTransaction.show(tipFragment);
				}
				break;

			case 9:
				if (discussFragment == null) {
					discussFragment = new DiscussFragment();
					mTransaction.add(R.id.main_fragment, discussFragment);
				} else {
					mTransaction.show(discussFragment);
				}
				break;

			case 10:
				// The transaction below still commits, with every fragment hidden, while the login
				// screen starts.
				Intent intent = new Intent(MainNewActivity.this, LoginNewActivity.class);
				startActivity(intent);
				break;

			case 12:
				if (baibanFragment == null) {
					baibanFragment = new BaibanFragment();
					mTransaction.add(R.id.main_fragment, baibanFragment);
				} else {
					mTransaction.show(baibanFragment);
				}
				break;
			case 13:
				if (speakFragment == null) {
					speakFragment = new SpeakFragment();
					mTransaction.add(R.id.main_fragment, speakFragment);
				} else {
					mTransaction.show(speakFragment);
				}
				break;
			case 15:
				if (topicFragment == null) {
					topicFragment = new TopicFragment();
					mTransaction.add(R.id.main_fragment, topicFragment);
				} else {
					mTransaction.show(topicFragment);
				}
				break;

			case 16:
				if (voteListFragment == null) {
					voteListFragment = new VoteListFragment();
					mTransaction.add(R.id.main_fragment, voteListFragment);
				} else {
					mTransaction.show(voteListFragment);
				}
				break;
			case 17:
				if (roomFragment == null) {
					roomFragment = new RoomFragment();
					mTransaction.add(R.id.main_fragment, roomFragment);
				} else {
					mTransaction.show(roomFragment);
				}
				break;
			case 18:
				if (summaryFragment == null) {
					summaryFragment = new SummaryFragment();
					mTransaction.add(R.id.main_fragment, summaryFragment);
				} else {
					mTransaction.show(summaryFragment);
				}
				break;

			case 19:
				if (lookFragment == null) {
					lookFragment = new LookFragment();
					mTransaction.add(R.id.main_fragment, lookFragment);
				} else {
					mTransaction.show(lookFragment);
				}
				break;
		}
		// Uses plain commit, whereas handleBack uses commitAllowingStateLoss.
		mTransaction.commit();

	}

	/**
	 * 隐藏所有Fragment
	 */
	private void hideAllFragments(FragmentTransaction mTransaction) {
		if (homeFragment != null) {
			mTransaction.hide(homeFragment);
		}
		if (noticeFragment != null) {
			mTransaction.hide(noticeFragment);
		}
		if (infoFragment != null) {
			mTransaction.hide(infoFragment);
		}
		if (voteFragment != null) {
			mTransaction.hide(voteFragment);
		}
		if (fileFragment != null) {
			mTransaction.hide(fileFragment);
		}
		if (dataFragment != null) {
			mTransaction.hide(dataFragment);
		}
		if (signFragment != null) {
			mTransaction.hide(signFragment);
		}
		if (messageFragment != null) {
			hideKeyboard(); // 隐藏键盘
			mTransaction.hide(messageFragment);
		}
		if (tipFragment != null) {
			hideKeyboard(); // 隐藏键盘
			mTransaction.hide(tipFragment);
		}
		if (discussFragment != null) {
			mTransaction.hide(discussFragment);
		}
		if (baibanFragment != null) {
			mTransaction.hide(baibanFragment);
		}
		if (topicFragment != null) {
			mTransaction.hide(topicFragment);
		}
		if (voteListFragment != null) {
			mTransaction.hide(voteListFragment);
		}
		if (roomFragment != null) {
			mTransaction.hide(roomFragment);
		}
		if (summaryFragment != null) {
			mTransaction.hide(summaryFragment);
		}
		if (lookFragment != null) {
			mTransaction.hide(lookFragment);
		}
		if (speakFragment != null) {
			mTransaction.hide(speakFragment);
		}
		if (startFragment != null) {
			mTransaction.hide(startFragment);
		}
	}

	/**
	 * 检测是否拥有 root 权限
	 */
	private static boolean isRooted() {
		Process process = null;
		DataOutputStream os = null;
		try {
			String cmd = "touch /data/roottest.txt";
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(cmd + "\n");
			os.writeBytes("exit\n");
			os.flush();
			process.waitFor();
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				process.destroy();
			} catch (Exception e) {
			}
		}
		return true;
	}

	private void hideKeyboard() {
		// peekDecorView returns null if the window has no decor yet; in that case there is nothing
		// to dismiss.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Replaces fileIds with the files' IDs as strings, so files with IDs 3 and 7 give ["3","7"].
	 * It then downloads the same list on a new thread. An empty list clears fileIds and still
	 * starts the task.
	 */
	void updateCommentFileIds(List<CommentUploadListInfo.LstFileBean> files) {
		fileIds.clear();
		for (int i = 0; i < files.size(); i++) {
			fileIds.add("" + files.get(i).getIFileID());
		}
		new Thread(new com.dalralia.itc.paperless.util.task.FileDownloadTask(files)).start();
	}

	/**
	 * Container visibility mirrors touchLocked: VISIBLE while locked, GONE otherwise.
	 */
	private void updateFragmentContainer() {
		if (touchLocked) {
			fragmentContainer.setVisibility(View.VISIBLE);
		} else {
			fragmentContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * back 键处理
	 */
	final void handleBack() {
		EventBus.getDefault().post(new FragmentSwitchEvent(currentFragmentType, false));
		fragmentNameText.setText(pageTitle);
		if (switchPending) {
			switchFragment(currentFragmentType);
			switchPending = false;
		} else {
			// 白板界面点击 Back 提示退出
			if (currentFragmentType == 12 && fragmentContainer.getVisibility() == View.VISIBLE) {
				showExitDialog();

			} else {
				fragmentContainer.setVisibility(View.GONE);
				topLayout.setVisibility(View.INVISIBLE);
				showLayout.setVisibility(View.VISIBLE);
				showLine.setVisibility(View.VISIBLE);
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				hideAllFragments(transaction);
				transaction.commitAllowingStateLoss();
				touchLocked = false;
				updateFragmentContainer();
			}
		}
	}

	/**
	 * Appends every file ID of every issue, then lets FileUtils.removeDuplicate drop repeats. For
	 * example, fileIds ["3"] plus issue files 3 and 9 ends with 3 and 9 once each.
	 */
	void addIssueFileIds(List<YitiInfo.LstIssue> issueList) {
		for (int i = 0; i < issueList.size(); i++) {
			for (int j = 0; j < issueList.get(i).getLstFile().size(); j++) {
				fileIds.add("" + issueList.get(i).getLstFile().get(j).getiFileID());
			}
		}
		FileUtils.removeDuplicate(fileIds);
	}

	/**
	 * Builds a new dialog each time; the local variable hides the exitDialog field. Confirming
	 * clears the sharing flags, finishes, releases the SDK, logs out and then ends the whole
	 * process with System.exit(0).
	 */
	private void showExitDialog() {
		ConfirmDialog exitDialog = new ConfirmDialog(appContext).setMessage("退出无纸化会议?");
		exitDialog.confirmListener = new ConfirmDialog.ConfirmListener() {
			@Override
			public void onConfirm() {
				AppPrefs.getInstance().put("isOpenScreen", false);
				AppPrefs.getInstance().put("isStartBaiban", false);
				SettingsStore.getInstance().put("Baibanpublic", false);
				finish();
				ClientSdk.getInstance().release();
				CmsLoginManager.getInstance().logout();
				System.exit(0);
			}
		};
		exitDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 110 && resultCode == RESULT_OK) {
			MediaProjection projection = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				projection = projectionManager.getMediaProjection(resultCode, data);
			}

			ScreenRecordHelper mRecordHelper = ScreenRecordHelper.init(projection);
			mRecordHelper.start();
			ClientChannel.getInstance().join(AppPrefs.getInstance().getInt("userID"));
			AppPrefs.getInstance().put("isOpenScreen", true); //开启悬浮按钮状态下填true
			AppPrefs.getInstance().put("isStartBaiban", true); //开启进入白板
			SettingsStore.getInstance().put("Baibanpublic", true);
		} else if (data != null) {
			// 全名: AppCompatActivity 继承的 SupportActivity.ExtraData 会遮住导入的类
			com.dalralia.itc.paperless.widget.custom.ExtraData extra = (com.dalralia.itc.paperless.widget.custom.ExtraData) data.getSerializableExtra("extradata");
			if (extra != null) {
				if (extra.type == 1) {
					String[] fileIds = extra.fileIds;
					EventBus.getDefault().post(new FileListEvent(fileIds));
				}
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			// 会议信息
			case R.id.main_meeting_name:
			case R.id.text_main_meeting_info:

				// The bottom settings menu is closed before the info screen opens, so it is not
				// still open on return.
				if (bottomSetItemLayout.getVisibility() == View.VISIBLE) {
					bottomSetItemLayout.setVisibility(View.GONE);
				}
				startActivity(new Intent(appContext, MainInfoActivity.class));
				break;

			case R.id.main_meeting_back:
				// The top-bar back button shares the hardware back key's logic.
				handleBack();
				break;

			case R.id.main_message:
				// Opens messages from the home news button without setting switchPending, so back
				// from here goes home.
				newsButton.setImageDrawable(ContextCompat.getDrawable(appContext, pickNewsIcon(false)));
				messageButton.setImageDrawable(ContextCompat.getDrawable(appContext, isSmallScreen ? R.drawable.icon_xiaoxi_zc : R.drawable.icon_xiaoxi_zc_m));
				switchFragment(7);
				fragmentNameText.setText("会议交流");
				break;

			case R.id.main_meeting_message:
				// Does nothing if messages are already open. Otherwise it sets switchPending so
				// that back returns to the feature beneath, which type 7 left recorded in
				// currentFragmentType.
				if (!fragmentNameText.getText().toString().equals("会议交流")) {
					switchFragment(7);
					fragmentNameText.setVisibility(View.VISIBLE);
					fragmentNameText.setText("会议交流");

					newsButton.setImageDrawable(ContextCompat.getDrawable(appContext, pickNewsIcon(false)));
					messageButton.setImageDrawable(ContextCompat.getDrawable(appContext, isSmallScreen ? R.drawable.icon_xiaoxi_zc : R.drawable.icon_xiaoxi_zc_m));

					messageButton.setVisibility(View.GONE);
					switchPending = true;
				}
				break;

			// 底部设置
			case R.id.main_info2:
			case R.id.main_info:
			{
				// The overlay is always made visible. The first press also shows the menu items
				// and arms a tap-to-close on the overlay; a second press hides only the items.
				bottomSetLayout.setVisibility(View.VISIBLE);

				if (bottomSetItemLayout.getVisibility() == View.GONE) {

					bottomSetItemLayout.setVisibility(View.VISIBLE);
					bottomSetLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							bottomSetLayout.setVisibility(View.GONE);
							bottomSetItemLayout.setVisibility(View.GONE);
						}
					});
				} else {
					bottomSetItemLayout.setVisibility(View.GONE);
				}
			}
			break;

			// 音量
			case R.id.main_sound:
				if (seekbarLayout.getVisibility() == View.VISIBLE) {
					seekbarLayout.setVisibility(View.GONE);
				} else {
					seekbarLayout.setVisibility(View.VISIBLE);
					// The listener is installed each time the bar opens. A user change sets the
					// music volume, then reads it back and puts that value on the bar, so the bar
					// shows the value the system actually applied. Ending a drag re-enables
					// auto-hide and schedules a hide 3 s later.
					volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
							seekbarAutoHide = false;
							if (fromUser) {
								audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
								int curVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
								seekBar.setProgress(curVol);
							}
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							seekbarAutoHide = true;
							volumeHideHandler.sendEmptyMessageDelayed(1, 3000);
						}
					});
					// The previous hide message is removed first, so reopening the bar restarts
					// the 3 s countdown instead of hiding it early.
					if (seekbarAutoHide) {
						volumeHideHandler.removeMessages(1);
						volumeHideHandler.sendEmptyMessageDelayed(1, 3000);
					}
				}

				break;

			case R.id.main_mic:
				// 话筒开启/关闭
				SerialPortManager.getInstance().toggleMic();
				break;

			// 发言控制
			case R.id.main_speak_control:
			{
				// Attendees who are neither chairman nor secretary send a speak request and wait
				// for approval when speakStatus is 1, or end their own speech when it is 2.
				// Chairman and secretary open the speak-control fragment (type 13) instead.
				if (AppPrefs.getInstance().getInt("chairman") == 0) {
					if (AppPrefs.getInstance().getInt("iSecretary") == 0) {

						if (speakStatus == 1) { // 申请发言
							ClientChannel.getInstance().sendSpeakRequest();
							speakWaitDialog = new ConfirmDialog(this).setMessage("正在等待主席审核");
							speakWaitDialog.cancelText = "我知道了";
							speakWaitDialog.setCanceledOnTouchOutside(false);
							speakWaitDialog.cancelListener = new ConfirmDialog.OnCancelListener() {
								@Override
								public void onCancel() {

								}
							};
							speakWaitDialog.show();
						} else if (speakStatus == 2) { // 结束发言
							ClientChannel.getInstance().cancelSpeak(AppPrefs.getInstance().getInt("userID"));
						}

					} else { // 秘书
						switchFragment(13);
						fragmentNameText.setText("发言控制");
						messageButton.setVisibility(View.GONE);
					}
				} else {// 主席
					switchFragment(13);
					fragmentNameText.setText("发言控制");
					messageButton.setVisibility(View.GONE);
				}
			}
			break;

			case R.id.text_main_change_info:
				// Offline, this entry offers a full logout back to LoginActivity. In the meeting,
				// it offers a switch to MeetingListActivity and passes the current meeting
				// position back. Both paths mark the meeting inactive and release the SDK before
				// finishing.
				if (!AppPrefs.getInstance().getBoolean("isEnterMeeting")) {
					ConfirmDialog isEnterConfirmDialog = new ConfirmDialog(appContext).setMessage(
							"离线中，确定要退出登录吗?");
					isEnterConfirmDialog.confirmListener = new ConfirmDialog.ConfirmListener() {
						@Override
						public void onConfirm() {
							if (bottomSetItemLayout.getVisibility() == View.VISIBLE) {
								bottomSetItemLayout.setVisibility(View.GONE);
							}
							Intent intent = new Intent(appContext, LoginActivity.class);
							intent.putExtra("isStartAnimation", false);
							startActivity(intent);
							ActivityTracker.setMeetingActive(false);
							CmsLoginManager.getInstance().logout();
							ClientSdk.getInstance().release();
							finish();
						}
					};
					isEnterConfirmDialog.show();
				} else {
					ConfirmDialog confirmDialog = new ConfirmDialog(appContext).setMessage("确定要切换会议吗?");
					confirmDialog.confirmText = "切换";
					confirmDialog.confirmListener = new ConfirmDialog.ConfirmListener() {
						@Override
						public void onConfirm() {
							if (bottomSetItemLayout.getVisibility() == View.VISIBLE) {
								bottomSetItemLayout.setVisibility(View.GONE);
							}
							Intent intent = new Intent(appContext, MeetingListActivity.class);
							intent.putExtra("curMeeting", true);
							intent.putExtra("curMeetingPosition", curMeetingPos);
							startActivity(intent);
							ActivityTracker.setMeetingActive(false);
							ClientSdk.getInstance().release();
							finish();
						}
					};
					confirmDialog.show();
				}
				break;

			case R.id.text_main_out_info:
			{
				// Unlike the change entry, this path logs out after finish and always returns to
				// LoginActivity, whatever the connection state.
				ConfirmDialog confirmDialog = new ConfirmDialog(appContext).setMessage("确定要退出吗?");
				confirmDialog.confirmListener = new ConfirmDialog.ConfirmListener() {
					@Override
					public void onConfirm() {
						if (bottomSetItemLayout.getVisibility() == View.VISIBLE) {
							bottomSetItemLayout.setVisibility(View.GONE);
						}
						Intent intent = new Intent(appContext, LoginActivity.class);
						intent.putExtra("isStartAnimation", false);
						startActivity(intent);
						ActivityTracker.setMeetingActive(false);
						finish();
						CmsLoginManager.getInstance().logout();
						ClientSdk.getInstance().release();
					}
				};
				confirmDialog.show();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// 保存屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.main_color));

			// FLAG_FULLSCREEN is cleared here, so the status bar colour set just above is visible.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		fragmentManager = this.getFragmentManager();
		// Pads get activity_main_new. Phones get the mobile layout with immersive mode and a
		// hidden navigation bar.
		isPadLayout = DeviceUtils.isPad();
		// 布局处理
		if (isPadLayout) {
			setContentView(R.layout.activity_main_new);
		} else {

			setContentView(R.layout.activity_main_new_mobile);

			Window window = getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			window.setAttributes(params);
		}

		if (DeviceUtils.isPad()) {
			View drawerView = findViewById(R.id.main_meeting_all_view_drawer);
			new DrawerOverlayHelper(drawerView);
		}

		appContext = this;
		isSmallScreen = DeviceUtils.isTablet(this);

		DeviceUtils.init(appContext);

		// The volume receiver is registered only on pads. onDestroy unregisters it under the same
		// check, so the two must stay in step.
		if (DeviceUtils.isPad()) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.media.VOLUME_CHANGED_ACTION");
			volumeReceiver = new VolumeReceiver();
			appContext.registerReceiver(volumeReceiver, filter);
		}

		//开启应用和会议中悬浮按钮都是关闭状态
		AppPrefs.getInstance().put("isOpenScreen", false);
		AppPrefs.getInstance().put("isStartBaiban", false);
		AppPrefs.getInstance().put("isEnterMeeting", false);
		AppPrefs.getInstance().put("isOwnSigned", false);
		SettingsStore.getInstance().put("Baibanpublic", false);
		// WelcomeNewActivity is started from a new thread right after the flags are reset.
		new Thread(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(appContext, WelcomeNewActivity.class));
			}
		}).start();
		// views
		topLayout = findViewById(R.id.main_meeting_top_view);
		showLayout = findViewById(R.id.main_show_rl);
		fragmentNameText = findViewById(R.id.main_meeting_fragment_name);

		backButton = findViewById(R.id.main_meeting_back);
		messageButton = findViewById(R.id.main_meeting_message);
		putLayout = findViewById(R.id.put_layout);

		fragmentManager = this.getFragmentManager();
		fragmentContainer = findViewById(R.id.main_fragment);
		// TouchBlocker makes the container swallow touches whenever touchLocked is true.
		fragmentContainer.setOnTouchListener(new TouchBlocker());

		drawerLayout = findViewById(R.id.main_meeting_all_view_drawer);
		mainPager = findViewById(R.id.main_viewpager);

		newsButton = findViewById(R.id.main_message);
		infoButton = findViewById(R.id.main_info);
		info2Button = findViewById(R.id.main_info2);
		micButton = findViewById(R.id.main_mic);
		soundButton = findViewById(R.id.main_sound);
		speakControlButton = findViewById(R.id.main_speak_control);
		indicatorLayout = findViewById(R.id.main_indicator_ll);
		indicatorLeft = findViewById(R.id.main_indicator_left);
		indicatorRight = findViewById(R.id.main_indicator_right);
		meetingNameText = findViewById(R.id.main_meeting_name);
		timeText = findViewById(R.id.main_meeting_time);
		seekbarLayout = findViewById(R.id.seekbar_rl);
		volumeSeekBar = findViewById(R.id.seekbar_control);
		unconnectText = findViewById(R.id.text_main_unconnect);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// The bar's range is the music stream's own 0..max scale, so progress values go to
		// setStreamVolume unchanged.
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volumeSeekBar.setMax(maxVolume);
		int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumeSeekBar.setProgress(curVolume);

		showLine = findViewById(R.id.main_show_rl_line);
		// lp is adjusted in the pad or phone branch below and applied once at setLayoutParams
		// after them.
		android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) showLine.getLayoutParams();

		newsButton.setImageResource(R.drawable.icon_news_n);

		bottomSetLayout = findViewById(R.id.rl_bottom_set);
		bottomSetItemLayout = findViewById(R.id.rl_bottom_set_item);
		meetingInfoText = findViewById(R.id.text_main_meeting_info);
		changeInfoText = findViewById(R.id.text_main_change_info);
		outInfoText = findViewById(R.id.text_main_out_info);
		meetingInfoText.setOnClickListener(this);
		changeInfoText.setOnClickListener(this);
		outInfoText.setOnClickListener(this);

		// chairman and iSecretary here hold whatever was stored before; login has not run yet.
		// commandHandler case 8 recomputes this layout when the login info arrives.
		if (DeviceUtils.isPad()) {

			// 非主席 和 非秘书 隐藏话筒按钮
			if (AppPrefs.getInstance().getInt("chairman") == 0) {
				if (AppPrefs.getInstance().getInt("iSecretary") == 0) {
					// 发言申请
					micButton.setVisibility(View.GONE);
					speakControlButton.setImageResource(R.drawable.but_sqfy_n);
				} else {
					// 秘书
					micButton.setVisibility(View.VISIBLE);
					speakControlButton.setImageResource(R.drawable.but_fykz_n);
				}
			} else {
				// 主席
				micButton.setVisibility(View.VISIBLE);
				speakControlButton.setImageResource(R.drawable.but_fykz_n);
			}

			// On pads the meeting name gives way to a clock driven by ClockThread, which onDestroy
			// interrupts.
			meetingNameText.setVisibility(View.GONE);
			lp.bottomMargin = -1;
			timeText.setVisibility(View.VISIBLE);
			clockThread = new ClockThread();
			clockThread.start();
		} else {

			newsButton.setImageDrawable(ContextCompat.getDrawable(appContext, isSmallScreen ? R.drawable.icon_news_n_top : R.drawable.icon_news_n_top_m));
			infoButton.setImageDrawable(ContextCompat.getDrawable(appContext, isSmallScreen ? R.drawable.icon_xinxi_n_2p : R.drawable.icon_xinxi_n_2m));
			info2Button.setImageDrawable(ContextCompat.getDrawable(appContext, isSmallScreen ? R.drawable.icon_xinxi_n_2p : R.drawable.icon_xinxi_n_2m));
			indicatorLeft.setImageDrawable(ContextCompat.getDrawable(appContext, isSmallScreen ? R.drawable.icon_xz_n : R.drawable.icon_xz_n_m));
			indicatorRight.setImageDrawable(ContextCompat.getDrawable(appContext, isSmallScreen ? R.drawable.icon_wx_n : R.drawable.icon_wx_n_m));

			DrawableUtils.setDrawable(appContext, 0, outInfoText, isSmallScreen ? R.drawable.icon_tc_n : R.drawable.icon_tc_n_m);

			// Phones have no mic, volume or speak-control buttons; of those controls only the news
			// and info buttons remain.
			micButton.setVisibility(View.GONE);
			soundButton.setVisibility(View.GONE);
			speakControlButton.setVisibility(View.GONE);
			lp.topMargin = -1;
		}
		showLine.setLayoutParams(lp);
		// events
		newsButton.setOnClickListener(this);
		messageButton.setOnClickListener(this);
		meetingNameText.setOnClickListener(this);
		infoButton.setOnClickListener(this);
		info2Button.setOnClickListener(this);
		micButton.setOnClickListener(this);
		soundButton.setOnClickListener(this);
		speakControlButton.setOnClickListener(this);

		backButton.setOnClickListener(this);

		// Larger screens get the _m icon and background variants.
		if (!isSmallScreen) {
			messageButton.setImageDrawable(ContextCompat.getDrawable(appContext, R.drawable.icon_xiaoxi_zc_m));
			backButton.setImageDrawable(ContextCompat.getDrawable(appContext, R.drawable.icon_fanhui_n_m));
			putLayout.setBackgroundResource(R.drawable.but_cb_n_m);
		}
		// pager
		pagerAdapter = new PagerAdapter(getSupportFragmentManager());
		mainPager.setAdapter(pagerAdapter);
		mainPager.setCurrentItem(0);
		mainPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

				// Pads swap the left and right indicator images to mark the selected page. Phones
				// use MainPageIndicatorListener instead.
				switch (position) {
					case 0:
						if (DeviceUtils.isPad()) {
							indicatorLeft.setImageResource(R.drawable.icon_xz_y);
							indicatorRight.setImageResource(R.drawable.icon_wx_n);
						}
						break;
					case 1:
						if (DeviceUtils.isPad()) {
							indicatorLeft.setImageResource(R.drawable.icon_xz_n);
							indicatorRight.setImageResource(R.drawable.icon_wx_y);
						}
						break;
				}
			}
		});
		if (!isPadLayout) {
			mainPager.addOnPageChangeListener(new MainPageIndicatorListener(this));
		}

		if (drawerHelper == null) {
			drawerHelper = new DrawerPanel(appContext, drawerLayout, putLayout, getWindow().getDecorView());
		}

		// The drawer stays locked closed until the meeting is entered. The RefreshDrawerEvent
		// handler unlocks it.
		if (AppPrefs.getInstance().getBoolean("isEnterMeeting")) {
			drawerHelper.unlock();
		} else {
			// 未进入会议之前, 抽屉滚动无效
			drawerHelper.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}

		// fragments
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		homeFragment = new HomeFragment();
		noticeFragment = new NoticeFragment();
		infoFragment = new InfoFragment();
		fileFragment = new FileFragment();
		voteFragment = new VoteFragment();
		messageFragment = new MessageFragment();
		roomFragment = new RoomFragment();
		speakFragment = new SpeakFragment();
		topicFragment = new TopicFragment();

		fragmentTransaction.add(R.id.main_fragment, homeFragment);
		fragmentTransaction.add(R.id.main_fragment, noticeFragment);
		fragmentTransaction.add(R.id.main_fragment, infoFragment);
		fragmentTransaction.add(R.id.main_fragment, fileFragment);
		fragmentTransaction.add(R.id.main_fragment, messageFragment);
		fragmentTransaction.add(R.id.main_fragment, voteFragment);
		fragmentTransaction.add(R.id.main_fragment, roomFragment);
		fragmentTransaction.add(R.id.main_fragment, speakFragment);
		fragmentTransaction.add(R.id.main_fragment, topicFragment);

		hideAllFragments(fragmentTransaction);
		fragmentTransaction.commit();

		confirmDialog = new ConfirmDialog(appContext);
		exitDialog = new ConfirmDialog(appContext);

		// Login info is handed to commandHandler as what 8, so it is handled on the main thread.
		CmsLoginManager.getInstance().callback = new CmsLoginManager.OnLoginCallback() {

			@Override
			public void onLoginInfo(String strInfo) {
				Message msg = commandHandler.obtainMessage();
				msg.what = 8;
				msg.obj = strInfo;
				commandHandler.sendMessage(msg);
			}
		};
		CmsLoginManager.getInstance().resultCallback = new MainCmsResultCallback(this);

		sdkClient = ClientSdk.getInstance();
		// SDK errors reach exitHandler with the error code used as msg.what.
		ClientSdk.callback = new MainMeetingCallback(this);
		ClientSdk.eventListener = new ClientSdk.EventListener() {

			@Override
			public void onError(int code) {
				exitHandler.sendEmptyMessage(code);
			}
		};
		ClientSdk.start();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
		}

		if (DeviceUtils.isPad()) {
			//第二屏幕
			DisplayManager dm = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
			Display[] displays = dm.getDisplays();
			if (displays.length > 1) {
				// With more than one display, a PresentationDialog shows on the second one. Its
				// window type is set before show.
				presentation = new PresentationDialog(this, displays[1]);
				presentation.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
				presentation.show();
			}
		}

		if (DeviceUtils.isPad()) {
			DeviceUtils.copyApk(getPackageCodePath());
			// Runs the root check; its return value is not used. The update check then targets the
			// CMSIP host from settings.
			isRooted();
			// 升级检查走 CMS 服务器地址 (设置项 CMSIP), 不用固定 IP
			com.zhy.http.okhttp.OkHttpUtils.get().url("http://" + AppPrefs.getInstance().getString("CMSIP") + "/com/exe/ar-update").build().execute(new UpdateCallback(appContext));
		}

		// 接受intent参数
		Intent intent = this.getIntent();
		ClientSdk.getInstance().login(intent.getIntExtra("userID", 0), intent.getStringExtra("ip").getBytes(), intent.getIntExtra("port", 88));
		curMeetingPos = intent.getIntExtra("curMeetingPosition", 0);
		if (DeviceUtils.isPad()) {
			// On pads the serial port reports speak state into speakStatus, which the
			// speak-control button reads.
			SerialPortManager.getInstance().speakListener = new SerialPortManager.OnSpeakStateListener() {
				@Override
				public void onSpeakStateChanged(int state) {
					speakStatus = state;
				}
			};
			SerialPortManager.getInstance().meetingEventListener = new MainSerialEventListener(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppPrefs.getInstance().put("isEnterMeeting", false);
		AppPrefs.getInstance().put("isOwnSigned", false);
		AppPrefs.getInstance().put("noEnterHasSignInfo", false);
		EventBus.getDefault().unregister(this);
		ClientSdk.getInstance().stop();
		ClientSdk.getInstance().release();
		DeviceUtils.release(appContext);
		if (DeviceUtils.isPad()) {
			unregisterReceiver(volumeReceiver);
		}
		TimeUtils.exiting = true;
		if (clockThread != null) {
			clockThread.interrupt();
		}
		if (presentation != null) {
			presentation.dismiss();
		}
	}

	@Subscribe
	public void onEventMainThread(ExternalExceptionEvent event) {
		// External failures share the SDK error path, so the same codes get the same handling.
		exitHandler.sendEmptyMessage(event.code);
	}

	@Subscribe
	public void onEventMainThread(MessageEvent event) {
		String messageJson = event.json;
		if (!StringUtils.isEmpty(messageJson)) {
			// Only chairman or secretary store the live vote counts, and they are saved as
			// strings. For example, totals 10, 7 and 3 are stored as "10", "7" and "3".
			if (AppPrefs.getInstance().getInt("chairman") == 1 || AppPrefs.getInstance().getInt("iSecretary") == 1) {
				RealNumberInfo realInfo = ApiClient.parseRealNumber(messageJson);
				AppPrefs.getInstance().put("totalUserNum", realInfo.getITotalUserNum() + "");
				AppPrefs.getInstance().put("finishVoteNum", realInfo.getIFinishVoteNum() + "");
				AppPrefs.getInstance().put("notVoteNum", realInfo.getINotVoteNum() + "");
			}
		}

	}

	@Subscribe
	public void onEventMainThread(SignControlEvent event) {
		String signJson = event.json;
		// Sign control JSON is forwarded to commandHandler as what 14, where it is parsed.
		Message msg = commandHandler.obtainMessage();
		msg.what = 14;
		msg.obj = signJson;
		commandHandler.sendMessage(msg);
	}

	// 白板操作跟随
	@Subscribe
	public void onEventMainThread(BaibanStartEvent event) {

		// In the meeting, when the whiteboard was started by another user, baseHandler is asked
		// (what 120) to act on it with the starter's name.
		if (AppPrefs.getInstance().getBoolean("isEnterMeeting")) {
			boolean isStartBaiban = AppPrefs.getInstance().getBoolean("isStartBaiban");
			if (isStartBaiban && AppPrefs.getInstance().getInt("startBaibanUserId") != AppPrefs.getInstance().getInt("userID")) {
				Message msg = new Message();
				msg.what = 120;
				msg.obj = AppPrefs.getInstance().getString("startBaibanName");
				baseHandler.sendMessage(msg);
			}
		}
	}

	@Subscribe
	public void onEventMainThread(VoteUpdateEvent event) {
		String voteJson = event.json;
		// iUpdateType 1 adds the vote only when its status is 0 or 1. Type 2 replaces every entry
		// with the same vote ID, for example list IDs [4,5] with an update for 5 keep 4 and the
		// new 5. Type 3 removes entries with that ID. Other types leave the list unchanged.
		TouPiaoListInfo.LstVoteBean voteInfo = ApiClient.parseVote(voteJson);
		List<TouPiaoListInfo.LstVoteBean> updateList = new ArrayList<>();
		updateList.add(voteInfo);
		//iUpdateType: 1:新增投票,2:投票属性变更, 3:删除投票
		if (voteInfo.getiUpdateType() == 1) {
			if (voteInfo.getIStatus() == 0 || voteInfo.getIStatus() == 1) {
				voteList.addAll(updateList);
			}

		} else if (voteInfo.getiUpdateType() == 2) {
			for (int i = 0; i < voteList.size(); i++) {
				if (voteInfo.getIVoteID() == voteList.get(i).getIVoteID()) {
					voteList.set(i, voteInfo);
				}
			}
		} else if (voteInfo.getiUpdateType() == 3) {
			for (int i = 0; i < voteList.size(); i++) {
				if (voteInfo.getIVoteID() == voteList.get(i).getIVoteID()) {
					voteList.remove(i);
				}
			}
		}
	}

	@Subscribe
	public void onEventMainThread(VoteListEvent event) {
		String votelistJson = event.json;
		TouPiaoListInfo touPiaoListInfo = ApiClient.parseVoteList(votelistJson);
		// Replaces the whole cached list that VoteUpdateEvent and CommandEvent work on.
		voteList = touPiaoListInfo.getLstVote();
	}

	@Subscribe
	public void onEventMainThread(CommandEvent event) {
		// Commands are ignored outside the meeting. Inside it, isStartVoteChairman is reset on
		// every command before the JSON is even checked.
		if (AppPrefs.getInstance().getBoolean("isEnterMeeting")) {
			String commandJson = event.json;
			AppPrefs.getInstance().put("isStartVoteChairman", false);
			if (!StringUtils.isEmpty(commandJson)) {
				try {
					JSONObject json = new JSONObject(commandJson);
					// Only iCmdEnum 232 is handled. Control type 1 opens voting for a listed vote
					// the user has not voted on (and closes any result screens), or opens the
					// result if the user already voted. A vote ID missing from voteList opens
					// nothing. Control type 2 always opens the result and records voteIDNum.
					if (json.getInt("iCmdEnum") == 232) {
						int type = json.getInt("iControlType");
						if (type == 1) { // 开始投票
							int iVoteID = json.getInt("iVoteID");
							for (int i = 0; i < voteList.size(); i++) {
								if (iVoteID == voteList.get(i).getIVoteID()) {
									if (voteList.get(i).getiIsVote() == 0) {
										AppPrefs.getInstance().put("isVote", 1);
										Intent toVoteIntent = new Intent(appContext, StartVoteNewActivity.class);
										toVoteIntent.putExtra("voteID", iVoteID);
										startActivity(toVoteIntent);
										ActivityTracker.finishActivity("VoteResultActivity");
										ActivityTracker.finishActivity("LookVoteResultActivity");
									} else {
										Intent toResultIntent = new Intent(appContext, VoteResultActivity.class);
										toResultIntent.putExtra("voteID", iVoteID);
										startActivity(toResultIntent);
									}
								}

							}
						} else if (type == 2) { //收到投票结果 （直接跳投票结果页面）
							AppPrefs.getInstance().put("isVote", 0);
							final int voteID = json.getInt("iVoteID");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
								}
							});
							Intent toResultIntent = new Intent(appContext, VoteResultActivity.class);
							toResultIntent.putExtra("voteID", voteID);
							startActivity(toResultIntent);
							ActivityTracker.finishActivity("VoteResultActivity");
							ActivityTracker.finishActivity("LookVoteResultActivity");
							AppPrefs.getInstance().put("voteIDNum", voteID);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Subscribe
	public void onEventMainThread(ExitEvent event) {
		// Ends this screen and marks the meeting inactive for ActivityTracker.
		finish();
		ActivityTracker.setMeetingActive(false);
	}

	@Subscribe
	public void onEventMainThread(VoteDetailEvent event) {

		String voteInfoJson = event.json;
		if (!StringUtils.isEmpty(voteInfoJson)) {
			// Only the parsed vote ID is kept; empty JSON leaves voteId unchanged.
			voteId = ApiClient.parseVote(voteInfoJson).getIVoteID();
		}
	}

	@Subscribe
	public void onEventMainThread(RefreshDrawerEvent event) {
		// Unlocks touch on the container and frees the drawer, which onCreate locked before
		// meeting entry.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				touchLocked = false;
				if (drawerHelper != null) {
					drawerHelper.unlock();
				}
			}
		});
	}

	// 悬浮按钮设置
	@Subscribe
	public void onEventMainThread(PrepareConnectEvent event) {

		// A connect request with type 0 asks the system for screen-capture consent and resumes in
		// onActivityResult with code 110. If the request throws (for example when
		// projectionManager is null), the user is told screen broadcast is unsupported. A
		// disconnect clears the sharing flags and stops recording.
		if (event.connect) {
			if (event.type == 0) {
				try {
					Intent captureIntent = projectionManager.createScreenCaptureIntent();
					startActivityForResult(captureIntent, 110);
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtils.show(appContext, "此手机检测到不支持屏幕广播.", Toast.LENGTH_SHORT);
						}
					});
				}

			}
		} else {
			AppPrefs.getInstance().put("isOpenScreen", false);
			AppPrefs.getInstance().put("isStartBaiban", false);
			SettingsStore.getInstance().put("Baibanpublic", false);
			ScreenRecordHelper.getInstance().stop();

		}
	}

	@Subscribe
	public void onEventMainThread(SloganEvent event) {
		// A null type would fail in the string switch, so events must carry one.
		String type = event.type;
		switch (type) {
			case "1":

				// Any open SloganActivity is closed first, so only one slogan screen exists at a
				// time. The welcome page loads strUrl with "&flag=1" appended.
				ActivityTracker.finishActivity("SloganActivity");
				Intent welcomeIntent = new Intent(this, SloganActivity.class);
				welcomeIntent.putExtra("strUrlWelcome", AppPrefs.getInstance().getString("strUrl") + "&flag=1");
				startActivity(welcomeIntent);
				break;
			case "2":
				// Marks the meeting inactive and, on the UI thread, backs out of the current
				// feature and returns to the first pager page.
				ActivityTracker.setMeetingActive(false);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handleBack();
						mainPager.setCurrentItem(0);
					}
				});
				break;
			case "3":

				ActivityTracker.finishActivity("SloganActivity");
				Intent voteRuleIntent = new Intent(this, SloganActivity.class);
				voteRuleIntent.putExtra("strUrl", AppPrefs.getInstance().getString("strUrl"));
				startActivity(voteRuleIntent);
				break;
			case "4":
				// The first type "4" event after isStartOwnSlogan was set only clears that flag;
				// later ones open the slogan screen.
				if (AppPrefs.getInstance().getBoolean("isStartOwnSlogan")) {
					AppPrefs.getInstance().put("isStartOwnSlogan", false);
					return;
				}

				ActivityTracker.finishActivity("SloganActivity");
				Intent wordIntent = new Intent(this, SloganActivity.class);
				wordIntent.putExtra("strSlogan", sloganText);
				startActivity(wordIntent);
				break;
			case "5":

				ActivityTracker.finishActivity("SloganActivity");

				break;
			case "8":
				// 清除数据关闭界面
				exitHandler.sendEmptyMessage(1003);
				ScreenRecordHelper.getInstance().stop();
				FileUtils.delete(new File(StyleConfig.cacheDir));
				FileUtils.delete(new File(FileUtils.getCacheDir(appContext, "")));
				SettingsStore.getInstance().clear();
				PlaybackPermissionManager.getInstance().reset();
				ClientStore.getInstance().clear();
				MeetingDataStore.clearCache();
				EventBus.getDefault().post(new ClearAllDataEvent());
				break;
			case "9":
				try {
					// Sends reboot through an su shell; an I/O failure is only logged.
					Process process = Runtime.getRuntime().exec("su");
					DataOutputStream dos = new DataOutputStream(process.getOutputStream());
					dos.writeBytes("reboot \n");
					dos.writeBytes("exit\n");
					dos.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case "10":
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		// A fresh back press (repeat count 0) leaves a visible feature through handleBack. On the
		// home layout it asks whether to quit. The volume keys adjust the music stream directly
		// and are consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (fragmentContainer.getVisibility() == View.VISIBLE) {
				handleBack();
				return true;
			}
			showExitDialog();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any open drawer is closed when the screen loses focus.
		if (drawerLayout != null) {
			drawerLayout.closeDrawers();
		}
	}

	/**
	 * Neither override calls super, so no view or fragment state is saved or restored if the
	 * activity is recreated.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// ActivityTracker.refresh runs each time this screen returns to the foreground.
		ActivityTracker.refresh();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// 音量监听广播
	private final class VolumeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
				int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				volumeSeekBar.setProgress(volume);
			}
		}
	}

	/**
	 * 每秒发送一次刷新时间的消息, 直到 onDestroy 中断
	 */
	public final class ClockThread extends Thread {
		@Override
		public void run() {
			super.run();
			while (true) {
				try {
					Thread.sleep(1000);
					Message msg = new Message();
					msg.what = 1;
					timeHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					return; // onDestroy
				}
			}

		}
	}

	// 触摸拦截
	private final class TouchBlocker implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return touchLocked;
		}
	}

	/**
	 * getItem keeps one instance per page and re-attaches the title callback on every call. A tile
	 * tap therefore always calls switchFragment and records pageTitle. Positions above 1 return
	 * null, which cannot be reached while getCount returns indicatorMode (1 or 2).
	 */
	private final class PagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
		PagerAdapter(android.support.v4.app.FragmentManager fm) {
			super(fm);
		}

		@Override
		public android.support.v4.app.Fragment getItem(int position) {
			switch (position) {
				case 0:
					if (firstPage == null) {
						firstPage = new FirstPageFragment();
					}
					firstPage.titleCallback = new TitleCallback() {
						@Override
						public void onTitleChanged(int type, String title) {
							switchFragment(type);
							fragmentNameText.setText(title);
							pageTitle = title;
						}
					};
					return firstPage;
				case 1:
					if (secondPage == null) {
						secondPage = new SecondPageFragment();
					}
					secondPage.titleCallback = new TitleCallback() {
						@Override
						public void onTitleChanged(int type, String title) {
							switchFragment(type);
							fragmentNameText.setText(title);
							pageTitle = title;
						}
					};
					return secondPage;
				default:
					return null;
			}
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every page be recreated on notifyDataSetChanged. That is how a
			// role change that alters indicatorMode rebuilds the pager.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return indicatorMode;
		}
	}
}
