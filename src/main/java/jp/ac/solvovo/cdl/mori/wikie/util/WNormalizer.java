package jp.ac.solvovo.cdl.mori.wikie.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.ac.solvovo.cdl.mori.wikie.WikIE;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.net.URLCodec;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FSDataInputStream;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

/**
 * wikimediaの文字列を上位のネームスペースまで含めて正規化する。<br>
 * wikimediaの文字列の正規化とは。wikimediaの文字列にはたくさんの表現方法が存在する。<br>
 * たとえば、<i>Wikipediaっぽい文章</i>のリンク部分は、<br>
 * <font size=2>
 * Wikipediaっぽい<br>
 * [[Wikipediaっぽい]]<br>
 * [[Wikipediaっぽい_]]<br>
 * [[wikipediaっぽい]]<br>
 * [[wikipediaっぽい_]]<br>
 * [[Wikipediaっぽい|wikipediaっぽい文章]]<br>
 * [[Wikipedia_っぽい]]<br>
 * [[WikiPediaっぽい]]<br>
 * [[Wikipedia_っぽい|wiki Pediaっぽい]]<br>
 * [[Wikipediaっぽい_#wikiの_読み方|wikiの読み方]]<br>
 * [[Wikipediaっぽい_%23wikiの_読み方|#wikiの読み方]]<br>
 * </font>
 * のようにWikipedia中で表現される。WikIEでは、これら全て等価として取り扱うが、<br>
 * インデキシングを行う前処理として、これらを正規化を行う必要がある。<br>
 * 正規化の手順は、<br>
 * <ol>
 * <li>
 * アンカ引用を除去<br>
 * </li>
 * <li>
 * 例えば「_」を「 」に置換<br>
 * </li>
 * <li>
 * 文字列の頭文字を大文字に<br>
 * </li>
 * <li>
 * ネームスペース部を別にする<br>
 * </li>
 * </ol>
 * こうしてWikipediaっぽいはWikipediaっぽいとして正規化される。<br>
 * 本クラスでは、正規化の手順2-4を行う<br>
 * また、wikimediaの文字列の構造上の問題から、Normalizeはリバーシブルではない。<br>
 *
 */
public class WNormalizer {

	/**
	 * 言語一覧ページのURL
	 */
	public static final String LANG_URL =
		"http://en.wikipedia.org/wiki/Special:Export/List_of_Wikipedias";

	/**
	 * Stays null unless a base line appears before the closing namespaces line.
	 */
	private String baseURL;
	private Map<String, Integer> nsNumberMap;
	private Set<String> langSet;
	private Set<String> projectSet;
	/**
	 * 名前空間番号から名前空間名への逆引き。設定されていなければnull。
	 */
	private Map<Integer, String> orignalNsMap;

	/**
	 * ネームスペースとベースURLを取得する。
	 * @param sourceFilePathStr HDFS上の定義XMLファイルのパス
	 * @throws IOException 失敗時
	 * @throws UnsupportedEncodingException 失敗時
	 */
	public WNormalizer(final String sourceFilePathStr, final Set<String> projectSet,
			final Set<String> langSet) throws IOException,
			UnsupportedEncodingException {
		// The sets are kept as given, not copied, so later changes by the caller affect matching.
		nsNumberMap = createNSNumberMap(sourceFilePathStr);
		this.langSet = langSet;
		this.projectSet = projectSet;
	}

	/**
	 * 名前空間の対応表を直接受け取る。
	 * @param nsNumberMap 小文字の名前空間名と番号の対応表。既定の名前空間が追加される
	 * @param langSet 言語接頭辞の集合
	 * @param projectSet プロジェクト接頭辞の集合
	 */
	public WNormalizer(final Map<String, Integer> nsNumberMap, final Set<String> langSet,
			final Set<String> projectSet) {
		// The same two defaults that createNSNumberMap puts in; the map itself is kept and filled.
		nsNumberMap.put("", WikIE.ARTICLE_NS_NUM);
		if (!nsNumberMap.containsKey("image")) {
			nsNumberMap.put("image", WikIE.IMAGE_NS_NUM);
		}
		this.nsNumberMap = nsNumberMap;
		this.langSet = langSet;
		this.projectSet = projectSet;
	}

