/*
 * Tests the version check that follows sign-in. The stub's offered version is set before signIn,
 * and the main screen is then expected to show an alert titled version_release only for a newer
 * version. Choosing to update should download the package into the public Downloads folder. It
 * should also post a notification that ends at 100 percent with an install intent.
 */
package cc.jalnotra.jy365;

import static cc.jalnotra.jy365.MainTabsTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.panyu.R;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 19: the version check and the update download. */
public class UpdateTest extends PortalCase {

	/**
	 * All notifications posted so far, as recorded by the shadow NotificationManager.
	 */
	static List<Notification> notifications() {
		return shadowOf((NotificationManager) context().getSystemService(
				Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * The showing version_release alert, or null while none is shown.
	 */
	static AlertDialog ask() {
		return shownDialog(context().getString(R.string.version_release));
	}

	@Test
	public void newerVersionAsksAndUpdateNowDownloadsAndOffersThePackage() {
		stub.setVersion("1.1");
		signIn();
		waitFor(() -> ask() != null);
		ask().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		File apk = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS), "panyu.apk");
		// A notification with a content intent is taken as the sign that the download is done.
		// Only then are its progress and the file checked.
		waitFor(() -> !notifications().isEmpty()
				&& notifications().get(0).contentIntent != null);
		Notification done = notifications().get(0);
		assertEquals(100, done.extras.getInt(Notification.EXTRA_PROGRESS));
		// The downloaded file must be exactly as long as the package the portal serves.
		assertEquals(new File("stubs/files/panyu.apk").length(), apk.length());
		Intent install = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	@Test
	public void laterClosesTheAskAndNoNewerVersionDoesNotAsk() {
		stub.setVersion("1.1");
		signIn();
		waitFor(() -> ask() != null);
		AlertDialog ask = ask();
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !ask.isShowing());
		assertEquals(0, notifications().size());

		for (String version : new String[] { "1.0", "0.9" }) {
			// Clears alerts shown in earlier rounds, so ask() cannot find an old one.
			ShadowDialog.reset();
			stub.setVersion(version);
			MainActivity main = signIn();
			// Waiting until the new-course list holds 4 rows lets the main screen finish loading,
			// so a missing alert is not just one that has not appeared yet.
			waitFor(() -> count(main, R.id.newcourse_listview) == 4);
			assertNull(ask());
		}
	}
}
