/*
 * Shows one vote's title, content, choice type and option list, and lets a long title be expanded
 * and collapsed. onCreate draws the vote from the intent extras, adds one to each option listed in
 * OptionIDs, then asks ClientSdk for the vote list. A VoteListEvent reaches the main thread
 * through handler, where the vote matching voteId is found and redrawn. A VoteDetailEvent
 * refreshes the selected option ids and asks for the list again. A VoteUpdateEvent of type 3 for
 * this vote closes the page. The label of sureButton records whether the title is expanded.
 */
package com.dalralia.itc.paperless.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.adapter.VoteOptionAdapter;
import com.dalralia.itc.paperless.event.VoteDetailEvent;
import com.dalralia.itc.paperless.event.VoteListEvent;
import com.dalralia.itc.paperless.event.VoteUpdateEvent;
import com.dalralia.itc.paperless.model.TouPiaoListInfo;
import com.dalralia.itc.paperless.util.ActivityTracker;
import com.dalralia.itc.paperless.util.ApiClient;
import com.dalralia.itc.paperless.util.DeviceUtils;
import com.dalralia.itc.paperless.util.DrawableUtils;
import com.dalralia.itc.paperless.util.StringUtils;
import com.dalralia.itc.paperless.util.ToastUtils;
import com.paperless.clientsdk.ClientSdk;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看投票结果的页面
 */

public class LookVoteResultActivity extends Activity implements View.OnClickListener {

    private Context context;
    private ImageView backIcon;
    private RelativeLayout presidentLayout;
    private TextView commentView;
    private TextView contentView;
    private TextView singleTypeView;
    private ImageView dropDownIcon;
    private TextView timeView;
    private TextView lastNumberView;
    private ListView listView;
    private RelativeLayout sureLayout;
    private Button sureButton;

    /**
     * Index of the shown vote in the list. It starts from the meetingPosition extra (0 if absent),
     * and handler moves it to wherever voteId is found in a fresh list.
     */
    private int position;

    /**
     * Set by showVote; while false, tapping the title area does nothing.
     */
    private boolean titleExpanded = false;

