/*
 * Fetches a ranking list with a GET request whose query string carries the method, rank type,
 * requested count and portal number. The reply's totalCount decides the outcome: above zero, the
 * RankInfoList array becomes RankInfo objects. A zero count, a non-200 status or an exception
 * gives null.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.data.RankInfo;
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
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class GetRankInfoList extends HttpAppInterface {
	/**
	 * Public copy of the rank type given to the constructor; connect does not read it.
	 */
	public String ranktypes;

	public GetRankInfoList(String ranktype, int totalCount) {
		super(null);
		ranktypes = ranktype;
		// Example: ranktype "week" and totalCount 10 give the base url plus
		// ?method=getRankInfoList&ranktype=week&totalCount=10&Portal= and the platform number.
		// Parameters travel only in the url, so the form pair list stays empty.
		url = url + "?method=" + "getRankInfoList" + "&ranktype=" + ranktype
				+ "&totalCount=" + totalCount + "&Portal=" + GobalConstants.URL.PlatformNo;
	}

	@Override
	public List<RankInfo> connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		try {

			HttpGet lHttpGet = new HttpGet(url);
			HttpResponse response = lClient.execute(lHttpGet);
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				InputStream instream = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(instream, "UTF-8"));
				while (true) {
					String sResponse = reader.readLine();
					if (sResponse == null) {
						JSONObject jsonObject = new JSONObject(s.toString());
						// This is the reply's own totalCount, read separately from the totalCount
						// sent in the query.
						if (Integer.parseInt(jsonObject.get("totalCount")
								.toString()) > 0) {
							Gson gson = GsonFactory.getGsonInstance();
							Type type = new TypeToken<List<RankInfo>>() {
							}.getType();
							List<RankInfo> datalist = gson.fromJson(
									jsonObject.get("RankInfoList").toString(),
									type);
							return datalist;
						} else {
							break;
						}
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
