/*
 * User profile with a result code, a user id and a name, and no accessors.
 */
package cc.jalnotra.jy365.data;

/**
 * 用户基本信息
 */
public class Profile {
	private int result;
	private String UserID;
	private String UserName;
}
