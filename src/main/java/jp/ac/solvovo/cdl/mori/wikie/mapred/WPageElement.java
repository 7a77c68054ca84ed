/*
 * Holds the fields of one page while it is parsed. All fields stay null until their setter runs.
 * Only title, page id and text can be read back, and the other four fields are set but have no
 * getter.
 */
package jp.ac.solvovo.cdl.mori.wikie.mapred;

/**
 * One page element, filled by the Digester rules in WikipediaMapper.setup.
 */
public class WPageElement {
	private String title;
	private String pageId;
	private String revisionId;
	private String timestamp;
	private String username;
	private String userId;
	private String text;

	public WPageElement() {
	}

	public String getTitle() {
		return title;
	}

	public String getPageId() {
		return pageId;
	}

	public String getText() {
		return text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public void setRevisionId(String revisionId) {
		this.revisionId = revisionId;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setText(String text) {
		this.text = text;
	}
}
