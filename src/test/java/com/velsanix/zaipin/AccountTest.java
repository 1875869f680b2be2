/*
 * Drives the account screens end to end against the test backend. Each test seeds accounts on the
 * server, fills NormalItemView fields and clicks through the activities. It then checks toasts,
 * the next started activity, Global's login state and the accounts stored on the server. Replies
 * arrive on other threads, so results are awaited with waitFor. Each test uses its own phone
 * numbers, since one server serves the whole test JVM.
 */
package com.velsanix.zaipin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.velsanix.zaipin.backend.Model.Account;
import com.velsanix.zaipin.main.MainActivity;
import com.velsanix.zaipin.main.MainEnterpriseActivity;
import com.velsanix.zaipin.main.NormalHtmlActivity;
import com.velsanix.zaipin.main.account.FirstLoginActivity;
import com.velsanix.zaipin.main.account.LoginActivity;
import com.velsanix.zaipin.main.account.RegistActivity;
import com.velsanix.zaipin.thirdparty.custom.NormalItemView;
import com.velsanix.zaipin.thirdparty.pullToRefresh.PullToRefreshWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J3 to J9: login, register, password reset, terms, first nickname, logout, expired login. */
public class AccountTest extends AppTestBase {

    /** The home screen that a login opened, in a new task in place of the screens before it. */
    private static Class<?> home(Activity from) throws ClassNotFoundException {
        // Both flags are masked out of the started intent, so other flags may be set too; peek
        // leaves the intent in place for nextStarted to take.
        int task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(task, shadowOf(from).peekNextStartedActivity().getFlags() & task);
        return nextStarted(from);
    }

