/*
 * Data holder for one course as read from the network, plus fields for local download and
 * selection state. The long constructor copies seventeen arguments into matching fields.
 * DOWNLOAD_URL_LOW, localFilePath, totalSize, currentSize, RelateCourse and ExamString are not
 * among them and stay null or 0 until their setters run. Values such as credit hours, duration,
 * creation date and progress are kept as Strings, so callers must parse them before doing any
 * arithmetic or date handling.
 */
package cc.jalnotra.jy365.data;

public class CourseInfo {
	private String Course_Number;
	private String Course_Name;
	private int Course_Type;
	private String Credit_hour;
	private String Course_CreateDate;
	private String DOWNLOAD_URL;
	private String DOWNLOAD_URL_LOW;
	private String ONLINE_URL;
	private String DESCRIPTION;
	private String Duration;
	public String getDuration() {
		return Duration;
	}
	public void setDuration(String duration) {
		Duration = duration;
	}

	private int SCO_Count;
	private String Teachername;
	private String Course_img;
	/**
	 * A boxed Float can be null where no score is known, and unboxing a null into a float throws
	 * NullPointerException.
	 */
	private Float Score;
	private String Exam_id;
	private String localFilePath;
	/**
	 * totalSize and currentSize are longs, so values above Integer.MAX_VALUE fit. Both start at 0
	 * and change only through their setters.
	 */
	private long totalSize;
	private long currentSize;
	/**
	 * Progress is held as a String rather than a number, so any comparison or calculation needs
	 * parsing first.
	 */
	private String currentProgress;
	private String RelateCourse;//相关课程
	
	/**
	 * 当被选放入列表时需要设置此值 1
	 */
	private String  selectIdentifier;
	
	private String imageLocalPath;
	
	private String ExamString;//构建好的Json数据
	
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
	public String getImageLocalPath() {
		return imageLocalPath;
	}
	public void setImageLocalPath(String imageLocalPath) {
		this.imageLocalPath = imageLocalPath;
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
	public String getSelectIdentifier() {
		return selectIdentifier;
	}
	public void setSelectIdentifier(String selectIdentifier) {
		this.selectIdentifier = selectIdentifier;
	}
	public String getCurrentProgress() {
		return currentProgress;
	}
	public void setCurrentProgress(String currentProgress) {
		this.currentProgress = currentProgress;
	}
	public String getCourse_Number() {
		return Course_Number;
	}
	public void setCourse_Number(String course_Number) {
		Course_Number = course_Number;
	}
	public String getCourse_Name() {
		return Course_Name;
	}
	public void setCourse_Name(String course_Name) {
		Course_Name = course_Name;
	}
	public int getCourse_Type() {
		return Course_Type;
	}
	public void setCourse_Type(int course_Type) {
		Course_Type = course_Type;
	}
	public String getCredit_hour() {
		return Credit_hour;
	}
	public void setCredit_hour(String credit_hour) {
		Credit_hour = credit_hour;
	}
	public String getCourse_CreateDate() {
		return Course_CreateDate;
	}
	public void setCourse_CreateDate(String course_CreateDate) {
		Course_CreateDate = course_CreateDate;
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
	public String getDESCRIPTION() {
		return DESCRIPTION;
	}
	public void setDESCRIPTION(String dESCRIPTION) {
		DESCRIPTION = dESCRIPTION;
	}
	public int getSCO_Count() {
		return SCO_Count;
	}
	public void setSCO_Count(int sCO_Count) {
		SCO_Count = sCO_Count;
	}
	public String getTeachername() {
		return Teachername;
	}
	public void setTeachername(String teachername) {
		Teachername = teachername;
	}
	public String getCourse_img() {
		return Course_img;
	}
	public void setCourse_img(String course_img) {
		Course_img = course_img;
	}
	public String getExam_id() {
		return Exam_id;
	}
	public void setExam_id(String exam_id) {
		Exam_id = exam_id;
	}
	public Float getScore() {
		return Score;
	}
	public void setScore(Float score) {
		Score = score;
	}
	

	/**
	 * This constructor is package-private, so code outside this package must use the full
	 * constructor to get an instance.
	 */
	CourseInfo() {

	}

	/**
	 * The arguments are positional, and many neighbouring ones are Strings, so swapping two of
	 * them still compiles and silently fills the wrong fields. The teacher_name argument is stored
	 * in Teachername.
	 */
	public CourseInfo(String course_Number, String course_Name,
			int course_Type, String credit_hour,String course_CreateDate,
			String dOWNLOAD_URL, String oNLINE_URL, String dESCRIPTION, String Duration,
			int sCO_Count, String teacher_name, String course_img, String exam_id, Float score,String selectIdentifier,String currentProgress,String imageLocalPath) {
		this.Course_Number = course_Number;
		this.Course_Name = course_Name;
		this.Course_Type = course_Type;
		this.Credit_hour = credit_hour;
		this.Course_CreateDate = course_CreateDate;
		this.DOWNLOAD_URL = dOWNLOAD_URL;
		this.ONLINE_URL = oNLINE_URL;
		this.DESCRIPTION = dESCRIPTION;
		this.Duration = Duration;
		this.SCO_Count = sCO_Count;
		this.Teachername = teacher_name;
		this.Course_img = course_img;
		this.Exam_id = exam_id;
		this.Score = score;
		this.selectIdentifier = selectIdentifier;
		this.currentProgress = currentProgress;
		this.imageLocalPath = imageLocalPath;
	}
}
