/*
 * Configures and runs one Hadoop job chosen by name. `main` strips the generic Hadoop options into
 * the Configuration, `configJob` sets up the job, and `executeJob` waits for it and turns the
 * result into an exit code. `configJob` must run before `executeJob`. The edge and lang jobs use
 * the new mapreduce API and only store the interwiki path as a setting. The link and isbn jobs use
 * the old mapred API and read the interwiki dump at setup to store its prefixes. Every setup
 * failure comes out as IllegalArgumentException.
 */
package jp.ac.solvovo.cdl.mori.wikie;

import java.io.IOException;
import java.sql.SQLException;

import jp.ac.solvovo.cdl.mori.wikie.io.WikipediaXmlInputFormat;
import jp.ac.solvovo.cdl.mori.wikie.io.WikipediaXmlMapredInputFormat;
import jp.ac.solvovo.cdl.mori.wikie.mapred.EdgeMapper;
import jp.ac.solvovo.cdl.mori.wikie.mapred.ISBNMapper;
import jp.ac.solvovo.cdl.mori.wikie.mapred.ISBNReducer;
import jp.ac.solvovo.cdl.mori.wikie.mapred.LangMapper;
import jp.ac.solvovo.cdl.mori.wikie.mapred.LangReducer;
import jp.ac.solvovo.cdl.mori.wikie.mapred.NodeReducer;
import jp.ac.solvovo.cdl.mori.wikie.mapred.PageLinkMapper;
import jp.ac.solvovo.cdl.mori.wikie.mapred.WikipediaReducer;
import jp.ac.solvovo.cdl.mori.wikie.util.WikipediaDump;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.lang.StringUtils;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapred.TextOutputFormat;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.apache.hadoop.util.GenericOptionsParser;

/**
 * The program's start: runs one job, edge, lang, link or isbn, over a pages dump and the wiki's
 * interwiki dump. Generic Hadoop options such as -D name=value come before the job's own.
 */
public class WikIE implements MapReduceDriver {
	/** MediaWiki's number of the main (article) namespace. */
	public static final int ARTICLE_NS_NUM = 0;
	/** MediaWiki's number of the File (Image) namespace. */
	public static final int IMAGE_NS_NUM = 6;
	/** MediaWiki's number of the Category namespace. */
	public static final int CATEGORY_NS_NUM = 14;

	public static void main(String[] args) throws Exception {
		Configuration conf = new Configuration();
		// Only the arguments that GenericOptionsParser leaves over reach `configJob`, so `-D
		// name=value` pairs must come before the job's own options.
		String[] otherArgs = new GenericOptionsParser(conf, args).getRemainingArgs();
		// `Job.getInstance` works on a copy of `conf`, so later settings must go through
		// `job.getConfiguration()`, as `configJob` does.
		Job job = Job.getInstance(conf);
		WikIE wikie = new WikIE();
		try {
			// `configJob` wraps parse, I/O and SQL failures in IllegalArgumentException. Any of
			// them prints the usage text and exits with status 1 before a job is submitted.
			wikie.configJob(job, otherArgs);
		}
		catch (IllegalArgumentException e) {
			System.err.println(e.getMessage());
			new HelpFormatter().printHelp("java -jar wikie.jar [-D name=value] -j JOB -i DUMP -o OUT -w INTERWIKI", createOptions());
			System.exit(1);
		}
		// The exit status is 0 if the job succeeded and 1 if it failed.
		System.exit(wikie.executeJob(job));
	}

