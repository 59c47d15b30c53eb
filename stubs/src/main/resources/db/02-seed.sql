-- Seed of the back-end stand-in: the LU_* lookups the lists and combos offer, with the ids the
-- code names (LuFactory, ParameterPool settings, the LU ids given SQL and the ICancellationStatus,
-- IReservationStatus, IReturnStatus and LineType ids). Id 1 of each lookup is the "none" record
-- (IDefaultParams).

INSERT INTO LU_OrderStatut (OrderStatutId, Name, WebName, NextValidOrderStatutId, AutoNext) VALUES
 (1, '--', '--', NULL, 0),
 (100, 'Canceled', 'Canceled', NULL, 0),
 (150, 'Quote interrupted', 'Quote interrupted', NULL, 0),
 (180, 'Web quote', 'Quote', 200, 0),
 (200, 'Quotation', 'Quote', 250, 1),
 (250, 'Valid quotation', 'Quote validated', 300, 1),
 (300, 'Accepted', 'Order received', 320, 0),
 (320, 'Sourcing', 'In progress', 350, 1),
 (350, 'Supplying', 'In progress', 400, 0),
 (400, 'Invoicing', 'Shipped', 450, 0),
 (450, 'Invoiced', 'Invoiced', 500, 0),
 (500, 'Closed', 'Closed', NULL, 0);

INSERT INTO LU_BuyOrderStatut (BuyStatutId, Name) VALUES
 (1, '--'), (5, 'Ready to source'), (10, 'Sourced'), (12, 'Ready to print'), (14, 'Sent to supplier'),
 (16, 'Received by supplier'), (20, 'Delivered');

INSERT INTO LU_InvoiceStatut (InvoiceStatutId, Name) VALUES
 (1, 'Draft'), (5, 'Ready to send'), (10, 'Sent'), (20, 'Paid');

INSERT INTO LU_OrderCancellationStatut (OrderCancellationStatutId, Name) VALUES
 (1, 'Customer care'), (2, 'Accounting'), (3, 'Closed'), (4, 'Canceled');

INSERT INTO LU_OrderReservationStatut (OrderReservationStatutId, Name) VALUES
 (1, 'On going'), (2, 'Reserved'), (3, 'Sent'), (4, 'Ordered'), (5, 'Canceled');

INSERT INTO LU_OrderReturnStatut (OrderReturnStatutId, Name) VALUES
 (1, 'On going'), (2, 'Validated'), (3, 'Refused'), (4, 'Accounting'), (5, 'Closed'), (6, 'Canceled');

INSERT INTO LU_OrderReturnType (OrderReturnTypeId, Name) VALUES
 (1, '--'), (2, 'Exchange'), (3, 'Refund'), (4, 'Repair');

INSERT INTO LU_OrderReturnErrorSource (OrderReturnErrorSourceId, Name) VALUES
 (1, '--'), (2, 'Customer'), (3, 'Supplier'), (4, 'Carrier'), (5, 'Internal');

INSERT INTO LU_OrderReturnExpenseSource (OrderReturnExpenseSourceId, Name) VALUES
 (1, '--'), (2, 'Customer'), (3, 'Supplier'), (4, 'Company');

INSERT INTO LU_OrderType (OrderTypeId, Name) VALUES
 (1, '--'), (2, 'Standard'), (3, 'Web'), (4, 'Cloud');

INSERT INTO LU_LineType (LineTypeId, Name, UnitPrice) VALUES
 (1, 'Standard', 1), (2, 'Comment', 0), (3, 'Title', 0), (4, 'Sub total', 0), (5, 'Bundle component', 0),
 (6, 'Bundle', 1), (7, 'Coupon', 1);

INSERT INTO LU_PaymentMode (PaymentModeId, Name, GroupType, SecuredAfter) VALUES
 (1, '--', '--', 0), (2, 'Cheque', 'Deposit', 0), (3, 'LCR', 'Draft', 0), (4, 'Wire', 'Deposit', 0),
 (5, 'Credit card', 'Telecollecte', 0), (6, 'LCR not accepted', 'Draft', 0), (7, 'Direct debit (cloud)', 'Prelevement', 0),
 (8, 'LCR accepted', 'Draft', 0), (9, 'Bank draft', 'Draft', 0), (10, 'Cash', 'Deposit', 0),
 (11, 'Direct debit', 'Prelevement', 0), (12, 'Refund', 'Deposit', 0);

