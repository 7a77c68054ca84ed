package info.bliki.wiki.model;

import info.bliki.wiki.filter.AbstractParser;
import info.bliki.wiki.filter.ITextConverter;
import info.bliki.wiki.tags.TableOfContentTag;
import info.bliki.wiki.tags.util.TagStack;
import info.bliki.wiki.template.ITemplateFunction;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import info.bliki.htmlcleaner.BaseToken;
import info.bliki.htmlcleaner.TagToken;

/**
 * Contract the parser renders through: namespace checks, link output, the tag stack, references,
 * recursion depth and setup and teardown of one rendering pass.
 */
public interface IWikiModel extends IConfiguration{
	/**
	 * Checks if the interwiki map entry of &lt;code&gt;namespace&lt;code&gt; is
	 * listed in the &lt;code&gt;getInterwikiMap()&lt;code&gt; map.
	 * 
	 * @param namespace
	 */
	public boolean isNamespace(String namespace);
	
	/**
	 * Checks if the interwiki map entry of &lt;code&gt;namespace&lt;code&gt; is
	 * equals to &lt;code&gt;{@link #getCategoryNamespace()}&lt;code&gt;. If
	 * &lt;code&gt;#getCategoryNamespace()&lt;code&gt; currently doesn't
	 * contain a valid string a lookup to &lt;code&gt;getInterwikiMap()&lt;code&gt; map
	 * will be searched.
	 * 
	 * @param namespace
	 */
	public boolean isCategoryNamespace(String namespace);
	
	/**
	 * Checks if the interwiki map entry of &lt;code&gt;namespace&lt;code&gt; is
	 * equals to &lt;code&gt;{@link #getImageNamespace()}&lt;code&gt;, or 
	 * to &lt;code&gt;{@link #get2ndImageNamespace()}&lt;code&gt;.
	 * If the both image namespaces doesn't currently contain a valid string 
	 * a lookup to &lt;code&gt;getInterwikiMap()&lt;code&gt; map will be searched.
	 * 
	 * @param namespace
	 * @see {@link #isCategoryNamespace(String)}
	 */
	public boolean isImageNamespace(String namespace);
	
	/**
	 * Checks if the interwiki map entry of &lt;code&gt;namespace&lt;code&gt; is
	 * equals to &lt;code&gt;{@link #getTemplateNamespace()}&lt;code&gt;. If
	 * &lt;code&gt;#getTemplateNamespace()&lt;code&gt; currently doesn't
	 * contain a valid string a lookup to &lt;code&gt;getInterwikiMap()&lt;code&gt; map
	 * will be searched.
	 * 
	 * @param namespace
	 * @see {@link #getTemplateNamespace()}
	 */
	public boolean isTemplateNamespace(String namespace);
	
	
	/**
	 * Checks if the interwiki map contains a properly list entry for the given
	 * namespace. Namespace's are not case sensitive, so the string will be
	 * lowercased.
	 * 
	 * @param namespace
	 * 
	 * @return <code>true</code> if the namespace is an interwiki entry,
	 *         <code>false</code> otherwise.
	 * 
	 * @see {@link IConfiguration#getInterwikiMap()}
	 */
	public boolean isInterWiki(String namespace);
	
	/**
	 * Checks if the given keyword is specified in the show list.
	 * 
	 * @param keyword
	 * @see {@link IConfiguration#getShowList()}
	 */
	public boolean showSyntax(String keyword);
	
	/**
	 * Replace internalLinks in the format: <br/>
	 * <br/>
	 * <code>[[namespace:link name|link text]]</code><br/>
	 * <br/>
	 * with URLs using the &lt;code&gt;getRawWikiUrl()&lt;code&gt; method.
	 * 
	 * @param namespaceStr
	 * @param article
	 * @see {@link IWikiModel#getRawWikiContent(String, String, Map)}
	 */
	public void appendRawWikipediaLink(String namespaceStr, String article);
	
	/**
	 * containsNoColon tells the model whether the link text had a namespace colon; the boolean
	 * result reports whether the link was handled here.
	 */
	public boolean appendRawNamespaceLinks(String namespaceStr, String article, boolean containsNoColon);
	
	/**
	 * Prepares per-render state; pair each call with tearDown().
	 */
	public void setUp();

