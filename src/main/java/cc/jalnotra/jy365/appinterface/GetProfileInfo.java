/*
 * Checks a user id and password with the server and returns the reply as a Profile. The
 * constructor posts only the ValidateUser method with the two credentials, with no portal number.
 * connect joins the body and hands the whole text to Gson, which maps the top-level object onto
 * Profile with no totalCount check. A non-200 status or exception returns null.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.data.Profile;
import cc.jalnotra.jy365.json.GsonFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * 登录获取用户头像等基本信息
 * 
 * */
public class GetProfileInfo extends HttpAppInterface{
	 
	public GetProfileInfo(String UserID, String Password) {
		super(null);
		lNameValuePairs.add(new BasicNameValuePair("method", "ValidateUser"));
		lNameValuePairs.add(new BasicNameValuePair("userid", UserID));
		lNameValuePairs.add(new BasicNameValuePair("password", Password));
	}

	@Override
	public Profile connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		try {
			HttpPost lHttpPost = new HttpPost(url);
			lHttpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs,
					HTTP.UTF_8));
			HttpResponse response = lClient.execute(lHttpPost);
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				InputStream instream = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(instream, "UTF-8"));

				while (true) {
					String sResponse = reader.readLine();
					if (sResponse == null) {
						Gson gson = GsonFactory.getGsonInstance();
						Type type = new TypeToken<Profile>() {
						}.getType();
						// The whole body is mapped directly, so fields missing from the reply keep
						// their Profile defaults. Malformed JSON throws and ends in the null
						// return.
						Profile profile = gson.fromJson(s.toString(), type);
						return profile;
					} else {
						s = s.append(sResponse);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			saveResultlog(s.toString(), url);
		}
		return null;
	}


}