	/**
	 * Throws IllegalArgumentException for a missing or bad option or an unknown job name.
	 */
	public void configJob(Job job, String[] args) {
		CommandLine commandLine;
		try {
			// All four options are required and take a value. A missing one fails here, so the
			// `getOptionValue` calls below get a value for each.
			commandLine = createCommandLine(args);
		}
		catch (ParseException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
		String name = commandLine.getOptionValue("job");
		Path input = new Path(commandLine.getOptionValue("input"));
		Path output = new Path(commandLine.getOptionValue("output"));
		String interwiki = commandLine.getOptionValue("interwiki");

		try {
			// For these two jobs the interwiki dump is not opened here; only its path string is
			// stored in the job's configuration.
			if (name.equals("edge") || name.equals("lang")) {
				job.getConfiguration().set("interwiki", interwiki);
				job.setInputFormatClass(WikipediaXmlInputFormat.class);
				if (name.equals("edge")) {
					job.setMapperClass(EdgeMapper.class);
					job.setReducerClass(WikipediaReducer.class);
					// The two jobs differ in output key type: Text for edge, IntWritable for lang.
					// Both write Text values.
					job.setOutputKeyClass(Text.class);
				}
				else {
					job.setMapperClass(LangMapper.class);
					job.setReducerClass(LangReducer.class);
					job.setOutputKeyClass(IntWritable.class);
				}
				job.setOutputValueClass(Text.class);
				FileInputFormat.addInputPath(job, input);
				FileOutputFormat.setOutputPath(job, output);
			}
			else if (name.equals("link") || name.equals("isbn")) {
				// The old-API mappers are set on the JobConf; job.waitForCompletion runs them.
				JobConf conf = (JobConf) job.getConfiguration();
				conf.setInputFormat(WikipediaXmlMapredInputFormat.class);
				if (name.equals("link")) {
					conf.setMapperClass(PageLinkMapper.class);
					conf.setReducerClass(NodeReducer.class);
				}
				else {
					conf.setMapperClass(ISBNMapper.class);
					conf.setReducerClass(ISBNReducer.class);
				}
				conf.setOutputFormat(TextOutputFormat.class);
				conf.setOutputKeyClass(Text.class);
				conf.setOutputValueClass(Text.class);
				org.apache.hadoop.mapred.FileInputFormat.setInputPaths(conf, input);
				org.apache.hadoop.mapred.FileOutputFormat.setOutputPath(conf, output);
				// The dump's own header holds the base URL and the namespaces WMapper reads.
				conf.set("wikie.map.resource", input.toString());
				// The dump is read now, on the submitting side. A missing or malformed file
				// therefore fails setup rather than the running job.
				setPrefixes(conf, new Path(interwiki));
			}
			else {
				// The job name is checked only after parsing, so all four options are needed even
				// to reach this error.
				throw new IllegalArgumentException("Unknown job: " + name);
			}
		}
		catch (IOException e) {
			// `toString` keeps the exception's class name in the message that `main` prints.
			throw new IllegalArgumentException(e.toString());
		}
		catch (SQLException e) {
			throw new IllegalArgumentException(e.toString());
		}
	}

	/**
	 * Sets wikie.project and wikie.lang, tab-joined, from the interwiki dump.
	 */
	private void setPrefixes(Configuration conf, Path interwiki) throws IOException, SQLException {
		WikipediaDump dump = new WikipediaDump();
		try {
			// `FileSystem.get(conf)` is the configured default file system, so a relative
			// interwiki path resolves against it.
			dump.setUp(FileSystem.get(conf).open(interwiki));
			// Each set is tab-joined into one string. An empty set gives the empty string.
			conf.set("wikie.project", StringUtils.join(dump.getProjectPrefixSet(), "\t"));
			conf.set("wikie.lang", StringUtils.join(dump.getLanguagePrefixSet(), "\t"));
		}
		finally {
			dump.close();
		}
	}

	public int executeJob(Job job) throws IOException, InterruptedException, ClassNotFoundException {
		// Passing true prints job progress while this call blocks until the job ends.
		return job.waitForCompletion(true) ? 0 : 1;
	}

	public CommandLine createCommandLine(String[] args) throws ParseException {
		return new GnuParser().parse(createOptions(), args);
	}

	private static Options createOptions() {
		Options options = new Options();
		// Every option goes through `createOption`, so all four are required and each takes one
		// argument.
		options.addOption(createOption("j", "job", "the job to run: edge, lang, link or isbn"));
		options.addOption(createOption("i", "input", "the pages XML dump"));
		options.addOption(createOption("o", "output", "the output folder, which must not exist"));
		options.addOption(createOption("w", "interwiki", "the interwiki SQL dump"));
		return options;
	}

	private static Option createOption(String opt, String longOpt, String description) {
		Option option = new Option(opt, longOpt, true, description);
		option.setRequired(true);
		return option;
	}
}
