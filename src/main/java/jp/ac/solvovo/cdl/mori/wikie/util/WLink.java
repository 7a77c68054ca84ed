package jp.ac.solvovo.cdl.mori.wikie.util;

import org.apache.commons.lang.StringUtils;

/**
 * 本文中の内部リンク<code>[[タイトル#セクション|アンカテキスト]]</code>を表すクラス。
 */
public class WLink {

	private final WTitle title;
	private final String section;
	private final String anchorText;

	/**
	 * コンストラクタ
	 * @param title 正規化されたリンク先
	 * @param section セクション。無い場合は空文字列
	 * @param anchorText アンカテキスト。無い場合は空文字列
	 */
	public WLink(final WTitle title, final String section, final String anchorText) {
		this.title = title;
		this.section = section;
		this.anchorText = anchorText;
	}

	/**
	 * リンク先を返す
	 * @return リンク先
	 */
	public WTitle getTitle() {
		return title;
	}

	/**
	 * セクションを返す
	 * @return セクション
	 */
	public String getSection() {
		return section;
	}

	/**
	 * アンカテキストを返す
	 * @return アンカテキスト
	 */
	public String getAnchorText() {
		return anchorText;
	}

	/**
	 * <pre>タイトル#セクション|アンカテキスト</pre>の形式で出力する。
	 * 空のセクションとアンカテキストは区切り文字ごと省く。
	 * @return リンクの文字列
	 */
	@Override
	public String toString() {
		final StringBuffer result = new StringBuffer(title.toString());
		if (StringUtils.isNotEmpty(section)) {
			result.append("#" + section);
		}
		if (StringUtils.isNotEmpty(anchorText)) {
			result.append("|" + anchorText);
		}
		return result.toString();
	}
}
