-- Seed of the back-end stand-in: the catalogue (CAT_*). Id 1 of each table is the "none" record
-- that the screens and pricing rules name before a real one is picked. Supplier 2 is the supplier
-- the orders buy from, supplier 3 the content feed; tax 2 the default VAT; site 1 the default site.

INSERT INTO CAT_Tax (TaxId, Name, TaxAmount) VALUES
 (1, '--', 0), (2, 'VAT 20%', 20), (3, 'VAT 5.5%', 5.5);

INSERT INTO CAT_Manufacturer (ManufacturerId, Name, Confirmed) VALUES
 (1, '--', 1), (2, 'Netgear', 1), (3, 'Brother', 1), (4, 'Softworks', 1);

INSERT INTO CAT_BasicTree (BasicTreeId, Name, Description, ParentTreeId, LastNode, ProductRefCount) VALUES
 (1, '--', '--', NULL, 1, 0), (2, 'Catalogue', 'Catalogue', 1, 0, 0), (3, 'Hardware', 'Catalogue/Hardware', 2, 0, 0),
 (4, 'Software', 'Catalogue/Software', 2, 1, 1), (5, 'Network', 'Catalogue/Hardware/Network', 3, 1, 2),
 (6, 'Printers', 'Catalogue/Hardware/Printers', 3, 1, 1);

INSERT INTO CAT_Supplier (SupplierId, Name, City, PostalCode, Street1, Street2, Street3, MainPhone, EmailBuyOrder, Active, LuCountryId,
 LuPaymentTermId, LuPaymentTermDelayId, CategoryMark, DescriptionMark, TotalCreditGranted, TotalCreditUsed, EdiControllerClass,
 ImportCatalogClass, FileSeparator, AccountancyNumber) VALUES
 (1, '--', NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 1, 1, 1, 0, 0, 0, 0, '', '', 0, 0),
 (2, 'Distri Pro', 'Lyon', '69003', '12 rue des Entrepots', '', '', '0472000000', 'orders@distripro.test', 1, 2, 2, 2, 1, 1, 5000, 0, '', '',
  59, 4010000002),
 (3, 'Content feed', 'Paris', '75002', '3 rue du Sentier', '', '', '0140000000', '', 1, 2, 1, 1, 2, 2, 0, 0, '', '', 59, 4010000003);

INSERT INTO CAT_SupplierCategory (SupplierCategoryId, SupplierCategory, Description, CatSupplierId, CatBasicTreeId, CategoryMark, NewCategory) VALUES
 (1, '--', '--', 1, 1, 0, 0), (2, 'NET-SW', 'Switches', 2, 5, 1, 0), (3, 'PRN-LAS', 'Laser printers', 2, 6, 1, 0),
 (4, 'SOFT', 'Software', 2, 4, 1, 1);

INSERT INTO CAT_Product (ProductId, Name, ManufacturerRef, ShortDesc, PublicPrice, QuantityAvail, Online, EndOfLife, Bundle,
 CatManufacturerId, CatBasicTreeId, CatSupplierCategoryId, CatTaxId, LuProductTypeId, LuSubscriptionPeriodId, CategoryMark, CreatedDate, Reliable) VALUES
 (1, '--', '--', NULL, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, '2024-01-01', 0),
 (2, 'Rack kit', 'RK-19', 'Rack mounting kit for switches', 55, 12, 1, 0, 0, 2, 5, 2, 2, 2, 1, 1, '2024-01-10', 1),
 (3, 'Laser printer', 'HL-L5100', 'Monochrome laser printer, 40 ppm', 380, 4, 1, 0, 0, 3, 6, 3, 2, 2, 1, 1, '2024-01-12', 1),
 (4, 'Switch 24 ports', 'GS724T', 'Managed gigabit switch, 24 ports', 200, 25, 1, 0, 0, 2, 5, 2, 2, 2, 1, 1, '2024-02-01', 1),
 (5, 'Office suite', 'OFF-365', 'Office suite, monthly subscription', 12, 0, 1, 0, 0, 4, 4, 4, 2, 3, 2, 1, '2024-02-15', 1);

