/*
 * Notice with id, title and date fields and no accessors.
 */
package cc.jalnotra.jy365.data;

/**
 * 通知公告
 */
public class NoticeInfo {
	private String NoticeID;
	private String NoticeTitle;
	private String NoticeDate;
}
