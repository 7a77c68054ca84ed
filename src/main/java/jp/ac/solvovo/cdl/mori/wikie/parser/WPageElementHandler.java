/*
 * Collects the fields of one wiki dump page while a SAX parser walks its XML. Each start tag
 * replaces the shared character buffer, the characters callback appends to it, and each end tag
 * copies the buffered text into one field chosen by element name. The three "id" elements are told
 * apart only by the order in which they arrive. Fields are never cleared, so the getters return
 * what was last stored after parsing ends.
 */
package jp.ac.solvovo.cdl.mori.wikie.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Wiki.xmlからのpageデータをSAXパーサを使って解析するクラス
 *
 *
 */
public class WPageElementHandler extends DefaultHandler {
	/**
	 * Replaced at every start tag, so for <a>x<b>y</b>z</a> the end of a reads "yz": x is lost and
	 * z joins b's buffer.
	 */
	private StringBuffer tmp;
	private String title;
	private String pageId;
	private String restrictions;
	private String revisionId;
	private String timestamp;
	private String userName;
	private String userId;
	/**
	 * Starts as an empty string, not null, so getText returns "" when no text element was seen.
	 */
	private String text = new String();

	@Override
	public void characters(final char[] ch, final int start, final int length) throws SAXException {
		// A parser may split one element's text over several calls; appending joins the pieces.
		tmp.append(new String(ch, start, length));
	}

	@Override
	public void startElement(final String uri, final String localName, final String name,
			final Attributes attributes) throws SAXException {
		tmp = new StringBuffer();
	}

	@Override
	public void endElement(final String uri, final String localName, final String name)
			throws SAXException {
		// Compares the qualified name argument; localName is not used.
		final String value = tmp.toString();
		if (name.equals("title")) {
			title = value;

		} else if (name.equals("id") && pageId == null) {
			pageId = value;

		} else if (name.equals("id") && pageId != null && revisionId == null) {
			revisionId = value;

		} else if (name.equals("timestamp")) {
			timestamp = value;

		} else if (name.equals("username")) {
			userName = value;

		} else if (name.equals("id") && revisionId != null) {
			userId = value;

		} else if (name.equals("ip")) {
			// An ip shares the userName field, so whichever of ip and username ends last is kept.
			userName = value;

		} else if (name.equals("text")) {
			text = value;

		}
	}

	/**
	 * タイトル要素を返す
	 * @return タイトル要素
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * ID要素を返す
	 * @return ID要素
	 */
	public String getId() {
		return pageId;
	}

	/**
	 * 制限要素を返す
	 * @return 制限要素
	 */
	public String getRestrictions() {
		return restrictions;
	}

	/**
	 * リビジョンID要素を返す
	 * @return リビジョンID要素
	 */
	public String getRevisionId() {
		return revisionId;
	}

	/**
	 * タイムスタンプ要素を返す
	 * @return タイムスタンプ要素
	 */
	public String getTimestamp() {
		return timestamp;
	}

	/**
	 * ユーザ名要素を返す
	 * @return ユーザ名要素
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * ユーザID要素を返す
	 * @return ユーザID要素
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * 本文要素を返す
	 * @return 本文要素
	 */
	public String getText() {
		return text;
	}
}
