/*
 * Boots the app's launcher activity under Robolectric, with a PortalStub serving files from the
 * stubs folder, then prints the visible texts of its window by walking the view tree. The stub is
 * started before the activity is built.
 */
package cc.jalnotra.jy365;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.BindException;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalStub;

/**
 * The app's start (README): launches the manifest's launcher activity under Robolectric, with the
 * portal stand-in reachable, and prints the texts its screen shows. Not one of the tests: its
 * name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		PortalStub stub = null;
		try {
			stub = PortalStub.start(Paths.get("stubs"));
		} catch (BindException e) {
			System.out.println("(the portal stand-in is running already)");
		}
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest, so whichever activity is marked as launcher
		// is the one built.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		// setup runs create, start and resume and makes the window visible, so the decor view
		// holds the laid-out screen.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
				launch).setup().get();
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
		// Only a stub this run started is stopped.
		if (stub != null) {
			stub.stop();
		}
	}

	private static void print(View view) {
		// A view that is not visible is skipped, along with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// A hint is printed in brackets after the text. For example, an empty EditText with
			// hint "password" prints "[EditText]   (password)".
			String hint = text.getHint() == null ? "" : "  (" + text.getHint() + ")";
			System.out.println("[" + view.getClass().getSimpleName() + "] " + text.getText() + hint);
		} else if (view.getContentDescription() != null) {
			System.out.println("[" + view.getClass().getSimpleName() + "] "
					+ view.getContentDescription());
		}
		// Children are visited depth-first in index order, so the output follows the view tree.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
