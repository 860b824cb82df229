/*
 * Drives account flows through real activities against the test server: the launcher's routing to
 * welcome, login or home; login failure and remembered credentials; registration checks; settings
 * saved on the server; and recovery from a replaced session token. Helpers from the base classes
 * start activities, wait on the main looper and follow started intents, and the assertions read
 * what the server stored per account. Tests share static state such as Constants.stoken,
 * Constants.name, BaseActivity.currentOrder and the shared preferences, so some of them reset
 * values before asserting.
 */
package com.dorberix.easylesson.account;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.widget.*;

import com.dorberix.easylesson.*;
import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.model.Order;
import com.dorberix.easylesson.model.Result;
import com.dorberix.easylesson.ui.HomeActivity;
import com.dorberix.easylesson.ui.WelcomeActivity;
import com.dorberix.easylesson.ui.base.*;
import com.dorberix.easylesson.ui.setting.SettingActivity;
import com.dorberix.easylesson.utils.*;

import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;

/** Launch, login, sign-up, settings and a stale session. */
public class AccountTest extends AccountTestBase {

    @Test
    public void launchGoesToWelcomeLoginOrHome() {
        SharedPreferences prefs = SharedPreferencesHelper.get();
        // The first launch goes to the welcome screen; its start button records isFirst as false,
        // so the next splash goes to login.
        WelcomeActivity welcome = start(WelcomeActivity.class, opened(splash(), WelcomeActivity.class));
        tap(welcome, R.id.btn_start, LoginActivity.class);
        assertFalse(prefs.getBoolean("isFirst", true));
        opened(splash(), LoginActivity.class);
        // a remembered password that no longer matches: the failure, then the login screen
        prefs.edit().putBoolean("isRember", true).putString("account", ACCOUNT).putString("password", "000000").commit();
        opened(splash(), LoginActivity.class);
        waitForToast("账号或密码错误");
        prefs.edit().putString("password", PASSWORD).commit();
        // Cleared so the name asserted below can only come from this automatic login.
        Constants.name = "";
        opened(splash(), HomeActivity.class);
        assertEquals("张三", Constants.name);
    }

    // the splash: its version, both fades played, then it goes on
    private static LauncherActivity splash() {
        // Uptime is read before start, so the check below covers the splash's whole run: both
        // fades, 500 and 800 ms, must pass before it finishes.
        long opened = SystemClock.uptimeMillis();
        LauncherActivity launcher = start(LauncherActivity.class);
        assertEquals("V1.0", text(launcher, R.id.version));
        // The splash finishes itself after moving on; waiting on isFinishing lets the looper run
        // its animations.
        waitFor(launcher::isFinishing);
        assertTrue(SystemClock.uptimeMillis() - opened >= 500 + 800);
        return launcher;
    }

    @Test
    public void loginFailsOrOpensHomeAndIsRemembered() {
        LoginActivity login = start(LoginActivity.class);
        // Opening login shows a refusal dialog, and the test waits until it is actually showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(withText(ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips), "软件未注册,请拨打 400-000-0000联系管理员"));
        // The forgot-password link must start its screen, which is then launched with that intent.
        start(ForgetPasswordActivity.class, tap(login, R.id.login_forgeet_password_txt, ForgetPasswordActivity.class));
        type(login, R.id.login_account_edt, ACCOUNT);
        type(login, R.id.login_password_edt, "000000");
        click(login, R.id.login_btn);
        waitForToast("账号或密码错误");

        ((CheckBox) login.findViewById(R.id.cb_rember_passord)).setChecked(true);
        // Remember is ticked before the successful login, so the next login screen comes up
        // prefilled with the account and password.
        type(login, R.id.login_password_edt, PASSWORD);
        tap(login, R.id.login_btn, HomeActivity.class);
        assertEquals("张三", Constants.name);
        LoginActivity again = start(LoginActivity.class);
        assertTrue(((CheckBox) again.findViewById(R.id.cb_rember_passord)).isChecked());
        assertEquals(ACCOUNT, text(again, R.id.login_account_edt));
        assertEquals(PASSWORD, text(again, R.id.login_password_edt));
    }

    @Test
    public void registerChecksTheFormAndTheAccountLogsIn() {
        String phone = "13900008001";
        LoginActivity login = start(LoginActivity.class);
        // The refusal dialog is kept so later checks can tell the form's own dialogs from it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog refused = ShadowDialog.getLatestDialog();
        RegisterActivity register = start(RegisterActivity.class, tap(login, R.id.login_register_txt, RegisterActivity.class));
        Spinner age = (Spinner) register.findViewById(R.id.register_account_age);
        // The age spinner is filled asynchronously, so the test waits for the adapter and then
        // expects five entries.
        waitFor(() -> age.getAdapter() != null);
        assertEquals(5, age.getAdapter().getCount());
        type(register, R.id.register_china_name, "赵六");
        type(register, R.id.register_account_edt, phone);
        type(register, R.id.register_password_edt, "abc123");
        click(register, R.id.register_btn);
        // The age check fires while the confirm field is still empty, so it is checked before the
        // passwords.
        waitForToast("请选择年龄段");
        age.setSelection(2);
        waitFor(() -> true); // the spinner reports the choice
        for (String confirm : new String[] {"abc124", ""}) { // mismatch, then an empty field: the form's dialog
            // Each bad value must open a new dialog whose close button dismisses it.
            type(register, R.id.register_confirm_password_edt, confirm);
            click(register, R.id.register_btn);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog != refused && dialog.isShowing());
            dialog.findViewById(R.id.login_dialog_close_btn).performClick();
            assertFalse(dialog.isShowing());
        }
        type(register, R.id.register_confirm_password_edt, "abc123");
        FinishRegisterActivity finish = start(FinishRegisterActivity.class, tap(register, R.id.register_btn, FinishRegisterActivity.class));
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals("赵六", text(finish, R.id.activity_finish_register_count_txt));
        // The chosen age reaches the server as agerangeid "2", matching spinner position 2.
        assertEquals("2", stored(phone).optString("agerangeid"));
        assertEquals("", SharedPreferencesHelper.get().getString("password", "")); // not asked to remember it