	/**
	 * 名前空間番号から名前空間名への逆引きを設定する。<br>
	 * 設定後は、別名で書かれた名前空間もこの対応表の名前で出力される。
	 * @param orignalNsMap 名前空間番号と小文字の名前空間名の対応表
	 */
	public void setOrignalNsMap(final Map<Integer, String> orignalNsMap) {
		this.orignalNsMap = orignalNsMap;
	}


	/**
	 * ネームスペースとベースURLを取得する。
	 * @return ネームスペースと番号のペア
	 * @param xmlFilePath 入力XMLファイルのパス
	 * @throws UnsupportedEncodingException 文字コードが扱えない場合
	 * @throws IOException 読み込み失敗
	 */
	public Map<String, Integer> createNSNumberMap(final String xmlFilePath) throws IOException,
		UnsupportedEncodingException {

		final Configuration conf = new Configuration();
		final FileSystem fs = FileSystem.get(conf);
		final FSDataInputStream fsdis = fs.open(new Path(xmlFilePath));
		final Map<String, Integer> result = new HashMap<String, Integer>();

		final BufferedReader reader =
			new BufferedReader(
					new InputStreamReader(fsdis, "UTF8"));
		String line = new String();
		//デフォルトの名前空間
		result.put("", WikIE.ARTICLE_NS_NUM);
		// Keys are lowercase. The empty key makes an empty segment, as in "en:", count as a
		// namespace. "image" is set before reading, so an "image" entry in the file replaces its
		// number.
		result.put("image", WikIE.IMAGE_NS_NUM);

		// Each line is trimmed, and the loop ends only at a line that is exactly the closing
		// namespaces tag. Without that line, readLine returns null at end of file and trim throws.
		// A namespace element must sit on one line, and its key may be negative.
		try {
			while (!(line = reader.readLine().trim()).equals("</namespaces>")) {
				Pattern pattern = Pattern.compile(
								"<namespace +key=\"(-*[0-9]+)\">(.*?)</namespace>");
				Matcher matcher = pattern.matcher(line);
				if (matcher.find()) {
					final int number = Integer.parseInt(matcher.group(1));
					final String namespace = matcher.group(2).toLowerCase();
					result.put(namespace, number);
				} else {
					pattern = Pattern.compile(
						"<base>(http://.+?\\.wikipedia\\.org/wiki/).+?</base>", Pattern.CASE_INSENSITIVE);
					matcher = pattern.matcher(line);
					if (matcher.find()) {
						baseURL = new String(matcher.group(1));
					}
				}
			}
		} finally {
			reader.close();
		}
		return result;
	}

	/**
	 * @return baseURL
	 */
	public String getBaseURL() {
		return baseURL;
	}

	/**
	 * <code>Special:Export/List_of_Wikipedias</code>から言語リストを接頭辞のリストで取得します。<br>
	 * @param langURL 言語一覧を含むURL
	 * @return 対応するwikipedia言語のリスト
	 * @throws UnsupportedEncodingException 失敗時
	 * @throws IOException 失敗時
	 */
	public Set<String> createLangSet(final String langURL) throws UnsupportedEncodingException,
		IOException {
		final Set<String> result = new TreeSet<String>();
		// "en" is always present, even if the page lists none. A line like "| [[:de:|Deutsch]]"
		// adds "de".
		result.add("en");
		final BufferedReader reader =
			new BufferedReader(new InputStreamReader(new URL(langURL).openStream(), "UTF8"));
		String line = new String();

		try {
			while ((line = reader.readLine()) != null) {
				Pattern p = Pattern.compile("\\| *\\[\\[:(.*?):\\|(.*?)\\]\\].*?");
				Matcher m = p.matcher(line);
				if (m.find()) {
					result.add(m.group(1));
				}
			}
		} finally {
			reader.close();
		}
		return result;
	}

