/*
 * Posts an UpdateLoginStatus request with the user, the online state and the device's mac, and
 * hands back the raw answer.
 */
package cc.jalnotra.jy365.appinterface;

import org.apache.http.message.BasicNameValuePair;

/**
 * 更新在线状态（state 1 在线，0 离线）
 * 
 * */
public class UpdateLoginStatus extends HttpAppInterface {

	public UpdateLoginStatus(String UserID, String state, String mac) {
		super(null);
		lNameValuePairs.add(new BasicNameValuePair("method", "UpdateLoginStatus"));
		lNameValuePairs.add(new BasicNameValuePair("UserID", UserID));
		lNameValuePairs.add(new BasicNameValuePair("state", state));
		lNameValuePairs.add(new BasicNameValuePair("mac", mac));
	}

	/**
	 * @return the answer, "1" once stored; "" when the call fails
	 */
	@Override
	public String connect() {
		String result = post();
		// A null from post becomes "", so callers can compare the text without a null check.
		return result == null ? "" : result;
	}
}
