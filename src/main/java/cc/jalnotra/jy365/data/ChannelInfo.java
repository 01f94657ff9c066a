/*
 * Data holder for one channel entry in the course directory: its id, name, parent id, course count
 * and status, plus up to three attached ArticleInfo items. Fields default to 0 or null until set,
 * and the public constructor fills only the id and name.
 */
package cc.jalnotra.jy365.data;

public class ChannelInfo {
	private int Channel_id;
	private String Channel_name;
	private int Course_Count;  
	public int getCourse_Count() {
		return Course_Count;
	}
	public void setCourse_Count(int course_Count) {
		Course_Count = course_Count;
	}
	private int status;
	private int Parent_ID;
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * There are three fixed slots rather than a list, so a channel holds at most three articles
	 * here and an unset slot stays null.
	 */
	private ArticleInfo firstArticleInfo;
	private ArticleInfo secondArticleInfo;
	private ArticleInfo thirdArticleInfo;
	
	public ArticleInfo getFirstArticleInfo() {
		return firstArticleInfo;
	}
	public void setFirstArticleInfo(ArticleInfo firstArticleInfo) {
		this.firstArticleInfo = firstArticleInfo;
	}
	public ArticleInfo getSecondArticleInfo() {
		return secondArticleInfo;
	}
	public void setSecondArticleInfo(ArticleInfo secondArticleInfo) {
		this.secondArticleInfo = secondArticleInfo;
	}
	public ArticleInfo getThirdArticleInfo() {
		return thirdArticleInfo;
	}
	public void setThirdArticleInfo(ArticleInfo thirdArticleInfo) {
		this.thirdArticleInfo = thirdArticleInfo;
	}
	
	
	public int getChannel_id() {
		return Channel_id;
	}
	public void setChannel_id(int channel_id) {
		Channel_id = channel_id;
	}
	public String getChannel_name() {
		return Channel_name;
	}
	public void setChannel_name(String channel_name) {
		Channel_name = channel_name;
	}
	public int getParent_ID() {
		return Parent_ID;
	}
	public void setParent_ID(int parent_ID) {
		Parent_ID = parent_ID;
	}
	/**
	 * This no-argument constructor is package-private, so only code in this package can create an
	 * empty instance.
	 */
	ChannelInfo(){
		
	}
	public ChannelInfo(int channel_id, String channel_name){
		Channel_id = channel_id;
		Channel_name = channel_name;
	}
	
}
