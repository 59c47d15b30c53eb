package com.belrorex.utils.luParams;

/**
 * Ids of the default records the database holds in every table: id 1 is the "none" record that a
 * link points to when it has nothing to point to.
 */
public interface IDefaultParams {

	Long BDD_DEFAULT_LONG_ID = Long.valueOf(1L);

	Integer BDD_DEFAULT_INTEGER_ID = Integer.valueOf(1);
}
