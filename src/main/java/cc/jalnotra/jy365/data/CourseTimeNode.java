/*
 * Record of how far a user has watched a course, identified by id, user and course number.
 */
package cc.jalnotra.jy365.data;

/**
 * 离线保存的课程观看时间节点
 */
public class CourseTimeNode {
	private String id;
	private String courseNumber;
	/**
	 * Kept as text, for example "001530" for fifteen minutes and thirty seconds.
	 */
	private String timeNode;// HHMMSS
	private String userId;

	public void setId(String id) {
		this.id = id;
	}

	public String getCourseNumber() {
		return courseNumber;
	}

	public void setCourseNumber(String courseNumber) {
		this.courseNumber = courseNumber;
	}

	public String getTimeNode() {
		return timeNode;
	}

	public void setTimeNode(String timeNode) {
		this.timeNode = timeNode;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
