/*
 * Tests the sign-in flows by driving the activities through their views under Robolectric. Each
 * test types into fields or taps buttons on LoginActivity or RegisterActivity, then waits with
 * PortalCase's polling helpers, because the app answers on worker threads. It then checks the
 * result in the app's local stores (LightDBHelper settings, UserDao, TimeNodeDao) or asks the
 * portal directly through the app's own call classes. Each test gets a new portal from
 * PortalCase's @Before method, so a user registered or marked online in one test is gone in the
 * next.
 */
package cc.jalnotra.jy365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;

import cc.jalnotra.jy365.activity.LoginActivity;
import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.activity.RegisterActivity;
import cc.jalnotra.jy365.appinterface.CheckLoginStatus;
import cc.jalnotra.jy365.appinterface.GetUserCosureInfo;
import cc.jalnotra.jy365.appinterface.UpdateLoginStatus;
import cc.jalnotra.jy365.appinterface.ValidateUser;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.db.VideoInfoBaseHandler;
import cc.jalnotra.jy365.db.dao.TimeNodeDao;
import cc.jalnotra.jy365.db.dao.UserDao;
import cc.jalnotra.panyu.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 1 to 6: start, online and offline login, remember password, register, exit. */
public class SignInTest extends PortalCase {

	/**
	 * Reads the current text of an EditText on the login screen as a plain String.
	 */
	private static String text(LoginActivity login, int id) {
		return ((EditText) login.findViewById(id)).getText().toString();
	}

	@Test
	public void startFillsRememberedFieldsAndAutoLoginSignsIn() {
		// Stored before openLogin, because the assertions right after setup expect the screen to
		// show these values already.
		LightDBHelper.setUserMail(context(), USER);
		LightDBHelper.setUserPassword(context(), PASSWORD);
		LightDBHelper.setUserIsRememeberPw(context(), true);
		LightDBHelper.setUserIsAutoLogin(context(), true);

		LoginActivity login = openLogin();

		assertEquals(USER, text(login, R.id.mail_et));
		assertEquals(PASSWORD, text(login, R.id.password_et));
		// drawableOf gives the resource the image was made from, and switchopen is the drawable
		// the switch shows when it is on.
		assertEquals(R.drawable.switchopen, drawableOf((ImageView) login.findViewById(R.id.rememberpw_iv)));
		// Nothing is tapped: with auto login set, the screen is expected to start MainActivity by
		// itself within waitFor's 15 seconds.
		assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
	}

	@Test
	public void onlineLoginSavesUserUploadsOfflineNodesAndOpensMain() {
		// Time nodes are six-digit hhmmss strings. For example, "002000" is 0 h 20 min 0 s, which
		// is 1200 seconds, the LastLocation checked below.
		TimeNodeDao nodes = new TimeNodeDao(context());
		nodes.SaveTimeNode("C999", "000100", USER);
		nodes.SaveTimeNode("C401", "002000", USER);

		signIn();

		assertEquals(PASSWORD, new UserDao(context()).findUserByName(USER).getPassword());
		// The upload runs on the app's threads after sign-in, so the test polls until only the
		// refused node is left instead of checking at once.
		waitFor(() -> nodes.getTimeNodeList(USER).size() == 1);
		assertEquals("1200", new GetUserCosureInfo(USER, "C401").connect().get(0).getLastLocation());
		// A node the portal refuses (no such course) is kept for a later try.
		assertEquals("C999", nodes.getTimeNodeList(USER).get(0).getCourseNumber());

		// A later release's upgrade makes the local tables anew.
		VideoInfoBaseHandler helper = new VideoInfoBaseHandler(context());
		helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
		// The user that signIn saved is gone, so the upgrade drops the stored users.
		assertTrue(new UserDao(context()).listUser().isEmpty());
	}