INSERT INTO LU_PaymentStatut (PaymentStatutId, Name) VALUES
 (1, 'Valid'), (10, 'Pending'), (20, 'Canceled'), (30, 'Action needed'), (40, 'Refund');

INSERT INTO LU_PaymentTerm (PaymentTermId, Name, Days) VALUES
 (1, '--', 0), (2, 'Cash', 0), (3, '30 days', 30), (4, '45 days', 45), (5, '60 days', 60);

INSERT INTO LU_PaymentTermDelay (PaymentTermDelayId, Name, OnDay) VALUES
 (1, '--', 0), (2, 'Net', 0), (3, 'End of month', 31), (4, 'End of month, the 10th', 10);

INSERT INTO LU_PaymentTrigger (PaymentTriggerId, Name) VALUES
 (1, '--'), (2, 'Order'), (3, 'Invoice'), (4, 'Delivery');

INSERT INTO LU_Bank (BankId, Name, Ordering, Downloadable, RibCompte) VALUES
 (1, '--', 0, 0, NULL), (2, 'Main bank', 1, 1, '30004 00001 00012345678 12'), (3, 'Second bank', 2, 0, '30002 00550 00098765432 55');

INSERT INTO LU_BankOperationType (BankOperationTypeId, Name) VALUES
 (1, '--'), (2, 'Deposit'), (3, 'Direct debit'), (4, 'Card collection'), (5, 'LCR'), (6, 'Other'), (7, 'To be identified'),
 (8, 'Wire'), (9, 'Draft'), (10, 'Refund');

INSERT INTO LU_EventType (EventTypeId, Name, ActionType, CalendarType, Combo) VALUES
 (1, '--', 0, 0, 0), (2, 'Call', 1, 0, 1), (3, 'Comment', 0, 0, 1), (4, 'Order issue', 1, 0, 1),
 (5, 'Cloud order issue', 1, 0, 1), (6, 'Account overview', 0, 0, 1), (7, 'Appointment', 1, 1, 1),
 (8, 'Finance', 0, 0, 1), (9, 'Mail', 0, 0, 1), (10, 'Sourcing', 1, 0, 1), (11, 'Task', 1, 0, 1);

INSERT INTO LU_AccountCategory (AccountCategoryId, Name) VALUES
 (1, '--'), (2, 'Prospect'), (3, 'Customer'), (4, 'Supplier'), (12, 'Leaser'), (13, 'Comparator');

INSERT INTO LU_AccountEntity (AccountEntityId, Name) VALUES
 (1, '--'), (2, 'Head office'), (3, 'Delivery address');

INSERT INTO LU_AccountType (AccountTypeId, Name) VALUES
 (1, '--'), (2, 'Enterprise'), (3, 'Individual'), (4, 'Public body');

INSERT INTO LU_AccountSegment (AccountSegmentId, Name) VALUES
 (1, '--'), (2, 'Small business'), (3, 'Mid market'), (4, 'Large account');

INSERT INTO LU_AccountSource (AccountSourceId, Name) VALUES
 (1, '--'), (2, 'Web'), (3, 'Phone'), (4, 'Trade show'), (5, 'Referral');

INSERT INTO LU_Source (SourceId, Name) VALUES
 (1, '--'), (2, 'Web'), (3, 'Phone'), (4, 'Mailing');

INSERT INTO LU_Country (CountryId, Name) VALUES
 (1, '--'), (2, 'France'), (3, 'Belgium'), (4, 'Switzerland'), (5, 'Luxembourg'), (6, 'Germany'), (7, 'Spain'),
 (8, 'Italy'), (9, 'United Kingdom');

INSERT INTO LU_Title (TitleId, Name) VALUES
 (1, '--'), (2, 'Mr'), (3, 'Mrs'), (4, 'Ms');

