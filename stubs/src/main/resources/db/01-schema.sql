-- Schema of the back-end stand-in: one table per *Client bean (generated from the beans with stubs.backend.Store.createTable).

CREATE TABLE IF NOT EXISTS CAT_AppTree (
  `AccessRestricted` TINYINT(1),
  `AppTreeId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `ButtonVisible` TINYINT(1),
  `CopyOfAppTreeId` BIGINT,
  `CreatedDate` DATETIME,
  `Deleted` TINYINT(1),
  `Description` TEXT,
  `Icon` TEXT,
  `IconMenu` TEXT,
  `IsOnline` TINYINT(1),
  `JavaScript` TEXT,
  `LastNode` TINYINT(1),
  `Level` BIGINT,
  `Main` TINYINT(1),
  `Name` TEXT,
  `OngletCssName` TEXT,
  `OrderNumber` BIGINT,
  `PageUrl` TEXT,
  `ParentAppTreeId` BIGINT,
  `Path` TEXT,
  `ProductFillable` TINYINT(1),
  `RootAppTreeId` BIGINT,
  `Searchable` TINYINT(1),
  `TagCo` TEXT,
  `TypeTree` TEXT,
  `CatAppTreeParentId` BIGINT,
  `CatSearchRuleId` BIGINT,
  `CreatedByEmpId` BIGINT,
  `SitePageId` TEXT,
  `SiteSiteId` BIGINT
);

CREATE TABLE IF NOT EXISTS CAT_AppTreeComparatorMap (
  `AppTreeComparatorMapId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `CatAppTreeId` BIGINT,
  `CustAccountId` BIGINT
);

CREATE TABLE IF NOT EXISTS CAT_AppTreeManufacturerFilter (
  `AppTreeManufacturerFilterId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Excluded` TINYINT(1),
  `CatAppTreeId` BIGINT,
  `CatManufacturerId` BIGINT
);

CREATE TABLE IF NOT EXISTS CAT_BasicTree (
  `BasicTreeId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `BuyingPower` DOUBLE,
  `Description` TEXT,
  `LastNode` TINYINT(1),
  `LowPic` TEXT,
  `MarginPool` DOUBLE,
  `Name` TEXT,
  `ParentTreeId` BIGINT,
  `ProductRefCount` BIGINT,
  `SearchRanking` BIGINT,
  `ThumbPic` TEXT
);

CREATE TABLE IF NOT EXISTS CAT_Bundle (
  `BundleId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Qty` INT,
  `ComponentId` BIGINT,
  `HeadId` BIGINT
);

CREATE TABLE IF NOT EXISTS CAT_ComboValue (
  `ComboValueId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Description` TEXT,
  `Name` TEXT,
  `CatSpecId` BIGINT
);

CREATE TABLE IF NOT EXISTS CAT_Connector (
  `ConnectorId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Name` TEXT
);

CREATE TABLE IF NOT EXISTS CAT_ImportMetric (
  `FileName` TEXT,
  `ImportMetricId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `LinesProcessed` BIGINT,
  `ProductInsert` BIGINT,
  `ProductProcessed` BIGINT,
  `ProductSkipped` BIGINT,
  `StartDate` DATETIME,
  `SupplierId` BIGINT
);

CREATE TABLE IF NOT EXISTS CAT_Manufacturer (
  `Confirmed` TINYINT(1),
  `Logo` TEXT,
  `ManufacturerId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Name` TEXT
);