	@Test
	public void onlineLoginAnswersEachResult() {
		LoginActivity login = openLogin();
		// One screen is reused for every attempt. Only the latest toast's text is compared, so
		// each attempt waits for its own message before the next tap.
		typeAndLogin(login, "", "");
		waitForToast(login.getString(R.string.notnull));

		typeAndLogin(login, USER, "wrong");
		waitForToast(login.getString(R.string.passworderror));

		typeAndLogin(login, "13012345678", PASSWORD);
		waitForToast(login.getString(R.string.usernamenotfind));

		// Online on another device: the user is asked, and 强制登录 takes the session over.
		new UpdateLoginStatus(USER, "1", "other-device").connect();
		// Logging in now finds the session held by "other-device", so the loginstate alert appears
		// instead of the main screen.
		typeAndLogin(login, USER, PASSWORD);
		tapDialog(login.getString(R.string.loginstate), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
		// After the take-over, the check answers "1" with an empty mac and "0" for "other-device",
		// showing the older device has lost the session.
		assertEquals("1", new CheckLoginStatus(USER, "").connect());
		assertEquals("0", new CheckLoginStatus(USER, "other-device").connect());
	}

	@Test
	public void offlineLoginChecksTheLocalUserTable() {
		// Signing in online first leaves USER and the password in the local table. goOffline then
		// sets no active network, so the checks below can only use that table.
		signIn();
		goOffline();
		LoginActivity login = openLogin();

		typeAndLogin(login, "13012345678", PASSWORD);
		waitForToast(login.getString(R.string.usernamenotfind));
		typeAndLogin(login, USER, "wrong");
		waitForToast(login.getString(R.string.passworderror));
		typeAndLogin(login, USER, PASSWORD);
		assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
	}

	@Test
	public void rememberSwitchTogglesAndIsKept() {
		LoginActivity login = openLogin();
		ImageView remember = (ImageView) login.findViewById(R.id.rememberpw_iv);
		// The switch starts off, so three clicks give on, off and then on again before the login.
		remember.performClick();
		assertEquals(R.drawable.switchopen, drawableOf(remember));
		remember.performClick();
		assertEquals(R.drawable.switchclose, drawableOf(remember));
		remember.performClick();
		typeAndLogin(login, USER, PASSWORD);
		// Waiting for MainActivity makes sure the login has finished saving its settings before
		// they are read.
		waitForStarted(login);

		assertTrue(LightDBHelper.getUserIsRememeberPw(context()));
		LoginActivity again = openLogin();
		assertEquals(USER, text(again, R.id.mail_et));
		assertEquals(PASSWORD, text(again, R.id.password_et));
	}

	@Test
	public void registerCreatesTheAccountAndOpensMain() {
		LoginActivity login = openLogin();
		login.findViewById(R.id.register_bt).performClick();
		// The register button starts RegisterActivity, and that intent is used to build the
		// screen.
		Intent intent = shadowOf(login).getNextStartedActivity();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();

		register("13700000000", "abc123", register);

		waitForToast("注册成功！");
		assertEquals(MainActivity.class.getName(), waitForStarted(register).getComponent().getClassName());
		// ValidateUser answers 1 for the new number and password, so the portal now holds the
		// account.
		assertEquals(Integer.valueOf(1), new ValidateUser("13700000000", "abc123", "").connect());
	}

	private static void register(String number, String password, RegisterActivity register) {
		((EditText) register.findViewById(R.id.username_text)).setText(number);
		((EditText) register.findViewById(R.id.password_text)).setText(password);
		// The same helper fills and submits the form for every attempt on a screen.
		register.findViewById(R.id.register_bt).performClick();
	}

	@Test
	public void registerStopsOnEachBadInput() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register("", "abc123", register);
		waitForToast("请完善注册信息");
		// Ten digits, one short of a mobile number, fails the phone check.
		register("1370000000", "abc123", register);
		waitForToast("请输入正确的手机号");
		register("13700000000", "密码abc", register);
		waitForToast("密码不能使用汉字");
		register(USER, "abc123", register);
		waitForToast("该手机号已经注册过！");
		// The portal can't be reached: no answer, and the screen stays.
		stub.stop();
		register("13700000000", "abc123", register);
		// With the portal stopped, settle only lets half a second pass: no toast is awaited here,
		// since none is expected.
		settle();
		goOffline();
		register("13700000000", "abc123", register);
		waitForToast(register.getString(R.string.no_network));
		assertFalse(register.isFinishing());
	}

	@Test
	public void exitAsksSignsOutAndClearsTheCache() throws Exception {
		MainActivity main = signIn();
		File cached = new File(main.getCacheDir(), "page.html");
		cached.createNewFile();
		cached.setLastModified(System.currentTimeMillis() - 60000);

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The cached file is already deleted by the back key alone, before the quit alert is
		// confirmed.
		assertFalse(cached.exists());
		tapDialog(main.getString(R.string.surequit), AlertDialog.BUTTON_POSITIVE);

		waitFor(main::isFinishing);
		// "1" for "other-device" means the portal no longer has the user online on another device
		// after the exit.
		assertEquals("1", new CheckLoginStatus(USER, "other-device").connect());
	}
}
