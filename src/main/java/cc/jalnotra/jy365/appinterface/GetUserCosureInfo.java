/*
 * Posts a getUserCourseInfo request for a user and a course number, and turns the answer's
 * UserCourseInfoList into UserCourseInfo objects with the shared Gson.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.json.GsonFactory;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 获取用户课程信息（课程编号为空时为用户的全部课程）
 * 
 * */
public class GetUserCosureInfo extends HttpAppInterface {

	public GetUserCosureInfo(String UserID, String CourseNumber) {
		super(null);
		lNameValuePairs.add(new BasicNameValuePair("method", "getUserCourseInfo"));
		lNameValuePairs.add(new BasicNameValuePair("UserID", UserID));
		lNameValuePairs.add(new BasicNameValuePair("CourseNumber", CourseNumber));
	}

	/**
	 * @return the user's courses, or null when there are none or the call fails
	 */
	@Override
	public List<UserCourseInfo> connect() {
		try {
			JSONObject jsonObject = new JSONObject(post());
			// A totalCount of 0 or less returns null, not an empty list, so callers must check for
			// null. A missing key, a non-JSON answer or a null from post also ends in null through
			// the catch.
			if (jsonObject.getInt("totalCount") > 0) {
				return GsonFactory.getGsonInstance().fromJson(
						jsonObject.get("UserCourseInfoList").toString(),
						new TypeToken<List<UserCourseInfo>>() {
						}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
