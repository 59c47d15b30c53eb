package com.belrorex.app;

/**
 * Ids of the LU_OrderCancellationStatut rows: a cancellation goes from customer care to
 * accounting, then is closed; it can be canceled on the way.
 */
public interface ICancellationStatus {

	Long CCARE = Long.valueOf(1);

	Long ACCOUNTING = Long.valueOf(2);

	Long CLOSED = Long.valueOf(3);

	Long CANCELED = Long.valueOf(4);
}