INSERT INTO LU_Job (JobId, Name) VALUES
 (1, '--'), (2, 'Manager'), (3, 'Buyer'), (4, 'Accountant'), (5, 'IT manager'), (6, 'Sales');

INSERT INTO LU_EmpSizing (EmpSizingId, Name, ValueMin, ValueMax) VALUES
 (1, '--', 0, 0), (2, '1-9', 1, 9), (3, '10-49', 10, 49), (4, '50-249', 50, 249), (5, '250+', 250, 1000000);

INSERT INTO LU_EmpStatut (EmpStatutId, Name) VALUES
 (1, '--'), (2, 'Present'), (3, 'Absent'), (4, 'Left');

INSERT INTO LU_LogonGroup (LogonGroupId, Name) VALUES
 (1, '--'), (2, 'Sales'), (3, 'Purchasing'), (4, 'Accounting'), (5, 'IT');

INSERT INTO LU_Role (RoleId, Name) VALUES
 (1, '--'), (2, 'Decision maker'), (3, 'User'), (4, 'Accounting contact'), (5, 'Delivery contact');

INSERT INTO LU_Service (ServiceId, Name) VALUES
 (1, '--'), (2, 'Management'), (3, 'Purchasing'), (4, 'Accounting'), (5, 'IT');

INSERT INTO LU_ProjectStatut (ProjectStatutId, Name) VALUES
 (1, 'Open'), (2, 'Won'), (3, 'Lost');

INSERT INTO LU_Probability (ProbabilityId, Name, ProbaValue) VALUES
 (1, '--', 0), (2, '0 %', 0), (3, '5 %', 0.05), (4, '25 %', 0.25), (5, '50 %', 0.5), (6, '75 %', 0.75), (7, '100 %', 1);

INSERT INTO LU_LostReason (LostReasonId, Name) VALUES
 (1, '--'), (2, 'Price'), (3, 'Delay'), (4, 'Competitor'), (5, 'Project dropped');

INSERT INTO LU_Concurrence (ConcurrenceId, Name) VALUES
 (1, '--'), (2, 'Local reseller'), (3, 'Web shop'), (4, 'Manufacturer direct');

INSERT INTO LU_ProductType (ProductTypeId, Name) VALUES
 (1, '--'), (2, 'HARDWARE'), (3, 'CLOUD'), (4, 'CPP'), (5, 'SERVICE');

INSERT INTO LU_SubscriptionPeriod (SubscriptionPeriodId, Name, NumberOfMonth) VALUES
 (1, '--', 0), (2, 'Monthly', 1), (3, 'Quarterly', 3), (4, 'Yearly', 12);

INSERT INTO LU_ReoccurPeriod (ReoccurPeriodId, Name) VALUES
 (1, '--'), (2, 'Daily'), (3, 'Weekly'), (4, 'Monthly'), (5, 'Yearly');

INSERT INTO LU_PhoneTypeNumber (PhoneTypeNumberId, Name) VALUES
 (1, '--'), (2, 'Office'), (3, 'Mobile'), (4, 'Fax'), (5, 'Home');

INSERT INTO LU_MacroNaf (MacroNafId, Name, NafMin, NafMax) VALUES
 (1, '--', NULL, NULL), (2, 'Manufacturing', '10', '33'), (3, 'Trade', '45', '47'), (4, 'Information and communication', '58', '63');

INSERT INTO LU_Naf (NafId, Name) VALUES
 ('--', '--'), ('46.51Z', 'Wholesale of computers and software'), ('47.41Z', 'Retail sale of computers'),
 ('62.01Z', 'Computer programming'), ('62.02A', 'IT consultancy');

INSERT INTO LU_RunOnClass (RunOnClassId, Name) VALUES
 (1, '--'), (2, 'com.belrorex.data.om.OmOrderClient'), (3, 'com.belrorex.data.om.OmQuoteClient');

INSERT INTO LU_ConditionClass (ConditionClassId, Name, LuRunOnClassId) VALUES
 (1, '--', 1);

INSERT INTO LU_PageType (PageTypeId, Name) VALUES
 (1, '--'), (2, 'Home'), (3, 'Category'), (4, 'Product'), (5, 'Content');

