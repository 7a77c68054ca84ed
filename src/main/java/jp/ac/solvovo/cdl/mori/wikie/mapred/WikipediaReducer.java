/*
 * Declares no members, so Hadoop's default reduce passes every key and value through.
 */
package jp.ac.solvovo.cdl.mori.wikie.mapred;

import org.apache.hadoop.mapreduce.Reducer;

public class WikipediaReducer<KEYIN, VALUEIN, KEYOUT, VALUEOUT> extends Reducer<KEYIN, VALUEIN, KEYOUT, VALUEOUT> {
}
