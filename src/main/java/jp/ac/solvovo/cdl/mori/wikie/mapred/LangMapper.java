/*
 * For each page whose kind is not "other", writes its numeric id with its interlanguage link
 * titles joined by tabs.
 */
package jp.ac.solvovo.cdl.mori.wikie.mapred;

import java.io.IOException;
import java.util.List;

import jp.ac.solvovo.cdl.mori.wikie.util.WLink;
import jp.ac.solvovo.cdl.mori.wikie.util.WNormalizer;
import jp.ac.solvovo.cdl.mori.wikie.util.WTitle;

import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;
import org.xml.sax.SAXException;

public class LangMapper extends
		WikipediaMapper<LongWritable, Text, IntWritable, Text> {

	@Override
	protected void map(
			LongWritable key,
			Text value,
			Mapper<LongWritable, Text, IntWritable, Text>.Context context)
			throws IOException, InterruptedException {
		WPageElement page = null;
		try {
			page = parsePageElement(value);
			WTitle title = normalizer.normalize(page.getTitle());
			String text = WNormalizer.deleteNonPrintingChar(page.getText());
			String kind = linkUtils.getKind(title.getNsNumber(), text);
			if (kind.equals("other")) {
				return;
			}
			List<WLink> langs = linkUtils.getInterLangLink(text);
			StringBuffer record = new StringBuffer();
			for (WLink link : langs) {
				record.append(link.getTitle().toString()).append("\t");
			}
			// parseInt needs the page id to be a decimal int; anything else throws out of map.
			// trim drops the trailing tab, and no links give an empty value.
			context.write(new IntWritable(Integer.parseInt(page.getPageId())),
					new Text(record.toString().trim()));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}
}
