-- Sample interwiki table dump: languages at xx.wikipedia.org, projects elsewhere.
DROP TABLE IF EXISTS `interwiki`;
CREATE TABLE `interwiki` (
  `iw_prefix` varchar(32) NOT NULL default '',
  `iw_url` varchar(127) NOT NULL default '',
  `iw_local` tinyint(1) NOT NULL default '0',
  `iw_trans` tinyint(1) NOT NULL default '0',
  UNIQUE KEY `iw_prefix` (`iw_prefix`)
);
INSERT INTO `interwiki` VALUES ('de','http://de.wikipedia.org/wiki/$1',1,0),('en','http://en.wikipedia.org/wiki/$1',1,0),('fr','http://fr.wikipedia.org/wiki/$1',1,0),('ko','http://ko.wikipedia.org/wiki/$1',1,0),('zh','http://zh.wikipedia.org/wiki/$1',1,0);
INSERT INTO `interwiki` VALUES ('commons','http://commons.wikimedia.org/wiki/$1',1,0),('mw','http://www.mediawiki.org/wiki/$1',0,0),('wikt','http://ja.wiktionary.org/wiki/$1',1,0);
