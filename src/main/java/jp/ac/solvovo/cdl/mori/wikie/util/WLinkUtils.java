/*
 * Extracts internal links from page text and builds each target with the supplied WNormalizer,
 * then filters them into categories, language links, a redirect target or a page kind. `getLink`
 * keeps every link in text order. `getCategory` and `getInterLangLink` first drop links that begin
 * with ':'.
 */
package jp.ac.solvovo.cdl.mori.wikie.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.ac.solvovo.cdl.mori.wikie.WikIE;

import org.apache.commons.lang.StringUtils;

/**
 * 本文から内部リンク、カテゴリ、言語間リンク、リダイレクト先を取り出すクラス。
 */
public class WLinkUtils {

	/**
	 * 内部リンク。他のリンクを含むリンクには一致せず、最も内側のリンクだけに一致する。
	 */
	private static final String LINK = "\\[\\[((?:(?!\\[\\[|\\]\\]).)*)\\]\\]";
	/**
	 * Group 1 is the text between the innermost brackets. For "[[a[[b]]c]]" the outer "[[" cannot
	 * reach "]]" without passing "[[", so only "[[b]]" matches, giving "b". Because '.' stops at
	 * line breaks, a link split across lines is not found.
	 */
	private static final Pattern LINK_PATTERN = Pattern.compile(LINK);
	private static final Pattern REDIRECT_PATTERN =
		Pattern.compile("\\s*#REDIRECT\\s*" + LINK, Pattern.CASE_INSENSITIVE);

	private final WNormalizer normalizer;

	/**
	 * コンストラクタ
	 * @param normalizer リンク先の正規化に使う
	 */
	public WLinkUtils(final WNormalizer normalizer) {
		this.normalizer = normalizer;
	}

	/**
	 * 本文中の内部リンクを出現順に返す。
	 * @param text 本文
	 * @return リンクのリスト
	 */
	public List<WLink> getLink(final String text) {
		return getLink(text, true);
	}

	/**
	 * @param withColonLink falseなら先頭が「:」のリンク(分類せず指すだけのリンク)を除く
	 */
	private List<WLink> getLink(final String text, final boolean withColonLink) {
		final List<WLink> result = new ArrayList<WLink>();
		final Matcher matcher = LINK_PATTERN.matcher(text);
		while (matcher.find()) {
			// Trimming first means " :Category:X" also counts as a colon link.
			if (withColonLink || !matcher.group(1).trim().startsWith(":")) {
				result.add(createLink(matcher.group(1)));
			}
		}
		return result;
	}

	/**
	 * [[対象#セクション|アンカテキスト]]の中身からリンクを作る。
	 */
	private WLink createLink(final String link) {
		// For "歴史#古代|古代の百科事典" the target is "歴史#古代", the title is normalised from "歴史", the
		// section is "古代" and the anchor text is "古代の百科事典". Without '|' or '#', `substringAfter`
		// gives "". Only the first '|' and the first '#' split.
		final String target = StringUtils.substringBefore(link, "|");
		return new WLink(normalizer.normalize(StringUtils.substringBefore(target, "#")),
				StringUtils.substringAfter(target, "#").trim(),
				StringUtils.substringAfter(link, "|").trim());
	}

	/**
	 * ページが属するカテゴリを返す。ソートキーはタイトルに含めない。
	 * @param text 本文
	 * @return カテゴリの集合
	 */
	public Set<WTitle> getCategory(final String text) {
		// Duplicate titles are dropped, as WTitle's equality decides, and the first-seen order is
		// kept.
		final Set<WTitle> result = new LinkedHashSet<WTitle>();
		for (WLink link : getLink(text, false)) {
			final WTitle title = link.getTitle();
			// A category link with a language or project, such as "en:Category:X", belongs to
			// another wiki and is skipped.
			if (StringUtils.isBlank(title.getProject()) && StringUtils.isBlank(title.getLang())
					&& title.getNsNumber() == WikIE.CATEGORY_NS_NUM) {
				result.add(title);
			}
		}
		return result;
	}

	/**
	 * 言語間リンクを返す。
	 * @param text 本文
	 * @return 言語を持ち、プロジェクトを持たないリンクのリスト
	 */
	public List<WLink> getInterLangLink(final String text) {
		final List<WLink> result = new ArrayList<WLink>();
		for (WLink link : getLink(text, false)) {
			if (StringUtils.isNotBlank(link.getTitle().getLang())
					&& StringUtils.isBlank(link.getTitle().getProject())) {
				result.add(link);
			}
		}
		return result;
	}

	/**
	 * 本文が#REDIRECTで始まる場合、転送先を返す。
	 * @param text 本文
	 * @return 正規化された転送先。リダイレクトでなければnull
	 */
	public WTitle isRedirect(final String text) {
		final Matcher matcher = REDIRECT_PATTERN.matcher(text);
		if (matcher.lookingAt()) {
			// Only the first link after #REDIRECT is used, and its section and anchor text are
			// dropped.
			return createLink(matcher.group(1)).getTitle();
		}
		return null;
	}

	/**
	 * ページの種類を返す。
	 * @param nsNumber 名前空間番号
	 * @param text 本文
	 * @return redirect、leaf(記事)、node(カテゴリ)、other(その他)のいずれか
	 */
	public String getKind(final int nsNumber, final String text) {
		// The redirect test comes first, so a redirect in the Category namespace gives "redirect",
		// not "node".
		if (isRedirect(text) != null) {
			return "redirect";
		}
		if (nsNumber == WikIE.ARTICLE_NS_NUM) {
			return "leaf";
		}
		if (nsNumber == WikIE.CATEGORY_NS_NUM) {
			return "node";
		}
		return "other";
	}

	/**
	 * ページの種類を返す。プロジェクトか言語を持つタイトルはこのwikiのページではないのでotherとする。
	 * @param title 正規化されたタイトル
	 * @param text 本文
	 * @return redirect、leaf、node、otherのいずれか
	 */
	public String getKind(final WTitle title, final String text) {
		// For example, "en:Foo" gives "other" even though its namespace number may be 0.
		if (StringUtils.isNotBlank(title.getProject()) || StringUtils.isNotBlank(title.getLang())) {
			return "other";
		}
		return getKind(title.getNsNumber(), text);
	}
}