    /**
     * Filled only by the title-expand click and reused by the collapse branch of the sure bar.
     * That branch is reached only after the expand click has set the button to cut_out.
     */
    RelativeLayout.LayoutParams presidentParams;
    RelativeLayout.LayoutParams timeParams;
    RelativeLayout.LayoutParams lastNumberParams;
    private TouPiaoListInfo voteInfo;
    private List<TouPiaoListInfo.LstVoteBean.LstOptionBean> options;
    private VoteOptionAdapter optionAdapter;
    /**
     * Ids of options to count once more on creation. A VoteDetailEvent replaces them with every
     * option id of the parsed vote.
     */
    private ArrayList<Integer> selectedOptionIds = new ArrayList<>();
    /**
     * 0 when no voteID extra is given; handler then shows a vote only if one has id 0.
     */
    private int voteId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_new);
        context = LookVoteResultActivity.this;
        ActivityTracker.addActivity("LookVoteResultActivity", this);
        backIcon = findViewById(R.id.ll_back);
        presidentLayout = findViewById(R.id.rl_president);
        commentView = findViewById(R.id.tv_vote_comment);
        contentView = findViewById(R.id.tv_vote_content);
        singleTypeView = findViewById(R.id.tv_is_single);
        dropDownIcon = findViewById(R.id.iv_vote_drop_down);
        timeView = findViewById(R.id.tv_vote_time_down);
        lastNumberView = findViewById(R.id.tv_vote_lask_number);
        listView = findViewById(R.id.listview);
        sureLayout = findViewById(R.id.rl_vote_sure);
        sureButton = findViewById(R.id.btn_vote_sure);
        // The button itself is not clickable, so taps on it reach sureLayout, whose listener
        // handles both confirming and collapsing.
        sureButton.setClickable(false);
        listView.setFocusable(false);

        backIcon.setOnClickListener(this);
        presidentLayout.setOnClickListener(this);
        dropDownIcon.setOnClickListener(this);
        sureLayout.setOnClickListener(this);
        // Collapsed height is three lines on tablets and two on phones; the collapse on the sure
        // bar restores the same value.
        contentView.setMaxLines(DeviceUtils.isTablet(context) ? 3 : 2);
        EventBus.getDefault().register(this);
        if (getIntent().hasExtra("voteID")) {
            voteId = getIntent().getIntExtra("voteID", 0);
        }
        if (getIntent().hasExtra("meetingPosition")) {
            position = getIntent().getIntExtra("meetingPosition", 0);
        }
        if (getIntent().hasExtra("touPiaoListInfo")) {
            voteInfo = (TouPiaoListInfo) getIntent().getSerializableExtra("touPiaoListInfo");
            // The extra must hold a vote at position. The options shown first come from that
            // entry, while the counts below are matched by voteId.
            options = voteInfo.getLstVote().get(position).getLstOption();
            showVote(voteInfo, position);
            // setOptions must run before the loop below, since it creates the optionAdapter that
            // the loop notifies.
            setOptions(options);
            if (getIntent().hasExtra("OptionIDs")) {
                selectedOptionIds = (ArrayList<Integer>) getIntent().getSerializableExtra("OptionIDs");
                // For the vote whose id equals voteId, each option gains one in iNum for every
                // matching entry in OptionIDs. For example, OptionIDs [5, 7] with option 5 at 2
                // votes shows 3, and a duplicated id counts twice. The inner options list shadows
                // the field.
                for (int i = 0; i < voteInfo.getLstVote().size(); i++) {
                    if (voteInfo.getLstVote().get(i).getIVoteID() == voteId) {
                        List<TouPiaoListInfo.LstVoteBean.LstOptionBean> options = voteInfo.getLstVote().get(i).getLstOption();
                        for (int j = 0; j < options.size(); j++) {
                            for (int k = 0; k < selectedOptionIds.size(); k++) {
                                if (options.get(j).getIOptionID() == selectedOptionIds.get(k)) {
                                    options.get(j).setiNum(options.get(j).getiNum() + 1);
                                    voteInfo.getLstVote().get(i).setLstOption(options);
                                    optionAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            }
        }


        // The answer comes back as a VoteListEvent and replaces what the extras showed.
        ClientSdk.requestVoteList();
    }

    private void showVote(TouPiaoListInfo voteInfo, int position) {
        if (voteInfo != null) {
            commentView.setText(voteInfo.getLstVote().get(position).getStrVoteTitle());
            String content = voteInfo.getLstVote().get(position).getStrVoteName();
            contentView.setText(content);
            // titleExpanded is true when the laid-out text differs from the vote name, ignoring
            // case. Only then does the drop-down icon appear and the title tap expand.
            // Not laid out yet (the list came before the first layout): taken as not truncated.
            String text = contentView.getLayout() == null ? content : contentView.getLayout().getText().toString();
            titleExpanded = !text.equalsIgnoreCase(content);
            if (titleExpanded) {
                dropDownIcon.setVisibility(View.VISIBLE);
            } else {
                dropDownIcon.setVisibility(View.GONE);
            }

            // Values other than 0 and 1 leave the label as the layout set it.
            if (voteInfo.getLstVote().get(position).getICheckbox() == 0) {
                singleTypeView.setText("单选");
            } else if (voteInfo.getLstVote().get(position).getICheckbox() == 1) {
                singleTypeView.setText("可多选");
            }
        }
    }

    private void setOptions(List<TouPiaoListInfo.LstVoteBean.LstOptionBean> options) {
        // A new adapter is made on each call, so every redraw rebinds the list to the given
        // options.
        optionAdapter = new VoteOptionAdapter(context, options);

        listView.setAdapter(optionAdapter);
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int numberOfItems = listAdapter.getCount();
            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                // Each row is built and measured with an unspecified size to get its natural
                // height.
                View item = listAdapter.getView(itemPos, null, listView);
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }
            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() *
                    (numberOfItems - 1);

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // The list is sized to hold every row at once. For example, three rows of 60 px with a
            // 1 px divider give 180 + 2 = 182 px.
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
        }
        optionAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEventMainThread(VoteDetailEvent voteDetailEvent) {
        String detail = voteDetailEvent.json;
        if (!StringUtils.isEmpty(detail)) {
            // The parsed vote replaces options and selectedOptionIds, but nothing is redrawn here.
            // The screen changes when the requested list arrives.
            TouPiaoListInfo.LstVoteBean voteBean = ApiClient.parseVote(detail);

            options = voteBean.getLstOption();
            selectedOptionIds.clear();
            for (int j = 0; j < voteBean.getLstOption().size(); j++) {
                selectedOptionIds.add(voteBean.getLstOption().get(j).getIOptionID());
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Asking for the list again leads to a VoteListEvent, which redraws the vote.
                    ClientSdk.requestVoteList();
                }
            });

        }
    }

    @Subscribe
    public void onEventMainThread(VoteUpdateEvent voteUpdateEvent) {
        String json = voteUpdateEvent.json;
        if (!StringUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                int voteID = object.getInt("iVoteID");
                final String voteName = object.getString("strVoteName");
                int type = object.getInt("iUpdateType");
                // Acts only on update type 3 for the vote shown; other types and other votes are
                // ignored. The toast text reports the vote as deleted before the page closes. A
                // missing or mistyped key throws JSONException, which is printed, and the page
                // stays open.
                if (type == 3 && voteID == voteId) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(context, voteName+"投票已删除");
                        }
                    });
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe
    public void onEventMainThread(VoteListEvent voteListEvent) {
        String votejson = voteListEvent.json;

        if (!StringUtils.isEmpty(votejson)) {
            TouPiaoListInfo voteListInfo = ApiClient.parseVoteList(votejson);
            // Parsing happens on the posting thread; handler carries the result to the main thread
            // under what 12.
            Message message = handler.obtainMessage();
            message.what = 12;
            message.obj = voteListInfo;
            handler.sendMessage(message);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_president:
                // Expanding lets the content grow to 50 lines, pins the title block above the sure
                // bar and moves the time and remaining-count views to the parent's bottom. The
                // params are the views' own objects, kept in fields so that collapsing can undo
                // these rules.
                if (titleExpanded) {
                    contentView.setMaxLines(50);
                    dropDownIcon.setVisibility(View.GONE);
                    presidentParams = (RelativeLayout.LayoutParams) presidentLayout.getLayoutParams();
                    timeParams = (RelativeLayout.LayoutParams) timeView.getLayoutParams();
                    lastNumberParams = (RelativeLayout.LayoutParams) lastNumberView.getLayoutParams();


                    presidentParams.addRule(RelativeLayout.ABOVE, R.id.rl_vote_sure);
                    presidentLayout.setLayoutParams(presidentParams);

                    timeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    timeParams.removeRule(RelativeLayout.BELOW);
                    timeView.setLayoutParams(timeParams);

                    lastNumberParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lastNumberParams.removeRule(RelativeLayout.BELOW);
                    lastNumberView.setLayoutParams(lastNumberParams);


                    if (DeviceUtils.isTablet(context)) {
                        DrawableUtils.setDrawable(context, 0, sureButton, R.drawable.icon_shang_la);
                    } else {
                        DrawableUtils.setDrawable(context, 0, sureButton, R.drawable.icon_shang_la_m);
                    }
                    // The cut_out label marks the expanded state; the sure bar reads it to decide
                    // between confirming and collapsing.
                    sureButton.setText(R.string.cut_out);
                }
                break;
            case R.id.rl_vote_sure:
                // With the sure label the tap confirms: RESULT_OK goes back to the caller and the
                // page closes.
                if (sureButton.getText().toString().equals(getResources().getString(R.string.sure))) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Otherwise the tap collapses the title: the expand rules are reversed, the
                    // button gets the sure label back, and the content returns to its collapsed
                    // line count.
                    dropDownIcon.setVisibility(View.VISIBLE);

                    presidentParams.removeRule(RelativeLayout.ABOVE);

                    timeParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    timeParams.addRule(RelativeLayout.BELOW, R.id.tv_vote_content);

                    lastNumberParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lastNumberParams.addRule(RelativeLayout.BELOW, R.id.tv_vote_content);
                    if (DeviceUtils.isTablet(context)) {
                        DrawableUtils.setDrawable(context, 4, sureButton, R.drawable.icon_shang_la);
                    } else {
                        DrawableUtils.setDrawable(context, 4, sureButton, R.drawable.icon_shang_la_m);
                    }
                    sureButton.setText(R.string.sure);

                    contentView.setMaxLines(DeviceUtils.isTablet(context) ? 3 : 2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there and
     * may update views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 12:
                    voteInfo = (TouPiaoListInfo) msg.obj;
                    // Looks up the vote by id rather than by the old position, so a reordered list
                    // still shows the same vote. If no entry matches, the screen keeps its
                    // previous content.
                    for (int i = 0; i < voteInfo.getLstVote().size(); i++) {
                        if (voteInfo.getLstVote().get(i).getIVoteID() == voteId) {
                            options = voteInfo.getLstVote().get(i).getLstOption();
                            position = i;
                            showVote(voteInfo, position);
                            setOptions(options);
                        }
                    }
                    break;
            }
        }
    };
}
