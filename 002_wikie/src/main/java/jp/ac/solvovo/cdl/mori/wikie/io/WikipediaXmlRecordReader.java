package jp.ac.solvovo.cdl.mori.wikie.io;

import java.io.IOException;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.InputSplit;
import org.apache.hadoop.mapreduce.TaskAttemptContext;
import org.apache.hadoop.mapreduce.lib.input.LineRecordReader;

public class WikipediaXmlRecordReader extends LineRecordReader {
	private String tag = "page";
	private String currentValue = null;

	@Override
	public void initialize(InputSplit genericSplit, TaskAttemptContext context)
		throws IOException {
		super.initialize(genericSplit, context);
	}

	@Override
	public boolean nextKeyValue() throws IOException {
		StringBuffer page = new StringBuffer();
		boolean hit = false;
		// Lines before an opening tag are skipped. If input ends before the closing tag, the
		// partial page is discarded and false is returned.
		while (super.nextKeyValue()) {
			String line = super.getCurrentValue().toString();
			if (hit) {
				page.append(line + "\r\n");
				// Tags must sit alone on their line with only leading spaces before them.
				if (line.matches(" *</" + tag + ">")) {
					currentValue = page.toString();
					return true;
				}
			}
			else {
				if (line.matches(" *<" + tag + ">")) {
					page.append(line + "\r\n");
					hit = true;
				}
			}
		}
		return false;

	}

	@Override
	public Text getCurrentValue() {
		// currentValue stays null until a page has been read.
		return new Text(currentValue);
	}

}
