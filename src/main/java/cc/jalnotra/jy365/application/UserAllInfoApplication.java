/*
 * Holds app-wide session data for the Android process: the user's id and name, credit totals, a
 * download count, a selected course, channel and message state, and several course, article and
 * channel lists. Android creates a single Application object for the process, so these values last
 * as long as the process and are gone when it is killed. Every accessor only reads or replaces a
 * field, so lists are handed out by reference. A caller that edits a returned list changes what
 * every other caller sees.
 */
package cc.jalnotra.jy365.application;

import android.app.Application;

import cc.jalnotra.jy365.data.ArticleInfo;
import cc.jalnotra.jy365.data.ChannelInfo;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.data.UserCourseInfo;

import java.util.List;

/**
 * 全局变量类
 * 
 */
public class UserAllInfoApplication extends Application {

	private static final String NAME = "UserAllInfoApplication";
	private String totalCredit;// 课程总学分
	private String needCredit;// 课程必须要求学分
	private List<CourseInfo> mCourseInfoList; // 网络读取的所有课程列表
	private List<UserCourseInfo> mALLUserCourseInfo; // 网络读取的含有课程节点信息的所有课程列表
	private List<UserCourseInfo> mUserCourseInfoList; // 删除状态之后的用户已选的课程
	private List<ArticleInfo> mArticleInfoList; //提醒的列表
	private List<ChannelInfo> mCourseChannelList; //课程目录
	/**
	 * This holds whatever count callers store, since this class never increments it itself.
	 */
	private int number = 0; // 当前下载的数量
	private String userid;
	private String username;
	/**
	 * This is a raw List with no element type, so callers must cast each element they read.
	 */
	private List selectIndexList; // 当前用户所选对应在普通课程全局课程列表里的Index  
	private UserCourseInfo userCourseInfo;
	/**
	 * The boxed Integer starts at 0, so getChannelID returns 0 rather than null until set.
	 * setChannelID(null) is accepted, and unboxing that null later into an int would throw
	 * NullPointerException.
	 */
	private Integer channelID = 0; //栏目ID
	private Integer infoState = 0;//课程提醒消息的状态
	
	/**
	 * application的初始化
	 */
	@Override
	public void onCreate() {
		// Android requires an overriding Application.onCreate to call super.onCreate().
		super.onCreate();
		// Each setter receives the field's own current value. After onCreate, the reference fields
		// are still null and number, channelID and infoState are still 0; username is not passed
		// through a setter here.
		setNeedCredit(needCredit);
		setTotalCredit(totalCredit);
		setmCourseInfoList(mCourseInfoList);
		setmALLUserCourseInfo(mALLUserCourseInfo);
		setmUserCourseInfoList(mUserCourseInfoList);
		setmArticleInfoList(mArticleInfoList);
		setmCourseChannelList(mCourseChannelList);
		setNumber(number);
		setUserid(userid);
		setSelectIndexList(selectIndexList);
		setUserCourseInfo(userCourseInfo);
		setChannelID(channelID);
		setInfoState(infoState);
	}
	
	public Integer getInfoState() {
		return infoState;
	}

	public void setInfoState(Integer infoState) {
		this.infoState = infoState;
	}

	public Integer getChannelID() {
		return channelID;
	}

	public void setChannelID(Integer channelID) {
		this.channelID = channelID;
	}

	public UserCourseInfo getUserCourseInfo() {
		return userCourseInfo;
	}

	public void setUserCourseInfo(UserCourseInfo userCourseInfo) {
		this.userCourseInfo = userCourseInfo;
	}

	public List getSelectIndexList() {
		return selectIndexList;
	}

	public void setSelectIndexList(List selectIndexList) {
		this.selectIndexList = selectIndexList;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public List<ChannelInfo> getmCourseChannelList() {
		return mCourseChannelList;
	}

	public void setmCourseChannelList(List<ChannelInfo> mCourseChannelList) {
		this.mCourseChannelList = mCourseChannelList;
	}

	public List<ArticleInfo> getmArticleInfoList() {
		return mArticleInfoList;
	}

	public void setmArticleInfoList(List<ArticleInfo> mArticleInfoList) {
		this.mArticleInfoList = mArticleInfoList;
	}

	public List<UserCourseInfo> getmALLUserCourseInfo() {
		return mALLUserCourseInfo;
	}

	public void setmALLUserCourseInfo(List<UserCourseInfo> mALLUserCourseInfo) {
		this.mALLUserCourseInfo = mALLUserCourseInfo;
	}

	public List<UserCourseInfo> getmUserCourseInfoList() {
		return mUserCourseInfoList;
	}

	public void setmUserCourseInfoList(List<UserCourseInfo> mUserCourseInfoList) {
		this.mUserCourseInfoList = mUserCourseInfoList;
	}

	public String getNeedCredit() {
		return needCredit;
	}

	public void setNeedCredit(String needCredit) {
		this.needCredit = needCredit;
	}
	public String getTotalCredit() {
		return totalCredit;
	}
	public void setTotalCredit(String totalCredit) {
		this.totalCredit = totalCredit;
	}
	public List<CourseInfo> getmCourseInfoList() {
		return mCourseInfoList;
	}
	public void setmCourseInfoList(List<CourseInfo> mCourseInfoList) {
		this.mCourseInfoList = mCourseInfoList;
	}
}
