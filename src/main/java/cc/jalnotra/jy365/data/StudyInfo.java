/*
 * Daily-study entry with an id, title, picture address, page address, body text and video address,
 * read through getters only.
 */
package cc.jalnotra.jy365.data;

/**
 * 每日一学条目（图片、视频、历史）
 */
public class StudyInfo {
	private String Articleid;
	private String Articletitle;
	private String Articleimg;// 图片地址，无图片时为""
	private String ArticleContent;// 页面地址
	private String ArticleContenttxt;// 正文
	private String ArticleSource;// 视频地址

	public String getArticleid() {
		return Articleid;
	}

	public String getArticletitle() {
		return Articletitle;
	}

	public String getArticleimg() {
		return Articleimg;
	}

	public String getArticleContent() {
		return ArticleContent;
	}

	public String getArticleContenttxt() {
		return ArticleContenttxt;
	}

	public String getArticleSource() {
		return ArticleSource;
	}
}
