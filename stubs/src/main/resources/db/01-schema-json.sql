-- Part of the back-end stand-in: the accounts' map locations, kept by its JSON web services (stubs.backend.JsonServer);
-- no bean holds them. Status: OK (located at Lat, Lng) or KO (the address could not be located).

CREATE TABLE IF NOT EXISTS CUST_AccountLocation (
  `AccountId` BIGINT NOT NULL PRIMARY KEY,
  `Lat` DOUBLE,
  `Lng` DOUBLE,
  `Status` VARCHAR(16)
);
