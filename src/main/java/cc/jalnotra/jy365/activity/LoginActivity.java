/*
 * Logs a user in either online, through LoginThread calling ValidateUser on a worker thread and
 * reacting on the UI thread through a Handler, or offline, by checkLogin comparing against the
 * user row kept by UserDao. The remember-password and auto-login flags and the last mail and
 * password are stored through LightDBHelper. onCreate restores them and, when both flags are on,
 * starts a login straight away. A successful login copies the credentials into
 * GobalConstants.UserInfo, caches the user locally with addUser, starts SendLocalTimeNode for the
 * stored time nodes and opens MainActivity. A result of 6 opens a dialog instead.
 */
package cc.jalnotra.jy365.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cc.jalnotra.jy365.activitytemplate.BaseActivity;
import cc.jalnotra.jy365.appinterface.UpdateLoginStatus;
import cc.jalnotra.jy365.appinterface.UploadTimeNode;
import cc.jalnotra.jy365.appinterface.ValidateUser;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.CourseTimeNode;
import cc.jalnotra.jy365.data.User;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.db.dao.TimeNodeDao;
import cc.jalnotra.jy365.db.dao.UserDao;
import cc.jalnotra.jy365.util.GobalConstants;
import cc.jalnotra.jy365.util.NetworkStatus;
import cc.jalnotra.panyu.R;

import java.util.List;

public class LoginActivity extends BaseActivity {

	private UserAllInfoApplication userAllInfoApplication;
	private Button mLoginButton;
	private Button mRegisterButton;
	private ImageView mRemerberPwIv;
	private EditText mMailEt;
	private EditText mPwEt;
	/**
	 * Flipped by the image switch, but written to LightDBHelper only when the login button is
	 * pressed, so a toggle without a login is lost.
	 */
	private boolean remerberPw;
	/**
	 * Has no control on this screen; it is only read from LightDBHelper and written back unchanged
	 * on each online login.
	 */
	private boolean autoLogin;
	private ProgressDialog progressDialog;
	/**
	 * Device id from TelephonyManager, saved through LightDBHelper so that the worker threads read
	 * it back from there.
	 */
	private String imei;
	
