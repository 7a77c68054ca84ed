/*
 * Checks WLinkUtils on short wiki texts, using a WNormalizer that reads namespaces from a sample
 * dump header and knows only the language "en" and the project "w". Results are compared as
 * toString output.
 */
package jp.ac.solvovo.cdl.mori.wikie.util;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Assert;
import org.junit.Test;

public class WLinkUtilsTest {
	/**
	 * WNormalizer reads this file's header lines until </namespaces> through the Hadoop default
	 * file system.
	 */
	private static final String PAGE_HEAD = "src/test/resources/jawiki-sample-pages-articles.xml";

	public WLinkUtilsTest() {
		// langSet is initialised at its declaration, which runs before this body, so add is legal
		// here.
		langSet.add("en");
		proSet = new TreeSet<String>();
		proSet.add("w");
	}

	public Set<String> langSet = new TreeSet<String>();
	public Set<String> proSet;

	@Test
	public void testGetPage() {
		// Failed assertions are Errors and still fail the test. Exceptions such as an unreadable
		// dump header are rethrown, so they fail it too. An empty link list makes a loop assert nothing.
		try {
			final WNormalizer n = new WNormalizer
				(PAGE_HEAD, proSet, langSet);
			final WLinkUtils link = new WLinkUtils(n);
			List<WLink> linkList;
			linkList = link.getLink
				("[[ 百科事典 # 歴史 | 百科事典の歴史 ]]");
			// Spaces around the title, "#" and "|" are expected to be trimmed away.
			for (WLink wl : linkList) {
				Assert.assertEquals("百科事典#歴史|百科事典の歴史",
						wl.toString());

			}
			linkList = link.getLink
				("[[ 百科事典 # 歴史 ]]");
			for (WLink wl : linkList) {
				Assert.assertEquals("百科事典#歴史",
						wl.toString());

			}
			linkList = link.getLink
				("[[百科事典 | 百科事典の歴史 ]]");
			for (WLink wl : linkList) {
				Assert.assertEquals("百科事典|百科事典の歴史",
						wl.toString());
			}
			linkList = link.getLink
				("[[ 百科事典 ]]");
			for (WLink wl : linkList) {
				Assert.assertEquals("百科事典",
						wl.toString());

			}
			// A link with only an anchor keeps an empty title before "#".
			linkList = link.getLink
				("[[ # 歴史 | 百科事典の歴史 ]]");
			for (WLink wl : linkList) {
				Assert.assertEquals("#歴史|百科事典の歴史",
						wl.toString());

			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Categories, interlanguage links, redirects and page kinds on a short text.
	 */
	@Test
	public void testPageParts() throws Exception {
		final WNormalizer n = new WNormalizer(PAGE_HEAD, proSet, langSet);
		final WLinkUtils link = new WLinkUtils(n);
		final String text = "[[Category:百科事典|ひやくかじてん]] [[:Category:参考図書]] [[en:Encyclopedia]]"
			+ " [[:en:Wikipedia]] [[w:en:Foo]] [[ファイル:Book.jpg|thumb|古い[[書籍]]]]";
		// getCategory drops the "|" sort key and skips a link that begins with ":", while getLink
		// keeps both.
		Assert.assertEquals("[category:百科事典]", link.getCategory(text).toString());
		// Only the bare "en:" link counts: the leading colon and the "w:" project prefix each
		// exclude a link.
		Assert.assertEquals("[en:Encyclopedia]", link.getInterLangLink(text).toString());
		// Only the innermost of the nested links is taken.
		Assert.assertEquals("[category:百科事典|ひやくかじてん, category:参考図書, en:Encyclopedia,"
				+ " en:Wikipedia, w:en:Foo, 書籍]", link.getLink(text).toString());
		Assert.assertNull(link.isRedirect(text));
		// The match ignores case and leading spaces, and the "#歴史" anchor is removed from the
		// result.
		Assert.assertEquals("百科事典", link.isRedirect(" #redirect [[百科事典#歴史]]").toString());
		Assert.assertEquals("redirect", link.getKind(0, "#REDIRECT [[百科事典]]"));
		Assert.assertEquals("leaf", link.getKind(0, text));
		// getKind also takes a namespace number; 14 gives "node" like the normalized Category
		// title below, and 4 gives "other".
		Assert.assertEquals("node", link.getKind(14, text));
		Assert.assertEquals("other", link.getKind(4, text));
		Assert.assertEquals("node", link.getKind(n.normalize("Category:書籍"), text));
		// A language prefix turns even a category title into "other".
		Assert.assertEquals("other", link.getKind(n.normalize("en:Category:書籍"), text));
	}
}
