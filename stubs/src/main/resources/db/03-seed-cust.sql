-- Customers: account 1 is the default account ("none": contacts of no company, quotes of no
-- customer), with the default group, project, mandate and phone-book entry (id 1 each). Accounts 2
-- and 3 share a group; contacts 2 and 3 are their main contacts; contact 1 is the "none" contact, contact 4
-- one of no company. Users 1-3 ("--", admin, jdupont) come from 03-seed-emp.sql; the "--" records (id 1)
-- name the "--" user.

INSERT INTO CUST_Group (GroupId, Name, Description, OwnerId, FranceEmpSizingId, WorldEmpSizingId, ProjectScheduled, Deleted) VALUES
 (1, '--', 'Default group', 1, 1, 1, 0, 0),
 (2, 'Group two', 'Account two and its sister company', 3, 3, 3, 0, 0);

INSERT INTO CUST_Addresse (AddresseId, Street1, PostalCode, City, LuCountryId, CustAccountId, NewAddresse, Deleted) VALUES
 (1, '--', '', '', 1, 1, 0, 0),
 (2, '2 station road', '69001', 'Lyon', 2, 2, 0, 0),
 (3, '3 river street', '75003', 'Paris', 2, 3, 0, 0);

INSERT INTO CUST_Account (AccountId, Name, AccountancyNumber, CreatedDate, ModifiedDate, MainPhone, WebUrl, Siret, IntraVat, EmployeesHere,
 CurrentAddresseId, DefaultDeliveryAddresseId, CurrentCategoryId, CurrentOwnerId, CurrentSegmentId, CustGroupId, LuAccountEntityId,
 LuAccountSourceId, LuAccountTypeId, LuEmpSizingId, LuPaymentModeId, LuPaymentTermId, LuPaymentTermDelayId, LuPaymentTriggerId,
 CreatedByEmpId, Blocked, Deleted, DoNotFax, PaperInvoice, PartialInvoiceAllowed, ProjectScheduled, InvoiceStartMonth,
 InformationRedistribuable, Parc, CumulatedCa, TotalCreditGranted, TotalCreditLeft, TotalCreditUsed, TotalCreditCovered, TotalOverdue) VALUES
 (1, '--', 0, '2020-01-06', '2020-01-06', NULL, NULL, NULL, NULL, 0,
  1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
 (2, 'Account two', 4110000002, '2023-05-10', '2024-03-08', '0402030405', 'www.account-two.example', '40203040500012', 'FR40402030405', 35,
  2, 2, 3, 3, 2, 2, 2, 3, 2, 3, 2, 3, 2, 3, 3, 0, 0, 0, 0, 1, 0, 0, 1, 12, 1400, 5000, 3320, 1680, 0, 0),
 (3, 'Account three', 4110000003, '2023-11-20', '2024-02-22', '0102030405', 'www.account-three.example', '10203040500018', 'FR10102030405', 8,
  3, 3, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0, 0, 0, 0, 1, 0, 0, 1, 3, 100, 2000, 2000, 0, 0, 0);

INSERT INTO CUST_Contact (ContactId, FirstName, LastName, Email, Comment, LuTitleId, LuJobId, LuRoleId, LuServiceId, MainPhoneId,
 Blocked, Deleted, IsOnline, ValidEmail, BlackListedEmail) VALUES
 (1, '', '--', '', '', 1, 1, 1, 1, 1, 0, 0, 0, 0, 0),
 (4, 'Contact', 'One', 'one@example.com', NULL, 2, 1, 1, 1, 5, 0, 0, 0, 1, 0),
 (2, 'Claire', 'Two', 'two@example.com', 'Prefers calls in the morning', 3, 3, 2, 3, 2, 0, 0, 1, 1, 0),
 (3, 'Paul', 'Three', 'three@example.com', NULL, 2, 5, 3, 5, 3, 0, 0, 0, 1, 0);

INSERT INTO CUST_AccountContact (AccountContactId, CustAccountId, CustContactId, MainCompany, MainContact, AccountancyMailingContact,
 OrderEnabled, QuoteRights, OrderRights, InvoiceRights, DeliveryRights, ParcRights, GrantRights) VALUES
 (1, 1, 4, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0),
 (2, 2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1),
 (3, 3, 3, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0),
 (4, 3, 2, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0);

INSERT INTO CUST_PhoneBook (PhoneBookId, PhoneNumber, Surnum, CustContactId, LuPhoneTypeNumberId) VALUES
 (1, '', NULL, NULL, 1),
 (2, '0402030405', NULL, 2, 2),
 (3, '0602030405', NULL, 3, 3),
 (4, '0102030405', NULL, 3, 2),
 (5, '0102030405', NULL, 4, 2);

INSERT INTO CUST_Rum (RumId, CustAccountId, Bic, Iban, EtablissementBancaire, TitulaireCompte, MandatSignedOn) VALUES
 (1, 1, '', '', '--', '--', NULL),
 (2, 2, 'BNPAFRPPXXX', 'FR7630004000031234567890143', 'BNP', 'Account two', '2023-06-01');

INSERT INTO CUST_Project (ProjectId, Name, Description, CreatedDate, ModifiedDate, EstimatedDate, ClosedDate, EstimatedValue,
 CustAccountId, OwnerId, CreatedByEmpId, ModifiedByEmpId, LuProbabilityId, LuProjectStatutId, LuSourceId) VALUES
 (1, '--', 'Default project', '2020-01-06', '2020-01-06', NULL, NULL, 0, 1, 1, 1, 1, 1, 1, 1),
 (2, 'Printer fleet', 'Renew the printers of the Lyon office', '2024-03-01', '2024-03-05', '2024-06-30', NULL, 6000, 2, 3, 3, 3, 5, 1, 3),
 (3, 'Paris office', 'Cables and racks of the Paris office', '2024-02-01', '2024-03-12', '2024-06-30', NULL, 350, 3, 2, 2, 2, 5, 1, 3);

INSERT INTO CUST_Event (EventId, Name, Description, CreatedDate, EventDate, Done, DoneDate, Priority, CustAccountId, CustContactId,
 CustProjectId, EmpUserOwnerId, CreatedByEmpId, LuEventTypeId, OmOrderId) VALUES
 (1, 'Call back about the printers', 'Claire wants a second quote with the maintenance', '2024-03-05', '2024-03-12', 0, NULL, 1,
  2, 2, 2, 3, 3, 2, NULL),
 (2, 'Order 4', 'Delivery expected at site A only', '2024-03-06', '2024-03-06', 1, '2024-03-06', 0, 1, 4, NULL, 2, 2, 3, 4);

-- the "none" document that lists leave out
INSERT INTO CUST_Document (DocumentId, Name, InternalDoc, MandatoryContractDoc, MustBeSentWithQuote) VALUES (1, '--', 0, 0, 0);

-- texts the account dialog shows are empty rather than unknown; SIRETs pass their checksum
UPDATE CUST_Account SET MainFax = COALESCE(MainFax, ''), LuNafId = COALESCE(LuNafId, '--');
UPDATE CUST_Account SET Siret = '40203040500011' WHERE AccountId = 2;
UPDATE CUST_Account SET Siret = '10203040500017' WHERE AccountId = 3;
UPDATE CUST_Addresse SET Street2 = COALESCE(Street2, ''), Street3 = COALESCE(Street3, '');
