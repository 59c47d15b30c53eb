-- Seed of the back-end stand-in: the web shop (SITE_*). Site 1 is the default site the menus name;
-- page 'nopage' is the page menu nodes show until one is picked; web tree 1 is the root folder.
-- LU_WebTreeType gets the file types the web editor asks for by name (type 1, the folder, is in 02-seed).
-- A web tree node's FilePath is its parent's FilePath + FileName + '/'.

INSERT INTO LU_WebTreeType (WebTreeTypeId, Name) VALUES
 (5, 'VM'), (6, 'JSP'), (7, 'CSS'), (8, 'JS');

INSERT INTO SITE_Site (SiteId, Name, Url, Street1, Street2, Street3, PostalCode, City, AccountancySalesBook, MetaTitle,
 MetaAuthor, MetaRobot, MetaIdentifierUrl, MetaCopyright, MetaDateCreation, MetaDescription, MetaKeywords, MetaDateRevision,
 MetaGooglebot, MetaPublisher, MetaReplyTo, MetaRevisitAfter, MetaCategory, Intranet, ProductDownloadable, QuoteOnWeb,
 BootWebTreeId, RootTreeId, ShopTreeId, HomeTreeId, AllProductTreeId, BasketTreeId, BasketLoggedId, MonCompteTreeId,
 MonCompteLoggedTreeId, SystemId, SystemLoggedId) VALUES
 (1, 'Main shop', 'http://shop.example', '1 rue du Port', '', '', '13002', 'Marseille', 'VT', 'Main shop',
  'Web team', 'index,follow', 'http://shop.example', 'Main shop', '2024-01-08', 'Network and printing supplies',
  'network,printing', '2024-02-12', 'index,follow', 'Main shop', 'web@shop.example', '7 days', 'Shopping', 0, 1, 1,
  1, 1, 2, 3, 3, 0, 0, 0, 0, 0, 0);

INSERT INTO SITE_WebTree (WebTreeId, ParentTreeId, Name, Description, FileName, FilePath, CurrentContent, TestContent,
 LuWebTreeTypeId, CreatedDate, ModifiedDate, Deleted, LastNode) VALUES
 (1, NULL, 'root', 'Root folder', '', '', NULL, NULL, 1, '2024-01-08', '2024-01-08', 0, 0),
 (2, 1, 'css', 'Style sheets', 'css', '/', NULL, NULL, 1, '2024-01-08', '2024-01-08', 0, 0),
 (3, 1, 'js', 'Scripts', 'js', '/', NULL, NULL, 1, '2024-01-08', '2024-01-08', 0, 0),
 (4, 2, 'shop.css', 'Shop style', 'shop.css', '/css/', 'body { margin: 0; }', 'body { margin: 0; color: #333; }',
  7, '2024-01-08', '2024-02-12', 0, 1),
 (5, 3, 'menu.js', 'Menu script', 'menu.js', '/js/', 'function openMenu() {}', 'function openMenu() {}',
  8, '2024-01-08', '2024-01-08', 0, 1),
 (6, 1, 'home.jsp', 'Home page body', 'home.jsp', '/', '<p>Welcome</p>', '<p>Welcome to the shop</p>',
  6, '2024-01-08', '2024-02-12', 0, 1),
 (7, 1, 'header.jsp', 'Page header', 'header.jsp', '/', '<div id="header"></div>', '<div id="header"></div>',
  6, '2024-01-08', '2024-01-08', 0, 1),
 (8, 1, 'left.jsp', 'Left column', 'left.jsp', '/', '<div id="left"></div>', '<div id="left"></div>',
  6, '2024-01-08', '2024-01-08', 0, 1),
 (9, 1, 'right.jsp', 'Right column', 'right.jsp', '/', '<div id="right"></div>', '<div id="right"></div>',
  6, '2024-01-08', '2024-01-08', 0, 1),
 (10, 1, 'footer.jsp', 'Page footer', 'footer.jsp', '/', '<div id="footer"></div>', '<div id="footer"></div>',
  6, '2024-01-08', '2024-01-08', 0, 1),
 (11, 1, 'catalogue.jsp', 'Catalogue page body', 'catalogue.jsp', '/', '<p>Our products</p>', '<p>Our products</p>',
  6, '2024-01-08', '2024-01-08', 0, 1);
