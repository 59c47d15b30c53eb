/*
 * Holds shared Comparator constants for client lists, each built from Key lambdas by one of two
 * factories. by compares its keys in turn, ascending, and returns the first non-zero result, while
 * newestFirst compares one key descending. Both read keys through value, which logs a
 * FetchException and gives null instead. compareValues then puts null after any value, compares
 * strings without regard to case and otherwise uses natural order.
 */
package com.belrorex.service.utils;

import java.util.Comparator;

import org.apache.log4j.Logger;

import com.belrorex.data.cat.CatProductRelationClient;
import com.belrorex.data.cat.CatSearchSpecClient;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.lu.LuParameterClient;
import com.belrorex.data.lu.LuPaymentModeClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.om.OmPaymentMapClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.om.OmQuoteDetailClient;
import com.belrorex.data.om.OmValidationPatternClient;
import com.belrorex.data.site.SitePublicationClient;
import com.belrorex.data.site.SiteTemplateClient;
import com.belrorex.service.exception.FetchException;

/**
 * The orders in which lists of clients are shown. A missing value (null, or a relation that could
 * not be fetched) sorts last. Lists paged from the newest (deposits, payments, orders, pending
 * events) are sorted newest first.
 */
public final class ComparatorProvider {

	/**
	 * Used only by value, to log a key that failed to fetch.
	 */
	private static final Logger logger = Logger.getLogger(ComparatorProvider.class);

	private ComparatorProvider() {
	}

	/** A sort key, which may need a relation fetched. */
	private interface Key<T> {
		/**
		 * Returns a raw Comparable so that keys of any type can go through compareValues; throwing
		 * FetchException lets a key read a relation.
		 */
		Comparable<?> of(T client) throws FetchException;
	}

	/**
	 * The keys are compared in the order given, and later keys only break ties of earlier ones.
	 */
	@SafeVarargs
	private static <T> Comparator<T> by(final Key<T>... keys) {
		return new Comparator<T>() {
			@Override
			public int compare(T o1, T o2) {
				for (Key<T> key : keys) {
					// Keys run again on every compare call, so a key that fetches a relation
					// fetches it again each time.
					int result = compareValues(value(key, o1), value(key, o2));
					if (result != 0) {
						return result;
					}
				}
				return 0;
			}
		};
	}

	/**
	 * The order is reversed for non-null values only, so a missing key still sorts last: ids 7 and
	 * 9 give compareValues(9, 7) > 0, which puts 9 first.
	 */
	private static <T> Comparator<T> newestFirst(final Key<T> key) {
		return new Comparator<T>() {
			@Override
			public int compare(T o1, T o2) {
				Comparable<?> v1 = value(key, o1);
				Comparable<?> v2 = value(key, o2);
				// Passing v1 and v2 in their own order keeps null last instead of sending it
				// first.
				if (v1 == null || v2 == null) {
					return compareValues(v1, v2);
				}
				return compareValues(v2, v1);
			}
		};
	}

	/**
	 * Only FetchException is caught and turned into null, which sorts last; any other exception
	 * from a key goes up through compare.
	 */
	private static <T> Comparable<?> value(Key<T> key, T client) {
		try {
			return key.of(client);
		} catch (FetchException e) {
			logger.error("", e);
			return null;
		}
	}

	/**
	 * compareValues is package-private, so other classes in this package can reuse the same null
	 * and case rules.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static int compareValues(Comparable v1, Comparable v2) {
		if (v1 == null) {
			// Null sorts after any value, and two nulls are equal: (null, "a") gives 1 and (null,
			// null) gives 0.
			return v2 == null ? 0 : 1;
		}
		if (v2 == null) {
			return -1;
		}
		// Strings are compared without regard to case, so "abc" and "ABC" are equal and "apple"
		// comes before "Banana".
		if (v1 instanceof String && v2 instanceof String) {
			return ((String) v1).compareToIgnoreCase((String) v2);
		}
		// Other values use their natural order; the two values are expected to be of the same
		// comparable type.
		return v1.compareTo(v2);
	}

	/**
	 * Line sorting ascending; FactoredCode sorts order lines with it to find the lines of a
	 * bundle.
	 */
	public static final Comparator<OmOrderDetailClient> omOrderDetailClientByLineSorting = by(
		(OmOrderDetailClient c) -> c.getOrderLineSorting());

	public static final Comparator<OmQuoteDetailClient> OmQuoteDetailClientByLineSorting = by(
		(OmQuoteDetailClient c) -> c.getOrderLineSorting());

	public static final Comparator<OmBuyOrderDetailClient> omBuyOrderDetailClientByLineSorting = by(
		(OmBuyOrderDetailClient c) -> c.getOrderLineSorting());

