-- Order follow-up: quotation 900 of account three waits for the manager's approval (rule 2 of
-- 05-seed-workflow.sql, its value the margin % found), a validation task of admin that the pending events list shows.
INSERT INTO OM_Order (OrderId, Name, NameV, CreatedDate, ModifiedDate, QuoteValidLimit, MainOrder, VersionNumber, ProductPrice,
 CustomerPrice, Cost, Vat, FreightPrice, TotalPriceTtc, AmountDue, AllSource, AllDelivered, AllPaid, CurrentStatutId,
 CurrentOrderStatutId, CustAccountBusinessId, BusinessAccountId, CustContactId, SalesManId, LuPaymentModeId, LuPaymentTermId,
 LuPaymentTermDelayId, LuPaymentTriggerId, ProductTypeNames, CatTaxFreightId, FirstOrderId, CustOrderReference) VALUES
 (900, 'Rack kits', 'Rack kits', '2024-03-12', '2024-03-12', '2024-04-11', 1, 1, 275, 250, 225, 50, 0, 300, 300, 0, 0, 0, 250,
  250, 3, 3, 3, 2, 2, 2, 2, 3, 'HARDWARE', 2, 900, '');
INSERT INTO OM_OrderDetail (OrderDetailId, OmOrderId, CatProductLocalId, LuLineTypeId, Description, Quantity, QuantityOrdered,
 QuantityDelivered, CustomerPrice, CustomerCommitedPrice, ProductPrice, BuyPrice, AllBought, OrderLineSorting, CatTaxVatId) VALUES
 (900, 900, 2, 1, 'Rack kit', 5, 5, 0, 50, 50, 55, 45, 0, 1, 2);
-- it is in a container of account three's project
INSERT INTO OM_ProjectContainer (ProjectContainerId, Name, DocRef, CreatedDate, Value, CustProjectId) VALUES
 (900, 'Rack kits', 'PC-900', '2024-03-12', 250, 3);
UPDATE OM_Order SET OmProjectContainerId = 900 WHERE OrderId = 900;
-- delivered, invoiced and mailed its invoice at account three's address
UPDATE OM_Order SET DeliveryAddresseId = 3, InvoiceAddresseId = 3, MailInvoiceAddresseId = 3 WHERE OrderId = 900;
-- its line comes from no quote: quote detail 1, the "none" one
UPDATE OM_OrderDetail SET OmQuoteDetailId = 1 WHERE OrderDetailId = 900;
INSERT INTO OM_OrderValidation (OmOrderId, OrderId, OmValidationRuleId, BlockingRule, Statut, ValueParam) VALUES (900, 900, 2, 1, 0, '10');
INSERT INTO CUST_Event (Name, Description, EventDate, CreatedDate, Done, LuEventTypeId, OmOrderId, CustAccountId, EmpUserOwnerId,
 EmpTeamOwnerId, CreatedByEmpId, OmOrderValidationId)
 SELECT 'Manager approval', 'Margin under the team minimum', '2024-03-12', '2024-03-12', 0, 11, 900, 3, 2, 1, 2, MAX(OrderValidationId)
 FROM OM_OrderValidation WHERE OmOrderId = 900;

-- account two's address (Lyon) is in France, as its orders' addresses say
UPDATE CUST_Addresse SET LuCountryId = 2 WHERE AddresseId = 2 AND LuCountryId IS NULL;
