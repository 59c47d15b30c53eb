/*
 * Serves the lookup tables through the shared Records helper: lists with a null filter return
 * every row, loads and saves pass the caller's tag through, and volatile records are made under
 * the pool tagger's volatile tag. Rows the application refers to by a fixed id or by a setting go
 * through named, which keeps each one in LuPoolManager after its first read under the generic tag.
 * refreshParamsPool empties that pool and rereads the settings. Freight amounts come from placing
 * a value in the half-open band from OrderValueMin to OrderValueMax, in LU_Freight for an order or
 * in LU_FreightCost for a buy order's supplier. Role and component deletes remove their
 * component-role links before the row itself.
 */
package com.belrorex.data.factory;

import java.util.Date;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.lu.LuAccountCategoryClient;
import com.belrorex.data.lu.LuAccountEntityClient;
import com.belrorex.data.lu.LuAccountSegmentClient;
import com.belrorex.data.lu.LuCreatedByToolClient;
import com.belrorex.data.lu.LuAccountSourceClient;
import com.belrorex.data.lu.LuAccountTypeClient;
import com.belrorex.data.lu.LuAppComponentClient;
import com.belrorex.data.lu.LuAppComponentRoleClient;
import com.belrorex.data.lu.LuAppRoleClient;
import com.belrorex.data.lu.LuBankClient;
import com.belrorex.data.lu.LuBankOperationTypeClient;
import com.belrorex.data.lu.LuBuyOrderStatutClient;
import com.belrorex.data.lu.LuConcurrenceClient;
import com.belrorex.data.lu.LuConditionClassClient;
import com.belrorex.data.lu.LuCountryClient;
import com.belrorex.data.lu.LuCouponCostCenterClient;
import com.belrorex.data.lu.LuCouponPricingTypeClient;
import com.belrorex.data.lu.LuDbCheckMeasureClient;
import com.belrorex.data.lu.LuDbCheckQueryClient;
import com.belrorex.data.lu.LuEmpSizingClient;
import com.belrorex.data.lu.LuEmpStatutClient;
import com.belrorex.data.lu.LuEventTypeClient;
import com.belrorex.data.lu.LuFileImportClient;
import com.belrorex.data.lu.LuFreightClient;
import com.belrorex.data.lu.LuFreightCostClient;
import com.belrorex.data.lu.LuInvoiceStatutClient;
import com.belrorex.data.lu.LuJobClient;
import com.belrorex.data.lu.LuLineTypeClient;
import com.belrorex.data.lu.LuLogonGroupClient;
import com.belrorex.data.lu.LuLostReasonClient;
import com.belrorex.data.lu.LuMacroNafClient;
import com.belrorex.data.lu.LuNafClient;
import com.belrorex.data.lu.LuOrderCancellationStatutClient;
import com.belrorex.data.lu.LuOrderReservationStatutClient;
import com.belrorex.data.lu.LuOrderReturnErrorSourceClient;
import com.belrorex.data.lu.LuOrderReturnExpenseSourceClient;
import com.belrorex.data.lu.LuOrderReturnStatutClient;
import com.belrorex.data.lu.LuOrderReturnTypeClient;
import com.belrorex.data.lu.LuOrderStatutClient;
import com.belrorex.data.lu.LuPageTypeClient;
import com.belrorex.data.lu.LuParameterClient;
import com.belrorex.data.lu.LuPaymentModeClient;
import com.belrorex.data.lu.LuPaymentStatutClient;
import com.belrorex.data.lu.LuPaymentTermClient;
import com.belrorex.data.lu.LuPaymentTermDelayClient;
import com.belrorex.data.lu.LuPaymentTriggerClient;
import com.belrorex.data.lu.LuPhoneTypeNumberClient;
import com.belrorex.data.lu.LuProbabilityClient;
import com.belrorex.data.lu.LuProductTypeClient;
import com.belrorex.data.lu.LuProjectStatutClient;
import com.belrorex.data.lu.LuReoccurPeriodClient;
import com.belrorex.data.lu.LuRoleClient;
import com.belrorex.data.lu.LuRunOnClassClient;
import com.belrorex.data.lu.LuServiceClient;
import com.belrorex.data.lu.LuSourceClient;
import com.belrorex.data.lu.LuSubscriptionPeriodClient;
import com.belrorex.data.lu.LuTitleClient;
import com.belrorex.data.lu.LuWebTreeTypeClient;
import com.belrorex.data.lu.pool.LuPoolManager;
import com.belrorex.data.market.MarketMarcomDrtfClient;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.LineType;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.utils.ISingletonProvider;
import com.belrorex.service.utils.StringIClient;
import com.belrorex.utils.fragloader.ImplementationLoader;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

/**
 * The lookup tables (LU_*): loads, saves and deletes, and the records the application names by id.
 */
public class LuFactory {

	/**
	 * Built once, when the class is initialised, by ImplementationLoader. getInstance casts
	 * whatever this provider hands out, so callers reach the factory only through getInstance.
	 */
	private static final ISingletonProvider PROVIDER = (ISingletonProvider) ImplementationLoader.newInstance(LuFactory.class);

	/**
	 * Ids of the records that no setting names (the others come from settings such as
	 * "bo.id.luOrderStatut.cancel"). Order statuses follow the order an order goes through them.
	 */
	static final long ORDER_WEB_QUOTE = 180, ORDER_DEFAULT = 200, ORDER_SOURCING = 320, ORDER_SUPPLYING = 350,
			ORDER_INVOICING = 400;

	/** Ids of the LU_BuyOrderStatut rows. */
	static final long BUY_READY_TO_SOURCE = 5, BUY_SOURCED = 10, BUY_READY_TO_PRINT = 12, BUY_SENT_TO_SUPPLIER = 14,
			BUY_SUPPLIER_RECEIVED = 16, BUY_DELIVERED = 20;