	/**
	 * wiki標題の文字ルール適用。_→スペース、空白の連続→空白一文字、
	 * 前後の空白除去等。<br>
	 * 先頭の:は除去する。<br>
	 * @param text 変換対象
	 * @return 変換後の変換対象
	 */
	public static String wTitleRule(final String text) {
		// Order matters: underscores become spaces before runs of spaces collapse, so "a__b"
		// becomes "a b". Only spaces are collapsed. Leading colons are removed only when the
		// trimmed text starts with one, so "::Foo_bar" gives "Foo bar". A text of only colons
		// gives "".
		String result = text.trim();
		result = result.replaceAll("_", " ");
		result = result.replaceAll(" {2,}", " ");
		while (StringUtils.isNotBlank(result)
				&& result.charAt(0) == ':') {
			result = result.replaceFirst(":", "");
		}
		return result.trim();
	}

	/**
	 * 見えない文字の除去<br>
	 * \n  unix system line break、online wiki space separator<br>
	 * \r macos system line break、online wiki space separator<br>
	 * \0 ヌル文字<br>
	 * &lrm; 左→右<br>
	 * &rlm; 右→左<br>
	 * &#8232; ラインセパレータ<br>
	 * &#8233; パラグラフセパレータ<br>
	 *
	 * @param text 除去対象の文章
	 * @return 除去後
	 */
	public static String deleteNonPrintingChar(final String text) {
		String result = text;
		final char[] nonPrintingChars = {
				'\n', '\r', '\0', (char) 0x200e, (char) 0x200f,
				(char) 0x2028, (char) 0x2029};

		// Each char is used as a one-char regex. None is a metacharacter, so each is removed
		// literally.
		for (char c : nonPrintingChars) {
			result = result.replaceAll(Character.toString(c), "");
		}
		return result;
	}

