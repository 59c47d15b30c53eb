-- Seed of the back-end stand-in: marketing (MARKET_*). Id 1 of each table is the default ("none")
-- record: the default campaign cannot be deleted and event 1 is the page's "no event". Account 3
-- is a price comparator whose feed is followed; drtf 1 and 2 come with 02-seed.sql.

INSERT INTO MARKET_MarcomDrtfGroupType (MarcomDrtfGroupTypeId, Name, Description) VALUES
 (1, '--', NULL), (2, 'Web', 'Campaigns on the web'), (3, 'Mailing', 'Paper and e-mail mailings');

INSERT INTO MARKET_MarcomDrtfGroup (MarcomDrtfGroupId, Name, Description, MarketMarcomDrtfGroupTypeId, Budget, CampaignStart,
 CampaignStop) VALUES
 (1, 'Default campaign', 'Numbers used outside any campaign', 1, 0, NULL, NULL),
 (2, 'Spring 2024', 'Spring sale on printing', 2, 1500, '2024-03-01', '2024-06-30');

INSERT INTO MARKET_Media (MediaId, Name, Description) VALUES
 (1, '--', NULL), (2, 'Web', 'Web sites and comparators'), (3, 'Press', 'Trade press');

INSERT INTO MARKET_Source (SourceId, Name, Description) VALUES
 (1, '--', NULL), (2, 'Price comparator', 'Product feed of a comparator'), (3, 'Newsletter', NULL);

INSERT INTO MARKET_MarcomEvent (MarcomEventId, Name, Action, PublishedPhoneNumber, IncomingPhoneNumber, EventDate, EventTime,
 EndDate, ActiveEvent, ModifiableEvent, ResultLoaded, CostPerClick, SellPrice, PotentialTarget, TargetedNumber, TargetReached,
 MarcomRef, ProductOffer, TargetStrategy, CreatedDate, ModifiedDate) VALUES
 (1, '--', NULL, NULL, NULL, '2020-01-06', NULL, NULL, 1, 0, 0, 0, 0, 0, 0, 0, NULL, NULL, NULL, '2020-01-06', '2020-01-06'),
 (2, 'Spring sale', 'Banner and comparator feed', '0491000002', '0491100002', '2024-03-01', '09:00', '2024-06-30', 1, 1, 0,
  0.25, 0, 5000, 1200, 85, 'SPR24', 'Printers -10%', 'Small businesses', '2024-02-12', '2024-02-12'),
 (3, 'Winter mailing', 'Paper mailing', '0491000003', '0491100003', '2023-11-06', '10:00', '2023-12-31', 0, 0, 1,
  0, 0, 800, 800, 40, 'WIN23', 'Network kits', 'Existing customers', '2023-10-30', '2024-01-03');

INSERT INTO MARKET_MarcomDrtf (MarcomDrtfId, Name, Description, MarketMarcomDrtfGroupId, MarketMarcomEventId, MarketMediaId,
 MarketSourceId, CustAccountId) VALUES
 ('3001', 'Comparator feed', 'Clicks from the comparator', 2, 2, 2, 2, 3),
 ('3002', 'Spring banner', 'Clicks on the home banner', 2, 2, 2, 1, 1);

INSERT INTO MARKET_ComparatorDetail (ComparatorDetailId, CustAccountId, Description, CanonicalName, FtpServeur, FtpLogin, FtpPwd,
 FtpFileName, FtpPath, RunningDay, Stopped, Deleted, StockTest, ImageTest, DescriptionTest, PriceTest, MarginTest, PriceMin,
 PriceMax, MarginMin, MarginMax) VALUES
 (1, 3, 'Daily product feed', 'comparator.three', 'ftp.comparator.example', 'shop', 'feed2024', 'products.csv', '/in',
  '135', 0, 0, 1, 1, 0, 1, 1, 10, 5000, 5, 60);

INSERT INTO MARKET_ComparatorDetailNbProductHistorik (ComparatorDetailNbProductHistorikId, MarketComparatorDetailId, NbProduct,
 CreatedDate) VALUES
 (1, 1, 412, '2024-03-04'), (2, 1, 436, '2024-03-06'), (3, 1, 441, '2024-03-08');

