/*
 * Shows one vote from the meeting's vote list, lets the user pick options and sends the ballot as
 * a JSON command through ClientSdk. The vote list comes first from the starting intent and later
 * from each VoteListEvent; for a later list, the handler finds the vote whose ID matches the
 * intent's voteID and points meetingPosition and options at it. Row taps in onItemClick record the
 * choice, in selectedIndex and selectedOptionId for a single-choice vote or in checkedOptionIds
 * for a multi-select one. The confirm bar reads these to build the command. A VoteDetailEvent
 * whose user ID is the signed-in user's opens the result screen and closes this one.
 */
package com.dalralia.itc.paperless.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.adapter.VoteChoiceAdapter;
import com.dalralia.itc.paperless.prefs.AppPrefs;
import com.dalralia.itc.paperless.event.MessageEvent;
import com.dalralia.itc.paperless.event.VoteListEvent;
import com.dalralia.itc.paperless.event.CommandEvent;
import com.dalralia.itc.paperless.event.VoteSubmitEvent;
import com.dalralia.itc.paperless.event.VoteDetailEvent;
import com.dalralia.itc.paperless.util.ApiClient;
import com.dalralia.itc.paperless.util.ActivityTracker;
import com.dalralia.itc.paperless.util.StringUtils;
import com.dalralia.itc.paperless.util.ToastUtils;
import com.dalralia.itc.paperless.util.DrawableUtils;
import com.dalralia.itc.paperless.util.DeviceUtils;
import com.dalralia.itc.paperless.model.RealNumberInfo;
import com.dalralia.itc.paperless.model.TouPiaoListInfo;
import com.paperless.clientsdk.ClientSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class StartVoteNewActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView  backView;
	private RelativeLayout presidentLayout;
	private TextView commentView;
	private TextView contentView;
	private TextView checkTypeView;
	private ImageView dropDownIcon;
	private TextView timeDownView;
	private TextView lastNumberView;
	private ListView optionList;
	private RelativeLayout sureLayout;
	private Button sureButton ;
	private VoteChoiceAdapter optionAdapter;
	/**获取投票详情信息*/
	private TouPiaoListInfo voteListInfo;
	private TouPiaoListInfo.LstVoteBean selectedVote;
	private List<TouPiaoListInfo.LstVoteBean.LstOptionBean> options;
	/**
	 * Index of the shown vote in voteListInfo's vote list; every later lookup of the vote's choice
	 * type and options goes through it.
	 */
	private int meetingPosition;
	private int voteId;
	/**
	 * Option IDs, not list positions, of the rows checked in a
	 * multi-select vote. It is rebuilt on every tap, and submit matches these IDs against options.
	 */
	private List<Integer> checkedOptionIds = new ArrayList<>();
	/**
	 * Option ID of the tapped row in a single-choice vote; submit sends it together with the name
	 * found at selectedIndex.
	 */
	private int selectedOptionId = 0;
	/**
	 * List index of the chosen row in a single-choice vote, or -1 when nothing is chosen; submit
	 * refuses to send while it is -1.
	 */
	private int selectedIndex = -1;
	/**
	 * Every option ID of the vote last received through a VoteDetailEvent, rebuilt from scratch on
	 * each one.
	 */
	private List<Integer> selectedOptionIds = new ArrayList<>();
	/**
	 * Set by the content text's layout listener when the shown text is cut short; a tap on the
	 * header expands the text only while this is true.
	 */
	private boolean titleTruncated;
	private ViewTreeObserver.OnGlobalLayoutListener titleLayoutListener;
	/**
	 * Content text of the shown vote, sent as strVoteName on submit.
	 */
	private String voteName;
	/**
	 * Layout params saved when the header is expanded; collapsing edits these same objects to
	 * restore the earlier rules, so they are null until the first expand.
	 */
	RelativeLayout.LayoutParams contentLayoutParams;
	RelativeLayout.LayoutParams timeLayoutParams;
	RelativeLayout.LayoutParams lastNumberLayoutParams;
	private Context context;
	private boolean isTablet;

	/**
	 * Created with the activity, so it runs on the main thread and receives the parsed objects
	 * that the event subscribers post from worker threads. Message 12 carries a new vote list and
	 * message 36 the detail of one vote.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 12){
				voteListInfo = (TouPiaoListInfo) msg.obj;

				// Without a voteID extra, the new list is stored but the screen keeps the vote it
				// already shows. With one, the vote is found by its ID rather than by the old
				// position, and meetingPosition moves to its index.
				if(getIntent().hasExtra("voteID")){
					voteId = getIntent().getIntExtra("voteID",0);
					for(int i = 0; i <voteListInfo.getLstVote().size(); i++){
						if(voteListInfo.getLstVote().get(i).getIVoteID() == voteId){
							options = voteListInfo.getLstVote().get(i).getLstOption();
							meetingPosition = i;
							showVote(voteListInfo,meetingPosition);
							showOptions(options);
						}
					}
				}
			}
			if(msg.what == 36){
				selectedVote = (TouPiaoListInfo.LstVoteBean) msg.obj;
				selectedOptionIds.clear();
				for(int item = 0; item < selectedVote.getLstOption().size();item++){
					selectedOptionIds.add(selectedVote.getLstOption().get(item).getIOptionID());
				}
				// Only a detail whose user ID matches the signed-in user leaves this screen: it
				// opens the result screen for that vote under request code 1 and then finishes.
				if(selectedVote.getiUserID() == AppPrefs.getInstance().getInt("userID")){
					Intent intent = new Intent(context,LookVoteResultActivity.class);
					intent.putExtra("voteID",selectedVote.getIVoteID());
					ToastUtils.show(context,"投票成功");
					startActivityForResult(intent, 1);
					finish();
				}
			}
		}
	};

	/**
	 * Fills title, content and choice type for the vote at votePosition, then shows its options.
	 * votePosition must be a valid index into the vote list.
	 */
	private void showVote(TouPiaoListInfo tpListInfo,int votePosition) {
		if (tpListInfo == null) {
			return;
		}
		commentView.setText(tpListInfo.getLstVote().get(votePosition).getStrVoteTitle());
		final String voteContent = tpListInfo.getLstVote().get(votePosition).getStrVoteName();
		contentView.setText(voteContent);
		if (contentView != null) {
			// The listener stays registered and runs on every layout pass, so the drop-down icon
			// follows the text as laid out. It shows only when the laid-out text differs from the
			// full content, compared ignoring case. The one of the vote shown before is removed.
			contentView.getViewTreeObserver().removeOnGlobalLayoutListener(titleLayoutListener);
			titleLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					//显示的文字与投票内容不同时显示下拉图标
					titleTruncated = !contentView.getLayout().getText().toString().equalsIgnoreCase(voteContent);
					if (titleTruncated) {
						dropDownIcon.setVisibility(View.VISIBLE);
					} else {
						dropDownIcon.setVisibility(View.GONE);
					}
				}
			};
			contentView.getViewTreeObserver().addOnGlobalLayoutListener(titleLayoutListener);
		}

		voteName = voteContent;

		// Any other value leaves the type label unchanged, and then neither selection check on
		// submit applies.
		if (tpListInfo.getLstVote().get(votePosition).getICheckbox() == 0) {
			checkTypeView.setText("单选");
		} else if (tpListInfo.getLstVote().get(votePosition).getICheckbox() == 1) {
			checkTypeView.setText("可多选");
		}

		showOptions(tpListInfo.getLstVote().get(votePosition).getLstOption());
	}


	private void showOptions(List<TouPiaoListInfo.LstVoteBean.LstOptionBean> lstOption) {
		if (lstOption == null) {
			return;
		}
		// The adapter is built once with the first option list. Later calls hand it the new list,
		// which clicks and submit index, and notify it.
		if (optionAdapter == null) {
			optionAdapter =new VoteChoiceAdapter(this,lstOption);
			optionList.setAdapter(optionAdapter);
			ListAdapter listAdapter = optionList.getAdapter();
			if (listAdapter != null) {
				// Each row is measured with no size limit, and the heights are summed with one
				// divider between each pair, so the list is as tall as all its rows. For example,
				// three 60 px rows with 2 px dividers give 180 + 4 = 184 px. Later option lists
				// keep this height.
				int totalHeight = 0;
				for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
					View listItem = listAdapter.getView(i, null, optionList);
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight();
				}

				ViewGroup.LayoutParams params = optionList.getLayoutParams();
				params.height = totalHeight + (optionList.getDividerHeight() * (listAdapter.getCount() - 1));
				optionList.setLayoutParams(params);
			}
		} else  {
			optionAdapter.options = lstOption;
			optionAdapter.notifyDataSetChanged();
		}
		// Installed on every call, so taps on the new list also reach onItemClick.
		optionList.setOnItemClickListener(this);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the result screen started for message 36; a RESULT_OK from it closes
		// this screen too.
		if(requestCode == 1){
			if(resultCode == RESULT_OK){
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.ll_back:
				finish();
				break;
			// A tap on the header expands cut-short content to up to 50 lines and pins the header
			// above the confirm bar. It moves timeDownView and lastNumberView to the bottom and
			// turns the confirm button into a collapse button that shows cut_out.
			case R.id.rl_president:
				if (titleTruncated) {
					contentView.setMaxLines(50);
					dropDownIcon.setVisibility(View.GONE);
					contentLayoutParams = (RelativeLayout.LayoutParams) presidentLayout.getLayoutParams();
					timeLayoutParams = (RelativeLayout.LayoutParams) timeDownView.getLayoutParams();
					lastNumberLayoutParams = (RelativeLayout.LayoutParams) lastNumberView.getLayoutParams();
					contentLayoutParams.addRule(RelativeLayout.ABOVE, R.id.rl_vote_sure);
					presidentLayout.setLayoutParams(contentLayoutParams);
					timeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					timeLayoutParams.removeRule(RelativeLayout.BELOW);
					timeDownView.setLayoutParams(timeLayoutParams);
					lastNumberLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					lastNumberLayoutParams.removeRule(RelativeLayout.BELOW);
					lastNumberView.setLayoutParams(lastNumberLayoutParams);
					if (isTablet) {
						DrawableUtils.setDrawable(context,0,sureButton,R.drawable.icon_shang_la);
					}else {
						DrawableUtils.setDrawable(context,0,sureButton,R.drawable.icon_shang_la_m);
					}
					sureButton.setText(R.string.cut_out);
				}
				break;

			case R.id.rl_vote_sure:
				// The button's text picks the action: with sure it submits, and otherwise it
				// collapses the header, since cut_out is set only on expand.
				if (sureButton.getText().toString().equals(getResources().getString(R.string.sure))) {
					// Validation goes by the type label set in showVote, while the command below
					// goes by getICheckbox of the vote at meetingPosition.
					if (checkTypeView.getText().toString().equals("单选")) {
						if (selectedIndex == -1) {
							ToastUtils.show(this, "请选择投票选项");
							return;
						}
					}else if (checkTypeView.getText().toString().equals("可多选")) {
						if (checkedOptionIds.size() == 0){
							ToastUtils.show(this, "请选择投票选项");
							return;
						}
					}

					// The result and the VoteSubmitEvent are posted before the command is built,
					// and the screen stays open after sending.
					setResult(RESULT_OK);
					//投票提交给服务器
					EventBus.getDefault().post(new VoteSubmitEvent(voteId));
					if (voteListInfo != null){
						Map<String,Object> json = new HashMap<String, Object>();
						json.put("iCmdEnum",235);
						json.put("iUserID", AppPrefs.getInstance().getInt("userID"));
						json.put("iVoteID", voteId);
						json.put("strVoteName",voteName);
						List<Map<String,Object>> lstOption = new ArrayList<Map<String,Object>>();
						if(voteListInfo.getLstVote().get(meetingPosition).getICheckbox() == 1){
							// Each checked ID is sent with the name of the option that has that
							// ID; if no entry in options matches, the name is null.
							for(int i = 0; i < checkedOptionIds.size();i++){
								Map<String,Object> lstoption = new HashMap<String, Object>();
								int optionId = checkedOptionIds.get(i);
								String optionName = null;
								for (TouPiaoListInfo.LstVoteBean.LstOptionBean option : options) {
									if (option.getIOptionID() == optionId) {
										optionName = option.getStrOptionName();
										break;
									}
								}
								lstoption.put("iOptionID", optionId);
								lstoption.put("strOptionName", optionName);
								lstOption.add(lstoption);
							}
							json.put("lstOption", lstOption);
						}else if(voteListInfo.getLstVote().get(meetingPosition).getICheckbox() == 0){
							Map<String,Object> lstoption = new HashMap<String, Object>();
							lstoption.put("iOptionID",selectedOptionId);
							// selectedIndex indexes options, the option list of the shown vote,
							// and the label check above has already turned away -1.
							lstoption.put("strOptionName", options.get(selectedIndex).getStrOptionName());
							lstOption.add(lstoption);
							json.put("lstOption",lstOption);
						}

							JSONObject voteCommand = (JSONObject) ApiClient.toJson(json);
							// String.getBytes with no argument uses the platform's default
							// charset, which is UTF-8 on Android.
							byte[] bytes =  voteCommand.toString().getBytes();
							ClientSdk.sendCommand(bytes);

					}
				}else {
					// Collapse reuses the params saved on expand and removes the rules it added.
					// It passes 4 where expand passes 0, restores the sure text and the 3- or
					// 2-line limit, and so the button submits again.
					dropDownIcon.setVisibility(View.VISIBLE);
					contentLayoutParams.removeRule(RelativeLayout.ABOVE);
					timeLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					timeLayoutParams.addRule(RelativeLayout.BELOW, R.id.tv_vote_content);
					lastNumberLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					lastNumberLayoutParams.addRule(RelativeLayout.BELOW,R.id.tv_vote_content);
					if (isTablet) {
						DrawableUtils.setDrawable(context,4,sureButton,R.drawable.icon_shang_la);
					}else {
						DrawableUtils.setDrawable(context,4,sureButton,R.drawable.icon_shang_la_m);
					}

					sureButton.setText(R.string.sure);
					contentView.setMaxLines(isTablet? 3: 2);

				}
				break;
			default :
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vote_new);
		context = this;
		isTablet = DeviceUtils.isTablet(context);
		ActivityTracker.addActivity("StartVoteActivity", this);
		EventBus.getDefault().register(this);
		backView = (ImageView) findViewById(R.id.ll_back);
		presidentLayout = (RelativeLayout) findViewById(R.id.rl_president);
		commentView = (TextView) findViewById(R.id.tv_vote_comment);
		contentView = (TextView) findViewById(R.id.tv_vote_content);
		checkTypeView = (TextView) findViewById(R.id.tv_is_single);
		dropDownIcon = (ImageView) findViewById(R.id.iv_vote_drop_down);
		timeDownView = (TextView) findViewById(R.id.tv_vote_time_down);
		lastNumberView = (TextView) findViewById(R.id.tv_vote_lask_number);
		optionList = (ListView) findViewById(R.id.listview);
		sureLayout = (RelativeLayout) findViewById(R.id.rl_vote_sure);
		sureButton =(Button) findViewById(R.id.btn_vote_sure);
		// The button itself takes no clicks, so taps reach rl_vote_sure, the id that onClick
		// handles.
		sureButton.setClickable(false);
		optionList.setFocusable(false);

		backView.setOnClickListener(this);
		presidentLayout.setOnClickListener(this);
		sureLayout.setOnClickListener(this);
		contentView.setMaxLines(isTablet ? 3 : 2);

		//接收传递过来的投票位置
		if(getIntent().hasExtra("meetingPosition")){
			meetingPosition = getIntent().getIntExtra("meetingPosition",0);
		}
		//接收传递过来的投票ID
		if(getIntent().hasExtra("voteID")){
			voteId = getIntent().getIntExtra("voteID",0);
		}
		//接收传递过来的投票列表数据
		if(getIntent().hasExtra("touPiaoListInfo")){
			voteListInfo = (TouPiaoListInfo)getIntent().getSerializableExtra("touPiaoListInfo");
			options = voteListInfo.getLstVote().get(meetingPosition).getLstOption();
			showVote(voteListInfo,meetingPosition);
		}

		if(AppPrefs.getInstance().getInt("chairman") == 0 || AppPrefs.getInstance().getBoolean("isStartVoteChairman") || !AppPrefs.getInstance()
				.getBoolean("isStartVoteChairman")) {
			// Asks ClientSdk for the vote list; when a VoteListEvent arrives, the handler
			// re-selects the vote by voteID.
			ClientSdk.requestVoteList();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onEventMainThread(MessageEvent event) {
		String message = event.json;
		if (!StringUtils.isEmpty(message)) {
			AppPrefs.getInstance().saveMessage(message);
			final RealNumberInfo realNumberInfo = ApiClient.parseRealNumber(message);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(realNumberInfo != null) {
						AppPrefs.getInstance().putString("totalUserNum", "" + realNumberInfo.getITotalUserNum());
						AppPrefs.getInstance().putString("finishVoteNum","" + realNumberInfo.getIFinishVoteNum());
						AppPrefs.getInstance().putString("notVoteNum","" +realNumberInfo.getINotVoteNum());
					}
				}
			});

		}
	}

	@Subscribe
	public void onEventMainThread(VoteListEvent event) {
		String message = event.json;
		if (!StringUtils.isEmpty(message)) {
			final TouPiaoListInfo touPiaoListInfo = ApiClient.parseVoteList(message);
			// Parsing runs on the posting thread, and a short-lived thread hands the result to the
			// handler as message 12.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 12;
					msg.obj = touPiaoListInfo;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	@Subscribe
	public void onEventMainThread(CommandEvent event) {
		String message = event.json;
		// The isStartVoteChairman flag is cleared on every command event, even an empty one; only
		// command 232 with control type 2 closes the screen.
		AppPrefs.getInstance().putBoolean("isStartVoteChairman", false);
		if (!StringUtils.isEmpty(message)) {
			try {
				JSONObject json = new JSONObject(message);
				if (json.getInt("iCmdEnum") == 232 && json.getInt("iControlType") == 2) {
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	@Subscribe
	public void onEventMainThread(VoteDetailEvent event) {
		String message = event.json;
		if (!StringUtils.isEmpty(message)) {
			// The parsed vote detail reaches the handler the same way, as message 36.
			final TouPiaoListInfo.LstVoteBean lstVoteBean = ApiClient.parseVote(message);
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 36;
					msg.obj = lstVoteBean;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_vote_comment);
		TextView tv = (TextView) view.findViewById(R.id.tv_vote_comment);
		// In a multi-select vote, the adapter's checkStates, keyed by row position, records what
		// is checked. checkedOptionIds is rebuilt from it by mapping each checked position to its
		// option's ID, so rows 0 and 2 checked give the IDs of options 0 and 2.
		if(voteListInfo.getLstVote().get(meetingPosition).getICheckbox() == 1){
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_comment);
			checkBox.toggle();
			optionAdapter.checkStates.put(position, checkBox.isChecked());
			checkedOptionIds.clear();
			for (int i = 0; i < optionAdapter.checkStates.size(); i++) {

				if (optionAdapter.checkStates.get(i)) {
					checkedOptionIds.add(options.get(i).getIOptionID());
				}
			}

			// Colors the tapped row at once, before the adapter redraws the list.
			if (checkBox.isChecked()) {

				layout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_blue_light));
				tv.setTextColor(ContextCompat.getColor(this, R.color.white));
			} else {
				layout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_d2d2d2));
				tv.setTextColor(ContextCompat.getColor(this, R.color.user_info_back));
			}
            optionAdapter.multiSelect = true;
			optionAdapter.notifyDataSetChanged();
		} else
        if(voteListInfo.getLstVote().get(meetingPosition).getICheckbox() == 0){
            // Single choice clears every state first and then toggles the tapped row, so at most
            // one row stays checked; unchecking it leaves nothing chosen.
            selectedOptionId = options.get(position).getIOptionID();
			selectedIndex = position;
			for(int i = 0; i < options.size(); i++){
				optionAdapter.checkStates.put(i,false);
				optionAdapter.notifyDataSetChanged();
			}
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_comment);
			checkBox.toggle();
			optionAdapter.checkStates.put(position, checkBox.isChecked());
			if(checkBox.isChecked()){
				optionAdapter.selectedPosition = position;
				optionAdapter.multiSelect = false;
				optionAdapter.notifyDataSetChanged();
			} else {
				selectedIndex = -1;
			}
		}
	}

}