	/**
	 * wiki記法上NGな文字列がタイトルに含まれていないかを判定する。<br>
	 * これらがタイトルに含まれている場合、エラーとする。<br>
	 * <pre>
	 * #,&lt;,&gt;,[,],&#124;,{,}
	 * </pre>
	 * @param title 正規化前のタイトル文字列
	 * @return 適切ならばtrue
	 */
	public static boolean isCorrectTitle(final String title) {
		final char[] forbidden = {
				'#', '<', '>', '[', ']', '|', '{', '}'};

		// Only presence is checked, so a section link containing '#' is rejected.
		for (char ch : forbidden) {
			if (title.indexOf(ch) != -1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * URLエンコードされている文字列を復元し、HTMLエスケープも復元する。<br>
	 * wikimediaのマルチバイト文字等の変換に用いる。<br>
	 * ぬるぽ→ %E3%81%AC%E3%82%8B%E3%81%BD→ぬるぽ。<br>
	 * @param text
	 * @return 復元後の文字列
	 */
	public static String decode(final String text) {
		String result = text;
		final URLCodec codec = new URLCodec("UTF8");
		// A run starts with '%' and may hold letters, digits and more '%'. '+' is not in the
		// pattern, so it is never turned into a space.
		final Pattern pattern =
			Pattern.compile("(%[%a-zA-Z0-9]+)");

		// The matcher walks the original text while replacements go into result, so match
		// positions are not disturbed.
		Matcher matcher = pattern.matcher(result);

		while (matcher.find()) {
			try {

				final String encoded = matcher.group(1);
				// Runs that are not valid escapes, like "%1" or "%R", throw and are kept. A run is
				// replaced only when decoding shortened it, so "%E7%8A%AC" becomes "犬".
				final String decoded = codec.decode(encoded);

				if (decoded.length() < encoded.length()) {
					// The run holds no regex metacharacters, so it can serve as the pattern. The
					// replacement is quoted because decoded text may contain '$' or '\'.
					result = result.replaceAll(encoded, Matcher.quoteReplacement(decoded));
				}
			} catch (DecoderException e) {
				//正常なURLではない場合。無視
			}
		}

		// Unescapes until nothing changes, so "&amp;amp;" ends as "&".
		while (!result.equals(StringEscapeUtils.unescapeHtml(result))) {
			result = StringEscapeUtils.unescapeHtml(result);
		}
		return result;
	}

	/**
	 * セクションリンクの「.」によるエンコードを復元する。
	 * @param text リンク部分
	 * @return リンク部分のタイトル
	 */
	public static String decodeSectionLink(final String text) {
		// Every '.' becomes '%', so ".E7.8A.AC" gives "犬". A literal dot also turns into '%' and
		// stays that way if it forms no valid escape: "a.b" gives "a%b".
		return decode(text.replaceAll("\\.", "%"));
	}

	/**
	 * このクラスが読み込んだ正規化ルールを元に、対象文字列を正規化する。<br>
	 * 対象文字列が空の場合は空のWTitleを返す。<br>
	 *
	 * @param target 正規化対象
	 * @return 正規化されたWTitle
	 */
	public WTitle normalize(final String target) {
		// Decoding runs after the title rule, so an escaped underscore stays an underscore and an
		// escaped colon splits like a real one.
		final String nameStart = decode(wTitleRule(target));
		if (StringUtils.isBlank(nameStart)) {
			return new WTitle();
		}
		// Empty segments are kept, so "category:" splits into "category" and "". That leaves an
		// empty name, which prints as "".
		final String[] part = StringUtils.splitPreserveAllTokens(nameStart, ":");
		final int nameIndex = getNameStartIndex(part);

		final int nsIndex = getNSStartIndex(part, nameIndex);
		// Prefixes are looked for only before the name, and each later search is bounded by the
		// earlier result. Example, with "en" a language and "category" a namespace key: "EN :
		// CaTeGoRy : mAGIC : the" gives name index 2, ns 1, lang 0 and no project, printed
		// "en:category:MAGIC : the".
		int lim = (nsIndex > nameIndex) ? nsIndex : nameIndex;

		final int langIndex = getLangStartIndex(part, lim);
		lim = (langIndex > lim) ? langIndex : lim;

		final int prIndex = getProjectStartIndex(part, lim);

		return createWEntry(part, prIndex, langIndex, nsIndex, nameIndex);
	}

	/**
	 * WTitleを作成する
	 * @param part 分割された配列
	 * @param pr プロジェクト先頭位置
	 * @param lang 言語先頭位置
	 * @param ns 名前空間先頭位置
	 * @param name 名前先頭位置
	 * @return WTitle要素
	 */
	public WTitle createWEntry(final String[] part, final int pr, final int lang,
			final int ns, final int name) {

		final StringBuffer nameStr = new StringBuffer();
		// Parts from the name onward are joined again with ':', so colons inside a name survive,
		// and the trailing ':' is dropped. Only the whole name is trimmed, and only its first char
		// is upper-cased.
		for (int i = name; i < part.length; i++) {
			nameStr.append(part[i] + ":");
		}
		nameStr.deleteCharAt(nameStr.length() - 1);
		final String n = StringUtils.capitalize(nameStr.toString().trim());
		String nsStr = new String();
		int nsNumber = 0;
		if (ns != -1) {
			nsStr = part[ns].toLowerCase().trim();
			// Non-null here, since the ns index came from a containsKey match.
			nsNumber = nsNumberMap.get(nsStr);
			// An alias such as "image" is written under the name the inverse map gives.
			if (orignalNsMap != null && orignalNsMap.containsKey(nsNumber)) {
				nsStr = orignalNsMap.get(nsNumber);
			}
		}
		String langStr = new String();
		if (lang != -1) {
			langStr = part[lang].toLowerCase().trim();
		}
		String prStr = new String();
		if (pr != -1) {
			prStr = part[pr].toLowerCase().trim();
		}

		return new WTitle(prStr, langStr, nsStr, n, nsNumber);
	}

	/**
	 * 名前の始まりを返す<br>
	 * 名前空間、言語、プロジェクト接頭辞以外の部分から名前の始まりを決める。<br>
	 * @param part 分割された形式
	 * @return 名前の始まり
	 */
	public int getNameStartIndex(final String[] part) {
		int pr = -1;
		int lang = -1;
		int ns = -1;
		// Slots fill in the order project, language, namespace, each only once. Once any slot is
		// filled, a part that cannot fill a still-open slot starts the name. So
		// "En:En:category:category" takes the first "En" as the language and starts the name at
		// index 1. If every part is a prefix, the last one is the name, so "en" alone prints "En".
		for (int i = 0; i < part.length; i++) {
			final String p = part[i].toLowerCase().trim();
			if (this.projectSet.contains(p) && pr == -1 && lang == -1 && ns == -1) {
				pr = i;
			} else if (this.langSet.contains(p) && lang == -1 && ns == -1) {
				lang = i;
			} else if (this.nsNumberMap.containsKey(p) && ns == -1) {
				ns = i;
			} else if ((!this.langSet.contains(p) && !this.nsNumberMap.containsKey(p)
					&& !this.projectSet.contains(p)) || ns != -1 || lang != -1 || pr != -1) {
				return i;
			}
		}
		//名前が見つからない場合、最後の要素を名前とする。
		return part.length - 1;
	}

	/**
	 * 分割された形式から名前空間接頭辞のはじまりのインデックスを返す<br>
	 * 見つからない場合は-1を返す。<br>
	 * @param part 分割された形式
	 * @param lim 終わりのインデックス
	 * @return 名前空間接頭辞の始まり
	 */
	public int getNSStartIndex(final String[] part, final int lim) {
		int last = lim;
		// A lim of -1 means the whole array, here and in the two searches below.
		if (last == -1) {
			last = part.length;
		}
		for (int i = 0; i < last; i++) {
			final String p = part[i].toLowerCase().trim();
			// The first match before lim wins, so a prefix word inside the name is never taken.
			if (this.nsNumberMap.containsKey(p)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 分割された形式から言語接頭辞のはじまりのインデックスを返す。<br>
	 * 見つからない場合は-1を返す。<br>
	 * @param part 分割された形式
	 * @return 言語接頭辞の始まり
	 */
	public int getLangStartIndex(final String[] part, final int lim) {
		int last = lim;
		if (last == -1) {
			last = part.length;
		}
		for (int i = 0; i < last; i++) {
			final String p = part[i].toLowerCase().trim();
			//言語接頭辞と一致
			if (this.langSet.contains(p)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 分割された形式からプロジェクトの接頭辞の始まり位置を返す。<br>
	 * 見つからない場合は-1を返す。<br>
	 * @param part 分割された形式
	 * @return プロジェクト接頭辞の始まり
	 */
	public int getProjectStartIndex(final String[] part, final int lim) {
		int last = lim;
		if (last == -1) {
			last = part.length;
		}
		for (int i = 0; i < last; i++) {
			final String p = part[i].toLowerCase().trim();
			if (this.projectSet.contains(p)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 接頭辞が言語記法かどうか返す
	 * @param prefix
	 * @return true or false
	 */
	public boolean isLangPrefix(final String prefix) {
		return this.langSet.contains(prefix);
	}

	/**
	 * 接頭辞が名前空間記法かどうか返す
	 * @param prefix
	 * @return true or false
	 */
	public boolean isNamespacePrefix(final String prefix) {
		// Exact match. Namespace keys are lowercase, so the prefix must already be lower-cased.
		return this.nsNumberMap.containsKey(prefix);
	}

	/**
	 * 接頭辞がプロジェクト記法かどうか返す
	 * @param prefix
	 * @return true or false
	 */
	public boolean isProjectPrefix(final String prefix) {
		return this.projectSet.contains(prefix);
	}

	/**
	 * プロジェクト集合のイタレータを返す
	 * @return プロジェクト集合イテレータ
	 */
	public Iterator<String> projectItr() {
		return this.projectSet.iterator();
	}

	/**
	 * 言語集合のイタレータを返す
	 * @return 言語集合イテレータ
	 */
	public Iterator<String> langItr() {
		return this.langSet.iterator();
	}

	/**
	 * ネームスペースタイプと識別ID集合のイタレータを返す
	 * @return ネームスペースと識別IDイテレータ
	 */
	public Iterator<Map.Entry<String, Integer>> nsNumberItr() {
		return this.nsNumberMap.entrySet().iterator();
	}
}