INSERT INTO LU_WebTreeType (WebTreeTypeId, Name) VALUES
 (1, 'Folder'), (2, 'HTML'), (3, 'XML'), (4, 'TXT');

INSERT INTO LU_CouponCostCenter (CouponCostCenterId, Name) VALUES
 (1, 'Marketing'), (2, 'Sales'), (3, 'Customer care');

INSERT INTO LU_CouponPricingType (CouponPricingTypeId, Name) VALUES
 (1, 'Amount'), (2, 'Percent');

INSERT INTO LU_Freight (FreightId, OrderValueMin, OrderValueMax, FreightCost, FreightPrice) VALUES
 (1, 0, 100, 8, 12), (2, 100, 500, 12, 15), (3, 500, 1000000000, 20, 0);

INSERT INTO LU_DbCheckQuery (DbCheckQueryId, Name) VALUES
 (1, 'Orders without lines'), (2, 'Invoices not sent');

INSERT INTO PHONE_NumType (NumTypeId, Name) VALUES
 (1, '--'), (2, 'Pool'), (3, 'Marketing fixed'), (4, 'Direct line');
INSERT INTO PHONE_PlanDeNum (PlanDeNumId, IncomingPhoneNumber, PublishedPhoneNumber, Attribution, PhoneNumTypeId) VALUES
 (1, '', '', '--', 1), (2, '7001', '0102030500', 'Sales pool', 2), (3, '7002', '0102030501', 'Spring mailing', 3), (4, '200', '0102030400', 'Alice Martin', 4);