INSERT INTO CAT_ProductLocal (ProductLocalId, CatProductId, Cost, SellPrice, StandardPrice, Margin, Online, Promo, PushStart, PushStop, Status) VALUES
 (1, 1, 0, 0, 0, 0, 0, 0, NULL, NULL, 0),
 (2, 2, 45, 50, 55, 0.1, 1, 0, NULL, NULL, 1),
 (3, 3, 320, 350, 380, 0.086, 1, 1, '2024-03-01', '2024-12-31', 1),
 (4, 4, 180, 200, 200, 0.1, 1, 0, NULL, NULL, 1),
 (5, 5, 8, 12, 12, 0.333, 1, 0, NULL, NULL, 1);

INSERT INTO CAT_Stock (StockId, CatProductId, CatSupplierId, SupplierRef, SupplierCategory, Description, Cost, QuantityAvail, Sellable, Reliable, Status) VALUES
 (1, 2, 2, 'DP-RK19', 'NET-SW', 'Rack kit', 45, 12, 1, 1, 1),
 (2, 3, 2, 'DP-HL5100', 'PRN-LAS', 'Laser printer', 320, 4, 1, 1, 1),
 (3, 4, 2, 'DP-GS724', 'NET-SW', 'Switch 24 ports', 180, 25, 1, 1, 1);

INSERT INTO CAT_Bundle (BundleId, HeadId, ComponentId, Qty) VALUES
 (1, 4, 2, 1);

INSERT INTO CAT_SearchRule (SearchRuleId, Name, Description) VALUES
 (1, '--', 'No criteria'), (2, 'Network', 'Network products by speed');

INSERT INTO CAT_Measure (MeasureId, Name) VALUES (1, '--'), (2, 'Gbit/s'), (3, 'ppm');

INSERT INTO CAT_Spec (SpecId, Name, CatMeasureId, ComboValue, ComboMultiValue, FullTextValue, NewImportedSpec) VALUES
 (1, '--', 1, 0, 0, 0, 0), (2, 'Speed', 2, 1, 0, 0, 0), (3, 'Print speed', 3, 0, 0, 1, 0);

INSERT INTO CAT_ComboValue (ComboValueId, Name, Description, CatSpecId) VALUES
 (1, '--', '--', 1), (2, '1 Gbit/s', 'Gigabit', 2);

INSERT INTO CAT_SpecValue (SpecValueId, CatSpecId, CatComboValueId, DisplayValue, NewImportedSpecValue) VALUES
 (1, 2, 2, '1', 0), (2, 3, 1, '40 ppm', 0);

INSERT INTO CAT_SpecMap (SpecMapId, CatSpecId, CatProductId, DisplayValue) VALUES
 (1, 2, 4, '1'), (2, 3, 3, '40 ppm');

-- a rule's search specs are ordered 0, 1, 2...
INSERT INTO CAT_SearchSpec (SearchSpecId, Name, Ordering, CatSearchRuleId, SearchRuleId, CatSpecId, SpecId) VALUES
 (1, 'Speed', 0, 2, 2, 2, 2);

INSERT INTO CAT_SearchCombo (SearchComboId, CatSearchSpecId, CatComboValueId, Selectable) VALUES
 (1, 1, 2, 1);

-- the site's root holds no products (as AddSubSite makes one), every menu under it does (as AddNode makes one)
INSERT INTO CAT_AppTree (AppTreeId, Name, ParentAppTreeId, CatAppTreeParentId, RootAppTreeId, Level, OrderNumber, Main, IsOnline, LastNode,
 ProductFillable, Deleted, Searchable, ButtonVisible, AccessRestricted, CatSearchRuleId, SiteSiteId, Path, TypeTree) VALUES
 (1, '--', NULL, NULL, NULL, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 1, '/', 'tree'),
 (2, 'Shop', 2, 2, 2, 0, 1, 0, 1, 0, 0, 0, 0, 1, 0, 1, 1, '/Shop', 'tree'),
 (3, 'Catalogue', 2, 2, 2, 1, 1, 1, 1, 0, 1, 0, 1, 1, 0, 1, 1, '/Shop/Catalogue', 'tree'),
 (4, 'Network', 3, 3, 2, 2, 1, 0, 1, 1, 1, 0, 1, 1, 0, 2, 1, '/Shop/Catalogue/Network', 'tree'),
 (5, 'Printing', 3, 3, 2, 2, 2, 0, 1, 1, 1, 0, 1, 1, 0, 1, 1, '/Shop/Catalogue/Printing', 'tree'),
 (6, 'Software', 3, 3, 2, 2, 3, 0, 0, 1, 1, 0, 1, 1, 0, 1, 1, '/Shop/Catalogue/Software', 'tree');