	private UserDao userDao;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginactivity);
		userAllInfoApplication=(UserAllInfoApplication) getApplication();
		mLoginButton = (Button) this.findViewById(R.id.login_bt);
		mRegisterButton = (Button) this.findViewById(R.id.register_bt);
		mRemerberPwIv = (ImageView) this.findViewById(R.id.rememberpw_iv);
		mMailEt = (EditText) this.findViewById(R.id.mail_et);
		mPwEt = (EditText) this.findViewById(R.id.password_et);

		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setIndeterminate(false);
		progressDialog.setTitle("正在登录.....");
		TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		tm.getSubscriberId();
		imei=tm.getDeviceId();
		LightDBHelper.setImei(this,imei);
		
		
		// 登录方法
		mLoginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// A status above zero takes the online path. Anything else falls back to the local
				// user table, which needs a previous successful online login that stored the user
				// through addUser.
				if((NetworkStatus.getNetWorkStatus(LoginActivity.this))>0){
				if (!(mMailEt.getText() != null
						&& !mMailEt.getText().toString().equals("")
						&& mPwEt.getText() != null
						&& !mPwEt.getText().toString().equals("") )) {
					Toast.makeText(LoginActivity.this,
							getString(R.string.notnull), Toast.LENGTH_SHORT)
							.show();
				} else {

					// Saved before the thread starts, so the flags persist whatever the server
					// answers.
					LightDBHelper.setUserIsRememeberPw(LoginActivity.this,
							remerberPw);
					LightDBHelper.setUserIsAutoLogin(LoginActivity.this,
							autoLogin);
					new LoginThread(mMailEt.getText().toString(), mPwEt
							.getText().toString()).start();
				}
				}else{
					// checkLogin returns 1 when the password matches, 2 when no password is stored
					// for that name, and 3 when the password differs. The typed mail and password
					// are saved below even when the check fails.
					int i=checkLogin(
							mMailEt.getText().toString(), mPwEt
							.getText().toString());
					LightDBHelper.setUserMail(LoginActivity.this, mMailEt.getText().toString());
					LightDBHelper.setUserPassword(LoginActivity.this, mPwEt.getText().toString());
					if(i==0){
						Toast.makeText(LoginActivity.this, R.string.loginerror, Toast.LENGTH_SHORT).show();
					}else if(i==1){
						GobalConstants.UserInfo.userName=mMailEt.getText().toString();
						GobalConstants.UserInfo.userPwd=mPwEt.getText().toString();
						startActivity(MainActivity.class);
						finish();
					}else if(i==2){
						Toast.makeText(LoginActivity.this, R.string.usernamenotfind, Toast.LENGTH_SHORT).show();
					}else if(i==3){
						Toast.makeText(LoginActivity.this, R.string.passworderror, Toast.LENGTH_SHORT).show();
					}
				}

			}
		});

		mRemerberPwIv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (remerberPw) {
					remerberPw = false;
					mRemerberPwIv.setImageResource(R.drawable.switchclose);
				} else {
					remerberPw = true;
					mRemerberPwIv.setImageResource(R.drawable.switchopen);
				}

			}
		});

		mRegisterButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(LoginActivity.this, RegisterActivity.class);
				startActivity(it);
			}
		});

		// Read only after the listeners are attached. Until here both flags hold their default
		// false.
		remerberPw = LightDBHelper.getUserIsRememeberPw(this);
		autoLogin = LightDBHelper.getUserIsAutoLogin(this);

		if (remerberPw) {
			mRemerberPwIv.setImageResource(R.drawable.switchopen);
			String mail = LightDBHelper.getUserMail(this);
			String password = LightDBHelper.getUsePassword(this);
			// With remember-password on but nothing stored yet, the fields stay empty.
			if (mail != null) {
				mMailEt.setText(mail);
				mMailEt.setSelection(mail.length());
			}
			if (password != null) {
				mPwEt.setText(password);
				mPwEt.setSelection(password.length());
			}

		}

		// Auto-login uses the restored text. If nothing was stored, it starts with empty strings,
		// because the empty check in the click handler is bypassed.
		if (remerberPw && autoLogin) {
			new LoginThread(mMailEt.getText().toString(), mPwEt.getText()
					.toString()).start();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/**
	 * The constructor runs on the calling UI thread, so it can save the fields, show the progress
	 * dialog and disable the button there. The Handler, created in the field initializer at the
	 * same moment, binds to that thread's looper, so the callback posted from run executes on the
	 * UI thread.
	 */
	class LoginThread extends Thread {
		/**
		 * Stays -1 if connect never assigns it. Any code other than 1, 2, 3, 4 or 6 shows the
		 * generic login error.
		 */
		private int result = -1;
		String userId, password;
		private Handler handler = new Handler();

		public LoginThread(String userId, String password) {
			this.userId = userId;
			this.password = password;
			// Saves the current field text rather than the arguments. At both call sites the
			// arguments come from that same text.
			LightDBHelper.setUserMail(LoginActivity.this, mMailEt.getText()
					.toString());
			LightDBHelper.setUserPassword(LoginActivity.this, mPwEt.getText()
					.toString());
			progressDialog.show();
			mLoginButton.setClickable(false);
			mLoginButton.setSelected(true);

		}

		@Override
		public void run() {
			userAllInfoApplication.setUserid(userId);
			result = new ValidateUser(userId, password,LightDBHelper.getImei(LoginActivity.this))
					.connect();
			handler.post(new Runnable() {

				public void run() {

					if (result == 1) {
						GobalConstants.UserInfo.userName=mMailEt.getText().toString();
						GobalConstants.UserInfo.userPwd=mPwEt.getText().toString();
						new SendLocalTimeNode(GobalConstants.UserInfo.userName).start();
						// Stores the credentials locally so that a later offline login through
						// checkLogin can succeed.
						addUser(userId,password);
						startActivity(MainActivity.class);
						finish();
					} else if (result == 2) {
						Toast.makeText(LoginActivity.this,
								R.string.passworderror, Toast.LENGTH_SHORT)
								.show();
					} else if (result == 3) {
						Toast.makeText(LoginActivity.this,
								R.string.usernameerror, Toast.LENGTH_SHORT)
								.show();
					} else if (result == 4) {
						Toast.makeText(LoginActivity.this,
								R.string.usernamenotfind, Toast.LENGTH_SHORT)
								.show();
					}else if(result == 6){
						dialog(userId,password);
					} else {
						Toast.makeText(LoginActivity.this, R.string.loginerror,
								Toast.LENGTH_SHORT).show();
					}
					// Runs after every outcome, including result 6, so the button is usable again
					// while the dialog is open.
					progressDialog.dismiss();
					mLoginButton.setClickable(true);
					mLoginButton.setSelected(false);
				}
			});

		}

	}
	
	/**
	 * Shown for result 6. The positive button only closes the dialog. The negative button stores
	 * the user, starts updateLoginThread, which opens MainActivity only if the status update
	 * returns "1", and starts uploading the stored time nodes.
	 */
	protected void dialog(final String userId,final String password) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.loginstate));

		builder.setPositiveButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(getString(R.string.out),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						GobalConstants.UserInfo.userName=mMailEt.getText().toString();
						GobalConstants.UserInfo.userPwd=mPwEt.getText().toString();
						addUser(userId,password);
						new updateLoginThread().start();
						new SendLocalTimeNode(GobalConstants.UserInfo.userName).start();
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * A null stored password counts as an unknown user (2). Otherwise an exact, case-sensitive
	 * comparison decides: stored "abc" and entered "abd" gives 3. The initial 0 is always
	 * overwritten.
	 */
	private int checkLogin(String userId,String password){
		int result=0;
		userDao=new UserDao(this);
		User user=userDao.findUserByName(userId);
		if(user.getPassword()!=null){//查询到用户
			if(user.getPassword().equals(password)){
				result=1;//密码正确
			}else{
				result=3;//密码错误
			}
		}else{
			result=2;//用户名不存在
		}
		return result;
	}
	
	/**
	 * Inserts only when the stored password is null or empty. An existing user who now logs in
	 * with a different password keeps the old local password, so a later offline check against the
	 * new one returns 3.
	 */
	private void addUser(String userid,String password){
		userDao=new UserDao(this);
		User user=userDao.findUserByName(userid);
		if(user.getPassword()==null||user.getPassword().equals("")){
		user.setUserid(userid);
		user.setPassword(password);
		userDao.addUser(user);
		}
	}
	//上传本地保存的时间节点，上传成功的从本地删除
		class SendLocalTimeNode extends Thread{
			
			private String userId;
			
			public SendLocalTimeNode(String userId){
				this.userId=userId;
			}
			/**
			 * Each stored node is uploaded in turn. It is deleted only when the reply contains
			 * "true" in any letter case, so failed uploads stay in the table and are retried at
			 * the next login.
			 */
			@Override
			public void run() {
				TimeNodeDao nodeDao=new TimeNodeDao(LoginActivity.this);
				List<CourseTimeNode> list=nodeDao.getTimeNodeList(userId);
				for (int i = 0; i < list.size(); i++) {
					String results=new UploadTimeNode(list.get(i).getUserId(), list.get(i).getCourseNumber(), list.get(i).getTimeNode()).connect();
					if(results.toLowerCase().indexOf("true")>-1){
						nodeDao.deleteTimeNode(list.get(i).getCourseNumber(), list.get(i).getTimeNode(), list.get(i).getUserId());
					}
				}
				super.run();
			}

		}
		class updateLoginThread extends Thread{
			@Override
			public void run() {
				//更新在线状态
				String result =new UpdateLoginStatus(LightDBHelper.getUserMail(LoginActivity.this), "1",LightDBHelper.getImei(LoginActivity.this)).connect();
				// Comparing from the literal side means a null reply just leaves the user on this
				// screen.
				if("1".equals(result)){
					startActivity(MainActivity.class);
					finish();
				}
				super.run();
			}
		}
}
