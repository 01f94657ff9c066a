/*
 * Local path record for a downloaded course: course id and name, file path, watched time node,
 * state and user. All of these are written through setters, and none has a getter.
 */
package cc.jalnotra.jy365.data;

/**
 * 下载课程的本地路径信息
 */
public class PathInfo {
	private String courseId;
	private String courseName;
	private String pathName;
	private String timeNode;
	private int state;
	private String userId;

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setPathName(String pathName) {
		this.pathName = pathName;
	}

	public void setTimeNode(String timeNode) {
		this.timeNode = timeNode;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
