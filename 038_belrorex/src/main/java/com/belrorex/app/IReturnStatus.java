package com.belrorex.app;

/**
 * Ids of the LU_OrderReturnStatut rows: a return is being made, then validated or refused;
 * a validated return goes to accounting, then is closed; it can be canceled on the way.
 */
public interface IReturnStatus {

	Long ON_GOING = Long.valueOf(1);

	Long VALIDATED = Long.valueOf(2);

	Long REFUSED = Long.valueOf(3);

	Long ACCOUNTING = Long.valueOf(4);

	Long CLOSED = Long.valueOf(5);

	Long CANCELED = Long.valueOf(6);
}
