/*
 * Routes server events from the client SDK to the meeting screen. onEvent switches on a message
 * code and then updates preference stores, posts EventBus events, sets fields on the activity or
 * queues exit messages on its exitHandler. UI work goes to small Runnable classes through
 * runOnUiThread or a view post. onBinary forwards stroke, style and screen-share packets and keeps
 * up to three screen packets in StyleConfig.packetCache. The two methods share the collecting
 * flag: event 45 turns it on, onBinary turns it off once the cache is full, and event 46 empties
 * the cache.
 */
package com.dalralia.itc.paperless.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.Meeting.itc.paperless.R;
import com.download.manager.DownloadManager;
import com.download.manager.task.DownloadTask;
import com.dalralia.itc.paperless.application.PaperlessApplication;
import com.dalralia.itc.paperless.callback.EventCallback;
import com.dalralia.itc.paperless.event.ChairmanEvent;
import com.dalralia.itc.paperless.event.ChatEvent;
import com.dalralia.itc.paperless.event.CloseActivityEvent;
import com.dalralia.itc.paperless.event.CommandEvent;
import com.dalralia.itc.paperless.event.CommentUploadEvent;
import com.dalralia.itc.paperless.event.DocumentListEvent;
import com.dalralia.itc.paperless.event.FileListEvent;
import com.dalralia.itc.paperless.event.FileTransferAckEvent;
import com.dalralia.itc.paperless.event.FragmentSwitchEvent;
import com.dalralia.itc.paperless.event.IssueListEvent;
import com.dalralia.itc.paperless.event.IssueStateEvent;
import com.dalralia.itc.paperless.event.IssueUpdateEvent;
import com.dalralia.itc.paperless.event.MeetingInfoEvent;
import com.dalralia.itc.paperless.event.MeetingStateEvent;
import com.dalralia.itc.paperless.event.MessageEvent;
import com.dalralia.itc.paperless.event.NoteListEvent;
import com.dalralia.itc.paperless.event.PlayControlEvent;
import com.dalralia.itc.paperless.event.PlayStatusEvent;
import com.dalralia.itc.paperless.event.PrepareConnectEvent;
import com.dalralia.itc.paperless.event.RefreshDrawerEvent;
import com.dalralia.itc.paperless.event.ScreenDataEvent;
import com.dalralia.itc.paperless.event.SignControlEvent;
import com.dalralia.itc.paperless.event.SignEvent;
import com.dalralia.itc.paperless.event.SignStateEvent;
import com.dalralia.itc.paperless.event.SloganEvent;
import com.dalralia.itc.paperless.event.SpeakerInfoEvent;
import com.dalralia.itc.paperless.event.StrokeDataEvent;
import com.dalralia.itc.paperless.event.StyleObjEvent;
import com.dalralia.itc.paperless.event.UserListEvent;
import com.dalralia.itc.paperless.event.UserStatusEvent;
import com.dalralia.itc.paperless.event.VoteDetailEvent;
import com.dalralia.itc.paperless.event.VoteListEvent;
import com.dalralia.itc.paperless.event.VoteResultEvent;
import com.dalralia.itc.paperless.event.VoteUpdateEvent;
import com.dalralia.itc.paperless.model.DaoSession;
import com.dalralia.itc.paperless.model.JiaoLiuUserInfo;
import com.dalralia.itc.paperless.model.ServiceSendMeetingInfo;
import com.dalralia.itc.paperless.model.SignInfoDao;
import com.dalralia.itc.paperless.model.SpeakerInfo;
import com.dalralia.itc.paperless.serial.CommandEncoder;
import com.dalralia.itc.paperless.serial.SerialPortManager;
import com.dalralia.itc.paperless.prefs.AppPrefs;
import com.dalralia.itc.paperless.prefs.SettingsStore;
import com.dalralia.itc.paperless.util.ActivityTracker;
import com.dalralia.itc.paperless.util.ApiClient;
import com.dalralia.itc.paperless.util.CryptoUtil;
import com.dalralia.itc.paperless.util.DeviceUtils;
import com.dalralia.itc.paperless.util.MeetingDataStore;
import com.dalralia.itc.paperless.util.StyleConfig;
import com.dalralia.itc.paperless.util.ToastUtils;
import com.dalralia.itc.paperless.widget.custom.ConfirmDialog;
import com.paperless.clientsdk.ClientSdk;
import com.paperless.clientsdk.bean.DownLoadFileDao;
import com.paperless.clientsdk.bean.UpLoadFileDao;
import com.paperless.clientsdk.manager.ConnectionManager;
import com.paperless.clientsdk.net.ClientChannel;
import com.paperless.clientsdk.store.FileStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one MainNewActivity, and every branch reads or writes that activity's fields
 * directly.
 */
final class MainMeetingCallback implements EventCallback {

    /**
     * Written by event 45 and by onBinary, read only by onBinary, and onBinary is not
     * synchronized, so the two methods do not share a lock over this flag.
     */
    private boolean collecting;
    final MainNewActivity mainActivity;

        MainMeetingCallback(MainNewActivity activity) {
            this.mainActivity = activity;
        }