INSERT INTO LU_Parameter (ParameterId, ParameterValue, ParameterType, Description) VALUES
 ('achat.default.buyorder.commentlength', '255', 'long', 'Length of a buy order comment'),
 ('all.bdd.LuEventType.comment', '3', 'long', 'LU_EventType id of comments'),
 ('all.bdd.LuEventType.commentOrderIssue', '4', 'long', 'LU_EventType id of order issues'),
 ('all.bdd.LuEventType.commentOrderIssueCloud', '5', 'long', 'LU_EventType id of cloud order issues'),
 ('all.bdd.LuEventType.finance', '8', 'long', 'LU_EventType id of finance events'),
 ('all.cie.accountancyNum', '4110000000', 'long', 'First customer accountancy number'),
 ('all.freight.tva', '2000', 'long', 'VAT rate of freight, in hundredths of percent'),
 ('all.id.luBankOperationType.refund', '10', 'long', 'LU_BankOperationType id of refunds'),
 ('all.id.payment.cb.luPaymentMode', '5', 'long', 'LU_PaymentMode id of credit cards'),
 ('all.id.payment.cloud.luPaymentMode', '7', 'long', 'LU_PaymentMode id of cloud direct debits'),
 ('all.id.payment.lcr.luPaymentMode', '3', 'long', 'LU_PaymentMode id of LCR'),
 ('all.id.payment.lcrAccepte.luPaymentMode', '8', 'long', 'LU_PaymentMode id of accepted LCR'),
 ('all.id.paymentStatus.actionNeeded', '30', 'long', 'LU_PaymentStatut id of payments needing action'),
 ('all.id.paymentStatus.cancel', '20', 'long', 'LU_PaymentStatut id of canceled payments'),
 ('all.margin.validationsrulesid', '2', 'String', 'Validation rules that set the validated margin'),
 ('all.wss.runningtest', 'false', 'boolean', 'The back-end runs in test mode'),
 ('bo.custdocument.timeout', '30', 'long', 'Minutes a customer document stays locked'),
 ('bo.id.luBankOperationType.deposit', '2', 'long', 'LU_BankOperationType id of deposits'),
 ('bo.id.luBankOperationType.directdebit', '3', 'long', 'LU_BankOperationType id of direct debits'),
 ('bo.id.luBankOperationType.draft', '9', 'long', 'LU_BankOperationType id of drafts'),
 ('bo.id.luBankOperationType.lcr', '5', 'long', 'LU_BankOperationType id of LCR'),
 ('bo.id.luBankOperationType.other', '6', 'long', 'LU_BankOperationType id of other operations'),
 ('bo.id.luBankOperationType.telecollecte', '4', 'long', 'LU_BankOperationType id of card collections'),
 ('bo.id.luBankOperationType.toBeIdentified', '7', 'long', 'LU_BankOperationType id of operations to identify'),
 ('bo.id.luBankOperationType.wire', '8', 'long', 'LU_BankOperationType id of wires'),
 ('bo.id.luOrderStatut.cancel', '100', 'long', 'LU_OrderStatut id of canceled orders'),
 ('bo.id.luOrderStatut.order', '300', 'long', 'LU_OrderStatut id of accepted orders'),
 ('bo.id.luOrderStatut.quoteInterrupted', '150', 'long', 'LU_OrderStatut id of interrupted quotes'),
 ('bo.id.luOrderStatut.quoteValidated', '250', 'long', 'LU_OrderStatut id of validated quotes'),
 ('bo.mail.serviceclient', 'customer.care@example.com', 'String', 'Customer care mail address'),
 ('bo.url.image.noimage', 'noimage.png', 'String', 'Image of a product without one'),
 ('bo.url.image.prefix', 'http://127.0.0.1:8089/images/', 'String', 'Prefix of product image URLs'),
 ('bo.url.intranet', 'http://127.0.0.1:8089/intranet/', 'String', 'Intranet URL'),
 ('crm.limit.event.fieldNameSize', '50', 'long', 'Length of an event name'),
 ('edi.paybox.3DSecure.fianet.allowed', 'false', 'boolean', '3D Secure payments may go to Fianet'),
 ('edi.supplier.eptimum.url.commandes', 'http://127.0.0.1:8089/edi/orders', 'String', 'Supplier EDI order URL'),
 ('edi.supplier.eptimum.url.commandes.login', 'belrorex', 'String', 'Supplier EDI login'),
 ('edi.supplier.eptimum.url.commandes.password', '', 'String', 'Supplier EDI password'),
 ('export.factor.usefactor', 'false', 'boolean', 'Invoices are sold to the factor'),
 ('import.banque.cbTaxe', '0.8', 'double', 'Card collection fee, in percent of the collection'),
 ('import.catalogue.logdirectory', 'stubs/src/main/resources/import-logs', 'String', 'Folder of the catalogue imports'' logs'),
 ('pdf.background', 'http://127.0.0.1:8089/images/pdf/background.png', 'String', 'Background of the PDFs'),
 ('pdf.collect.coordonnees', 'Belrorex - 1 rue de la Paix - 75002 Paris', 'String', 'Collection address'),
 ('pdf.invoice.coordonnees', 'Belrorex;1 rue de la Paix;75002 Paris;Tel:01 00 00 00 01;Mail:accounting@example.com', 'String', 'Receivable statements: company address (; for a new line, label:value for a labelled line)'),
 ('pdf.invoice.displaydeliveryaddress', 'true', 'boolean', 'Invoices show the delivery address'),
 ('pdf.order.background', 'http://127.0.0.1:8089/images/pdf/background.png', 'String', 'Background of the order PDFs'),
 ('pdf.order.buyordercontact', 'Purchasing;01 00 00 00 02;purchasing@example.com', 'String', 'Buy orders: our contact (name;phone;mail)'),
 ('pdf.order.buyorderinvoiceto', 'Paris;Belrorex;Accounts payable;France;accounting@example.com;01 00 00 00 01;01 00 00 00 00;75002;1 rue de la Paix;;', 'String', 'Buy orders: invoice to (city;company;contact;country;email;fax;phone;postal;street1;street2;street3)'),
 ('pdf.order.cgv', 'Terms and conditions of sale apply.', 'String', 'Terms of sale'),
 ('pdf.order.coordonnees', 'Belrorex - 1 rue de la Paix - 75002 Paris', 'String', 'Company address'),
 ('pdf.order.displaydeliverycomment', 'true', 'boolean', 'Orders show the delivery comment'),
 ('pdf.order.displaydeliverynote', 'true', 'boolean', 'Buy orders show the delivery note'),
 ('pdf.order.displaymanufref', 'true', 'boolean', 'Orders show the manufacturer reference'),
 ('pdf.order.displayquote', 'true', 'boolean', 'Orders show the quote reference'),
 ('pdf.order.escompte', 'No discount for early payment.', 'String', 'Discount terms'),
 ('pdf.order.identifiant', 'SIRET 000 000 000 00000', 'String', 'Company identifiers'),
 ('pdf.order.invoicecontact', 'Accounting;01 00 00 00 01;accounting@example.com', 'String', 'Invoice contact (name;phone;mail)'),
 ('pdf.order.libfret', 'Freight', 'String', 'Label of the freight line'),
 ('pdf.order.rib1', 'Main bank', 'String', 'Bank details, line 1'),
 ('pdf.order.rib2', '30004 00001 00012345678 12', 'String', 'Bank details, line 2'),
 ('pdf.order.rib4', 'FR76 3000 4000 0100 0123 4567 812', 'String', 'Bank details, line 4'),
 ('pdf.order.ribCloud', 'FR76 3000 2005 5000 0098 7654 355', 'String', 'Bank details of cloud orders'),
 ('pdf.order.warning', 'Goods remain our property until paid in full.', 'String', 'Warning printed on orders'),
 ('pdf.receivable.details.background.1', 'http://127.0.0.1:8089/images/pdf/background.png', 'String', 'Background of the first page of the receivable statements'),
 ('pdf.receivable.details.background.2', 'http://127.0.0.1:8089/images/pdf/background.png', 'String', 'Background of the next pages of the receivable statements'),
 ('pdf.receivable.details.text.injunction', 'Dear customer,;Despite our reminders, the invoices below are still unpaid.;Failing payment within eight days, we will take legal action.', 'String', 'Receivable statements: text of the formal notice (; for a new line)'),
 ('pdf.receivable.details.text.invoicestatement', 'Dear customer,;Please find below the statement of your invoices.', 'String', 'Receivable statements: text of the invoice statement (; for a new line)'),
 ('pdf.receivable.details.text.reminder1', 'Dear customer,;Unless we are mistaken, the invoices below are still unpaid.;Please settle them at your earliest convenience.', 'String', 'Receivable statements: text of the first reminder (; for a new line)'),
 ('pdf.receivable.details.text.reminder2', 'Dear customer,;Despite our first reminder, the invoices below are still unpaid.;Please settle them within eight days.', 'String', 'Receivable statements: text of the second reminder (; for a new line)'),
 ('pdf.remise.background', 'http://127.0.0.1:8089/images/pdf/background.png', 'String', 'Background of the deposit slips'),
 ('www.id.luOrderStatut.cancel', '100', 'long', 'LU_OrderStatut id of canceled web orders'),
 ('www.id.payment.bankdraft.luPaymentMode', '9', 'long', 'LU_PaymentMode id of bank drafts'),
 ('www.id.payment.cb.luPaymentMode', '5', 'long', 'LU_PaymentMode id of web card payments'),
 ('www.id.payment.lcr.luPaymentMode', '3', 'long', 'LU_PaymentMode id of web LCR'),
 ('www.id.payment.refund.lupaymentmode', '12', 'long', 'LU_PaymentMode id of refunds'),
 ('www.id.payment.wire.luPaymentMode', '4', 'long', 'LU_PaymentMode id of web wires'),
 ('www.mail.it', 'it@example.com', 'String', 'IT mail address'),
 ('www.mail.serviceCompta', 'accounting@example.com', 'String', 'Accounting mail address'),
 ('www.mail.smtpValue', '127.0.0.1', 'String', 'SMTP server');

-- The marketing operation that calls placed from the phone book count for (LuFactory.getDrtfCallOut).
INSERT INTO MARKET_MarcomDrtf (MarcomDrtfId, Name, Description, CustAccountId) VALUES
 ('1', '--', NULL, 1), ('2', 'Call out', 'Calls placed from the phone book', 1);

INSERT INTO LU_CreatedByTool (CreatedByToolId, Name) VALUES (1, '--'), (2, 'Pop-up');
