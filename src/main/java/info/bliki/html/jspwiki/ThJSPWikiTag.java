/*
 * Converts an HTML th header cell opening into JSPWiki markup by writing two pipes before the
 * cell's content.
 */
package info.bliki.html.jspwiki;

import info.bliki.html.wikipedia.AbstractHTMLTag;

import info.bliki.htmlcleaner.TagNode;

/**
 * Tag &lt;th&gt;
 */
public class ThJSPWikiTag extends AbstractHTMLTag {

	/** {@inheritDoc} */
	@Override
	public void open(TagNode node, StringBuilder resultBuffer) {
		resultBuffer.append("||");
	}

}
