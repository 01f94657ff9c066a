/*
 * Data holder for a course the user has chosen, combining catalogue fields with per-user study
 * state: begin and end times, last node id, last location and progress. Every field starts null or
 * 0 and is filled only through setters. Compared with CourseInfo, it adds ChannelID as a String
 * and an index into a course list. It omits fields such as Score, Exam_id, Course_img, SCO_Count,
 * selectIdentifier and imageLocalPath.
 */
package cc.jalnotra.jy365.data;

public class UserCourseInfo {
	private String CourseNumber;
	private String CourseName;
	/**
	 * CourseType is an int while CourseNumber and CourseCredit are Strings, matching the types
	 * CourseInfo uses for the same values.
	 */
	private int CourseType;
	private String CourseCredit;// 课程学分
	private String BeginTime;// 课程开始时间
	private String EndTime;// 课程结束时间
	private String currentProgress;
	/**
	 * LastNodeid and LastLocation are Strings, so any numeric position stored there must be parsed
	 * by the caller.
	 */
	private String LastNodeid;
	private String LastLocation;
	private String Teachername;
	private String DESCRIPTION;
	private String Duration;
	private String DOWNLOAD_URL;
	private String DOWNLOAD_URL_LOW;
	private String ONLINE_URL;
	private String localFilePath;
	private long totalSize;
	private long currentSize;
	private String RelateCourse;//相关课程
	private String ExamString;//构建好的Json数据
	/**
	 * ChannelID is a String here, whereas UserAllInfoApplication keeps its channel ID as an
	 * Integer. Comparing the two needs a conversion.
	 */
	private String ChannelID;//栏目ID
	/**
	 * The index defaults to 0 until setIndex is called, and 0 is also a valid position. An unset
	 * index therefore cannot be told apart from the first entry.
	 */
	private int index; //在相应的课程列表中全局课程列表中的位置
	public String getChannelID() {
		return ChannelID;
	}

	public void setChannelID(String channelID) {
		ChannelID = channelID;
	}
	
	
	public String getRelateCourse() {
		return RelateCourse;
	}

	public void setRelateCourse(String relateCourse) {
		RelateCourse = relateCourse;
	}

	public String getExamString() {
		return ExamString;
	}

	public void setExamString(String examString) {
		ExamString = examString;
	}

	public String getDOWNLOAD_URL_LOW() {
		return DOWNLOAD_URL_LOW;
	}

	public void setDOWNLOAD_URL_LOW(String dOWNLOAD_URL_LOW) {
		DOWNLOAD_URL_LOW = dOWNLOAD_URL_LOW;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getCourseNumber() {
		return CourseNumber;
	}

	public void setCourseNumber(String courseNumber) {
		CourseNumber = courseNumber;
	}

	public String getCourseName() {
		return CourseName;
	}

	public void setCourseName(String courseName) {
		CourseName = courseName;
	}

	public int getCourseType() {
		return CourseType;
	}

	public void setCourseType(int courseType) {
		CourseType = courseType;
	}

	public String getCourseCredit() {
		return CourseCredit;
	}

	public void setCourseCredit(String courseCredit) {
		CourseCredit = courseCredit;
	}

	public String getBeginTime() {
		return BeginTime;
	}

	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public String getCurrentProgress() {
		return currentProgress;
	}

	public void setCurrentProgress(String currentProgress) {
		this.currentProgress = currentProgress;
	}

	public String getLastNodeid() {
		return LastNodeid;
	}

	public void setLastNodeid(String lastNodeid) {
		LastNodeid = lastNodeid;
	}

	public String getLastLocation() {
		return LastLocation;
	}

	public void setLastLocation(String lastLocation) {
		LastLocation = lastLocation;
	}

	public String getTeachername() {
		return Teachername;
	}

	public void setTeachername(String teachername) {
		Teachername = teachername;
	}

	public String getDESCRIPTION() {
		return DESCRIPTION;
	}

	public void setDESCRIPTION(String dESCRIPTION) {
		DESCRIPTION = dESCRIPTION;
	}

	public String getDuration() {
		return Duration;
	}

	public void setDuration(String duration) {
		Duration = duration;
	}

	public String getDOWNLOAD_URL() {
		return DOWNLOAD_URL;
	}

	public void setDOWNLOAD_URL(String dOWNLOAD_URL) {
		DOWNLOAD_URL = dOWNLOAD_URL;
	}

	public String getONLINE_URL() {
		return ONLINE_URL;
	}

	public void setONLINE_URL(String oNLINE_URL) {
		ONLINE_URL = oNLINE_URL;
	}

	public String getLocalFilePath() {
		return localFilePath;
	}

	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public long getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(long currentSize) {
		this.currentSize = currentSize;
	}

	/**
	 * This is the only constructor, and it is package-private and empty, so code outside this
	 * package cannot create instances directly.
	 */
	UserCourseInfo() {

	}
}
