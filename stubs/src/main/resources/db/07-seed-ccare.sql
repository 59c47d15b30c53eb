-- The manager's approval asks for a task (LU_EventType 11), the only event type the order follow-up lists as pending.
UPDATE OM_ValidationRule SET LuEventTypeId = 11 WHERE ValidationRuleId = 2;

-- the "none" reservation and cancellation (id 1, on the "none" order), which the customer care lists leave out
INSERT INTO OM_OrderReservation (OrderReservationId, Description, OmOrderId, CreatedByEmpId) VALUES (1, '--', 1, 1);
INSERT INTO OM_OrderCancellation (OrderCancellationId, Description, OmOrderId, CreatedByEmpId) VALUES (1, '--', 1, 1);

-- the manufacturer quotes' texts are empty rather than unknown, as the quote dialog writes them
UPDATE OM_Quote SET ManufacturerInternalQuoteRef = IFNULL(ManufacturerInternalQuoteRef, ''), FinalCustomerSiret = IFNULL(FinalCustomerSiret, ''),
 FinalCustomerName = IFNULL(FinalCustomerName, ''), FinalCustomerAd1 = IFNULL(FinalCustomerAd1, ''), FinalCustomerAd2 = IFNULL(FinalCustomerAd2, ''),
 FinalCustomerPostalCode = IFNULL(FinalCustomerPostalCode, ''), FinalCustomerCity = IFNULL(FinalCustomerCity, ''),
 FinalCustomerContact = IFNULL(FinalCustomerContact, ''), FinalCustomerMail = IFNULL(FinalCustomerMail, ''),
 FinalCustomerPhone = IFNULL(FinalCustomerPhone, ''), InstalledParc = IFNULL(InstalledParc, ''), Competition = IFNULL(Competition, ''),
 MoreInfo = IFNULL(MoreInfo, ''), GlobalSupportPercent = IFNULL(GlobalSupportPercent, 0), Connected = IFNULL(Connected, 0),
 Edi = IFNULL(Edi, 0);

-- order 3 was delivered from a buy order to supplier 2, so a return on its line can name the buy order and
-- its supplier (Validate Return asks for both); the supplier's stock line gives the buy order line its supplier
INSERT INTO CAT_Stock (StockId, CatProductId, CatSupplierId, SupplierRef, SupplierCategory, Description, Cost, QuantityAvail, Sellable, Reliable, Status) VALUES
 (4, 5, 2, 'DP-OFF365', 'SOFT', 'Office suite', 3, 50, 1, 1, 1);
INSERT INTO OM_BuyOrder (BuyOrderId, CompanyName, CurrentBuyStatutId, CurrentStatutId, CatSupplierId, CreatedDate, SentDate, SupplierProductPrice,
 TotalProductPriceNoFreight, SupplierVatPrice, SupplierTtcPrice, LuProductTypeId) VALUES
 (3, 'Account three', 20, 20, 2, '2024-02-01', '2024-02-01', 60, 60, 12, 72, 2);
INSERT INTO OM_BuyOrderDetail (BuyOrderDetailId, OmBuyOrderId, BuyOrderId, OmOrderId, OmOrderDetailId, CatProductLocalId, CatStockId, CatTaxId,
 ProductSupplierReference, ProductSupplierDescription, ProductSupplierPrice, ProductSupplierPriceInitial, ProductCustomerPrice, QuantityOrdered,
 QuantityOrderedInitial, QuantityDelivered, QuantityCanceled, QuantitySupplierInvoiced, QuantityCustomerInvoiced, Delivered, OrderLineSorting,
 NewQuantityLeft, NewQuantityDelivered, NewQuantityCanceled) VALUES
 (3, 3, 3, 3, 4, 5, 4, 2, 'DP-OFF365', 'Office suite', 3, 3, 5, 20, 20, 20, 0, 0, 20, 1, 1, 0, 0, 0);
-- and was sourced that day: its office suite is a monthly subscription, whose invoice and credit note lines print the
-- period from the order's source date
UPDATE OM_Order SET SourceDate = '2024-02-01' WHERE OrderId = 3;
-- order 2 was sourced the day of its buy order; an order not sourced yet carries the "since always" date (01/01/2000),
-- which its first move to all sourced replaces with that day
UPDATE OM_Order SET SourceDate = '2024-03-08' WHERE OrderId = 2;
UPDATE OM_Order SET SourceDate = '2000-01-01' WHERE SourceDate IS NULL;
