package jp.ac.solvovo.cdl.mori.wikie.util;

import org.apache.commons.lang.StringUtils;

/**
 * Wikipedia構文中のタイトルの各要素を表すクラス。
 * wikipedia構文の要素とは。
 * プロジェクト、言語、名前空間、記事名を指す
 * プロジェクトの例：w、q、s、b、n
 * 言語の例：en、ar、ba、bug、cr、fa、jv、sco、uk
 * 名前空間の例：
 * 記事名の例：dva
 *
 *
 * 修飾なしの場合はArticleとして処理する。
 */
/**
 *<!-- [syntax] <namespace>: <name>.
 *name: WikipediaのURLの直後に付く要素(/wiki/name)
 *name以外の要素はそれぞれ、プロジェクト記法、言語記法、名前空間記法という。-->
 */
public class WEntry {

	private String project;
	private String lang;
	private String ns;
	private String name;
	private int nsNumber;

	/**
	 * デフォルトコンストラクタ
	 */
	public WEntry() {
		// Empty strings, not null, so the blank checks in toString work and an entry built this
		// way prints as "".
		project = new String();
		lang = new String();
		ns = new String();
		name = new String();
		nsNumber = 0;
	}

	/**
	 * コンストラクタ
	 * @param project プロジェクト要素
	 * @param lang 言語要素
	 * @param ns 名前空間要素
	 * @param name 名前要素
	 */
	public WEntry(final String project, final String lang, final String ns,
			final String name, final int nsNumber) {
		this.project = project;
		this.lang = lang;
		this.ns = ns;
		this.name = name;
		this.nsNumber = nsNumber;
	}

	/**
	 * プロジェクト部分を返す
	 * @return プロジェクト要素
	 */
	public String getProject() {
		return project;
	}

	/**
	 * 言語部分を返す
	 * @return 言語要素
	 */
	public String getLang() {
		return lang;
	}

	/**
	 * 名前空間部分を返す
	 * @return 名前空間要素
	 */
	public String getNs() {
		return ns;
	}

	/**
	 * 名前部分を返す
	 * @return 名前要素
	 */
	public String getName() {
		return name;
	}

	/**
	 * プロジェクト部分を設定する
	 * @param project プロジェクト要素
	 */
	public void setProject(final String project) {
		this.project = project;
	}

	/**
	 * 言語部分を設定する
	 * @param lang 言語要素
	 */
	public void setLang(final String lang) {
		this.lang = lang;
	}

	/**
	 * 名前空間部分を設定する
	 * @param ns 名前空間要素
	 */
	public void setNs(final String ns) {
		this.ns = ns;
	}

	/**
	 * 名前部分を設定する
	 * @param name 名前要素
	 */
	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * @return nsNumber
	 */
	public int getNsNumber() {
		return nsNumber;
	}

	/**
	 * @param nsNumber セットする nsNumber
	 */
	public void setNsNumber(final int nsNumber) {
		this.nsNumber = nsNumber;
	}

	/**
	 * リンクフォーマットで次のように出力する。
	 * <pre>[プロジェクト : 言語ラベル : 名前空間 : 名前|ラベル] </pre>
	 * 名前要素が無い場合は空文字列を返す。
	 * @return リンクフォーマットの文字列
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Blank parts are left out together with their colon, and nsNumber is not printed.
		// Example: project "w", lang "en", ns "" and name "Xyz" give "w:en:Xyz". A blank name
		// gives "" whatever prefixes are set.
		final StringBuffer result = new StringBuffer();
		if (StringUtils.isNotBlank(project)) {
			result.append(project + ":");
		}
		if (StringUtils.isNotBlank(lang)) {
			result.append(lang + ":");
		}
		if (StringUtils.isNotBlank(ns)) {
			result.append(ns + ":");
		}
		if (StringUtils.isNotBlank(name)) {
			result.append(name);
		} else {
			return "";
		}
		if (StringUtils.isBlank(result.toString())) {
			return "";
		}
		return result.toString();
	}
}
