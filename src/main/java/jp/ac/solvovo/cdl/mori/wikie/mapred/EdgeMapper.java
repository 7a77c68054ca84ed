/*
 * Turns each page record into tab-separated lines for a category graph, each tagged in front. The
 * page's normalized title gets an "entry" line with its kind and id. For leaf and node pages, each
 * category gets an "edge" line with the page id and title. For redirects, the target gets a
 * "target" line. Example: leaf page "X", id 12, in category "A" gives X → "entry\tleaf\t12" and A
 * → "edge\t12\tX".
 */
package jp.ac.solvovo.cdl.mori.wikie.mapred;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

import jp.ac.solvovo.cdl.mori.wikie.util.WNormalizer;
import jp.ac.solvovo.cdl.mori.wikie.util.WTitle;

import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;

public class EdgeMapper extends WikipediaMapper<LongWritable, Text, Text, Text> {


	@Override
	public void map(LongWritable key, Text value, Context context)
			throws IOException {
		// Any exception prints and skips the rest of this page; lines already written stay.
		try {
			WPageElement page = parsePageElement(value);
			WTitle entry = normalizer.normalize(page.getTitle());
			String title = entry.toString();
			String id = page.getPageId();
			String text = WNormalizer.deleteNonPrintingChar(page.getText());

			String kind = linkUtils.getKind(entry, text);
			if (kind != null) {
				if (kind.equals("leaf") || kind.equals("node")) {
					Set<WTitle> categorySet = linkUtils.getCategory(text);

					context.write(new Text(title), new Text("entry\t" + kind + "\t" + id));

					Iterator<WTitle> itr = categorySet.iterator();
					while (itr.hasNext()) {
						String category = itr.next().toString();
						try {
							context.write(new Text(category), new Text("edge\t" + id + "\t" + entry.toString()));
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				if (kind.equals("redirect")) {
					String redirect = linkUtils.isRedirect(text).toString();
					context.write(new Text(title), new Text("entry\tredirect\t" + id));
					context.write(new Text(redirect), new Text("target\t" + id + "\t" + entry.toString()));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
