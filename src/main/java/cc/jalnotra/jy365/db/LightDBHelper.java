/*
 * Reads and writes the app's login settings (device id, user mail, password, and the
 * remember-password and auto-login flags) in one private SharedPreferences file. Each setter opens
 * an editor and commits at once. Each getter falls back to "" or false when its key has never been
 * written.
 */
package cc.jalnotra.jy365.db;

import android.content.Context;
import android.content.SharedPreferences;

import cc.jalnotra.jy365.util.GobalConstants;

/**
 * 轻量数据存储（SharedPreferences）
 * 
 */
public class LightDBHelper {

	/**
	 * Every accessor fetches the same named file, so a value written through one method is seen by
	 * the others, whatever order they are called in.
	 */
	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(
				GobalConstants.sharedPreference.sharedpreference_name,
				Context.MODE_PRIVATE);
	}

	public static void setImei(Context context, String imei) {
		// commit writes synchronously and blocks the calling thread until the value is stored.
		getPreferences(context).edit()
				.putString(GobalConstants.sharedPreference.KEY_IMEI, imei)
				.commit();
	}

	/**
	 * The device id, or "" where the device gives none.
	 */
	public static String getImei(Context context) {
		return getPreferences(context).getString(
				GobalConstants.sharedPreference.KEY_IMEI, "");
	}

	public static void setUserMail(Context context, String mail) {
		getPreferences(context).edit()
				.putString(GobalConstants.sharedPreference.KEY_USERMAIL, mail)
				.commit();
	}

	public static String getUserMail(Context context) {
		return getPreferences(context).getString(
				GobalConstants.sharedPreference.KEY_USERMAIL, "");
	}

	public static void setUserPassword(Context context, String password) {
		getPreferences(context)
				.edit()
				.putString(GobalConstants.sharedPreference.KEY_USERPASSWORD,
						password).commit();
	}

	public static String getUsePassword(Context context) {
		return getPreferences(context).getString(
				GobalConstants.sharedPreference.KEY_USERPASSWORD, "");
	}

	/**
	 * Both flags default to false, so on a fresh install getUserIsRememeberPw and
	 * getUserIsAutoLogin return false until set.
	 */
	public static void setUserIsRememeberPw(Context context, boolean remember) {
		getPreferences(context)
				.edit()
				.putBoolean(
						GobalConstants.sharedPreference.KEY_USERISREMEMEBERPW,
						remember).commit();
	}

	public static boolean getUserIsRememeberPw(Context context) {
		return getPreferences(context).getBoolean(
				GobalConstants.sharedPreference.KEY_USERISREMEMEBERPW, false);
	}

	public static void setUserIsAutoLogin(Context context, boolean autoLogin) {
		getPreferences(context)
				.edit()
				.putBoolean(GobalConstants.sharedPreference.KEY_USERISAUTOLOGIN,
						autoLogin).commit();
	}

	public static boolean getUserIsAutoLogin(Context context) {
		return getPreferences(context).getBoolean(
				GobalConstants.sharedPreference.KEY_USERISAUTOLOGIN, false);
	}
}
