package cc.jalnotra.jy365.appinterface;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 用户登录验证
 * 
 * */
public class ValidateUser extends HttpAppInterface {

	public ValidateUser(String UserID, String Password, String mac) {
		super(null);
		lNameValuePairs.add(new BasicNameValuePair("method", "ValidateUser"));
		lNameValuePairs.add(new BasicNameValuePair("userid", UserID));
		lNameValuePairs.add(new BasicNameValuePair("password", Password));
		lNameValuePairs.add(new BasicNameValuePair("mac", mac));
	}

	/**
	 * @return the answer's result: 1 ok, 2 wrong password, 4 no such user, 6 online on another
	 *         device; -1 when the call fails
	 */
	@Override
	public Integer connect() {
		try {
			return new JSONObject(post()).getInt("result");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
}
