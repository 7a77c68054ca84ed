/*
 * Base for reducers with Text keys and values; it adds no behavior of its own.
 */
package jp.ac.solvovo.cdl.mori.wikie.mapred;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapred.MapReduceBase;
import org.apache.hadoop.mapred.Reducer;

public abstract class WReducer extends MapReduceBase implements Reducer<Text, Text, Text, Text>{
}