	/**
	 * Ids of LU_InvoiceStatut rows, read through named by getInvoiceReadyToSend and
	 * getInvoiceSent. The pool is keyed by type and id, so a changed value simply reads another
	 * row.
	 */
	static final long INVOICE_READY_TO_SEND = 5, INVOICE_SENT = 10;

	/**
	 * Read by loadDefaultPaymentStatut, which loads with the caller's tag and does not use the
	 * named pool, so each call goes to Records.
	 */
	static final long PAYMENT_STATUT_DEFAULT = 1;

	/**
	 * The only payment mode fixed by id; the other payment modes come from settings.
	 */
	static final long PAYMENT_MODE_LCR_NA = 6;

	/**
	 * Term, delay and trigger ids repeat the same numbers across three tables. They never collide
	 * in the pool, because named keys its cache by record type as well as id.
	 */
	static final long PAYMENT_TERM_COMPTANT = 2, PAYMENT_TERM_CLOUD = 3, PAYMENT_TERM_DELAY_NET = 2,
			PAYMENT_TERM_DELAY_CLOUD = 3, PAYMENT_TRIGGER_ORDER = 2, PAYMENT_TRIGGER_CLOUD = 3;

	/**
	 * Event types fixed by id; the comment event types come from settings instead.
	 */
	static final long EVENT_DEFAULT = 2, EVENT_ACCOUNT_OVERVIEW = 6, EVENT_APPOINTMENT = 7;

	/**
	 * Ids from several different tables in one declaration. Equal values here are unrelated, since
	 * each is looked up with its own record class.
	 */
	static final long ACCOUNT_CATEGORY_PROSPECT = 2, ACCOUNT_CATEGORY_LEASER = 12, ACCOUNT_ENTITY_DEFAULT = 2,
			ACCOUNT_ENTITY_ADDRESS = 3, ACCOUNT_TYPE_ENTERPRISE = 2, COUNTRY_FRANCE = 2, CREATED_BY_TOOL_POPUP = 2;

	/**
	 * Ids of LU_Probability rows returned by getProba00, getProba05, getProba25 and getProba100.
	 */
	static final long PROBA_00 = 2, PROBA_05 = 3, PROBA_25 = 4, PROBA_100 = 7;

	/**
	 * Ids of LU_ProjectStatut rows for getProjectWon and getProjectLost.
	 */
	static final long PROJECT_WON = 2, PROJECT_LOST = 3;

	/**
	 * Ids of LU_ProductType rows for getCloudProductType and getCPPProductType.
	 */
	static final long PRODUCT_TYPE_CLOUD = 3, PRODUCT_TYPE_CPP = 4;

	/**
	 * Package-private so EmpFactory in the same package can use EMP_STATUT_PRESENT, both for the
	 * status of a new user and in its present-users filter. DRTF_CALL_OUT is an id of a
	 * MarketMarcomDrtfClient row rather than of a lookup table.
	 */
	static final long EMP_STATUT_PRESENT = 2, COUPON_COST_CENTER_DEFAULT = 1, COUPON_PRICING_TYPE_DEFAULT = 1,
			DRTF_CALL_OUT = 2;

	/** The mark a product description gets when the catalogue team writes it. */
	static final long DESCRIPTION_MARK_CATALOGUE = 2;

	/**
	 * Package-private: code outside the package obtains the factory through getInstance.
	 */
	LuFactory() {
	}

	public static LuFactory getInstance() {
		// A provider that returned another type would fail here with a ClassCastException.
		return (LuFactory) PROVIDER.getInstanceInternal();
	}

	/** The record the application names by id, read once and shared (held by the generic tag). */
	private static <T extends IClient> T named(Class<T> type, long id) {
		// The pool is checked first, so after the first successful read no query runs until
		// refreshParamsPool clears it.
		T record = LuPoolManager.getInstance().get(type, id);
		if (record == null) {
			// Loaded under the generic tag rather than a caller's tag, because the pooled record
			// is shared by every caller of the named getters.
			record = Records.load(type, id, ClientPoolTagger.getInstance().getGenericTag());
			// Only a found row is pooled. A missing row makes the getter return null and is
			// queried again on the next call.
			if (record != null)
				LuPoolManager.getInstance().put(record);
		}
		// Example: the first getProjectWon call misses the pool, loads id PROJECT_WON and puts it;
		// the next call returns that same pooled object.
		return record;
	}

	/** The record whose id the setting gives. */
	private static <T extends IClient> T named(Class<T> type, String setting) {
		// The setting is read on every call, and its id then picks the pool entry. A changed
		// setting therefore reaches another row once ParameterPool has been refreshed.
		return named(type, ParameterPool.getInstance().getLongParam(setting));
	}

	/** Reads the parameters and the named records again. */
	public void refreshParamsPool() {
		// Emptying the record pool makes every named getter reload its row. Both the fixed-id rows
		// and the setting-based rows are affected.
		LuPoolManager.getInstance().clear();
		// After this, named(type, setting) sees the current setting values.
		ParameterPool.getInstance().refresh();
	}

	// order, buy order and invoice statuses

	public LuOrderStatutClient getCanceledOrderStatus() {
		// Setting-based, like the other order statuses below that take a string. The others use
		// the fixed ids declared above.
		return named(LuOrderStatutClient.class, "bo.id.luOrderStatut.cancel");
	}

	public LuOrderStatutClient getQuoteInterruptedOrderStatus() {
		return named(LuOrderStatutClient.class, "bo.id.luOrderStatut.quoteInterrupted");
	}

	public LuOrderStatutClient getWebQuoteStatut() {
		// A fixed id, but cached in the same pool as the setting-based statuses.
		return named(LuOrderStatutClient.class, ORDER_WEB_QUOTE);
	}

	public LuOrderStatutClient getDefaultOrderStatut() {
		return named(LuOrderStatutClient.class, ORDER_DEFAULT);
	}

