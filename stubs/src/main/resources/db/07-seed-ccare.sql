-- The manager's approval asks for a task (LU_EventType 11), the only event type the order follow-up lists as pending.
UPDATE OM_ValidationRule SET LuEventTypeId = 11 WHERE ValidationRuleId = 1;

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