CREATE TABLE IF NOT EXISTS CAT_ManufacturerSupplier (
  `ManufacturerSupplierId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `New2Check` TINYINT(1),
  `CatManufacturerId` BIGINT,
  `CatSupplierId` BIGINT
);

CREATE TABLE IF NOT EXISTS CAT_Measure (
  `MeasureId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Name` TEXT
);

CREATE TABLE IF NOT EXISTS CAT_PreferedSupplierStrategy (
  `Name` TEXT,
  `PreferedSupplierStrategyId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS CAT_PricingRule (
  `EndDate` DATETIME,
  `MainRule` TINYINT(1),
  `MiniMarginPercentage` DOUBLE,
  `OpenQuotePrice` DOUBLE,
  `PricingRuleId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `StartDate` DATETIME,
  `Value` DOUBLE,
  `CatBasicTreeId` BIGINT,
  `CatManufacturerId` BIGINT,
  `CatPreferedSupplierStrategyId` BIGINT,
  `CatPricingRuleTypeId` BIGINT,
  `CatProductLocalId` BIGINT,
  `CatSupplierId` BIGINT,
  `SiteShopAccountId` BIGINT
);

CREATE TABLE IF NOT EXISTS CAT_PricingRuleType (
  `Name` TEXT,
  `PricingRuleTypeId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS CAT_Product (
  `AutoSubscription` TINYINT(1),
  `Bundle` TINYINT(1),
  `BundlePart` TINYINT(1),
  `CategoryMark` BIGINT,
  `CnetProductId` TEXT,
  `CommitedSubscription` TINYINT(1),
  `CreatedDate` DATETIME,
  `DescriptionMark` BIGINT,
  `Download` TINYINT(1),
  `Ean` TEXT,
  `EcoTax` DOUBLE,
  `EndOfLife` TINYINT(1),
  `EndOfLifeDate` DATETIME,
  `ExternalName` TEXT,
  `FreightCostDependant` TINYINT(1),
  `HasSupply` TINYINT(1),
  `HighPic` TEXT,
  `LongDesc` TEXT,
  `LowPic` TEXT,
  `ManufacturerCategory` TEXT,
  `ManufacturerGamme` TEXT,
  `ManufacturerRef` TEXT,
  `MarketingMessage` TEXT,
  `MetaTagDescription` TEXT,
  `MetaTagKeyWords` TEXT,
  `ModifiedDate` DATETIME,
  `Name` TEXT,
  `NameMark` BIGINT,
  `Online` TINYINT(1),
  `PageTitle` TEXT,
  `PdfUrl` TEXT,
  `ProductId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `PublicPrice` DOUBLE,
  `QuantityAvail` BIGINT,
  `Ranking` BIGINT,
  `ReadyToShipDate` DATETIME,
  `Reliable` TINYINT(1),
  `RessourceConsomation` TINYINT(1),
  `RessourcePackSize` BIGINT,
  `ShortDesc` TEXT,
  `Subscription` TINYINT(1),
  `SubstriptionPeriodNb` BIGINT,
  `ThumbPic` TEXT,
  `Url` TEXT,
  `Volume` DOUBLE,
  `WarrantyInfo` TEXT,
  `WebCollageEnabled` TINYINT(1),
  `Weight` DOUBLE,
  `WithBox` TINYINT(1),
  `CatBasicTreeId` BIGINT,
  `CatManufacturerId` BIGINT,
  `CatSupplierCategoryId` BIGINT,
  `CatTaxId` BIGINT,
  `LuProductTypeId` BIGINT,
  `LuSubscriptionPeriodId` BIGINT
);

CREATE TABLE IF NOT EXISTS CAT_ProductDocument (
  `ProductDocumentId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `CatProductLocalId` BIGINT,
  `CustDocumentId` BIGINT
);

CREATE TABLE IF NOT EXISTS CAT_ProductFavorite (
  `ProductFavoriteId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `CatProductLocalId` BIGINT,
  `EmpUserId` BIGINT
);

CREATE TABLE IF NOT EXISTS CAT_ProductLocal (
  `Cost` DOUBLE,
  `EcoTax` DOUBLE,
  `LastImportDate` DATETIME,
  `Margin` DOUBLE,
  `Online` TINYINT(1),
  `ProductLocalId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Promo` TINYINT(1),
  `PushStart` DATETIME,
  `PushStop` DATETIME,
  `SellPrice` DOUBLE,
  `StandardPrice` DOUBLE,
  `Status` INT,
  `CatProductId` BIGINT,
  `MainPricingRuleId` BIGINT,
  `TempPricingRuleId` BIGINT
);

CREATE TABLE IF NOT EXISTS CAT_ProductRelation (
  `Description` TEXT,
  `Name` TEXT,
  `ProductRelationId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `CatProductMasterId` BIGINT,
  `CatProductRelationTypeId` BIGINT
);

CREATE TABLE IF NOT EXISTS CAT_ProductRelationContain (
  `ProductRelationContainId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `CatProductId` BIGINT,
  `CatProductRelationId` BIGINT
);

CREATE TABLE IF NOT EXISTS CAT_ProductRelationType (
  `Name` TEXT,
  `ProductRelationTypeId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS CAT_ProductSticker (
  `ProductStickerId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `ValidStartDate` DATETIME,
  `ValidStopDate` DATETIME,
  `CatProductLocalId` BIGINT,
  `CatStickerId` BIGINT
);

CREATE TABLE IF NOT EXISTS CAT_SearchCombo (
  `SearchComboId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Selectable` TINYINT(1),
  `CatComboValueId` BIGINT,
  `CatSearchSpecId` BIGINT
);

CREATE TABLE IF NOT EXISTS CAT_SearchRule (
  `Description` TEXT,
  `Name` TEXT,
  `SearchRuleId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS CAT_SearchSpec (
  `Name` TEXT,
  `Ordering` BIGINT,
  `SearchRuleId` BIGINT,
  `SearchSpecId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `SpecId` BIGINT,
  `CatSearchRuleId` BIGINT,
  `CatSpecId` BIGINT
);

CREATE TABLE IF NOT EXISTS CAT_SearchSpecId (
  `SearchRuleId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `SpecId` BIGINT
);

CREATE TABLE IF NOT EXISTS CAT_Spec (
  `ComboMultiValue` TINYINT(1),
  `ComboValue` TINYINT(1),
  `FullTextValue` TINYINT(1),
  `Name` TEXT,
  `NewImportedSpec` TINYINT(1),
  `SpecId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `CatMeasureId` BIGINT
);

CREATE TABLE IF NOT EXISTS CAT_SpecMap (
  `DisplayValue` TEXT,
  `SpecMapId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `CatProductId` BIGINT,
  `CatSpecId` BIGINT
);

CREATE TABLE IF NOT EXISTS CAT_SpecValue (
  `DisplayValue` TEXT,
  `NewImportedSpecValue` TINYINT(1),
  `SpecValueId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `CatComboValueId` BIGINT,
  `CatSpecId` BIGINT
);

CREATE TABLE IF NOT EXISTS CAT_Sticker (
  `CssName` TEXT,
  `Name` TEXT,
  `Pricing` TINYINT(1),
  `Priority` BIGINT,
  `Spec` TINYINT(1),
  `StickerId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS CAT_Stock (
  `ChangedCostDate` DATETIME,
  `Cost` DOUBLE,
  `Description` TEXT,
  `DownLoad` TINYINT(1),
  `EcoTax` DOUBLE,
  `EcoTaxIncludedInNewCost` TINYINT(1),
  `EndOfLife` TINYINT(1),
  `LastImportDate` DATETIME,
  `NewCost` DOUBLE,
  `OldCost` DOUBLE,
  `PromoCode` TEXT,
  `PromoEndDate` DATETIME,
  `PromoPrice` DOUBLE,
  `PromoStartDate` DATETIME,
  `PublicCost` DOUBLE,
  `PublicPrice` DOUBLE,
  `QuantityAvail` BIGINT,
  `ReOrderDate` DATETIME,
  `Reliable` TINYINT(1),
  `SacemTax` DOUBLE,
  `SacemTaxIncludedInNewCost` TINYINT(1),
  `Sellable` TINYINT(1),
  `StandardCost` DOUBLE,
  `Status` INT,
  `StockId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `SupplierCategory` TEXT,
  `SupplierRef` TEXT,
  `CatProductId` BIGINT,
  `CatSupplierId` BIGINT
);

CREATE TABLE IF NOT EXISTS CAT_SupplierCarrier (
  `Name` TEXT,
  `SupplierCarrierId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Telephone` TEXT,
  `UrlResearch` TEXT,
  `CatSupplierId` BIGINT
);

CREATE TABLE IF NOT EXISTS CAT_SupplierCategory (
  `CategoryMark` BIGINT,
  `CreatedDate` DATETIME,
  `Description` TEXT,
  `ModifiedDate` DATETIME,
  `NewCategory` TINYINT(1),
  `SupplierCategory` TEXT,
  `SupplierCategoryId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `CatBasicTreeId` BIGINT,
  `CatSupplierId` BIGINT
);

CREATE TABLE IF NOT EXISTS CAT_Supplier (
  `AcceptEdiQuote` TINYINT(1),
  `AccountancyNumber` BIGINT,
  `Active` TINYINT(1),
  `CategoryMark` BIGINT,
  `City` TEXT,
  `DescriptionMark` BIGINT,
  `EdiCapable` TINYINT(1),
  `EdiControllerClass` TEXT,
  `EdiQuoteCapable` TINYINT(1),
  `EmailBuyOrder` TEXT,
  `FileSeparator` BIGINT,
  `ImportCatalogClass` TEXT,
  `Logo` TEXT,
  `MainFax` TEXT,
  `MainPhone` TEXT,
  `Name` TEXT,
  `PostalCode` TEXT,
  `Siret` TEXT,
  `Street1` TEXT,
  `Street2` TEXT,
  `Street3` TEXT,
  `SupplierId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `TotalCreditGranted` DOUBLE,
  `TotalCreditUsed` DOUBLE,
  `WebUrl` TEXT,
  `LuCountryId` BIGINT,
  `LuPaymentModeId` BIGINT,
  `LuPaymentTermId` BIGINT,
  `LuPaymentTermDelayId` BIGINT,
  `LuPaymentTriggerId` BIGINT
);

CREATE TABLE IF NOT EXISTS CAT_SupplierConnector (
  `Active` TINYINT(1),
  `BelrorexId` TEXT,
  `ConnectorType` TEXT,
  `Encoding` TEXT,
  `FileImportClass` TEXT,
  `FtpGetDirectory` TEXT,
  `FtpPutDirectory` TEXT,
  `LocalTargetDirectory` TEXT,
  `Login` TEXT,
  `Name` TEXT,
  `Passive` TINYINT(1),
  `Pattern` TEXT,
  `Pwd` TEXT,
  `SupplierConnectorId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `TargetSrvAddresse` TEXT,
  `TestMode` TINYINT(1),
  `CatConnectorId` BIGINT,
  `CatSupplierId` BIGINT
);

CREATE TABLE IF NOT EXISTS CAT_SupplierContact (
  `MainCompany` TINYINT(1),
  `MainContact` TINYINT(1),
  `SupplierContactId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `CatSupplierId` BIGINT,
  `CustContactId` BIGINT
);

CREATE TABLE IF NOT EXISTS CAT_SupplierManufRef (
  `Cost` DOUBLE,
  `Description` TEXT,
  `ManufacturerRef` TEXT,
  `SupplierManufRefId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `SupplierRef` TEXT,
  `CatManufacturerId` BIGINT,
  `CatSupplierId` BIGINT
);

CREATE TABLE IF NOT EXISTS CAT_Tax (
  `Name` TEXT,
  `TaxAmount` DOUBLE,
  `TaxId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS CAT_TreeMap (
  `AppTreeId` BIGINT,
  `BasicTreeId` BIGINT,
  `CanonicalMap` TINYINT(1),
  `TreeMapId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `CatAppTreeId` BIGINT,
  `CatBasicTreeId` BIGINT
);

CREATE TABLE IF NOT EXISTS CUST_AccountCard (
  `AccountCardId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `DateValid` DATETIME,
  `DefaultCard` TINYINT(1),
  `CustAccountId` BIGINT
);

CREATE TABLE IF NOT EXISTS CUST_Account (
  `AccountId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `AccountancyNumber` BIGINT,
  `Blocked` TINYINT(1),
  `CreatedDate` DATETIME,
  `CumulatedCa` DOUBLE,
  `Deleted` TINYINT(1),
  `DoNotFax` TINYINT(1),
  `EmployeesHere` INT,
  `IcomNumber` BIGINT,
  `InformationRedistribuable` TINYINT(1),
  `IntraVat` TEXT,
  `InvoiceStartMonth` TINYINT(1),
  `Logo` TEXT,
  `MainFax` TEXT,
  `MainPhone` TEXT,
  `ModifiedDate` DATETIME,
  `Name` TEXT,
  `PaperInvoice` TINYINT(1),
  `Parc` INT,
  `PartialInvoiceAllowed` TINYINT(1),
  `PremiumPageModule` TEXT,
  `ProjectScheduled` TINYINT(1),
  `RibAgence` TEXT,
  `RibBank` TEXT,
  `RibBankHolder` TEXT,
  `RibBankName` TEXT,
  `RibClef` TEXT,
  `RibCompte` TEXT,
  `Siret` TEXT,
  `TotalCreditCovered` DOUBLE,
  `TotalCreditGranted` DOUBLE,
  `TotalCreditLeft` DOUBLE,
  `TotalCreditUsed` DOUBLE,
  `TotalOverdue` DOUBLE,
  `WebUrl` TEXT,
  `CreatedByEmpId` BIGINT,
  `CurrentAddresseId` BIGINT,
  `CurrentCategoryId` BIGINT,
  `CurrentOwnerId` BIGINT,
  `CurrentSegmentId` BIGINT,
  `CustGroupId` BIGINT,
  `CustRumId` BIGINT,
  `DefaultDeliveryAddresseId` BIGINT,
  `LuAccountEntityId` BIGINT,
  `LuAccountSourceId` BIGINT,
  `LuAccountTypeId` BIGINT,
  `LuCreatedByToolId` BIGINT,
  `LuEmpSizingId` BIGINT,
  `LuMacroNafId` BIGINT,
  `LuNafId` TEXT,
  `LuPaymentModeId` BIGINT,
  `LuPaymentTermId` BIGINT,
  `LuPaymentTermDelayId` BIGINT,
  `LuPaymentTriggerId` BIGINT
);

CREATE TABLE IF NOT EXISTS CUST_AccountContact (
  `AccountContactId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `AccountancyMailingContact` TINYINT(1),
  `DeliveryRights` BIGINT,
  `GrantRights` BIGINT,
  `InvoiceRights` BIGINT,
  `MainCompany` TINYINT(1),
  `MainContact` TINYINT(1),
  `OrderEnabled` TINYINT(1),
  `OrderRights` BIGINT,
  `ParcRights` BIGINT,
  `QuoteRights` BIGINT,
  `CustAccountId` BIGINT,
  `CustContactId` BIGINT
);

CREATE TABLE IF NOT EXISTS CUST_Addresse (
  `AddresseId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `City` TEXT,
  `Deleted` TINYINT(1),
  `IsOnline` TINYINT(1),
  `NewAddresse` TINYINT(1),
  `PostalCode` TEXT,
  `Street1` TEXT,
  `Street2` TEXT,
  `Street3` TEXT,
  `Used` TINYINT(1),
  `CustAccountId` BIGINT,
  `LuCountryId` BIGINT
);

CREATE TABLE IF NOT EXISTS CUST_Contact (
  `BlackListedEmail` TINYINT(1),
  `Blocked` TINYINT(1),
  `Comment` TEXT,
  `ContactId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Deleted` TINYINT(1),
  `Email` TEXT,
  `FirstName` TEXT,
  `IsOnline` TINYINT(1),
  `LastName` TEXT,
  `Passwd` TEXT,
  `ValidEmail` TINYINT(1),
  `LuJobId` BIGINT,
  `LuRoleId` BIGINT,
  `LuServiceId` BIGINT,
  `LuTitleId` BIGINT,
  `MainPhoneId` BIGINT
);

CREATE TABLE IF NOT EXISTS CUST_Contract (
  `Alive` TINYINT(1),
  `ContractId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `CustAccountId` BIGINT,
  `InitialOrderId` BIGINT,
  `OngoingOrderId` BIGINT
);

CREATE TABLE IF NOT EXISTS CUST_ContractDetail (
  `AutoSubscription` TINYINT(1),
  `CommitedSubscription` TINYINT(1),
  `ContractDetailId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `CustomerCommitedPrice` DOUBLE,
  `NextBillDate` DATETIME,
  `Quantity` BIGINT,
  `RessourceConsomation` TINYINT(1),
  `SubscriptionStartDate` DATETIME,
  `SubscriptionStopDate` DATETIME,
  `SupplierCommitedPrice` DOUBLE,
  `CustContractId` BIGINT,
  `LuSubscriptionPeriodId` BIGINT,
  `OmOrderDetailId` BIGINT
);

CREATE TABLE IF NOT EXISTS CUST_Document (
  `DateReceived` DATETIME,
  `Description` TEXT,
  `DocFilePath` TEXT,
  `DocumentId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `InternalDoc` TINYINT(1),
  `MandatoryContractDoc` TINYINT(1),
  `MustBeSentWithQuote` TINYINT(1),
  `Name` TEXT,
  `CustDocumentId` BIGINT,
  `CustEventId` BIGINT
);

CREATE TABLE IF NOT EXISTS CUST_Event (
  `CallUniqueId` TEXT,
  `CreatedDate` DATETIME,
  `Description` TEXT,
  `Done` TINYINT(1),
  `DoneDate` DATETIME,
  `EventDate` DATETIME,
  `EventId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Name` TEXT,
  `OfficeId` TEXT,
  `Priority` BIGINT,
  `CreatedByEmpId` BIGINT,
  `CustAccountId` BIGINT,
  `CustContactId` BIGINT,
  `CustProjectId` BIGINT,
  `EmpTeamOwnerId` BIGINT,
  `EmpUserOwnerId` BIGINT,
  `LuEventTypeId` BIGINT,
  `OmOrderId` BIGINT,
  `OmOrderValidationId` BIGINT
);

CREATE TABLE IF NOT EXISTS CUST_Group (
  `Deleted` TINYINT(1),
  `Description` TEXT,
  `GroupId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Name` TEXT,
  `ProjectScheduled` TINYINT(1),
  `FranceEmpSizingId` BIGINT,
  `OwnerId` BIGINT,
  `WorldEmpSizingId` BIGINT
);

CREATE TABLE IF NOT EXISTS CUST_Parc (
  `LastBoughtDate` DATETIME,
  `Parc` BIGINT,
  `ParcId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `CatBasicTreeId` BIGINT,
  `CatManufacturerId` BIGINT,
  `CustAccountId` BIGINT,
  `LuReoccurPeriodId` BIGINT
);

CREATE TABLE IF NOT EXISTS CUST_ParcImmo (
  `DateBought` DATETIME,
  `DateRenew` DATETIME,
  `ImmoType` TEXT,
  `InternalRef` TEXT,
  `InvoiceRef` TEXT,
  `ManufacturerRef` TEXT,
  `Name` TEXT,
  `ParcImmoId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `CustAccountId` BIGINT
);

CREATE TABLE IF NOT EXISTS CUST_PhoneBook (
  `PhoneBookId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `PhoneNumber` TEXT,
  `Surnum` TEXT,
  `CustContactId` BIGINT,
  `LuPhoneTypeNumberId` BIGINT
);

CREATE TABLE IF NOT EXISTS CUST_Project (
  `ClosedDate` DATETIME,
  `CreatedDate` DATETIME,
  `Description` TEXT,
  `EstimatedDate` DATETIME,
  `EstimatedValue` DOUBLE,
  `ExternalLeadRef` TEXT,
  `ModifiedDate` DATETIME,
  `Name` TEXT,
  `ProjectId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `CreatedByEmpId` BIGINT,
  `CustAccountId` BIGINT,
  `LuConcurrenceId` BIGINT,
  `LuLostReasonId` BIGINT,
  `LuProbabilityId` BIGINT,
  `LuProjectStatutId` BIGINT,
  `LuSourceId` BIGINT,
  `MainManufacturerId` BIGINT,
  `ModifiedByEmpId` BIGINT,
  `OwnerId` BIGINT
);

CREATE TABLE IF NOT EXISTS CUST_ProjectLob (
  `ProjectLobId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `CatBasicTreeId` BIGINT,
  `CustProjectId` BIGINT
);

CREATE TABLE IF NOT EXISTS CUST_Rum (
  `Bic` TEXT,
  `EtablissementBancaire` TEXT,
  `Iban` TEXT,
  `MandatSignedOn` DATETIME,
  `RumId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `TitulaireCompte` TEXT,
  `CustAccountId` BIGINT
);

CREATE TABLE IF NOT EXISTS CUST_WebAccount (
  `Blacklisted` TINYINT(1),
  `Blocked` TINYINT(1),
  `Deleted` TINYINT(1),
  `Email` TEXT,
  `WebAccountId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `CustAccountId` BIGINT,
  `CustContactId` BIGINT
);

CREATE TABLE IF NOT EXISTS EMP_AppRoleUser (
  `AppRoleUserId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `EmpUserId` BIGINT,
  `LuAppRoleId` BIGINT
);

CREATE TABLE IF NOT EXISTS EMP_Team (
  `Name` TEXT,
  `TeamId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `TeamLevel` BIGINT,
  `AdminId` BIGINT,
  `EmpTeamId` BIGINT,
  `LuAccountSegmentId` BIGINT,
  `ManagerId` BIGINT
);

CREATE TABLE IF NOT EXISTS EMP_User (
  `AcdContext` TEXT,
  `AddressCity` TEXT,
  `AddressPostalCode` TEXT,
  `AddressStreet` TEXT,
  `AddressStreet2` TEXT,
  `Birthday` DATETIME,
  `CreatedByEmpId` BIGINT,
  `CreatedDate` DATETIME,
  `FirstName` TEXT,
  `HiringDate` DATETIME,
  `HomeEmail` TEXT,
  `Hrdescription` TEXT,
  `Itdescription` TEXT,
  `LastName` TEXT,
  `LeavingDate` DATETIME,
  `LeftDate` DATETIME,
  `Login` TEXT,
  `ModifiedDate` DATETIME,
  `OnDeskDate` DATETIME,
  `OtherEmail` TEXT,
  `PhoneExt` TEXT,
  `PhoneFax` TEXT,
  `PhoneHome` TEXT,
  `PhoneMobile` TEXT,
  `PhoneOther` TEXT,
  `PhoneWork` TEXT,
  `PicturePath` TEXT,
  `SecondName` TEXT,
  `SocialNum` TEXT,
  `UserId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `UserPassword` TEXT,
  `WorkEmail` TEXT,
  `CurrentJobId` BIGINT,
  `CurrentTeamId` BIGINT,
  `LuCountryId` BIGINT,
  `LuLogonGroupId` BIGINT,
  `LuTitleId` BIGINT,
  `ModifiedByEmpId` BIGINT,
  `OnBoardId` BIGINT,
  `StatutId` BIGINT
);

CREATE TABLE IF NOT EXISTS LU_AccountCategory (
  `AccountCategoryId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Name` TEXT
);

CREATE TABLE IF NOT EXISTS LU_AccountEntity (
  `AccountEntityId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Name` TEXT
);

CREATE TABLE IF NOT EXISTS LU_AccountSegment (
  `AccountSegmentId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Name` TEXT
);

CREATE TABLE IF NOT EXISTS LU_AccountSource (
  `AccountSourceId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Name` TEXT
);

CREATE TABLE IF NOT EXISTS LU_AccountType (
  `AccountTypeId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Name` TEXT
);

CREATE TABLE IF NOT EXISTS LU_AppComponent (
  `AppComponentId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `CreatedDate` DATETIME,
  `Description` TEXT,
  `ModifiedDate` DATETIME,
  `Name` TEXT,
  `CreatedByEmpId` BIGINT,
  `ModifiedByEmpId` BIGINT
);

CREATE TABLE IF NOT EXISTS LU_AppComponentRole (
  `AppComponentRoleId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `ComponentRight` INT,
  `Execute` TINYINT(1),
  `Read` TINYINT(1),
  `Write` TINYINT(1),
  `LuAppComponentId` BIGINT,
  `LuAppRoleId` BIGINT
);

CREATE TABLE IF NOT EXISTS LU_AppRole (
  `AppRoleId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `CreatedDate` DATETIME,
  `Description` TEXT,
  `ModifiedDate` DATETIME,
  `Name` TEXT,
  `CreatedByEmpId` BIGINT,
  `ModifiedByEmpId` BIGINT
);

CREATE TABLE IF NOT EXISTS LU_Bank (
  `BankId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Downloadable` TINYINT(1),
  `Name` TEXT,
  `Ordering` BIGINT,
  `RibCompte` TEXT
);

CREATE TABLE IF NOT EXISTS LU_BankOperationType (
  `BankOperationTypeId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Name` TEXT
);

CREATE TABLE IF NOT EXISTS LU_BuyOrderStatut (
  `BuyStatutId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Name` TEXT
);

CREATE TABLE IF NOT EXISTS LU_Concurrence (
  `ConcurrenceId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Name` TEXT
);

CREATE TABLE IF NOT EXISTS LU_ConditionClass (
  `ConditionClassId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Name` TEXT,
  `LuRunOnClassId` BIGINT
);

CREATE TABLE IF NOT EXISTS LU_Country (
  `CountryId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Name` TEXT
);

CREATE TABLE IF NOT EXISTS LU_CouponCostCenter (
  `CouponCostCenterId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Name` TEXT
);

CREATE TABLE IF NOT EXISTS LU_CouponPricingType (
  `CouponPricingTypeId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Name` TEXT
);

CREATE TABLE IF NOT EXISTS LU_CreatedByTool (
  `CreatedByToolId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Name` TEXT
);

CREATE TABLE IF NOT EXISTS LU_DbCheckMeasure (
  `Counted` BIGINT,
  `DateMeasure` DATETIME,
  `DbCheckQueryId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS LU_DbCheckQuery (
  `DbCheckQueryId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Name` TEXT
);

CREATE TABLE IF NOT EXISTS LU_EmpSizing (
  `EmpSizingId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Name` TEXT,
  `ValueMax` BIGINT,
  `ValueMin` BIGINT
);

CREATE TABLE IF NOT EXISTS LU_EmpStatut (
  `EmpStatutId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Name` TEXT
);

CREATE TABLE IF NOT EXISTS LU_EventType (
  `ActionType` TINYINT(1),
  `CalendarType` TINYINT(1),
  `Combo` TINYINT(1),
  `EventTypeId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Name` TEXT
);

CREATE TABLE IF NOT EXISTS LU_FileImport (
  `FileDate` DATETIME,
  `FileImportId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `FileName` TEXT,
  `ResultOk` TINYINT(1),
  `RunnedDate` DATETIME
);

CREATE TABLE IF NOT EXISTS LU_Freight (
  `FreightCost` DOUBLE,
  `FreightId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `FreightPrice` DOUBLE,
  `OrderValueMax` DOUBLE,
  `OrderValueMin` DOUBLE
);

CREATE TABLE IF NOT EXISTS LU_FreightCost (
  `FreightCost` DOUBLE,
  `FreightCostId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `OrderValueMax` DOUBLE,
  `OrderValueMin` DOUBLE,
  `SupplierId` BIGINT
);

CREATE TABLE IF NOT EXISTS LU_InvoiceStatut (
  `InvoiceStatutId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Name` TEXT
);

CREATE TABLE IF NOT EXISTS LU_Job (
  `JobId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Name` TEXT
);

CREATE TABLE IF NOT EXISTS LU_LineType (
  `LineTypeId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Name` TEXT,
  `UnitPrice` TINYINT(1)
);

CREATE TABLE IF NOT EXISTS LU_LogonGroup (
  `LogonGroupId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Name` TEXT
);

CREATE TABLE IF NOT EXISTS LU_LostReason (
  `LostReasonId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Name` TEXT
);

CREATE TABLE IF NOT EXISTS LU_MacroNaf (
  `MacroNafId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `NafMax` TEXT,
  `NafMin` TEXT,
  `Name` TEXT
);

CREATE TABLE IF NOT EXISTS LU_Naf (
  `NafId` VARCHAR(191) NOT NULL PRIMARY KEY,
  `Name` TEXT
);

CREATE TABLE IF NOT EXISTS LU_OrderCancellationStatut (
  `Name` TEXT,
  `OrderCancellationStatutId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS LU_OrderReservationStatut (
  `Name` TEXT,
  `OrderReservationStatutId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS LU_OrderReturnErrorSource (
  `Name` TEXT,
  `OrderReturnErrorSourceId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS LU_OrderReturnExpenseSource (
  `Name` TEXT,
  `OrderReturnExpenseSourceId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS LU_OrderReturnStatut (
  `Name` TEXT,
  `OrderReturnStatutId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS LU_OrderReturnType (
  `Name` TEXT,
  `OrderReturnTypeId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS LU_OrderStatut (
  `AutoNext` TINYINT(1),
  `CallBackClass` TEXT,
  `Description` TEXT,
  `Name` TEXT,
  `NextValidOrderStatutId` BIGINT,
  `OrderStatutId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `WebName` TEXT
);

CREATE TABLE IF NOT EXISTS LU_OrderType (
  `Name` TEXT,
  `OrderTypeId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS LU_PageType (
  `Name` TEXT,
  `PageTypeId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS LU_Parameter (
  `Description` TEXT,
  `ParameterId` VARCHAR(191) NOT NULL PRIMARY KEY,
  `ParameterType` TEXT,
  `ParameterValue` TEXT
);

CREATE TABLE IF NOT EXISTS LU_PaymentMode (
  `GroupType` TEXT,
  `Name` TEXT,
  `PaymentModeId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `SecuredAfter` INT
);

CREATE TABLE IF NOT EXISTS LU_PaymentStatut (
  `Name` TEXT,
  `PaymentStatutId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS LU_PaymentTerm (
  `Days` INT,
  `Name` TEXT,
  `PaymentTermId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS LU_PaymentTermDelay (
  `Name` TEXT,
  `OnDay` INT,
  `PaymentTermDelayId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS LU_PaymentTrigger (
  `Name` TEXT,
  `PaymentTriggerId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS LU_PhoneTypeNumber (
  `Name` TEXT,
  `PhoneTypeNumberId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS LU_Probability (
  `Name` TEXT,
  `ProbaValue` DOUBLE,
  `ProbabilityId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS LU_ProductType (
  `Name` TEXT,
  `ProductTypeId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS LU_ProjectStatut (
  `Name` TEXT,
  `ProjectStatutId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS LU_ReoccurPeriod (
  `Name` TEXT,
  `ReoccurPeriodId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS LU_Role (
  `Name` TEXT,
  `RoleId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS LU_RunOnClass (
  `Name` TEXT,
  `RunOnClassId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS LU_Service (
  `Name` TEXT,
  `ServiceId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS LU_Source (
  `Name` TEXT,
  `SourceId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS LU_SubscriptionPeriod (
  `Name` TEXT,
  `NumberOfMonth` BIGINT,
  `SubscriptionPeriodId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS LU_Title (
  `Name` TEXT,
  `TitleId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS LU_WebTreeType (
  `Name` TEXT,
  `WebTreeTypeId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS MARKET_ComparatorDetail (
  `CanonicalName` TEXT,
  `ComparatorDetailId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Deleted` TINYINT(1),
  `Description` TEXT,
  `DescriptionTest` TINYINT(1),
  `FtpFileName` TEXT,
  `FtpLogin` TEXT,
  `FtpPath` TEXT,
  `FtpPwd` TEXT,
  `FtpServeur` TEXT,
  `ImageTest` TINYINT(1),
  `MarginMax` DOUBLE,
  `MarginMin` DOUBLE,
  `MarginTest` TINYINT(1),
  `PriceMax` DOUBLE,
  `PriceMin` DOUBLE,
  `PriceTest` TINYINT(1),
  `RunningDay` TEXT,
  `StockTest` TINYINT(1),
  `Stopped` TINYINT(1),
  `CustAccountId` BIGINT
);

CREATE TABLE IF NOT EXISTS MARKET_ComparatorDetailNbProductHistorik (
  `ComparatorDetailNbProductHistorikId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `CreatedDate` DATETIME,
  `NbProduct` BIGINT,
  `MarketComparatorDetailId` BIGINT
);

CREATE TABLE IF NOT EXISTS MARKET_ComparatorStat (
  `Click` BIGINT,
  `ComparatorStatId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Cost` DOUBLE,
  `StatDate` DATETIME,
  `CustAccountId` BIGINT,
  `MarketMarcomDrtfId` TEXT
);

CREATE TABLE IF NOT EXISTS MARKET_Coupon (
  `CouponId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `CouponValue` DOUBLE,
  `CreatedDate` DATETIME,
  `CustAccountKey` TEXT,
  `Description` TEXT,
  `MinOrderValue` DOUBLE,
  `ModifiedDate` DATETIME,
  `Name` TEXT,
  `NbTranche` BIGINT,
  `Permanent` TINYINT(1),
  `Stackable` TINYINT(1),
  `Tranche` DOUBLE,
  `UsageControled` TINYINT(1),
  `UsageCurCount` BIGINT,
  `UsageMaxCount` BIGINT,
  `ValidStartDate` DATETIME,
  `ValidStopDate` DATETIME,
  `CatAppTreeId` BIGINT,
  `CatManufacturerId` BIGINT,
  `CatProductLocalId` BIGINT,
  `CreatedByEmpId` BIGINT,
  `CustAccountId` BIGINT,
  `LuCouponCostCenterId` BIGINT,
  `LuCouponPricingTypeId` BIGINT,
  `ModifiedByEmpId` BIGINT
);

CREATE TABLE IF NOT EXISTS MARKET_MarcomDrtf (
  `Description` TEXT,
  `MarcomDrtfId` VARCHAR(191) NOT NULL PRIMARY KEY,
  `Name` TEXT,
  `OldDrtf` TEXT,
  `CustAccountId` BIGINT,
  `MarketMarcomDrtfId` TEXT,
  `MarketMarcomDrtfGroupId` BIGINT,
  `MarketMarcomEventId` BIGINT,
  `MarketMediaId` BIGINT,
  `MarketSourceId` BIGINT
);

CREATE TABLE IF NOT EXISTS MARKET_MarcomDrtfGroup (
  `Budget` DOUBLE,
  `CampaignStart` DATETIME,
  `CampaignStop` DATETIME,
  `Description` TEXT,
  `MarcomDrtfGroupId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Name` TEXT,
  `MarketMarcomDrtfGroupTypeId` BIGINT
);

CREATE TABLE IF NOT EXISTS MARKET_MarcomDrtfGroupType (
  `Description` TEXT,
  `MarcomDrtfGroupTypeId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Name` TEXT
);

CREATE TABLE IF NOT EXISTS MARKET_MarcomEvent (
  `Action` TEXT,
  `ActiveEvent` TINYINT(1),
  `CostPerClick` DOUBLE,
  `CreatedDate` DATETIME,
  `EndDate` DATETIME,
  `EventDate` DATETIME,
  `EventTime` TEXT,
  `FaxTifPath` TEXT,
  `IncomingPhoneNumber` TEXT,
  `MarcomEventId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `MarcomRef` TEXT,
  `ModifiableEvent` TINYINT(1),
  `ModifiedDate` DATETIME,
  `Name` TEXT,
  `PotentialTarget` BIGINT,
  `ProductOffer` TEXT,
  `PublishedPhoneNumber` TEXT,
  `ResultLoaded` TINYINT(1),
  `SellPrice` DOUBLE,
  `TargetEmp` TEXT,
  `TargetReached` BIGINT,
  `TargetStrategy` TEXT,
  `TargetedNumber` BIGINT,
  `CreatedByEmpId` BIGINT,
  `ModifiedByEmpId` BIGINT
);

CREATE TABLE IF NOT EXISTS MARKET_Media (
  `Description` TEXT,
  `MediaId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Name` TEXT
);

CREATE TABLE IF NOT EXISTS MARKET_Source (
  `Description` TEXT,
  `Name` TEXT,
  `SourceId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS OM_Addresse (
  `AddresseId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `City` TEXT,
  `Comment` TEXT,
  `CompanyName` TEXT,
  `ContactEmail` TEXT,
  `ContactName` TEXT,
  `Country` TEXT,
  `NewAddresse` TINYINT(1),
  `PhoneNumber` TEXT,
  `PostalCode` TEXT,
  `Street1` TEXT,
  `Street2` TEXT,
  `Street3` TEXT,
  `CustAccountId` BIGINT,
  `CustContactId` BIGINT
);

CREATE TABLE IF NOT EXISTS OM_BankOperation (
  `Amount` DOUBLE,
  `BankDepositId` TEXT,
  `BankOperationId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `CreatedDate` DATETIME,
  `Deleted` TINYINT(1),
  `GroupDepositId` BIGINT,
  `Name` TEXT,
  `OperationDate` DATETIME,
  `Reference` TEXT,
  `ValueDate` DATETIME,
  `LuBankId` BIGINT,
  `LuBankOperationTypeId` BIGINT
);

CREATE TABLE IF NOT EXISTS OM_BuyOrder (
  `BuyOrderId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `City` TEXT,
  `Comment` TEXT,
  `CompanyName` TEXT,
  `ContactEmail` TEXT,
  `ContactName` TEXT,
  `Country` TEXT,
  `CreatedDate` DATETIME,
  `CurrentBuyStatutId` BIGINT,
  `EdiBuyOrder` TINYINT(1),
  `LastEdiMessage` TEXT,
  `NewDeliveryAddresse` TINYINT(1),
  `OurCustomerReference` TEXT,
  `PhoneNumber` TEXT,
  `PostalCode` TEXT,
  `Ready4Wip` TINYINT(1),
  `SentDate` DATETIME,
  `Street1` TEXT,
  `Street2` TEXT,
  `Street3` TEXT,
  `SupplierFreightInitial` DOUBLE,
  `SupplierFreightPrice` DOUBLE,
  `SupplierOrderReference` TEXT,
  `SupplierOrderStatutComment` TEXT,
  `SupplierProductPrice` DOUBLE,
  `SupplierTtcPrice` DOUBLE,
  `SupplierVatPrice` DOUBLE,
  `TotalProductPriceNoFreight` DOUBLE,
  `CatSupplierId` BIGINT,
  `CurrentStatutId` BIGINT,
  `LuProductTypeId` BIGINT
);

CREATE TABLE IF NOT EXISTS OM_BuyOrderDetail (
  `BuyOrderDetailId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `BuyOrderId` BIGINT,
  `CostModified` TINYINT(1),
  `Delivered` TINYINT(1),
  `EstimatedDelivery` DATETIME,
  `EstimatedDeliveryModifed` TINYINT(1),
  `LastEdiMessage` TEXT,
  `NewQuantityCanceled` BIGINT,
  `NewQuantityDelivered` BIGINT,
  `NewQuantityLeft` BIGINT,
  `OrderLineSorting` BIGINT,
  `ParaFiscalTax` DOUBLE,
  `ProductCustomerPrice` DOUBLE,
  `ProductSupplierDescription` TEXT,
  `ProductSupplierPrice` DOUBLE,
  `ProductSupplierPriceInitial` DOUBLE,
  `ProductSupplierReference` TEXT,
  `QuantityCanceled` BIGINT,
  `QuantityCustomerInvoiced` BIGINT,
  `QuantityDelivered` BIGINT,
  `QuantityOrdered` BIGINT,
  `QuantityOrderedInitial` BIGINT,
  `QuantitySupplierConfirmed` BIGINT,
  `QuantitySupplierInvoiced` BIGINT,
  `CatProductLocalId` BIGINT,
  `CatStockId` BIGINT,
  `CatTaxId` BIGINT,
  `OmBuyOrderId` BIGINT,
  `OmOrderId` BIGINT,
  `OmOrderDetailId` BIGINT
);

CREATE TABLE IF NOT EXISTS OM_Delivery (
  `CarrierName` TEXT,
  `CarrierTrackingNumber` TEXT,
  `DateDelivered` DATETIME,
  `DateShipped` DATETIME,
  `DeliveryId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `QuantityDelivered` BIGINT,
  `QuantityShipped` BIGINT,
  `SupplierTrackingNumber` TEXT,
  `TrackingUrl` TEXT,
  `OmBuyOrderDetailId` BIGINT
);

CREATE TABLE IF NOT EXISTS OM_GroupDeposit (
  `BankDepositId` TEXT,
  `BankOperationId` BIGINT,
  `Comments` TEXT,
  `CreatedDate` DATETIME,
  `DepositDate` DATETIME,
  `GroupDepositId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `LetteringBalance` DOUBLE,
  `PaymentCount` BIGINT,
  `TotalDeposit` DOUBLE,
  `LuBankId` BIGINT,
  `LuPaymentModeId` BIGINT
);

CREATE TABLE IF NOT EXISTS OM_Invoice (
  `AllPaid` TINYINT(1),
  `AmountDue` DOUBLE,
  `AmountPaid` DOUBLE,
  `BusinessAccountId` BIGINT,
  `City` TEXT,
  `Comment` TEXT,
  `CompanyName` TEXT,
  `ContactName` TEXT,
  `Country` TEXT,
  `CustOrderReference` TEXT,
  `CustomerPrice` DOUBLE,
  `DueDate` DATETIME,
  `Email` TEXT,
  `FreightPrice` DOUBLE,
  `Invoice` TINYINT(1),
  `InvoiceDate` DATETIME,
  `InvoiceId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `InvoiceStartMonth` TINYINT(1),
  `LcrPresented` DATETIME,
  `LcrSent` TINYINT(1),
  `MailingCity` TEXT,
  `MailingCompanyName` TEXT,
  `MailingContactName` TEXT,
  `MailingCountry` TEXT,
  `MailingEmail` TEXT,
  `MailingPhoneNumber` TEXT,
  `MailingPostalCode` TEXT,
  `MailingStreet1` TEXT,
  `MailingStreet2` TEXT,
  `MailingStreet3` TEXT,
  `OrderId` BIGINT,
  `PaymentDate` DATETIME,
  `PaymentPromised` TINYINT(1),
  `PhoneNumber` TEXT,
  `PostalCode` TEXT,
  `ProductPrice` DOUBLE,
  `RemindDate` DATETIME,
  `RemindLevel` BIGINT,
  `Street1` TEXT,
  `Street2` TEXT,
  `Street3` TEXT,
  `Vat` DOUBLE,
  `CatTaxFreightId` BIGINT,
  `CurrentStatutId` BIGINT,
  `CustAccountBusinessId` BIGINT,
  `CustAccountInvoiceId` BIGINT,
  `LuPaymentModeId` BIGINT,
  `LuPaymentTermId` BIGINT,
  `LuPaymentTermDelayId` BIGINT,
  `LuPaymentTriggerId` BIGINT,
  `OmOrderId` BIGINT,
  `SalesManId` BIGINT
);

CREATE TABLE IF NOT EXISTS OM_InvoiceDetail (
  `InvoiceDetailId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `OrderingLineSorting` BIGINT,
  `ParaFiscalTax` DOUBLE,
  `ProductCustomerPrice` DOUBLE,
  `ProductDescription` TEXT,
  `ProductManufacturerRef` TEXT,
  `ProductPrice` DOUBLE,
  `QuantityInvoiced` BIGINT,
  `CatProductLocalId` BIGINT,
  `CatTaxId` BIGINT,
  `LuLineTypeId` BIGINT,
  `OmInvoiceId` BIGINT,
  `OmOrderId` BIGINT,
  `OmOrderDetailId` BIGINT
);

CREATE TABLE IF NOT EXISTS OM_OrderCancellation (
  `CreatedDate` DATETIME,
  `Description` TEXT,
  `OrderCancellationId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `ReplacementOrderId` TEXT,
  `CatSupplierId` BIGINT,
  `CreatedByEmpId` BIGINT,
  `CreditNoteId` BIGINT,
  `InvoiceId` BIGINT,
  `LuOrderCancellationStatutId` BIGINT,
  `OmBuyOrderId` BIGINT,
  `OmOrderId` BIGINT
);

CREATE TABLE IF NOT EXISTS OM_OrderCancellationDetail (
  `CreatedDate` DATETIME,
  `Description` TEXT,
  `OrderCancellationDetailId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Quantity` BIGINT,
  `CreatedByEmpId` BIGINT,
  `OmBuyOrderDetailId` BIGINT,
  `OmOrderCancellationId` BIGINT,
  `OmOrderDetailId` BIGINT
);

CREATE TABLE IF NOT EXISTS OM_Order (
  `AllDelivered` TINYINT(1),
  `AllPaid` TINYINT(1),
  `AllSource` TINYINT(1),
  `AmountDue` DOUBLE,
  `BillDate` DATETIME,
  `Blocked` TINYINT(1),
  `BlockedComment` TEXT,
  `BookDate` DATETIME,
  `BusinessAccountId` BIGINT,
  `Cost` DOUBLE,
  `CostFinal` DOUBLE,
  `CreatedDate` DATETIME,
  `CurrentOrderStatutId` BIGINT,
  `CustOrderReference` TEXT,
  `CustomerPrice` DOUBLE,
  `FirstOrderId` BIGINT,
  `ForceRelease` TINYINT(1),
  `FreightCostEstimated` DOUBLE,
  `FreightCostReal` DOUBLE,
  `FreightInvoiced` DOUBLE,
  `FreightPrice` DOUBLE,
  `IsOnline` TINYINT(1),
  `MainOrder` TINYINT(1),
  `MarginValidated` DOUBLE,
  `ModifiedDate` DATETIME,
  `Name` TEXT,
  `NameV` TEXT,
  `OrderId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `PaymentForecast` DATETIME,
  `ProductPrice` DOUBLE,
  `ProductTypeNames` TEXT,
  `QuoteValidLimit` DATETIME,
  `ReplacedOrderId` BIGINT,
  `SalesManId` BIGINT,
  `SecuredPayment` TINYINT(1),
  `SessionIdDate` DATETIME,
  `SessionIdEditor` TEXT,
  `SourceDate` DATETIME,
  `TotalPriceTtc` DOUBLE,
  `Vat` DOUBLE,
  `VersionNumber` BIGINT,
  `Wip` TINYINT(1),
  `CatTaxFreightId` BIGINT,
  `CurrentStatutId` BIGINT,
  `CustAccountBusinessId` BIGINT,
  `CustContactId` BIGINT,
  `DeliveryAddresseId` BIGINT,
  `InvoiceAddresseId` BIGINT,
  `LuOrderTypeId` BIGINT,
  `LuPaymentModeId` BIGINT,
  `LuPaymentTermId` BIGINT,
  `LuPaymentTermDelayId` BIGINT,
  `LuPaymentTriggerId` BIGINT,
  `MailInvoiceAddresseId` BIGINT,
  `OmProjectContainerId` BIGINT
);

CREATE TABLE IF NOT EXISTS OM_OrderDetail (
  `AllBought` TINYINT(1),
  `BuyPrice` DOUBLE,
  `CustomerCommitedPrice` DOUBLE,
  `CustomerPrice` DOUBLE,
  `Description` TEXT,
  `Download` TINYINT(1),
  `OrderDetailId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `OrderLineSorting` BIGINT,
  `ProductPrice` DOUBLE,
  `Quantity` BIGINT,
  `QuantityDelivered` BIGINT,
  `QuantityOrdered` BIGINT,
  `Selected` TINYINT(1),
  `CatProductLocalId` BIGINT,
  `CatTaxVatId` BIGINT,
  `LuLineTypeId` BIGINT,
  `OmOrderId` BIGINT,
  `OmQuoteDetailId` BIGINT
);

CREATE TABLE IF NOT EXISTS OM_OrderReservation (
  `CreatedDate` DATETIME,
  `Description` TEXT,
  `LastStatutDate` DATETIME,
  `OrderReservationId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Quantity` BIGINT,
  `SupplierReservationRef` TEXT,
  `ValidDate` DATETIME,
  `CatProductLocalId` BIGINT,
  `CatSupplierId` BIGINT,
  `CreatedByEmpId` BIGINT,
  `CustEventId` BIGINT,
  `LuOrderReservationStatutId` BIGINT,
  `OmOrderId` BIGINT
);

CREATE TABLE IF NOT EXISTS OM_OrderReturn (
  `CarrierExpense` DOUBLE,
  `CreatedDate` DATETIME,
  `Description` TEXT,
  `OrderReturnId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `OtherExpense` DOUBLE,
  `PickupScheduledDate` DATETIME,
  `ReplacementOrderId` TEXT,
  `RmaAcceptationDate` DATETIME,
  `RmaNumber` TEXT,
  `RmaRequestDate` DATETIME,
  `SupplierCreditNoteRef` TEXT,
  `SupplierExpense` DOUBLE,
  `TrackingNumber` TEXT,
  `TransportRequestDate` DATETIME,
  `CatSupplierId` BIGINT,
  `CreatedByEmpId` BIGINT,
  `CreditNoteId` BIGINT,
  `InvoiceId` BIGINT,
  `LuOrderReturnExpenseSourceId` BIGINT,
  `LuOrderReturnStatutId` BIGINT,
  `LuOrderReturnTypeId` BIGINT,
  `OmBuyOrderId` BIGINT,
  `OmOrderId` BIGINT,
  `OmSupplierInvoiceId` BIGINT
);

CREATE TABLE IF NOT EXISTS OM_OrderReturnDetail (
  `CreatedDate` DATETIME,
  `Description` TEXT,
  `OrderReturnDetailId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `ProductOpen` TINYINT(1),
  `Quantity` BIGINT,
  `QuantityOrdered` BIGINT,
  `CreatedByEmpId` BIGINT,
  `LuOrderReturnErrorSourceId` BIGINT,
  `OmBuyOrderDetailId` BIGINT,
  `OmOrderDetailId` BIGINT,
  `OmOrderReturnId` BIGINT
);

CREATE TABLE IF NOT EXISTS OM_OrderValidation (
  `BlockingRule` TINYINT(1),
  `OrderId` BIGINT,
  `OrderValidationId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Statut` INT,
  `ValueParam` TEXT,
  `OmOrderId` BIGINT,
  `OmValidationRuleId` BIGINT
);

CREATE TABLE IF NOT EXISTS OM_PaymentMap (
  `AmountUsed` DOUBLE,
  `CreatedDate` DATETIME,
  `PaymentMapId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `OmOrderId` BIGINT,
  `OmPaymentReceivedId` BIGINT
);

CREATE TABLE IF NOT EXISTS OM_PaymentReceived (
  `AccountancyExported` TINYINT(1),
  `AllPaid` TINYINT(1),
  `AmountRemaining` DOUBLE,
  `CanceledDate` DATETIME,
  `D3DEnrolled` TEXT,
  `D3DError` TEXT,
  `D3DId3D` TEXT,
  `D3DSessionId` TEXT,
  `D3DXid` TEXT,
  `DateTransaction` DATETIME,
  `FiaCid` BIGINT,
  `FiaDetailEvaluation` TEXT,
  `FiaDetailTransaction` TEXT,
  `FiaEvaluation` INT,
  `FiaLibelleEvaluation` TEXT,
  `FiaStatut` TEXT,
  `MontantPayment` DOUBLE,
  `OmBankOperationKey` TEXT,
  `PaymentReceivedId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `PboxAutorisation` TEXT,
  `PboxCodeReponse` TEXT,
  `PboxCommentaire` TEXT,
  `PorteurBanque` TEXT,
  `PorteurEmail` TEXT,
  `PorteurName` TEXT,
  `StatutComment` TEXT,
  `TransactionNumber` TEXT,
  `CanceledByEmpId` BIGINT,
  `CustAccountInvoiceId` BIGINT,
  `LuBankId` BIGINT,
  `LuPaymentModeId` BIGINT,
  `LuPaymentStatutId` BIGINT,
  `OmBankOperationId` BIGINT,
  `OmGroupDepositId` BIGINT
);

CREATE TABLE IF NOT EXISTS OM_PostAccountDetail (
  `AccountancyNumber` TEXT,
  `Excluded` TINYINT(1),
  `PostAccountDetailId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `PostAccountId` BIGINT
);

CREATE TABLE IF NOT EXISTS OM_PostFactoring (
  `CreatedDate` DATETIME,
  `PostFactoringId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Posted` TINYINT(1)
);

CREATE TABLE IF NOT EXISTS OM_PostInvoice (
  `CreatedDate` DATETIME,
  `NumQuittanceSubrogative` TEXT,
  `PostInvoiceId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `OmPostFactoringId` BIGINT
);

CREATE TABLE IF NOT EXISTS OM_PostInvoiceDetail (
  `Excluded` TINYINT(1),
  `Name` TEXT,
  `PostInvoiceDetailId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `OmInvoiceId` BIGINT,
  `OmPostInvoiceId` BIGINT
);

CREATE TABLE IF NOT EXISTS OM_ProjectContainer (
  `CreatedDate` DATETIME,
  `DocRef` TEXT,
  `Name` TEXT,
  `ProjectContainerId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Value` DOUBLE,
  `CurrentStatutId` BIGINT,
  `CustProjectId` BIGINT
);

CREATE TABLE IF NOT EXISTS OM_Quote (
  `Competition` TEXT,
  `Connected` TINYINT(1),
  `CreatedDate` DATETIME,
  `Description` TEXT,
  `Edi` TINYINT(1),
  `FinalCustomerAd1` TEXT,
  `FinalCustomerAd2` TEXT,
  `FinalCustomerCity` TEXT,
  `FinalCustomerContact` TEXT,
  `FinalCustomerMail` TEXT,
  `FinalCustomerName` TEXT,
  `FinalCustomerPhone` TEXT,
  `FinalCustomerPostalCode` TEXT,
  `FinalCustomerSiret` TEXT,
  `GlobalSupportPercent` DOUBLE,
  `InstalledParc` TEXT,
  `ManufacturerInternalQuoteRef` TEXT,
  `MoreInfo` TEXT,
  `Name` TEXT,
  `QuoteId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `QuoteLastManufacturerResponseDate` DATETIME,
  `QuoteSentManufacturerDate` DATETIME,
  `QuoteValidDate` DATETIME,
  `Statut` INT,
  `WinProba` DOUBLE,
  `CatManufacturerId` BIGINT,
  `CatSupplierId` BIGINT,
  `CustAccountId` BIGINT,
  `CustProjectId` BIGINT
);

CREATE TABLE IF NOT EXISTS OM_QuoteDetail (
  `CompetitionDescription` TEXT,
  `CompetitionName` TEXT,
  `CompetitionPrice` DOUBLE,
  `OrderLineSorting` BIGINT,
  `ProductCost` DOUBLE,
  `ProductOldCost` DOUBLE,
  `Quantity` BIGINT,
  `QuoteDetailId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `CatProductLocalId` BIGINT,
  `OmQuoteId` BIGINT
);

CREATE TABLE IF NOT EXISTS OM_Serial (
  `SerialId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `SerialName` TEXT,
  `OmOrderDetailId` BIGINT
);

CREATE TABLE IF NOT EXISTS OM_SupplierInvoiceBuyOrderMap (
  `ExceptCost` DOUBLE,
  `FreightCost` DOUBLE,
  `SupplierInvoiceBuyOrderMapId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `OmBuyOrderId` BIGINT,
  `OmSupplierInvoiceId` BIGINT
);

CREATE TABLE IF NOT EXISTS OM_SupplierInvoice (
  `AccountancyExported` TINYINT(1),
  `AccountancyExportedDate` DATETIME,
  `DateInvoiced` DATETIME,
  `DueDate` DATETIME,
  `EdiReceived` TINYINT(1),
  `ExceptCost` DOUBLE,
  `FinanceValidated` TINYINT(1),
  `FreightNotax` DOUBLE,
  `Invoice` TINYINT(1),
  `InvoiceDate` DATETIME,
  `SupplierInvoiceId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `SupplierInvoiceRef` TEXT,
  `TotalEcoTax` DOUBLE,
  `TotalNoTaxWithoutFreight` DOUBLE,
  `TotalPriceTtc` DOUBLE,
  `Vat` DOUBLE,
  `VatDelta` DOUBLE,
  `CatSupplierId` BIGINT
);

CREATE TABLE IF NOT EXISTS OM_SupplierInvoiceDetail (
  `Ecotax` DOUBLE,
  `LineSorting` BIGINT,
  `ProductQty` BIGINT,
  `ReturnedGood` TINYINT(1),
  `SupplierInvoiceDetailId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `SupplierInvoiceDetailRef` TEXT,
  `SupplierProductName` TEXT,
  `SupplierProductPrice` DOUBLE,
  `SupplierProductRef` TEXT,
  `CatProductLocalId` BIGINT,
  `OmBuyOrderDetailId` BIGINT,
  `OmSupplierInvoiceId` BIGINT
);

CREATE TABLE IF NOT EXISTS OM_ValidationPack (
  `Description` TEXT,
  `Name` TEXT,
  `SingleValidation` TINYINT(1),
  `ValidationPackId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS OM_ValidationPackRule (
  `ValidationPackRuleId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `OmValidationPackId` BIGINT,
  `OmValidationUnitRuleId` BIGINT
);

CREATE TABLE IF NOT EXISTS OM_ValidationPattern (
  `Active` TINYINT(1),
  `BlockingRule` TINYINT(1),
  `Sequence` BIGINT,
  `ValidationPatternId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `LuOrderStatutId` BIGINT,
  `OmValidationRuleId` BIGINT
);

CREATE TABLE IF NOT EXISTS OM_ValidationRule (
  `Approval` TINYINT(1),
  `Description` TEXT,
  `Name` TEXT,
  `RecepientId` BIGINT,
  `RecepientType` INT,
  `RuleValidationClass` TEXT,
  `ValidationRuleId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `LuEventTypeId` BIGINT
);

CREATE TABLE IF NOT EXISTS OM_ValidationUnitRule (
  `Description` TEXT,
  `Name` TEXT,
  `OrderOwnerManager` TINYINT(1),
  `Ordering` BIGINT,
  `SystemRule` TINYINT(1),
  `UserRule` TINYINT(1),
  `ValidationUnitRuleId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `MaxOrderStatutId` BIGINT,
  `MinOrderStatutId` BIGINT
);

CREATE TABLE IF NOT EXISTS OM_WorkFlowCondition (
  `ConditionOperator` TEXT,
  `Name` TEXT,
  `WorkFlowConditionId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `LeftOperandConditionId` BIGINT,
  `LuConditionClassId` BIGINT,
  `RightOperandConditionId` BIGINT
);

CREATE TABLE IF NOT EXISTS PHONE_NumType (
  `Name` TEXT,
  `NumTypeId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS PHONE_PlanDeNum (
  `Attribution` TEXT,
  `IncomingPhoneNumber` TEXT,
  `PlanDeNumId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `PublishedPhoneNumber` TEXT,
  `PhoneNumTypeId` BIGINT
);

CREATE TABLE IF NOT EXISTS SITE_JspCssMap (
  `JspCssMapId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `CatAppTreeId` BIGINT,
  `SiteWebTreeId` BIGINT
);

CREATE TABLE IF NOT EXISTS SITE_Page (
  `ChatActiv` TINYINT(1),
  `Deleted` TINYINT(1),
  `Description` TEXT,
  `LoginRequiered` TINYINT(1),
  `MetaDescription` TEXT,
  `MetaGoogleBot` TEXT,
  `MetaKeywords` TEXT,
  `PageAlt` TEXT,
  `PageId` VARCHAR(191) NOT NULL PRIMARY KEY,
  `PageLabel` TEXT,
  `PageTitle` TEXT,
  `TagCo` TEXT,
  `LuPageTypeId` BIGINT,
  `MarketMarcomEventId` BIGINT,
  `SiteSiteId` BIGINT,
  `WebTreeCenterId` BIGINT,
  `WebTreeFooterId` BIGINT,
  `WebTreeHeaderId` BIGINT,
  `WebTreeLeftId` BIGINT,
  `WebTreeRightId` BIGINT
);

CREATE TABLE IF NOT EXISTS SITE_PageWebTreeMap (
  `PageWebTreeMapId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `SitePageId` TEXT,
  `SiteWebTreeId` BIGINT
);

CREATE TABLE IF NOT EXISTS SITE_PubFlash (
  `Description` TEXT,
  `Height` BIGINT,
  `Link` TEXT,
  `Name` TEXT,
  `PubFlashId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Url` TEXT,
  `Width` BIGINT
);

CREATE TABLE IF NOT EXISTS SITE_PubHql (
  `Description` TEXT,
  `Expert` TINYINT(1),
  `Name` TEXT,
  `PubHqlId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Request` TEXT
);

CREATE TABLE IF NOT EXISTS SITE_PubHtml (
  `CurrentContent` TEXT,
  `Description` TEXT,
  `Name` TEXT,
  `PubHtmlId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `TestContent` TEXT
);

CREATE TABLE IF NOT EXISTS SITE_PubMenu (
  `Description` TEXT,
  `ImageDisplayable` TINYINT(1),
  `ImageUrl` TEXT,
  `Link` TEXT,
  `Name` TEXT,
  `PubMenuId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS SITE_PubRss (
  `Description` TEXT,
  `Link` TEXT,
  `Name` TEXT,
  `PubRssId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `XmlFeedPath` TEXT,
  `XslFormaterPath` TEXT
);

CREATE TABLE IF NOT EXISTS SITE_Publication (
  `CreatedDate` DATETIME,
  `Deleted` TINYINT(1),
  `Description` TEXT,
  `EndDate` DATETIME,
  `ModifiedDate` DATETIME,
  `Name` TEXT,
  `Ordering` BIGINT,
  `Publiable` TINYINT(1),
  `PublicationId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `StartDate` DATETIME,
  `CatAppTreeId` BIGINT,
  `CatProductLocalId` BIGINT,
  `CreatedByEmpId` BIGINT,
  `ModifiedByEmpId` BIGINT,
  `SitePubFlashId` BIGINT,
  `SitePubHqlId` BIGINT,
  `SitePubHtmlId` BIGINT,
  `SitePubMenuId` BIGINT,
  `SitePubRssId` BIGINT,
  `SiteTemplateId` TEXT
);

CREATE TABLE IF NOT EXISTS SITE_ShopAccess (
  `Allowed` TINYINT(1),
  `ShopAccessId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `CustAccountId` BIGINT,
  `SiteShopAccountId` BIGINT
);

CREATE TABLE IF NOT EXISTS SITE_ShopAccount (
  `ShopAccountId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `ShopLogin` TEXT,
  `ShopPassword` TEXT,
  `CatAppTreeMainId` BIGINT
);

CREATE TABLE IF NOT EXISTS SITE_Site (
  `AccountancySalesBook` TEXT,
  `AllProductTreeId` BIGINT,
  `BasketLoggedId` BIGINT,
  `BasketTreeId` BIGINT,
  `BootWebTreeId` BIGINT,
  `City` TEXT,
  `HomeTreeId` BIGINT,
  `Intranet` TINYINT(1),
  `MetaAuthor` TEXT,
  `MetaCategory` TEXT,
  `MetaCopyright` TEXT,
  `MetaDateCreation` TEXT,
  `MetaDateRevision` TEXT,
  `MetaDescription` TEXT,
  `MetaGooglebot` TEXT,
  `MetaIdentifierUrl` TEXT,
  `MetaKeywords` TEXT,
  `MetaPublisher` TEXT,
  `MetaReplyTo` TEXT,
  `MetaRevisitAfter` TEXT,
  `MetaRobot` TEXT,
  `MetaTitle` TEXT,
  `MonCompteLoggedTreeId` BIGINT,
  `MonCompteTreeId` BIGINT,
  `Name` TEXT,
  `PostalCode` TEXT,
  `ProductDownloadable` TINYINT(1),
  `QuoteOnWeb` TINYINT(1),
  `RootTreeId` BIGINT,
  `ShopTreeId` BIGINT,
  `SiteId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Street1` TEXT,
  `Street2` TEXT,
  `Street3` TEXT,
  `SystemId` BIGINT,
  `SystemLoggedId` BIGINT,
  `Url` TEXT
);

CREATE TABLE IF NOT EXISTS SITE_Template (
  `Statut` BIGINT,
  `TemplateId` VARCHAR(191) NOT NULL PRIMARY KEY,
  `Title` TEXT,
  `SiteTemplateStyleId` TEXT
);

CREATE TABLE IF NOT EXISTS SITE_TemplatePageMap (
  `TemplatePageMapId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `SitePageId` TEXT,
  `SiteTemplateId` TEXT
);

CREATE TABLE IF NOT EXISTS SITE_TemplateStyle (
  `TemplateStyleId` VARCHAR(191) NOT NULL PRIMARY KEY,
  `SiteTemplateTypeId` TEXT
);

CREATE TABLE IF NOT EXISTS SITE_TemplateType (
  `TemplateTypeId` VARCHAR(191) NOT NULL PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS SITE_WebTree (
  `CreatedDate` DATETIME,
  `CurrentContent` TEXT,
  `Deleted` TINYINT(1),
  `Description` TEXT,
  `FileName` TEXT,
  `FilePath` TEXT,
  `LastGoLiveDate` DATETIME,
  `LastNode` TINYINT(1),
  `ModifiedDate` DATETIME,
  `Name` TEXT,
  `ParentTreeId` BIGINT,
  `TestContent` TEXT,
  `WebTreeId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `CreatedByEmpId` BIGINT,
  `LuWebTreeTypeId` BIGINT,
  `ModifiedByEmpId` BIGINT,
  `SiteWebTreeId` BIGINT
);


-- Part of the back-end stand-in: its session service's tables (stubs.backend.Sessions); no bean holds them.
-- The signed-in sessions (numbered as the sessions list shows them), the events queued for each, and the record locks each holds.

CREATE TABLE IF NOT EXISTS STUB_Session (
  `ApplicationId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `SessionId` VARCHAR(191) NOT NULL UNIQUE,
  `LastEventCollectionMilli` BIGINT
);

CREATE TABLE IF NOT EXISTS STUB_SessionEvent (
  `SessionEventId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `SessionId` VARCHAR(191),
  `Event` TEXT
);

CREATE TABLE IF NOT EXISTS STUB_SessionLock (
  `DaoClass` VARCHAR(191) NOT NULL,
  `DaoKey` VARCHAR(191) NOT NULL,
  `SessionId` VARCHAR(191),
  PRIMARY KEY (`DaoClass`, `DaoKey`)
);
