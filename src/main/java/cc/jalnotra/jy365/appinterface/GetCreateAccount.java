/*
 * Registers an account for a mobile number by posting the number, password and portal under the
 * CreateAccount method. It returns the server's reply as one string with line breaks removed. A
 * non-200 status or any exception returns null instead.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.util.GobalConstants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * 注册手机号码
 * 
 * */
public class GetCreateAccount extends HttpAppInterface{
	 
	/**
	 * The form keys for password and portal are lower-case pwd and portal, unlike the Portal key
	 * used by the list requests.
	 */
	public GetCreateAccount(String MobileNo, String PWD,String SmgCode) {
		super(null);
		lNameValuePairs.add(new BasicNameValuePair("method", "CreateAccount"));
		lNameValuePairs.add(new BasicNameValuePair("MobileNo", MobileNo));
		lNameValuePairs.add(new BasicNameValuePair("pwd", PWD));
		lNameValuePairs.add(new BasicNameValuePair("portal", GobalConstants.URL.PlatformNo));
		
	}

	@Override
	public String connect() {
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
						// The reply is returned unparsed, so callers must read whatever success or
						// error text the server sends.
						return s.toString();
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
