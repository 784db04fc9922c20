/*
 * Robolectric tests of the launcher's login screen: the server-address panel with its validation
 * and history drop-down, and account login against the server from startServer. saveServer and
 * loginWith fill the fields and press the buttons as a user would, each on an activity built for
 * that call or test. Outcomes are read back from AppPrefs, toasts, dialogs and the
 * started-activity record.
 */
package com.dalralia.itc.paperless.activity;

import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.StandIn;
import com.dalralia.itc.paperless.application.PaperlessApplication;
import com.dalralia.itc.paperless.prefs.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends StandIn {

    /**
     * The IP and port go in as plain text, so empty and out-of-range values reach the activity's
     * own checks. The settings panel must be opened first, or its fields are hidden.
     */
    private static void saveServer(LoginActivity login, String ip, String port) {
        login.findViewById(R.id.text_ip_setting).performClick();
        ((TextView) login.findViewById(R.id.edit_ip_address)).setText(ip);
        ((TextView) login.findViewById(R.id.edit_port_num)).setText(port);
        login.findViewById(R.id.tv_setting_sure).performClick();
    }

    /** The application starts (database, settings) and the launcher shows the login panel. */
    @Test
    public void appStartsOnLoginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof PaperlessApplication);
        // A non-null DAO shows that the application set up its database while starting.
        assertNotNull(PaperlessApplication.getDaoSession().getFileDaoDao());
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_login).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.rl_setting_ip).getVisibility());
    }

    /** The server address is saved, the login panel comes back, and the history drop-down lists and removes it. */
    @Test
    public void serverAddressIsSavedAndListed() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A successful save stores the IP and port and appends the IP to the history list read
        // back below.
        saveServer(login, "127.0.0.1", "9100");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("127.0.0.1", AppPrefs.getInstance().getString("CMSIP"));
        assertEquals("9100", AppPrefs.getInstance().getString("CMSPort"));
        assertEquals(Arrays.asList("127.0.0.1"), AppPrefs.getInstance().getList("saveIpStrList"));
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_login).getVisibility());

        login.findViewById(R.id.text_ip_setting).performClick();
        login.findViewById(R.id.tv_ip_list).performClick();
        // The drop-down popup is a private field, read here by reflection; getView with a null
        // convertView builds row 0 without any layout pass.
        Field popupField = LoginActivity.class.getDeclaredField("dropdownPopup");
        popupField.setAccessible(true);
        ListView list = (ListView) ((PopupWindow) popupField.get(login)).getContentView();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("127.0.0.1", ((TextView) row.findViewById(R.id.item_dropdown_text)).getText().toString());
        // The row's delete button removes the entry from the stored history, not only from the
        // list on screen.
        row.findViewById(R.id.item_dropdown_delete).performClick();
        assertTrue(AppPrefs.getInstance().getList("saveIpStrList").isEmpty());
    }

    /** Refusals: an empty field, a malformed IP or port gives the code's message and saves nothing. */
    @Test
    public void badServerAddressIsRejected() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // All four refusals happen on one activity, and each stops before anything is stored, so
        // CMSIP stays empty and the settings panel stays open at the end.
        saveServer(login, "", "9100");
        assertEquals("请输入服务器IP地址", ShadowToast.getTextOfLatestToast());
        saveServer(login, "127.0.0.1", "");
        assertEquals("请输入服务器端口号", ShadowToast.getTextOfLatestToast());
        // 256 is outside the 0 to 255 range of an address part.
        saveServer(login, "256.1.1.1", "9100");
        assertEquals("请输入正确的服务器IP地址", ShadowToast.getTextOfLatestToast());
        // 180880000000 is greater than 2147483647, so it cannot be parsed into an int port.
        saveServer(login, "127.0.0.1", "180880000000"); // more than an int holds
        assertEquals("请输入正确的服务器端口号", ShadowToast.getTextOfLatestToast());
        assertEquals("", AppPrefs.getInstance().getString("CMSIP"));
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_setting_ip).getVisibility());
    }

    /**
     * Each call builds a new activity; earlier ones are left running.
     */
    private static LoginActivity loginWith(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.edit_account)).setText(account);
        ((TextView) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** A good account logs in to the CMS server and the meeting list opens. */
    @Test
    public void accountLoginOpensMeetingList() throws Exception {
        startServer();
        final LoginActivity login = loginWith("zhangsan", "123456");
        // Login finishes asynchronously; the activity finishes only after the server has accepted
        // the account.
        waitFor(() -> login.isFinishing());
        assertEquals(MeetingListActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, AppPrefs.getInstance().getInt("userID"));
        assertEquals("zhangsan", AppPrefs.getInstance().getString("CmsAccount"));
    }

    /** Refusals: wrong password, unknown account, no server address, server unreachable; the settings account. */
    @Test
    public void badLoginsGiveTheirMessages() throws Exception {
        // No server address has been saved yet, so the dialog asks for one without trying the
        // network.
        loginWith("zhangsan", "123456");
        assertEquals("登录失败\n请设置IP号和端口号", MainNewActivityTest.dialogText());
        // The setting account opens the system settings instead of logging in; the start is looked
        // up on the application's shadow.
        loginWith("setting", "666666");
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // An address is stored, but startServer has not been called, so the connection fails and
        // shows the toast checked below.
        AppPrefs.getInstance().putValue("CMSIP", "127.0.0.1");
        AppPrefs.getInstance().putValue("CMSPort", "18088");
        loginWith("zhangsan", "123456");
        waitFor(() -> "请输入正确的IP地址和端口号".equals(ShadowToast.getTextOfLatestToast()));

        // Once the server is up, the wrong password and the unknown account each get their own
        // message.
        startServer();
        loginWith("zhangsan", "000000");
        waitFor(() -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        loginWith("nobody", "123456");
        waitFor(() -> "此账号已不存在，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
    }
}