-- the file dialogs show who made a file: the web team's user
UPDATE SITE_WebTree SET CreatedByEmpId = 4, ModifiedByEmpId = 4;
-- a node's parent folder, as ParentTreeId names it
UPDATE SITE_WebTree SET SiteWebTreeId = ParentTreeId;

-- a page shows every text field and its five layout files (header, left, center, right, footer)
INSERT INTO SITE_Page (PageId, Description, PageLabel, PageTitle, PageAlt, MetaDescription, MetaKeywords, MetaGoogleBot, TagCo,
 LuPageTypeId, SiteSiteId, MarketMarcomEventId, WebTreeHeaderId, WebTreeLeftId, WebTreeCenterId, WebTreeRightId,
 WebTreeFooterId, ChatActiv, Deleted, LoginRequiered) VALUES
 ('nopage', 'No page', '--', '--', '--', '', '', '', '', 1, 1, 1, 7, 8, 6, 9, 10, 0, 0, 0),
 ('home', 'Home page', 'Home', 'Welcome', 'Home', 'Network and printing supplies', 'network,printing', 'index,follow', 'home',
  2, 1, 2, 7, 8, 6, 9, 10, 1, 0, 0),
 ('catalogue', 'Catalogue page', 'Catalogue', 'Our catalogue', 'Catalogue', 'All our products', 'catalogue', 'index,follow',
  'cat', 3, 1, 1, 7, 8, 11, 9, 10, 1, 0, 0),
 ('printing', 'Printing page', 'Printing', 'Printing supplies', 'Printing', 'Printers and toners', 'printing', 'index,follow',
  'print', 3, 1, 1, 7, 8, 11, 9, 10, 0, 0, 0);

UPDATE CAT_AppTree SET SitePageId = 'catalogue' WHERE AppTreeId = 3;
UPDATE CAT_AppTree SET SitePageId = 'nopage' WHERE AppTreeId IN (4, 6);
-- the menu node Printing shows its own page, which holds the news box
UPDATE CAT_AppTree SET SitePageId = 'printing' WHERE AppTreeId = 5;
-- the menu editors show a node's description, its name unless told otherwise
UPDATE CAT_AppTree SET Description = Name WHERE Description IS NULL;
UPDATE CAT_AppTree SET CopyOfAppTreeId = 0 WHERE CopyOfAppTreeId IS NULL;

INSERT INTO SITE_PageWebTreeMap (PageWebTreeMapId, SitePageId, SiteWebTreeId) VALUES
 (1, 'home', 4), (2, 'home', 5);

INSERT INTO SITE_JspCssMap (JspCssMapId, CatAppTreeId, SiteWebTreeId) VALUES
 (1, 3, 4);

INSERT INTO SITE_TemplateType (TemplateTypeId) VALUES
 ('rss'), ('flash'), ('menu'), ('html'), ('produit.hql'), ('produit.product'), ('produit.apptree');

INSERT INTO SITE_TemplateStyle (TemplateStyleId, SiteTemplateTypeId) VALUES
 ('flash-wide', 'flash'), ('html-block', 'html'), ('menu-left', 'menu'), ('rss-box', 'rss'), ('hql-grid', 'produit.hql');

INSERT INTO SITE_Template (TemplateId, Title, Statut, SiteTemplateStyleId) VALUES
 ('home-banner', 'Home banner', 0, 'flash-wide'),
 ('home-text', 'Home text', 0, 'html-block'),
 ('catalogue-left', 'Catalogue left column', 0, 'menu-left'),
 ('news-box', 'News box', 0, 'rss-box'),
 ('best-sellers', 'Best sellers', 0, 'hql-grid');

