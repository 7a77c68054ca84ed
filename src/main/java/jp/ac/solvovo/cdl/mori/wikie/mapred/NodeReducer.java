/*
 * Writes every incoming key and value pair out unchanged, in key order.
 */
package jp.ac.solvovo.cdl.mori.wikie.mapred;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapred.lib.IdentityReducer;

public class NodeReducer extends IdentityReducer<Text, Text>{
}