	public LuOrderStatutClient getValidQuotationStatut() {
		return named(LuOrderStatutClient.class, "bo.id.luOrderStatut.quoteValidated");
	}

	public LuOrderStatutClient getAcceptedOrderStatus() {
		return named(LuOrderStatutClient.class, "bo.id.luOrderStatut.order");
	}

	public LuOrderStatutClient getSourcingOrderStatus() {
		return named(LuOrderStatutClient.class, ORDER_SOURCING);
	}

	public LuOrderStatutClient getSupplyingOrderStatus() {
		return named(LuOrderStatutClient.class, ORDER_SUPPLYING);
	}

	public LuOrderStatutClient getInvoicingOrderStatus() {
		return named(LuOrderStatutClient.class, ORDER_INVOICING);
	}

	public LuBuyOrderStatutClient getBuyOrderStatutReadyToSource() {
		return named(LuBuyOrderStatutClient.class, BUY_READY_TO_SOURCE);
	}

	public LuBuyOrderStatutClient getBuyOrderStatutSourced() {
		return named(LuBuyOrderStatutClient.class, BUY_SOURCED);
	}

	public LuBuyOrderStatutClient getBuyOrderStatutReadyToPrint() {
		return named(LuBuyOrderStatutClient.class, BUY_READY_TO_PRINT);
	}

	public LuBuyOrderStatutClient getBuyOrderStatutSentToSupplier() {
		return named(LuBuyOrderStatutClient.class, BUY_SENT_TO_SUPPLIER);
	}

	public LuBuyOrderStatutClient getBuyOrderStatutSupplierReceived() {
		return named(LuBuyOrderStatutClient.class, BUY_SUPPLIER_RECEIVED);
	}

	public LuBuyOrderStatutClient getBuyOrderStatutDelivered() {
		return named(LuBuyOrderStatutClient.class, BUY_DELIVERED);
	}

	public LuInvoiceStatutClient getInvoiceReadyToSend() {
		return named(LuInvoiceStatutClient.class, INVOICE_READY_TO_SEND);
	}

	public LuInvoiceStatutClient getInvoiceSent() {
		return named(LuInvoiceStatutClient.class, INVOICE_SENT);
	}

	public List<LuOrderStatutClient> loadLuOrderStatut(ClientTag tag) {
		// Not pooled: each call lists through Records with the caller's tag.
		return Records.list(LuOrderStatutClient.class, null, tag);
	}

	public LuOrderStatutClient saveLuOrderStatut(LuOrderStatutClient statut, Long userId, int level, ClientTag tag) {
		// Does not touch LuPoolManager, so the named getters keep serving whatever the pool holds
		// until refreshParamsPool clears it.
		return Records.save(statut, userId, level, tag);
	}

	public LuOrderCancellationStatutClient loadLuOrderCancellationStatut(Long id, ClientTag tag) {
		// Returns whatever Records.load gives, null included, unlike the payment and bank loads
		// that throw through found.
		return Records.load(LuOrderCancellationStatutClient.class, id, tag);
	}

	public LuOrderReturnStatutClient loadLuOrderReturnStatut(Long id, ClientTag tag) {
		// Same null-passing load as loadLuOrderCancellationStatut.
		return Records.load(LuOrderReturnStatutClient.class, id, tag);
	}

	public LuOrderReservationStatutClient loadLuOrderReservationStatut(Long id, ClientTag tag) {
		// Same null-passing load as loadLuOrderCancellationStatut.
		return Records.load(LuOrderReservationStatutClient.class, id, tag);
	}

	// payments

	public LuPaymentModeClient getPaymentModeCB() {
		// Each payment mode getter except getPaymentModeLcrNa takes its id from a setting; a
		// missing row gives null.
		return named(LuPaymentModeClient.class, "all.id.payment.cb.luPaymentMode");
	}

	public LuPaymentModeClient getPaymentModeWire() {
		return named(LuPaymentModeClient.class, "www.id.payment.wire.luPaymentMode");
	}

	public LuPaymentModeClient getPaymentModeLcr() {
		return named(LuPaymentModeClient.class, "all.id.payment.lcr.luPaymentMode");
	}

	public LuPaymentModeClient getPaymentModeLcrNa() {
		// Fixed id, for the one mode that no setting names.
		return named(LuPaymentModeClient.class, PAYMENT_MODE_LCR_NA);
	}

	public LuPaymentModeClient getPaymentModeRefund() {
		return named(LuPaymentModeClient.class, "www.id.payment.refund.lupaymentmode");
	}

	public LuPaymentModeClient getDefaultPaymentModeCloud() {
		return named(LuPaymentModeClient.class, "all.id.payment.cloud.luPaymentMode");
	}

	public LuPaymentTermClient getPaymentTermComptant() {
		return named(LuPaymentTermClient.class, PAYMENT_TERM_COMPTANT);
	}

	public LuPaymentTermClient getDefaultPaymentTermCloud() {
		return named(LuPaymentTermClient.class, PAYMENT_TERM_CLOUD);
	}

	public LuPaymentTermDelayClient getPaymentTermDelayNet() {
		return named(LuPaymentTermDelayClient.class, PAYMENT_TERM_DELAY_NET);
	}

	public LuPaymentTermDelayClient getDefaultPaymentTermDelayCloud() {
		return named(LuPaymentTermDelayClient.class, PAYMENT_TERM_DELAY_CLOUD);
	}

	public LuPaymentTriggerClient getPaymentTriggerOrder() {
		return named(LuPaymentTriggerClient.class, PAYMENT_TRIGGER_ORDER);
	}

	public LuPaymentTriggerClient getDefaultPaymentTriggerCloud() {
		return named(LuPaymentTriggerClient.class, PAYMENT_TRIGGER_CLOUD);
	}

	public List<LuPaymentModeClient> loadLuPaymentMode(ClientTag tag) {
		return Records.list(LuPaymentModeClient.class, null, tag);
	}

