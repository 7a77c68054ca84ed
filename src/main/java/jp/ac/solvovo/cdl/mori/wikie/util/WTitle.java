/*
 * Models a wiki page title split into project, language, namespace and page name, plus a namespace
 * number. toString joins the non-blank string parts with colons, and equals and hashCode both work
 * on that string, so two titles match when their printed forms match.
 */
package jp.ac.solvovo.cdl.mori.wikie.util;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Wikipediaのタイトルクラス。<br />
 * 名前空間・言語・プロジェクトまで考慮した構造。
 *
 */
public class WTitle {
    /**
     * The four string parts can be null when set through the second constructor or the setters;
     * toString treats null the same as blank and skips it.
     */
    private String project;
    private String lang;
    private String ns;
    private String name;
    private int nsNumber;

    /**
     * コンストラクタ。初期化。
     */
    public WTitle() {
        // Starting from empty strings means a default title prints as "" and equals any other
        // title whose name is blank.
        this.project = new String();
        this.lang = new String();
        this.ns = new String();
        this.name = new String();
        this.nsNumber = 0;
    }

    /**
     * コンストラクタ。
     * @param project プロジェクト(Wiktionaryなど)
     * @param lang 言語(Enなど)
     * @param ns 名前空間(Categoryなど)
     * @param name タイトル名
     * @param nsNumber 名前空間番号(標準の名前空間に対応)
     */
    public WTitle(String project, String lang, String ns, String name, int nsNumber) {
        this.project = project;
        this.lang = lang;
        this.ns = ns;
        this.name = name;
        this.nsNumber = nsNumber;
    }

    public String getProject() {
        return project;
    }
    public String getLang() {
        return lang;
    }
    public String getNs() {
        return ns;
    }
    public String getName() {
        return name;
    }

    public void setProject(String project) {
        this.project = project;
    }
    public void setLang(String lang) {
        this.lang = lang;
    }
    public void setNs(String ns) {
        this.ns = ns;
    }
    public void setName(String name) {
        this.name = name;
    }

    public int getNsNumber() {
        return nsNumber;
    }

    public void setNsNumber(int nsNumber) {
        this.nsNumber = nsNumber;
    }

    @Override
    public String toString() {
        // Parts are joined in the fixed order project, language, namespace, name, each prefix part
        // followed by a colon. For example, ("wiktionary", "en", "Category", "Foo") gives
        // "wiktionary:en:Category:Foo", and ("", "", "", "Foo") gives just "Foo". A blank name
        // makes the whole result "" even if other parts are set.
        StringBuffer result = new StringBuffer();
        if (StringUtils.isNotBlank(project)) {
            result.append(project + ":");
        }
        if (StringUtils.isNotBlank(lang)) {
            result.append(lang + ":");
        }
        if (StringUtils.isNotBlank(ns)) {
            result.append(ns + ":");
        }
        if (StringUtils.isNotBlank(name)) {
            result.append(name);
        } else {
            return "";
        }

        if (StringUtils.isBlank(result.toString())) {
            return "";
        } else {
            return result.toString();
        }
    }

    /**
     * Equality compares toString, so nsNumber is ignored and all titles with a blank name are
     * equal. hashCode is taken from toString to match.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof WTitle)) {
            return false;
        }
        return this.toString().equals(obj.toString());
    }

    @Override
    public int hashCode() {
        // Hashes the same string that equals compares, so titles that are equal also share a hash
        // code.
        return new HashCodeBuilder(17, 37).
               append(this.toString()).
               toHashCode();
    }
}
