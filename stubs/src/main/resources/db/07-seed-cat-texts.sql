-- Seed of the back-end stand-in: the numbers of the catalogue that its editors show (a product's details, a stock line).
-- None is left unset: the editors put each in a text field, and read the numbers back.

-- the stock lines of the catalogue: no taxes, no other costs (the stock editor shows each as a text and reads the taxes
-- back as numbers)
UPDATE CAT_Stock SET EcoTax = 0 WHERE EcoTax IS NULL;
UPDATE CAT_Stock SET SacemTax = 0 WHERE SacemTax IS NULL;
UPDATE CAT_Stock SET NewCost = Cost WHERE NewCost IS NULL;
UPDATE CAT_Stock SET OldCost = Cost WHERE OldCost IS NULL;
UPDATE CAT_Stock SET StandardCost = Cost WHERE StandardCost IS NULL;
UPDATE CAT_Stock SET PublicCost = 0 WHERE PublicCost IS NULL;
UPDATE CAT_Stock SET PublicPrice = 0 WHERE PublicPrice IS NULL;
UPDATE CAT_Stock SET PromoPrice = 0 WHERE PromoPrice IS NULL;

UPDATE CAT_Product SET EcoTax = 0 WHERE EcoTax IS NULL;
UPDATE CAT_Product SET Ranking = 0 WHERE Ranking IS NULL;
UPDATE CAT_Product SET RessourcePackSize = 0 WHERE RessourcePackSize IS NULL;
UPDATE CAT_Product SET SubstriptionPeriodNb = 0 WHERE SubstriptionPeriodNb IS NULL;
UPDATE CAT_Product SET Volume = 0 WHERE Volume IS NULL;
UPDATE CAT_Product SET Weight = 0 WHERE Weight IS NULL;
UPDATE CAT_ProductLocal SET EcoTax = 0 WHERE EcoTax IS NULL;

-- the basic tree editor shows a node's margin pool and search ranking as texts; an account's parc
-- list (Account view) reckons each LOB's buying power
UPDATE CAT_BasicTree SET MarginPool = 0 WHERE MarginPool IS NULL;
UPDATE CAT_BasicTree SET SearchRanking = 0 WHERE SearchRanking IS NULL;
UPDATE CAT_BasicTree SET BuyingPower = 0 WHERE BuyingPower IS NULL;

-- each product has its picture, as the site names it (the compare view and its PDF show it)
UPDATE CAT_Product SET LowPic = CONCAT('product/low/', ManufacturerRef, '.jpg') WHERE ProductId > 1 AND LowPic IS NULL;
