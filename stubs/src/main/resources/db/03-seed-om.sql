-- Orders and around them: placeholders (id 1) the screens start from, two quotes, orders with
-- lines, a buy order, an invoice, a payment in a deposit. Accounts 1-3, contacts 1-4, product
-- locals 1-5, supplier 2, project 1 and users 1 ("--") and 2 (admin) come from the other seed files.

INSERT INTO OM_BuyOrder (BuyOrderId, CompanyName, CurrentBuyStatutId, CurrentStatutId, CreatedDate) VALUES
 (1, '--', 1, 1, '2024-01-01');
INSERT INTO OM_BuyOrderDetail (BuyOrderDetailId, OmBuyOrderId, BuyOrderId, QuantityOrdered, QuantityDelivered, QuantityCanceled,
 QuantitySupplierInvoiced, QuantityCustomerInvoiced) VALUES
 (1, 1, 1, 0, 0, 0, 0, 0);
INSERT INTO OM_GroupDeposit (GroupDepositId, Comments, DepositDate, CreatedDate, PaymentCount, TotalDeposit, LuBankId, LuPaymentModeId, BankOperationId, LetteringBalance) VALUES
 (1, '--', '2024-01-01', '2024-01-01', 0, 0, 1, 1, 1, 0);

INSERT INTO OM_ProjectContainer (ProjectContainerId, Name, DocRef, CreatedDate, Value, CustProjectId) VALUES
 (1, '--', '--', '2024-01-01', 0, 1),
 (2, 'Network upgrade', 'PC-2', '2024-03-01', 4200, 1);

INSERT INTO OM_Quote (QuoteId, Name, Description, CreatedDate, QuoteLastManufacturerResponseDate, QuoteValidDate, Statut, WinProba, CustAccountId, CustProjectId, CatSupplierId) VALUES
 (1, 'Switches for site A', 'Manufacturer quote for 10 switches', '2024-03-02', '2024-03-04', '2024-04-01', 0, 50, 1, 1, 2),
 (2, 'Printers renewal', 'Special price request', '2024-03-05', '2024-03-07', '2024-04-05', 0, 25, 2, 1, 2);
INSERT INTO OM_QuoteDetail (QuoteDetailId, OmQuoteId, CatProductLocalId, Quantity, ProductCost, ProductOldCost, OrderLineSorting) VALUES
 (1, NULL, 1, 0, 0, 0, 0),
 (4, 1, 1, 10, 180, 200, 1),
 (2, 1, 2, 2, 45, 45, 2),
 (3, 2, 3, 4, 320, 350, 1);

INSERT INTO OM_Addresse (AddresseId, CompanyName, ContactName, Street1, Street2, Street3, PostalCode, City, Country, PhoneNumber, ContactEmail, Comment, CustAccountId, CustContactId) VALUES
 (1, 'Account one', 'Contact one', '1 main street', '', '', '75001', 'Paris', 'France', '0102030405', 'one@example.com', '', 1, 4),
 (2, 'Account two', 'Contact two', '2 station road', '', '', '69001', 'Lyon', 'France', '0402030405', 'two@example.com', 'Gate B', 2, 2),
 (3, 'Account three', 'Three', '3 river street', '', '', '75003', 'Paris', 'France', '0102030405', 'three@example.com', '', 3, 3);

-- Order 1 is the "none" order, order 4 a quotation, order 2 is taken and being supplied, order 3 is invoiced and paid.
INSERT INTO OM_Order (OrderId, Name, CreatedDate, ModifiedDate, QuoteValidLimit, MainOrder, VersionNumber, ProductPrice, CustomerPrice,
 Cost, Vat, FreightPrice, TotalPriceTtc, AmountDue, AllSource, AllDelivered, AllPaid, CurrentStatutId, CurrentOrderStatutId,
 CustAccountBusinessId, BusinessAccountId, CustContactId, SalesManId, DeliveryAddresseId, InvoiceAddresseId, LuPaymentModeId,
 LuPaymentTermId, LuPaymentTermDelayId, LuPaymentTriggerId, OmProjectContainerId, CustOrderReference) VALUES
 (1, '--', '2020-01-06', '2020-01-06', NULL, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1,
  1, 1, 1, 1, NULL, NULL, 1, 1, 1, 1, NULL, ''),
 (4, 'Switches for site A', '2024-03-06', '2024-03-06', '2024-04-05', 1, 1, 2110, 1900, 1890, 380, 0, 2280, 2280, 0, 0, 0, 200, 200,
  1, 1, 4, 2, 1, 1, 4, 3, 2, 3, 2, ''),
 (2, 'Printers', '2024-03-07', '2024-03-08', '2024-04-06', 1, 1, 1520, 1400, 1280, 280, 0, 1680, 1680, 1, 0, 0, 350, 350,
  2, 2, 2, 2, 2, 2, 4, 3, 2, 3, NULL, 'PO-0412'),
 (3, 'Cables', '2024-02-01', '2024-02-20', '2024-03-01', 1, 1, 120, 100, 60, 20, 0, 120, 0, 1, 1, 1, 400, 400,
  3, 3, 3, 2, 3, 3, 2, 2, 2, 3, NULL, '');
