/*
 * Locally saved login: a numeric uid, plus a user id and a password that can be both read and
 * written. The uid can only be set.
 */
package cc.jalnotra.jy365.data;

/**
 * 本地保存的用户
 */
public class User {
	private int uid;
	private String userid;
	private String password;

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