	/**
	 * True when the current page is itself a template.
	 */
	public boolean isTemplateTopic();

	/**
	 * Appends an external link to the output
	 * 
	 * @param uriSchemeName
	 * @param linkName
	 * @param hasSquareBracket
	 */
	public void appendExternalLink(String uriSchemeName, String linkName,
			boolean hasSquareBracket);

	/**
	 * Appends an external image link to the output
	 * 
	 * @param target
	 *            the external link target
	 * @param caption
	 *            the added text under the image
	 */
	public void appendExternalImageLink(String target, String caption);

	/**
	 * Appends a link for the given ISBN to the output.
	 */
	public void appendISBNLink(String isbnNumber);

	/**
	 * Appends an internal image link to the output
	 * 
	 * @param hrefImageLink
	 *            the link to the image
	 * @param target
	 *            the link's target
	 * @param caption
	 *            the text under the image
	 */
	public void appendInternalImageLink(String hrefImageLink, String target, ImageFormat caption);

	/**
	 * Append internal Wiki links to the output.
	 * 
	 * @param topic
	 * @param subtopic
	 * @param linkText
	 * @param cssClass
	 */
	public void appendInternalLink(String topic, String subtopic,
			String linkText, String cssClass);

	/**
	 * Appends a link into another wiki named by namespace, an interwiki prefix.
	 */
	public void appendInterWikiLink(String namespace, String topic, String linkText);

	/**
	 * hasSquareBracket has the same meaning as in appendExternalLink.
	 */
	public void appendMailtoLink(String mailtoLink, String linkName,
			boolean hasSquareBracket);

	/**
	 * The result reports whether the text was taken as a redirect; getRedirectLink() returns the
	 * target afterwards.
	 */
	public boolean appendRedirectLink(String link);

	/**
	 * Append the Wikipedia signature to the buffer.
	 * 
	 * @param buf
	 * @param level
	 * @throws IOException
	 */
	public void appendSignature(Appendable buf, int level) throws IOException;

	/**
	 * Render the tagStack to the output
	 * 
	 * @param myStack
	 * 
	 */
	public void appendStack(TagStack myStack);

	/**
	 * If an internal link doesn't contain a colon the link should either link
         * to a misc category namespace link a default namespace article.
	 * 
	 * @return true if a colon for an internal link is optional.
	 */
	public boolean replaceColon();
	
	/**
	 * sectionNumber selects which section the edit link targets.
	 */
	public void buildEditLinkUrl(int sectionNumber);
	
	public String getRedirectLink();

	/**
	 * All used links within this wiki model
	 */
	public Set<String> getLinks();
	
	/**
	 * sortKey orders the page within the category listing.
	 */
	public void addCategory(String categoryName, String sortKey);

	public void addLink(String topicName);
	
	/**
	 * Records a template used by the page, as addLink does for links.
	 */
	public void addTemplate(String templateName);

	/**
	 * Create an IWikiModel implementation instance, which will be used in a new
	 * spawned recursive template parser objects
	 */
	public AbstractParser createNewInstance(String rawStr);

	/**
	 * Gets the content for the name of a template. May return null if the
	 * template name contains invalid data.
	 * 
	 * @param templateName
	 */
	public String getRawWikiContent(String namespace, String templateName,
			Map<String, String> templateParameterMap);

	/**
	 * getNode, popNode, peekNode, pushNode and stackSize all work on the current tag stack, so
	 * swapping it changes what they see.
	 */
	public TagToken getNode(int position);

	public TagToken popNode();

	public TagToken peekNode();

	public boolean pushNode(TagToken node);

	/**
	 * Installs newStack as the current tag stack; keep the returned stack so the caller can put it
	 * back when nested rendering ends.
	 */
	public TagStack swapStack(TagStack newStack);

	public int stackSize();

	/**
	 * Each render method takes raw wiki source and returns the output as a string; the converter
	 * overload chooses the output format.
	 */
	public String renderPDF(String rawSrc);
	
	public String render(String rawSrc);

	public String render(ITextConverter converter, String rawSrc);

	public void parseInternalImageLink(String internalImageLink, String baseURL);

	/**
	 * Reports parse events for imageSrc to listener instead of building output.
	 */
	public void parseEvents(IEventListener listener, String imageSrc);

	/**
	 * True when BBCode markup should be parsed as well as wiki markup.
	 */
	public boolean parseBBCodes();