INSERT INTO OM_OrderDetail (OrderDetailId, OmOrderId, CatProductLocalId, LuLineTypeId, Description, Quantity, QuantityOrdered,
 QuantityDelivered, CustomerPrice, CustomerCommitedPrice, ProductPrice, BuyPrice, AllBought, OrderLineSorting, OmQuoteDetailId) VALUES
 (1, 4, 1, 1, 'Switch 24 ports', 10, 10, 0, 180, 180, 200, 180, 0, 1, 4),
 (2, 4, 2, 1, 'Rack kit', 2, 2, 0, 50, 50, 55, 45, 0, 2, 2),
 (3, 2, 3, 1, 'Laser printer', 4, 4, 0, 350, 350, 380, 320, 1, 1, 3),
 (4, 3, 5, 1, 'Network cable 3m', 20, 20, 20, 5, 5, 6, 3, 1, 1, 1);

INSERT INTO OM_BuyOrder (BuyOrderId, CompanyName, CurrentBuyStatutId, CurrentStatutId, CatSupplierId, CreatedDate, SentDate, SupplierProductPrice,
 TotalProductPriceNoFreight, SupplierVatPrice, SupplierTtcPrice, LuProductTypeId) VALUES
 (2, 'Account two', 14, 14, 2, '2024-03-08', '2024-03-08', 1280, 1280, 256, 1536, 2);
INSERT INTO OM_BuyOrderDetail (BuyOrderDetailId, OmBuyOrderId, BuyOrderId, OmOrderId, OmOrderDetailId, CatProductLocalId,
 CatStockId, ProductSupplierReference, ProductSupplierDescription, ProductSupplierPrice, ProductSupplierPriceInitial,
 ProductCustomerPrice, QuantityOrdered, QuantityOrderedInitial, QuantityDelivered, QuantityCanceled, QuantitySupplierInvoiced,
 QuantityCustomerInvoiced, Delivered, OrderLineSorting, NewQuantityLeft, NewQuantityDelivered, NewQuantityCanceled) VALUES
 (2, 2, 2, 2, 3, 3, 2, 'DP-HL5100', 'Laser printer', 320, 320, 350, 4, 4, 0, 0, 0, 0, 0, 1, 4, 0, 0);

