/*
 * Emits, for each page, a record that maps its normalized title to its id. For article pages it
 * also emits one record per distinct outgoing link, keyed by the target's title. map parses the
 * XML record through the inherited handler, normalizes the title and uses linkUtils to classify
 * the page and extract its links. Entry values start with "entry\t" while link values start with
 * the source id, so a reducer can tell them apart under one title key.
 */
package jp.ac.solvovo.cdl.mori.wikie.mapred;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import jp.ac.solvovo.cdl.mori.wikie.parser.WPageElementHandler;
import jp.ac.solvovo.cdl.mori.wikie.util.WLink;
import jp.ac.solvovo.cdl.mori.wikie.util.WNormalizer;
import jp.ac.solvovo.cdl.mori.wikie.util.WTitle;

import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapred.OutputCollector;
import org.apache.hadoop.mapred.Reporter;

public class PageLinkMapper extends WMapper {

        @Override
        public void map(LongWritable key, Text value, OutputCollector<Text, Text> output, Reporter reporter) throws IOException {
                try {
                        WPageElementHandler page = createPageHandler(value);
                        WTitle entry = normalizer.normalize(page.getTitle());
                        String title = entry.toString();
                        String id = page.getId();

                        String text = WNormalizer.deleteNonPrintingChar(page.getText());

                        // Only the kind "leaf" has its links emitted; pages of any other kind get
                        // just the entry record.
                        String kind = linkUtils.getKind(entry, text);
                        // Written before the kind check, so it stays emitted even if link
                        // extraction later throws.
                        output.collect(new Text(title), new Text("entry\t" + id));

                        // 記事のみ処理対象に
                        if (kind.equals("leaf")) {
                                // 追加済みリスト
                                ArrayList<String> exist = new ArrayList<String>();

                                // このページのリンクリストを取得
                                Iterator<WLink> itr = linkUtils.getLink(text).iterator();
                                while (itr.hasNext()) {
                                        WLink link = itr.next();
                                        String linkAsString = link.toString();
                                        // Links count as duplicates only when their toString
                                        // values match, and the list lookup is linear, so n links
                                        // cost about n² comparisons.
                                        if (!exist.contains(linkAsString)) {
                                                // link.getTitle().toString()はEntryを含むので除外が必要
                                                String target = link.getTitle().toString();

                                                // An empty target title is keyed by this page's own
                                                // title; both branches emit the same id, section and
                                                // anchor-text value.
                                                if (target.length() == 0) {
                                                        //自己参照？
                                                        output.collect(new Text(title), new Text(id + "\t"
                                                                        + link.getSection() + "\t" + link.getAnchorText()));
                                                } else {
                                                        // 各対象へのリンクとして出力
                                                        // 一応sourceも出力する
                                                        // page title, source id, section, anchor text
                                                        output.collect(new Text(link.getTitle().toString()), new Text(id + "\t"
                                                                        + link.getSection() + "\t" + link.getAnchorText()));
                                                }

                                                // Recorded only after emitting, so the first
                                                // occurrence of each link is the one written.
                                                exist.add(linkAsString);
                                        }
                                }
                        }
                } catch (Exception e) {
                        // Any failure, such as malformed XML, is printed and the record is skipped
                        // while the job continues.
                        e.printStackTrace();
                }
        }
}