	/**
	 * Add a <code>Reference</code> to the reference list of the model. If an already
     * existing <code>Reference</code> with the same name exists, then only 
     * the name, which should be used as the reference link tag is returned. 
	 * 
	 * @param refStr
	 * @return an array of size one if a new Reference was created. An array of
	 *         size two if an existing Reference was found.
	 */    
	public String[] addToReferences(String refStr, String refContent);

	/**
	 * Order is the order in which addToReferences created them.
	 */
	public List<Reference> getReferences();

	/**
	 * With createTocIfNotExists false, the result can be null when no table of contents exists
	 * yet.
	 */
	public TableOfContentTag getTableOfContentTag(boolean createTocIfNotExists);

	/**
	 * @see Configuration#NAMESPACE_NAME_CATEGORY
	 */
	public String getCategoryNamespace();
	
	/**
	 * @see Configuration#NAMESPACE_NAME_IMAGE
	 */
	public String getImageNamespace();
	
	/**
	 * Alternative image namespace name, also checked by isImageNamespace.
	 */
	public String get2ndImageNamespace();
	
	/**
	 * @see Configuration#NAMESPACE_NAME_CATEGORY
	 */
	public String get2ndCategoryNamespace();
	
	/**
	 * @see Configuration#NAMESPACE_NAME_TEMPLATE
	 */
	public String getTemplateNamespace();

	/**
	 * Get the next automatic numbering number for number list rendering.
	 */
	public int getNextNumber();

	/**
	 * Filled by addSemanticAttribute and addSemanticRelation while semantic web processing is
	 * active.
	 */
	public List<SemanticAttribute> getSemanticAttributes();

	public List<SemanticRelation> getSemanticRelations();

	/**
	 * Add a new semantic attribute if SemanticWeb processing is enabled
	 * 
	 * @param attributeName
	 * @param attributeValue
	 *            the correct IRI URLEncoded attribute value
	 * @see #isSemanticWebActive()
	 */
	public boolean addSemanticAttribute(String attributeName, String attributeValue);

	/**
	 * Add a new semantic relation if SemanticWeb processing is enabled
	 * 
	 * @param relationName
	 * @param relationValue
	 *            the correct IRI URLEncoded relation value
	 * @see #isSemanticWebActive()
	 */
	public boolean addSemanticRelation(String relationName, String relationValue);

	/**
	 * Localized messages used during rendering.
	 */
	public ResourceBundle getResourceBundle();

	/**
	 * Let handle the page name a protected property. So this abstract class can
	 * check, if the internal handled value is a template.
	 * 
	 * @param pageName
	 */
	public void setPageName(String pageName);

	/**
	 * Returns the page name.
	 * 
	 */
	public String getPageName();

	/**
	 * Every increment must be matched by decrementRecursionLevel(), or later nested template calls
	 * start from a deeper level.
	 */
	public int incrementRecursionLevel();

	public int getRecursionLevel();

	public int decrementRecursionLevel();

	/**
	 * Parses the content of a (JSP) wiki page into pure text
	 * 
	 */
	public String parseTemplates(String rawContent);

	/**
	 * Get the class, which implements the existing templates handling.
	 * Overwrite this method, if you want to provide a different template
	 * implementation
	 */
	public ITemplateFunction getTemplateFunction(String templateName);

	public IEventListener getWikiListener();

	/**
	 * With appendContent false, the content is parsed but not appended to the output.
	 */
	public String parseTemplates(String rawContent, boolean appendContent);

	/**
	 * Releases the state set up by setUp(); call it even when rendering fails.
	 */
	public void tearDown();

	/**
	 * Adds an already parsed token to the output.
	 */
	public void append(BaseToken token);
	
	/**
	 * Preview, editor and mathtran modes are flags that change how some elements render.
	 */
	public boolean isPreviewMode();
	
	public boolean isEditorMode();

	public boolean isMathtranRenderer();
	
	/**
	 * Return <code>true</code>, if processing for SemanticWeb attributes and
	 * relations is active.
	 */
	public boolean isSemanticWebActive();
	
	/**
	 * Set processing for SemanticWeb attributes and relations is active.
	 * 
	 * @param semanticWebActive
	 */
	public void setSemanticWebActive( boolean semanticWebActive );

}
