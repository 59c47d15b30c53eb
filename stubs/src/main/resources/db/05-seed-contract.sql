-- Seed of the back-end stand-in: the contracts (CUST_Contract*). Order 3 of Account three,
-- delivered, sold the monthly office suite: its contract and the contract's line.

INSERT INTO CUST_Contract (ContractId, Alive, CustAccountId, InitialOrderId, OngoingOrderId) VALUES
 (1, 1, 3, 3, 3);

INSERT INTO CUST_ContractDetail (ContractDetailId, AutoSubscription, CommitedSubscription, CustomerCommitedPrice,
 NextBillDate, Quantity, RessourceConsomation, SubscriptionStartDate, SubscriptionStopDate, SupplierCommitedPrice,
 CustContractId, LuSubscriptionPeriodId, OmOrderDetailId) VALUES
 (1, 1, 0, 5, '2024-04-01', 20, 0, '2024-03-01', NULL, 3, 1, 2, 4);
