/*
 * Runs each job end to end through `configJob` and `executeJob` on the sample dumps and compares
 * sorted output lines. Each run writes to a fresh temporary folder. Only "part-" files are read,
 * and sorting makes the comparison independent of file order and line order. Other tests check
 * that small splits give the same edge output and that bad arguments are refused.
 */
package jp.ac.solvovo.cdl.mori.wikie;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs each job through WikIE on the sample dumps in Hadoop's local job runner.
 */
public class WikIETest {
	private static final String PAGES = "src/test/resources/jawiki-sample-pages-articles.xml";
	private static final String INTERWIKI = "src/test/resources/jawiki-sample-interwiki.sql";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Runs the job and returns the lines of its output, sorted.
	 */
	private List<String> run(String name, Configuration conf) throws Exception {
		// The folder exists but the output directory inside it does not, since a Hadoop job needs
		// a new output path.
		File output = new File(folder.newFolder(), name);
		Job job = Job.getInstance(conf);
		WikIE wikie = new WikIE();
		// The same options as on the command line, all four given, so setup fails only on a real
		// error.
		wikie.configJob(job, new String[] {"-j", name, "-i", PAGES, "-o", output.getPath(), "-w", INTERWIKI});
		Assert.assertEquals(0, wikie.executeJob(job));

		List<String> lines = new ArrayList<String>();
		for (File part : output.listFiles()) {
			// Skips other files in the output folder, such as Hadoop's _SUCCESS marker.
			if (part.getName().startsWith("part-")) {
				// Read as UTF-8 because the expected titles contain Japanese text.
				BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(part), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					lines.add(line);
				}
				reader.close();
			}
		}
		// Natural String order, which the expected lists below follow.
		Collections.sort(lines);
		return lines;
	}

	@Test
	public void testEdgeJob() throws Exception {
		Assert.assertEquals(Arrays.asList(
				"category:書籍\tedge\t1\t百科事典",
				"category:書籍\tedge\t2\tcategory:百科事典",
				"category:百科事典\tedge\t1\t百科事典",
				"category:百科事典\tentry\tnode\t2",
				"エンサイクロペディア\tentry\tredirect\t3",
				"百科事典\tentry\tleaf\t1",
				"百科事典\ttarget\t3\tエンサイクロペディア"), run("edge", new Configuration()));
	}

	@Test
	public void testLangJob() throws Exception {
		Assert.assertEquals(Arrays.asList(
				"1\ten:Encyclopedia\tde:Enzyklopädie",
				"2\ten:category:Encyclopedias",
				"3\t"), run("lang", new Configuration()));
	}

	@Test
	public void testLinkJob() throws Exception {
		Assert.assertEquals(Arrays.asList(
				"category:参考図書\t1\t\t",
				"category:書籍\t1\t\t",
				"category:百科事典\t1\t\tひやつかじてん",
				"category:百科事典\tentry\t2",
				"de:Enzyklopädie\t1\t\t",
				"en:Encyclopedia\t1\t\t",
				"wikipedia:サンドボックス\tentry\t4",
				"エンサイクロペディア\tentry\t3",
				"書籍\t1\t\t",
				"歴史\t1\t古代\t古代の百科事典",
				"百科事典\tentry\t1",
				"知識\t1\t\t",
				"辞書\t1\t\t"), run("link", new Configuration()));
	}

	@Test
	public void testIsbnJob() throws Exception {
		Assert.assertEquals(Arrays.asList(
				"1\t9784101092058",
				"1\t9784123456784",
				"4\t9784000000000"), run("isbn", new Configuration()));
	}

	/**
	 * Pages that cross the ends of small splits are read whole, once.
	 */
	@Test
	public void testEdgeJobOnSmallSplits() throws Exception {
		Configuration conf = new Configuration();
		// The edge job uses the new-API input format, which honours this limit. A 300-byte maximum
		// cuts the sample dump into many splits.
		conf.setLong(FileInputFormat.SPLIT_MAXSIZE, 300);
		// Each run gets its own output folder, so the default-split run and the small-split run do
		// not clash.
		Assert.assertEquals(run("edge", new Configuration()), run("edge", conf));
	}

	/**
	 * A missing option and an unknown job are refused before any job is set up.
	 */
	@Test
	public void testBadArguments() throws Exception {
		// The first set lacks -w and fails in option parsing. The second has all options but the
		// unknown job "size".
		String[][] argsList = {
				{"-j", "edge", "-i", PAGES, "-o", "out"},
				{"-j", "size", "-i", PAGES, "-o", "out", "-w", INTERWIKI}};
		for (String[] args : argsList) {
			try {
				new WikIE().configJob(Job.getInstance(new Configuration()), args);
				// `Assert.fail` throws AssertionError, which the catch below does not take, so a
				// call that returns normally fails the test.
				Assert.fail(Arrays.asList(args).toString());
			}
			catch (IllegalArgumentException e) {
				// expected
			}
		}
	}
}