	/**
	 * Event date ascending, while the comparator below sorts by creation date with the newest
	 * first.
	 */
	public static final Comparator<CustEventClient> custEventClientByEventDate = by(
		(CustEventClient c) -> c.getEventDate());

	public static final Comparator<CustEventClient> custEventClientByCreationDate = newestFirst(
		(CustEventClient c) -> c.getCreatedDate());

	/**
	 * An account without a group has a null group key and sorts after the grouped accounts; ties
	 * on the group go on to the name.
	 */
	public static final Comparator<CustAccountClient> custAccountClientByCustGroupName = by(
		(CustAccountClient c) -> c.getCustGroup() == null ? null : c.getCustGroup().getName(),
		(CustAccountClient c) -> c.getName());

	/**
	 * First name, then last name, both without regard to case.
	 */
	public static final Comparator<EmpUserClient> empUserFirstNameClient = by(
		(EmpUserClient c) -> c.getFirstName(),
		(EmpUserClient c) -> c.getLastName());

	public static final Comparator<LuParameterClient> luParameterClient = by(
		(LuParameterClient c) -> c.getParameterId());

	public static final Comparator<LuPaymentModeClient> luPaymentModeClient = by(
		(LuPaymentModeClient c) -> c.getName());

	/**
	 * Highest order id first, with null ids last.
	 */
	public static final Comparator<OmOrderClient> omOrderClientByOrderId = newestFirst(
		(OmOrderClient c) -> c.getOrderId());

	/**
	 * Highest deposit id first, with null ids last.
	 */
	public static final Comparator<OmGroupDepositClient> omGroupDepositClient = newestFirst(
		(OmGroupDepositClient c) -> c.getGroupDepositId());

	/**
	 * Highest payment id first, with null ids last, while the constant below sorts the same id
	 * ascending.
	 */
	public static final Comparator<OmPaymentReceivedClient> omPaymentReceivedClientById = newestFirst(
		(OmPaymentReceivedClient c) -> c.getPaymentReceivedId());

	/** Oldest first, unsaved payments last. */
	public static final Comparator<OmPaymentReceivedClient> omPaymentReceivedClient = by(
		(OmPaymentReceivedClient c) -> c.getPaymentReceivedId());

	/**
	 * Payment map id ascending, with null ids last.
	 */
	public static final Comparator<OmPaymentMapClient> omPaymentMapClient = by(
		(OmPaymentMapClient c) -> c.getPaymentMapId());

	/**
	 * Invoice date ascending, with undated invoices last.
	 */
	public static final Comparator<OmInvoiceClient> omInvoice_InvoiceDate = by(
		(OmInvoiceClient c) -> c.getInvoiceDate());

	/** Payment mode, then business account, then due date. */
	public static final Comparator<OmInvoiceClient> omInvoice_PaymentMode_AccountId_Date = by(
		(OmInvoiceClient c) -> c.getLuPaymentMode() == null ? null : c.getLuPaymentMode().getPaymentModeId(),
		(OmInvoiceClient c) -> c.getCustAccountBusiness() == null ? null : c.getCustAccountBusiness().getAccountId(),
		(OmInvoiceClient c) -> c.getDueDate());

	/** Payment mode, then due date, then business account. */
	public static final Comparator<OmInvoiceClient> omInvoice_PaymentMode_Date_AccountId = by(
		(OmInvoiceClient c) -> c.getLuPaymentMode() == null ? null : c.getLuPaymentMode().getPaymentModeId(),
		(OmInvoiceClient c) -> c.getDueDate(),
		(OmInvoiceClient c) -> c.getCustAccountBusiness() == null ? null : c.getCustAccountBusiness().getAccountId());

	/**
	 * Validation sequence ascending, with null sequences last.
	 */
	public static final Comparator<OmValidationPatternClient> omValidationPatternClientBySeqSorting = by(
		(OmValidationPatternClient c) -> c.getSequence());

	/**
	 * Relation name ascending, without regard to case.
	 */
	public static final Comparator<CatProductRelationClient> catProductRelationClient = by(
		(CatProductRelationClient c) -> c.getName());

	/**
	 * Ordering value ascending, with null values last.
	 */
	public static final Comparator<CatSearchSpecClient> catSearchSpecClient = by(
		(CatSearchSpecClient c) -> c.getOrdering());

	/**
	 * Template title ascending, without regard to case.
	 */
	public static final Comparator<SiteTemplateClient> siteTemplateClient = by(
		(SiteTemplateClient c) -> c.getTitle());

	/**
	 * Start date first; publications starting on the same date fall back to their ordering value.
	 */
	public static final Comparator<SitePublicationClient> sitePublicationClient = by(
		(SitePublicationClient c) -> c.getStartDate(),
		(SitePublicationClient c) -> c.getOrdering());
}
