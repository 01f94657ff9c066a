/*
 * Shared base for the server requests. It holds the endpoint address, one Apache HTTP client with
 * 60-second connect and read timeouts, and a form pair list that subclass constructors fill before
 * connect runs. Subclasses add pairs for a POST form or put parameters in url, and call the three
 * save hooks around the exchange; those hooks have empty bodies here. connect is the abstract
 * entry point, and post offers a shared read-body-or-null routine.
 */
package cc.jalnotra.jy365.appinterface;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * 数据通信接口基类
 * 
 * */
public abstract class HttpAppInterface {
	/**
	 * Subclass constructors may append a query string to it or overwrite it; connect reads it at
	 * call time.
	 */
	String url = "http://portal.example/api/MobileAPI.aspx";
	DefaultHttpClient lClient;
	Context context;
	/**
	 * Created empty here and filled by subclass constructors; the order of additions is the order
	 * of fields in the encoded form body.
	 */
	List<NameValuePair> lNameValuePairs;

	public HttpAppInterface(Context context) {
		super();
		this.context = context;

		// Timeouts are in milliseconds: 60000 ms gives 60 seconds to open a connection and 60
		// seconds of silence allowed between reads.
		int timeoutConnection = 60000;
		int timeoutSocket = 60000;

		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams
				.setConnectionTimeout(httpParameters, timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		lClient = new DefaultHttpClient(httpParameters);
		lNameValuePairs = new ArrayList<NameValuePair>();
	}

	/**
	 * Called before each request with the url; the body is empty, so nothing is recorded unless a
	 * subclass overrides it.
	 */
	public void saveConnectlog(String url) {
	}

	public void saveResultlog(String result, String url) {
	}

	public void saveStatusCode(int statusCode, String url) {
	}

	/**
	 * Posts lNameValuePairs to url and returns the body with its lines joined, or null when the
	 * call fails or the status is not 200.
	 */
	String post() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		try {
			HttpPost lHttpPost = new HttpPost(url);
			lHttpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs,
					HTTP.UTF_8));
			HttpResponse response = lClient.execute(lHttpPost);
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent(), "UTF-8"));
				String sResponse;
				// Lines are joined with no separator, so a reply split into {"a": and 1} becomes
				// {"a":1}.
				while ((sResponse = reader.readLine()) != null) {
					s.append(sResponse);
				}
				return s.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after the return value is computed, so the hook sees the full body on success
			// and an empty string when execute throws.
			saveResultlog(s.toString(), url);
		}
		return null;
	}

	/** 数据通信连接接口 */
	public abstract Object connect();

}
