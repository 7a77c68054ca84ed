/*
 * Base mapper that prepares per-task parsing state for page records. setup builds a Digester that
 * turns one page XML record into a WPageElement. It reads the namespace list from the head of the
 * task's input file and loads language and project prefixes from the file named by the "interwiki"
 * setting. It then builds the normalizer and link utilities from these. Subclasses call
 * parsePageElement in map and use normalizer and linkUtils, so setup must run first.
 */
package jp.ac.solvovo.cdl.mori.wikie.mapred;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.ac.solvovo.cdl.mori.wikie.WikIE;
import jp.ac.solvovo.cdl.mori.wikie.util.WLinkUtils;
import jp.ac.solvovo.cdl.mori.wikie.util.WNormalizer;
import jp.ac.solvovo.cdl.mori.wikie.util.WikipediaDump;

import org.apache.commons.digester.BeanPropertySetterRule;
import org.apache.commons.digester.Digester;
import org.apache.commons.digester.ObjectCreateRule;
import org.apache.commons.digester.SetPropertiesRule;
import org.apache.commons.lang.StringUtils;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.hadoop.mapreduce.lib.input.FileSplit;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class WikipediaMapper<KEYIN, VALUEIN, KEYOUT, VALUEOUT>
	extends Mapper<KEYIN, VALUEIN, KEYOUT, VALUEOUT>
{
	/**
	 * Null until setup runs, so parsePageElement needs setup first.
	 */
	private Digester digester = null;
	protected WNormalizer normalizer = null;
	protected WLinkUtils linkUtils = null;

	@Override
	protected void setup(Context context) throws IOException, InterruptedException {

		System.out.println("start setup");
		digester = new Digester();
		// page records never need a DOCTYPE; refusing it blocks external entities
		try {
			digester.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		}
		catch (Exception e) {
			// If the parser lacks this feature, the error is only printed and setup goes on.
			e.printStackTrace();
		}
		// Creates the root object that parse returns; SetPropertiesRule copies page attributes
		// onto its properties.
		digester.addRule("page", new ObjectCreateRule(WPageElement.class));
		digester.addRule("page", new SetPropertiesRule());

		digester.addRule("page/title", new BeanPropertySetterRule("title"));
		digester.addRule("page/id", new BeanPropertySetterRule("pageId"));
		digester.addRule("page/revision/id", new BeanPropertySetterRule(
				"revisionId"));
		digester.addRule("page/revision/timestamp", new BeanPropertySetterRule(
				"timestamp"));
		digester.addRule("page/revision/contributor/username",
				new BeanPropertySetterRule("username"));
		// ip fills the same username property, so an anonymous contributor's address lands there.
		digester.addRule("page/revision/contributor/ip",
				new BeanPropertySetterRule("username"));
		digester.addRule("page/revision/contributor/id",
				new BeanPropertySetterRule("userId"));
		digester.addRule("page/revision/text", new BeanPropertySetterRule("text"));

		FileSystem fs = FileSystem.get(context.getConfiguration());
		// Opens the whole file from its start, not the split offset, since the namespace list sits
		// in the header; createNsMap closes the stream.
		InputStream is = fs.open(((FileSplit)context.getInputSplit()).getPath());

		Map<String, Integer> orignalNsMap = createNsMap(is);
		// A copy goes to the normalizer, so the reverse map below comes from the file's entries
		// alone.
		Map<String, Integer> nsMap = new HashMap<String, Integer>(orignalNsMap);

		System.out.println("start db");
		// Each call opens and parses the interwiki file on its own.
		Set<String> projectSet = createProjectSet(fs, new Path(context.getConfiguration().get("interwiki")));
		Set<String> langSet = createLangSet(fs, new Path(context.getConfiguration().get("interwiki")));


		System.out.println("end db");
		// Reverses name → number into number → lowercase name; if two names share a number, the
		// one iterated last wins.
		Map<Integer, String> normalizeMap = new HashMap<Integer, String>();
		for (String key : orignalNsMap.keySet()) {
			normalizeMap.put(orignalNsMap.get(key), key);
		}

		normalizer = new WNormalizer(nsMap, langSet, projectSet);
		normalizer.setOrignalNsMap(normalizeMap);
		linkUtils = new WLinkUtils(normalizer);

		System.out.println("end setup");
	}


	/**
	 * Reads lines until the closing namespaces tag, or the end of input if none. Each line
	 * matching the pattern maps its lowercased text to its key, e.g. key="14" with text Category
	 * gives "category" → 14. A self-closing entry has no text, so it is left out.
	 */
	public static Map<String, Integer> createNsMap(InputStream is) throws IOException {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

			Map<String,Integer> result = new HashMap<String, Integer>();
			Pattern pattern = Pattern.compile("^ *<namespace *key=\"(.+?)\".*?>(.+?)</namespace> *$");
			String line = null;
			while ((line = reader.readLine()) != null) {
				if (line.matches("^ *</namespaces> *$")) {
					break;
				}
				Matcher matcher = pattern.matcher(line);
				if (matcher.matches()) {
					result.put(matcher.group(2).toLowerCase(), Integer.parseInt(matcher.group(1)));
				}
			}
			return result;
		}
		catch (IOException e) {
			throw e;
		}
		finally {
			if (reader != null) {
				try {
					reader.close();
				}
				catch (IOException e) {
					throw e;
				}
			}
		}
	}



	/**
	 * Loads the interwiki file through WikipediaDump and collects language prefixes. An
	 * SQLException becomes an IOException, while a failed close is only printed.
	 */
	private Set<String> createLangSet(FileSystem fs, Path interwiki) throws IOException {
		WikipediaDump dump = null;
		Set<String> langs = new HashSet<String>();
		try {
			dump = new WikipediaDump();
			dump.setUp(fs.open(interwiki));
			langs.addAll(dump.getLanguagePrefixSet());
		}
		catch (SQLException e) {
			throw new IOException(e);
		}
		catch (IOException e) {
			throw e;
		}
		finally {
			if (dump != null) {
				try {
					dump.close();
				}
				catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return langs;
	}


	/**
	 * Same steps as createLangSet, collecting project prefixes instead.
	 */
	private Set<String> createProjectSet(FileSystem fs, Path interwiki) throws IOException {
		WikipediaDump dump = null;
		Set<String> projects = new HashSet<String>();
		try {
			dump = new WikipediaDump();
			dump.setUp(fs.open(interwiki));
			projects.addAll(dump.getProjectPrefixSet());
		}
		catch (SQLException e) {
			// An SQLException fails setup, rather than leaving the set empty.
			throw new IOException(e);
		}
		catch (IOException e) {
			throw e;
		}
		finally {
			if (dump != null) {
				try {
					dump.close();
				}
				catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return projects;
	}

	/**
	 * Reads project prefixes from the classpath resource, one per line, through createRecordSet.
	 */
	private Set<String> createProjectSet() throws IOException {
		return createRecordSet(WikIE.class.getResourceAsStream("/wiki_project.dat"));
	}


	private Set<String> createLangSet() throws IOException {
		return createRecordSet(WikIE.class.getResourceAsStream("/wiki_lang.dat"));
	}


	/**
	 * Adds each non-empty line trimmed, so "  en " gives "en", duplicates collapse, and a
	 * whitespace-only line adds "".
	 */
	private Set<String> createRecordSet(InputStream is) throws IOException {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(is, "UTF8"));
			Set<String> result = new HashSet<String>();
			String line = reader.readLine();
			while (line != null) {
				if (StringUtils.isNotEmpty(line)) {
					result.add(line.trim());
				}
				line = reader.readLine();
			}
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					throw e;
				}
			}
		}
	}

	/**
	 * Parses the whole record text as one XML document with page at its root.
	 */
	protected WPageElement parsePageElement(Text text) throws IOException, SAXException {
		return (WPageElement)digester.parse(new InputSource(new StringReader(text.toString())));
	}
}
