/*
 * Adds no reduce, so each id and list passes through unchanged.
 */
package jp.ac.solvovo.cdl.mori.wikie.mapred;

import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.Text;

public class LangReducer extends WikipediaReducer<IntWritable, Text, IntWritable, Text> {
}