        /**
         * Synchronized on this callback, so two onEvent calls never interleave, and messageText is
         * overwritten at the start of every call. Cases 51 to 55 and SpeakRequestReply read
         * messageText rather than strContent.
         */
        @Override
        public final synchronized void onEvent(int what, String strContent) {
            mainActivity.messageText = strContent;
            switch (what) {
                case 1:
                    // Pending exit messages and callbacks are dropped before disconnecting, so a
                    // queued 1001 or 1002 is not handled after this.
                    mainActivity.exitHandler.removeCallbacksAndMessages(null);
                    AppPrefs.getInstance().putBoolean("isOwnSigned", false);
                    ClientSdk.disconnect();
                    break;
                // 服务器断开连接
                case 3:
                    mainActivity.exitHandler.sendEmptyMessage(1002);
                    break;
                case 4:
                    // Only the Baibanpublic flag is reset here. No exit is queued, unlike case 5.
                    SettingsStore.getInstance().putBoolean("Baibanpublic", false);
                    break;
                case 5:
                    SettingsStore.getInstance().putBoolean("Baibanpublic", false);
                    // The same network-dependent exit as result codes 2 and 6 in
                    // MainCmsResultCallback, without the ClientSdk init and release.
                    if (DeviceUtils.isNetworkAvailable(mainActivity.appContext)) {
                        mainActivity.exitHandler.sendEmptyMessageDelayed(1001, 2000L);
                    } else {
                        mainActivity.exitHandler.sendEmptyMessage(1002);
                    }
                    break;
                case 7: {
                    // 更新会议 重启会话

                    DownloadManager downloadManager = DownloadManager.Holder.getInstance();
                    // Both passes walk this snapshot, so whatever stopping a task does to the
                    // manager's own map does not affect the loops.
                    Map<String, DownloadTask> taskMap = new HashMap<>(downloadManager.taskMap);
                    // stop the tasks whose status is not 2 first, then those whose status is 2
                    for (Map.Entry<String, DownloadTask> entry : taskMap.entrySet()) {
                        DownloadTask task = entry.getValue();
                        if (task == null) {
                            continue;
                        }
                        if (task.info.status != 2) {
                            task.stop();
                        }
                    }

                    for (Map.Entry<String, DownloadTask> entry : taskMap.entrySet()) {
                        DownloadTask task = entry.getValue();
                        if (task == null) {
                            continue;
                        }
                        if (task.info.status == 2) {
                            task.stop();
                        }
                    }

                    // The parse may yield null. The file server address then keeps its old value,
                    // and later steps test meetingInfo again before using it.
                    ServiceSendMeetingInfo meetingInfo = ApiClient.getInstance().parseMeetingInfo(strContent);
                    if (meetingInfo != null) {
                        StyleConfig.fileServerIp = meetingInfo.getStrFileServerIP();
                        StyleConfig.fileServerPort = meetingInfo.getIFileServerPort();
                    }

                    if (DeviceUtils.isSerialPortEnabled()) {
                        SerialPortManager serialPortManager = SerialPortManager.getInstance();
                        // Exactly nine bytes are copied, so encode must return at least nine.
                        // Encryption alters this copy in place, and that copy is what is sent.
                        byte[] bytes = new byte[9];
                        byte[] datas = CommandEncoder.encode(0x60, 0x60);
                        System.arraycopy(datas, 0, bytes, 0, 9);
                        CryptoUtil.encrypt(bytes);
                        serialPortManager.send(bytes);
                    }

                    // The transfer is stopped, then started again, so it runs again for the
                    // updated meeting.
                    ClientSdk.stopTransfer();
                    ClientSdk.startTransfer();

                    // Set whatever the branch below chooses, so both the inactive and the
                    // entered-meeting paths leave it true.
                    AppPrefs.getInstance().putBoolean("updateMeeting", true);

                    // The raw meeting payload is kept for later reads, alongside the updateMeeting
                    // flag above.
                    AppPrefs.getInstance().putString("meetinginfo", strContent);

                    // The foreground flag is cleared and UI work is posted only while the activity
                    // is not active.
                    if (!mainActivity.isActive) {
                        ActivityTracker.setForeground(false);
                        mainActivity.runOnUiThread(new ResetMainScreen(this));
                    } else if (AppPrefs.getInstance().getBoolean("isEnterMeeting")) {
                        // 已进入的会议更新了: 会议更新界面
                        mainActivity.startActivity(new Intent(mainActivity, WelcomeActivity.class).putExtra("updateMeeting", true));
                    }

                    // Runs on every update after the branch above, called from the thread that
                    // delivers onEvent, not via runOnUiThread as in ResetMainScreen.
                    MainNewActivity.clearMeetingState(mainActivity);
                    // Subscribers that run on the posting thread handle these two events before
                    // isEnterMeeting is cleared on the next lines.
                    EventBus.getDefault().post(new CloseActivityEvent());
                    EventBus.getDefault().post(new RefreshDrawerEvent());
                    AppPrefs.getInstance().putBoolean("isEnterMeeting", false);
                    MainNewActivity.showDefaultPage(mainActivity);

                    // Sign state is reset to false before the new meeting info is announced, so
                    // subscribers see the sign reset first.
                    EventBus.getDefault().post(new SignStateEvent(false));
                    //通知会议信息更新
                    EventBus.getDefault().post(new MeetingInfoEvent(strContent));
                    if (meetingInfo != null) {
                        // A repeat of the stored meeting ID keeps the local file records. A new ID
                        // is stored, and the file table and cached mappings are wiped.
                        if (meetingInfo.getIMeetingID() == SettingsStore.getInstance().getInt("iMeetingID")) {
                            SettingsStore.getInstance().putBoolean("isSame", true);
                        } else {
                            SettingsStore.getInstance().putInt("iMeetingID", meetingInfo.getIMeetingID());
                            SettingsStore.getInstance().putBoolean("isSame", false);
                            PaperlessApplication.getDaoSession().getFileDaoDao().deleteAll();
                            // 清空会议中所有文件映射信息
                            MeetingDataStore.clearCache();
                        }
                    }
                    //清除上一次会议文件
                    ClientSdk.resetState();
                    // 重新建立会话信息
                    ClientSdk.restartSession();

                    // meetingInfo may be null here, and ShowMeetingOnline then shows the layout
                    // without changing the meeting name.
                    mainActivity.runOnUiThread(new ShowMeetingOnline(this, meetingInfo));
                    break;
                }
                case 8: {
                    // A new Message carries what 8 and the raw payload to commandHandler, which
                    // handles it on its own Looper.
                    Message userMsg = new Message();
                    userMsg.what = 8;
                    userMsg.obj = strContent;
                    mainActivity.commandHandler.sendMessage(userMsg);
                    break;
                }
                case 9:
                    // The event goes out before the list is saved under userlist, which events 45
                    // and 55 parse later. A subscriber on the posting thread that reads userlist
                    // still gets the previous list.
                    EventBus.getDefault().post(new UserListEvent(strContent));
                    AppPrefs.getInstance().putString("userlist", strContent);
                    break;
                case 10:
                    // commentFiles is replaced whole, and the same list is handed to
                    // updateCommentFileIds and to FileStore.add.
                    mainActivity.commentFiles = ApiClient.getInstance().parseFileList(strContent).getLstFile();
                    // 根据获取到的文件列表拉取文件
                    mainActivity.updateCommentFileIds(mainActivity.commentFiles);
                    //批注列表界面创建
                    EventBus.getDefault().post(new FileListEvent(strContent));
                    //文档列表界面创建
                    EventBus.getDefault().post(new DocumentListEvent(strContent));
                    //会议笔记界面创建
                    EventBus.getDefault().post(new NoteListEvent(strContent));

                    //存储对应fileID对应的相对地址
                    FileStore.getInstance().add(mainActivity.commentFiles);

                    break;
                case 11:
                    // The issue list and its file ids are in place before subscribers receive
                    // IssueListEvent.
                    mainActivity.issues = ApiClient.getInstance().parseIssueList(strContent).getLstIssue();
                    mainActivity.addIssueFileIds(mainActivity.issues);
                    EventBus.getDefault().post(new IssueListEvent(strContent));
                    break;
                case 12:
                    // Saved before the event, the reverse of case 9's order, so subscribers
                    // reading toupiaolist get the new list.
                    AppPrefs.getInstance().putString("toupiaolist", strContent);
                    EventBus.getDefault().post(new VoteListEvent(strContent));
                    break;
                case 13:
                    EventBus.getDefault().post(new VoteResultEvent(strContent));
                    break;
                case 14:
                    //签到控制
                    EventBus.getDefault().post(new SignControlEvent(strContent));
                    break;

                case 15:
                    //签到消息
                    try {
                        JSONObject jsonObject = new JSONObject(strContent);
                        // A missing iUserID, strUserName or strSignTime key throws JSONException,
                        // which skips the save.
                        int id = jsonObject.getInt("iUserID");
                        String name = jsonObject.getString("strUserName");
                        String strSignTime = jsonObject.getString("strSignTime");
                        SignInfoDao dao = new SignInfoDao(id, name, strSignTime);
                        List<SignInfoDao> signInfoList = MeetingDataStore.getSignInfoList();
                        // Sign-ins are de-duplicated by iUserID. The first record for a user is
                        // kept, and a later one for the same ID is not saved, even with a new
                        // time. A null or empty list saves directly.
                        if (signInfoList != null && signInfoList.size() > 0) {
                            boolean isContain = false;
                            // The scan does not stop at the first match; isContain only ever
                            // changes from false to true.
                            for (int i = 0; i < signInfoList.size(); i++) {
                                if (signInfoList.get(i).getId() == id) {
                                    isContain = true;
                                }
                            }
                            if (!isContain) {
                                MeetingDataStore.saveSignInfo(dao);
                            }
                        } else {
                            MeetingDataStore.saveSignInfo(dao);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Posted once the record is stored, so the sign-in list that a subscriber reads
                    // has it; a malformed payload still reaches subscribers but is not stored.
                    EventBus.getDefault().post(new SignEvent(strContent));
                    break;

                case 16:
                    EventBus.getDefault().post(new IssueUpdateEvent(strContent));
                    break;

                case 17:
                    EventBus.getDefault().post(new IssueStateEvent(strContent));
                    break;

                case 18:
                    EventBus.getDefault().post(new VoteUpdateEvent(strContent));
                    break;

                case 19:
                    mainActivity.runOnUiThread(new PostMessageEvent(this, strContent));
                    break;

                case 23:
                    try {
                        // iControlType is read with getString, which also accepts a numeric value
                        // and returns its text, so SloganEvent always receives a string, like the
                        // "4" and "5" of event 44.
                        String controlType = new JSONObject(strContent).getString("iControlType");
                        EventBus.getDefault().post(new SloganEvent(controlType));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 24:

                    // Switches to fragment 7 when the label is not the chat title, or when the
                    // current type is 0. The chat event is posted in every case.
                    if (!mainActivity.fragmentNameText.getText().toString().equals("会议交流") || mainActivity.currentFragmentType == 0) {
                        EventBus.getDefault().post(new FragmentSwitchEvent(7, true));
                        // The icon change runs on the UI thread, while the fragment switch is
                        // posted from the calling thread.
                        mainActivity.runOnUiThread(new HighlightMessageIcons(this));

                    }
                    EventBus.getDefault().post(new ChatEvent(strContent));
                    break;

                case 28:
                    EventBus.getDefault().post(new FileTransferAckEvent(strContent));
                    break;

                case 30:
                    EventBus.getDefault().post(new MeetingStateEvent(strContent));
                    break;

                case 31:
                    //主席控制消息
                    EventBus.getDefault().post(new ChairmanEvent(strContent));
                    break;

                case 35:
                    //客户端上传批注完成后发此消息表示更新数据库中的批注状态为已完成
                    EventBus.getDefault().post(new CommentUploadEvent(strContent));
                    break;
                case 36:
                    EventBus.getDefault().post(new CommandEvent(strContent));
                    break;
                case 37:
                    mainActivity.runOnUiThread(new ResetExitHandler(this));
                    break;
                case 38:
                    EventBus.getDefault().post(new VoteDetailEvent(strContent));
                    break;
                case 40: {
                    SpeakerInfo speakerInfo = ApiClient.getInstance().parseSpeakerInfo(strContent);
                    if (speakerInfo != null) {
                        if (speakerInfo.getICmdType() == 1) {
                            List<SpeakerInfo.StrContentBean> contents = speakerInfo.getStrContent();
                            if (contents != null) {
                                // Only the first entry of the content list is used.
                                SpeakerInfo.StrContentBean contentBean = contents.get(0);
                                // Only ilsSpeak 0 or 1 closes an open start drawer, and the close
                                // is posted to drawerLayout so it runs on the UI thread.
                                if (contentBean.getIlsSpeak() == 0 || contentBean.getIlsSpeak() == 1) {
                                    if (mainActivity.drawerLayout.isDrawerOpen(android.view.Gravity.START)) {
                                        mainActivity.drawerLayout.post(new CloseDrawersForSpeaker(this));
                                    }
                                }
                                // isClickPizhu 0 takes the centre from the message as sent. Any
                                // other value treats centerX and centerY as a new centre and
                                // stores the move relative to the previous one.
                                if (contentBean.getIsClickPizhu() == 0) {

                                    int scaleMode = contentBean.getScaleMode();
                                    // The scale mode is stored for every isClickPizhu 0 message,
                                    // even when it is not 1 and the centres are left as they were.
                                    SettingsStore.getInstance().putInt("BaibanScaleMode", scaleMode);
                                    int systemCenterX = contentBean.getCenterX();
                                    int systemCenterY = contentBean.getCenterY();
                                    // Only scale mode 1 moves the centre. With system 1, the move
                                    // is the centre minus the custom point. Example: centerX 500,
                                    // pointCustomX 120 gives MoveCenterX 380 and BaibanCenterX
                                    // 120.
                                    if (scaleMode == 1) {

                                        // With any system value but 1 the move is the raw centre.
                                        // Example: centerX 500 with system 0 stores MoveCenterX
                                        // 500.
                                        if (contentBean.getSystem() == 1) {
                                            systemCenterX -= contentBean.getPointCustomX();
                                            systemCenterY -= contentBean.getPointCustomY();
                                        }

                                        SettingsStore.getInstance().putInt("BaibanCenterX", contentBean.getPointCustomX());
                                        SettingsStore.getInstance().putInt("BaibanCenterY", contentBean.getPointCustomY());

                                        SettingsStore.getInstance().putInt("MoveCenterX", systemCenterX);
                                        SettingsStore.getInstance().putInt("MoveCenterY", systemCenterY);
                                    }
                                } else {
                                    // The move is the change from the centre stored last time.
                                    // Example: stored 120, new centerX 200 gives MoveCenterX 80,
                                    // and 200 becomes the stored centre.
                                    int moveX = contentBean.getCenterX() - SettingsStore.getInstance().getInt("BaibanCenterX");
                                    int moveY = contentBean.getCenterY() - SettingsStore.getInstance().getInt("BaibanCenterY");

                                    SettingsStore.getInstance().putInt("BaibanCenterX", contentBean.getCenterX());
                                    SettingsStore.getInstance().putInt("BaibanCenterY", contentBean.getCenterY());

                                    SettingsStore.getInstance().putInt("MoveCenterX", moveX);
                                    SettingsStore.getInstance().putInt("MoveCenterY", moveY);
                                }
                            }
                        } else if (speakerInfo.getICmdType() == 2) {
                            // Type 2 leaves fragment 5 only while dataFragment is visible. Type 3
                            // below leaves it unconditionally.
                            if (mainActivity.dataFragment != null && mainActivity.dataFragment.isVisible()) {
                                EventBus.getDefault().post(new FragmentSwitchEvent(5, false));
                            }
                        } else if (speakerInfo.getICmdType() == 3) {
                            EventBus.getDefault().post(new FragmentSwitchEvent(5, false));
                        }
                    }
                    // Posted for every speaker message, including ones that parse to null or have
                    // another command type.
                    EventBus.getDefault().post(new SpeakerInfoEvent(strContent));
                    break;
                }

                //退会
                case 41: {
                    //如果是自己则结束自己的
                    try {
                        // Events about other users end here. The ID is compared again below before
                        // 1004 is sent, so the exit needs the payload to parse both times.
                        if (new JSONObject(strContent).getInt("iUserID") != AppPrefs.getInstance().getInt("userID")) {
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                    // 清空批注关联信息
                    MeetingDataStore.clearCache();
                    // Local download and upload records are cleared before the connection closes
                    // and isEnterMeeting is reset.
                    DaoSession daoSession = PaperlessApplication.getDaoSession();
                    DownLoadFileDao downLoadFileDao = daoSession.getDownLoadFileDao();
                    UpLoadFileDao upLoadFileDao = daoSession.getUpLoadFileDao();

                    // Neither table is cleared unless both DAOs are present.
                    if (downLoadFileDao != null && upLoadFileDao != null) {
                        downLoadFileDao.deleteAll();
                        upLoadFileDao.deleteAll();
                    }
                    ConnectionManager.getInstance().close();
                    AppPrefs.getInstance().putBoolean("isEnterMeeting", false);
                    try {
                        JSONObject jsonObject = new JSONObject(strContent);
                        int iUserID = jsonObject.getInt("iUserID");

                        int userId = AppPrefs.getInstance().getInt("userID");
                        if (userId == iUserID) {
                            // 1004 is queued last, after all local meeting data for this user has
                            // been cleared.
                            mainActivity.exitHandler.sendEmptyMessage(1004);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }

                case 42:

                    try {
                        JSONObject jsonObject = new JSONObject(strContent);
                        // The state is stored under the URL itself as key, so each media URL keeps
                        // its own last iStatus text.
                        String strUrl = jsonObject.getString("strUrl");
                        String status = jsonObject.getString("iStatus");
                        //0停止 1播放
                        SettingsStore.getInstance().putString(strUrl, status);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Posted whether or not the payload parsed, and after any state has been
                    // stored.
                    EventBus.getDefault().post(new PlayStatusEvent(strContent));
                    break;

                case 43:
                    EventBus.getDefault().post(new PlayControlEvent(strContent));
                    break;

                case 44:
                    try {
                        JSONObject jsonObject = new JSONObject(strContent);
                        // A missing iTerminalStatus throws JSONException, and then no slogan event
                        // is posted.
                        int iTerminalStatus = jsonObject.getInt("iTerminalStatus");
                        // Status 1 takes the slogan text from strUrl and posts "4". Any other
                        // value posts "5".
                        if (iTerminalStatus == 1) {
                            // sloganText is filled before SloganEvent("4") is posted, so it is
                            // already set when the event is delivered.
                            mainActivity.sloganText = jsonObject.getString("strUrl");
                            EventBus.getDefault().post(new SloganEvent("4"));
                        } else {
                            EventBus.getDefault().post(new SloganEvent("5"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                //屏幕共享
                case 45:
                    // Set before the payload is parsed, so type 94 packets are gathered into
                    // packetCache even when this JSON fails.
                    collecting = true;
                    try {
                        JSONObject jsonObject = new JSONObject(strContent);
                        int iUserID = jsonObject.getInt("iUserID");
                        // For another user's share, the sharer's name is looked up in the stored
                        // user list, and the last match wins. The notice shows only after entering
                        // the meeting. For the own user, just isScreenSpeaker is set.
                        if (iUserID != AppPrefs.getInstance().getInt("userID")) {
                            if (AppPrefs.getInstance().getBoolean("isEnterMeeting")) {
                                // Names come from the list saved by case 9. If no entry matches,
                                // pendingText keeps whatever value it held before.
                                String userlist = AppPrefs.getInstance().getString("userlist");
                                JiaoLiuUserInfo jiaoLiuUserInfo = ApiClient.getInstance().parseUserList(userlist);
                                for (int i = 0; i < jiaoLiuUserInfo.getLstUser().size(); i++) {
                                    if (jiaoLiuUserInfo.getLstUser().get(i).getIUserID() == iUserID) {
                                        mainActivity.pendingText = jiaoLiuUserInfo.getLstUser().get(i).getStrUserName();
                                    }
                                }
                                mainActivity.runOnUiThread(new ScreenShareInvite(this));

                            }
                            // isOpenScreen is set for every share by another user, whether or not
                            // the invite dialog was shown.
                            AppPrefs.getInstance().putBoolean("isOpenScreen", true);
                            AppPrefs.getInstance().putBoolean("isScreenSpeaker", false);
                        } else {
                            AppPrefs.getInstance().putBoolean("isScreenSpeaker", true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 46:
                    //准备连接服务器
                    if (mainActivity.exitDialog.isShowing()) {
                        mainActivity.exitDialog.dismiss();
                    }
                    EventBus.getDefault().post(new PrepareConnectEvent());
                    // Emptied on reconnect so the next screen share starts collecting from an
                    // empty cache.
                    StyleConfig.packetCache.clear();
                    mainActivity.runOnUiThread(new CloseDrawersOnReconnect(this));
                    break;

                case 48:
                    EventBus.getDefault().post(new MessageEvent(strContent));
                    break;
                case 49:
                    // The int form of PrepareConnectEvent is posted alone. No dialog, cache or
                    // drawer work is done, unlike case 46.
                    EventBus.getDefault().post(new PrepareConnectEvent(0));
                    break;

                case 51:
                    //发送用户发言状态的信息
                    EventBus.getDefault().post(new UserStatusEvent(mainActivity.messageText));
                    // Only a status for the own user updates speakStatus.
                    if (ApiClient.getInstance().parseUserStatus(mainActivity.messageText).getiUserID() == AppPrefs.getInstance().getInt("userID")) {
                        // parseUserStatus runs twice on the same text: once to compare the ID and
                        // once to read iStatus.
                        mainActivity.speakStatus = ApiClient.getInstance().parseUserStatus(mainActivity.messageText).getiStatus();
                        // The speak icon is refreshed from the calling thread right after
                        // speakStatus changes.
                        MainNewActivity.refreshSpeakIcon(mainActivity);
                    }
                    break;
                case 52:
                    // The reply check itself runs on the UI thread.
                    mainActivity.runOnUiThread(new SpeakRequestReply(this));
                    break;

                case 53: {
                    int iUserID = ApiClient.getInstance().parseUserStatus(mainActivity.messageText).getiUserID();
                    // Resets the serial port only for the own user while speakStatus is 2. Case 54
                    // does the same for status 1.
                    if (iUserID == AppPrefs.getInstance().getInt("userID") && mainActivity.speakStatus == 2) {
                        SerialPortManager.getInstance().reset();
                    }
                    break;
                }

                case 54: {
                    int stopiUserID = ApiClient.getInstance().parseUserStatus(mainActivity.messageText).getiUserID();
                    if (stopiUserID == AppPrefs.getInstance().getInt("userID") && mainActivity.speakStatus == 1) {
                        SerialPortManager.getInstance().reset();
                    }
                    break;
                }

                case 55: {
                    // The requester's ID comes from messageText and the names from the list saved
                    // by case 9, so a user missing from that list gets no dialog.
                    int userId = ApiClient.getInstance().parseUserStatus(mainActivity.messageText).getiUserID();

                    JiaoLiuUserInfo jiaoLiuUserInfo = ApiClient.getInstance().parseUserList(AppPrefs.getInstance().getString("userlist"));
                    // A UI update is posted for every entry whose ID matches.
                    for (int i = 0; i < jiaoLiuUserInfo.getLstUser().size(); i++) {
                        if (jiaoLiuUserInfo.getLstUser().get(i).getIUserID() == userId) {
                            // Each dialog gets the whole parsed list and the matched index, and
                            // reads the name only when it runs.
                            mainActivity.runOnUiThread(new SpeakRequestDialog(this, jiaoLiuUserInfo, i, userId));

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public final void onBinary(int type, byte[] data) {
            // Unlike onEvent this is not synchronized. Case 94 reads and writes collecting and
            // StyleConfig.packetCache.
            switch (type) {
                case 34:
                    EventBus.getDefault().post(new StrokeDataEvent(data));
                    break;
                case 39:
                    EventBus.getDefault().post(new StyleObjEvent(data));
                    break;
                case 94:
                    // The command is the low four bits of byte 4, so a type 94 packet needs at
                    // least five bytes.
                    int cmd = data[4] & 0x0F;
                    int size = StyleConfig.packetCache.size();
                    // While collecting, packets before the first one with cmd 7 are dropped and
                    // never posted. From that packet on, up to three are kept. The packet that
                    // arrives once three are held ends collecting and is posted but not stored.
                    // Example: cmd 3 (dropped), 7, 5, 5 (cache size 3), then the next packet stops
                    // collecting.
                    if (collecting) {
                        if (size == 0 && cmd != 7) {
                            return;
                        } else if (size < 3) {
                            // The same array object is both stored here and posted below.
                            StyleConfig.packetCache.add(data);
                        } else {
                            collecting = false;
                        }
                    } else {
                        // After collecting, each cmd 5 packet overwrites slots 1 and 2, so the
                        // cache keeps its first cmd 7 packet followed by the newest cmd 5 packet
                        // twice. Before any share, or once a reconnect emptied the cache, there is
                        // nothing to overwrite.
                        if (cmd == 5 && size == 3) {
                            StyleConfig.packetCache.set(1, data);
                            StyleConfig.packetCache.set(2, data);
                        }
                    }

                    // Every packet that was not dropped above is posted, whether it was stored or
                    // not.
                    EventBus.getDefault().post(new ScreenDataEvent(data));
                    break;
                default:
                    break;
            }
        }

    /**
     * Run on the UI thread by event 7 while the activity is not active.
     */
    static final class ResetMainScreen implements Runnable {
        final MainMeetingCallback parent;

        ResetMainScreen(MainMeetingCallback parent) {
            this.parent = parent;
        }

        /**
         * Resets the main screen after leaving a meeting. The pager goes back to page 0, and news and
         * message icons return to their plain versions, the reverse of HighlightMessageIcons. The
         * heartbeat starts only after this reset and after updateUserSigned is set to true.
         */
        @Override
        public final void run() {
            Intent intent = new Intent(this.parent.mainActivity.appContext, WelcomeNewActivity.class);
            // startActivity only queues the launch, so the reset steps below still run on this
            // activity at once.
            this.parent.mainActivity.startActivity(intent);
            MainNewActivity.clearMeetingState(this.parent.mainActivity);
            // handleBack runs between clearMeetingState and showDefaultPage, the same pair that
            // event 7 calls right after posting this runnable.
            this.parent.mainActivity.handleBack();
            MainNewActivity.showDefaultPage(this.parent.mainActivity);
            this.parent.mainActivity.mainPager.setCurrentItem(0);
            EventBus.getDefault().post(new FragmentSwitchEvent());
            this.parent.mainActivity.newsButton.setImageDrawable(ContextCompat.getDrawable(this.parent.mainActivity.appContext,
                    MainNewActivity.newsIconRes(this.parent.mainActivity, false)));
            // isSmallScreen chooses between the two drawable sets, the same choice
            // HighlightMessageIcons makes.
            this.parent.mainActivity.messageButton.setImageDrawable(ContextCompat.getDrawable(this.parent.mainActivity.appContext,
                    this.parent.mainActivity.isSmallScreen ? R.drawable.icon_xiaoxi_zc : R.drawable.icon_xiaoxi_zc_m));
            AppPrefs.getInstance().putBoolean("updateUserSigned", true);
            ClientSdk.startHeartbeat();
        }
    }

    /**
     * Built by event 55 for each user entry whose ID matches, then run on the UI thread.
     */
    static final class SpeakRequestDialog implements Runnable {
        final JiaoLiuUserInfo info;
        final int speakId;
        final int index;
        final MainMeetingCallback parent;

        /**
         * index must lie within info.getLstUser(), otherwise get throws when the dialog is built.
         */
        SpeakRequestDialog(MainMeetingCallback parent, JiaoLiuUserInfo info, int index, int speakId) {
            this.parent = parent;
            this.info = info;
            this.index = index;
            this.speakId = speakId;
        }

        @Override
        public final void run() {
            // The dialog is built on appContext rather than the activity. Confirming replies 1 and
            // cancelling replies 2.
            ConfirmDialog dialog = (new ConfirmDialog(this.parent.mainActivity.appContext)).setMessage(this.info.getLstUser().get(this.index).getStrUserName() + "申请发言,是否同意?");
            dialog.confirmText = "同意";
            dialog.cancelText = "拒绝";
            // A touch outside the dialog does not dismiss it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.cancelListener = new RejectSpeakListener(this);
            dialog.confirmListener = new ApproveSpeakListener(this);
            dialog.show();
        }
    }

    /**
     * Approves the request: replySpeakRequest gets the request's speakId with 1.
     */
    static final class ApproveSpeakListener implements ConfirmDialog.ConfirmListener {
        final SpeakRequestDialog parent;

        ApproveSpeakListener(SpeakRequestDialog parent) {
            this.parent = parent;
        }

        @Override
        public final void onConfirm() {
            ClientChannel.getInstance().replySpeakRequest(this.parent.speakId, 1);
        }
    }

    /**
     * Rejects the request: replySpeakRequest gets the request's speakId with 2.
     */
    static final class RejectSpeakListener implements ConfirmDialog.OnCancelListener {
        final SpeakRequestDialog parent;

        RejectSpeakListener(SpeakRequestDialog parent) {
            this.parent = parent;
        }

        @Override
        public final void onCancel() {
            ClientChannel.getInstance().replySpeakRequest(this.parent.speakId, 2);
        }
    }

    /**
     * Run on the UI thread at the end of event 7 with the newly parsed meeting info, which may be
     * null.
     */
    static final class ShowMeetingOnline implements Runnable {
        final ServiceSendMeetingInfo info;
        final MainMeetingCallback parent;

        ShowMeetingOnline(MainMeetingCallback parent, ServiceSendMeetingInfo info) {
            this.parent = parent;
            this.info = info;
        }

        @Override
        public final void run() {
            // The layout is shown and the name turned white even when info is null; only the name
            // text is then left as it was.
            this.parent.mainActivity.putLayout.setVisibility(View.VISIBLE);
            if (this.info != null) {
                this.parent.mainActivity.meetingNameText.setText(this.info.getStrName());
            }
            this.parent.mainActivity.meetingNameText.setTextColor(this.parent.mainActivity.getResources().getColor(R.color.white));
            // GONE rather than INVISIBLE, so the not-connected text stops taking layout space.
            this.parent.mainActivity.unconnectText.setVisibility(View.GONE);
        }
    }

    /**
     * Carries event 19's payload onto the UI thread, so the post is made from the main thread.
     */
    static final class PostMessageEvent implements Runnable {
        final String message;
        final MainMeetingCallback parent;

        PostMessageEvent(MainMeetingCallback parent, String message) {
            this.parent = parent;
            this.message = message;
        }

        @Override
        public final void run() {
            // Posts the message on the default EventBus. Each subscriber receives it according to its
            // own thread mode.
            EventBus.getDefault().post(new MessageEvent(this.message));
        }
    }

    /**
     * Run on the UI thread by event 24 when it switches to fragment 7.
     */
    static final class HighlightMessageIcons implements Runnable {
        final MainMeetingCallback parent;

        HighlightMessageIcons(MainMeetingCallback parent) {
            this.parent = parent;
        }

        @Override
        public final void run() {
            // Switches news and message icons to their highlighted red versions. ResetMainScreen
            // switches them back.
            this.parent.mainActivity.newsButton.setImageDrawable(ContextCompat.getDrawable(this.parent.mainActivity.appContext,
                    MainNewActivity.newsIconRes(this.parent.mainActivity, true)));
            this.parent.mainActivity.messageButton.setImageDrawable(ContextCompat.getDrawable(this.parent.mainActivity.appContext,
                    this.parent.mainActivity.isSmallScreen ? R.drawable.icon_xiaoxi_zc_h_red : R.drawable.icon_xiaoxi_zc_h_red_m));
        }
    }

    /**
     * Run on the UI thread for event 37.
     */
    static final class ResetExitHandler implements Runnable {
        final MainMeetingCallback parent;

        ResetExitHandler(MainMeetingCallback parent) {
            this.parent = parent;
        }

        @Override
        public final void run() {
            // The meeting is marked inactive before the exit queue is reset.
            ActivityTracker.setMeetingActive(false);
            // A null token clears every pending exitHandler message and callback, including a delayed
            // 1001, so only 1010 is handled.
            this.parent.mainActivity.exitHandler.removeCallbacksAndMessages(null);
            this.parent.mainActivity.exitHandler.sendEmptyMessage(1010);
        }
    }

    /**
     * Posted by event 40 only when the start drawer is open. closeDrawers closes every open
     * drawer, not just the start one.
     */
    static final class CloseDrawersForSpeaker implements Runnable {
        final MainMeetingCallback parent;

        CloseDrawersForSpeaker(MainMeetingCallback parent) {
            this.parent = parent;
        }

        @Override
        public final void run() {
            // The body matches CloseDrawersOnReconnect. Keep the two in step.
            this.parent.mainActivity.drawerLayout.closeDrawers();
        }
    }

    /**
     * Run for event 45 when another user shares and this user has entered the meeting, and
     * pendingText then holds the sharer's name if one was found.
     */
    static final class ScreenShareInvite implements Runnable {
        final MainMeetingCallback parent;

        ScreenShareInvite(MainMeetingCallback parent) {
            this.parent = parent;
        }

        @Override
        public final void run() {
            // Reuses exitDialog. This replaces confirmListener, but any cancelListener or outside-touch
            // setting from an earlier use stays in place.
            ConfirmDialog dialog = this.parent.mainActivity.exitDialog.setMessage(this.parent.mainActivity.pendingText + "开启了屏幕广播,\n是否进入");
            dialog.cancelText = "异步浏览";
            dialog.confirmText = "进入";
            // A new listener is set on each invite, so the latest invite's handler replaces any
            // earlier one.
            dialog.confirmListener = new EnterScreenShareListener(this);
            dialog.show();
        }
    }

    /**
     * Confirm handler for the screen-share invite. Choosing the cancel text sets no action here.
     */
    static final class EnterScreenShareListener implements ConfirmDialog.ConfirmListener {
        final ScreenShareInvite parent;

        EnterScreenShareListener(ScreenShareInvite parent) {
            this.parent = parent;
        }

        @Override
        public final void onConfirm() {
            // Opens ScreenReceiveActivity from appContext. parent.parent leads back to the activity.
            this.parent.parent.mainActivity.startActivity(new Intent(this.parent.parent.mainActivity.appContext, ScreenReceiveActivity.class));
        }
    }

    /**
     * Run on the UI thread for event 46, after the packet cache has been emptied.
     */
    static final class CloseDrawersOnReconnect implements Runnable {
        final MainMeetingCallback parent;

        CloseDrawersOnReconnect(MainMeetingCallback parent) {
            this.parent = parent;
        }

        @Override
        public final void run() {
            // The body matches CloseDrawersForSpeaker. Keep the two in step.
            this.parent.mainActivity.drawerLayout.closeDrawers();
        }
    }

    /**
     * Run on the UI thread for event 52. It either closes out an accepted speak request or offers
     * a retry.
     */
    static final class SpeakRequestReply implements Runnable {
        final MainMeetingCallback parent;

        // 回复和发言状态在收到时取下 (之后的消息 51 会改写它们)
        final String messageText;
        final int speakStatus;

        SpeakRequestReply(MainMeetingCallback parent) {
            this.parent = parent;
            this.messageText = parent.mainActivity.messageText;
            this.speakStatus = parent.mainActivity.speakStatus;
        }

        /**
         * messageText (the last server message) is parsed as the reply to this user's speak request,
         * once per check.
         */
        @Override
        public final void run() {
            if(ApiClient.parseUserStatus(this.messageText).getiResult() == 1) {
                // An accepted reply acts only when speakStatus is 1. Otherwise nothing happens.
                if(this.speakStatus == 1) {
                    // The serial port is closed here, whereas events 53 and 54 only reset it.
                    SerialPortManager.getInstance().close();
                    // speakWaitDialog is null-checked, since a reply can arrive when no wait
                    // dialog was created.
                    if(this.parent.mainActivity.speakWaitDialog != null) {
                        this.parent.mainActivity.speakWaitDialog.dismiss();
                    }

                    // Terminal id 0 means the chairman is offline, and the toast says speaking is free.
                    // Any other id reports approval.
                    if(ApiClient.parseUserStatus(this.messageText).getiTerminalID() == 0) {
                        ToastUtils.show(this.parent.mainActivity, "主席不在线,你可以自由发言!");
                    } else {
                        ToastUtils.show(this.parent.mainActivity, "申请发言成功,你现在可以发言了");
                    }
                }
            } else {
                // Any result other than 1 shows the rejection dialog with a retry option.
                ConfirmDialog dialog = (new ConfirmDialog(this.parent.mainActivity)).setMessage("申请发言被拒啦,重新申请?");
                dialog.confirmText = "重新申请";
                dialog.cancelText = "取消";
                dialog.setCanceledOnTouchOutside(false);
                dialog.cancelListener = new RejectionCancelListener(this);
                dialog.confirmListener = new RetrySpeakListener(this);
                dialog.show();
            }

        }
    }

    /**
     * Confirming the rejection dialog sends a fresh speak request with no other checks.
     */
    static final class RetrySpeakListener implements ConfirmDialog.ConfirmListener {
        final SpeakRequestReply parent;

        RetrySpeakListener(SpeakRequestReply parent) {
            this.parent = parent;
        }

        @Override
        public final void onConfirm() {
            ClientChannel.getInstance().sendSpeakRequest();
        }
    }

    /**
     * Cancelling the rejection dialog does nothing. No new request is sent.
     */
    static final class RejectionCancelListener implements ConfirmDialog.OnCancelListener {
        final SpeakRequestReply parent;

        RejectionCancelListener(SpeakRequestReply parent) {
            this.parent = parent;
        }

        @Override
        public final void onCancel() {
        }
    }
    }
