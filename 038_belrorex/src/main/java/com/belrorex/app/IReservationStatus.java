package com.belrorex.app;

/**
 * Ids of the LU_OrderReservationStatut rows: a reservation is being made, is reserved, sent to
 * the supplier, then ordered; it can be canceled on the way.
 */
public interface IReservationStatus {

	Long ON_GOING = Long.valueOf(1);

	Long RESERVED = Long.valueOf(2);

	Long SENT = Long.valueOf(3);

	Long ORDERED = Long.valueOf(4);

	Long CANCELED = Long.valueOf(5);
}
