-- Seed of the back-end stand-in: the texts of the catalogue that its editors show (a product's details, a stock line).
-- None is left unset: the editors put each in a text field, and read the numbers back.

-- the stock lines of the catalogue: no promotion code, no taxes, no other costs (the stock editor shows each as a text
-- and reads the taxes back as numbers)
UPDATE CAT_Stock SET PromoCode = '' WHERE PromoCode IS NULL;
UPDATE CAT_Stock SET EcoTax = 0 WHERE EcoTax IS NULL;
UPDATE CAT_Stock SET SacemTax = 0 WHERE SacemTax IS NULL;
UPDATE CAT_Stock SET NewCost = Cost WHERE NewCost IS NULL;
UPDATE CAT_Stock SET OldCost = Cost WHERE OldCost IS NULL;
UPDATE CAT_Stock SET StandardCost = Cost WHERE StandardCost IS NULL;
UPDATE CAT_Stock SET PublicCost = 0 WHERE PublicCost IS NULL;
UPDATE CAT_Stock SET PublicPrice = 0 WHERE PublicPrice IS NULL;
UPDATE CAT_Stock SET PromoPrice = 0 WHERE PromoPrice IS NULL;

UPDATE CAT_Product SET CnetProductId = '' WHERE CnetProductId IS NULL;
UPDATE CAT_Product SET HighPic = '' WHERE HighPic IS NULL;
UPDATE CAT_Product SET LowPic = '' WHERE LowPic IS NULL;
UPDATE CAT_Product SET ThumbPic = '' WHERE ThumbPic IS NULL;
UPDATE CAT_Product SET MarketingMessage = '' WHERE MarketingMessage IS NULL;
UPDATE CAT_Product SET MetaTagDescription = '' WHERE MetaTagDescription IS NULL;
UPDATE CAT_Product SET MetaTagKeyWords = '' WHERE MetaTagKeyWords IS NULL;
UPDATE CAT_Product SET PageTitle = '' WHERE PageTitle IS NULL;
UPDATE CAT_Product SET PdfUrl = '' WHERE PdfUrl IS NULL;
UPDATE CAT_Product SET Url = '' WHERE Url IS NULL;
UPDATE CAT_Product SET LongDesc = '' WHERE LongDesc IS NULL;
UPDATE CAT_Product SET ShortDesc = '' WHERE ShortDesc IS NULL;
UPDATE CAT_Product SET ManufacturerGamme = '' WHERE ManufacturerGamme IS NULL;
UPDATE CAT_Product SET ManufacturerCategory = '' WHERE ManufacturerCategory IS NULL;
UPDATE CAT_Product SET ExternalName = '' WHERE ExternalName IS NULL;
UPDATE CAT_Product SET Ean = '' WHERE Ean IS NULL;
UPDATE CAT_Product SET WarrantyInfo = '' WHERE WarrantyInfo IS NULL;
UPDATE CAT_Product SET EcoTax = 0 WHERE EcoTax IS NULL;
UPDATE CAT_Product SET Ranking = 0 WHERE Ranking IS NULL;
UPDATE CAT_Product SET RessourcePackSize = 0 WHERE RessourcePackSize IS NULL;
UPDATE CAT_Product SET SubstriptionPeriodNb = 0 WHERE SubstriptionPeriodNb IS NULL;
UPDATE CAT_Product SET Volume = 0 WHERE Volume IS NULL;
UPDATE CAT_Product SET Weight = 0 WHERE Weight IS NULL;
UPDATE CAT_ProductLocal SET EcoTax = 0 WHERE EcoTax IS NULL;
