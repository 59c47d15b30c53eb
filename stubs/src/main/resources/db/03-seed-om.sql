-- Orders and around them: placeholders (id 1) the screens start from, two quotes, orders with
-- lines, a buy order, an invoice, a payment in a deposit. Accounts 1-3, contacts 1-3, product
-- locals 1-5, supplier 2, project 1 and user 1 come from the other seed files.

INSERT INTO OM_BuyOrder (BuyOrderId, CompanyName, CurrentBuyStatutId, CurrentStatutId, CreatedDate) VALUES
 (1, '--', 1, 1, '2024-01-01');
INSERT INTO OM_BuyOrderDetail (BuyOrderDetailId, OmBuyOrderId, BuyOrderId, QuantityOrdered) VALUES
 (1, 1, 1, 0);
INSERT INTO OM_GroupDeposit (GroupDepositId, Comments, DepositDate, CreatedDate, PaymentCount, TotalDeposit, LuBankId, LuPaymentModeId) VALUES
 (1, '--', '2024-01-01', '2024-01-01', 0, 0, 1, 1);

INSERT INTO OM_ProjectContainer (ProjectContainerId, Name, DocRef, CreatedDate, Value, CustProjectId) VALUES
 (2, 'Network upgrade', 'PC-2', '2024-03-01', 4200, 1);

INSERT INTO OM_Quote (QuoteId, Name, Description, CreatedDate, QuoteValidDate, Statut, WinProba, CustAccountId, CustProjectId, CatSupplierId) VALUES
 (1, 'Switches for site A', 'Manufacturer quote for 10 switches', '2024-03-02', '2024-04-01', 0, 50, 1, 1, 2),
 (2, 'Printers renewal', 'Special price request', '2024-03-05', '2024-04-05', 0, 25, 2, 1, 2);
INSERT INTO OM_QuoteDetail (QuoteDetailId, OmQuoteId, CatProductLocalId, Quantity, ProductCost, ProductOldCost, OrderLineSorting) VALUES
 (1, 1, 1, 10, 180, 200, 1),
 (2, 1, 2, 2, 45, 45, 2),
 (3, 2, 3, 4, 320, 350, 1);

INSERT INTO OM_Addresse (AddresseId, CompanyName, ContactName, Street1, PostalCode, City, Country, PhoneNumber, ContactEmail, CustAccountId, CustContactId) VALUES
 (1, 'Account one', 'Contact one', '1 main street', '75001', 'Paris', 'France', '0102030405', 'one@example.com', 1, 1),
 (2, 'Account two', 'Contact two', '2 station road', '69001', 'Lyon', 'France', '0402030405', 'two@example.com', 2, 2);

-- Order 1 is a quotation, order 2 is taken and being supplied, order 3 is invoiced and paid.
INSERT INTO OM_Order (OrderId, Name, CreatedDate, ModifiedDate, QuoteValidLimit, MainOrder, VersionNumber, ProductPrice, CustomerPrice,
 Cost, Vat, FreightPrice, TotalPriceTtc, AmountDue, AllSource, AllDelivered, AllPaid, CurrentStatutId, CurrentOrderStatutId,
 CustAccountBusinessId, BusinessAccountId, CustContactId, SalesManId, DeliveryAddresseId, InvoiceAddresseId, LuPaymentModeId,
 LuPaymentTermId, LuPaymentTermDelayId, LuPaymentTriggerId, OmProjectContainerId) VALUES
 (1, 'Switches for site A', '2024-03-06', '2024-03-06', '2024-04-05', 1, 1, 1900, 1900, 1890, 380, 0, 2280, 2280, 0, 0, 0, 200, 200,
  1, 1, 1, 1, 1, 1, 4, 3, 2, 3, 2),
 (2, 'Printers', '2024-03-07', '2024-03-08', '2024-04-06', 1, 1, 1400, 1400, 1280, 280, 0, 1680, 1680, 1, 0, 0, 350, 350,
  2, 2, 2, 1, 2, 2, 4, 3, 2, 3, NULL),
 (3, 'Cables', '2024-02-01', '2024-02-20', '2024-03-01', 1, 1, 100, 100, 60, 20, 0, 120, 0, 1, 1, 1, 400, 400,
  3, 3, 3, 1, NULL, NULL, 2, 2, 2, 3, NULL);
