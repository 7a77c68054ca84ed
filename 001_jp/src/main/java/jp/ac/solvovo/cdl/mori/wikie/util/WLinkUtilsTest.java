package jp.ac.solvovo.cdl.mori.wikie.util;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Assert;
import org.junit.Test;

public class WLinkUtilsTest {

	/**
	 * Field initializers run before this body, so langSet already exists here although it is
	 * declared below.
	 */
	public WLinkUtilsTest() {
		langSet.add("en");
		proSet = new TreeSet<String>();
		proSet.add("w");
	}

	public Set<String> langSet = new TreeSet<String>();
	public Set<String> proSet;

	@Test
	public void testGetPage() {
		// Failed assertions are Errors and still fail the test. Exceptions such as an unreadable
		// pageHead.xml are only printed. An empty link list makes a loop assert nothing.
		try {
			final WNormalizer n = new WNormalizer
				("pageHead.xml", proSet, langSet);
			final WLinkUtils link = new WLinkUtils(n);
			List<WLink> linkList;
			linkList = link.getLink
				("[[ 百科事典 # 歴史 | 百科事典の歴史 ]]");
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
			linkList = link.getLink
				("[[ # 歴史 | 百科事典の歴史 ]]");
			for (WLink wl : linkList) {
				Assert.assertEquals("#歴史|百科事典の歴史",
						wl.toString());

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
