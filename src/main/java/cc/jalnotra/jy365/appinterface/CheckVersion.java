/*
 * Fetches the update file from the configured update address and returns the latest version and
 * the package address joined by a semicolon. A failed request, a non-200 status or a missing key
 * all yield "", so callers test for the empty string rather than catch anything.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.util.GobalConstants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * 读取更新文件，检查最新版本
 * 
 * */
public class CheckVersion extends HttpAppInterface {

	public CheckVersion() {
		super(null);
		// Set after the base constructor, so connect requests the update file at this address.
		url = GobalConstants.URL.UPDATEURL;
	}

	/**
	 * @return "version;url" from the update file's key=value lines, or "" when it can't be read
	 */
	@Override
	public String connect() {
		try {
			HttpResponse response = lClient.execute(new HttpGet(url));
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				Properties update = new Properties();
				// Properties parses key=value lines. Reading the stream as UTF-8 keeps non-ASCII
				// values intact.
				update.load(new BufferedReader(new InputStreamReader(response
						.getEntity().getContent(), "UTF-8")));
				String version = update.getProperty("version");
				String packageUrl = update.getProperty(GobalConstants.Version.url);
				if (version != null && packageUrl != null) {
					return version + ";" + packageUrl;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
