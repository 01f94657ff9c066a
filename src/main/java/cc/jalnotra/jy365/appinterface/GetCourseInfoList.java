/*
 * Requests a page of course records under the getCourseInfoList method, posting channel name, user
 * id, paging values, keyword and portal as a UTF-8 form. connect joins the reply, checks
 * totalCount and maps the CourseInfoList array to CourseInfo objects. Any other outcome gives
 * null.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.json.GsonFactory;
import cc.jalnotra.jy365.util.GobalConstants;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * 获取课程信息列表
 *	
 * */
public class GetCourseInfoList extends HttpAppInterface {
	/**
	 * The form keys mix cases (channelname, UserID, PageCount, Keyword, Portal) and are sent
	 * exactly as written, so each must match what the server expects.
	 */
	public GetCourseInfoList(String channelname, int PageCount, int Page,
			String Keyword, String userid) {
		super(null);
		lNameValuePairs.add(new BasicNameValuePair("method", "getCourseInfoList"));
		lNameValuePairs.add(new BasicNameValuePair("channelname", channelname));
		lNameValuePairs.add(new BasicNameValuePair("UserID", userid));
		lNameValuePairs.add(new BasicNameValuePair("PageCount", String
				.valueOf(PageCount)));
		lNameValuePairs.add(new BasicNameValuePair("Page", String.valueOf(Page)));
		// Every pair is added whatever its value, so the form always carries seven fields in this
		// order.
		lNameValuePairs.add(new BasicNameValuePair("Keyword", Keyword));
		lNameValuePairs.add(new BasicNameValuePair("Portal", GobalConstants.URL.PlatformNo));
	}
	@Override
	public List<CourseInfo> connect() {

		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		try {
			HttpPost lHttpPost = new HttpPost(url);
			lHttpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs,
					HTTP.UTF_8));
			HttpResponse response = lClient.execute(lHttpPost);
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			if (HttpStatus.SC_OK==response.getStatusLine().getStatusCode()) {
				InputStream instream = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream,"UTF-8"));
				
				while(true){
					String sResponse = reader.readLine();
					if(sResponse == null){
						JSONObject jsonObject = new JSONObject(s.toString());
						// Example: a body with "totalCount":"0" gives 0, skips mapping and breaks
						// to the null return, while "totalCount":5 leads to mapping the
						// CourseInfoList array.
						if( Integer.parseInt(jsonObject.get("totalCount").toString())>0){
							Gson gson = GsonFactory.getGsonInstance();
							Type type = new TypeToken<List<CourseInfo>>(){}.getType();
							// A missing CourseInfoList key makes get throw, and the catch turns
							// that into a null result.
							List<CourseInfo> datalist = gson.fromJson(jsonObject.get("CourseInfoList").toString(), type);
							return datalist;
						}else{
							break;
						}
						
					}else{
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
