/*
 * Checks that WikipediaDump, after reading a sample interwiki SQL file, separates its prefixes
 * into a language set and a project set.
 */
package jp.ac.solvovo.cdl.mori.wikie.util;

import java.io.FileInputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Assert;
import org.junit.Test;

public class WikipediaDumpTest {

    /**
     * Prefixes at xx.wikipedia.org are languages, all others projects.
     */
    @Test
    public void testPrefixSets() throws Exception {
        WikipediaDump dump = new WikipediaDump();
        // The relative path resolves against the working directory, so the test must run from the
        // project root.
        dump.setUp(new FileInputStream("src/test/resources/jawiki-sample-interwiki.sql"));
        // Comparing whole sets ignores order, but fails on any extra or missing prefix.
        Assert.assertEquals(new HashSet<String>(Arrays.asList("de", "en", "fr", "ko", "zh")),
                dump.getLanguagePrefixSet());
        Assert.assertEquals(new HashSet<String>(Arrays.asList("commons", "mw", "wikt")),
                dump.getProjectPrefixSet());
        dump.close();
    }
}
