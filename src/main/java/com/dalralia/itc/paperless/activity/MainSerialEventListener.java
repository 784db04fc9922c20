/*
 * Turns meeting events from the serial layer into speak-state changes for MainNewActivity and
 * passes them on to the serial port or the server. speakStatus lives on the activity and is shared
 * with MainSpeakIconRefresh, so a type 2 event always reports whatever value the last type 1 event
 * left there. A speak request from an ordinary member also shows a waiting notice. The notice is
 * built on the UI thread through the two nested classes, and the dialog is stored back on the
 * activity.
 */
package com.dalralia.itc.paperless.activity;

import com.dalralia.itc.paperless.prefs.AppPrefs;
import com.dalralia.itc.paperless.serial.CommandEncoder;
import com.dalralia.itc.paperless.serial.MeetingEventListener;
import com.dalralia.itc.paperless.serial.SerialPortManager;
import com.dalralia.itc.paperless.util.CryptoUtil;
import com.dalralia.itc.paperless.widget.custom.ConfirmDialog;
import com.paperless.clientsdk.bean.Packet;
import com.paperless.clientsdk.net.ClientChannel;

import org.json.JSONException;
import org.json.JSONObject;

final class MainSerialEventListener implements MeetingEventListener {
   /**
    * Owning activity whose speakStatus, dialog slot and UI thread are used by every branch.
    */
   final MainNewActivity activity;

   MainSerialEventListener(MainNewActivity activity) {
      this.activity = activity;
   }

   /**
    * Handles events by type. Type 1 updates and reports the local speak state, type 2 forwards it
    * to the server, and type 3 requests or cancels speaking.
    */
   @Override
   public final void onMeetingEvent(int meetingEventType, int status) {
      // Maps status to speakStatus: 0→1, 1→2, 2→0. Any other status keeps the old value, but the
      // icon refresh and serial send still run.
      if(meetingEventType == 1) {
         if(status == 0) {
            this.activity.speakStatus = 1;
         } else if(status == 1) {
            this.activity.speakStatus = 2;
         } else if(status == 2) {
            this.activity.speakStatus = 0;
         }

         // Runs after speakStatus is assigned, so the refresh sees the new value.
         MainNewActivity.refreshSpeakIcon(this.activity);
         SerialPortManager serialPort = SerialPortManager.getInstance();
         // 9-byte command frame
         byte[] command = new byte[9];
         // This copies exactly 9 bytes. arraycopy throws if encode returns fewer.
         System.arraycopy(CommandEncoder.encode(98, 0), 0, command, 0, 9);
         // The return value is ignored, so the port receives the array as encrypt leaves it.
         // Encrypting must come before send.
         CryptoUtil.encrypt(command);
         serialPort.send(command);
      } else if(meetingEventType == 2) {
         ClientChannel client = ClientChannel.getInstance();
         // Read before the JSON is built; this is the value last written by a type 1 event.
         int speakStatus = this.activity.speakStatus;
         JSONObject json = new JSONObject();

         try {
            json.put("iCmdEnum", 285);
            // The same userID key is used later when a speak request is cancelled.
            json.put("iUserID", AppPrefs.getInstance().getInt("userID"));
            // The incoming status is sent as iSpeakID, and the current local speakStatus as
            // iStatus.
            json.put("iSpeakID", status);
            json.put("iStatus", speakStatus);
            // The length field is the JSON character count plus 24. For example, a 60-character
            // JSON gives 84.
            Packet packet = new Packet((short)285, client.sessionId, json.toString().length() + 24, json.toString().getBytes());
            // With no open channel the packet is silently dropped.
            if(client.channel != null) {
               client.channel.writeAndFlush(packet);
            }
         } catch (JSONException e) {
            // A JSON error skips the send entirely, and nothing is retried.
            e.printStackTrace();
         }
      } else if(meetingEventType == 3) {
         // Status 1 asks to speak and status 0 cancels. Any other status does nothing.
         if(status == 1) {
            // Only users who are neither chairman nor secretary must ask. For chairman or
            // secretary the serial port is closed instead.
            if(AppPrefs.getInstance().getInt("chairman") == 0 && AppPrefs.getInstance().getInt("iSecretary") == 0) {
               ClientChannel.getInstance().sendSpeakRequest();
               this.activity.runOnUiThread(new ShowSpeakWaitNotice(this));
            } else {
               SerialPortManager.getInstance().close();
            }
         } else if(status == 0) {
            // Unlike the request branch, the cancel has no role check and is sent for every user.
            ClientChannel.getInstance().cancelSpeak(AppPrefs.getInstance().getInt("userID"));
         }
      }

   }

   /**
    * Runnable posted from onMeetingEvent that builds and shows the waiting notice. It holds the
    * listener only to reach the activity.
    */
   static final class ShowSpeakWaitNotice implements Runnable {
      final MainSerialEventListener parent;

      ShowSpeakWaitNotice(MainSerialEventListener parent) {
         this.parent = parent;
      }

      @Override
      public final void run() {
         // This runs through runOnUiThread because the dialog must be built on the UI thread.
         // Kept as the activity's speakWaitDialog, which the chairman's answer dismisses.
         ConfirmDialog dialog = this.parent.activity.speakWaitDialog = (new ConfirmDialog(this.parent.activity)).setMessage("正在等待主席审核");
         // Text for the notice's only button.
         dialog.cancelText = "我知道了";
         // Touching outside cannot close the notice, so the user has to press the button.
         dialog.setCanceledOnTouchOutside(false);
         // Wired before show, so the button already has its handler when the dialog appears.
         dialog.cancelListener = new WaitNoticeCancelListener(this);
         dialog.show();
      }
   }

   /**
    * The cancel button on the waiting notice does nothing further. No speak cancellation is sent from
    * here.
    */
   static final class WaitNoticeCancelListener implements ConfirmDialog.OnCancelListener {
      /**
       * Held only to keep the chain back to the activity, and unused by onCancel.
       */
      final ShowSpeakWaitNotice parent;

      WaitNoticeCancelListener(ShowSpeakWaitNotice parent) {
         this.parent = parent;
      }

      @Override
      public final void onCancel() {
      }
   }
}