        // The new account then logs in like any other and its name becomes current.
        LoginActivity again = start(LoginActivity.class);
        type(again, R.id.login_account_edt, phone);
        type(again, R.id.login_password_edt, "abc123");
        tap(again, R.id.login_btn, HomeActivity.class);
        assertEquals("赵六", Constants.name);
    }

    @Test
    public void settingsRestoreAndSaveSwitchesAndOrder() {
        HomeActivity home = loginToHome();
        // Set before settings opens, so its toggles must start from these values.
        PreferenceUtil.putBoolean("isRemind", true);
        PreferenceUtil.putBoolean("isTopic", false);
        ((GridView) home.findViewById(R.id.gv_home)).performItemClick(null, 5, 5); // 设置
        // The intent from the grid item is followed to open the settings screen.
        SettingActivity settings = start(SettingActivity.class, opened(home, SettingActivity.class));
        ToggleButton remind = (ToggleButton) settings.findViewById(R.id.tb_remind);
        ToggleButton topic = (ToggleButton) settings.findViewById(R.id.tb_topic_remind);
        assertTrue(remind.isChecked());
        assertFalse(topic.isChecked());
        assertEquals("常规课程", text(settings, R.id.tv_order));

        // Picking the other course in the chooser must update both the label and the shared
        // current order.
        click(settings, R.id.llyt_order);
        waitFor(() -> withText(settings, "享自由课程") != null);
        withText(settings, "享自由课程").performClick();
        assertEquals("享自由课程", text(settings, R.id.tv_order));
        assertEquals("1002", BaseActivity.currentOrder.getOrderid());

        // Switching remind off and topic on, plus tb_experience_result and tb_kefu, then saving,
        // must reach the server's push settings and close the screen.
        remind.performClick();
        topic.performClick();
        click(settings, R.id.tb_experience_result);
        click(settings, R.id.tb_kefu);
        click(settings, R.id.ok);
        waitForToast("设置成功");
        assertTrue(settings.isFinishing());
        JSONObject push = stored(ACCOUNT).optJSONObject("push");
        assertFalse(push.optBoolean("上课提醒", true));
        assertTrue(push.optBoolean("新话题提醒"));

        // A fresh settings screen reflects the saved switches, with tb_after_paid left unchecked.
        SettingActivity again = start(SettingActivity.class);
        assertFalse(((ToggleButton) again.findViewById(R.id.tb_remind)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.tb_topic_remind)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.tb_experience_result)).isChecked());
        assertFalse(((ToggleButton) again.findViewById(R.id.tb_after_paid)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.tb_kefu)).isChecked());
        // With the order list emptied, opening the chooser only shows a toast.
        BaseApplication.orderList = new ArrayList<>();
        click(again, R.id.llyt_order);
        waitForToast("您没有报名课程");
    }

    @Test
    public void staleStokenLogsInAgainAndRepeatsTheCall() {
        // not remembered: no password is kept, so a stale session fails as the server says
        login();
        assertEquals("", SharedPreferencesHelper.get().getString("password", ""));
        // A second login replaces the server's session; restoring the earlier token makes the next
        // save use a stale one, and with no saved password the app cannot log in again, so the
        // server's error shows.
        String stale = Constants.stoken;
        login();
        Constants.stoken = stale;
        click(start(SettingActivity.class), R.id.ok);
        waitForToast("账号或密码错误");

        SharedPreferencesHelper.get().edit().putBoolean("isRember", true).commit(); // the user's choice
        login();
        stale = Constants.stoken;
        login(); // the server now holds a newer session
        Constants.stoken = stale;
        PreferenceUtil.putBoolean("isRemind", true);
        PreferenceUtil.putBoolean("isTopic", false);
        click(start(SettingActivity.class), R.id.ok);
        waitForToast("设置成功");
        // The save succeeded with a new token, so the app logged in again with the remembered
        // password and repeated the call, and the push setting reached the server.
        assertNotEquals(stale, Constants.stoken);
        assertTrue(stored(ACCOUNT).optJSONObject("push").optBoolean("上课提醒"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void typedRequestWaitsForTheAnswer() {
        login();
        Map<String, Object> params = new HashMap<>();
        params.put("stoken", Constants.stoken);
        Object[] got = new Object[1];
        // requestPreTxServer returns the parsed result directly, so it is called off the main
        // thread while the test idles the looper until that thread ends.
        Thread call = new Thread(() -> got[0] = HttpUtils.requestPreTxServer(RuntimeEnvironment.getApplication(),
                "my-orders.do", params, new TypeToken<Result<Order>>() {}));
        call.start();
        waitFor(() -> !call.isAlive());
        // The typed result's first order must carry id 1001.
        assertEquals("1001", ((Result<Order>) got[0]).getData().get(0).getOrderid());
    }
}
