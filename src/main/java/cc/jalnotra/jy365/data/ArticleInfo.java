/*
 * An article's title and the address of its page, which the article list opens.
 */
package cc.jalnotra.jy365.data;

/**
 * 资讯文章
 */
public class ArticleInfo {
	private String Articletitle;
	private String ArticleContent;// 页面地址

	public String getArticletitle() {
		return Articletitle;
	}

	public String getArticleContent() {
		return ArticleContent;
	}
}
