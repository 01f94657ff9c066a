/*
 * Sends one study-time record to the server as a form-encoded POST and reduces the reply to a
 * simple outcome. The constructor fills the inherited parameter list with four name-value pairs.
 * connect() later posts that list to the inherited url through the inherited client, so the pairs
 * must be in place before connect() builds its request.
 */
package cc.jalnotra.jy365.appinterface;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * 学习记录接口
 * @note 上传学习记录接口
 * @category appInterface
 * @return true or other info
 */
public class UploadTimeNode extends HttpAppInterface{
	
	public UploadTimeNode(String UserID, String CourseNumber, String TimeNode){
		super(null);
		//Key-Value 配对构造
		lNameValuePairs.add(new BasicNameValuePair("method", "UploadTimeNode"));
		lNameValuePairs.add(new BasicNameValuePair("userid", UserID));
		lNameValuePairs.add(new BasicNameValuePair("coursenumber", CourseNumber));
		lNameValuePairs.add(new BasicNameValuePair("timenode", TimeNode));
	}  
	
	/**
	 * 重写父类的HTTP PostConnect方法
	 * @return result大于0时返回"true"，否则返回服务器返回的原始数据
	 */
	@Override
	public String connect(){
        // This stays empty unless a 200 reply arrives, so any other status code makes connect()
        // return an empty string.
        String ss = "";
	    try{
	      HttpPost lHttpPost = new HttpPost(url);
	      lHttpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs, HTTP.UTF_8));  
	      HttpResponse response = lClient.execute(lHttpPost);
	      if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode())
	      {
	           HttpEntity entity = response.getEntity();
	           InputStream instream = entity.getContent();
	           String charset = HTTP.UTF_8;
	           BufferedReader reader = new BufferedReader(new InputStreamReader(instream, charset));
	           String sResponse;
	           while ((sResponse = reader.readLine()) != null)
	           {
	               // readLine strips line breaks, so a multi-line body is joined into one line
	               // before JSON parsing.
	               ss += sResponse;
	           }
	           JSONObject json = new JSONObject(ss.toString());
	           //提取result字段
	           String sResult = json.get("result").toString();
	           int iResult = Integer.parseInt(sResult);
	           // A body of {"result":2} gives "2", then 2, then "true". A body of {"result":0}
	           // falls through and returns the body text. A non-integer such as 1.5 throws in
	           // parseInt and also ends by returning the body.
	           if(iResult > 0)
	        	   return   "true";
	      }
	    }catch(Exception e){
	      // Any failure is printed and swallowed, such as unparseable JSON, a missing result key
	      // or an I/O error. The method then returns whatever body text was read so far.
	      e.printStackTrace();
	    }
	    return ss;
	  }

}
