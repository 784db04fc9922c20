/*
 * Turns result codes from the CMS login layer into actions on one MainNewActivity. Some codes
 * queue an exit on the activity's exitHandler, and one retries the CMS login with stored
 * credentials. The login reply either opens the client SDK session or sends the user back to
 * LoginActivity. The session uses the stored terminal id, server ip and port. All state it touches
 * lives in AppPrefs, SettingsStore and the activity's appContext, exitHandler and lifecycle.
 */
package com.dalralia.itc.paperless.activity;

import android.content.Intent;

import com.dalralia.itc.paperless.callback.ResultCallback;
import com.dalralia.itc.paperless.model.CMSLoginInfo;
import com.dalralia.itc.paperless.prefs.AppPrefs;
import com.dalralia.itc.paperless.prefs.SettingsStore;
import com.dalralia.itc.paperless.util.ActivityTracker;
import com.dalralia.itc.paperless.util.ApiClient;
import com.dalralia.itc.paperless.util.DeviceUtils;
import com.dalralia.itc.paperless.util.ToastUtils;
import com.paperless.clientsdk.ClientSdk;
import com.paperless.clientsdk.manager.CmsLoginManager;

final class MainCmsResultCallback implements ResultCallback {
   final MainNewActivity activity;

   MainCmsResultCallback(MainNewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onResult(int code, String json) {
      // Result codes 2 and 6 lead to exit, 3 retries the CMS login with the stored credentials,
      // and 4 carries the login reply in json. Any other code is ignored.
      switch(code) {
      case 2:
      case 6:
         SettingsStore.getInstance().putBoolean("Baibanpublic", false);
         // With network, exit message 1001 is queued after 2 seconds. Without network, 1002 is
         // sent at once.
         if(DeviceUtils.isNetworkAvailable(this.activity.appContext)) {
            this.activity.exitHandler.sendEmptyMessageDelayed(1001, 2000L);
         } else {
            this.activity.exitHandler.sendEmptyMessage(1002);
         }

         // With network the exit message waits 2 seconds, so this init and release pair runs
         // before 1001 is handled.
         ClientSdk.init();
         ClientSdk.release();
         break;
      case 3:
         // The retry uses whatever account and password were last saved under these keys.
         CmsLoginManager.getInstance().login(AppPrefs.getInstance().getString("CmsAccount"),
               AppPrefs.getInstance().getString("CmsPassword"));
         break;
      case 4:
         CMSLoginInfo loginInfo = ApiClient.parseLoginInfo(json);
         // Only result 200 connects. It breaks out before the login-screen fallback below.
         if(loginInfo.getiResult() == 200) {
            ClientSdk.init();
            // parseInt throws NumberFormatException if the stored terminal id or port is not a
            // decimal integer.
            int terminalId = Integer.parseInt(AppPrefs.getInstance().getString("nterminalid"));
            // String.getBytes uses the platform default charset, so the server ip reaches
            // ClientSdk.login as the bytes of its text form.
            byte[] serverIp = AppPrefs.getInstance().getString("serverip").getBytes();
            int port = Integer.parseInt(AppPrefs.getInstance().getString("nport"));
            ClientSdk.login(terminalId, serverIp, port);
            break;
         }

         // Only 400 and 403 show a toast. Every non-200 result still falls through to the return
         // to LoginActivity.
         if(loginInfo.getiResult() == 400) {
            // Matching is exact string equality, so an error text that differs in any character
            // gets the default toast, and a null strErrorMsg makes the switch throw
            // NullPointerException.
            switch(loginInfo.getStrErrorMsg()) {
            case "账号不存在":
               ToastUtils.show(this.activity.appContext, "此账号已不存在，请重新输入");
               break;
            case "密码不正确":
               ToastUtils.show(this.activity.appContext, "密码错误，请重新输入");
               break;
            default:
               ToastUtils.show(this.activity.appContext, "连接服务器失败，请稍后重试");
            }
         } else if(loginInfo.getiResult() == 403) {
            ToastUtils.show(this.activity.appContext, "此账号已登录");
         }

         // The return skips the login screen's start animation. The meeting is then marked
         // inactive and CMS logged out before this activity finishes.
         Intent intent = new Intent(this.activity.appContext, LoginActivity.class);
         intent.putExtra("isStartAnimation", false);
         this.activity.startActivity(intent);
         ActivityTracker.setMeetingActive(false);
         CmsLoginManager.getInstance().logout();
         // finish comes after startActivity, so LoginActivity is already being launched when this
         // activity closes.
         this.activity.finish();
         break;
      default:
         break;
      }

   }
}
