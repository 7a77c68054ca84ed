/*
 * Loads the interwiki table from a SQL dump into a private in-memory H2 database, then sorts its
 * prefixes into two sets by URL. Prefixes whose URL is a Wikipedia article path count as language
 * prefixes, and all others count as project prefixes. Callers must construct the object, call
 * setUp once, query as often as needed, and then call close. Each SQL helper closes its own
 * Statement and ResultSet, and all of them share the single connection.
 */
package jp.ac.solvovo.cdl.mori.wikie.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

public class WikipediaDump {
    private Connection conn = null;

    public WikipediaDump() throws SQLException {
        try {
            // If the driver class cannot be loaded, the error is only printed, and getConnection
            // then fails with an SQLException.
            Class.forName("org.h2.Driver");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // An unnamed in-memory URL creates a database that only this connection can see, and its
        // contents are lost when close is called.
        conn = DriverManager.getConnection("jdbc:h2:mem:");
    }

    public void setUp(InputStream interwiki) throws SQLException, IOException {
        // The table has to exist before the extracted inserts run. A second setUp call fails
        // because CREATE TABLE has no IF NOT EXISTS. The dump stream is closed by
        // extractInsertSql.
        executeUpdate(this.createSql_createTableInterWiki());
        executeUpdate(this.extractInsertSql(interwiki));
    }

    private void executeUpdate(String sql) throws SQLException {
        Statement stmt = null;
        try {
            stmt = conn.createStatement();
            stmt.executeUpdate(sql);
        } catch (SQLException e) {
            // The SQLException is passed up to the caller after the finally block closes the
            // statement. Failures while closing are only printed.
            throw e;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * interwikiのsqlダンプからinterwikiテーブルに対するinsert文を抜き出す。
     * @param is InputStream
     * @return 抽出したinsert文(String)
     * @throws IOException
     */
    private String extractInsertSql(InputStream is) throws IOException {
        StringBuffer result = new StringBuffer();

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF8")));
            String line = null;
            while ((line = reader.readLine()) != null) {
                // String.matches requires the whole line to match, so only lines that begin
                // "INSERT INTO " and end with ";" are kept. Kept lines are appended with no
                // separator, and their own trailing semicolons keep the statements apart. Dump
                // lines are decoded as UTF-8.
                if (line.matches("INSERT INTO .*?;")) {
                    result.append(line);
                }
            }
        } catch(IOException e) {
            throw e;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result.toString();
    }

    /**
     * 　InterWikiﾃｰﾌﾞﾙを直接構築するSQL文を返す
     * @return InterWikiﾃｰﾌﾞﾙ作成のSQL文
     */
    private String createSql_createTableInterWiki(){
        StringBuffer sql = new StringBuffer();

        // This MySQL-style DDL uses backquoted identifiers. The UNIQUE KEY on iw_prefix makes an
        // insert fail if the dump repeats a prefix.
        sql.append("CREATE TABLE `interwiki` (");
        sql.append("`iw_prefix` varchar(32) NOT NULL DEFAULT '', ");
        sql.append("`iw_url` varchar(127) NOT NULL DEFAULT '', ");
        sql.append("`iw_local` tinyint(1) NOT NULL DEFAULT '0', ");
        sql.append("`iw_trans` tinyint(1) NOT NULL DEFAULT '0', ");
        sql.append("UNIQUE KEY `iw_prefix` (`iw_prefix`)");
        sql.append(") ");


        return sql.toString();
    }

    public Set<String> getLanguagePrefixSet() throws SQLException {
        Set<String> result = new HashSet<String>();
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery("SELECT `iw_prefix`, `iw_url` FROM `interwiki`");
            while (rs.next()) {
                String prefix = rs.getString(1);
                String url = rs.getString(2);
                if (url.matches("http://.*?\\.wikipedia\\.org/wiki/\\$1")) {
                    result.add(prefix);
                }
            }
        } catch (SQLException e) {
            throw e;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public Set<String> getProjectPrefixSet() throws SQLException {
        Set<String> result = new HashSet<String>();
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery("SELECT `iw_prefix`, `iw_url` FROM `interwiki`");
            while (rs.next()) {
                String prefix = rs.getString(1);
                String url = rs.getString(2);
                // This is the exact negation of the language test, so every prefix in the table
                // lands in exactly one of the two sets.
                if (!url.matches("http://.*?\\.wikipedia\\.org/wiki/\\$1")) {
                    result.add(prefix);
                }
            }
        } catch (SQLException e) {
            throw e;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public void close() throws SQLException {
        // Closing the connection discards the in-memory database, so the prefix methods cannot be
        // used afterwards.
        if (conn != null) {
            conn.close();
        }
    }

    /**
     * Prints every language prefix, then the count, and does the same for project prefixes.
     * args[0] is the path of the interwiki SQL dump.
     */
    public static void main(String[] args) {
        WikipediaDump dump = null;
        try {
            dump = new WikipediaDump();
            // Requires args[0] to be given. Prefixes are printed in HashSet iteration order, which
            // is unspecified.
            dump.setUp(new FileInputStream(new File(args[0])));

            Set<String> langs = dump.getLanguagePrefixSet();
            for (String prefix : langs) {
                System.out.println(prefix);
            }
            System.out.println(langs.size());

            Set<String> projs = dump.getProjectPrefixSet();
            for (String prefix : projs) {
                System.out.println(prefix);
            }
            System.out.println(projs.size());
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (dump != null) {
                try {
                    dump.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