INSERT INTO OM_OrderDetail (OrderDetailId, OmOrderId, CatProductLocalId, LuLineTypeId, Description, Quantity, QuantityOrdered,
 QuantityDelivered, CustomerPrice, CustomerCommitedPrice, ProductPrice, BuyPrice, AllBought, OrderLineSorting, OmQuoteDetailId) VALUES
 (1, 1, 1, 1, 'Switch 24 ports', 10, 10, 0, 180, 180, 200, 180, 0, 1, 1),
 (2, 1, 2, 1, 'Rack kit', 2, 2, 0, 50, 50, 55, 45, 0, 2, 2),
 (3, 2, 3, 1, 'Laser printer', 4, 4, 0, 350, 350, 380, 320, 1, 1, 3),
 (4, 3, 5, 1, 'Network cable 3m', 20, 20, 20, 5, 5, 6, 3, 1, 1, NULL);

INSERT INTO OM_BuyOrder (BuyOrderId, CompanyName, CurrentBuyStatutId, CurrentStatutId, CatSupplierId, CreatedDate, SentDate, SupplierProductPrice,
 TotalProductPriceNoFreight, SupplierVatPrice, SupplierTtcPrice) VALUES
 (2, 'Account two', 14, 14, 2, '2024-03-08', '2024-03-08', 1280, 1280, 256, 1536);
INSERT INTO OM_BuyOrderDetail (BuyOrderDetailId, OmBuyOrderId, BuyOrderId, OmOrderId, OmOrderDetailId, CatProductLocalId,
 ProductSupplierDescription, ProductSupplierPrice, ProductSupplierPriceInitial, ProductCustomerPrice, QuantityOrdered,
 QuantityOrderedInitial, QuantityDelivered, QuantityCanceled, Delivered, OrderLineSorting) VALUES
 (2, 2, 2, 2, 3, 3, 'Laser printer', 320, 320, 350, 4, 4, 0, 0, 0, 1);

INSERT INTO OM_Invoice (InvoiceId, Invoice, InvoiceDate, DueDate, PaymentDate, CompanyName, ContactName, ProductPrice, CustomerPrice,
 FreightPrice, Vat, AmountPaid, AmountDue, AllPaid, LcrSent, CurrentStatutId, CustAccountBusinessId, CustAccountInvoiceId,
 BusinessAccountId, OmOrderId, OrderId, SalesManId, LuPaymentModeId, LuPaymentTermId, LuPaymentTermDelayId) VALUES
 (1, 1, '2024-02-20', '2024-02-20', '2024-02-22', 'Account three', 'Contact three', 100, 100, 0, 20, 120, 0, 1, 0, 10, 3, 3, 3, 3, 3,
  1, 2, 2, 2);
INSERT INTO OM_InvoiceDetail (InvoiceDetailId, OmInvoiceId, OmOrderId, OmOrderDetailId, CatProductLocalId, LuLineTypeId,
 ProductDescription, ProductCustomerPrice, ProductPrice, QuantityInvoiced, OrderingLineSorting) VALUES
 (1, 1, 3, 4, 5, 1, 'Network cable 3m', 5, 6, 20, 1);

INSERT INTO OM_GroupDeposit (GroupDepositId, Comments, BankDepositId, DepositDate, CreatedDate, PaymentCount, TotalDeposit, LuBankId,
 LuPaymentModeId) VALUES
 (2, 'Cheques of February', 'D-0001', '2024-02-22', '2024-02-22', 1, 120, 2, 2);
INSERT INTO OM_PaymentReceived (PaymentReceivedId, DateTransaction, MontantPayment, AmountRemaining, AllPaid, TransactionNumber,
 CustAccountInvoiceId, LuBankId, LuPaymentModeId, LuPaymentStatutId, OmGroupDepositId) VALUES
 (1, '2024-02-22', 120, 0, 1, 'CHQ 1234567', 3, 2, 2, 1, 2);
INSERT INTO OM_PaymentMap (PaymentMapId, CreatedDate, AmountUsed, OmOrderId, OmPaymentReceivedId) VALUES
 (1, '2024-02-22', 120, 3, 1);

-- the "none" return that the return lists leave out
INSERT INTO OM_OrderReturn (OrderReturnId, Description, OmOrderId, CreatedByEmpId) VALUES (1, '--', 1, 1);

-- the product kinds of each order's lines, as the server keeps them
UPDATE OM_Order SET ProductTypeNames = 'HARDWARE';
