-- Seed of the back-end stand-in: the contracts (CUST_Contract*). Order 3 of Account three,
-- delivered, sold the monthly office suite: its contract and the contract's line.

INSERT INTO CUST_Contract (ContractId, Alive, CustAccountId, InitialOrderId, OngoingOrderId) VALUES
 (1, 1, 3, 3, 3);

INSERT INTO CUST_ContractDetail (ContractDetailId, AutoSubscription, CommitedSubscription, CustomerCommitedPrice,
 NextBillDate, Quantity, RessourceConsomation, SubscriptionStartDate, SubscriptionStopDate, SupplierCommitedPrice,
 CustContractId, LuSubscriptionPeriodId, OmOrderDetailId) VALUES
 (1, 1, 0, 5, '2024-04-01', 20, 0, '2024-03-01', NULL, 3, 1, 2, 4);

-- Order 42 of Account three, accepted (booked, not sourced yet), adds five seats of the office suite to its contract:
-- a line whose price (Prorata) and the order's book date can still be changed, from Accepted to Supplying.
INSERT INTO OM_ProjectContainer (ProjectContainerId, Name, DocRef, CreatedDate, Value, CustProjectId) VALUES
 (42, 'Office suite seats', 'PC-42', '2024-03-14', 60, 3);
INSERT INTO OM_Order (OrderId, Name, NameV, CreatedDate, ModifiedDate, BookDate, QuoteValidLimit, MainOrder, VersionNumber, ProductPrice,
 CustomerPrice, Cost, Vat, FreightPrice, TotalPriceTtc, AmountDue, AllSource, AllDelivered, AllPaid, CurrentStatutId,
 CurrentOrderStatutId, CustAccountBusinessId, BusinessAccountId, CustContactId, SalesManId, DeliveryAddresseId, InvoiceAddresseId,
 MailInvoiceAddresseId, LuPaymentModeId, LuPaymentTermId, LuPaymentTermDelayId, LuPaymentTriggerId, ProductTypeNames, CatTaxFreightId,
 FirstOrderId, OmProjectContainerId, CustOrderReference) VALUES
 (42, 'Office suite seats', 'Office suite seats', '2024-03-14', '2024-03-15', '2024-03-15', '2024-04-13', 1, 1, 60, 60, 40, 12, 0, 72,
  72, 0, 0, 0, 300, 300, 3, 3, 3, 2, 3, 3, 3, 2, 2, 2, 3, 'CLOUD', 2, 42, 42, '');
INSERT INTO OM_OrderDetail (OrderDetailId, OmOrderId, CatProductLocalId, LuLineTypeId, Description, Quantity, QuantityOrdered,
 QuantityDelivered, CustomerPrice, CustomerCommitedPrice, ProductPrice, BuyPrice, AllBought, OrderLineSorting, OmQuoteDetailId,
 CatTaxVatId) VALUES
 (42, 42, 5, 1, 'Office suite', 5, 5, 0, 12, 12, 12, 8, 0, 1, 1, 2);
INSERT INTO CUST_ContractDetail (ContractDetailId, AutoSubscription, CommitedSubscription, CustomerCommitedPrice,
 NextBillDate, Quantity, RessourceConsomation, SubscriptionStartDate, SubscriptionStopDate, SupplierCommitedPrice,
 CustContractId, LuSubscriptionPeriodId, OmOrderDetailId) VALUES
 (2, 1, 0, 12, '2024-04-15', 5, 0, '2024-03-15', NULL, 8, 1, 2, 42);