	public LuPaymentModeClient loadLuPaymentMode(long id, ClientTag tag) throws RecordNotFoundException_Exception {
		// Throws RecordNotFoundException_Exception instead of returning null, with a message such
		// as the simple class name followed by the id.
		return found(Records.load(LuPaymentModeClient.class, id, tag), LuPaymentModeClient.class, id);
	}

	/** The payment modes of the given group types ("Deposit", "Draft"...). */
	public List<LuPaymentModeClient> loadLuPaymentModeByType(List<String> groupTypes, ClientTag tag) {
		// An empty list returns a new empty list without querying, because an IN with no values is
		// not valid SQL. A null list fails here with a NullPointerException.
		if (groupTypes.isEmpty())
			return new java.util.ArrayList<LuPaymentModeClient>();
		// One placeholder per group type. Example: ["Deposit", "Draft"] gives "?, ?", so the
		// filter reads GroupType IN (?, ?).
		String in = String.join(", ", java.util.Collections.nCopies(groupTypes.size(), "?"));
		// The list elements are bound to the placeholders in list order.
		return Records.list(LuPaymentModeClient.class, "GroupType IN (" + in + ")", tag, groupTypes.toArray());
	}

	public List<LuPaymentStatutClient> loadAllLuPaymentStatut(ClientTag tag) {
		return Records.list(LuPaymentStatutClient.class, null, tag);
	}

	public LuPaymentStatutClient loadLuPaymentStatut(long id, ClientTag tag) throws RecordNotFoundException_Exception {
		// Throws through found when the id has no row.
		return found(Records.load(LuPaymentStatutClient.class, id, tag), LuPaymentStatutClient.class, id);
	}

	public LuPaymentStatutClient loadDefaultPaymentStatut(ClientTag tag) {
		// Uses the caller's tag and returns null when the row is missing; it does not go through
		// the named pool.
		return Records.load(LuPaymentStatutClient.class, PAYMENT_STATUT_DEFAULT, tag);
	}

	public List<LuBankClient> loadAllLuBank(ClientTag tag) {
		return Records.list(LuBankClient.class, null, tag);
	}

	public LuBankClient loadLubank(long id, ClientTag tag) throws RecordNotFoundException_Exception {
		// Throws through found when the id has no row.
		return found(Records.load(LuBankClient.class, id, tag), LuBankClient.class, id);
	}

	public LuBankOperationTypeClient loadLubankOperationType(long id, ClientTag tag) throws RecordNotFoundException_Exception {
		// Throws through found when the id has no row.
		return found(Records.load(LuBankOperationTypeClient.class, id, tag), LuBankOperationTypeClient.class, id);
	}

	// customers, events, projects

	public LuAccountCategoryClient getAccountCategoryProspect() {
		// This getter and the customer, event, project and coupon getters below are served from
		// the named pool, so they share one instance per row across callers.
		return named(LuAccountCategoryClient.class, ACCOUNT_CATEGORY_PROSPECT);
	}

	public LuAccountCategoryClient getAccountCategoryLeaser() {
		return named(LuAccountCategoryClient.class, ACCOUNT_CATEGORY_LEASER);
	}

	public LuAccountEntityClient getDefaultAccountEntity() {
		return named(LuAccountEntityClient.class, ACCOUNT_ENTITY_DEFAULT);
	}

	public LuAccountEntityClient getAccountEntityAddress() {
		return named(LuAccountEntityClient.class, ACCOUNT_ENTITY_ADDRESS);
	}

	public LuAccountTypeClient getAccountTypeEnterprise() {
		return named(LuAccountTypeClient.class, ACCOUNT_TYPE_ENTERPRISE);
	}

	/** The tool of the accounts created from the incoming call pop-up. */
	public LuCreatedByToolClient getPopUpCreatedByTool() {
		return named(LuCreatedByToolClient.class, CREATED_BY_TOOL_POPUP);
	}

	public LuCountryClient getCountryFrance() {
		return named(LuCountryClient.class, COUNTRY_FRANCE);
	}

	public List<LuCountryClient> loadLuCountry(ClientTag tag) {
		return Records.list(LuCountryClient.class, null, tag);
	}

	public LuCountryClient loadLuCountry(long id, ClientTag tag) {
		// A direct load with the caller's tag, unlike getCountryFrance, which is pooled.
		return Records.load(LuCountryClient.class, id, tag);
	}

	public LuEventTypeClient getDefaultEventType() {
		return named(LuEventTypeClient.class, EVENT_DEFAULT);
	}

	public LuEventTypeClient getCommentEventType() {
		// Setting-based, like the other comment event types. The default, account-overview and
		// appointment types use fixed ids.
		return named(LuEventTypeClient.class, "all.bdd.LuEventType.comment");
	}

	public LuEventTypeClient getCommentOrderIssueEventType() {
		return named(LuEventTypeClient.class, "all.bdd.LuEventType.commentOrderIssue");
	}

	public LuEventTypeClient getCommentCloudOrderIssueEventType() {
		return named(LuEventTypeClient.class, "all.bdd.LuEventType.commentOrderIssueCloud");
	}

	public LuEventTypeClient getCommentAccountOverView() {
		return named(LuEventTypeClient.class, EVENT_ACCOUNT_OVERVIEW);
	}

	public LuEventTypeClient getAppointmentEventType() {
		return named(LuEventTypeClient.class, EVENT_APPOINTMENT);
	}

	public LuEventTypeClient loadLuEventType(long id, ClientTag tag) {
		// A direct load that may return null; it is not pooled.
		return Records.load(LuEventTypeClient.class, id, tag);
	}

	public List<LuEventTypeClient> loadLuEventType(ClientTag tag) {
		return Records.list(LuEventTypeClient.class, null, tag);
	}

	public LuProbabilityClient getProba00() {
		return named(LuProbabilityClient.class, PROBA_00);
	}

	public LuProbabilityClient getProba05() {
		return named(LuProbabilityClient.class, PROBA_05);
	}

