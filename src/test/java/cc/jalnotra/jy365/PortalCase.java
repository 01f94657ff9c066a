package cc.jalnotra.jy365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.AbsListView;

import cc.jalnotra.jy365.activity.LoginActivity;
import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.panyu.R;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalStub;

/**
 * What the app's tests share: a fresh portal stand-in for each test, the way in as a user signs
 * in, and waiting for the app's worker threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalCase {
	static final String USER = "13800000000";
	static final String PASSWORD = "123456";

	PortalStub stub;

	@Before
	public void startPortal() throws Exception {
		stub = PortalStub.start(Paths.get("stubs"));
	}

	@After
	public void stopPortal() {
		stub.stop();
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper, its clock going on, until the condition holds, while the app's threads work. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Lets the app's threads and the main looper run for half a second, for what must not happen. */
	static void settle() {
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Waits for the activity to start another one and gives its intent. */
	static Intent waitForStarted(Activity activity) {
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static NetworkInfo goOffline() {
		return setNetwork(null);
	}

	/** Makes this network the active one and gives the one it replaces. */
	static NetworkInfo setNetwork(NetworkInfo network) {
		ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo replaced = manager.getActiveNetworkInfo();
		shadowOf(manager).setActiveNetworkInfo(network);
		return replaced;
	}

	static LoginActivity openLogin() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** Types the user's mail and password on the login screen and taps 登录. */
	static void typeAndLogin(LoginActivity login, String user, String password) {
		((EditText) login.findViewById(R.id.mail_et)).setText(user);
		((EditText) login.findViewById(R.id.password_et)).setText(password);
		login.findViewById(R.id.login_bt).performClick();
	}

	/** Signs the user in from the login screen and opens the main screen it leads to. */
	static MainActivity signIn() {
		LoginActivity login = openLogin();
		typeAndLogin(login, USER, PASSWORD);
		Intent main = waitForStarted(login);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		waitFor(() -> true);
		return activity;
	}

	static int drawableOf(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** Row position of a list: the one on screen, or else one bound as the list would. */
	static View row(AbsListView list, int position) {
		View shown = list.getChildAt(position - list.getFirstVisiblePosition());
		return shown != null ? shown : list.getAdapter().getView(position, null, list);
	}

	/** The alert shown with this title (the newest such), or null while there is none. */
	static AlertDialog shownDialog(String title) {
		AlertDialog found = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && dialog.isShowing()
					&& title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
				found = (AlertDialog) dialog;
			}
		}
		return found;
	}

	/** Waits for the alert with this title, taps one of its buttons and lets its listener run. */
	static void tapDialog(String title, int which) {
		waitFor(() -> shownDialog(title) != null);
		shownDialog(title).getButton(which).performClick();
		waitFor(() -> true);
	}
}
