/*
 * Checks how WNormalizer turns raw link targets into WTitle strings. It covers prefix parsing,
 * case folding, space and underscore handling, and percent and entity decoding. The constructor
 * builds the namespace maps and fills the language and project prefix sets from the interwiki SQL
 * dump, and the normalizer tests read these instance fields. Two tests run one list of expected
 * outputs against normalizers built in two ways. Another test shows how the inverse namespace map
 * changes how an alias is printed.
 */
package jp.ac.solvovo.cdl.mori.wikie.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Assert;
import org.junit.Test;

/**
 * Tests WNormalizer against namespace maps fixed here, and against the namespaces of the sample
 * dump's header, with interwiki prefixes read from the sample interwiki dump.
 */
public class WNormalizerTest {
    /**
     * Both paths are relative, so the tests must run from the project root.
     */
    private static final String PAGE_HEAD = "src/test/resources/jawiki-sample-pages-articles.xml";
    private static final String INTERWIKI = "src/test/resources/jawiki-sample-interwiki.sql";

    /**
     * Lowercase namespace names mapped to namespace numbers; the expected outputs rely on these
     * keys being lowercase, e.g. "CaTeGoRy" prints as "category".
     */
    public Map<String, Integer> nsNumberMap = new HashMap<String, Integer>();
    /**
     * Inverse of nsNumberMap, passed to setOrignalNsMap so a namespace number can be printed under
     * the name given here.
     */
    public Map<Integer, String> originalNsMap;

    /**
     * TreeSets keep the prefixes sorted, and the filled sets are handed to every normalizer built
     * here.
     */
    public Set<String> langSet;
    public Set<String> proSet;