INSERT INTO SITE_TemplatePageMap (TemplatePageMapId, SitePageId, SiteTemplateId) VALUES
 (1, 'home', 'home-banner'), (2, 'home', 'home-text'), (3, 'catalogue', 'catalogue-left'), (5, 'printing', 'news-box');

INSERT INTO SITE_PubFlash (PubFlashId, Name, Description, Url, Link, Height, Width) VALUES
 (1, '--', '', '', '', 0, 0),
 (2, 'Spring banner', 'Animated spring sale banner', '/media/spring.swf', '/promo/spring', 120, 760);

INSERT INTO SITE_PubHtml (PubHtmlId, Name, Description, CurrentContent, TestContent) VALUES
 (1, 'Welcome text', 'Text under the banner', '<p>Free delivery from 100 EUR</p>', '<p>Free delivery from 80 EUR</p>');

INSERT INTO SITE_PubHql (PubHqlId, Name, Description, Request, Expert) VALUES
 (1, 'Best sellers', 'Products most ordered',
 'SELECT distinct l FROM CatProductLocal as l JOIN l.catProduct as p WHERE l.online = 1 order by p.ranking desc', 0);

INSERT INTO SITE_PubMenu (PubMenuId, Name, Description, ImageUrl, Link, ImageDisplayable) VALUES
 (1, 'Printing', 'Link to the printing menu', '/img/printing.png', '/Shop/Catalogue/Printing', 1);

INSERT INTO SITE_PubRss (PubRssId, Name, Description, Link, XmlFeedPath, XslFormaterPath) VALUES
 (1, 'News', 'Shop news', '/news', '/rss/news.xml', '/rss/news.xsl');

INSERT INTO SITE_Publication (PublicationId, Name, Description, SiteTemplateId, SitePubFlashId, SitePubHtmlId, SitePubMenuId,
 SitePubRssId, SitePubHqlId, StartDate, EndDate, Ordering, Publiable, Deleted, CreatedDate, ModifiedDate) VALUES
 (1, 'Spring banner', 'Spring sale banner', 'home-banner', 2, NULL, NULL, NULL, NULL, '2024-03-01', '2024-06-30', 1, 1, 0, '2024-02-12', '2024-02-12'),
 (2, 'Welcome text', 'Delivery text under the banner', 'home-text', NULL, 1, NULL, NULL, NULL, '2024-01-08', '2030-12-31', 1, 1, 0, '2024-01-08', '2024-01-08'),
 (3, 'Printing link', 'Link to the printing menu', 'catalogue-left', NULL, NULL, 1, NULL, NULL, '2024-01-08', '2030-12-31', 1, 1, 0, '2024-01-08',
  '2024-01-08'),
 (4, 'Shop news', 'News feed box', 'news-box', NULL, NULL, NULL, 1, NULL, '2024-01-08', '2030-12-31', 1, 1, 0, '2024-01-08', '2024-01-08'),
 (5, 'Best sellers', 'Products most ordered', 'best-sellers', NULL, NULL, NULL, NULL, 1, '2024-01-08', '2030-12-31', 1, 0, 0, '2024-01-08',
  '2024-01-08');

-- the planner of a page shows the published number of its marcom event; event 1 is none
UPDATE MARKET_MarcomEvent SET PublishedPhoneNumber = '--' WHERE MarcomEventId = 1 AND PublishedPhoneNumber IS NULL;

-- a publication shows under an app tree; these under the default one, with product local 1 and flash 1 (none) unless set
UPDATE SITE_Publication SET CatAppTreeId = 1, CatProductLocalId = 1, SitePubFlashId = COALESCE(SitePubFlashId, 1) WHERE PublicationId <= 5;

INSERT INTO SITE_ShopAccount (ShopAccountId, ShopLogin, ShopPassword, CatAppTreeMainId) VALUES
 (1, 'network-pro', 'pro2024', 4);

INSERT INTO SITE_ShopAccess (ShopAccessId, SiteShopAccountId, CustAccountId, Allowed) VALUES
 (1, 1, 2, 1), (2, 1, 3, 0);
