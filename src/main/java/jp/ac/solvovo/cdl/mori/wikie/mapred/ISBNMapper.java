/*
 * Extracts ISBNs from each page's wiki text and emits one record per ISBN, keyed by the page id.
 * configure stores the prefix used to lengthen ten-digit ISBNs. map parses the record with the
 * inherited handler, strips non-printing characters and passes the text to getISBNCode, which
 * normalizes each match and calls convertISBN10To13 for ten-digit codes. configure must run before
 * map, because the prefix is only set there.
 */
package jp.ac.solvovo.cdl.mori.wikie.mapred;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.ac.solvovo.cdl.mori.wikie.parser.WPageElementHandler;
import jp.ac.solvovo.cdl.mori.wikie.util.WNormalizer;

import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapred.OutputCollector;
import org.apache.hadoop.mapred.Reporter;

public class ISBNMapper extends WMapper {
        /**
         * Static, so it is shared by every mapper instance in the JVM, and the last configure call
         * sets it for all of them.
         */
        private static String isbnHeader;

        @Override
        public void configure(JobConf job) {
                super.configure(job);
                // Defaults to 978 when the job does not set wikie.map.isbnheader.
                isbnHeader = job.get("wikie.map.isbnheader", "978");
        }

        @Override
        public void map(LongWritable key, Text value, OutputCollector<Text, Text> output, Reporter reporter) throws IOException {
                try {
                        WPageElementHandler page = createPageHandler(value);
                        String id = page.getId();
                        String text = WNormalizer.deleteNonPrintingChar(page.getText());

                        // The whole list is built before anything is emitted, so an exception
                        // during conversion drops every ISBN of the page.
                        List<String> isbnArrayList = getISBNCode(text, isbnHeader);
                        Iterator<String> isbnItr = isbnArrayList.iterator();
                        while (isbnItr.hasNext()) {
                                String isbnCode = isbnItr.next();

                                // Repeated ISBNs within one page are not merged, so each
                                // occurrence gives its own record.
                                output.collect(new Text(id), new Text(isbnCode));
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }

        public static List<String> getISBNCode(String text, String header) {
                List<String> result = new ArrayList<String>();
                // Digits and hyphens follow ISBN, with spaces but no other separators allowed
                // before them, and an ISBN-10 may end in the check character X.
                Pattern pattern = Pattern.compile("ISBN *(([0-9]|-)+[Xx]?)");
                Matcher matcher = pattern.matcher(text);
                while (matcher.find()) {
                        // Hyphens are removed, so "ISBN 0-306-40615-2" yields 0306406152.
                        String code = matcher.group(1).replaceAll("-", "");
                        if (code.length() == 10)
                                code = convertISBN10To13(code, header);

                        // A header longer or shorter than 3 digits gives the wrong length, so the
                        // code is dropped here, as is a 13-character code that ends in X.
                        if (code.matches("[0-9]{13}"))
                                result.add(code);
                }
                return result;
        }

        public static String convertISBN10To13(String code10, String header) {
                // Drops the old check character and prepends the prefix: 0306406152 with 978 gives
                // the twelve digits 978030640615.
                StringBuffer code13 = new StringBuffer(header + code10.substring(0, code10.length() - 1));
                int sum = 0;
                for (int i = 0; i < code13.length(); i++) {
                        Character c = new Character(code13.charAt(i));
                        // A non-digit character in the prefix makes parseInt throw
                        // NumberFormatException, which map catches.
                        int n = Integer.parseInt(c.toString());
                        // Weights alternate 1 and 3 starting at the first digit, so for
                        // 978030640615 the sum is 27 + 3 × 22 = 93.
                        if (i % 2 == 0)
                                sum += n * 1;
                        else
                                sum += n * 3;
                }
                int checkDigit = 10 - (sum % 10);
                // A sum of 93 gives 10 - 3 = 7, so the result is 9780306406157; a sum ending in 0
                // gives 10, which is written as 0.
                if (checkDigit % 10 != 0)
                        code13.append(checkDigit);
                else
                        code13.append(0);
                return code13.toString();
        }
}
