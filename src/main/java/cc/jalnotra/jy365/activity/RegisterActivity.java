/*
 * Registers an account after local checks: both fields must be non-empty, the username must be a
 * mobile number of 11 digits starting with 1, and the password must contain no CJK ideographs. If
 * the network is available, CheckThread calls GetCreateAccount on a worker thread with the fixed
 * code "1000" and posts the reply to the UI thread. On "1" it stores the credentials in
 * LightDBHelper and GobalConstants.UserInfo and opens MainActivity. The codes "0", "2" and "3"
 * each show a toast, and any other reply shows nothing.
 */
package cc.jalnotra.jy365.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cc.jalnotra.jy365.appinterface.GetCreateAccount;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.util.GobalConstants;
import cc.jalnotra.jy365.util.NetworkStatus;
import cc.jalnotra.panyu.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity {
	
	private EditText username;
	private EditText password;
	private Button registerButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		username=(EditText) findViewById(R.id.username_text);
		password=(EditText) findViewById(R.id.password_text);
		registerButton=(Button) findViewById(R.id.register_bt);
		
		registerButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//判断用户名密码是否输入
				if (!(password.getText() != null
						&& !password.getText().toString().equals("")
						&& username.getText() != null
						&& !username.getText().toString().equals("") )) {
					Toast.makeText(RegisterActivity.this,"请完善注册信息", Toast.LENGTH_LONG).show();
				}else{
					// Both checks run before branching. An invalid number is reported even when
					// the password also contains ideographs.
					boolean isPhone=checkPhone(username.getText().toString());
					int i = checkPasswrod(password.getText().toString());
					if(isPhone){
						if(i>0){
							Toast.makeText(RegisterActivity.this, "密码不能使用汉字",Toast.LENGTH_SHORT).show();	
						}else{
							if((NetworkStatus.getNetWorkStatus(RegisterActivity.this))>0){
								new CheckThread(username.getText().toString(),password.getText().toString(),"1000").start();
							//注册
							}else{	
								Toast.makeText(RegisterActivity.this, RegisterActivity.this.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
							}
							}
					}else{
						//不是一个有效的手机号
						Toast.makeText(RegisterActivity.this,"请输入正确的手机号", Toast.LENGTH_SHORT).show();	
					}
				
				
				}
			}
		});;
	}

	/**
	 * Matches against the username field directly and ignores its parameter, which carries the
	 * same text at its only call site. "13800000000" passes, while "2380000000" or ten digits
	 * fail, because the anchors make find require the whole string.
	 */
	private boolean checkPhone(String phones) {
		String regExp = "^1[0-9]{10}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(username.getText().toString());
		return m.find();
	}

	/**
	 * Counts the characters in the range U+4E00 to U+9FA5. Since the pattern has no groups,
	 * groupCount is 0 and the inner loop adds exactly one per match. For example, "ab中文" gives 2,
	 * and any count above 0 rejects the password.
	 */
	private int checkPasswrod(String password) {
		
		int count=0;
		
		String regEx = "[\\u4e00-\\u9fa5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(password);
		while (m.find()) {
	        for (int i = 0; i <= m.groupCount(); i++) {
	            count = count + 1;      
	        }
	    }
		
		return count;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_register, menu);
		return true;
	}
	
	//注册功能网络链接线程
	class CheckThread extends Thread{
		private String MobileNo;
		private String PWD;
		private String SmgCode;
		private String result;
		private Handler mHandler;
		
		public CheckThread(String MobileNo,String PWD,String SmgCode){
			this.MobileNo=MobileNo;
			this.PWD=PWD;
			this.SmgCode=SmgCode;
			// Created in the constructor, which runs on the UI thread, so mHandler.post delivers
			// the reply handling to the main thread.
			this.mHandler=new Handler();			
		}
		
		@Override
		public void run() {
			result = new GetCreateAccount(MobileNo,PWD,SmgCode).connect();			
			
			mHandler.post(new Runnable() {
				public void run() {
					// Literal-first comparisons also cover a null reply, which then matches no
					// branch and shows nothing.
					if("1".equals(result)){
						//账号注册成功
						LightDBHelper.setUserMail(RegisterActivity.this,MobileNo);
						LightDBHelper.setUserPassword(RegisterActivity.this,PWD);
						GobalConstants.UserInfo.userName=MobileNo;
						GobalConstants.UserInfo.userPwd=PWD;
						Toast.makeText(RegisterActivity.this, "注册成功！", Toast.LENGTH_SHORT).show();
						Intent intent=new Intent(RegisterActivity.this,MainActivity.class);
						RegisterActivity.this.startActivity(intent);
						finish();
					}else if("2".equals(result)){
						//该手机号已注册
						Toast.makeText(RegisterActivity.this, "该手机号已经注册过！", Toast.LENGTH_SHORT).show();
					}else if("0".equals(result)){
						//账号注册失败
						Toast.makeText(RegisterActivity.this, "注册失败！", Toast.LENGTH_SHORT).show();
					}else if("3".equals(result)){
						//验证码错误
						Toast.makeText(RegisterActivity.this, "验证码错误！", Toast.LENGTH_SHORT).show();						
					}
				}
			});
			super.run();
		}
	}
}
