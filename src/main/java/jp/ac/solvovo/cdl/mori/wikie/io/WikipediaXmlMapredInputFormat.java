/*
 * Serves pages dumps to old-API (mapred) jobs through the new-API WikipediaXmlRecordReader.
 * `getRecordReader` rebuilds the old split as a new-API FileSplit with the same path, start,
 * length and hosts. It then initialises the reader with a context built from the JobConf and
 * returns a wrapper. The wrapper copies each key and value into the objects the framework reuses.
 */
package jp.ac.solvovo.cdl.mori.wikie.io;

import java.io.IOException;

import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.io.compress.CompressionCodecFactory;
import org.apache.hadoop.mapred.FileInputFormat;
import org.apache.hadoop.mapred.FileSplit;
import org.apache.hadoop.mapred.InputSplit;
import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapred.RecordReader;
import org.apache.hadoop.mapred.Reporter;
import org.apache.hadoop.mapreduce.TaskAttemptID;
import org.apache.hadoop.mapreduce.task.TaskAttemptContextImpl;

/**
 * The old-API (mapred) counterpart of WikipediaXmlInputFormat, for PageLinkMapper and ISBNMapper.
 * Each split is handed to WikipediaXmlRecordReader, which yields whole page elements.
 */
public class WikipediaXmlMapredInputFormat extends FileInputFormat<LongWritable, Text> {

	/**
	 * As in WikipediaXmlInputFormat, a compressed file is one split.
	 */
	@Override
	protected boolean isSplitable(FileSystem fs, Path file) {
		// The codec is looked up by file name suffix. No codec means plain text that can be cut
		// anywhere. A name whose suffix matches a configured codec gets one split for the whole
		// file.
		return new CompressionCodecFactory(fs.getConf()).getCodec(file) == null;
	}

	@Override
	public RecordReader<LongWritable, Text> getRecordReader(
			InputSplit split, JobConf job, Reporter reporter) throws IOException {
		FileSplit fileSplit = (FileSplit) split;
		final WikipediaXmlRecordReader reader = new WikipediaXmlRecordReader();
		// The TaskAttemptID is a default one; the context only carries the job's settings to the
		// reader.
		reader.initialize(new org.apache.hadoop.mapreduce.lib.input.FileSplit(fileSplit.getPath(),
				fileSplit.getStart(), fileSplit.getLength(), fileSplit.getLocations()),
				new TaskAttemptContextImpl(job, new TaskAttemptID()));

		return new RecordReader<LongWritable, Text>() {
			public boolean next(LongWritable key, Text value) throws IOException {
				// At the end of the split this returns false and leaves the caller's key and value
				// untouched.
				if (!reader.nextKeyValue()) {
					return false;
				}
				key.set(reader.getCurrentKey().get());
				// `Text.set(Text)` copies the bytes, so the caller's value does not share the
				// reader's buffer.
				value.set(reader.getCurrentValue());
				return true;
			}

			public LongWritable createKey() {
				return new LongWritable();
			}

			public Text createValue() {
				return new Text();
			}

			public long getPos() throws IOException {
				// The offset of the last line read, or 0 before the first page.
				return (reader.getCurrentKey() == null) ? 0 : reader.getCurrentKey().get();
			}

			public float getProgress() throws IOException {
				return reader.getProgress();
			}

			public void close() throws IOException {
				reader.close();
			}
		};
	}

}