-- invoice 1 is the "none" invoice (a return's invoice and credit note until known), which the invoice lists leave out;
-- invoice 3 bills order 3
INSERT INTO OM_Invoice (InvoiceId, Invoice, InvoiceDate, DueDate, PaymentDate, CompanyName, ContactName, ProductPrice, CustomerPrice,
 FreightPrice, Vat, AmountPaid, AmountDue, AllPaid, LcrSent, CurrentStatutId, CustAccountBusinessId, CustAccountInvoiceId,
 BusinessAccountId, OmOrderId, OrderId, SalesManId, LuPaymentModeId, LuPaymentTermId, LuPaymentTermDelayId) VALUES
 (1, 0, '2024-01-01', '2024-01-01', NULL, '--', '--', 0, 0, 0, 0, 0, 0, 1, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1),
 (3, 1, '2024-02-20', '2024-02-20', '2024-02-22', 'Account three', 'Contact three', 100, 100, 0, 20, 120, 0, 1, 0, 10, 3, 3, 3, 3, 3,
  2, 2, 2, 2);
INSERT INTO OM_InvoiceDetail (InvoiceDetailId, OmInvoiceId, OmOrderId, OmOrderDetailId, CatProductLocalId, LuLineTypeId,
 ProductDescription, ProductCustomerPrice, ProductPrice, QuantityInvoiced, OrderingLineSorting) VALUES
 (1, 3, 3, 4, 5, 1, 'Network cable 3m', 5, 6, 20, 1);

-- bank operation 1 is the "none" operation; 2 is the bank's line for deposit D-0001; 3 a wire still to link
INSERT INTO OM_BankOperation (BankOperationId, Name, Reference, BankDepositId, Amount, OperationDate, ValueDate, CreatedDate, Deleted,
 GroupDepositId, LuBankId, LuBankOperationTypeId) VALUES
 (1, '--', NULL, NULL, 0, '2024-01-01', '2024-01-01', '2024-01-01', 0, NULL, 1, 6),
 (2, 'REMISE CHEQUES', 'D-0001', 'D-0001', 120, '2024-02-24', '2024-02-24', '2024-02-24', 0, 2, 2, 2),
 (3, 'VIR ACCOUNT ONE', 'SWITCHES SITE A', NULL, 2280, '2024-03-12', '2024-03-12', '2024-03-12', 0, NULL, 2, 7);
INSERT INTO OM_GroupDeposit (GroupDepositId, Comments, BankDepositId, DepositDate, CreatedDate, PaymentCount, TotalDeposit, LuBankId,
 LuPaymentModeId, BankOperationId, LetteringBalance) VALUES
 (2, 'Cheques of February', 'D-0001', '2024-02-22', '2024-02-22', 1, 120, 2, 2, 2, 0);
-- payment 1 is the "none" payment the payment lists leave out
INSERT INTO OM_PaymentReceived (PaymentReceivedId, DateTransaction, MontantPayment, AmountRemaining, AllPaid, TransactionNumber,
 CustAccountInvoiceId, LuBankId, LuPaymentModeId, LuPaymentStatutId, OmGroupDepositId, OmBankOperationId) VALUES
 (1, '2024-01-01', 0, 0, 1, '--', NULL, 1, 1, 1, 1, 1),
 (2, '2024-02-22', 120, 0, 1, 'CHQ 1234567', 3, 2, 2, 1, 2, 2);
-- payment 3 is a card payment taken on the web shop, in no deposit yet and paying no order yet; it waits for the fraud
-- check (evaluation -1), to which it is not sent yet
INSERT INTO OM_PaymentReceived (PaymentReceivedId, DateTransaction, MontantPayment, AmountRemaining, AllPaid, TransactionNumber,
 PorteurName, PorteurEmail, PorteurBanque, PboxAutorisation, PboxCodeReponse, PboxCommentaire, FiaEvaluation, FiaStatut,
 FiaDetailEvaluation, FiaLibelleEvaluation, FiaDetailTransaction, D3DEnrolled, D3DError, D3DSessionId, D3DId3D, D3DXid,
 CustAccountInvoiceId, LuBankId, LuPaymentModeId, LuPaymentStatutId, OmGroupDepositId, OmBankOperationId) VALUES
 (3, '2024-03-13 10:42:00', 350, 350, 0, 'CB-000351', 'Contact two', 'two@example.com', '', 'A12345', '00000', 'Accepted', -1, '',
  '', '', '', 'Y', '', 'S-351', '3D-351', '', 2, 2, 5, 1, 1, 1);
-- deposit 3 is a card collection (the card payments of a day, as the bank collects them) not cleared by the bank yet;
-- its payment 4 pays no order yet
INSERT INTO OM_GroupDeposit (GroupDepositId, Comments, BankDepositId, DepositDate, CreatedDate, PaymentCount, TotalDeposit, LuBankId,
 LuPaymentModeId, BankOperationId, LetteringBalance) VALUES
 (3, 'Card collection of 19 March', 'CB-0319', '2024-03-19', '2024-03-19', 1, 350, 2, 5, 1, 0);
INSERT INTO OM_PaymentReceived (PaymentReceivedId, DateTransaction, MontantPayment, AmountRemaining, AllPaid, TransactionNumber,
 PorteurName, PorteurEmail, PorteurBanque, PboxAutorisation, PboxCodeReponse, PboxCommentaire, FiaEvaluation, FiaStatut,
 FiaDetailEvaluation, FiaLibelleEvaluation, FiaDetailTransaction, D3DEnrolled, D3DError, D3DSessionId, D3DId3D, D3DXid,
 CustAccountInvoiceId, LuBankId, LuPaymentModeId, LuPaymentStatutId, OmGroupDepositId, OmBankOperationId) VALUES
 (4, '2024-03-19 09:12:00', 350, 350, 0, 'CB-000352', 'Contact three', 'three@example.com', '', 'A12346', '00000', 'Accepted', -1,
  '', '', '', '', 'Y', '', 'S-352', '3D-352', '', 3, 2, 5, 1, 3, 1);
-- factoring: post invoice 1 is the "none" one; factor file 2 is the current (not posted) one
INSERT INTO OM_PostFactoring (PostFactoringId, CreatedDate, Posted) VALUES (1, '2024-01-01', 1), (2, '2024-03-01', 0);
INSERT INTO OM_PostInvoice (PostInvoiceId, CreatedDate, NumQuittanceSubrogative, OmPostFactoringId) VALUES
 (1, '2024-01-01', NULL, 1), (2, '2024-03-01', 'Q-0001', 2);
INSERT INTO OM_PostInvoiceDetail (PostInvoiceDetailId, Excluded, Name, OmInvoiceId, OmPostInvoiceId) VALUES
 (1, 0, 'FACTURE 3 ACCOUNT THREE', 3, 2);
INSERT INTO OM_PaymentMap (PaymentMapId, CreatedDate, AmountUsed, OmOrderId, OmPaymentReceivedId) VALUES
 (1, '2024-02-22', 120, 3, 2);

-- the "none" supplier invoice that returns and cancellations point to until one is known
INSERT INTO OM_SupplierInvoice (SupplierInvoiceId, SupplierInvoiceRef, CatSupplierId) VALUES (1, '--', 1);
-- the "none" return that the return lists leave out
INSERT INTO OM_OrderReturn (OrderReturnId, Description, OmOrderId, CreatedByEmpId) VALUES (1, '--', 1, 1);

-- order 41 is taken and waits for its switches to be sourced
INSERT INTO OM_Order (OrderId, Name, CreatedDate, ModifiedDate, QuoteValidLimit, MainOrder, VersionNumber, ProductPrice, CustomerPrice,
 Cost, Vat, FreightPrice, TotalPriceTtc, AmountDue, AllSource, AllDelivered, AllPaid, CurrentStatutId, CurrentOrderStatutId,
 CustAccountBusinessId, BusinessAccountId, CustContactId, SalesManId, DeliveryAddresseId, InvoiceAddresseId, LuPaymentModeId,
 LuPaymentTermId, LuPaymentTermDelayId, LuPaymentTriggerId, CustOrderReference) VALUES
 (41, 'Switches for site B', '2024-03-10', '2024-03-11', '2024-04-09', 1, 1, 1150, 1050, 900, 210, 0, 1260, 1260, 0, 0, 0, 320, 320,
  2, 2, 2, 2, 2, 2, 4, 3, 2, 3, 'PO-0415');
INSERT INTO OM_OrderDetail (OrderDetailId, OmOrderId, CatProductLocalId, LuLineTypeId, Description, Quantity, QuantityOrdered,
 QuantityDelivered, CustomerPrice, CustomerCommitedPrice, ProductPrice, BuyPrice, AllBought, OrderLineSorting, OmQuoteDetailId) VALUES
 (41, 41, 4, 1, 'Switch 24 ports', 5, 5, 0, 210, 210, 230, 180, 0, 1, 1);

-- order 40 is being supplied: its racks came in, its switches are not bought yet
INSERT INTO OM_Order (OrderId, Name, CreatedDate, ModifiedDate, QuoteValidLimit, MainOrder, VersionNumber, ProductPrice, CustomerPrice,
 Cost, Vat, FreightPrice, TotalPriceTtc, AmountDue, AllSource, AllDelivered, AllPaid, CurrentStatutId, CurrentOrderStatutId,
 CustAccountBusinessId, BusinessAccountId, CustContactId, SalesManId, DeliveryAddresseId, InvoiceAddresseId, LuPaymentModeId,
 LuPaymentTermId, LuPaymentTermDelayId, LuPaymentTriggerId, CustOrderReference) VALUES
 (40, 'Racks and switches', '2024-03-09', '2024-03-12', '2024-04-08', 1, 1, 800, 730, 630, 146, 0, 876, 876, 0, 0, 0, 350, 350,
  2, 2, 2, 2, 2, 2, 4, 3, 2, 3, 'PO-0413');
INSERT INTO OM_OrderDetail (OrderDetailId, OmOrderId, CatProductLocalId, LuLineTypeId, Description, Quantity, QuantityOrdered,
 QuantityDelivered, CustomerPrice, CustomerCommitedPrice, ProductPrice, BuyPrice, AllBought, OrderLineSorting, OmQuoteDetailId) VALUES
 (39, 40, 2, 1, 'Rack kit', 2, 2, 2, 50, 50, 55, 45, 1, 1, 1),
 (40, 40, 4, 1, 'Switch 24 ports', 3, 3, 0, 210, 210, 230, 180, 0, 2, 1);

-- invoice 40 bills two of order 2's printers; it fell due twenty days ago and is still unpaid
INSERT INTO OM_Invoice (InvoiceId, Invoice, InvoiceDate, DueDate, CompanyName, ContactName, ProductPrice, CustomerPrice,
 FreightPrice, Vat, AmountPaid, AmountDue, AllPaid, LcrSent, RemindLevel, CurrentStatutId, CustAccountBusinessId, CustAccountInvoiceId,
 BusinessAccountId, OmOrderId, OrderId, SalesManId, LuPaymentModeId, LuPaymentTermId, LuPaymentTermDelayId) VALUES
 (40, 1, DATE_SUB(CURDATE(), INTERVAL 50 DAY), DATE_SUB(CURDATE(), INTERVAL 20 DAY), 'Account two', 'Contact two', 700, 700, 0, 140,
  0, 840, 0, 0, 0, 10, 2, 2, 2, 2, 2, 2, 4, 3, 2);
INSERT INTO OM_InvoiceDetail (InvoiceDetailId, OmInvoiceId, OmOrderId, OmOrderDetailId, CatProductLocalId, LuLineTypeId,
 ProductDescription, ProductCustomerPrice, ProductPrice, QuantityInvoiced, OrderingLineSorting) VALUES
 (40, 40, 2, 3, 3, 1, 'Laser printer', 350, 380, 2, 1);

-- the product kinds of each order's lines, as the server keeps them
UPDATE OM_Order SET ProductTypeNames = 'HARDWARE';
-- freight is taxed at the default VAT
UPDATE OM_Order SET CatTaxFreightId = 2;
UPDATE OM_Invoice SET CatTaxFreightId = 2;
-- and so are the seeded lines
UPDATE OM_OrderDetail SET CatTaxVatId = 2;
UPDATE OM_BuyOrderDetail SET CatTaxId = 2 WHERE BuyOrderDetailId > 1;
UPDATE OM_InvoiceDetail SET CatTaxId = 2;
-- each invoice line names its product by the manufacturer's reference
UPDATE OM_InvoiceDetail d JOIN CAT_ProductLocal l ON l.ProductLocalId = d.CatProductLocalId JOIN CAT_Product p ON p.ProductId = l.CatProductId
 SET d.ProductManufacturerRef = p.ManufacturerRef;

-- the taken order 2 belongs to account two's project, in a container of its own
INSERT INTO OM_ProjectContainer (ProjectContainerId, Name, DocRef, CreatedDate, Value, CustProjectId) VALUES
 (3, 'Printers', 'PC-3', '2024-03-07', 1400, 2);
UPDATE OM_Order SET OmProjectContainerId = 3 WHERE OrderId = 2;
-- as every order made on screen, orders 3, 40 and 41 are in a container of a project of their account
INSERT INTO OM_ProjectContainer (ProjectContainerId, Name, DocRef, CreatedDate, Value, CustProjectId) VALUES
 (4, 'Cables', 'PC-4', '2024-02-01', 100, 3), (40, 'Racks and switches', 'PC-40', '2024-03-09', 730, 2),
 (41, 'Switches for site B', 'PC-41', '2024-03-10', 1050, 2);
UPDATE OM_Order SET OmProjectContainerId = 4 WHERE OrderId = 3;
UPDATE OM_Order SET OmProjectContainerId = OrderId WHERE OrderId IN (40, 41);
-- the name the lists show for each version of an order
UPDATE OM_Order SET NameV = Name;
UPDATE OM_Order SET FirstOrderId = OrderId WHERE FirstOrderId IS NULL;
-- each taken order was booked the day it was made, before its sourcing and its invoice
UPDATE OM_Order SET BookDate = CreatedDate WHERE CurrentStatutId >= 300;
-- and billed the day of its first invoice
UPDATE OM_Order o SET BillDate = (SELECT MIN(InvoiceDate) FROM OM_Invoice i WHERE i.OmOrderId = o.OrderId AND i.Invoice = 1);
-- each order's invoice is mailed to its invoice address
UPDATE OM_Order SET MailInvoiceAddresseId = InvoiceAddresseId WHERE MailInvoiceAddresseId IS NULL;
