/*
 * Shows one study item: the page from the "html" extra in a WebView, a screenshot image, and a
 * play button that passes the "video" URL to an outside video player. The screenshot is read from
 * the cache path in the "local" extra when that file exists, or otherwise downloaded into it on a
 * background thread. The loader thread writes the shared bitmap field and then posts a task to the
 * UI thread that displays it.
 */
package cc.jalnotra.jy365.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import cc.jalnotra.panyu.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class StudyPlayerActivity extends Activity {
	/**
	 * Filled from intent extras in onCreate: url_local is a file path that works as the download
	 * cache for the image at url_image.
	 */
	private String url_html,url_video,url_image,url_local;
	private ImageView imageView_Screenshot,imageView_Play;
	/**
	 * Written by LoadImageThread off the UI thread and read back in the Runnable it posts to the
	 * UI thread.
	 */
	private Bitmap bitmap;
	private WebView webView1;
	private ProgressDialog progressDialog=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_player);
		imageView_Screenshot = (ImageView) findViewById(R.id.imageView_Screenshot);
		imageView_Play = (ImageView) findViewById(R.id.imageView_Play);
		webView1 = (WebView) findViewById(R.id.webview1);
		webView1.requestFocus();
		WebSettings setting = webView1.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setSupportZoom(true);
		setting.setBuiltInZoomControls(true);
		setting.setPluginState(WebSettings.PluginState.ON);
		setting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		setting.setCacheMode( WebSettings.LOAD_CACHE_ELSE_NETWORK );
		// Pages that declare no charset are decoded as GBK.
		setting.setDefaultTextEncodingName("gbk");
		// Sends a desktop Safari user-agent string in place of the WebView default.
		setting.setUserAgentString("Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_6_4; zh-tw) AppleWebKit/533.16 (KHTML, like Gecko) Version/5.0 Safari/533.16");
		webView1.setWebChromeClient(new WebChromeClient());
		webView1.setHorizontalScrollBarEnabled(true);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("提示信息");
		progressDialog.setMessage("正在加载...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setIndeterminate(false);
		progressDialog.show();
		Intent intent=getIntent();
		if(intent==null)
			finish();
		else
		{
			url_html=intent.getStringExtra("html");
			url_video=intent.getStringExtra("video");
			url_image=intent.getStringExtra("image");
			url_local=intent.getStringExtra("local");
			webView1.loadUrl(url_html);
			// The image may come over the network, and Android forbids network I/O on the main
			// thread, so it loads on its own thread.
			new LoadImageThread(url_image, url_local).start();
			progressDialog.hide();
		}
		
		imageView_Play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
                Uri url = Uri.parse(url_video);
                // ACTION_VIEW with the type video/mp4 lets the system choose an installed app that
                // can play the URL.
                intent.setDataAndType(url,"video/mp4"); 
                startActivityForResult(intent,1);  
			}
		});
	}
	
	class LoadImageThread extends Thread
	{
		String imageUrl,localImage;
		LoadImageThread(String url,String localPath)
		{
			imageUrl=url;
			localImage=localPath;
		}
        @Override
        public void run() {
        	super.run();
        	// Cache hit: an existing file is decoded directly and no connection is opened.
        	File localFile=new File(localImage);
        	if(localFile.exists())
        	{
        		bitmap=BitmapFactory.decodeFile(localImage);
        	}
        	else
        	{
        	
        	try {
                URL myUrl = new URL(imageUrl);
                HttpURLConnection conn = (HttpURLConnection) myUrl.openConnection();
                conn.setDoInput(true);
                // Only reads are bounded, at 20 seconds; no connect timeout is set.
                conn.setReadTimeout(20000);
                conn.connect();
                InputStream is = conn.getInputStream();
                File file = new File(localImage);
                FileOutputStream fos = new FileOutputStream(file);
                int len = 0;
                byte[] buffer = new byte[1024];
                // Copies the response into the cache file 1024 bytes at a time, so later openings
                // of the same item take the cache branch.
                while((len = is.read(buffer))!= -1){
                    fos.write(buffer,0,len);
                }
                fos.flush();
                fos.close();
                bitmap = BitmapFactory.decodeFile(localImage);
}
catch(Exception e)
{
	// A download cut off midway leaves no partial file behind to be read as the picture.
	localFile.delete();
	// Any failure in the download or the decode falls back to the bundled play drawable.
	bitmap = BitmapFactory.decodeResource(getResources(),
			R.drawable.play);
}



        	}
        	// Views may only be touched on the thread that created them, so the bitmap is applied
        	// through runOnUiThread.
        	runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    imageView_Screenshot.setImageBitmap(bitmap);
                }
            });
        }
	}
	public boolean onKeyDown(int keyCode, KeyEvent event){
		
		if (keyCode==KeyEvent.KEYCODE_BACK){
			StudyPlayerActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	 public class MovieInfo {
		 String path;
		 String displayName;
		 }
}
