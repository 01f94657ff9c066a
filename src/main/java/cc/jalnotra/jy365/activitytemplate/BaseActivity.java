/*
 * Base activity that adds a shortcut for opening another activity of this app by its class.
 */
package cc.jalnotra.jy365.activitytemplate;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

/**
 * 页面基类
 * 
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * 打开指定页面，工作线程中也可调用
	 * 
	 * @param cls
	 */
	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}
}
