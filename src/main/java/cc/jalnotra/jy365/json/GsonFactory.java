/*
 * Hands out one Gson instance, built once and shared by every caller.
 */
package cc.jalnotra.jy365.json;

import com.google.gson.Gson;

/**
 * 数据通信接口共用的Gson
 * 
 */
public class GsonFactory {
	private static final Gson gson = new Gson();

	public static Gson getGsonInstance() {
		return gson;
	}
}
