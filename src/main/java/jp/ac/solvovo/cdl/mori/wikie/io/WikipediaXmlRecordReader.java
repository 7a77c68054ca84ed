package jp.ac.solvovo.cdl.mori.wikie.io;

import java.io.IOException;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.InputSplit;
import org.apache.hadoop.mapreduce.TaskAttemptContext;
import org.apache.hadoop.mapreduce.lib.input.FileSplit;
import org.apache.hadoop.mapreduce.lib.input.LineRecordReader;

public class WikipediaXmlRecordReader extends LineRecordReader {
	private String tag = "page";
	private String currentValue = null;
	private long end;

	@Override
	public void initialize(InputSplit genericSplit, TaskAttemptContext context)
		throws IOException {
		// Lines are read on to the end of the file, so a page that starts in this split is read
		// whole; a page that starts after the split's end is left to the next split. A split that
		// reaches the end of the file, as a compressed file's only split does, has no such end.
		FileSplit split = (FileSplit) genericSplit;
		long length = split.getPath().getFileSystem(context.getConfiguration())
			.getFileStatus(split.getPath()).getLen();
		end = (split.getStart() + split.getLength() < length)
			? split.getStart() + split.getLength() : Long.MAX_VALUE;
		super.initialize(new FileSplit(split.getPath(), split.getStart(),
			length - split.getStart(), split.getLocations()), context);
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
				if (super.getCurrentKey().get() > end) {
					return false;
				}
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
