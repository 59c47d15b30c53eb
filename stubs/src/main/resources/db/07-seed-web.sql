-- Seed of the back-end stand-in: a product template of the web shop (type produit.product). The home page
-- shows the featured products: one publication a local product, the out-of-stock one included.

INSERT INTO SITE_TemplateStyle (TemplateStyleId, SiteTemplateTypeId) VALUES
 ('product-list', 'produit.product');

INSERT INTO SITE_Template (TemplateId, Title, Statut, SiteTemplateStyleId) VALUES
 ('home-products', 'Featured products', 0, 'product-list');

INSERT INTO SITE_TemplatePageMap (TemplatePageMapId, SitePageId, SiteTemplateId) VALUES
 (4, 'home', 'home-products');

INSERT INTO SITE_Publication (PublicationId, Name, Description, SiteTemplateId, CatProductLocalId, CatAppTreeId, StartDate, EndDate,
 Ordering, Publiable, Deleted, CreatedDate, ModifiedDate) VALUES
 (6, 'Rack kit', 'Featured product', 'home-products', 2, 1, '2024-01-08', '2030-12-31', 1, 1, 0, '2024-01-08', '2024-01-08'),
 (7, 'Laser printer', 'Featured product', 'home-products', 3, 1, '2024-01-08', '2030-12-31', 2, 1, 0, '2024-01-08', '2024-01-08'),
 (8, 'Switch 24 ports', 'Featured product', 'home-products', 4, 1, '2024-01-08', '2030-12-31', 3, 1, 0, '2024-01-08', '2024-01-08'),
 (9, 'Office suite', 'Featured product', 'home-products', 5, 1, '2024-01-08', '2030-12-31', 4, 1, 0, '2024-01-08', '2024-01-08');
