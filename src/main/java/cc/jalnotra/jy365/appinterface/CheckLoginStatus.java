/*
 * Asks the server whether a user id and device mac are still logged in. Both values go in the
 * query string of a POST with no body. The reply comes back as one string with its line breaks
 * removed, or as an empty string on a non-200 status or any exception.
 */
package cc.jalnotra.jy365.appinterface;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;

/**
 * 检查在线状态
 *	
 * */
public class CheckLoginStatus extends HttpAppInterface {
	public CheckLoginStatus(String UserID,String mac) {
		super(null);
		// The values are appended to the base url as they are, so the form pair list stays empty
		// and no entity is set on the post.
		url = url + "?method=CheckLoginStatus&UserID="+UserID+"&mac="+mac;
	}

	@Override
	public String connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		try {

			HttpPost lHttpPost = new HttpPost(url);
			HttpResponse response = lClient.execute(lHttpPost);
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				InputStream instream = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(instream, "UTF-8"));

				while (true) {
					String sResponse = reader.readLine();
					if (sResponse == null) {
						return s.toString();
					} else {
						s = s.append(sResponse);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the return inside the loop, so the result hook gets
			// whatever text was read.
			saveResultlog(s.toString(), url);
		}
		return "";
	}


}
