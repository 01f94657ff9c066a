package cc.jalnotra.jy365.appinterface;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 数据通信接口基类
 * 
 * */
public abstract class HttpAppInterface {
	String url = "http://portal.example/api/MobileAPI.aspx";
	DefaultHttpClient lClient;
	Context context;
	List<NameValuePair> lNameValuePairs;

	public HttpAppInterface(Context context) {
		super();
		this.context = context;

		int timeoutConnection = 60000;
		int timeoutSocket = 60000;

		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams
				.setConnectionTimeout(httpParameters, timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		lClient = new DefaultHttpClient(httpParameters);
		lNameValuePairs = new ArrayList<NameValuePair>();
	}

	public void saveConnectlog(String url) {
	}

	public void saveResultlog(String result, String url) {
	}

	public void saveStatusCode(int statusCode, String url) {
	}

	/** 数据通信连接接口 */
	public abstract Object connect();

}