INSERT INTO MARKET_ComparatorStat (ComparatorStatId, StatDate, CustAccountId, MarketMarcomDrtfId, Click, Cost) VALUES
 (1, '2024-03-04', 3, '3001', 54, 13.5), (2, '2024-03-05', 3, '3001', 61, 15.25);

INSERT INTO MARKET_Coupon (CouponId, Name, Description, ValidStartDate, ValidStopDate, CouponValue, MinOrderValue, Stackable,
 Permanent, UsageControled, UsageMaxCount, UsageCurCount, LuCouponCostCenterId, LuCouponPricingTypeId, CreatedDate, ModifiedDate,
 CustAccountId, CatAppTreeId, CatProductLocalId, CatManufacturerId, Tranche, NbTranche, CreatedByEmpId, ModifiedByEmpId)
 VALUES
 (1, 'SPRING10', 'Ten euros off from 100 euros', '2024-03-01', '2024-06-30', 10, 100, 0, 0, 1, 500, 12, 1, 1, '2024-02-12',
  '2024-02-12', 1, 1, 1, 1, 0, 0, 2, 2);

-- account 90 is a price comparator (account category 13) as the market feed tool lists them, in a
-- group of its own as a new comparator is, with its feed settings and the Network menu in its feed
INSERT INTO CUST_Group (GroupId, Name, Description, OwnerId, FranceEmpSizingId, WorldEmpSizingId, ProjectScheduled, Deleted) VALUES
 (90, 'Price comparator', 'Group of the price comparator', 2, 1, 1, 0, 0);
INSERT INTO CUST_Addresse (AddresseId, Street1, Street2, Street3, PostalCode, City, LuCountryId, CustAccountId, NewAddresse, Deleted) VALUES
 (90, '9 market street', '', '', '13001', 'Marseille', 2, 90, 0, 0);
INSERT INTO CUST_Account (AccountId, Name, AccountancyNumber, CreatedDate, ModifiedDate, MainPhone, MainFax, WebUrl, Logo, LuNafId, CurrentAddresseId,
 DefaultDeliveryAddresseId, CurrentCategoryId, CurrentOwnerId, CurrentSegmentId, CustGroupId, LuAccountEntityId, LuAccountSourceId,
 LuAccountTypeId, LuEmpSizingId, LuPaymentModeId, LuPaymentTermId, LuPaymentTermDelayId, LuPaymentTriggerId, CreatedByEmpId,
 Blocked, Deleted, DoNotFax, PaperInvoice, PartialInvoiceAllowed, ProjectScheduled, InvoiceStartMonth, InformationRedistribuable,
 Parc, CumulatedCa, TotalCreditGranted, TotalCreditLeft, TotalCreditUsed, TotalCreditCovered, TotalOverdue) VALUES
 (90, 'Price comparator', 0, '2024-01-15', '2024-01-15', '0491000090', '', 'www.price-comparator.example', '', '--', 90, 90, 13, 2, 1, 90, 1,
  1, 2, 1, 1, 1, 1, 1, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
INSERT INTO MARKET_ComparatorDetail (ComparatorDetailId, CustAccountId, Description, CanonicalName, FtpServeur, FtpLogin, FtpPwd,
 FtpFileName, FtpPath, RunningDay, Stopped, Deleted, StockTest, ImageTest, DescriptionTest, PriceTest, MarginTest, PriceMin,
 PriceMax, MarginMin, MarginMax) VALUES
 (2, 90, 'Weekly product feed', 'comparator.ninety', 'ftp.price-comparator.example', 'shop', 'feed90', 'feed.csv', '/in',
  '1', 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0);
INSERT INTO CAT_AppTreeComparatorMap (AppTreeComparatorMapId, CatAppTreeId, CustAccountId) VALUES (1, 4, 90);
-- the last weeks' feed sizes of account 90, which the statistics chart (two months up to today) shows
INSERT INTO MARKET_ComparatorDetailNbProductHistorik (ComparatorDetailNbProductHistorikId, MarketComparatorDetailId, NbProduct,
 CreatedDate) VALUES
 (4, 2, 118, CURDATE() - INTERVAL 21 DAY), (5, 2, 126, CURDATE() - INTERVAL 14 DAY), (6, 2, 131, CURDATE() - INTERVAL 7 DAY);
