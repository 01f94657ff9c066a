/*
 * Loads a page of daily study articles for a channel and type id with a GET request, mapping the
 * reply's articleInfoList to StudyInfo objects. Unlike the other requests here, it never calls the
 * logging hooks. It starts from an empty list, which is what a zero count, a non-200 status or an
 * exception returns.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.data.StudyInfo;
import cc.jalnotra.jy365.json.GsonFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

/** 在线学习数据模块信息获取 */
public class GetStudyInfoList extends  HttpAppInterface {

	public GetStudyInfoList(String channelname, int PageCount, int Page,String TypeId) {
		super(null);
		// The whole url is replaced rather than extended, so the parent's base address is not used
		// and the method is fixed in the query string.
		url = "http://portal.example/api/MobileAPI.aspx?method=getArticleInfoDayList&channelname="+channelname+"&PageCount="+String.valueOf(PageCount)+"&Page="+String.valueOf(Page)+"&typeid="+TypeId;
	}
	@Override
	public List<StudyInfo> connect() {
		// Created up front so the zero-count, non-200 and exception paths return an empty list
		// rather than null.
		List<StudyInfo> datalist = new ArrayList<StudyInfo>();
		try {
			HttpGet httpGet = new HttpGet(url); 
			HttpResponse response = lClient.execute(httpGet);
			if (HttpStatus.SC_OK==response.getStatusLine().getStatusCode()) {
				InputStream instream = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream,"UTF-8"));
				StringBuilder s = new StringBuilder();
				while(true){
					String str = reader.readLine();
					if(str == null){
						JSONObject jsonObject = new JSONObject(s.toString());
						if(Integer.parseInt(jsonObject.get("totalCount").toString())>0){
							Gson gson = GsonFactory.getGsonInstance();
							Type type = new TypeToken<List<StudyInfo>>(){}.getType();
							datalist =  gson.fromJson(jsonObject.get("articleInfoList").toString(), type);
						}
						
						// Returns on both branches of the count check; a zero count returns the
						// empty list made at the top.
						return datalist;
					}else{
						s.append(str);
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
	 
		return datalist;
	}

}