    @Test
    public void loginRoutesPersonAndEnterprise() throws Exception {
        Account person = server.addPerson("13300030001", "pw1", "小李");
        server.addEnterprise("13300030002", "pw2", "三号公司", 39.9, 116.4, true);
        LoginActivity login = start(LoginActivity.class);
        login(login, "13300030001", "pw1");
        // Login replies arrive asynchronously, so the test waits until some activity has been
        // started before checking which one.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class, home(login));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(global().isLogin());
        assertEquals(person.token, global().token());

        LoginActivity again = start(LoginActivity.class);
        // The enterprise tab is selected before the second login, which then leads to
        // MainEnterpriseActivity.
        click(again, R.id.tv_enterpraise);
        assertTrue(again.findViewById(R.id.tv_enterpraise).isSelected());
        login(again, "13300030002", "pw2");
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MainEnterpriseActivity.class, home(again));
    }

    @Test
    public void loginRefusesBadPhoneAndShowsServerMessage() throws Exception {
        Account tenDigits = server.addPerson("1330003001", "pw", "十位");
        server.addPerson("13300030011", "right", "小王");
        LoginActivity login = start(LoginActivity.class);
        login(login, "1330003001", "pw");
        // Checked right after the click with no wait, so the ten-digit number is refused on the
        // device; the null token below shows no login reached the server.
        assertEquals("请输入有效的手机号码", ShadowToast.getTextOfLatestToast());
        login(login, "13300030011", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        login(login, "13300030011", "wrong");
        // A wrong password reaches the server, and its message is shown as a toast once the reply
        // arrives.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(tenDigits.token);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(global().isLogin());
    }

    @Test
    public void registerWithSmsCodeLogsInAndAsksNickname() throws Exception {
        Activity regist = follow(clicked(start(LoginActivity.class), R.id.tv_to_regist));
        assertEquals("注册", text(regist, R.id.tv_regist));
        TextView button = regist.findViewById(R.id.tv_auth_code);
        sendCode(regist, "13300030021");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码发送成功"));
        idleFor(1000);
        // One idle second into the countdown the label reads 58 or 59 seconds, depending on when
        // the first tick fell, and the button cannot be pressed.
        assertTrue(button.getText().toString().matches("5[89]秒"));
        assertFalse(button.isClickable());
        submit(regist, "000000x", "newpw");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A bad code creates no account.
        assertNull(server.account("13300030021"));

        // Uses the code the server last sent for this number.
        submit(regist, server.lastSmsCode("13300030021"), "newpw");
        waitFor(() -> shadowOf(regist).peekNextStartedActivity() != null);
        assertEquals(FirstLoginActivity.class, nextStarted(regist));
        Account made = server.account("13300030021");
        assertEquals("newpw", made.pass);
        assertEquals(made.token, global().token());
        // Sixty more seconds, 61 in all since the code was sent, end the countdown, and the button
        // is usable again.
        idleFor(60000);
        assertEquals("发送验证码", button.getText().toString());
        assertTrue(button.isClickable());
    }

    @Test
    public void resetPasswordThenLoginWithIt() throws Exception {
        server.addPerson("13300030031", "old", "小赵");
        // The login screen starts on the enterprise tab, so the reset opened from it is first
        // refused for this personal account.
        LoginActivity first = clicked(start(LoginActivity.class), R.id.tv_enterpraise);
        Activity reset = follow(clicked(first, R.id.tv_find_password));
        assertEquals("提交", text(reset, R.id.tv_regist));
        sendCode(reset, "13300030031");
        waitFor(() -> server.lastSmsCode("13300030031") != null);
        submit(reset, server.lastSmsCode("13300030031"), "new");
        waitFor(() -> "该账号是个人账号，请选择个人登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(reset).getNextStartedActivity());
        // Switching the still-open login screen back to personal is enough for the same code to
        // pass on the next submit, which then logs in and opens the person home.
        click(first, R.id.tv_personal);
        submit(reset, server.lastSmsCode("13300030031"), "new");
        waitFor(() -> shadowOf(reset).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class, home(reset));

        LoginActivity login = start(LoginActivity.class);
        // The new password now works; nextStarted skips the task-flag check that home makes.
        login(login, "13300030031", "new");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class, nextStarted(login));
    }

    @Test
    public void protocolLinkOpensTermsPage() throws Exception {
        Activity regist = follow(clicked(start(LoginActivity.class), R.id.tv_to_regist));
        TextView protocol = regist.findViewById(R.id.tv_protocol);
        Spanned text = (Spanned) protocol.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The first clickable span runs from its start to the end of the text, so only "《用户协议》" is
        // the link.
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links[0]), text.length()).toString());
        links[0].onClick(protocol);
        Intent next = shadowOf(regist).getNextStartedActivity();
        assertEquals(NormalHtmlActivity.class.getName(), next.getComponent().getClassName());
        // The activity is only created, not started, so the page can be checked while it is still
        // refreshing, before the load callbacks are fired by hand.
        ActivityController<NormalHtmlActivity> controller = Robolectric.buildActivity(NormalHtmlActivity.class, next).create();
        Activity terms = controller.get();
        assertEquals("注册协议", text(terms, R.id.tv_bar_title));
        PullToRefreshWebView refresh = terms.findViewById(R.id.webview);
        WebView web = refresh.getRefreshableView();
        assertTrue(refresh.isRefreshing());
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        controller.start().resume().visible();
        waitFor(() -> !refresh.isRefreshing());
        assertEquals("file:///android_asset/regist.html", shadowOf(web).getLastLoadedUrl());
        // The loaded asset itself must contain the agreement's title.
        assertTrue(new String(terms.getAssets().open("regist.html").readAllBytes(), "UTF-8").contains("用户协议"));
    }

    @Test
    public void firstNicknameAfterLogin() throws Exception {
        // An empty nickname sends the login to FirstLoginActivity instead of a home screen.
        Account person = server.addPerson("13300030041", "pw", "");
        LoginActivity login = start(LoginActivity.class);
        login(login, "13300030041", "pw");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity first = follow(login);
        assertTrue(first instanceof FirstLoginActivity);
        this.<NormalItemView>view(first, R.id.normal_user_name).setContentText("阿杰");
        click(first, R.id.tv_submit);
        waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class, home(first));
        // The nickname is stored on the server account.
        assertEquals("阿杰", person.nickname);
    }

    @Test
    public void logoutFromEitherHome() throws Exception {
        Account person = server.addPerson("13300030051", "pw", "小孙");
        Account company = server.addEnterprise("13300030052", "pw", "五号公司", 39.9, 116.4, true);
        for (Account account : new Account[] {person, company}) {
            loggedIn(account);
            // Type 2 marks an enterprise account, which gets the enterprise home.
            Activity home = account.type == 2 ? start(MainEnterpriseActivity.class) : start(MainActivity.class);
            click(home, R.id.iv_person);
            click(home, R.id.tv_logout);
            confirm("确认退出来找事吗");
            assertFalse(global().isLogin());
            assertEquals(LoginActivity.class, nextStarted(home));
            // The local logout is checked at once, while the server clears the token only when its
            // request completes.
            waitFor(() -> account.token == null);
        }
    }

    @Test
    public void replacedOrUnknownTokenAsksToLogInAgain() throws Exception {
        Account person = server.addPerson("13300030061", "pw", "");
        loggedIn(person);
        // A second login at the server makes the one stored on the device out of date, which the
        // server reports as a login on another device.
        server.logIn(person);
        nicknameRejected("当前账号已在其它设备上登录了\n请重新登录");
        loggedIn(person);
        // A token the server never issued gets the not-logged-in message.
        global().setToken("unknown");
        nicknameRejected("您还没有登录\n请登录之后再执行当前操作");
    }

    /**
     * Submits a nickname with the current token and expects the given message in a dialog.
     * Confirming it logs out and restarts at LoginActivity in a cleared task, and the server
     * nickname stays empty.
     */
    private void nicknameRejected(String message) throws Exception {
        Activity first = start(FirstLoginActivity.class);
        this.<NormalItemView>view(first, R.id.normal_user_name).setContentText("名字");
        click(first, R.id.tv_submit);
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && hasMessage(d, message)));
        confirm(message);
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(global().isLogin());
        assertEquals("", server.account("13300030061").nickname);
    }

    private static boolean hasMessage(Dialog dialog, String message) {
        TextView view = dialog.findViewById(R.id.message);
        return view != null && message.equals(view.getText().toString());
    }

    /** Taps confirm in the shown dialog with the message. */
    private static void confirm(String message) {
        // get() fails the test if no showing dialog has the message; after the tap the dialog must
        // be closed.
        Dialog dialog = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && hasMessage(d, message)).findFirst().get();
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
    }

    private void login(Activity login, String phone, String pass) {
        this.<NormalItemView>view(login, R.id.normal_phone).setContentText(phone);
        this.<NormalItemView>view(login, R.id.normal_password).setContentText(pass);
        click(login, R.id.tv_login);
    }

    private void sendCode(Activity regist, String phone) {
        this.<NormalItemView>view(regist, R.id.normal_phone).setContentText(phone);
        click(regist, R.id.tv_auth_code);
    }

    private void submit(Activity regist, String code, String pass) {
        this.<NormalItemView>view(regist, R.id.normal_auth_code).setContentText(code);
        this.<NormalItemView>view(regist, R.id.normal_password).setContentText(pass);
        click(regist, R.id.tv_regist);
    }

    /**
     * Clicks and returns the same activity, so a click can be chained into follow or further use.
     */
    private static <T extends Activity> T clicked(T activity, int id) {
        click(activity, id);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Unchecked cast: the type is given at the call, as this.<NormalItemView>view, and a wrong one
     * fails only where the result is used as that type.
     */
    @SuppressWarnings("unchecked")
    private <T> T view(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }
}
