/*
 * Converts an HTML td cell opening into JSPWiki table markup by writing a single pipe before the
 * cell's content.
 */
package info.bliki.html.jspwiki;

import info.bliki.html.wikipedia.AbstractHTMLTag;

import info.bliki.htmlcleaner.TagNode;

/**
 * Tag &lt;td&gt;
 */
public class TdJSPWikiTag extends AbstractHTMLTag {

	/** {@inheritDoc} */
	@Override
	public void open(TagNode node, StringBuilder resultBuffer) {
		resultBuffer.append("|");
	}

}
