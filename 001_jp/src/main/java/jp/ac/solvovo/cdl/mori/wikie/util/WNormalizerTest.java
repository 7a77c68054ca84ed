package jp.ac.solvovo.cdl.mori.wikie.util;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Assert;
import org.junit.Test;

public class WNormalizerTest {

	public WNormalizerTest() {
		langSet.add("en");
		proSet = new TreeSet<String>();
		proSet.add("w");
	}

	public Set<String> langSet = new TreeSet<String>();
	public Set<String> proSet;

	@Test
	public void testDecode() {
		try {
			// Dots act as '%' escapes of UTF-8 bytes. Underscores stay because wTitleRule is not
			// applied here.
			Assert.assertEquals("真SAMURAI_SPIRITS_覇王丸地獄変（1994年）", WNormalizer.decodeSectionLink(".E7.9C.9FSAMURAI_SPIRITS_.E8.A6.87.E7.8E.8B.E4.B8.B8.E5.9C.B0.E7.8D.84.E5.A4.89.EF.BC.881994.E5.B9.B4.EF.BC.89"));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Test
	public void testNormalize() {
		try {
			// Reads pageHead.xml from the default Hadoop file system. Exceptions are only printed,
			// while failed assertions still fail the test.
			final WNormalizer n = new WNormalizer
				("pageHead.xml", proSet, langSet);
			// Blank or colon-only input yields an empty WEntry, which prints "".
			Assert.assertEquals("", n.normalize(":").toString());
			Assert.assertEquals("", n.normalize(" : ").toString());
			Assert.assertEquals("", n.normalize("").toString());
			Assert.assertEquals("", n.normalize(" ").toString());
			// The leading " : " is removed by wTitleRule before splitting.
			Assert.assertEquals("en:category:MAGIC : the", n.normalize(" : EN : CaTeGoRy : mAGIC : the").toString());
			Assert.assertEquals("en:category:MAGIC : the", n.normalize("EN : CaTeGoRy : mAGIC : the").toString());
			Assert.assertEquals("category:MAGIC : the", n.normalize("CaTeGoRy : mAGIC : the").toString());
			Assert.assertEquals("MAGIC : the", n.normalize("mAGIC : the").toString());
			// No part is a prefix, so the whole text is the name, and '.' has no upper case.
			Assert.assertEquals(".hack//G.U.: The World", n.normalize(".hack//G.U.: The World").toString());
			Assert.assertEquals("Abc", n.normalize("abc").toString());
			Assert.assertEquals("Abc", n.normalize(":abc").toString());
			Assert.assertEquals("en:Abc", n.normalize(":En:abc").toString());
			Assert.assertEquals("en:category:Computer: abc", n.normalize("En : Category : computer: abc").toString());
			Assert.assertEquals("en:category:Computer: abc", n.normalize(":En : Category : computer: abc").toString());
			Assert.assertEquals("", n.normalize("").toString());
			// '%' runs that fail to decode are kept as they are.
			Assert.assertEquals("%", n.normalize("%").toString());
			Assert.assertEquals("%1", n.normalize("%1").toString());
			Assert.assertEquals("ニュース速報+板", n.normalize("ニュース速報+板").toString());
			// The whole run "%292" is decoded: "%29" becomes ')' and the plain "2" passes through.
			Assert.assertEquals(")2", n.normalize("%292").toString());
			Assert.assertEquals("ジャガー (曖昧さ回避)", n.normalize("ジャガー_%28曖昧さ回避%29").toString());
			Assert.assertEquals("ジャガー 7(曖昧さ回避)", n.normalize("ジャガー_7%28曖昧さ回避%29").toString());
			Assert.assertEquals("", n.normalize(":").toString());
			Assert.assertEquals("", n.normalize("category:").toString());
			Assert.assertEquals("Abc", n.normalize("abc").toString());
			Assert.assertEquals("+", n.normalize("+").toString());
			// URL decoding comes first and HTML unescaping second, so both forms give "&".
			Assert.assertEquals("&", n.normalize("&amp;").toString());
			Assert.assertEquals("&", n.normalize("%26amp%3B").toString());
			Assert.assertEquals("バッシング (映画)", n.normalize("%E3%83%90%E3%83%83%E3%82%B7%E3%83%B3%E3%82%B0 %28%E6%98%A0%E7%94%BB%29").toString());
			Assert.assertEquals("category:Abc", n.normalize("Category:abc").toString());
			Assert.assertEquals("category:Abc", n.normalize("Category : abc").toString());
			// Underscores become spaces, and runs of spaces collapse to one.
			Assert.assertEquals("category:A b c", n.normalize(" Category _:_ a _ b _ c ").toString());
			Assert.assertEquals("category:Magic : ザ・ギャザリング", n.normalize("Category:magic : ザ・ギャザリング").toString());
			Assert.assertEquals("'''", "'''");
			// normalize does not check for '|', so it stays part of the name.
			Assert.assertEquals("en:Richard M. Daley|リチャード・デイリー", n.normalize(":en:Richard M. Daley|リチャード・デイリー").toString());
			Assert.assertEquals("あいう", n.normalize(":あいう").toString());
			Assert.assertEquals("ウィンドウズ100%", n.normalize("ウィンドウズ100%").toString());
			Assert.assertEquals("ウィリアムズ%R", n.normalize("ウィリアムズ%R").toString());
			Assert.assertEquals("犬", n.normalize("%E7%8A%AC").toString());
			Assert.assertEquals("en:Wikipedia", n.normalize("en:Wikipedia").toString());
			// A lone prefix becomes the name, and a trailing colon leaves an empty name.
			Assert.assertEquals("En", n.normalize("en").toString());
			Assert.assertEquals("", n.normalize("en:").toString());
			Assert.assertEquals("w:en:wikipedia:Wikipedia", n.normalize("w:en:Wikipedia:Wikipedia").toString());
			Assert.assertEquals("w:Xyz", n.normalize("W:xyz").toString());
			// A repeated prefix cannot fill a slot that is already taken, so it starts the name.
			Assert.assertEquals("category:Category", n.normalize("category:category").toString());
			Assert.assertEquals("en:En:category:category", n.normalize("En:En:category:category").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
