package jp.ac.solvovo.cdl.mori.wikie.io;

import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.io.compress.CompressionCodecFactory;
import org.apache.hadoop.mapreduce.InputSplit;
import org.apache.hadoop.mapreduce.JobContext;
import org.apache.hadoop.mapreduce.RecordReader;
import org.apache.hadoop.mapreduce.TaskAttemptContext;
import org.apache.hadoop.mapreduce.lib.input.TextInputFormat;

/**
 * Keeps TextInputFormat's split handling but hands each split to a reader that yields whole page
 * elements.
 */
public class WikipediaXmlInputFormat extends TextInputFormat {

	@Override
	public RecordReader<LongWritable, Text> createRecordReader(
			InputSplit split, TaskAttemptContext context) {
		return new WikipediaXmlRecordReader();
	}

	/**
	 * A compressed file is one split: the reader follows a page past its split's end by byte
	 * offset, which only a plain file shares with its splits.
	 */
	@Override
	protected boolean isSplitable(JobContext context, Path file) {
		return new CompressionCodecFactory(context.getConfiguration()).getCodec(file) == null;
	}
	
}
