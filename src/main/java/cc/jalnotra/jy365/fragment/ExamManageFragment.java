/*
 * Shows the exam list page for the stored user mail in a WebView, with MainActivity's loading
 * dialog shown before each load and hidden when a page finishes. Following a link inside the page
 * switches to detail mode: the back button appears and the activity's bottom layout is hidden. The
 * back button reverses both and reloads the list. Views are found through the activity, so the
 * fragment's layout must already be attached when onActivityCreated runs.
 */
package cc.jalnotra.jy365.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.panyu.R;

public class ExamManageFragment extends Fragment{
	private WebView mWebView;
	private Button button_back;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.exammanagefragment, container, false);
    }
	
    @SuppressLint("SetJavaScriptEnabled")
	@Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        button_back=(Button)getActivity().findViewById(R.id.backhome_bt_download);
        
        mWebView = (WebView)getActivity().findViewById(R.id.webview);
        ((MainActivity)getActivity()).ShowDialog();
        
		mWebView.requestFocus();
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings setting = mWebView.getSettings();
		
		setting.setJavaScriptEnabled(true);
		
		setting.setPluginState(WebSettings.PluginState.ON);
		
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		
		// Caching is off, so each load is fetched from the network rather than from the WebView
		// cache.
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// Pages that declare no charset are decoded as GBK.
		setting.setDefaultTextEncodingName("gbk");
		
		mWebView.getSettings().setUserAgentString("Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_6_4; zh-tw) AppleWebKit/533.16 (KHTML, like Gecko) Version/5.0 Safari/533.16");
		
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				((MainActivity)getActivity()).HideDialog();
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				((MainActivity)getActivity()).ShowDialog();
				button_back.setVisibility(View.VISIBLE);
				((MainActivity)getActivity()).getBottomlayout().setVisibility(View.GONE);
				view.loadUrl(url);
				return true;
			}
		});
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				button_back.setVisibility(View.GONE);
				((MainActivity)getActivity()).getBottomlayout().setVisibility(View.VISIBLE);
				// An empty stored mail means the login has expired: only a toast is shown and no
				// page is loaded, though the back button and bottom layout are still switched
				// back.
				if(LightDBHelper.getUserMail(getActivity()).equals(""))
					Toast.makeText(getActivity(), "登录超时,请重新登录！", Toast.LENGTH_SHORT).show();
				else{
					((MainActivity)getActivity()).ShowDialog();
					// Uri.encode percent-encodes the mail so characters such as @ keep their
					// meaning inside the query string.
					mWebView.loadUrl("http://203.0.113.10:81/html/exam/exams.aspx?userID="+Uri.encode(LightDBHelper.getUserMail(getActivity())));
				}
			}
		});
		mWebView.loadUrl("http://203.0.113.10:81/html/exam/exams.aspx?userID="+Uri.encode(LightDBHelper.getUserMail(getActivity())));
    }
    
    @Override
	public void onDestroy() {
		super.onDestroy();
   		// Releases the WebView's native resources; the view must not be used after this.
   		mWebView.destroy();
	}
}
