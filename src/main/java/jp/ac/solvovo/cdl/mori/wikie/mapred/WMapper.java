package jp.ac.solvovo.cdl.mori.wikie.mapred;

import info.bliki.wiki.model.WikiModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jp.ac.solvovo.cdl.mori.wikie.parser.WPageElementHandler;
import jp.ac.solvovo.cdl.mori.wikie.util.WLinkUtils;
import jp.ac.solvovo.cdl.mori.wikie.util.WNormalizer;

import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapred.MapReduceBase;
import org.apache.hadoop.mapred.Mapper;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Base for the mappers: parses each input value as page XML and shares the normalizer, link
 * utilities and wiki model.
 */
public abstract class WMapper extends MapReduceBase implements
		Mapper<LongWritable, Text, Text, Text> {
	protected WNormalizer normalizer;
	protected WLinkUtils linkUtils;
	protected SAXParser parser;
	protected WikiModel model;

	@Override
	public void configure(JobConf job) {
		super.configure(job);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// external entities are never resolved for page input
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			this.parser = factory.newSAXParser();

			Set<String> projectSet = new TreeSet<String>();
			// wikie.project and wikie.lang must be set and tab-separated; if either is missing,
			// the exception is rethrown below and the task fails.
			for (String project : job.get("wikie.project").split("\t")) {
				projectSet.add(project);
			}

			Set<String> langSet = new TreeSet<String>();
			for (String lang : job.get("wikie.lang").split("\t")) {
				langSet.add(lang);
			}

			this.normalizer = new WNormalizer(job.get("wikie.map.resource"),
					projectSet, langSet);
			this.linkUtils = new WLinkUtils(this.normalizer);
			// The ${image} and ${title} placeholders are left in the URL templates for the
			// WikiModel to fill in.
			this.model = new WikiModel(this.normalizer.getBaseURL()
					+ "${image}", this.normalizer.getBaseURL() + "${title}");
		} catch (Exception e) {
			// A failed setup stops the task, rather than letting each map call fail on the
			// null fields and the job succeed with empty output.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Each Text value must hold one complete XML document for a single page; the parser instance
	 * is reused for every record.
	 */
	protected WPageElementHandler createPageHandler(Text text)
			throws IOException, SAXException {
		WPageElementHandler page = new WPageElementHandler();
		this.parser.parse(new InputSource(new StringReader(text.toString())),
				page);
		return page;
	}
}
