/*
 * Downloaded-course record holding the course id, the course name, the download time and the
 * owning user, filled through setters.
 */
package cc.jalnotra.jy365.data;

/**
 * 已下载课程记录
 */
public class DownInfo {
	private String id;
	private String courseId;
	private String courseName;
	private String downTime;
	private String userId;

	/**
	 * id and userId have setters but no getters, so only the course id, name and time can be read
	 * back through methods.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getDownTime() {
		return downTime;
	}

	public void setDownTime(String downTime) {
		this.downTime = downTime;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
