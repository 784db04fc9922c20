/*
 * Shows the result of one vote, identified by the "voteID" extra, as counts plus a chart or detail
 * fragment. onCreate sets up both fragments with only the chart visible and asks ClientSdk to load
 * the vote. Bus events for the vote list and live counts are passed to the main-thread handler,
 * which works out or stores the totals, voted and not-voted counts in DataStore before showing
 * them. The vote list also supplies the real-name flag, which decides whether the details view can
 * open. A deletion event for this vote closes the screen, and a confirmed cast button sends the
 * vote to the big screen through ClientSdk.
 */
package com.dalralia.itc.paperless.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.event.RealNumberEvent;
import com.dalralia.itc.paperless.event.VoteListEvent;
import com.dalralia.itc.paperless.event.VoteResultEvent;
import com.dalralia.itc.paperless.event.VoteUpdateEvent;
import com.dalralia.itc.paperless.fragment.vote.VoteChartFragment;
import com.dalralia.itc.paperless.fragment.vote.VoteDetailFragment;
import com.dalralia.itc.paperless.model.RealNumberInfo;
import com.dalralia.itc.paperless.model.TouPiaoListInfo;
import com.dalralia.itc.paperless.store.DataStore;
import com.dalralia.itc.paperless.util.ActivityTracker;
import com.dalralia.itc.paperless.util.GlobalData;
import com.dalralia.itc.paperless.util.ApiClient;
import com.dalralia.itc.paperless.util.ToastUtils;
import com.dalralia.itc.paperless.widget.custom.ConfirmDialog;
import com.paperless.clientsdk.ClientSdk;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteResultActivity extends Activity implements View.OnClickListener {

    private FragmentManager fragmentManager;
    private Context activityContext;
    private VoteChartFragment chartFragment;
    private VoteDetailFragment detailFragment;
    /**
     * True while the detail fragment is shown instead of the chart; drives the details button
     * toggle.
     */
    private boolean showingDetails;
    private int voteId;
    /**
     * Stays 0 until the vote list is processed; only a value of 1 lets the details view open.
     */
    private int realNameFlag;

    private TextView titleView;
    private TextView votedCountView;
    private TextView notVotedView;
    private TextView totalView;
    private TextView castScreenButton;
    private TextView detailsButton;
    private ImageView exitButton;
    /**
     * Latest vote list JSON from VoteListEvent, read by the handler when message 2 runs.
     */
    private String voteJson;

    /**
     * Created without a Looper, so it is bound to the thread that creates the activity (the main
     * thread), and the bus handlers use it to update views there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    // Only the entry whose id equals voteId is used. Example: 10 attendees and two
                    // options with 3 and 4 distinct voters stores totalvoteNum 10, notVoteID 3 and
                    // VoteNum 7.
                    TouPiaoListInfo touPiaoListInfo = ApiClient.parseVoteList(voteJson);

                    for (int j = 0; j < touPiaoListInfo.getLstVote().size(); j++) {
                        if (touPiaoListInfo.getLstVote().get(j).getIVoteID() == voteId) {
                            // The real-name flag and title come from the same list entry as the
                            // counts.
                            realNameFlag = touPiaoListInfo.getLstVote().get(j).getIRealName();
                            titleView.setText("关于 " + touPiaoListInfo.getLstVote().get(j).getStrVoteTitle() + " 的表决结果");
                            //获取全部与会人员ID
                            List<Integer> aiAllUserID = touPiaoListInfo.getLstVote().get(j).getAiAllUserID();
                            int totalUsers = aiAllUserID.size();
                            // The total is stored before the list below is reduced to the
                            // non-voters.
                            DataStore.getInstance().put("totalvoteNum", aiAllUserID.size() + "");
                            //获取所有投票人员
                            List<TouPiaoListInfo.LstVoteBean.LstOptionBean> lstOption = new ArrayList<>(touPiaoListInfo.getLstVote().get(j).getLstOption());
                            for (int k = 0; k < lstOption.size(); k++) {
                                //已投票人员id
                                List<Integer> aVotedUserIDs = lstOption.get(k).getaVotedUserID();
                                for (int l = 0; l < aVotedUserIDs.size(); l++) {
                                    //去掉全部与会人员中已投票的人员id
                                    for (int m = 0; m < aiAllUserID.size(); m++) {
                                        Integer votedUserId = aVotedUserIDs.get(l);
                                        if (votedUserId == aiAllUserID.get(m)
                                                || (votedUserId != null && votedUserId.equals(aiAllUserID.get(m)))) {
                                            aiAllUserID.remove(m);
                                        }
                                    }
                                }
                            }
                            //存储未投票人员id
                            GlobalData.notVotedUserIds = aiAllUserID;
                            DataStore.getInstance().put("notVoteID", aiAllUserID.size() + "");
                            int voteCount = totalUsers - aiAllUserID.size();
                            DataStore.getInstance().put("VoteNum", voteCount + "");
                        }
                    }

                    // When no entry matches voteId, these show whatever DataStore already held
                    // under the three keys.
                    totalView.setText(DataStore.getInstance().get("totalvoteNum"));
                    votedCountView.setText(DataStore.getInstance().get("VoteNum"));
                    notVotedView.setText(DataStore.getInstance().get("notVoteID"));

                    // Posted after the counts are stored, carrying the same JSON and vote id.
                    EventBus.getDefault().post(new VoteResultEvent(voteJson, voteId));
                    break;

                case 19:
                    //用于回掉返回数据
                    RealNumberInfo numberInfo = (RealNumberInfo) msg.obj;
                    DataStore.getInstance().put("totalUserNum", numberInfo.getITotalUserNum() + "");
                    DataStore.getInstance().put("finishVoteNum", numberInfo.getIFinishVoteNum() + "");
                    DataStore.getInstance().put("notVoteNum", numberInfo.getINotVoteNum() + "");

                    totalView.setText(DataStore.getInstance().get("totalUserNum"));
                    votedCountView.setText(DataStore.getInstance().get("finishVoteNum"));
                    notVotedView.setText(DataStore.getInstance().get("notVoteNum"));
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vote_result_exit:
                // 退出
                finish();
                break;

            case R.id.vote_result_cast_srceen:
                ConfirmDialog dialog;
                dialog = new ConfirmDialog(VoteResultActivity.this)
                        .setMessage("是否把投票结果显示在大屏?");

                //  投屏
                dialog.confirmListener = new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The SDK is initialised again before casting, and only after the user
                        // confirms.
                        ClientSdk.init();
                        ClientSdk.castToScreen(voteId);
                    }
                };
                dialog.show();
                break;

            case R.id.vote_result_details:
                // Anonymous votes, or a list not yet loaded, show a toast and leave the view as it
                // is.
                if (realNameFlag != 1) {
                    ToastUtils.show(activityContext, "匿名投票，无法查看详情", 2);
                    return;
                }
                // 开启一个Fragment事务
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Swaps which fragment is visible, and the button is relabelled to name the view
                // it will switch to next.
                if (showingDetails) {
                    transaction.show(chartFragment);
                    transaction.hide(detailFragment);
                    transaction.commit();
                    showingDetails = false;
                    detailsButton.setText("详情");
                } else {
                    transaction.show(detailFragment);
                    transaction.hide(chartFragment);
                    transaction.commit();
                    showingDetails = true;
                    detailsButton.setText("图表");
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_result_new);
        activityContext=this;
        ActivityTracker.addActivity("VoteResultActivity",this);

        titleView = (TextView) findViewById(R.id.vote_result_name);
        votedCountView = (TextView) findViewById(R.id.vote_result_has_voted);
        notVotedView = (TextView) findViewById(R.id.vote_result_not_voted);
        totalView = (TextView) findViewById(R.id.vote_result_total_num);
        castScreenButton = (TextView) findViewById(R.id.vote_result_cast_srceen);
        detailsButton = (TextView) findViewById(R.id.vote_result_details);
        exitButton = (ImageView) findViewById(R.id.vote_result_exit);

        // 详情
        detailsButton.setOnClickListener(this);
        // 退出
        exitButton.setOnClickListener(this);
        // 大屏
        castScreenButton.setOnClickListener(this);

        EventBus.getDefault().register(this);

        // 开启一个Fragment事务
        fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        chartFragment = new VoteChartFragment();
        detailFragment = new VoteDetailFragment();

        // Both fragments share one container and are never removed, so switching only hides and
        // shows them.
        transaction.add(R.id.vote_result_fragment, chartFragment);
        transaction.add(R.id.vote_result_fragment, detailFragment);
        transaction.hide(detailFragment);
        transaction.commit();

        // A missing extra gives vote id 0, which is also stored in DataStore under "voteID".
        voteId = getIntent().getIntExtra("voteID", 0);

        DataStore.getInstance().putInt("voteID", voteId);

        // The SDK is reset between two init calls, so loadVote runs on freshly reset state.
        ClientSdk.init();
        ClientSdk.resetState();
        ClientSdk.init();
        ClientSdk.loadVote(voteId);

        // Until new events arrive, the counts shown are the ones cached in DataStore from earlier.
        totalView.setText(String.valueOf(DataStore.getInstance().get("totalUserNum")));
        votedCountView.setText(String.valueOf(DataStore.getInstance().get("finishVoteNum")));
        notVotedView.setText(String.valueOf(DataStore.getInstance().get("notVoteNum")));
    }

    @Override
    protected  void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //查询投票人数
    @Subscribe
    public void onEventMainThread(RealNumberEvent event) {
        // The parsed counts go through message 19 so that the views are updated on the handler's
        // thread.
        String info = event.data;
        RealNumberInfo numberInfo = ApiClient.parseRealNumber(info);
        Message msg = handler.obtainMessage();
        msg.what = 19;
        msg.obj = numberInfo;
        handler.sendMessage(msg);
    }

    //投票-删除投票
    @Subscribe
    public void onEventMainThread(VoteUpdateEvent event) {
        String info = event.json;
        try {
            JSONObject jsonObject = new JSONObject(info);
            final int iVoteID = jsonObject.getInt("iVoteID");
            final String voteName = jsonObject.getString("strVoteName");
            int iUpdateType = jsonObject.getInt("iUpdateType");
            // Only a deletion (type 3) of this screen's vote closes it; other update types and
            // other votes are ignored, and a malformed message is printed and dropped.
            if (iUpdateType == 3) {
                if (iVoteID == voteId) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ToastUtils.show(activityContext, voteName + "投票已删除");
                        }
                    });
                    ToastUtils.show(this, voteName + "投票已删除");
                    finish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //投票-更新投票人数
    @Subscribe
    public void onEventMainThread(VoteListEvent event) {
        voteJson = event.json;
        // The JSON is read when the message runs about 100 ms later, so events that arrive close
        // together are each processed with the newest list.
        handler.sendEmptyMessageDelayed(2, 100);
    }
}
