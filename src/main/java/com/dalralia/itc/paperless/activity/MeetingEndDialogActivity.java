/*
 * Shows a "meeting ended" notice in a dialog-style screen with a single acknowledge button.
 * Tapping the button opens the meeting list, logs out through CmsLoginManager using the user ID
 * stored in AppPrefs, and then closes this screen.
 */
package com.dalralia.itc.paperless.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.prefs.AppPrefs;
import com.paperless.clientsdk.manager.CmsLoginManager;

public class MeetingEndDialogActivity extends Activity {




    private TextView contentView;
    private TextView cancelButton;
    private TextView confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_new_dialog);
        // Touches outside the window do not dismiss it, so the notice has to be acknowledged.
        this.setFinishOnTouchOutside(false);

        contentView = (TextView) findViewById(R.id.dialog_new_content);
        cancelButton = (TextView) findViewById(R.id.dialog_new_cancle);
        confirmButton = (TextView) findViewById(R.id.dialog_new_confirm);
        contentView.setText("会议已结束");
        confirmButton.setText("我知道了");
        // The layout's cancel button is hidden, which leaves confirm as the only button.
        cancelButton.setVisibility(View.GONE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The list screen is started before logout and finish, so it is already queued
                // when this screen closes.
                Intent intent = new Intent(MeetingEndDialogActivity.this, MeetingListActivity.class);
                startActivity(intent);
                CmsLoginManager.getInstance().logout(AppPrefs.getInstance().getInt("userID"));
                MeetingEndDialogActivity.this.finish();
            }
        });
    }
}