	public LuProbabilityClient getProba25() {
		return named(LuProbabilityClient.class, PROBA_25);
	}

	public LuProbabilityClient getProba100() {
		return named(LuProbabilityClient.class, PROBA_100);
	}

	public LuProjectStatutClient getProjectWon() {
		return named(LuProjectStatutClient.class, PROJECT_WON);
	}

	public LuProjectStatutClient getProjectLost() {
		return named(LuProjectStatutClient.class, PROJECT_LOST);
	}

	public MarketMarcomDrtfClient getDrtfCallOut() {
		// named accepts any IClient, so this marketing row is cached in the same pool as the
		// lookup rows.
		return named(MarketMarcomDrtfClient.class, DRTF_CALL_OUT);
	}

	public LuCouponCostCenterClient getDefaultCouponCostCenter() {
		return named(LuCouponCostCenterClient.class, COUPON_COST_CENTER_DEFAULT);
	}

	public LuCouponPricingTypeClient getDefaultCouponPricingType() {
		return named(LuCouponPricingTypeClient.class, COUPON_PRICING_TYPE_DEFAULT);
	}

	// catalogue and order lines

	public LuProductTypeClient getCloudProductType() {
		return named(LuProductTypeClient.class, PRODUCT_TYPE_CLOUD);
	}

	public LuProductTypeClient getCPPProductType() {
		return named(LuProductTypeClient.class, PRODUCT_TYPE_CPP);
	}

	public long getDescriptionMarkCatalogue() {
		// Returns the constant itself; no row is read.
		return DESCRIPTION_MARK_CATALOGUE;
	}

	public LuLineTypeClient getLineTypeStandard() {
		// The id comes from the LineType enum, so the enum and the LU_LineType rows must agree for
		// these getters to find a row.
		return named(LuLineTypeClient.class, LineType.STANDARD.getTypeId());
	}

	public LuLineTypeClient getLineTypeComment() {
		return named(LuLineTypeClient.class, LineType.COMMENT.getTypeId());
	}

	public LuLineTypeClient getLineTypeTitle() {
		return named(LuLineTypeClient.class, LineType.TITLE.getTypeId());
	}

	public LuLineTypeClient getLineTypeSubTotal() {
		return named(LuLineTypeClient.class, LineType.SUBTOTAL.getTypeId());
	}

	public LuLineTypeClient getLineTypeBundleCompo() {
		return named(LuLineTypeClient.class, LineType.BUNDLECOMPO.getTypeId());
	}

	/** The freight the customer pays for the order: the LU_Freight row of its lines' price. */
	public double getFreightPrice(OmOrderClient order) {
		// freight returns null when no band holds the order value.
		LuFreightClient freight = freight(order);
		// A missing band or a null price counts as 0.
		return freight == null || freight.getFreightPrice() == null ? 0 : freight.getFreightPrice();
	}

	/** The freight the order should cost: the LU_Freight row of its lines' price. */
	public double getFreightCost(OmOrderClient order) {
		// Uses the same band lookup as getFreightPrice.
		LuFreightClient freight = freight(order);
		// A missing band or a null cost counts as 0.
		return freight == null || freight.getFreightCost() == null ? 0 : freight.getFreightCost();
	}