INSERT INTO CAT_TreeMap (TreeMapId, CatAppTreeId, CatBasicTreeId, AppTreeId, BasicTreeId, CanonicalMap) VALUES
 (1, 4, 5, 4, 5, 1), (2, 5, 6, 5, 6, 1), (3, 6, 4, 6, 4, 1);

INSERT INTO CAT_PricingRuleType (PricingRuleTypeId, Name) VALUES (1, '--'), (2, 'Margin on cost');

INSERT INTO CAT_PreferedSupplierStrategy (PreferedSupplierStrategyId, Name) VALUES
 (1, '--'), (2, 'Specific supplier'), (3, 'Cheapest supplier');

INSERT INTO CAT_PricingRule (PricingRuleId, SiteShopAccountId, CatBasicTreeId, CatProductLocalId, CatManufacturerId, CatSupplierId,
 CatPricingRuleTypeId, CatPreferedSupplierStrategyId, MainRule, Value, MiniMarginPercentage, OpenQuotePrice, StartDate, EndDate) VALUES
 (1, 1, 1, 1, 1, 1, 2, 3, 1, 15, 5, 0, '2000-01-01', '2099-12-31'),
 (2, 1, 5, 1, 1, 1, 2, 3, 1, 12, 5, 0, '2000-01-01', '2099-12-31');
-- each product is priced by the rule of its category (Network: rule 2), else by the shop's default rule 1
UPDATE CAT_ProductLocal l JOIN CAT_Product p ON p.ProductId = l.CatProductId
 SET l.MainPricingRuleId = IF(p.CatBasicTreeId = 5, 2, 1), l.TempPricingRuleId = IF(p.CatBasicTreeId = 5, 2, 1);

INSERT INTO CAT_ManufacturerSupplier (ManufacturerSupplierId, CatManufacturerId, CatSupplierId, New2Check) VALUES
 (1, 2, 2, 0), (2, 4, 2, 1);

INSERT INTO CAT_Sticker (StickerId, Name, CssName, Priority, Pricing, Spec) VALUES
 (1, 'Promo', 'sticker-promo', 1, 1, 0), (2, 'New', 'sticker-new', 2, 0, 0);

INSERT INTO CAT_ProductSticker (ProductStickerId, CatProductLocalId, CatStickerId, ValidStartDate, ValidStopDate) VALUES
 (1, 3, 1, '2024-03-01', '2024-12-31');

INSERT INTO CAT_ProductRelationType (ProductRelationTypeId, Name) VALUES
 (1, '--'), (2, 'Accessory'), (3, 'Equivalent');

INSERT INTO CAT_ProductRelation (ProductRelationId, Name, Description, CatProductMasterId, CatProductRelationTypeId) VALUES
 (1, 'Switch accessories', 'Accessories of the 24 port switch', 4, 2);

INSERT INTO CAT_ProductRelationContain (ProductRelationContainId, CatProductRelationId, CatProductId) VALUES
 (1, 1, 2);

INSERT INTO CAT_SupplierContact (SupplierContactId, CatSupplierId, CustContactId, MainCompany, MainContact) VALUES
 (1, 2, 2, 1, 1);

INSERT INTO CAT_Connector (ConnectorId, Name) VALUES
 (1, '--'), (2, 'FTP'), (3, 'HTTP');

-- the day each product leaves the catalogue (the screens compare it with today)
UPDATE CAT_Product SET EndOfLifeDate = '2099-12-31' WHERE EndOfLifeDate IS NULL;