    public WNormalizerTest() {
        nsNumberMap.put("wikipedia", 4);
        nsNumberMap.put("category", 14);
        nsNumberMap.put("file", 6);

        originalNsMap = new HashMap<Integer, String>();
        originalNsMap.put(4, "wikipedia");
        originalNsMap.put(14, "category");
        originalNsMap.put(6, "file");

        langSet = new TreeSet<String>();
        proSet = new TreeSet<String>();
        // If reading the dump fails, the error is only printed and the sets keep whatever was
        // added, so the tests still run with fewer prefixes.
        try {
            WikipediaDump dump = new WikipediaDump();
            dump.setUp(new FileInputStream(new File(INTERWIKI)));
            langSet.addAll(dump.getLanguagePrefixSet());
            proSet.addAll(dump.getProjectPrefixSet());
            // Added after the dump's prefixes so "w:" is parsed as a project prefix, as the
            // w:en:... and W:xyz cases expect.
            proSet.add("w");
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Test
    public void testDecode() {
        // A caught Exception is rethrown, and a failed assertion throws AssertionError, so both
        // fail the test.
        try {
            // Each dot with two hex digits is one UTF-8 byte; ASCII text and underscores stay as
            // they are, unlike normalize, which turns underscores into spaces.
            Assert.assertEquals("真SAMURAI_SPIRITS_覇王丸地獄変（1994年）",
                    WNormalizer.decodeSectionLink(".E7.9C.9FSAMURAI_SPIRITS_.E8.A6.87.E7.8E.8B.E4.B8.B8.E5.9C.B0.E7.8D.84.E5.A4.89.EF.BC.881994.E5.B9.B4.EF.BC.89"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * タイトルを標準化し、各名前空間・言語・プロジェクトに分解するテスト。
     */
    @Test
    public void testNormalize() {
        try {
            // Argument order here is namespace map, then languages, then projects.
            WNormalizer n = new WNormalizer(nsNumberMap, langSet, proSet);
            // Set before normalizing, so namespace names print from originalNsMap.
            n.setOrignalNsMap(originalNsMap);
            WLinkUtils link = new WLinkUtils(n);
            WTitle entry = n.normalize("利用者:テスト");

            // The kind of a title in a namespace absent from nsNumberMap is only printed, not
            // asserted.
            System.out.println(link.getKind(entry, "abc"));

            Assert.assertEquals("", n.normalize(":").toString());
            Assert.assertEquals("", n.normalize(" : ").toString());
            Assert.assertEquals("", n.normalize("").toString());
            Assert.assertEquals("", n.normalize(" ").toString());
            // Leading colon and spaces are dropped, EN and CaTeGoRy are lowercased as prefixes,
            // and only the first letter of the title is uppercased; " : the" stays because "mAGIC"
            // is not a prefix.
            Assert.assertEquals("en:category:MAGIC : the", n.normalize(" : EN : CaTeGoRy : mAGIC : the").toString());
            Assert.assertEquals("en:category:MAGIC : the", n.normalize("EN : CaTeGoRy : mAGIC : the").toString());
            Assert.assertEquals("category:MAGIC : the", n.normalize("CaTeGoRy : mAGIC : the").toString());
            Assert.assertEquals("MAGIC : the", n.normalize("mAGIC : the").toString());
            // ".hack//G.U." is no known prefix, so the colon stays inside the title.
            Assert.assertEquals(".hack//G.U.: The World", n.normalize(".hack//G.U.: The World").toString());
            Assert.assertEquals("Abc", n.normalize("abc").toString());
            Assert.assertEquals("Abc", n.normalize(":abc").toString());
            Assert.assertEquals("en:Abc", n.normalize(":En:abc").toString());
            Assert.assertEquals("en:category:Computer: abc", n.normalize("En : Category : computer: abc").toString());
            Assert.assertEquals("en:category:Computer: abc", n.normalize(":En : Category : computer: abc").toString());
            Assert.assertEquals("", n.normalize("").toString());
            // A % without two hex digits is kept literally, as in "%", "%1" and "100%".
            Assert.assertEquals("%", n.normalize("%").toString());
            Assert.assertEquals("%1", n.normalize("%1").toString());
            Assert.assertEquals("ニュース速報+板", n.normalize("ニュース速報+板").toString());
            Assert.assertEquals(")2", n.normalize("%292").toString());
            // Underscores become spaces and %28/%29 decode to parentheses.
            Assert.assertEquals("ジャガー (曖昧さ回避)", n.normalize("ジャガー_%28曖昧さ回避%29").toString());
            Assert.assertEquals("ジャガー 7(曖昧さ回避)", n.normalize("ジャガー_7%28曖昧さ回避%29").toString());
            Assert.assertEquals("", n.normalize(":").toString());
            // A namespace prefix with nothing after it gives an empty title.
            Assert.assertEquals("", n.normalize("category:").toString());
            Assert.assertEquals("Abc", n.normalize("abc").toString());
            Assert.assertEquals("+", n.normalize("+").toString());
            Assert.assertEquals("&", n.normalize("&amp;").toString());
            // Percent decoding runs first, giving "&amp;", which is then decoded as an HTML
            // entity.
            Assert.assertEquals("&", n.normalize("%26amp%3B").toString());
            Assert.assertEquals("バッシング (映画)", n.normalize("%E3%83%90%E3%83%83%E3%82%B7%E3%83%B3%E3%82%B0 %28%E6%98%A0%E7%94%BB%29").toString());
            Assert.assertEquals("category:Abc", n.normalize("Category:abc").toString());
            Assert.assertEquals("category:Abc", n.normalize("Category : abc").toString());
            // Runs of spaces and underscores collapse to one space and are trimmed around the
            // colon.
            Assert.assertEquals("category:A b c", n.normalize(" Category _:_ a _ b _ c ").toString());
            Assert.assertEquals("category:Magic : ザ・ギャザリング", n.normalize("Category:magic : ザ・ギャザリング").toString());
            Assert.assertEquals("'''", "'''");
            // The pipe and anchor text stay in the title; normalize does not split them off.
            Assert.assertEquals("en:Richard M. Daley|リチャード・デイリー", n.normalize(":en:Richard M. Daley|リチャード・デイリー").toString());
            Assert.assertEquals("あいう", n.normalize(":あいう").toString());
            Assert.assertEquals("ウィンドウズ100%", n.normalize("ウィンドウズ100%").toString());
            Assert.assertEquals("ウィリアムズ%R", n.normalize("ウィリアムズ%R").toString());
            Assert.assertEquals("犬", n.normalize("%E7%8A%AC").toString());
            Assert.assertEquals("en:Wikipedia", n.normalize("en:Wikipedia").toString());
            // Without a colon, "en" is a plain title and only gets its first letter uppercased.
            Assert.assertEquals("En", n.normalize("en").toString());
            Assert.assertEquals("", n.normalize("en:").toString());
            // The parsing order is project, then language, then namespace: w, en and the
            // lowercased wikipedia, with "Wikipedia" left as the title.
            Assert.assertEquals("w:en:wikipedia:Wikipedia", n.normalize("w:en:Wikipedia:Wikipedia").toString());
            Assert.assertEquals("w:Xyz", n.normalize("W:xyz").toString());
            Assert.assertEquals("category:Category", n.normalize("category:category").toString());
            // Only the first language prefix is parsed; the second "En" starts the title, so
            // "category" after it stays in the title text.
            Assert.assertEquals("en:En:category:category", n.normalize("En:En:category:category").toString());
        } catch (Exception e1) {
            throw new RuntimeException(e1);
        }

    }

    /**
     * The same expectations as testNormalize, so they hold only if the header's namespaces yield
     * the same prefixes, such as category, as the fixed map.
     */
    @Test
    public void testNormalizeWithDumpHeader() {
        try {
            // Reads the dump header from the default Hadoop file system. Exceptions are rethrown,
            // so they fail the test as failed assertions do.
            final WNormalizer n = new WNormalizer
                (PAGE_HEAD, proSet, langSet);
            // Blank or colon-only input yields an empty WTitle, which prints "".
            Assert.assertEquals("", n.normalize(":").toString());
            Assert.assertEquals("", n.normalize(" : ").toString());
            Assert.assertEquals("", n.normalize("").toString());
            Assert.assertEquals("", n.normalize(" ").toString());
            // The spaces around each colon are trimmed only between recognised prefixes; inside
            // the title " : " is kept.
            Assert.assertEquals("en:category:MAGIC : the", n.normalize(" : EN : CaTeGoRy : mAGIC : the").toString());
            Assert.assertEquals("en:category:MAGIC : the", n.normalize("EN : CaTeGoRy : mAGIC : the").toString());
            Assert.assertEquals("category:MAGIC : the", n.normalize("CaTeGoRy : mAGIC : the").toString());
            Assert.assertEquals("MAGIC : the", n.normalize("mAGIC : the").toString());
            Assert.assertEquals(".hack//G.U.: The World", n.normalize(".hack//G.U.: The World").toString());
            Assert.assertEquals("Abc", n.normalize("abc").toString());
            Assert.assertEquals("Abc", n.normalize(":abc").toString());
            Assert.assertEquals("en:Abc", n.normalize(":En:abc").toString());
            Assert.assertEquals("en:category:Computer: abc", n.normalize("En : Category : computer: abc").toString());
            Assert.assertEquals("en:category:Computer: abc", n.normalize(":En : Category : computer: abc").toString());
            Assert.assertEquals("", n.normalize("").toString());
            Assert.assertEquals("%", n.normalize("%").toString());
            Assert.assertEquals("%1", n.normalize("%1").toString());
            Assert.assertEquals("ニュース速報+板", n.normalize("ニュース速報+板").toString());
            Assert.assertEquals(")2", n.normalize("%292").toString());
            Assert.assertEquals("ジャガー (曖昧さ回避)", n.normalize("ジャガー_%28曖昧さ回避%29").toString());
            Assert.assertEquals("ジャガー 7(曖昧さ回避)", n.normalize("ジャガー_7%28曖昧さ回避%29").toString());
            Assert.assertEquals("", n.normalize(":").toString());
            Assert.assertEquals("", n.normalize("category:").toString());
            Assert.assertEquals("Abc", n.normalize("abc").toString());
            Assert.assertEquals("+", n.normalize("+").toString());
            Assert.assertEquals("&", n.normalize("&amp;").toString());
            Assert.assertEquals("&", n.normalize("%26amp%3B").toString());
            Assert.assertEquals("バッシング (映画)", n.normalize("%E3%83%90%E3%83%83%E3%82%B7%E3%83%B3%E3%82%B0 %28%E6%98%A0%E7%94%BB%29").toString());
            Assert.assertEquals("category:Abc", n.normalize("Category:abc").toString());
            Assert.assertEquals("category:Abc", n.normalize("Category : abc").toString());
            Assert.assertEquals("category:A b c", n.normalize(" Category _:_ a _ b _ c ").toString());
            Assert.assertEquals("category:Magic : ザ・ギャザリング", n.normalize("Category:magic : ザ・ギャザリング").toString());
            Assert.assertEquals("'''", "'''");
            Assert.assertEquals("en:Richard M. Daley|リチャード・デイリー", n.normalize(":en:Richard M. Daley|リチャード・デイリー").toString());
            Assert.assertEquals("あいう", n.normalize(":あいう").toString());
            Assert.assertEquals("ウィンドウズ100%", n.normalize("ウィンドウズ100%").toString());
            Assert.assertEquals("ウィリアムズ%R", n.normalize("ウィリアムズ%R").toString());
            Assert.assertEquals("犬", n.normalize("%E7%8A%AC").toString());
            Assert.assertEquals("en:Wikipedia", n.normalize("en:Wikipedia").toString());
            Assert.assertEquals("En", n.normalize("en").toString());
            Assert.assertEquals("", n.normalize("en:").toString());
            // Reaching this line needs "w" in the project set, which the constructor adds after
            // reading the interwiki dump.
            Assert.assertEquals("w:en:wikipedia:Wikipedia", n.normalize("w:en:Wikipedia:Wikipedia").toString());
            Assert.assertEquals("w:Xyz", n.normalize("W:xyz").toString());
            Assert.assertEquals("category:Category", n.normalize("category:category").toString());
            Assert.assertEquals("en:En:category:category", n.normalize("En:En:category:category").toString());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * With the inverse map set, a namespace alias is written under the map's name.
     */
    @Test
    public void testNormalizeNamespaceAlias() {
        // No inverse map is set yet, so a recognised namespace keeps its own lowercased name.
        WNormalizer n = new WNormalizer(nsNumberMap, langSet, proSet);
        // nsNumberMap has no "image" key, so the test expects WNormalizer itself to resolve this
        // alias.
        Assert.assertEquals("image:Book.jpg", n.normalize("Image:Book.jpg").toString());
        n.setOrignalNsMap(originalNsMap);
        WTitle title = n.normalize("Image:Book.jpg");
        // After setOrignalNsMap, number 6 is printed with its name from originalNsMap, "file",
        // instead of the alias.
        Assert.assertEquals("file:Book.jpg", title.toString());
        // The number is 6 whether the alias or the mapped name is printed.
        Assert.assertEquals(6, title.getNsNumber());
    }
}