	/** The band of what the order's priced lines come to as they stand (as an editor's footer asks before the order is saved). */
	private static LuFreightClient freight(OmOrderClient order) {
		// Falls back to the stored product price when the order has no detail list.
		double value = order.getProductPrice();
		try {
			// Once details exist, the total is rebuilt from the lines, so unsaved edits to
			// quantities and prices are taken into account.
			if (order.getOmOrderDetails() != null) {
				// An empty, non-null detail list gives a value of 0, which selects the band that
				// holds 0.
				value = 0;
				// Only lines with no type or a unit-priced type count, and only when their
				// quantity is set. Example: 2 × 50 plus 1 × 30 plus one comment line gives 130.
				for (OmOrderDetailClient d : order.getOmOrderDetails())
					if ((d.getLuLineType() == null || d.getLuLineType().isUnitPrice()) && d.getQuantity() != null)
						value += d.getCustomerPrice() * d.getQuantity();
			}
		} catch (FetchException e) {
			// If reading the details or a line type throws FetchException, the whole computation
			// falls back to the stored product price, dropping any partial sum.
			value = order.getProductPrice();
		}
		// A band is half-open: 130 falls in [100, 200), and exactly 200 belongs to the band
		// starting at 200. The value is bound twice, once for each bound.
		List<LuFreightClient> rows = Records.list(LuFreightClient.class, "OrderValueMin <= ? AND OrderValueMax > ?",
				ClientPoolTagger.getInstance().getGenericTag(), value, value);
		// If bands overlap, the first row the list returns wins; no band gives null.
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The freight the supplier charges for the buy order: its LU_FreightCost row. */
	public double getFreightCost(OmBuyOrderClient buyOrder) {
		// Priced per supplier, from LU_FreightCost rather than LU_Freight.
		CatSupplierClient supplier;
		try {
			// A FetchException is rethrown unchecked, so callers need no catch.
			supplier = buyOrder.getCatSupplier();
		} catch (FetchException e) {
			// The cause is kept on the IllegalStateException.
			throw new IllegalStateException(e);
		}
		// A buy order with no supplier costs no freight, and no query runs.
		if (supplier == null)
			return 0;
		// Uses the total without freight, so the amount looked up does not include the cost it
		// selects.
		double value = buyOrder.getTotalProductPriceNoFreight();
		// The same half-open band rule as for orders, restricted to the supplier's rows.
		List<LuFreightCostClient> rows = Records.list(LuFreightCostClient.class,
				"SupplierId = ? AND OrderValueMin <= ? AND OrderValueMax > ?", ClientPoolTagger.getInstance().getGenericTag(),
				supplier.getSupplierId(), value, value);
		// No band, or a band with a null cost, gives 0.
		return rows.isEmpty() || rows.get(0).getFreightCost() == null ? 0 : rows.get(0).getFreightCost();
	}

	/** A new order value band, its amounts at 0. */
	public LuFreightClient createVolatileLuFreightClient() {
		// Under the volatile tag, like every record made by this factory's create methods.
		LuFreightClient freight = Records.createVolatile(LuFreightClient.class, ClientPoolTagger.getInstance().getVolatileTag());
		// Every amount starts at 0 rather than null. With min and max both 0, the band [0, 0)
		// holds no value until it is edited.
		freight.setOrderValueMin(0d);
		freight.setOrderValueMax(0d);
		// The supplier freight lookup treats a null cost as 0; a new band simply starts at that
		// value.
		freight.setFreightCost(0d);
		freight.setFreightPrice(0d);
		// Returned unsaved; saveLuFreight stores it.
		return freight;
	}

	public LuFreightClient saveLuFreight(LuFreightClient freight, Long userId, int level, ClientTag tag) {
		// Band edits take effect on the next freight lookup, because bands are queried on each
		// call and never pooled.
		return Records.save(freight, userId, level, tag);
	}

	public void deleteLuFreight(Long freightId) {
		// Deletes by id through Records.
		Records.delete(LuFreightClient.class, freightId);
	}

	/** A new supplier freight cost band, its amounts at 0. */
	public LuFreightCostClient createVolatileLuFreightCostClient() {
		// Like createVolatileLuFreightClient, but this table has no price field.
		LuFreightCostClient freightCost = Records.createVolatile(LuFreightCostClient.class, ClientPoolTagger.getInstance().getVolatileTag());
		// Starts as the empty band [0, 0) until its bounds are set.
		freightCost.setOrderValueMin(0d);
		freightCost.setOrderValueMax(0d);
		freightCost.setFreightCost(0d);
		// Returned unsaved; saveLuFreightCost stores it.
		return freightCost;
	}

	public LuFreightCostClient saveLuFreightCost(LuFreightCostClient freightCost, Long userId, int level, ClientTag tag) {
		// Saved with the caller's user id, level and tag, like the other saves.
		return Records.save(freightCost, userId, level, tag);
	}

	public void deleteLuFreightCost(Long freightCostId) {
		// Deletes by id through Records.
		Records.delete(LuFreightCostClient.class, freightCostId);
	}

	// rights, employees, settings

	public List<LuAppRoleClient> loadAllLuAppRole(ClientTag tag) {
		// Lists every role; used by the rights screens together with the component lists.
		return Records.list(LuAppRoleClient.class, null, tag);
	}

	public LuAppRoleClient createVolatileLuAppRoleClient() {
		// Made under the volatile tag and returned unsaved.
		return Records.createVolatile(LuAppRoleClient.class, ClientPoolTagger.getInstance().getVolatileTag());
	}

	public LuAppRoleClient saveLuAppRole(LuAppRoleClient role, Long userId, int level, ClientTag tag) {
		// Saves the role through Records with the caller's tag.
		return Records.save(role, userId, level, tag);
	}

	/** Deletes the role with the rights it gives on the components. */
	public void deleteLuAppRole(Long appRoleId) {
		// The rights are found under the generic tag and removed first, so no component-role link
		// is left pointing at a deleted role.
		for (LuAppComponentRoleClient right : loadLuAppComponentRole4Role(appRoleId, ClientPoolTagger.getInstance().getGenericTag()))
			Records.delete(LuAppComponentRoleClient.class, right.getAppComponentRoleId());
		// The role row itself is deleted only after its links.
		Records.delete(LuAppRoleClient.class, appRoleId);
	}

	public List<LuAppComponentClient> loadAllLuAppComponent(ClientTag tag) {
		// Lists every component.
		return Records.list(LuAppComponentClient.class, null, tag);
	}

	public LuAppComponentClient createVolatileLuAppComponentClient() {
		// Made under the volatile tag and returned unsaved.
		return Records.createVolatile(LuAppComponentClient.class, ClientPoolTagger.getInstance().getVolatileTag());
	}

	public LuAppComponentClient saveLuAppComponent(LuAppComponentClient component, Long userId, int level, ClientTag tag) {
		// Saves the component through Records with the caller's tag.
		return Records.save(component, userId, level, tag);
	}

	/** Deletes the component with the rights the roles have on it. */
	public void deleteLuAppComponent(Long appComponentId) {
		// The same links-first order as deleteLuAppRole, matched by component.
		for (LuAppComponentRoleClient right : loadAppComponentRoleByComponent(appComponentId, ClientPoolTagger.getInstance().getGenericTag()))
			Records.delete(LuAppComponentRoleClient.class, right.getAppComponentRoleId());
		// The component row itself is deleted only after its links.
		Records.delete(LuAppComponentClient.class, appComponentId);
	}

	public LuAppComponentRoleClient createVolatileLuAppComponentRoleClient() {
		// Made under the volatile tag and returned unsaved.
		return Records.createVolatile(LuAppComponentRoleClient.class, ClientPoolTagger.getInstance().getVolatileTag());
	}

	public LuAppComponentRoleClient saveLuAppComponentRole(LuAppComponentRoleClient right, Long userId, int level, ClientTag tag) {
		// Saves the link through Records with the caller's tag.
		return Records.save(right, userId, level, tag);
	}

	/** The right of the role on the component, or null. */
	public LuAppComponentRoleClient loadAppComponentRole(Long appComponentId, Long appRoleId, ClientTag tag) {
		// Both ids are bound, so only the link of this exact component and role pair is listed.
		List<LuAppComponentRoleClient> rights = Records.list(LuAppComponentRoleClient.class,
				"LuAppComponentId = ? AND LuAppRoleId = ?", tag, appComponentId, appRoleId);
		// When several rows pair the same component and role, only the first returned is given
		// back.
		return rights.isEmpty() ? null : rights.get(0);
	}

	public void deleteLuAppComponentRole(Long appComponentId, Long appRoleId) {
		// Looked up under the generic tag, whatever tag the caller works with.
		LuAppComponentRoleClient right = loadAppComponentRole(appComponentId, appRoleId, ClientPoolTagger.getInstance().getGenericTag());
		// Nothing happens when the pair has no link; when there are several, only the first
		// returned is deleted.
		if (right != null)
			Records.delete(LuAppComponentRoleClient.class, right.getAppComponentRoleId());
	}

	public List<LuAppComponentRoleClient> loadAppComponentRoleByComponent(Long appComponentId, ClientTag tag) {
		// Also used by deleteLuAppComponent to find the links to remove.
		return Records.list(LuAppComponentRoleClient.class, "LuAppComponentId = ?", tag, appComponentId);
	}

	public List<LuAppComponentRoleClient> loadLuAppComponentRole4Role(Long appRoleId, ClientTag tag) {
		// Also used by deleteLuAppRole to find the links to remove.
		return Records.list(LuAppComponentRoleClient.class, "LuAppRoleId = ?", tag, appRoleId);
	}

	public List<LuEmpStatutClient> loadAllLuEmpStatut(ClientTag tag) {
		return Records.list(LuEmpStatutClient.class, null, tag);
	}

	public LuEmpStatutClient getEmpStatutPresent() {
		// The same id EmpFactory uses, but here the row is served from the named pool.
		return named(LuEmpStatutClient.class, EMP_STATUT_PRESENT);
	}

	public List<LuLogonGroupClient> loadAllLuLogonGroup(ClientTag tag) {
		return Records.list(LuLogonGroupClient.class, null, tag);
	}

	public List<LuJobClient> loadLuJob(ClientTag tag) {
		return Records.list(LuJobClient.class, null, tag);
	}

	public List<LuTitleClient> loadLuTitle(ClientTag tag) {
		return Records.list(LuTitleClient.class, null, tag);
	}

	public List<LuPageTypeClient> loadAllLuPageType(ClientTag tag) {
		return Records.list(LuPageTypeClient.class, null, tag);
	}

	public List<LuWebTreeTypeClient> loadAllLuWebTreeType(ClientTag tag) {
		return Records.list(LuWebTreeTypeClient.class, null, tag);
	}

	public List<LuDbCheckQueryClient> loadAllLuDbCheckQuery(ClientTag tag) {
		return Records.list(LuDbCheckQueryClient.class, null, tag);
	}

	/** The measures of the check query taken since the date, oldest first. */
	public List<LuDbCheckMeasureClient> loadAllLuDbCheckMeassure(Long dbCheckQueryId, XMLGregorianCalendar since, ClientTag tag) {
		// Converted through the calendar with its own time zone; a null since fails here.
		Date from = since.toGregorianCalendar().getTime();
		// >= keeps a measure taken exactly at since, and ORDER BY DateMeasure returns them oldest
		// first.
		return Records.query(LuDbCheckMeasureClient.class,
				"SELECT * FROM LU_DbCheckMeasure WHERE DbCheckQueryId = ? AND DateMeasure >= ? ORDER BY DateMeasure", tag,
				dbCheckQueryId, from);
	}

	/** The import record of the file, or null when the file was never imported. */
	public LuFileImportClient loadLuFileImport(String fileName, ClientTag tag) {
		// File names are matched exactly.
		List<LuFileImportClient> list = Records.list(LuFileImportClient.class, "FileName = ?", tag, fileName);
		// When a name was recorded more than once, the first row returned is used.
		return list.isEmpty() ? null : list.get(0);
	}

	public LuFileImportClient createVolatileLuFileImport() {
		// Made under the volatile tag and returned unsaved.
		return Records.createVolatile(LuFileImportClient.class, ClientPoolTagger.getInstance().getVolatileTag());
	}

	public LuFileImportClient saveLuFileImport(LuFileImportClient fileImport, Long userId, int level, ClientTag tag) {
		// Saves the import record through Records with the caller's tag.
		return Records.save(fileImport, userId, level, tag);
	}

	/** The setting by its id (as a saved record is reloaded by its class and key). */
	public LuParameterClient loadLuParameter(String parameterId, ClientTag tag) {
		// The key is a String, unlike the numeric ids of the other tables.
		return Records.load(LuParameterClient.class, parameterId, tag);
	}

	/** A new setting, empty texts and of type String, ready for the parameter form. */
	public LuParameterClient createVolatileLuParameterClient() {
		LuParameterClient p = Records.createVolatile(LuParameterClient.class, ClientPoolTagger.getInstance().getVolatileTag());
		// Set to "" rather than left null, so the form starts with an empty id field.
		p.setParameterId("");
		// The type starts as "String".
		p.setParameterType("String");
		// Returned unsaved.
		return p;
	}

	/** A text client (key and name) that is no record. */
	public StringIClient createVolatileStringIclient(String key, String name) {
		// Built directly, with no tag and no Records call, so it is never saved or pooled.
		return new StringIClient(key, name);
	}

	// the lookup lists the combos offer

	public List<LuAccountCategoryClient> loadAllLuAccountCategory(ClientTag tag) {
		// This and each loader below passes a null filter, so it lists every row of its table
		// under the caller's tag.
		return Records.list(LuAccountCategoryClient.class, null, tag);
	}

	public List<LuAccountEntityClient> loadAllLuAccountEntity(ClientTag tag) {
		return Records.list(LuAccountEntityClient.class, null, tag);
	}

	public List<LuAccountSegmentClient> loadAllLuAccountSegment(ClientTag tag) {
		return Records.list(LuAccountSegmentClient.class, null, tag);
	}

	public List<LuAccountSourceClient> loadAllLuAccountSource(ClientTag tag) {
		return Records.list(LuAccountSourceClient.class, null, tag);
	}

	public List<LuAccountTypeClient> loadAllLuAccountType(ClientTag tag) {
		return Records.list(LuAccountTypeClient.class, null, tag);
	}

	public List<LuBankOperationTypeClient> loadAllLuBankOperationType(ClientTag tag) {
		return Records.list(LuBankOperationTypeClient.class, null, tag);
	}

	public List<LuBuyOrderStatutClient> loadAllLuBuyOrderStatut(ClientTag tag) {
		return Records.list(LuBuyOrderStatutClient.class, null, tag);
	}

	public List<LuConcurrenceClient> loadAllLuConcurrence(ClientTag tag) {
		return Records.list(LuConcurrenceClient.class, null, tag);
	}

	public List<LuConditionClassClient> loadAllLuConditionClass(ClientTag tag) {
		return Records.list(LuConditionClassClient.class, null, tag);
	}

	public List<LuCouponCostCenterClient> loadAllLuCouponCostCenter(ClientTag tag) {
		return Records.list(LuCouponCostCenterClient.class, null, tag);
	}

	public List<LuCouponPricingTypeClient> loadAllLuCouponPricingType(ClientTag tag) {
		return Records.list(LuCouponPricingTypeClient.class, null, tag);
	}

	public List<LuEmpSizingClient> loadAllLuEmpSizing(ClientTag tag) {
		return Records.list(LuEmpSizingClient.class, null, tag);
	}

	public List<LuInvoiceStatutClient> loadAllLuInvoiceStatut(ClientTag tag) {
		return Records.list(LuInvoiceStatutClient.class, null, tag);
	}

	public List<LuLostReasonClient> loadAllLuLostReason(ClientTag tag) {
		return Records.list(LuLostReasonClient.class, null, tag);
	}

	public List<LuMacroNafClient> loadAllLuMacroNaf(ClientTag tag) {
		return Records.list(LuMacroNafClient.class, null, tag);
	}

	public List<LuNafClient> loadAllLuNaf(ClientTag tag) {
		return Records.list(LuNafClient.class, null, tag);
	}

	public List<LuOrderCancellationStatutClient> loadAllLuOrderCancellationStatut(ClientTag tag) {
		return Records.list(LuOrderCancellationStatutClient.class, null, tag);
	}

	public List<LuOrderReservationStatutClient> loadAllLuOrderReservationStatut(ClientTag tag) {
		return Records.list(LuOrderReservationStatutClient.class, null, tag);
	}

	public List<LuOrderReturnErrorSourceClient> loadAllLuOrderReturnErrorSource(ClientTag tag) {
		return Records.list(LuOrderReturnErrorSourceClient.class, null, tag);
	}

	public List<LuOrderReturnExpenseSourceClient> loadAllLuOrderReturnExpenseSource(ClientTag tag) {
		return Records.list(LuOrderReturnExpenseSourceClient.class, null, tag);
	}

	public List<LuOrderReturnStatutClient> loadAllLuOrderReturnStatut(ClientTag tag) {
		return Records.list(LuOrderReturnStatutClient.class, null, tag);
	}

	public List<LuOrderReturnTypeClient> loadAllLuOrderReturnType(ClientTag tag) {
		return Records.list(LuOrderReturnTypeClient.class, null, tag);
	}

	public List<LuPaymentTermClient> loadAllLuPaymentTerm(ClientTag tag) {
		return Records.list(LuPaymentTermClient.class, null, tag);
	}

	public List<LuPaymentTermDelayClient> loadAllLuPaymentTermDelay(ClientTag tag) {
		return Records.list(LuPaymentTermDelayClient.class, null, tag);
	}

	public List<LuPaymentTriggerClient> loadAllLuPaymentTrigger(ClientTag tag) {
		return Records.list(LuPaymentTriggerClient.class, null, tag);
	}

	public List<LuPhoneTypeNumberClient> loadAllLuPhoneTypeNumber(ClientTag tag) {
		return Records.list(LuPhoneTypeNumberClient.class, null, tag);
	}

	public List<LuProbabilityClient> loadAllLuProbability(ClientTag tag) {
		return Records.list(LuProbabilityClient.class, null, tag);
	}

	public List<LuProductTypeClient> loadAllLuProductType(ClientTag tag) {
		return Records.list(LuProductTypeClient.class, null, tag);
	}

	public List<LuProjectStatutClient> loadAllLuProjectStatut(ClientTag tag) {
		return Records.list(LuProjectStatutClient.class, null, tag);
	}

	public List<LuReoccurPeriodClient> loadAllLuReoccurPeriod(ClientTag tag) {
		return Records.list(LuReoccurPeriodClient.class, null, tag);
	}

	public List<LuRoleClient> loadAllLuRole(ClientTag tag) {
		return Records.list(LuRoleClient.class, null, tag);
	}

	public List<LuRunOnClassClient> loadAllLuRunOnClass(ClientTag tag) {
		return Records.list(LuRunOnClassClient.class, null, tag);
	}

	public List<LuServiceClient> loadAllLuService(ClientTag tag) {
		return Records.list(LuServiceClient.class, null, tag);
	}

	public List<LuSourceClient> loadAllLuSource(ClientTag tag) {
		return Records.list(LuSourceClient.class, null, tag);
	}

	public List<LuSubscriptionPeriodClient> loadAllLuSubscriptionPeriod(ClientTag tag) {
		return Records.list(LuSubscriptionPeriodClient.class, null, tag);
	}

	/**
	 * Shared by the loads declared to throw RecordNotFoundException_Exception; each of them turns
	 * a null result into the exception.
	 */
	private static <T> T found(T record, Class<?> type, Object key) throws RecordNotFoundException_Exception {
		// Example: a missing LuBankClient with id 7 gives the message "LuBankClient 7".
		if (record == null)
			throw new RecordNotFoundException_Exception(type.getSimpleName() + " " + key);
		// A non-null record is passed back unchanged.
		return record;
	}
}
