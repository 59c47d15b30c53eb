package com.belrorex.data.factory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.xml.datatype.XMLGregorianCalendar;

import org.eclipse.swt.SWT;

import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cat.CatStockClient;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.lu.LuOrderStatutClient;
import com.belrorex.data.om.*;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.MANUF_QUOTE_STATUS;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.service.utils.ISingletonProvider;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.luParams.IDefaultParams;
import com.belrorex.utils.fragloader.ImplementationLoader;

import stubs.backend.Store;

/**
 * Orders and everything around them: quotes, order lines, buy orders, deliveries, invoices,
 * supplier invoices, payments, deposits, account postings, factoring, validation and workflow.
 */
public class OmFactory {

	private static final ISingletonProvider PROVIDER = (ISingletonProvider) ImplementationLoader.newInstance(OmFactory.class);

	/** The placeholder record (id 1) that screens show before a real one is picked. */
	private static final long DEFAULT_ID = 1L;

	/** Status of an OM_OrderValidation row: waiting for its rule, passed. */
	static final int VALIDATION_PENDING = 0, VALIDATION_DONE = 1;

	/** Days a quote stays valid. */
	private static final int QUOTE_VALID_DAYS = 30;

	/** SWT.DOWN, the sort direction a table header gives for a descending sort. */
	private static final int SORT_DOWN = SWT.DOWN;

	OmFactory() {
	}

	public static OmFactory getInstance() {
		return (OmFactory) PROVIDER.getInstanceInternal();
	}

	private static ClientTag generic() {
		return ClientPoolTagger.getInstance().getGenericTag();
	}

	private static <T> T first(List<T> list) {
		return list.isEmpty() ? null : list.get(0);
	}

	private static Date date(XMLGregorianCalendar c) {
		return c == null ? null : c.toGregorianCalendar().getTime();
	}

	private static double nz(Double d) {
		return d == null ? 0 : d.doubleValue();
	}

	private static long nz(Long l) {
		return l == null ? 0 : l.longValue();
	}

	/** The highest key of the records matching the condition, 0 when there are none. */
	private static long maxId(Class<?> type, String where, Object... params) {
		Object max = first(Store.get().rows("SELECT MAX(" + Store.keyColumn(type) + ") AS M FROM " + Store.table(type)
				+ (where == null ? "" : " WHERE " + where), params)).get("M");
		return max == null ? 0 : ((Number) max).longValue();
	}

	/** The column of a bean property (a record property gives its key column), or null. */
	private static String column(Class<?> type, String property) {
		if (property == null || property.isEmpty())
			return null;
		for (java.beans.PropertyDescriptor p : Records.refs(type))
			if (p.getName().equalsIgnoreCase(property))
				return Character.toUpperCase(p.getName().charAt(0)) + p.getName().substring(1) + "Id";
		try {
			for (java.beans.PropertyDescriptor p : java.beans.Introspector.getBeanInfo(type).getPropertyDescriptors())
				if (p.getName().equalsIgnoreCase(property) && p.getWriteMethod() != null)
					return Character.toUpperCase(p.getName().charAt(0)) + p.getName().substring(1);
		} catch (java.beans.IntrospectionException e) {
			throw new IllegalArgumentException(type.getName(), e);
		}
		return null;
	}

	/** The date column the screens' from/to criteria bound. */
	private static String dateColumn(Class<?> type) {
		return type == OmPaymentReceivedClient.class ? "DateTransaction" : type == OmGroupDepositClient.class ? "DepositDate"
				: type == OmBankOperationClient.class ? "OperationDate" : "CreatedDate";
	}

	/** The amount column the screens' price criteria bound. */
	private static String amountColumn(Class<?> type) {
		return type == OmPaymentReceivedClient.class ? "MontantPayment" : type == OmGroupDepositClient.class ? "TotalDeposit"
				: type == OmBankOperationClient.class ? "Amount" : "TotalPriceTtc";
	}

	/** The account column of the customer the record belongs to. */
	private static String accountColumn(Class<?> type) {
		return type == OmOrderClient.class ? "CustAccountBusinessId" : "CustAccountInvoiceId";
	}

	/**
	 * A filter from a screen's criteria, added to the given condition and its parameters. The keys
	 * are the screens' fields: cmbFrom/cmbTo bound the date, cmbBank, cmbPMode and cmbStatus pick the
	 * bank, payment mode and payment status (1: any), txt...Sup/txt...Inf are the lower/upper bounds
	 * of an amount (Price: the record's amount, ARemaining and AmountR: what is left of a payment,
	 * AmountDue: what an order still owes), txtBankOpId, txtTransacId, txtDepositId, txtOrderId,
	 * txtCustomerName/txtCustName and txtSearch find by number or name, notLinked keeps what no bank
	 * operation clears yet (a payment, a deposit) or what is in no deposit yet (a bank operation). Any other key naming a property of the type must equal its value.
	 */
	private static String filter(Class<?> type, String where, List<Object> params, List<?> keys, List<?> values) {
		StringBuilder sql = new StringBuilder(where == null ? "1 = 1" : where);
		for (int i = 0; keys != null && i < keys.size(); i++) {
			String key = String.valueOf(keys.get(i));
			Object value = values.get(i);
			String text = value == null ? "" : value.toString().trim();
			if (value == null || text.isEmpty() || key.equals("colName") || key.equals("dir"))
				continue;
			String like = "%" + text + "%";
			String names = "(SELECT AccountId FROM CUST_Account WHERE Name LIKE ?)";
			boolean payment = type == OmPaymentReceivedClient.class;
			if (key.equals("cmbFrom"))
				condition(sql, params, dateColumn(type) + " >= ?", value);
			else if (key.equals("cmbTo"))
				condition(sql, params, dateColumn(type) + " < DATE_ADD(DATE(?), INTERVAL 1 DAY)", value);
			else if (key.matches("cmbBank|cmbPMode|cmbStatus")) {
				if (((Number) value).longValue() != DEFAULT_ID)
					condition(sql, params, (key.equals("cmbBank") ? "LuBankId" : key.equals("cmbPMode") ? "LuPaymentModeId"
							: "LuPaymentStatutId") + " = ?", value);
			} else if (key.matches("txt(Price|ARemaining|AmountR|AmountDue)(Sup|Inf)"))
				condition(sql, params, (key.startsWith("txtPrice") ? amountColumn(type) : key.startsWith("txtAmountDue") ? "AmountDue"
						: "AmountRemaining") + (key.endsWith("Sup") ? " >= ?" : " <= ?"), Double.valueOf(text.replace(',', '.')));
			else if (key.equals("txtBankOpId"))
				condition(sql, params, (payment ? "OmBankOperationId" : "BankOperationId") + " = ?", number(text));
			else if (key.equals("txtTransacId"))
				condition(sql, params, "TransactionNumber LIKE ?", like);
			else if (key.equals("txtDepositId"))
				condition(sql, params, payment ? "OmGroupDepositId IN (SELECT GroupDepositId FROM OM_GroupDeposit WHERE BankDepositId LIKE ?)"
						: "BankDepositId LIKE ?", like);
			else if (key.equals("txtOrderId"))
				condition(sql, params, payment ? "PaymentReceivedId IN (SELECT OmPaymentReceivedId FROM OM_PaymentMap WHERE OmOrderId = ?)"
						: "OrderId = ?", number(text));
			else if (key.equals("txtCustomerName") || key.equals("txtCustName"))
				condition(sql, params, accountColumn(type) + " IN " + names, like);
			else if (key.equals("txtSearch"))
				condition(sql, params, "(TransactionNumber LIKE ? OR PorteurName LIKE ? OR " + accountColumn(type) + " IN " + names + ")",
						like, like, like);
			else if (key.equals("notLinked"))
				sql.append(" AND ").append(payment ? "COALESCE(OmBankOperationId, " + DEFAULT_ID + ") = " + DEFAULT_ID
						: type == OmGroupDepositClient.class ? UNLINKED_DEPOSIT : UNLINKED_BANK_OP);
			else if (column(type, key) != null)
				condition(sql, params, column(type, key) + " = ?", value instanceof IClient ? ((IClient) value).getKey() : value);
		}
		return sql.toString();
	}

	/** The number the text holds, or null (which matches nothing) when it holds none. */
	private static Long number(String text) {
		try {
			return Long.valueOf(text);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static void condition(StringBuilder sql, List<Object> params, String condition, Object... values) {
		sql.append(" AND ").append(condition);
		params.addAll(java.util.Arrays.asList(values));
	}

	private static String order(Class<?> type, List<?> keys, List<?> values) {
		String col = null;
		boolean desc = false;
		for (int i = 0; keys != null && i < keys.size(); i++) {
			if ("colName".equals(keys.get(i)))
				col = column(type, String.valueOf(values.get(i)));
			if ("dir".equals(keys.get(i)) && values.get(i) instanceof Number)
				desc = ((Number) values.get(i)).intValue() == SORT_DOWN;
		}
		return col == null ? Store.keyColumn(type) + " DESC" : col + (desc ? " DESC" : "");
	}

	/** One page of the records matching the condition and the screen's criteria. */
	private static <T extends IClient> List<T> page(Class<T> type, String where, int firstRecord, int maxRecord, List<?> keys,
			List<?> values, ClientTag tag, Object... params) {
		List<Object> all = new ArrayList<Object>(java.util.Arrays.asList(params));
		String sql = "SELECT * FROM " + Store.table(type) + " WHERE " + filter(type, where, all, keys, values)
				+ " ORDER BY " + order(type, keys, values) + " LIMIT ?, ?";
		all.add(Math.max(firstRecord, 0));
		all.add(maxRecord <= 0 ? Integer.MAX_VALUE : maxRecord);
		return Records.query(type, sql, tag, all.toArray());
	}

	private static int count(Class<?> type, String where, List<?> keys, List<?> values, Object... params) {
		List<Object> all = new ArrayList<Object>(java.util.Arrays.asList(params));
		return Records.count(type, filter(type, where, all, keys, values), all.toArray());
	}

	// ---- Orders

	/** The order with its lines and payments. */
	public OmOrderClient loadOmOrder(Long orderId, ClientTag tag) {
		OmOrderClient order = Records.load(OmOrderClient.class, orderId, tag);
		if (order != null) {
			order.setOmOrderDetails(loadOmOrderDetails(orderId, tag));
			order.setOmPaymentMaps(Records.list(OmPaymentMapClient.class, "OmOrderId = ?", tag, orderId));
		}
		return order;
	}

	private List<OmOrderDetailClient> loadOmOrderDetails(Long orderId, ClientTag tag) {
		return Records.query(OmOrderDetailClient.class,
				"SELECT * FROM OM_OrderDetail WHERE OmOrderId = ? ORDER BY OrderLineSorting, OrderDetailId", tag, orderId);
	}

	/** The order as the sourcing screen shows it: with its lines and their buy order lines. */
	public OmOrderClient loadOmOrder2Source(Long orderId, ClientTag tag) throws RecordNotFoundException_Exception {
		try {
			OmOrderClient order = loadOmOrder(orderId, tag);
			if (order == null)
				throw new RecordNotFoundException_Exception("OmOrderClient " + orderId);
			for (OmOrderDetailClient d : order.getOmOrderDetails())
				d.setOmBuyOrderDetails(loadOmBuyOrderDetail4OmOrderDetail(d.getOrderDetailId(), tag));
			return order;
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	public OmOrderClient loadOmOrderPayment(Long orderId, ClientTag tag) throws RecordNotFoundException_Exception {
		OmOrderClient order = loadOmOrder(orderId, tag);
		if (order == null)
			throw new RecordNotFoundException_Exception("OmOrderClient " + orderId);
		return order;
	}

	/** The orders an invoice bills. */
	public List<OmOrderClient> loadOmOrder4Invoice(Long invoiceId, ClientTag tag) {
		return Records.query(OmOrderClient.class, "SELECT o.* FROM OM_Order o JOIN OM_Invoice i ON i.OmOrderId = o.OrderId"
				+ " WHERE i.InvoiceId = ?", tag, invoiceId);
	}

	public List<OmOrderClient> loadAllOmOrderForProject(Long projectId, ClientTag tag) {
		return Records.query(OmOrderClient.class, "SELECT o.* FROM OM_Order o JOIN OM_ProjectContainer c"
				+ " ON o.OmProjectContainerId = c.ProjectContainerId WHERE c.CustProjectId = ? ORDER BY o.OrderId", tag, projectId);
	}

	public List<OmOrderClient> loadAllOmOrderForProjectContainer(Long projectContainerId, ClientTag tag) {
		return Records.list(OmOrderClient.class, "OmProjectContainerId = ?", tag, projectContainerId);
	}

	/** Orders being sourced whose lines are not all bought yet. */
	public List<OmOrderClient> loadOmOrderPartialSource(ClientTag tag) {
		return Records.list(OmOrderClient.class, "AllSource = 0 AND CurrentStatutId IN (?, ?)", tag,
				LuFactory.ORDER_SOURCING, LuFactory.ORDER_SUPPLYING);
	}

	/** Orders being sourced or supplied that are not all delivered yet. */
	public List<OmOrderClient> loadOmOrdersToSource(ClientTag tag) {
		return Records.list(OmOrderClient.class, "AllDelivered = 0 AND CurrentStatutId IN (?, ?)", tag,
				LuFactory.ORDER_SOURCING, LuFactory.ORDER_SUPPLYING);
	}

	/** Orders with money still due: taken orders, not canceled, not all paid. */
	private static final String PENDING_ORDER = "AllPaid = 0 AND CurrentStatutId >= ? AND CurrentStatutId <> ?";

	private static Object[] pendingOrderParams() {
		return new Object[] { LuFactory.ORDER_DEFAULT, LuFactory.getInstance().getCanceledOrderStatus().getOrderStatutId() };
	}

	public List<OmOrderClient> loadPendingOrder(int firstRecord, int maxRecord, List<?> keys, List<?> values, ClientTag tag) {
		return page(OmOrderClient.class, PENDING_ORDER, firstRecord, maxRecord, keys, values, tag, pendingOrderParams());
	}

	public int countPendingOrder(List<?> keys, List<?> values) {
		return count(OmOrderClient.class, PENDING_ORDER, keys, values, pendingOrderParams());
	}

	public long loadLastPendingOrderId() {
		return maxId(OmOrderClient.class, PENDING_ORDER, pendingOrderParams());
	}

	/** The order follow-up's quotes (status from 150 to before 300) and booked orders (status from 300). */
	private static final String FOLLOWUP_QUOTE = "CurrentStatutId >= 150 AND CurrentStatutId < 300", FOLLOWUP_BOOKED = "CurrentStatutId >= 300";

	public List<OmOrderClient> loadFollowUpOrders(boolean booked, int firstRecord, int maxRecord, List<?> keys, List<?> values, ClientTag tag) {
		List<Object> params = new ArrayList<Object>();
		String where = (booked ? FOLLOWUP_BOOKED : FOLLOWUP_QUOTE) + followUpFilter(null, params, keys, values);
		params.add(Math.max(firstRecord, 0));
		params.add(maxRecord <= 0 ? Integer.MAX_VALUE : maxRecord);
		return Records.query(OmOrderClient.class, "SELECT * FROM OM_Order WHERE " + where + " ORDER BY " + order(OmOrderClient.class, keys, values)
				+ " LIMIT ?, ?", tag, params.toArray());
	}

	public int countFollowUpOrders(boolean booked, List<?> keys, List<?> values) {
		List<Object> params = new ArrayList<Object>();
		return Records.count(OmOrderClient.class, (booked ? FOLLOWUP_BOOKED : FOLLOWUP_QUOTE) + followUpFilter(null, params, keys, values),
				params.toArray());
	}

	public long loadLastFollowUpOrderId(boolean booked) {
		return maxId(OmOrderClient.class, booked ? FOLLOWUP_BOOKED : FOLLOWUP_QUOTE);
	}

	/**
	 * The follow-up screens' criteria on OM_Order, as " AND ..." conditions (keys matching skip left
	 * out): cmbFromdate/cmbTodate bound the creation date (both excluded), cmbSr, cmbAccOwner, cmbPMode,
	 * cmbPTerm, cmbPDelay and cmbOStatut/cmbOStatus pick the salesman, account owner, payment mode, term,
	 * delay and status (1: any), txtOrderNum starts the reference, txtCustomerName is part of the
	 * account's name, txtPriceSup/txtPriceInf bound the price before tax.
	 */
	static String followUpFilter(String skip, List<Object> params, List<?> keys, List<?> values) {
		StringBuilder sql = new StringBuilder();
		for (int i = 0; keys != null && i < keys.size(); i++) {
			String key = String.valueOf(keys.get(i));
			Object value = values.get(i);
			String text = value == null ? "" : value.toString().trim();
			if (text.isEmpty() || skip != null && key.matches(skip) || value instanceof Number && ((Number) value).longValue() == DEFAULT_ID)
				continue;
			String column = key.equals("cmbSr") ? "SalesManId" : key.equals("cmbPMode") ? "LuPaymentModeId" : key.equals("cmbPTerm")
					? "LuPaymentTermId" : key.equals("cmbPDelay") ? "LuPaymentTermDelayId" : key.matches("cmbOStatu[ts]") ? "CurrentStatutId" : null;
			if (column != null)
				condition(sql, params, column + " = ?", value);
			else if (key.equals("cmbAccOwner"))
				condition(sql, params, "CustAccountBusinessId IN (SELECT AccountId FROM CUST_Account WHERE CurrentOwnerId = ?)", value);
			else if (key.equals("cmbFromdate"))
				condition(sql, params, "CreatedDate > ?", value);
			else if (key.equals("cmbTodate"))
				condition(sql, params, "CreatedDate < ?", value);
			else if (key.equals("txtOrderNum"))
				condition(sql, params, "CONCAT(IF(IFNULL(FirstOrderId, 0) <= 0, OrderId, FirstOrderId), '-', VersionNumber) LIKE ?", text + "%");
			else if (key.equals("txtCustomerName"))
				condition(sql, params, "CustAccountBusinessId IN (SELECT AccountId FROM CUST_Account WHERE Name LIKE ?)", "%" + text + "%");
			else if (key.matches("txtPrice(Sup|Inf)"))
				condition(sql, params, "CustomerPrice" + (key.endsWith("Sup") ? " >= ?" : " <= ?"), Double.valueOf(text.replace(',', '.')));
		}
		return sql.toString();
	}

	/**
	 * Counts the orders matching the query's conditions, each "OPERATOR#EQ;FIELD#a.b;VALUE#v" (EQ, NE,
	 * GT, GE, LT, LE, LIKE); a field a.b names property a's record key b.
	 */
	public int countDaoQueryOmOrder(String daoClass, List<String> fetch, List<String> where, List<String> sort) {
		StringBuilder sql = new StringBuilder("1 = 1");
		List<Object> params = new ArrayList<Object>();
		for (String condition : where) {
			Map<String, String> parts = new java.util.HashMap<String, String>();
			for (String part : condition.split(";"))
				if (part.indexOf('#') > 0)
					parts.put(part.substring(0, part.indexOf('#')), part.substring(part.indexOf('#') + 1));
			String field = parts.get("FIELD");
			String col = column(OmOrderClient.class, field.contains(".") ? field.substring(0, field.indexOf('.')) : field);
			String op = parts.get("OPERATOR");
			sql.append(" AND ").append(col).append("EQ".equals(op) ? " = ?" : "NE".equals(op) ? " <> ?" : "GT".equals(op)
					? " > ?" : "GE".equals(op) ? " >= ?" : "LT".equals(op) ? " < ?" : "LE".equals(op) ? " <= ?" : " LIKE ?");
			params.add(parts.get("VALUE"));
		}
		return Records.count(OmOrderClient.class, sql.toString(), params.toArray());
	}

	public OmOrderClient createVolatileOmOrder(CustAccountClient account, OmProjectContainerClient container, EmpUserClient salesMan,
			ClientTag tag) {
		try {
			OmOrderClient order = Records.createVolatile(OmOrderClient.class, tag);
			order.setCustAccountBusiness(account);
			order.setOmProjectContainer(container);
			order.setSalesMan(salesMan);
			order.setCurrentStatut(LuFactory.getInstance().getDefaultOrderStatut());
			order.setMainOrder(true);
			order.setVersionNumber(1L);
			order.setQuoteValidLimit(getOrderValidLimitDate(new Date()));
			// not sourced yet: the "since always" date, which its first move to all sourced replaces with that day
			order.setSourceDate(Convertion.creationBelrorex());
			order.setCatTaxFreight(CatFactory.getInstance().getDefaultVat());
			order.setOmOrderDetails(new ArrayList<OmOrderDetailClient>());
			if (account != null) {
				order.setLuPaymentMode(account.getLuPaymentMode());
				order.setLuPaymentTerm(account.getLuPaymentTerm());
				order.setLuPaymentTermDelay(account.getLuPaymentTermDelay());
				order.setLuPaymentTrigger(account.getLuPaymentTrigger());
				// the account's main contact (else its first) receives and pays the order: delivered at the account's
				// delivery address (its address when that is the none one), invoiced and mailed the invoice at its address
				com.belrorex.data.cust.CustContactClient contact = null;
				for (com.belrorex.data.cust.CustAccountContactClient c : CustFactory.getInstance().loadCustAccountContact4Account(
						account.getAccountId(), tag))
					if (contact == null || c.isMainContact())
						contact = c.getCustContact();
				order.setCustContact(contact);
				order.setDeliveryAddresse(addresse(account, contact, !Long.valueOf(DEFAULT_ID).equals(account
						.getDefaultDeliveryAddresse().getAddresseId()) ? account.getDefaultDeliveryAddresse() : account.getCurrentAddresse(), tag));
				order.setInvoiceAddresse(addresse(account, contact, account.getCurrentAddresse(), tag));
				order.setMailInvoiceAddresse(addresse(account, contact, account.getCurrentAddresse(), tag));
			}
			return order;
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A new address of an order: the account's address, its name and phone, the contact's name and email. */
	private static OmAddresseClient addresse(CustAccountClient account, com.belrorex.data.cust.CustContactClient contact,
			com.belrorex.data.cust.CustAddresseClient from, ClientTag tag) throws FetchException {
		// an account read as another record's reference holds its address without the country: read it whole
		if (from != null && from.getLuCountry() == null && from.getAddresseId() != null)
			from = Records.load(com.belrorex.data.cust.CustAddresseClient.class, from.getAddresseId(), tag);
		OmAddresseClient a = Records.createVolatile(OmAddresseClient.class, tag);
		a.setCustAccount(account);
		a.setCustContact(contact);
		a.setCompanyName(account.getName());
		a.setContactName(contact == null ? "" : contact.getLastName());
		a.setContactEmail(contact == null ? "" : contact.getEmail());
		a.setPhoneNumber(account.getMainPhone());
		a.setStreet1(from == null ? "" : from.getStreet1());
		a.setStreet2(from == null ? "" : from.getStreet2());
		a.setStreet3(from == null ? "" : from.getStreet3());
		a.setPostalCode(from == null ? "" : from.getPostalCode());
		a.setCity(from == null ? "" : from.getCity());
		a.setCountry(from == null || from.getLuCountry() == null ? "" : from.getLuCountry().getName());
		return a;
	}

	/**
	 * Saves the order and, level above 0, its lines and payment maps (level above 1: and the maps'
	 * payments, which keep what the maps leave of them); a versioning save makes the stored one a new
	 * version.
	 */
	public OmOrderClient saveOmOrder(OmOrderClient order, Long userId, boolean versioning, int level, ClientTag tag) {
		try {
			if (versioning)
				order.setVersionNumber(nz(order.getVersionNumber()) + 1);
			// an order read without its lines (a list's row) keeps its totals and its stored lines
			List<OmOrderDetailClient> details = order.isOmOrderDetailsFetched() ? order.getOmOrderDetails() : null;
			List<OmPaymentMapClient> maps = order.getOmPaymentMaps();
			if (details != null)
				totals(order, details);
			order.setNameV(order.getName());
			if (order.getOmProjectContainer() != null && (order.getOmProjectContainer().getName() == null
					|| order.getOmProjectContainer().getName().isEmpty()))
				order.getOmProjectContainer().setName(order.getName());
			OmOrderClient saved = Records.save(order, userId, level, tag);
			// the first version of an order numbers its later versions: written again, as the same save
			if (saved.getFirstOrderId() == null) {
				saved.setFirstOrderId(saved.getOrderId());
				Store.get().save(saved);
			}
			if (versioning && saved.getReplacedOrderId() != null) {
				OmOrderClient replaced = Records.load(OmOrderClient.class, saved.getReplacedOrderId(), tag);
				replaced.setMainOrder(false);
				Records.save(replaced, userId, 0, tag);
			}
			if (details != null && level > 0) {
				List<OmOrderDetailClient> savedDetails = new ArrayList<OmOrderDetailClient>();
				List<Long> kept = new ArrayList<Long>();
				for (OmOrderDetailClient d : details) {
					d.setOmOrder(saved);
					savedDetails.add(Records.save(d, userId, 0, tag));
					kept.add(savedDetails.get(savedDetails.size() - 1).getOrderDetailId());
				}
				for (OmOrderDetailClient d : loadOmOrderDetails(saved.getOrderId(), tag))
					if (!kept.contains(d.getOrderDetailId()))
						Records.delete(OmOrderDetailClient.class, d.getOrderDetailId());
				saved.setOmOrderDetails(savedDetails);
			} else if (saved.getOmOrderDetails() == null)
				saved.setOmOrderDetails(loadOmOrderDetails(saved.getOrderId(), tag));
			if (maps != null && level > 0)
				for (OmPaymentMapClient m : maps) {
					m.setOmOrder(saved);
					saveOmPaymentMap(m, userId, level - 1, tag);
				}
			return saved;
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	/** An unsaved copy of the order and its lines (the copy gets the given name, or keeps the order's). */
	public OmOrderClient cloneOmOrder(OmOrderClient order, String name, ClientTag tag) {
		try {
			OmOrderClient copy = Records.createVolatile(OmOrderClient.class, tag);
			copy(order, copy, "orderId", "omOrderDetails", "omPaymentMaps", "createdDate", "modifiedDate");
			copy.setFirstOrderId(order.getFirstOrderId() == null ? order.getOrderId() : order.getFirstOrderId());
			copy.setReplacedOrderId(order.getOrderId());
			if (name != null)
				copy.setName(name);
			copy.setOmOrderDetails(cloneOmOrderDetails(order, copy, tag));
			return copy;
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Unsaved copies of the order's lines (its stored ones when they are not fetched), made for the copy. */
	public List<OmOrderDetailClient> cloneOmOrderDetails(OmOrderClient order, OmOrderClient copy, ClientTag tag) throws FetchException {
		List<OmOrderDetailClient> details = new ArrayList<OmOrderDetailClient>();
		for (OmOrderDetailClient d : order.isOmOrderDetailsFetched() ? order.getOmOrderDetails()
				: loadOmOrderDetails(order.getOrderId(), tag)) {
			OmOrderDetailClient c = Records.createVolatile(OmOrderDetailClient.class, tag);
			copy(d, c, "orderDetailId", "omBuyOrderDetails");
			c.setOmOrder(copy);
			details.add(c);
		}
		return details;
	}

	/**
	 * Recomputes the order's totals from its lines (prices, cost, VAT, amount due) and whether all
	 * of it is bought and delivered; a versioning change makes it a new version.
	 */
	public OmOrderClient computeChangedOrder(Long orderId, Long userId, boolean versioning) {
		try {
			OmOrderClient order = loadOmOrder(orderId, generic());
			if (order == null)
				return null;
			totals(order, order.getOmOrderDetails());
			boolean bought = true, delivered = true;
			for (OmOrderDetailClient d : order.getOmOrderDetails()) {
				if (d.getLuLineType() != null && !d.getLuLineType().isUnitPrice())
					continue;
				long qty = nz(d.getQuantity());
				bought &= d.isAllBought() || qty == 0;
				delivered &= nz(d.getQuantityDelivered()) >= qty;
			}
			double due = order.getTotalPriceTtc() - paid(orderId);
			// the save's totals move the amount due with the total from the stored one again
			order.setAmountDue(due - order.getTotalPriceTtc() + storedTotal(orderId));
			order.setAllSource(bought);
			order.setAllDelivered(delivered);
			order.setAllPaid(due <= 0.005 && order.getTotalPriceTtc() > 0);
			return saveOmOrder(order, userId, versioning, 0, generic());
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Sets the order's amounts from its priced lines (comment, title and sub-total lines carry no
	 * price): line prices, the list-price total with freight (as the quotation footer keeps it, the
	 * discount's base), cost (with the estimated freight cost), VAT and total, the amount due
	 * moving with the total from the stored one, and the names of the product types of its lines.
	 */
	static void totals(OmOrderClient order, List<OmOrderDetailClient> lines) throws FetchException {
		double product = 0, list = 0, cost = 0, vat = 0, before = order.getOrderId() == null ? 0 : storedTotal(order.getOrderId());
		List<String> types = new ArrayList<String>();
		for (OmOrderDetailClient d : lines) {
			String type = productTypeName(d.getCatProductLocal());
			if (type != null && !types.contains(type))
				types.add(type);
			if (d.getLuLineType() != null && !d.getLuLineType().isUnitPrice())
				continue;
			long qty = nz(d.getQuantity());
			product += d.getCustomerPrice() * qty;
			list += d.getProductPrice() * qty;
			cost += d.getBuyPrice() * qty;
			if (d.getCatTaxVat() != null)
				vat += d.getCustomerPrice() * qty * nz(d.getCatTaxVat().getTaxAmount()) / 100;
		}
		if (order.getCatTaxFreight() != null)
			vat += order.getFreightPrice() * nz(order.getCatTaxFreight().getTaxAmount()) / 100;
		order.setProductPrice(list + order.getFreightPrice());
		order.setCustomerPrice(product + order.getFreightPrice());
		order.setCost(cost + order.getFreightCostEstimated());
		order.setVat(vat);
		order.setTotalPriceTtc(product + order.getFreightPrice() + vat);
		order.setAmountDue((order.getOrderId() == null ? 0 : order.getAmountDue()) + order.getTotalPriceTtc() - before);
		order.setProductTypeNames(types.isEmpty() ? null : String.join(com.belrorex.enumeration.Separator.BETWEEN_VALUES.getSepName(), types));
	}

	/** The total with tax the order has in store. */
	private static double storedTotal(Long orderId) {
		List<Map<String, Object>> rows = Store.get().rows("SELECT TotalPriceTtc AS T FROM OM_Order WHERE OrderId = ?", orderId);
		Object total = rows.isEmpty() ? null : rows.get(0).get("T");
		return total == null ? 0 : ((Number) total).doubleValue();
	}

	/** The name of the product's type, null for none or the placeholder type. */
	private static String productTypeName(CatProductLocalClient p) throws FetchException {
		return productType(p) <= DEFAULT_ID ? null : typeOf(p).getName();
	}

	/** What the payments mapped on the order bring. */
	private static double paid(Long orderId) {
		Object sum = first(Store.get().rows("SELECT SUM(AmountUsed) AS S FROM OM_PaymentMap WHERE OmOrderId = ?", orderId)).get("S");
		return sum == null ? 0 : ((Number) sum).doubleValue();
	}

	/** The order leaves the flow: canceled, with the reason written on it. */
	public void cancelOrder(Long orderId, Long userId, String reason) throws RecordNotFoundException_Exception {
		try {
			OmOrderClient order = loadOmOrderPayment(orderId, generic());
			order.setCurrentStatut(LuFactory.getInstance().getCanceledOrderStatus());
			order.setBlockedComment(reason);
			saveOmOrder(order, userId, false, 0, generic());
			comment(order, reason, userId);
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The order counts as fully paid without any payment (Force Clearing tells so) and stops being blocked. */
	public void forceClearOrder(Long orderId, Long userId, String reason) {
		try {
			OmOrderClient order = loadOmOrder(orderId, generic());
			order.setAllPaid(true);
			order.setAmountDue(0);
			order.setBlocked(false);
			order.setBlockedComment(reason);
			saveOmOrder(order, userId, false, 0, generic());
			comment(order, reason, userId);
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The order may go on without waiting for its validations or payment. */
	public void forceRelease(Long orderId, Long userId, String reason) {
		try {
			OmOrderClient order = loadOmOrder(orderId, generic());
			order.setForceRelease(true);
			saveOmOrder(order, userId, false, 0, generic());
			comment(order, reason, userId);
			runWorkflow(order.getCurrentStatut().getOrderStatutId(), orderId, userId);
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Writes a comment event on the order, owned by the user. */
	private static void comment(OmOrderClient order, String text, Long userId) throws FetchException {
		if (text == null || text.isEmpty())
			return;
		CustEventClient event = Records.createVolatile(CustEventClient.class, generic());
		event.setOmOrder(order);
		event.setCustAccount(order.getCustAccountBusiness());
		event.setLuEventType(LuFactory.getInstance().getCommentEventType());
		event.setName("Order " + order.getOrderId());
		if (userId != null)
			event.setEmpUserOwner(Records.load(EmpUserClient.class, userId, generic()));
		event.setDescription(text);
		event.setEventDate(new Date());
		event.setDone(true);
		Records.save(event, userId, 0, generic());
	}

	/** The comment events of the order, newest first. */
	public List<CustEventClient> loadOrderComments(Long orderId, ClientTag tag) {
		return Records.query(CustEventClient.class, "SELECT * FROM CUST_Event WHERE OmOrderId = ? AND LuEventTypeId = ?"
				+ " ORDER BY EventDate DESC", tag, orderId, LuFactory.getInstance().getCommentEventType().getKey());
	}

	/** The text of the comments the customer left on the order, oldest first. */
	public String loadWebOrderComment(Long orderId) {
		StringBuilder text = new StringBuilder();
		List<CustEventClient> events = loadOrderComments(orderId, generic());
		for (int i = events.size() - 1; i >= 0; i--)
			if (events.get(i).getDescription() != null)
				text.append(text.length() == 0 ? "" : "\n").append(events.get(i).getDescription());
		return text.toString();
	}

	/** The last day the quote of an order written on the given day stays valid. */
	public Date getOrderValidLimitDate(Date from) {
		Calendar c = Calendar.getInstance();
		c.setTime(from);
		c.add(Calendar.DAY_OF_MONTH, QUOTE_VALID_DAYS);
		return c.getTime();
	}

	/** "Paid", "Partially paid" or "Not paid", from what the payments bring. */
	public String getPaymentStatus(OmOrderClient order) {
		if (order == null || order.getOrderId() == null)
			return "";
		double paid = paid(order.getOrderId());
		return order.isAllPaid() || (paid > 0 && paid >= order.getTotalPriceTtc() - 0.005) ? "Paid"
				: paid > 0 ? "Partially paid" : "Not paid";
	}

	public static boolean orderContainsCloudProduct(OmOrderClient order) {
		try {
			return containsType(order.getOmOrderDetails(), LuFactory.PRODUCT_TYPE_CLOUD);
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean orderContainsCppProduct(OmOrderClient order) {
		try {
			return containsType(order.getOmOrderDetails(), LuFactory.PRODUCT_TYPE_CPP);
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean invoiceContainsCloudProduct(OmInvoiceClient invoice) {
		try {
			return containsInvoiceType(invoice, LuFactory.PRODUCT_TYPE_CLOUD);
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean invoiceContainsCppProduct(OmInvoiceClient invoice) {
		try {
			return containsInvoiceType(invoice, LuFactory.PRODUCT_TYPE_CPP);
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean containsInvoiceType(OmInvoiceClient invoice, long type) throws FetchException {
		if (invoice.getOmInvoiceDetails() != null)
			for (OmInvoiceDetailClient d : invoice.getOmInvoiceDetails())
				if (productType(d.getCatProductLocal()) == type)
					return true;
		return false;
	}

	private static boolean containsType(List<OmOrderDetailClient> details, long type) throws FetchException {
		if (details != null)
			for (OmOrderDetailClient d : details)
				if (productType(d.getCatProductLocal()) == type)
					return true;
		return false;
	}

	private static long productType(CatProductLocalClient p) throws FetchException {
		com.belrorex.data.lu.LuProductTypeClient type = typeOf(p);
		return type == null ? 0 : nz(type.getProductTypeId());
	}

	/** The product's type; a product read too deep to hold it is read again. */
	static com.belrorex.data.lu.LuProductTypeClient typeOf(CatProductLocalClient p) throws FetchException {
		if (p == null || p.getCatProduct() == null)
			return null;
		if (p.getCatProduct().getLuProductType() == null && p.getCatProduct().getProductId() != null)
			return Records.load(com.belrorex.data.cat.CatProductClient.class, p.getCatProduct().getProductId(), generic()).getLuProductType();
		return p.getCatProduct().getLuProductType();
	}

	/** Copies the read-write properties of one bean onto another of the same type, but the named ones. */
	private static void copy(Object from, Object to, String... skip) {
		List<String> skipped = java.util.Arrays.asList(skip);
		try {
			for (java.beans.PropertyDescriptor p : java.beans.Introspector.getBeanInfo(from.getClass()).getPropertyDescriptors())
				if (p.getReadMethod() != null && p.getWriteMethod() != null && !skipped.contains(p.getName()))
					p.getWriteMethod().invoke(to, p.getReadMethod().invoke(from));
		} catch (java.beans.IntrospectionException | ReflectiveOperationException e) {
			throw new IllegalStateException("copy " + from.getClass().getName(), e);
		}
	}

	// ---- Order lines

	public OmOrderDetailClient createVolatileOmOrderDetail(OmOrderClient order, CatProductLocalClient product, ClientTag tag) {
		try {
			OmOrderDetailClient line = Records.createVolatile(OmOrderDetailClient.class, tag);
			line.setOmOrder(order);
			line.setCatProductLocal(product);
			line.setLuLineType(LuFactory.getInstance().getLineTypeStandard());
			line.setQuantity(1L);
			line.setQuantityOrdered(1L);
			line.setQuantityDelivered(0L);
			// quote line 1 stands for "no quote" (the screens compare with it)
			line.setOmQuoteDetail(Records.load(OmQuoteDetailClient.class, DEFAULT_ID, generic()));
			if (product != null) {
				line.setCustomerPrice(nz(product.getSellPrice()));
				line.setCustomerCommitedPrice(nz(product.getSellPrice()));
				line.setProductPrice(nz(product.getStandardPrice()));
				line.setBuyPrice(nz(product.getCost()));
				if (product.getCatProduct() != null) {
					line.setDescription(product.getCatProduct().getName());
					line.setCatTaxVat(product.getCatProduct().getCatTax());
				}
			}
			List<OmOrderDetailClient> lines = order == null ? null : order.getOmOrderDetails();
			line.setOrderLineSorting(lines == null || lines.isEmpty() ? 1L : nz(lines.get(lines.size() - 1).getOrderLineSorting()) + 1);
			if (lines != null)
				lines.add(line);
			return line;
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	public OmOrderDetailClient createVolatileOmOrderDetail(OmOrderClient order, CatProductLocalClient product) {
		return createVolatileOmOrderDetail(order, product, generic());
	}

	/** A new line placed right after (or before) the given line of the order; the lines after it move down. */
	public OmOrderDetailClient createVolatileOmOrderDetail(OmOrderClient order, OmOrderDetailClient near, boolean after,
			CatProductLocalClient product, ClientTag tag) {
		try {
			OmOrderDetailClient line = createVolatileOmOrderDetail(order, product, tag);
			List<OmOrderDetailClient> lines = order.getOmOrderDetails();
			if (near == null || lines == null)
				return line;
			lines.remove(line);
			int at = lines.indexOf(near) + (after ? 1 : 0);
			lines.add(Math.max(at, 0), line);
			for (int i = 0; i < lines.size(); i++)
				lines.get(i).setOrderLineSorting((long) i + 1);
			return line;
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Saves the line; its stored order gets its totals again. */
	public OmOrderDetailClient saveOmOrderDetail(OmOrderDetailClient line, Long userId, int level, ClientTag tag) {
		OmOrderDetailClient saved = Records.save(line, userId, level, tag);
		try {
			if (saved.getOmOrder() != null && saved.getOmOrder().getOrderId() != null)
				computeChangedOrder(saved.getOmOrder().getOrderId(), userId, false);
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
		return saved;
	}

	/** Whether any line of the order has been put on a buy order. */
	public boolean hasOrderBuyOrderDetail(Long orderId) {
		return Records.count(OmBuyOrderDetailClient.class, "OmOrderId = ?", orderId) > 0;
	}

	/** Whether an order line was made from the quote line. */
	public boolean isOmQuoteDetailUsedByOrderDetail(Long quoteDetailId) {
		return Records.count(OmOrderDetailClient.class, "OmQuoteDetailId = ?", quoteDetailId) > 0;
	}

	/** Whether the order is invoiced in part only: not all of it is sourced yet (the Partial orders), and not all of it is invoiced. */
	public boolean isPartiallyInvoicable(Long orderId) {
		try {
			OmOrderClient order = loadOmOrder(orderId, generic());
			long ordered = 0;
			for (OmOrderDetailClient d : order.getOmOrderDetails())
				ordered += nz(d.getQuantity());
			return !order.isAllSource() && invoiced(orderId) < ordered;
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	private static long invoiced(Long orderId) {
		Object sum = first(Store.get().rows("SELECT SUM(d.QuantityInvoiced) AS S FROM OM_InvoiceDetail d JOIN OM_Invoice i"
				+ " ON d.OmInvoiceId = i.InvoiceId WHERE i.OmOrderId = ? AND i.Invoice = 1", orderId)).get("S");
		return sum == null ? 0 : ((Number) sum).longValue();
	}

	public List<OmSerialClient> loadOmSerial4OrderDetail(Long orderDetailId, ClientTag tag) {
		return Records.list(OmSerialClient.class, "OmOrderDetailId = ?", tag, orderDetailId);
	}

	public OmAddresseClient saveOmAddresse(OmAddresseClient addresse, Long userId, int level, ClientTag tag) {
		return Records.save(addresse, userId, level, tag);
	}

	/** Whether the pooled address differs from the stored one. */
	public boolean isOmAdresseModified(Long addresseId) {
		OmAddresseClient stored = Store.get().load(OmAddresseClient.class, addresseId);
		OmAddresseClient pooled = (OmAddresseClient) com.belrorex.data.pool.ClientPoolManager.getInstance().get(OmAddresseClient.class,
				String.valueOf(addresseId));
		if (stored == null || pooled == null)
			return stored != pooled;
		return !(eq(stored.getStreet1(), pooled.getStreet1()) && eq(stored.getStreet2(), pooled.getStreet2())
				&& eq(stored.getStreet3(), pooled.getStreet3()) && eq(stored.getPostalCode(), pooled.getPostalCode())
				&& eq(stored.getCity(), pooled.getCity()) && eq(stored.getCountry(), pooled.getCountry())
				&& eq(stored.getCompanyName(), pooled.getCompanyName()) && eq(stored.getContactName(), pooled.getContactName())
				&& eq(stored.getPhoneNumber(), pooled.getPhoneNumber()) && eq(stored.getContactEmail(), pooled.getContactEmail()));
	}

	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	// ---- Quotes and project containers

	public OmQuoteClient loadOmQuote(Long quoteId, ClientTag tag) throws RecordNotFoundException_Exception {
		OmQuoteClient quote = Records.load(OmQuoteClient.class, quoteId, tag);
		if (quote == null)
			throw new RecordNotFoundException_Exception("OmQuoteClient " + quoteId);
		quote.setOmQuoteDetails(Records.query(OmQuoteDetailClient.class,
					"SELECT * FROM OM_QuoteDetail WHERE OmQuoteId = ? ORDER BY OrderLineSorting, QuoteDetailId", tag, quoteId));
		return quote;
	}

	public List<OmQuoteClient> loadAllOmQuote(Long projectId, ClientTag tag) {
		return Records.list(OmQuoteClient.class, "CustProjectId = ?", tag, projectId);
	}

	/** A new manufacturer quote, asked for and answered today as the quote form starts an empty one. */
	public OmQuoteClient createVolatileOmQuote() {
		OmQuoteClient quote = Records.createVolatile(OmQuoteClient.class, ClientPoolTagger.getInstance().getVolatileTag());
		quote.setOmQuoteDetails(new ArrayList<OmQuoteDetailClient>());
		quote.setQuoteSentManufacturerDate(new Date());
		quote.setQuoteLastManufacturerResponseDate(new Date());
		quote.setQuoteValidDate(getOrderValidLimitDate(new Date()));
		quote.setStatut(MANUF_QUOTE_STATUS.IN_PROGRESS.ordinal());
		return quote;
	}

	public OmQuoteDetailClient createVolatileOmQuoteDetail(CatProductLocalClient product) {
		OmQuoteDetailClient line = Records.createVolatile(OmQuoteDetailClient.class, ClientPoolTagger.getInstance().getVolatileTag());
		line.setCatProductLocal(product);
		line.setQuantity(1L);
		if (product != null) {
			line.setProductCost(nz(product.getCost()));
			line.setProductOldCost(nz(product.getCost()));
		}
		return line;
	}

	/** Saves the quote and, level above 0, its lines. */
	public OmQuoteClient saveOmQuote(OmQuoteClient quote, Long userId, int level, ClientTag tag) {
		try {
			List<OmQuoteDetailClient> details = quote.getOmQuoteDetails();
			OmQuoteClient saved = Records.save(quote, userId, level, tag);
			List<OmQuoteDetailClient> savedDetails = new ArrayList<OmQuoteDetailClient>();
			if (details != null && level > 0)
				for (OmQuoteDetailClient d : details) {
					d.setOmQuote(saved);
					savedDetails.add(Records.save(d, userId, 0, tag));
				}
			else
				savedDetails = loadOmQuote(saved.getQuoteId(), tag).getOmQuoteDetails();
			saved.setOmQuoteDetails(savedDetails);
			return saved;
		} catch (FetchException | RecordNotFoundException_Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Deletes the quote and its lines. */
	public void deleteOmQuote(Long quoteId) {
		for (Map<String, Object> row : Store.get().rows("SELECT QuoteDetailId FROM OM_QuoteDetail WHERE OmQuoteId = ?", quoteId))
			Records.delete(OmQuoteDetailClient.class, row.get("QuoteDetailId"));
		Records.delete(OmQuoteClient.class, quoteId);
	}

	/** The manufacturer answered the quote: its date is now, and the quote lines take the product costs of now. */
	public OmQuoteClient updatedManufQuote(Long quoteId, Long userId) {
		try {
			OmQuoteClient quote = loadOmQuote(quoteId, generic());
			quote.setQuoteLastManufacturerResponseDate(new Date());
			for (OmQuoteDetailClient d : quote.getOmQuoteDetails())
				if (d.getCatProductLocal() != null) {
					d.setProductOldCost(d.getProductCost());
					d.setProductCost(nz(d.getCatProductLocal().getCost()));
				}
			return saveOmQuote(quote, userId, 1, generic());
		} catch (FetchException | RecordNotFoundException_Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The stock of the quote line's product at the supplier, or null when the supplier has none. */
	public CatStockClient hasStock(OmQuoteDetailClient line, Long supplierId, ClientTag tag) {
		try {
			if (line.getCatProductLocal() == null || line.getCatProductLocal().getCatProduct() == null)
				return null;
			return first(Records.list(CatStockClient.class, "CatProductId = ? AND CatSupplierId = ? AND QuantityAvail >= ?", tag,
					line.getCatProductLocal().getCatProduct().getProductId(), supplierId, nz(line.getQuantity())));
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	public OmProjectContainerClient loadOmProjectContainer(Long projectContainerId, ClientTag tag) {
		return Records.load(OmProjectContainerClient.class, projectContainerId, tag);
	}

	public List<OmProjectContainerClient> loadAllOmProjectContainer(Long projectId, ClientTag tag) {
		return Records.list(OmProjectContainerClient.class, "CustProjectId = ?", tag, projectId);
	}

	public OmProjectContainerClient createVolatileOmProjectContainer(CustProjectClient project) {
		OmProjectContainerClient c = Records.createVolatile(OmProjectContainerClient.class, ClientPoolTagger.getInstance().getVolatileTag());
		c.setCustProject(project);
		c.setCreatedDate(new Date());
		if (project != null)
			c.setName(project.getName());
		return c;
	}

	// ---- Buy orders and deliveries

	/** The buy order with its lines. */
	public OmBuyOrderClient loadOmBuyOrder(Long buyOrderId, ClientTag tag) throws RecordNotFoundException_Exception {
		OmBuyOrderClient bo = buyOrder(buyOrderId, tag);
		if (bo == null)
			throw new RecordNotFoundException_Exception("OmBuyOrderClient " + buyOrderId);
		return bo;
	}

	private OmBuyOrderClient buyOrder(Long buyOrderId, ClientTag tag) {
		OmBuyOrderClient bo = Records.load(OmBuyOrderClient.class, buyOrderId, tag);
		if (bo != null)
			bo.setOmBuyOrderDetails(loadOmBuyOrderDetail4OmBuyOrder(buyOrderId, tag));
		return bo;
	}

	/** Buy orders ready to source or ready to print and not handed to the warehouse yet, with their lines. */
	public List<OmBuyOrderClient> loadOmBuyOrdersToSource(ClientTag tag) {
		List<OmBuyOrderClient> list = Records.list(OmBuyOrderClient.class,
				"(Ready4Wip = 0 OR Ready4Wip IS NULL) AND CurrentBuyStatutId IN (?, ?)", tag,
				LuFactory.BUY_READY_TO_SOURCE, LuFactory.BUY_READY_TO_PRINT);
		for (OmBuyOrderClient bo : list)
			bo.setOmBuyOrderDetails(loadOmBuyOrderDetail4OmBuyOrder(bo.getBuyOrderId(), tag));
		return list;
	}

	public OmBuyOrderClient getDefaultBuyOrder() {
		return buyOrder(DEFAULT_ID, generic());
	}

	public OmBuyOrderDetailClient getDefaultBuyOrderDetail() {
		return loadOmBuyOrderDetail(DEFAULT_ID, generic());
	}

	private static final String BUY_ORDER_FILTER = "(? = 0 OR BuyOrderId = ?) AND (? IS NULL OR CreatedDate >= ?)"
			+ " AND (? IS NULL OR CreatedDate <= ?) AND (? = 0 OR CatSupplierId = ?) AND (? = 0 OR SupplierTtcPrice >= ?)"
			+ " AND BuyOrderId <> " + DEFAULT_ID;

	private static Object[] buyOrderParams(long buyOrderId, XMLGregorianCalendar start, XMLGregorianCalendar stop, long supplierId,
			double amount) {
		return new Object[] { buyOrderId, buyOrderId, date(start), date(start), date(stop), date(stop), supplierId, supplierId,
				amount, amount };
	}

	/** A page of the buy orders matching the search screen's criteria (zero or empty: any). */
	public List<OmBuyOrderClient> loadOmBuyOrders(int firstRecord, int maxRecord, long buyOrderId, XMLGregorianCalendar start,
			XMLGregorianCalendar stop, long supplierId, double amount, String sortedField, boolean sortAsc, ClientTag tag) {
		String col = column(OmBuyOrderClient.class, sortedField);
		return Records.query(OmBuyOrderClient.class, "SELECT * FROM OM_BuyOrder WHERE " + BUY_ORDER_FILTER + " ORDER BY "
				+ (col == null ? "BuyOrderId" : col) + (sortAsc ? "" : " DESC") + " LIMIT ?, ?", tag,
				append(buyOrderParams(buyOrderId, start, stop, supplierId, amount), firstRecord, maxRecord));
	}

	public int countOmBuyOrders(long buyOrderId, XMLGregorianCalendar start, XMLGregorianCalendar stop, long supplierId, double amount) {
		return Records.count(OmBuyOrderClient.class, BUY_ORDER_FILTER, buyOrderParams(buyOrderId, start, stop, supplierId, amount));
	}

	private static Object[] append(Object[] params, Object... more) {
		Object[] all = java.util.Arrays.copyOf(params, params.length + more.length);
		System.arraycopy(more, 0, all, params.length, more.length);
		return all;
	}

	/** Saves the buy order and, level above 0, its lines, whose prices it then sums. */
	public OmBuyOrderClient saveOmBuyOrder(OmBuyOrderClient bo, Long userId, int level, ClientTag tag) {
		try {
			if (bo.getCurrentStatut() != null)
				bo.setCurrentBuyStatutId(bo.getCurrentStatut().getBuyStatutId());
			List<OmBuyOrderDetailClient> details = bo.getOmBuyOrderDetails();
			OmBuyOrderClient saved = Records.save(bo, userId, level, tag);
			if (details != null && level > 0) {
				for (OmBuyOrderDetailClient d : details) {
					d.setOmBuyOrder(saved);
					saveOmBuyOrderDetail(d, userId, 0, tag);
				}
				computeBuyOrder(saved.getBuyOrderId(), userId);
			}
			saved.setOmBuyOrderDetails(loadOmBuyOrderDetail4OmBuyOrder(saved.getBuyOrderId(), tag));
			return saved;
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Deletes the buy order; its lines go back to their order lines as not bought. */
	public void deleteOmBuyOrder(Long buyOrderId) throws RecordNotFoundException_Exception {
		if (Records.load(OmBuyOrderClient.class, buyOrderId, generic()) == null)
			throw new RecordNotFoundException_Exception("OmBuyOrderClient " + buyOrderId);
		try {
			for (OmBuyOrderDetailClient d : loadOmBuyOrderDetail4OmBuyOrder(buyOrderId, generic())) {
				if (d.getOmOrderDetail() != null) {
					d.getOmOrderDetail().setAllBought(false);
					Records.save(d.getOmOrderDetail(), null, 0, generic());
				}
				Records.delete(OmBuyOrderDetailClient.class, d.getBuyOrderDetailId());
			}
			Records.delete(OmBuyOrderClient.class, buyOrderId);
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The buy order is no longer sent by EDI: the supplier gets it by hand. */
	public void forceBuyOrderToManual(Long buyOrderId, Long userId) {
		OmBuyOrderClient bo = buyOrder(buyOrderId, generic());
		bo.setEdiBuyOrder(false);
		saveOmBuyOrder(bo, userId, 0, generic());
	}

	/** Whether every buy order of the order has gone to its supplier. */
	public boolean isAllBuyOrdersSent4Order(Long orderId) {
		for (OmBuyOrderClient bo : loadOmBuyOrderDetails4Order(orderId, generic()))
			if (nz(bo.getCurrentBuyStatutId()) < LuFactory.BUY_SENT_TO_SUPPLIER)
				return false;
		return true;
	}

	public OmBuyOrderDetailClient loadOmBuyOrderDetail(Long buyOrderDetailId, ClientTag tag) {
		return Records.load(OmBuyOrderDetailClient.class, buyOrderDetailId, tag);
	}

	public List<OmBuyOrderDetailClient> loadOmBuyOrderDetail4OmBuyOrder(Long buyOrderId, ClientTag tag) {
		return Records.query(OmBuyOrderDetailClient.class,
				"SELECT * FROM OM_BuyOrderDetail WHERE OmBuyOrderId = ? ORDER BY OrderLineSorting, BuyOrderDetailId", tag, buyOrderId);
	}

	public List<OmBuyOrderDetailClient> loadOmBuyOrderDetail4OmOrderDetail(Long orderDetailId, ClientTag tag) {
		return Records.list(OmBuyOrderDetailClient.class, "OmOrderDetailId = ?", tag, orderDetailId);
	}

	public List<OmBuyOrderDetailClient> loadAllOmBuyOrderDetailForOrder(Long orderId, ClientTag tag) {
		return Records.list(OmBuyOrderDetailClient.class, "OmOrderId = ?", tag, orderId);
	}

	/** The order's buy order lines still to be delivered. */
	public List<OmBuyOrderDetailClient> loadOmBuyOrderDetailDelivering4OmOrder(Long orderId, ClientTag tag) {
		return Records.list(OmBuyOrderDetailClient.class, "OmOrderId = ? AND Delivered = 0", tag, orderId);
	}

	/** Buy order lines sent to their supplier and not delivered yet. */
	public List<OmBuyOrderDetailClient> loadOmBuyOrderDetailSendNotDelivered(ClientTag tag) {
		return Records.query(OmBuyOrderDetailClient.class, "SELECT d.* FROM OM_BuyOrderDetail d JOIN OM_BuyOrder b"
				+ " ON d.OmBuyOrderId = b.BuyOrderId WHERE d.Delivered = 0 AND b.CurrentBuyStatutId >= ? AND b.CurrentBuyStatutId < ?"
				+ " ORDER BY d.BuyOrderDetailId", tag, LuFactory.BUY_SENT_TO_SUPPLIER, LuFactory.BUY_DELIVERED);
	}

	/** The buy orders that hold lines of the order. */
	public List<OmBuyOrderClient> loadOmBuyOrderDetails4Order(Long orderId, ClientTag tag) {
		List<OmBuyOrderClient> list = new ArrayList<OmBuyOrderClient>();
		for (Map<String, Object> row : Store.get().rows(
				"SELECT DISTINCT OmBuyOrderId FROM OM_BuyOrderDetail WHERE OmOrderId = ? ORDER BY OmBuyOrderId", orderId))
			list.add(buyOrder(((Number) row.get("OmBuyOrderId")).longValue(), tag));
		return list;
	}

	/** A buy order line for the order line, at the stock's cost when there is a stock. */
	public OmBuyOrderDetailClient createVolatileOmBuyOrderDetailClient(OmBuyOrderClient bo, OmOrderDetailClient od, CatStockClient stock) {
		try {
			OmBuyOrderDetailClient d = Records.createVolatile(OmBuyOrderDetailClient.class, ClientPoolTagger.getInstance().getVolatileTag());
			d.setOmBuyOrder(bo);
			d.setOmOrderDetail(od);
			d.setCatStock(stock);
			if (od != null) {
				d.setOmOrder(od.getOmOrder());
				d.setCatProductLocal(od.getCatProductLocal());
				d.setCatTax(od.getCatTaxVat());
				d.setQuantityOrdered(od.getQuantity());
				d.setQuantityOrderedInitial(od.getQuantity());
				d.setProductCustomerPrice(od.getCustomerPrice());
				d.setProductSupplierPrice(od.getBuyPrice());
				d.setProductSupplierDescription(od.getDescription());
				d.setOrderLineSorting(od.getOrderLineSorting());
			}
			if (stock != null) {
				d.setProductSupplierPrice(nz(stock.getCost()));
				d.setProductSupplierReference(stock.getSupplierRef());
			}
			d.setProductSupplierPriceInitial(d.getProductSupplierPrice());
			d.setQuantityDelivered(0L);
			d.setQuantityCanceled(0L);
			d.setQuantitySupplierInvoiced(0L);
			d.setQuantityCustomerInvoiced(0L);
			return d;
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Saves the buy order line; its order line is bought once its buy order lines cover its quantity. */
	public OmBuyOrderDetailClient saveOmBuyOrderDetail(OmBuyOrderDetailClient d, Long userId, int level, ClientTag tag) {
		try {
			d.setDelivered(nz(d.getQuantityOrdered()) > 0 && nz(d.getQuantityDelivered()) >= nz(d.getQuantityOrdered()) - nz(d.getQuantityCanceled()));
			// the delivery screens' staging fields: what is left to deliver, and nothing staged
			d.setNewQuantityLeft(nz(d.getQuantityOrdered()) - nz(d.getQuantityDelivered()) - nz(d.getQuantityCanceled()));
			d.setNewQuantityDelivered(0L);
			d.setNewQuantityCanceled(0L);
			OmBuyOrderDetailClient saved = Records.save(d, userId, level, tag);
			OmOrderDetailClient od = saved.getOmOrderDetail();
			if (od != null && od.getOrderDetailId() != null) {
				Object sum = first(Store.get().rows("SELECT SUM(QuantityOrdered - COALESCE(QuantityCanceled, 0)) AS S,"
						+ " SUM(QuantityDelivered) AS D FROM OM_BuyOrderDetail WHERE OmOrderDetailId = ?", od.getOrderDetailId())).get("S");
				Object del = first(Store.get().rows("SELECT SUM(QuantityDelivered) AS D FROM OM_BuyOrderDetail WHERE OmOrderDetailId = ?",
						od.getOrderDetailId())).get("D");
				od.setAllBought(sum != null && ((Number) sum).longValue() >= nz(od.getQuantity()));
				od.setQuantityDelivered(del == null ? 0L : ((Number) del).longValue());
				Records.save(od, userId, 0, tag);
			}
			// a buy order whose lines are all delivered is delivered
			OmBuyOrderClient bo = saved.getOmBuyOrder();
			if (saved.isDelivered() && bo != null && nz(bo.getBuyOrderId()) > DEFAULT_ID
					&& Records.count(OmBuyOrderDetailClient.class, "OmBuyOrderId = ? AND Delivered = 0", bo.getBuyOrderId()) == 0) {
				bo.setCurrentStatut(LuFactory.getInstance().getBuyOrderStatutDelivered());
				saveOmBuyOrder(bo, userId, 0, tag);
			}
			return saved;
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether the line's supplier sells the product at the lowest cost of all its suppliers' stocks. */
	public boolean isBestSupplier(OmBuyOrderDetailClient d) {
		try {
			if (d.getCatProductLocal() == null || d.getCatProductLocal().getCatProduct() == null || d.getOmBuyOrder() == null
					|| d.getOmBuyOrder().getCatSupplier() == null)
				return true;
			Object best = first(Store.get().rows("SELECT MIN(Cost) AS C FROM CAT_Stock WHERE CatProductId = ? AND QuantityAvail > 0",
					d.getCatProductLocal().getCatProduct().getProductId())).get("C");
			return best == null || d.getProductSupplierPrice() <= ((Number) best).doubleValue() + 0.005;
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Puts the order's lines that are not bought yet on buy orders, one per supplier. A line whose
	 * product the replaced order (when the order is a new version of one) had bought takes those buy
	 * order lines over; the others go to the supplier with the cheapest stock (with stock enough, when
	 * asked). Gives the buy orders made.
	 */
	public List<OmBuyOrderClient> sourceOrder(Long orderId, Long replacedOrderId, Long userId, boolean inStockOnly) {
		try {
			OmOrderClient order = loadOmOrder(orderId, generic());
			List<OmBuyOrderDetailClient> replacedLines = replacedOrderId == null ? new ArrayList<OmBuyOrderDetailClient>()
					: loadAllOmBuyOrderDetailForOrder(replacedOrderId, generic());
			Map<Long, OmBuyOrderClient> buyOrders = new java.util.LinkedHashMap<Long, OmBuyOrderClient>();
			for (OmOrderDetailClient od : order.getOmOrderDetails()) {
				if (od.isAllBought() || nz(od.getQuantity()) == 0 || od.getCatProductLocal() == null
						|| od.getCatProductLocal().getCatProduct() == null)
					continue;
				OmBuyOrderDetailClient taken = null;
				for (OmBuyOrderDetailClient b : replacedLines)
					if (taken == null && b.getCatProductLocal() != null
							&& b.getCatProductLocal().getProductLocalId().equals(od.getCatProductLocal().getProductLocalId()))
						taken = b;
				if (taken != null) {
					replacedLines.remove(taken);
					taken.setOmOrder(order);
					taken.setOmOrderDetail(od);
					saveOmBuyOrderDetail(taken, userId, 0, generic());
					continue;
				}
				CatStockClient stock = first(Records.query(CatStockClient.class, "SELECT * FROM CAT_Stock WHERE CatProductId = ?"
						+ " AND (? = 0 OR QuantityAvail >= ?) ORDER BY Cost", generic(),
						od.getCatProductLocal().getCatProduct().getProductId(), inStockOnly ? 1 : 0, od.getQuantity()));
				if (stock == null || stock.getCatSupplier() == null)
					continue;
				OmBuyOrderClient bo = buyOrders.get(stock.getCatSupplier().getSupplierId());
				if (bo == null) {
					bo = Records.createVolatile(OmBuyOrderClient.class, generic());
					bo.setCatSupplier(stock.getCatSupplier());
					bo.setLuProductType(typeOf(od.getCatProductLocal()));
					OmAddresseClient a = order.getDeliveryAddresse();
					if (a != null) {
						bo.setCompanyName(a.getCompanyName());
						bo.setContactName(a.getContactName());
						bo.setContactEmail(a.getContactEmail());
						bo.setStreet1(a.getStreet1());
						bo.setStreet2(a.getStreet2());
						bo.setStreet3(a.getStreet3());
						bo.setPostalCode(a.getPostalCode());
						bo.setCity(a.getCity());
						bo.setCountry(a.getCountry());
						bo.setPhoneNumber(a.getPhoneNumber());
						bo.setComment(a.getComment());
					}
					bo.setOurCustomerReference(order.getCustOrderReference());
					bo.setCurrentStatut(LuFactory.getInstance().getBuyOrderStatutReadyToSource());
					bo.setOmBuyOrderDetails(new ArrayList<OmBuyOrderDetailClient>());
					bo = saveOmBuyOrder(bo, userId, 0, generic());
					buyOrders.put(stock.getCatSupplier().getSupplierId(), bo);
				}
				saveOmBuyOrderDetail(createVolatileOmBuyOrderDetailClient(bo, od, stock), userId, 0, generic());
			}
			List<OmBuyOrderClient> made = new ArrayList<OmBuyOrderClient>();
			for (OmBuyOrderClient bo : buyOrders.values())
				made.add(computeBuyOrder(bo.getBuyOrderId(), userId));
			// a line with buy order lines orders what they order, as hand sourcing sets it
			for (OmOrderDetailClient od : order.getOmOrderDetails()) {
				Object sum = first(Store.get().rows("SELECT SUM(QuantityOrdered) AS S FROM OM_BuyOrderDetail WHERE OmOrderDetailId = ?",
						od.getOrderDetailId())).get("S");
				if (sum != null) {
					od.setQuantityOrdered(((Number) sum).longValue());
					Records.save(od, userId, 0, generic());
				}
			}
			computeChangedOrder(orderId, userId, false);
			order = loadOmOrder(orderId, generic());
			// its first move to all sourced dates the order, as hand sourcing does
			if (order.isAllSource() && Convertion.creationBelrorex().equals(order.getSourceDate()))
				order.setSourceDate(new Date());
			saveOmOrder(order, userId, false, 0, generic());
			return made;
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sums the buy order's lines into its supplier prices. */
	private OmBuyOrderClient computeBuyOrder(Long buyOrderId, Long userId) throws FetchException {
		OmBuyOrderClient bo = buyOrder(buyOrderId, generic());
		double product = 0, vat = 0;
		for (OmBuyOrderDetailClient d : bo.getOmBuyOrderDetails()) {
			double line = d.getProductSupplierPrice() * (nz(d.getQuantityOrdered()) - nz(d.getQuantityCanceled()));
			product += line;
			if (d.getCatTax() != null)
				vat += line * nz(d.getCatTax().getTaxAmount()) / 100;
		}
		bo.setSupplierProductPrice(product);
		bo.setTotalProductPriceNoFreight(product);
		bo.setSupplierVatPrice(vat);
		bo.setSupplierTtcPrice(product + bo.getSupplierFreightPrice() + vat);
		return saveOmBuyOrder(bo, userId, 0, generic());
	}

	public List<OmDeliveryClient> loadOmDeliveryForBuyOrder(Long buyOrderDetailId, ClientTag tag) {
		return Records.list(OmDeliveryClient.class, "OmBuyOrderDetailId = ?", tag, buyOrderDetailId);
	}

	public List<OmDeliveryClient> loadOmDeliveryForOrder(Long orderId, ClientTag tag) {
		return Records.query(OmDeliveryClient.class, "SELECT l.* FROM OM_Delivery l JOIN OM_BuyOrderDetail d"
				+ " ON l.OmBuyOrderDetailId = d.BuyOrderDetailId WHERE d.OmOrderId = ? ORDER BY l.DeliveryId", tag, orderId);
	}

	/** Marks every buy order line of the order delivered in full, and the order all delivered. */
	public void flagAllDeliveredOrder(Long orderId, Long userId) {
		try {
			for (OmBuyOrderDetailClient d : loadAllOmBuyOrderDetailForOrder(orderId, generic())) {
				d.setQuantityDelivered(nz(d.getQuantityOrdered()) - nz(d.getQuantityCanceled()));
				saveOmBuyOrderDetail(d, userId, 0, generic());
			}
			OmOrderClient order = loadOmOrder(orderId, generic());
			for (OmOrderDetailClient od : order.getOmOrderDetails()) {
				od.setQuantityDelivered(od.getQuantity());
				Records.save(od, userId, 0, generic());
			}
			computeChangedOrder(orderId, userId, false);
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A cloud order needs no shipping: all its lines count as delivered. */
	public void forceFullDeliveryCloudOrder(Long orderId, Long userId) {
		flagAllDeliveredOrder(orderId, userId);
	}

	/** The contract line's order line counts as delivered in full. */
	public void forceFullDeliveryContractDetail(Long contractDetailId, Long userId) {
		try {
			Object od = first(Store.get().rows("SELECT OmOrderDetailId FROM CUST_ContractDetail WHERE ContractDetailId = ?",
					contractDetailId)).get("OmOrderDetailId");
			OmOrderDetailClient line = Records.load(OmOrderDetailClient.class, od, generic());
			line.setQuantityDelivered(line.getQuantity());
			Records.save(line, userId, 0, generic());
			for (OmBuyOrderDetailClient d : loadOmBuyOrderDetail4OmOrderDetail(line.getOrderDetailId(), generic())) {
				d.setQuantityDelivered(nz(d.getQuantityOrdered()) - nz(d.getQuantityCanceled()));
				saveOmBuyOrderDetail(d, userId, 0, generic());
			}
			computeChangedOrder(line.getOmOrder().getOrderId(), userId, false);
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- Reservations, cancellations, returns

	public OmOrderReservationClient createVolatileOmOrderReservationClient(OmOrderClient order, CatProductLocalClient product,
			CatSupplierClient supplier) {
		OmOrderReservationClient r = Records.createVolatile(OmOrderReservationClient.class, ClientPoolTagger.getInstance().getVolatileTag());
		r.setOmOrder(order);
		r.setCatProductLocal(product);
		r.setCatSupplier(supplier);
		r.setLastStatutDate(new Date());
		return r;
	}

	public OmOrderReservationClient saveOmOrderReservation(OmOrderReservationClient r, Long userId, int level, ClientTag tag) {
		return Records.save(r, userId, level, tag);
	}

	public List<OmOrderReservationClient> loadOmOrderReservation4Order(Long orderId, ClientTag tag) {
		return Records.list(OmOrderReservationClient.class, "OmOrderId = ?", tag, orderId);
	}

	public List<OmOrderReservationClient> loadOmOrderReservation4SupplierResaRef(String ref, ClientTag tag) {
		return Records.list(OmOrderReservationClient.class, "SupplierReservationRef = ?", tag, ref);
	}

	/** The cancellation with its lines; its order's account, read too deep to hold its type, is read again. */
	public OmOrderCancellationClient loadOmOrderCancellation(Long id, ClientTag tag) {
		OmOrderCancellationClient c = Records.load(OmOrderCancellationClient.class, id, tag);
		if (c == null)
			return null;
		c.setOmOrderCancellationDetails(Records.list(OmOrderCancellationDetailClient.class, "OmOrderCancellationId = ?", tag, id));
		try {
			reloadAccount(c.getOmOrder(), tag);
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
		return c;
	}

	/**
	 * Gives the order its account read again with the account's own references: a request (return,
	 * cancellation) reaches them three references deep, below the depth records are read to.
	 */
	private static void reloadAccount(OmOrderClient order, ClientTag tag) throws FetchException {
		if (order != null && order.getCustAccountBusiness() != null)
			order.setCustAccountBusiness(Records.load(CustAccountClient.class, order.getCustAccountBusiness().getAccountId(), tag));
	}

	public OmOrderCancellationClient createVolatileOmOrderCancellationClient(ClientTag tag) {
		OmOrderCancellationClient c = Records.createVolatile(OmOrderCancellationClient.class, tag);
		c.setOmOrderCancellationDetails(new ArrayList<OmOrderCancellationDetailClient>());
		// a new cancellation request starts with customer care (CancellationAction moves some to accounting)
		c.setLuOrderCancellationStatut(LuFactory.getInstance().loadLuOrderCancellationStatut(com.belrorex.app.ICancellationStatus.CCARE, tag));
		return c;
	}

	public OmOrderCancellationDetailClient createVolatileOmOrderCancellationDetailClient(OmOrderCancellationClient c,
			OmOrderDetailClient od, ClientTag tag) {
		OmOrderCancellationDetailClient d = Records.createVolatile(OmOrderCancellationDetailClient.class, tag);
		d.setOmOrderCancellation(c);
		d.setOmOrderDetail(od);
		d.setOmBuyOrderDetail(getDefaultBuyOrderDetail());
		d.setQuantity(od == null ? 0L : od.getQuantity());
		return d;
	}

	/** Saves the cancellation and, level above 0, its lines. */
	public OmOrderCancellationClient saveOmOrderCancellation(OmOrderCancellationClient c, Long userId, int level, ClientTag tag) {
		try {
			List<OmOrderCancellationDetailClient> details = c.getOmOrderCancellationDetails();
			OmOrderCancellationClient saved = Records.save(c, userId, level, tag);
			if (details != null && level > 0)
				for (OmOrderCancellationDetailClient d : details) {
					d.setOmOrderCancellation(saved);
					Records.save(d, userId, 0, tag);
				}
			saved.setOmOrderCancellationDetails(Records.list(OmOrderCancellationDetailClient.class, "OmOrderCancellationId = ?", tag,
					saved.getOrderCancellationId()));
			return saved;
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	public OmOrderCancellationDetailClient saveOmOrderCancellationDetail(OmOrderCancellationDetailClient d, Long userId, int level,
			ClientTag tag) {
		return Records.save(d, userId, level, tag);
	}

	public List<OmOrderCancellationDetailClient> loadOmOrderCancellationDetail4Order(Long orderId, ClientTag tag) {
		return Records.query(OmOrderCancellationDetailClient.class, "SELECT d.* FROM OM_OrderCancellationDetail d"
				+ " JOIN OM_OrderCancellation c ON d.OmOrderCancellationId = c.OrderCancellationId WHERE c.OmOrderId = ?"
				+ " ORDER BY d.OrderCancellationDetailId", tag, orderId);
	}

	public List<OmOrderCancellationDetailClient> loadOmOrderCancellationDetail4OmBuyOrderDetail(Long buyOrderDetailId, ClientTag tag) {
		return Records.list(OmOrderCancellationDetailClient.class, "OmBuyOrderDetailId = ?", tag, buyOrderDetailId);
	}

	/** The return with its lines and its order's account read again (see reloadAccount). */
	public OmOrderReturnClient loadOmOrderReturn(Long id, ClientTag tag) {
		OmOrderReturnClient r = Records.load(OmOrderReturnClient.class, id, tag);
		if (r == null)
			return null;
		r.setOmOrderReturnDetails(Records.list(OmOrderReturnDetailClient.class, "OmOrderReturnId = ?", tag, id));
		try {
			reloadAccount(r.getOmOrder(), tag);
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
		return r;
	}

	public OmOrderReturnClient createVolatileOmOrderReturnClient(ClientTag tag) {
		OmOrderReturnClient r = Records.createVolatile(OmOrderReturnClient.class, tag);
		r.setOmOrderReturnDetails(new ArrayList<OmOrderReturnDetailClient>());
		r.setRmaRequestDate(new Date());
		// a new return request is on going, with no invoice nor credit note yet (invoice 1, as the screens compare)
		r.setLuOrderReturnStatut(LuFactory.getInstance().loadLuOrderReturnStatut(com.belrorex.app.IReturnStatus.ON_GOING, tag));
		r.setInvoice(Records.load(OmInvoiceClient.class, DEFAULT_ID, generic()));
		r.setCreditNote(Records.load(OmInvoiceClient.class, DEFAULT_ID, generic()));
		return r;
	}

	public OmOrderReturnDetailClient createVolatileOmOrderReturnDetailClient(OmOrderReturnClient r, OmOrderDetailClient od,
			ClientTag tag) {
		OmOrderReturnDetailClient d = Records.createVolatile(OmOrderReturnDetailClient.class, tag);
		d.setOmOrderReturn(r);
		d.setOmOrderDetail(od);
		d.setOmBuyOrderDetail(getDefaultBuyOrderDetail());
		d.setQuantityOrdered(od == null ? 0L : od.getQuantity());
		d.setQuantity(od == null ? 0L : od.getQuantityDelivered());
		return d;
	}

	/** Saves the return and, level above 0, its lines. */
	public OmOrderReturnClient saveOmOrderReturn(OmOrderReturnClient r, Long userId, int level, ClientTag tag) {
		try {
			List<OmOrderReturnDetailClient> details = r.getOmOrderReturnDetails();
			OmOrderReturnClient saved = Records.save(r, userId, level, tag);
			if (details != null && level > 0)
				for (OmOrderReturnDetailClient d : details) {
					d.setOmOrderReturn(saved);
					Records.save(d, userId, 0, tag);
				}
			saved.setOmOrderReturnDetails(Records.list(OmOrderReturnDetailClient.class, "OmOrderReturnId = ?", tag, saved.getOrderReturnId()));
			return saved;
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	public OmOrderReturnDetailClient saveOmOrderReturnDetail(OmOrderReturnDetailClient d, Long userId, int level, ClientTag tag) {
		return Records.save(d, userId, level, tag);
	}

	public List<OmOrderReturnDetailClient> loadOmOrderReturnDetail4Order(Long orderId, ClientTag tag) {
		return Records.query(OmOrderReturnDetailClient.class, "SELECT d.* FROM OM_OrderReturnDetail d JOIN OM_OrderReturn r"
				+ " ON d.OmOrderReturnId = r.OrderReturnId WHERE r.OmOrderId = ? ORDER BY d.OrderReturnDetailId", tag, orderId);
	}

	public List<OmOrderReturnDetailClient> loadOmOrderReturnDetail4OmBuyOrderDetail(Long buyOrderDetailId, ClientTag tag) {
		return Records.list(OmOrderReturnDetailClient.class, "OmBuyOrderDetailId = ?", tag, buyOrderDetailId);
	}

	// ---- Invoices

	/** The invoice with its lines. */
	public OmInvoiceClient loadOmInvoice(Long invoiceId, ClientTag tag) throws RecordNotFoundException_Exception {
		OmInvoiceClient invoice = omInvoice(invoiceId, tag);
		if (invoice == null)
			throw new RecordNotFoundException_Exception("OmInvoiceClient " + invoiceId);
		return invoice;
	}

	private OmInvoiceClient omInvoice(Long invoiceId, ClientTag tag) {
		OmInvoiceClient invoice = Records.load(OmInvoiceClient.class, invoiceId, tag);
		if (invoice != null)
			invoice.setOmInvoiceDetails(Records.query(OmInvoiceDetailClient.class, "SELECT * FROM OM_InvoiceDetail"
					+ " WHERE OmInvoiceId = ? ORDER BY OrderingLineSorting, InvoiceDetailId", tag, invoiceId));
		return invoice;
	}

	public List<OmInvoiceClient> loadOmInvoicesForOrder(Long orderId, ClientTag tag) {
		return Records.list(OmInvoiceClient.class, "OmOrderId = ?", tag, orderId);
	}

	/** Invoices ready to be sent. */
	public List<OmInvoiceClient> loadOmInvoiceReady(ClientTag tag) {
		return Records.list(OmInvoiceClient.class, "CurrentStatutId = ?", tag, LuFactory.INVOICE_READY_TO_SEND);
	}

	/** Unpaid invoices to be drawn by LCR whose draft has not gone to the bank yet. */
	public List<OmInvoiceClient> loadOmInvoiceLcrPending(ClientTag tag) {
		return Records.list(OmInvoiceClient.class, "LcrSent = 0 AND AllPaid = 0 AND LuPaymentModeId = ?", tag,
				LuFactory.getInstance().getPaymentModeLcr().getKey());
	}

	private static final String NOT_PAID = "AllPaid = 0 AND Invoice = 1";

	public List<OmInvoiceClient> searchOmInvoiceNotPaid(int firstRecord, int maxRecord, ClientTag tag) {
		return Records.query(OmInvoiceClient.class, "SELECT * FROM OM_Invoice WHERE " + NOT_PAID + " ORDER BY DueDate, InvoiceId"
				+ " LIMIT ?, ?", tag, Math.max(firstRecord, 0), maxRecord <= 0 ? Integer.MAX_VALUE : maxRecord);
	}

	public int countOmInvoiceNotPaid() {
		return Records.count(OmInvoiceClient.class, NOT_PAID);
	}

	public boolean isOmInvoiceNotPaid(Long invoiceId) {
		return Records.count(OmInvoiceClient.class, NOT_PAID + " AND InvoiceId = ?", invoiceId) > 0;
	}

	/** A new invoice (true) or credit note (false), ready to be sent. */
	public OmInvoiceClient createVolatileOmInvoice(boolean invoice) {
		OmInvoiceClient i = Records.createVolatile(OmInvoiceClient.class, ClientPoolTagger.getInstance().getVolatileTag());
		i.setInvoice(invoice);
		i.setInvoiceDate(new Date());
		i.setCurrentStatut(LuFactory.getInstance().getInvoiceReadyToSend());
		i.setOmInvoiceDetails(new ArrayList<OmInvoiceDetailClient>());
		return i;
	}

	public OmInvoiceDetailClient createVolatileOmInvoiceDetail(OmInvoiceClient invoice, ClientTag tag) {
		try {
			OmInvoiceDetailClient d = Records.createVolatile(OmInvoiceDetailClient.class, tag);
			d.setOmInvoice(invoice);
			d.setOmOrder(invoice.getOmOrder());
			d.setLuLineType(LuFactory.getInstance().getLineTypeStandard());
			d.setQuantityInvoiced(1L);
			List<OmInvoiceDetailClient> lines = invoice.getOmInvoiceDetails();
			d.setOrderingLineSorting(lines == null ? 1L : (long) lines.size() + 1);
			if (lines != null)
				lines.add(d);
			return d;
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	public OmInvoiceDetailClient createVolatileOmInvoiceDetail(OmInvoiceClient invoice) {
		return createVolatileOmInvoiceDetail(invoice, ClientPoolTagger.getInstance().getVolatileTag());
	}

	/** An unsaved copy of the invoice and its lines, of its own dates: not yet due nor paid. */
	public OmInvoiceClient createVolatileInvoiceDuplication(OmInvoiceClient original, ClientTag tag) {
		try {
			OmInvoiceClient copy = Records.createVolatile(OmInvoiceClient.class, tag);
			copy(original, copy, "invoiceId", "omInvoiceDetails", "dueDate", "paymentDate");
			copy.setInvoiceDate(new Date());
			copy.setAllPaid(false);
			copy.setAmountPaid(0);
			copy.setAmountDue(copy.getCustomerPrice() + copy.getVat());
			copy.setLcrSent(false);
			copy.setCurrentStatut(LuFactory.getInstance().getInvoiceReadyToSend());
			copy.setOmInvoiceDetails(new ArrayList<OmInvoiceDetailClient>());
			OmInvoiceClient source = original.getOmInvoiceDetails() == null ? omInvoice(original.getInvoiceId(), tag) : original;
			for (OmInvoiceDetailClient d : source.getOmInvoiceDetails()) {
				OmInvoiceDetailClient c = Records.createVolatile(OmInvoiceDetailClient.class, tag);
				copy(d, c, "invoiceDetailId");
				c.setOmInvoice(copy);
				copy.getOmInvoiceDetails().add(c);
			}
			return copy;
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	public OmInvoiceClient createVolatileInvoiceDuplication(OmInvoiceClient original) {
		return createVolatileInvoiceDuplication(original, ClientPoolTagger.getInstance().getVolatileTag());
	}

	/** A credit note cancelling the whole invoice, negative as the credit note form holds one, due and settled on its own date. */
	public OmInvoiceClient createVolatileCreditNote(OmInvoiceClient invoice, ClientTag tag) {
		OmInvoiceClient note = createVolatileInvoiceDuplication(invoice, tag);
		note.setInvoice(false);
		note.setDueDate(note.getInvoiceDate());
		note.setPaymentDate(note.getInvoiceDate());
		note.setFreightPrice(-note.getFreightPrice());
		try {
			for (OmInvoiceDetailClient d : note.getOmInvoiceDetails())
				d.setQuantityInvoiced(-nz(d.getQuantityInvoiced()));
			total(note);
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
		return note;
	}

	public OmInvoiceClient createVolatileCreditNote(OmInvoiceClient invoice) {
		return createVolatileCreditNote(invoice, ClientPoolTagger.getInstance().getVolatileTag());
	}

	/** A credit note for the canceled quantities of the invoice's lines, without its freight. */
	public OmInvoiceClient createVolatileInvoiceCreditNode4Cancellation(OmInvoiceClient invoice, OmOrderCancellationClient c,
			ClientTag tag) {
		try {
			Map<Long, Long> quantities = new java.util.HashMap<Long, Long>();
			for (OmOrderCancellationDetailClient d : c.getOmOrderCancellationDetails())
				if (d.getOmOrderDetail() != null)
					quantities.put(d.getOmOrderDetail().getOrderDetailId(), nz(d.getQuantity()));
			return creditNote(invoice, quantities, tag);
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A credit note for the returned quantities of the invoice's lines, without its freight. */
	public OmInvoiceClient createVolatileInvoiceCreditNode4Return(OmInvoiceClient invoice, OmOrderReturnClient r, ClientTag tag) {
		try {
			Map<Long, Long> quantities = new java.util.HashMap<Long, Long>();
			for (OmOrderReturnDetailClient d : r.getOmOrderReturnDetails())
				if (d.getOmOrderDetail() != null)
					quantities.put(d.getOmOrderDetail().getOrderDetailId(), nz(d.getQuantity()));
			return creditNote(invoice, quantities, tag);
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	private OmInvoiceClient creditNote(OmInvoiceClient invoice, Map<Long, Long> quantities, ClientTag tag) throws FetchException {
		OmInvoiceClient note = createVolatileCreditNote(invoice, tag);
		for (java.util.Iterator<OmInvoiceDetailClient> it = note.getOmInvoiceDetails().iterator(); it.hasNext();) {
			OmInvoiceDetailClient d = it.next();
			Long qty = d.getOmOrderDetail() == null ? null : quantities.get(d.getOmOrderDetail().getOrderDetailId());
			if (qty == null || qty == 0)
				it.remove();
			else
				d.setQuantityInvoiced(-Math.min(qty, -nz(d.getQuantityInvoiced())));
		}
		note.setFreightPrice(0);
		total(note);
		return note;
	}

	/** Sums the invoice's lines into its prices and what is due; a credit note is settled as made, no receivable to chase. */
	private static void total(OmInvoiceClient invoice) throws FetchException {
		double product = 0, vat = 0;
		for (OmInvoiceDetailClient d : invoice.getOmInvoiceDetails()) {
			double line = d.getProductCustomerPrice() * nz(d.getQuantityInvoiced());
			product += line;
			if (d.getCatTax() != null)
				vat += line * nz(d.getCatTax().getTaxAmount()) / 100;
		}
		if (invoice.getCatTaxFreight() != null)
			vat += invoice.getFreightPrice() * nz(invoice.getCatTaxFreight().getTaxAmount()) / 100;
		invoice.setProductPrice(product);
		invoice.setCustomerPrice(product + invoice.getFreightPrice());
		invoice.setVat(vat);
		invoice.setAmountDue(invoice.getCustomerPrice() + vat - invoice.getAmountPaid());
		invoice.setAllPaid(!invoice.isInvoice() || invoice.getAmountDue() <= 0.005 && invoice.getCustomerPrice() > 0);
	}

	/** Saves the invoice and, level above 0, its lines; the order it bills stays as the caller holds it. */
	public OmInvoiceClient saveOmInvoice(OmInvoiceClient invoice, Long userId, int level, ClientTag tag) {
		try {
			List<OmInvoiceDetailClient> details = invoice.getOmInvoiceDetails();
			if (invoice.getCustAccountBusiness() != null)
				invoice.setBusinessAccountId(invoice.getCustAccountBusiness().getAccountId());
			if (invoice.getOmOrder() != null)
				invoice.setOrderId(invoice.getOmOrder().getOrderId());
			OmInvoiceClient saved = Records.save(invoice, userId, level, tag);
			if (details != null && level > 0) {
				List<OmInvoiceDetailClient> savedDetails = new ArrayList<OmInvoiceDetailClient>();
				for (OmInvoiceDetailClient d : details) {
					d.setOmInvoice(saved);
					savedDetails.add(Records.save(d, userId, 0, tag));
				}
				saved.setOmInvoiceDetails(savedDetails);
			}
			return saved;
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Recomputes the invoice's totals from its lines. */
	public OmInvoiceClient computeChangedInvoice(Long invoiceId, Long userId) {
		try {
			OmInvoiceClient invoice = omInvoice(invoiceId, generic());
			total(invoice);
			return saveOmInvoice(invoice, userId, 0, generic());
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A new invoice gets its totals and its due date from its payment delay. */
	public OmInvoiceClient computeInvoiceNewRecord(Long invoiceId, Long userId) {
		try {
			OmInvoiceClient invoice = omInvoice(invoiceId, generic());
			if (invoice.getInvoiceDate() == null)
				invoice.setInvoiceDate(new Date());
			total(invoice);
			if (invoice.getDueDate() == null)
				invoice.setDueDate(dueDate(invoice.getInvoiceDate(), invoice.getLuPaymentTerm(), invoice.getLuPaymentTermDelay()));
			return saveOmInvoice(invoice, userId, 0, generic());
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The due date: the payment term's days after the invoice date, then the delay's day (31: end of month). */
	static Date dueDate(Date invoiceDate, com.belrorex.data.lu.LuPaymentTermClient term,
			com.belrorex.data.lu.LuPaymentTermDelayClient delay) {
		Calendar due = Calendar.getInstance();
		due.setTime(invoiceDate);
		due.add(Calendar.DAY_OF_MONTH, term == null || term.getDays() == null ? 0 : term.getDays());
		int onDay = delay == null || delay.getOnDay() == null ? 0 : delay.getOnDay();
		if (onDay > 0) {
			due.set(Calendar.DAY_OF_MONTH, due.getActualMaximum(Calendar.DAY_OF_MONTH));
			if (onDay < 31) {
				due.add(Calendar.DAY_OF_MONTH, 1);
				due.set(Calendar.DAY_OF_MONTH, Math.min(onDay, due.getActualMaximum(Calendar.DAY_OF_MONTH)));
			}
		}
		return due.getTime();
	}

	/** Invoices what is left of the order: a line per order line not invoiced yet; the order goes to invoicing. */
	public OmInvoiceClient generateInvoice(Long orderId, Long userId, ClientTag tag) {
		try {
			return invoice(orderId, userId, tag == null ? generic() : tag, false);
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Invoices what is delivered and not invoiced yet; null when there is nothing. */
	public OmInvoiceClient generatePartialInvoice(Long orderId, Long userId, ClientTag tag) {
		try {
			return invoice(orderId, userId, tag, true);
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	private OmInvoiceClient invoice(Long orderId, Long userId, ClientTag tag, boolean partial) throws FetchException {
		OmOrderClient order = loadOmOrder(orderId, tag);
		OmInvoiceClient invoice = createVolatileOmInvoice(true);
		invoice.setOmOrder(order);
		invoice.setCustAccountBusiness(order.getCustAccountBusiness());
		invoice.setCustAccountInvoice(order.getCustAccountBusiness());
		invoice.setSalesMan(order.getSalesMan());
		invoice.setCustOrderReference(order.getCustOrderReference());
		invoice.setLuPaymentMode(order.getLuPaymentMode());
		invoice.setLuPaymentTerm(order.getLuPaymentTerm());
		invoice.setLuPaymentTermDelay(order.getLuPaymentTermDelay());
		invoice.setLuPaymentTrigger(order.getLuPaymentTrigger());
		invoice.setCatTaxFreight(order.getCatTaxFreight() == null ? CatFactory.getInstance().getDefaultVat() : order.getCatTaxFreight());
		invoice.setFreightPrice(invoicedBefore(orderId) ? 0 : order.getFreightPrice());
		OmAddresseClient a = order.getInvoiceAddresse();
		if (a != null) {
			invoice.setCompanyName(a.getCompanyName());
			invoice.setContactName(a.getContactName());
			invoice.setStreet1(a.getStreet1());
			invoice.setStreet2(a.getStreet2());
			invoice.setStreet3(a.getStreet3());
			invoice.setPostalCode(a.getPostalCode());
			invoice.setCity(a.getCity());
			invoice.setCountry(a.getCountry());
			invoice.setPhoneNumber(a.getPhoneNumber());
			invoice.setEmail(a.getContactEmail());
		}
		// the invoice lists filter on the company name: never left empty
		if (invoice.getCompanyName().isEmpty())
			invoice.setCompanyName(order.getCustAccountBusiness().getName());
		for (OmOrderDetailClient od : order.getOmOrderDetails()) {
			long invoiced = invoicedLine(od.getOrderDetailId());
			long qty = (partial ? nz(od.getQuantityDelivered()) : nz(od.getQuantity())) - invoiced;
			if (qty <= 0 && (partial || invoiced > 0))
				continue;
			OmInvoiceDetailClient d = createVolatileOmInvoiceDetail(invoice, tag);
			d.setOmOrderDetail(od);
			d.setCatProductLocal(od.getCatProductLocal());
			d.setCatTax(od.getCatTaxVat());
			d.setLuLineType(od.getLuLineType());
			d.setProductDescription(od.getDescription());
			d.setProductCustomerPrice(od.getCustomerPrice());
			d.setProductPrice(od.getProductPrice());
			d.setProductManufacturerRef(od.getCatProductLocal() == null ? null : od.getCatProductLocal().getCatProduct().getManufacturerRef());
			d.setQuantityInvoiced(qty);
			d.setOrderingLineSorting(od.getOrderLineSorting());
		}
		if (partial && invoice.getOmInvoiceDetails().isEmpty())
			return null;
		total(invoice);
		invoice.setAmountPaid(Math.min(paid(orderId) - paidInvoices(orderId), invoice.getCustomerPrice() + invoice.getVat()));
		total(invoice);
		invoice.setDueDate(dueDate(invoice.getInvoiceDate(), invoice.getLuPaymentTerm(), invoice.getLuPaymentTermDelay()));
		OmInvoiceClient saved = saveOmInvoice(invoice, userId, 1, tag);
		// a partial invoice leaves the order supplying (where the invoice actions act) until every priced line is invoiced
		boolean all = true;
		for (OmOrderDetailClient od : order.getOmOrderDetails()) {
			if (partial && (od.getLuLineType() == null || od.getLuLineType().isUnitPrice()))
				all &= invoicedLine(od.getOrderDetailId()) >= nz(od.getQuantity());
			// its buy order lines count what is invoiced of the order line, the first ones first
			long left = invoicedLine(od.getOrderDetailId());
			List<OmBuyOrderDetailClient> bought = loadOmBuyOrderDetail4OmOrderDetail(od.getOrderDetailId(), generic());
			for (int i = 0; i < bought.size(); i++) {
				long q = i == bought.size() - 1 ? left : Math.min(left, nz(bought.get(i).getQuantityOrdered()));
				bought.get(i).setQuantityCustomerInvoiced(q);
				Records.save(bought.get(i), userId, 0, generic());
				left -= q;
			}
		}
		if (all)
			order.setCurrentStatut(LuFactory.getInstance().getInvoicingOrderStatus());
		order.setBillDate(new Date());
		saveOmOrder(order, userId, false, 0, tag);
		return saved;
	}

	private static boolean invoicedBefore(Long orderId) {
		return Records.count(OmInvoiceClient.class, "OmOrderId = ? AND Invoice = 1", orderId) > 0;
	}

	private static long invoicedLine(Long orderDetailId) {
		Object sum = first(Store.get().rows("SELECT SUM(d.QuantityInvoiced) AS S FROM OM_InvoiceDetail d JOIN OM_Invoice i"
				+ " ON d.OmInvoiceId = i.InvoiceId WHERE d.OmOrderDetailId = ? AND i.Invoice = 1", orderDetailId)).get("S");
		return sum == null ? 0 : ((Number) sum).longValue();
	}

	private static double paidInvoices(Long orderId) {
		Object sum = first(Store.get().rows("SELECT SUM(AmountPaid) AS S FROM OM_Invoice WHERE OmOrderId = ? AND Invoice = 1",
				orderId)).get("S");
		return sum == null ? 0 : ((Number) sum).doubleValue();
	}

	/**
	 * The order owes its total less what its payments bring (paid in full, it is all paid), and that
	 * is spread over its invoices, oldest first, marking the paid ones.
	 */
	public void computeInvoicePaimentAllPaid(Long orderId, Long userId) {
		double left = paid(orderId);
		OmOrderClient order = Records.load(OmOrderClient.class, orderId, generic());
		order.setAmountDue(order.getTotalPriceTtc() - left);
		if (order.getAmountDue() <= 0.005)
			order.setAllPaid(true);
		Records.save(order, userId, 0, generic());
		for (OmInvoiceClient invoice : Records.list(OmInvoiceClient.class, "OmOrderId = ? AND Invoice = 1", generic(), orderId)) {
			invoice = omInvoice(invoice.getInvoiceId(), generic());
			double total = invoice.getCustomerPrice() + invoice.getVat();
			invoice.setAmountPaid(Math.max(Math.min(left, total), 0));
			left -= invoice.getAmountPaid();
			invoice.setAmountDue(total - invoice.getAmountPaid());
			invoice.setAllPaid(invoice.getAmountDue() <= 0.005);
			if (invoice.isAllPaid() && invoice.getPaymentDate() == null)
				invoice.setPaymentDate(new Date());
			saveOmInvoice(invoice, userId, 0, generic());
		}
	}

	/** The invoice is paid in full now. */
	public void payInvoice(Long invoiceId) {
		OmInvoiceClient invoice = omInvoice(invoiceId, generic());
		invoice.setAmountPaid(invoice.getCustomerPrice() + invoice.getVat());
		invoice.setAmountDue(0);
		invoice.setAllPaid(true);
		invoice.setPaymentDate(new Date());
		saveOmInvoice(invoice, null, 0, generic());
	}

	/** The payment that pays the invoice's order, or null (none pays a credit note, a cancelled payment pays nothing). */
	public OmPaymentMapClient getInvoicePayment(Long invoiceId, ClientTag tag) {
		return first(Records.query(OmPaymentMapClient.class, "SELECT m.* FROM OM_PaymentMap m JOIN OM_Invoice i"
				+ " ON m.OmOrderId = i.OmOrderId JOIN OM_PaymentReceived p ON p.PaymentReceivedId = m.OmPaymentReceivedId"
				+ " WHERE i.InvoiceId = ? AND i.Invoice = 1 AND p.CanceledDate IS NULL ORDER BY m.PaymentMapId", tag, invoiceId));
	}

	// ---- Payments

	public OmPaymentReceivedClient loadOmPaymentReceived(Long id, ClientTag tag) throws RecordNotFoundException_Exception {
		OmPaymentReceivedClient p = Records.load(OmPaymentReceivedClient.class, id, tag);
		if (p == null)
			throw new RecordNotFoundException_Exception("OmPaymentReceivedClient " + id);
		p.setOmPaymentMaps(loadOmPaymentMapsForPayment(id, tag));
		return p;
	}

	public OmPaymentReceivedClient createVolatileOmPaymentReceived() {
		OmPaymentReceivedClient p = Records.createVolatile(OmPaymentReceivedClient.class, ClientPoolTagger.getInstance().getVolatileTag());
		p.setDateTransaction(new Date());
		p.setMontantPayment(0d);
		p.setAmountRemaining(0d);
		p.setLuPaymentStatut(Records.load(com.belrorex.data.lu.LuPaymentStatutClient.class, LuFactory.PAYMENT_STATUT_DEFAULT, generic()));
		p.setOmPaymentMaps(new ArrayList<OmPaymentMapClient>());
		return p;
	}

	/**
	 * Saves the payment and, level above 0, its maps (level above 1: and their orders), whose orders'
	 * invoices then count what is paid (a canceled payment pays nothing); what the maps leave of it is kept.
	 */
	public OmPaymentReceivedClient saveOmPaymentReceived(OmPaymentReceivedClient p, Long userId, int level, ClientTag tag) {
		try {
			List<OmPaymentMapClient> maps = p.getOmPaymentMaps();
			OmPaymentReceivedClient saved = Records.save(p, userId, level, tag);
			if (maps != null && level > 0)
				for (OmPaymentMapClient m : maps) {
					m.setOmPaymentReceived(saved);
					Records.save(m, userId, level - 1, tag);
					computeInvoicePaimentAllPaid(m.getOmOrder().getOrderId(), userId);
				}
			return remaining(saved.getPaymentReceivedId(), userId, tag);
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sets what the payment's maps leave of it. */
	private OmPaymentReceivedClient remaining(Long paymentId, Long userId, ClientTag tag) {
		OmPaymentReceivedClient p = Records.load(OmPaymentReceivedClient.class, paymentId, tag);
		Object used = first(Store.get().rows("SELECT SUM(AmountUsed) AS S FROM OM_PaymentMap WHERE OmPaymentReceivedId = ?",
				paymentId)).get("S");
		p.setAmountRemaining(nz(p.getMontantPayment()) - (used == null ? 0 : ((Number) used).doubleValue()));
		p.setAllPaid(p.getAmountRemaining() <= 0.005);
		p = Records.save(p, userId, 0, tag);
		p.setOmPaymentMaps(loadOmPaymentMapsForPayment(paymentId, tag));
		return p;
	}

	/** Deletes the payment and what it paid on orders. */
	public void deleteOmPaymentReceive(Long paymentId) {
		for (OmPaymentMapClient m : loadOmPaymentMapsForPayment(paymentId, generic()))
			Records.delete(OmPaymentMapClient.class, m.getPaymentMapId());
		Records.delete(OmPaymentReceivedClient.class, paymentId);
	}

	public List<OmPaymentReceivedClient> loadOmPaymentReceived(int firstRecord, int maxRecord, List<?> keys, List<?> values, ClientTag tag) {
		return page(OmPaymentReceivedClient.class, null, firstRecord, maxRecord, keys, values, tag);
	}

	public int countOmPaymentReceived(List<?> keys, List<?> values) {
		return count(OmPaymentReceivedClient.class, null, keys, values);
	}

	public long loadLastOmPaymentReceivedId() {
		return maxId(OmPaymentReceivedClient.class, null);
	}

	/** Payments with money no order uses yet, not canceled. */
	private static final String PENDING_PAYMENT = "AmountRemaining > 0.005 AND CanceledDate IS NULL";

	public List<OmPaymentReceivedClient> loadPendingOmPaymentReceived(int firstRecord, int maxRecord, List<?> keys, List<?> values,
			ClientTag tag) {
		return page(OmPaymentReceivedClient.class, PENDING_PAYMENT, firstRecord, maxRecord, keys, values, tag);
	}

	public int countPendingOmPaymentReceived(List<?> keys, List<?> values) {
		return count(OmPaymentReceivedClient.class, PENDING_PAYMENT, keys, values);
	}

	public long loadPendingLastOmPaymentReceivedId() {
		return maxId(OmPaymentReceivedClient.class, PENDING_PAYMENT);
	}

	private static final String CB = "LuPaymentModeId = ?";

	private static Object cb() {
		return LuFactory.getInstance().getPaymentModeCB().getKey();
	}

	public List<OmPaymentReceivedClient> loadOmPaymentCBReceived(int firstRecord, int maxRecord, List<?> keys, List<?> values, ClientTag tag) {
		return page(OmPaymentReceivedClient.class, CB, firstRecord, maxRecord, keys, values, tag, cb());
	}

	public int countOmPaymentCBReceived(List<?> keys, List<?> values) {
		return count(OmPaymentReceivedClient.class, CB, keys, values, cb());
	}

	public long loadLastOmPaymentCBReceivedId() {
		return maxId(OmPaymentReceivedClient.class, CB, cb());
	}

	/** Card payments with money no order uses: to be refunded. */
	public List<OmPaymentReceivedClient> loadCB2Refound(int firstRecord, int maxRecord, List<?> keys, List<?> values, ClientTag tag) {
		return page(OmPaymentReceivedClient.class, CB + " AND " + PENDING_PAYMENT, firstRecord, maxRecord, keys, values, tag, cb());
	}

	public int countCB2Refound(List<?> keys, List<?> values) {
		return count(OmPaymentReceivedClient.class, CB + " AND " + PENDING_PAYMENT, keys, values, cb());
	}

	public List<OmPaymentReceivedClient> loadOmPaymentReceivedByBankOp(Long bankOperationId, ClientTag tag) {
		return Records.list(OmPaymentReceivedClient.class, "OmBankOperationId = ?", tag, bankOperationId);
	}

	public List<OmPaymentMapClient> loadOmPaymentMapsForPayment(Long paymentId, ClientTag tag) {
		return Records.list(OmPaymentMapClient.class, "OmPaymentReceivedId = ?", tag, paymentId);
	}

	public List<OmPaymentMapClient> loadOmPaymentMapsForGroupDeposit(Long groupDepositId, ClientTag tag) {
		return Records.query(OmPaymentMapClient.class, "SELECT m.* FROM OM_PaymentMap m JOIN OM_PaymentReceived p"
				+ " ON m.OmPaymentReceivedId = p.PaymentReceivedId WHERE p.OmGroupDepositId = ? ORDER BY m.PaymentMapId", tag,
				groupDepositId);
	}

	public OmPaymentMapClient createVolatileOmPaymentMapClient(EmpUserClient user) {
		OmPaymentMapClient m = Records.createVolatile(OmPaymentMapClient.class, ClientPoolTagger.getInstance().getVolatileTag());
		m.setCreatedDate(new Date());
		m.setAmountUsed(0d);
		return m;
	}

	/** Saves the map; its payment keeps what is left of it. */
	public OmPaymentMapClient saveOmPaymentMap(OmPaymentMapClient m, Long userId, int level, ClientTag tag) {
		try {
			OmPaymentMapClient saved = Records.save(m, userId, level, tag);
			if (saved.getOmPaymentReceived() != null)
				remaining(saved.getOmPaymentReceived().getPaymentReceivedId(), userId, tag);
			return saved;
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The payment no longer pays the order. */
	public void deleteOmPaymentMap(Long orderId, Long paymentId) {
		for (OmPaymentMapClient m : Records.list(OmPaymentMapClient.class, "OmOrderId = ? AND OmPaymentReceivedId = ?", generic(),
				orderId, paymentId))
			Records.delete(OmPaymentMapClient.class, m.getPaymentMapId());
		remaining(paymentId, null, generic());
	}

	/**
	 * One payment per invoice into the deposit, of what the invoice still owes, paying the invoice's
	 * order. Gives the maps made.
	 */
	public List<OmPaymentMapClient> generatePayment4Invoice(List<Long> invoiceIds, Long groupDepositId, Long userId, ClientTag tag) {
		try {
			OmGroupDepositClient deposit = Records.load(OmGroupDepositClient.class, groupDepositId, tag);
			List<OmPaymentMapClient> maps = new ArrayList<OmPaymentMapClient>();
			for (Long invoiceId : invoiceIds) {
				OmInvoiceClient invoice = omInvoice(invoiceId, tag);
				OmPaymentReceivedClient p = createVolatileOmPaymentReceived();
				p.setOmGroupDeposit(deposit);
				p.setLuPaymentMode(deposit.getLuPaymentMode());
				p.setLuBank(deposit.getLuBank());
				p.setCustAccountInvoice(invoice.getCustAccountInvoice());
				p.setMontantPayment(invoice.getAmountDue());
				p = saveOmPaymentReceived(p, userId, 0, tag);
				OmPaymentMapClient m = createVolatileOmPaymentMapClient(null);
				m.setOmPaymentReceived(p);
				m.setOmOrder(invoice.getOmOrder());
				m.setAmountUsed(invoice.getAmountDue());
				maps.add(saveOmPaymentMap(m, userId, 0, tag));
				if (invoice.getOmOrder() != null) {
					computeChangedOrder(invoice.getOmOrder().getOrderId(), userId, false);
					computeInvoicePaimentAllPaid(invoice.getOmOrder().getOrderId(), userId);
				}
			}
			depositTotals(groupDepositId, userId, tag);
			return maps;
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Orders paid by card count as secured once their payments cover them. */
	public void updateSecuredPayment(Long userId) {
		for (OmOrderClient order : Records.list(OmOrderClient.class, "SecuredPayment IS NOT TRUE AND " + PENDING_ORDER.replace("AllPaid = 0 AND ", ""),
				generic(), pendingOrderParams()))
			updateOrderSecuredPayment(order, userId);
	}

	/** The order's payment is secured when its payments, none of them canceled, cover its total. */
	public void updateOrderSecuredPayment(Long userId, Long orderId) throws RecordNotFoundException_Exception {
		updateOrderSecuredPayment(loadOmOrderPayment(orderId, generic()), userId);
	}

	private void updateOrderSecuredPayment(OmOrderClient order, Long userId) {
		Long orderId = order.getOrderId();
		boolean secured = order.getTotalPriceTtc() > 0 && paid(orderId) >= order.getTotalPriceTtc() - 0.005
				&& Records.count(OmPaymentReceivedClient.class, "CanceledDate IS NOT NULL AND PaymentReceivedId IN"
						+ " (SELECT OmPaymentReceivedId FROM OM_PaymentMap WHERE OmOrderId = ?)", orderId) == 0;
		if (secured != order.isSecuredPayment()) {
			order.setSecuredPayment(secured);
			saveOmOrder(order, userId, false, 0, generic());
		}
	}

	/** The card payments of the order named by its reference ("first order-version") are handed to the fraud check. */
	public void updateOrderFianetEvaluation(Long userId, String docRef) {
		String[] ref = docRef.split("-");
		for (OmPaymentReceivedClient p : Records.query(OmPaymentReceivedClient.class, "SELECT p.* FROM OM_PaymentReceived p"
				+ " JOIN OM_PaymentMap m ON m.OmPaymentReceivedId = p.PaymentReceivedId JOIN OM_Order o ON m.OmOrderId = o.OrderId"
				+ " WHERE COALESCE(o.FirstOrderId, o.OrderId) = ? AND o.VersionNumber = ? AND p.LuPaymentModeId = ?",
				generic(), Long.valueOf(ref[0]), Long.valueOf(ref[1]), cb()))
			toFraudCheck(p, userId);
	}

	/** Card payments not handed to the fraud check yet are. */
	public void updateFianetEvaluations(Long userId) {
		for (OmPaymentReceivedClient p : Records.list(OmPaymentReceivedClient.class, CB + " AND (FiaStatut IS NULL OR FiaStatut = '')",
				generic(), cb()))
			toFraudCheck(p, userId);
	}

	/** The payment is sent to the fraud check and waits for its answer. */
	private static void toFraudCheck(OmPaymentReceivedClient p, Long userId) {
		p.setFiaStatut("Sent");
		p.setFiaEvaluation(Integer.valueOf(com.belrorex.enumeration.FianetStatus.WAITING_ANSWER.getValue()));
		Records.save(p, userId, 0, generic());
	}

	// ---- Deposits

	/** The deposit with its payments. */
	public OmGroupDepositClient loadOmGroupDeposit(Long id, ClientTag tag) throws RecordNotFoundException_Exception {
		OmGroupDepositClient d = groupDeposit(id, tag);
		if (d == null)
			throw new RecordNotFoundException_Exception("OmGroupDepositClient " + id);
		return d;
	}

	private OmGroupDepositClient groupDeposit(Long id, ClientTag tag) {
		OmGroupDepositClient d = Records.load(OmGroupDepositClient.class, id, tag);
		if (d != null)
			d.setOmPaymentReceiveds(Records.list(OmPaymentReceivedClient.class, "OmGroupDepositId = ?", tag, id));
		return d;
	}

	public OmGroupDepositClient createVolatileOmGroupDeposit() {
		OmGroupDepositClient d = Records.createVolatile(OmGroupDepositClient.class, ClientPoolTagger.getInstance().getVolatileTag());
		d.setTotalDeposit(0d);
		d.setPaymentCount(0L);
		d.setBankOperationId(DEFAULT_ID);
		d.setCreatedDate(new Date());
		d.setLetteringBalance(0d);
		d.setOmPaymentReceiveds(new ArrayList<OmPaymentReceivedClient>());
		return d;
	}

	/** Saves the deposit and, level above 0, its payments; its total and count follow them, a cancelled payment included (it was deposited: the deposit dialog counts it, Delete finds the deposit not empty). */
	public OmGroupDepositClient saveOmGroupDeposit(OmGroupDepositClient d, Long userId, int level, ClientTag tag) {
		try {
			List<OmPaymentReceivedClient> payments = d.getOmPaymentReceiveds();
			OmGroupDepositClient saved = Records.save(d, userId, 0, tag);
			if (payments != null && level > 0)
				for (OmPaymentReceivedClient p : payments) {
					p.setOmGroupDeposit(saved);
					saveOmPaymentReceived(p, userId, level - 1, tag);
				}
			return depositTotals(saved.getGroupDepositId(), userId, tag);
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	private OmGroupDepositClient depositTotals(Long id, Long userId, ClientTag tag) {
		OmGroupDepositClient d = Records.load(OmGroupDepositClient.class, id, tag);
		Map<String, Object> row = first(Store.get().rows("SELECT COUNT(*) AS N, SUM(MontantPayment) AS S FROM OM_PaymentReceived"
				+ " WHERE OmGroupDepositId = ?", id));
		d.setPaymentCount(((Number) row.get("N")).longValue());
		d.setTotalDeposit(row.get("S") == null ? 0d : ((Number) row.get("S")).doubleValue());
		Records.save(d, userId, 0, tag);
		return groupDeposit(id, tag);
	}

	/** Deletes the deposit; its payments stay, in no deposit. */
	public void deleteOmGroupeDeposit(Long id) {
		Store.get().execute("UPDATE OM_PaymentReceived SET OmGroupDepositId = NULL WHERE OmGroupDepositId = ?", id);
		Store.get().execute("UPDATE OM_BankOperation SET GroupDepositId = NULL WHERE GroupDepositId = ?", id);
		Records.delete(OmGroupDepositClient.class, id);
	}

	/** The deposit the bank knows under that number, at that bank, for that payment mode. */
	public OmGroupDepositClient loadOmGroupDepositBybankDepositId(String bankDepositId, Long bankId, Long paymentModeId, ClientTag tag) {
		return first(Records.list(OmGroupDepositClient.class, "BankDepositId = ? AND LuBankId = ? AND LuPaymentModeId = ?", tag,
				bankDepositId, bankId, paymentModeId));
	}

	public List<OmGroupDepositClient> loadOmGroupDeposit(int firstRecord, int maxRecord, List<?> keys, List<?> values, ClientTag tag) {
		return page(OmGroupDepositClient.class, null, firstRecord, maxRecord, keys, values, tag);
	}

	public int countOmGroupDeposit(List<?> keys, List<?> values) {
		return count(OmGroupDepositClient.class, null, keys, values);
	}

	public long loadLastOmGroupDepositId() {
		return maxId(OmGroupDepositClient.class, null);
	}

	/** Deposits but the placeholder one. */
	private static final String REAL_DEPOSIT = "GroupDepositId <> " + DEFAULT_ID;

	/** A page of the deposits but the placeholder one, with their payments (linking a bank operation moves them). */
	public List<OmGroupDepositClient> loadRealOmGroupDeposit(int firstRecord, int maxRecord, List<?> keys, List<?> values, ClientTag tag) {
		List<OmGroupDepositClient> deposits = page(OmGroupDepositClient.class, REAL_DEPOSIT, firstRecord, maxRecord, keys, values, tag);
		for (OmGroupDepositClient d : deposits)
			d.setOmPaymentReceiveds(Records.list(OmPaymentReceivedClient.class, "OmGroupDepositId = ?", tag, d.getGroupDepositId()));
		return deposits;
	}

	public int countRealOmGroupDeposit(List<?> keys, List<?> values) {
		return count(OmGroupDepositClient.class, REAL_DEPOSIT, keys, values);
	}

	/**
	 * Draws the deposit's LCR: the unpaid LCR invoices not drawn yet are paid into it. Gives the
	 * invoices that could not be drawn (their account has no bank details), or null when all were.
	 */
	public com.belrorex.data.bean.BeanLcrErrorClient generateLcrFiles(Long groupDepositId, Long userId, ClientTag tag) {
		try {
			List<Long> drawn = new ArrayList<Long>();
			StringBuilder errors = new StringBuilder();
			for (OmInvoiceClient invoice : loadOmInvoiceLcrPending(tag)) {
				CustAccountClient account = invoice.getCustAccountInvoice();
				if (account == null || account.getRibCompte() == null || account.getRibCompte().isEmpty()) {
					errors.append("Invoice ").append(invoice.getInvoiceId()).append(": no bank details for ")
							.append(account == null ? "" : account.getName()).append('\n');
					continue;
				}
				invoice.setLcrSent(true);
				invoice.setLcrPresented(new Date());
				saveOmInvoice(invoice, userId, 0, tag);
				drawn.add(invoice.getInvoiceId());
			}
			generatePayment4Invoice(drawn, groupDepositId, userId, tag);
			if (errors.length() == 0)
				return null;
			com.belrorex.data.bean.BeanLcrErrorClient error = new com.belrorex.data.bean.BeanLcrErrorClient();
			error.setMessage(errors.toString());
			return error;
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- Bank operations

	public OmBankOperationClient loadOmBankOperation(Long id, ClientTag tag) throws RecordNotFoundException_Exception {
		OmBankOperationClient b = Records.load(OmBankOperationClient.class, id, tag);
		if (b == null)
			throw new RecordNotFoundException_Exception("OmBankOperationClient " + id);
		return b;
	}

	public OmBankOperationClient createVolatileOmBankOperationClient() {
		OmBankOperationClient b = Records.createVolatile(OmBankOperationClient.class, ClientPoolTagger.getInstance().getVolatileTag());
		b.setCreatedDate(new Date());
		b.setOperationDate(new Date());
		return b;
	}

	public OmBankOperationClient saveOmBankOperationMetier(OmBankOperationClient b, Long userId, int level, ClientTag tag) {
		return Records.save(b, userId, level, tag);
	}

	private static final String LIVE_BANK_OP = "Deleted = 0";

	public List<OmBankOperationClient> loadOmbankOperation(int firstRecord, int maxRecord, List<?> keys, List<?> values, ClientTag tag) {
		return page(OmBankOperationClient.class, LIVE_BANK_OP, firstRecord, maxRecord, keys, values, tag);
	}

	public int countOmbankOperation(List<?> keys, List<?> values) {
		return count(OmBankOperationClient.class, LIVE_BANK_OP, keys, values);
	}

	public long loadLastOmbankOperationId() {
		return maxId(OmBankOperationClient.class, LIVE_BANK_OP);
	}

	/** Draft payments (LCR, bank drafts) not cleared by the bank yet, not canceled. */
	private static final String PENDING_DRAFT = "CanceledDate IS NULL AND COALESCE(OmBankOperationId, " + DEFAULT_ID + ") = " + DEFAULT_ID + " AND LuPaymentModeId IN"
			+ " (SELECT PaymentModeId FROM LU_PaymentMode WHERE GroupType = 'Draft')";

	public List<OmPaymentReceivedClient> loadPendingBanksDraft(int firstRecord, int maxRecord, List<?> keys, List<?> values,
			ClientTag tag) {
		return page(OmPaymentReceivedClient.class, PENDING_DRAFT, firstRecord, maxRecord, keys, values, tag);
	}

	public int countPendingBanksDraft(List<?> keys, List<?> values) {
		return count(OmPaymentReceivedClient.class, PENDING_DRAFT, keys, values);
	}

	public long loadPendingLastBanksDraftID() {
		return maxId(OmPaymentReceivedClient.class, PENDING_DRAFT);
	}

	/** A deposit no bank operation clears yet, a bank operation in no deposit yet: none, or the none record (id 1). */
	private static final String UNLINKED_DEPOSIT = "(BankOperationId IS NULL OR BankOperationId = " + DEFAULT_ID + ")",
			UNLINKED_BANK_OP = "(GroupDepositId IS NULL OR GroupDepositId = " + DEFAULT_ID + ")";

	/** Bank operations matched to no deposit and no payment yet. */
	private static final String PENDING_BANK_OP = LIVE_BANK_OP + " AND " + UNLINKED_BANK_OP + " AND BankOperationId NOT IN"
			+ " (SELECT OmBankOperationId FROM OM_PaymentReceived WHERE OmBankOperationId IS NOT NULL)";

	/** Whether the bank statement already holds that operation. */
	public Boolean checkIfExistOmBankOperation(XMLGregorianCalendar date, String reference, String name, Double amount, Long bankId) {
		return Records.count(OmBankOperationClient.class, "DATE(OperationDate) = DATE(?) AND Reference <=> NULLIF(?, '') AND Name <=> NULLIF(?, '')"
				+ " AND ABS(Amount - ?) < 0.005 AND LuBankId = ?", date(date), reference, name, amount, bankId) > 0;
	}

	/** Matches each pending bank operation to the deposit of the same bank and amount (or number) not matched yet; the operation takes the type of the deposit's payment mode group, as Link Operation with Deposit gives it. */
	public void doBankOpRapprochement(Long userId) {
		try {
			for (OmBankOperationClient b : Records.list(OmBankOperationClient.class, PENDING_BANK_OP, generic())) {
				OmGroupDepositClient d = first(Records.list(OmGroupDepositClient.class, UNLINKED_DEPOSIT + " AND " + REAL_DEPOSIT
						+ " AND LuBankId = ? AND (BankDepositId = ? OR ABS(TotalDeposit - ?) < 0.005)", generic(),
						b.getLuBank() == null ? null : b.getLuBank().getKey(), b.getBankDepositId(), nz(b.getAmount())));
				if (d == null)
					continue;
				d.setBankOperationId(b.getBankOperationId());
				Records.save(d, userId, 0, generic());
				b.setGroupDepositId(d.getGroupDepositId());
				b.setBankDepositId(d.getBankDepositId());
				String group = d.getLuPaymentMode() == null ? "" : d.getLuPaymentMode().getGroupType();
				String type = "Telecollecte".equals(group) ? "telecollecte" : "Draft".equals(group) ? "lcr"
						: "Deposit".equals(group) || "Prelevement".equals(group) ? "deposit" : null;
				if (type != null)
					b.setLuBankOperationType(LuFactory.getInstance().loadLubankOperationType(
							ParameterPool.getInstance().getLongParam("bo.id.luBankOperationType." + type), generic()));
				Records.save(b, userId, 0, generic());
			}
		} catch (FetchException | RecordNotFoundException_Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The operation and its deposit part (the none ones, id 1, in their place); the operation is to be identified again. */
	public void breakBankOpDepositLink(Long bankOperationId, Long userId) throws RecordNotFoundException_Exception {
		Store.get().execute("UPDATE OM_GroupDeposit SET BankOperationId = ? WHERE BankOperationId = ?", DEFAULT_ID, bankOperationId);
		OmBankOperationClient b = loadOmBankOperation(bankOperationId, generic());
		b.setGroupDepositId(DEFAULT_ID);
		b.setLuBankOperationType(LuFactory.getInstance().loadLubankOperationType(
				ParameterPool.getInstance().getLongParam("bo.id.luBankOperationType.toBeIdentified"), generic()));
		Records.save(b, userId, 0, generic());
	}

	/**
	 * The operation's payments are cleared by no operation: the none one (id 1); the operation is to be
	 * identified again, in no deposit, as after breaking its deposit link.
	 */
	public void breakBankOpPaymentReceivedLink(Long bankOperationId, Long userId) throws RecordNotFoundException_Exception {
		OmBankOperationClient b = loadOmBankOperation(bankOperationId, generic());
		OmBankOperationClient none = loadOmBankOperation(DEFAULT_ID, generic());
		for (OmPaymentReceivedClient p : loadOmPaymentReceivedByBankOp(bankOperationId, generic())) {
			p.setOmBankOperation(none);
			Records.save(p, userId, 0, generic());
		}
		b.setGroupDepositId(DEFAULT_ID);
		b.setLuBankOperationType(LuFactory.getInstance().loadLubankOperationType(
				ParameterPool.getInstance().getLongParam("bo.id.luBankOperationType.toBeIdentified"), generic()));
		Records.save(b, userId, 0, generic());
	}

	/**
	 * The payments of the bank operation no longer pay any order; the orders they paid are blocked,
	 * neither secured nor force released (as when their payment is canceled), and their invoices owed again.
	 */
	public void breakBankOpLink2OmOrder(Long userId, Long bankOperationId) throws RecordNotFoundException_Exception {
		loadOmBankOperation(bankOperationId, generic());
		try {
			for (OmPaymentReceivedClient p : loadOmPaymentReceivedByBankOp(bankOperationId, generic()))
				for (OmPaymentMapClient m : loadOmPaymentMapsForPayment(p.getPaymentReceivedId(), generic())) {
					deleteOmPaymentMap(m.getOmOrder().getOrderId(), p.getPaymentReceivedId());
					OmOrderClient order = computeChangedOrder(m.getOmOrder().getOrderId(), userId, false);
					order.setBlocked(true);
					order.setSecuredPayment(false);
					order.setForceRelease(false);
					saveOmOrder(order, userId, false, 0, generic());
					computeInvoicePaimentAllPaid(order.getOrderId(), userId);
				}
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- Supplier invoices

	public OmSupplierInvoiceClient loadOmSupplierInvoice(Long id, ClientTag tag) throws RecordNotFoundException_Exception {
		OmSupplierInvoiceClient inv = Records.load(OmSupplierInvoiceClient.class, id, tag);
		if (inv == null)
			throw new RecordNotFoundException_Exception("OmSupplierInvoiceClient " + id);
		inv.setOmSupplierInvoiceDetails(Records.query(OmSupplierInvoiceDetailClient.class, "SELECT * FROM OM_SupplierInvoiceDetail"
				+ " WHERE OmSupplierInvoiceId = ? ORDER BY LineSorting, SupplierInvoiceDetailId", tag, id));
		inv.setOmSupplierInvoiceBuyOrderMaps(loadOmSupplierInvoiceBuyOrderMaps(id, tag));
		return inv;
	}

	private static final String SUPPLIER_INVOICE_FILTER = "(? = 0 OR SupplierInvoiceId = ?) AND (? = '' OR SupplierInvoiceRef LIKE ?)"
			+ " AND (? = 0 OR SupplierInvoiceId IN (SELECT OmSupplierInvoiceId FROM OM_SupplierInvoiceBuyOrderMap WHERE OmBuyOrderId = ?))"
			+ " AND (? IS NULL OR InvoiceDate >= ?) AND (? IS NULL OR InvoiceDate <= ?) AND (? = 0 OR CatSupplierId = ?)"
			+ " AND (? = 0 OR FinanceValidated = 0) AND (? = 0 OR AccountancyExported = 0) AND (? = 0 OR EdiReceived = 1)";

	private static Object[] supplierInvoiceParams(long id, String ref, Long buyOrderId, XMLGregorianCalendar start,
			XMLGregorianCalendar stop, long supplierId, boolean notValid, boolean notExported, boolean edi) {
		String r = ref == null ? "" : ref;
		long bo = nz(buyOrderId);
		return new Object[] { id, id, r, "%" + r + "%", bo, bo, date(start), date(start), date(stop), date(stop), supplierId,
				supplierId, notValid, notExported, edi };
	}

	/** A page of the supplier invoices matching the search screen's criteria (zero, empty or false: any). */
	public List<OmSupplierInvoiceClient> loadOmSupplierInvoices(int firstRecord, int maxRecord, long id, String ref, Long buyOrderId,
			XMLGregorianCalendar start, XMLGregorianCalendar stop, long supplierId, boolean notValid, boolean notExported,
			String sortedField, boolean sortAsc, boolean edi, ClientTag tag) {
		String col = column(OmSupplierInvoiceClient.class, sortedField);
		return Records.query(OmSupplierInvoiceClient.class, "SELECT * FROM OM_SupplierInvoice WHERE " + SUPPLIER_INVOICE_FILTER
				+ " ORDER BY " + (col == null ? "SupplierInvoiceId" : col) + (sortAsc ? "" : " DESC") + " LIMIT ?, ?", tag,
				append(supplierInvoiceParams(id, ref, buyOrderId, start, stop, supplierId, notValid, notExported, edi),
						Math.max(firstRecord, 0), maxRecord <= 0 ? Integer.MAX_VALUE : maxRecord));
	}

	public int countOmSupplierInvoices(long id, String ref, Long buyOrderId, XMLGregorianCalendar start, XMLGregorianCalendar stop,
			long supplierId, boolean notValid, boolean notExported, boolean edi) {
		return Records.count(OmSupplierInvoiceClient.class, SUPPLIER_INVOICE_FILTER,
				supplierInvoiceParams(id, ref, buyOrderId, start, stop, supplierId, notValid, notExported, edi));
	}

	public List<OmSupplierInvoiceClient> loadOmSupplierInvoicesForBuyOrder(Long buyOrderId, ClientTag tag) {
		return Records.query(OmSupplierInvoiceClient.class, "SELECT i.* FROM OM_SupplierInvoice i JOIN OM_SupplierInvoiceBuyOrderMap m"
				+ " ON m.OmSupplierInvoiceId = i.SupplierInvoiceId WHERE m.OmBuyOrderId = ? ORDER BY i.SupplierInvoiceId", tag, buyOrderId);
	}

	public OmSupplierInvoiceClient createVolatileOmSupplierInvoice() {
		OmSupplierInvoiceClient inv = Records.createVolatile(OmSupplierInvoiceClient.class, ClientPoolTagger.getInstance().getVolatileTag());
		inv.setInvoice(true);
		inv.setDateInvoiced(new Date());
		inv.setOmSupplierInvoiceDetails(new ArrayList<OmSupplierInvoiceDetailClient>());
		inv.setOmSupplierInvoiceBuyOrderMaps(new ArrayList<OmSupplierInvoiceBuyOrderMapClient>());
		return inv;
	}

	public OmSupplierInvoiceDetailClient createVolatileOmSupplierInvoiceDetail(OmSupplierInvoiceClient inv) {
		try {
			OmSupplierInvoiceDetailClient d = Records.createVolatile(OmSupplierInvoiceDetailClient.class,
					ClientPoolTagger.getInstance().getVolatileTag());
			d.setOmSupplierInvoice(inv);
			d.setProductQty(1L);
			// the caller adds the line to the invoice's lines and numbers it
			List<OmSupplierInvoiceDetailClient> lines = inv.getOmSupplierInvoiceDetails();
			d.setLineSorting(lines == null ? 1L : (long) lines.size() + 1);
			return d;
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	public OmSupplierInvoiceBuyOrderMapClient createVolatileOmSupplierInvoiceBuyOrderMap(OmSupplierInvoiceClient inv, OmBuyOrderClient bo) {
		try {
			OmSupplierInvoiceBuyOrderMapClient m = Records.createVolatile(OmSupplierInvoiceBuyOrderMapClient.class,
					ClientPoolTagger.getInstance().getVolatileTag());
			m.setOmSupplierInvoice(inv);
			m.setOmBuyOrder(bo);
			if (inv.getOmSupplierInvoiceBuyOrderMaps() != null)
				inv.getOmSupplierInvoiceBuyOrderMaps().add(m);
			return m;
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	public OmSupplierInvoiceBuyOrderMapClient loadOmSupplierInvoiceBuyOrderMap(Long supplierInvoiceId, Long buyOrderId, ClientTag tag)
			throws RecordNotFoundException_Exception {
		OmSupplierInvoiceBuyOrderMapClient m = first(Records.list(OmSupplierInvoiceBuyOrderMapClient.class,
				"OmSupplierInvoiceId = ? AND OmBuyOrderId = ?", tag, supplierInvoiceId, buyOrderId));
		if (m == null)
			throw new RecordNotFoundException_Exception("OmSupplierInvoiceBuyOrderMapClient " + supplierInvoiceId + "/" + buyOrderId);
		return m;
	}

	public List<OmSupplierInvoiceBuyOrderMapClient> loadOmSupplierInvoiceBuyOrderMaps(Long supplierInvoiceId, ClientTag tag) {
		return Records.list(OmSupplierInvoiceBuyOrderMapClient.class, "OmSupplierInvoiceId = ?", tag, supplierInvoiceId);
	}

	/** Saves the supplier invoice and, level above 0, its lines and buy order maps. */
	public OmSupplierInvoiceClient saveOmSupplierInvoic(OmSupplierInvoiceClient inv, Long userId, int level, ClientTag tag) {
		try {
			List<OmSupplierInvoiceDetailClient> details = inv.getOmSupplierInvoiceDetails();
			List<OmSupplierInvoiceBuyOrderMapClient> maps = inv.getOmSupplierInvoiceBuyOrderMaps();
			OmSupplierInvoiceClient saved = Records.save(inv, userId, level, tag);
			if (level > 0) {
				if (details != null)
					for (OmSupplierInvoiceDetailClient d : details) {
						d.setOmSupplierInvoice(saved);
						Records.save(d, userId, 0, tag);
					}
				if (maps != null)
					for (OmSupplierInvoiceBuyOrderMapClient m : maps) {
						m.setOmSupplierInvoice(saved);
						Records.save(m, userId, 0, tag);
					}
			}
			return loadOmSupplierInvoice(saved.getSupplierInvoiceId(), tag);
		} catch (FetchException | RecordNotFoundException_Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Sums the supplier invoice's lines and its buy orders' freight into its totals; the buy order
	 * lines it bills count what the supplier invoices and credit notes bill of them.
	 */
	public OmSupplierInvoiceClient computeChangedSupplierInvoice(Long id, Long userId) {
		try {
			OmSupplierInvoiceClient inv = loadOmSupplierInvoice(id, generic());
			double noTax = 0, eco = 0, freight = 0, except = 0;
			for (OmSupplierInvoiceDetailClient d : inv.getOmSupplierInvoiceDetails()) {
				noTax += d.getSupplierProductPrice() * nz(d.getProductQty());
				eco += d.getEcotax() * nz(d.getProductQty());
				OmBuyOrderDetailClient bod = d.getOmBuyOrderDetail();
				if (bod != null && bod.getBuyOrderDetailId() != null && bod.getBuyOrderDetailId() != DEFAULT_ID) {
					Object billed = first(Store.get().rows("SELECT SUM(ProductQty) AS S FROM OM_SupplierInvoiceDetail"
							+ " WHERE OmBuyOrderDetailId = ?", bod.getBuyOrderDetailId())).get("S");
					bod.setQuantitySupplierInvoiced(billed == null ? 0 : ((Number) billed).longValue());
					Records.save(bod, userId, 0, generic());
				}
			}
			for (OmSupplierInvoiceBuyOrderMapClient m : inv.getOmSupplierInvoiceBuyOrderMaps()) {
				freight += m.getFreightCost();
				except += m.getExceptCost();
			}
			inv.setTotalNoTaxWithoutFreight(noTax);
			inv.setTotalEcoTax(eco);
			inv.setFreightNotax(freight);
			inv.setExceptCost(except);
			inv.setTotalPriceTtc(noTax + eco + freight + except + inv.getVat() + inv.getVatDelta());
			return saveOmSupplierInvoic(inv, userId, 0, generic());
		} catch (FetchException | RecordNotFoundException_Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- Accountancy: account postings, factoring, credit

	/** The posting account of the customer (by its accountancy number); an unsaved one when it has none yet. */
	public OmPostAccountDetailClient loadOmPostAccountDetail4CustAccount(Long accountId, ClientTag tag) {
		OmPostAccountDetailClient d = first(Records.query(OmPostAccountDetailClient.class, "SELECT d.* FROM OM_PostAccountDetail d"
				+ " JOIN CUST_Account a ON d.AccountancyNumber = a.AccountancyNumber WHERE a.AccountId = ?", tag, accountId));
		if (d == null) {
			CustAccountClient account = Records.load(CustAccountClient.class, accountId, tag);
			d = Records.createVolatile(OmPostAccountDetailClient.class, tag);
			d.setAccountancyNumber(account == null || account.getAccountancyNumber() == null ? null
					: String.valueOf(account.getAccountancyNumber()));
		}
		return d;
	}

	/** Switches whether the customer's invoices go to the factor; gives whether they are kept out now. */
	public boolean excludeAccountFromFactor(Long accountId, Long userId) {
		OmPostAccountDetailClient d = loadOmPostAccountDetail4CustAccount(accountId, generic());
		d.setExcluded(!d.isExcluded());
		return Records.save(d, userId, 0, generic()).isExcluded();
	}

	/** Switches whether the invoice goes to the factor, and its customer's posting account with it. */
	public void toggleExcludeOmPostAccountDetailAnRelatedOmPostInvoiceDetail(Long postInvoiceDetailId, Long userId) {
		try {
			OmPostInvoiceDetailClient d = Records.load(OmPostInvoiceDetailClient.class, postInvoiceDetailId, generic());
			d.setExcluded(!d.isExcluded());
			Records.save(d, userId, 0, generic());
			if (d.getOmInvoice() != null && d.getOmInvoice().getCustAccountInvoice() != null) {
				OmPostAccountDetailClient a = loadOmPostAccountDetail4CustAccount(d.getOmInvoice().getCustAccountInvoice().getAccountId(), generic());
				a.setExcluded(d.isExcluded());
				Records.save(a, userId, 0, generic());
			}
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	public OmPostInvoiceDetailClient saveOmPostInvoiceDetail(OmPostInvoiceDetailClient d, Long userId, int level, ClientTag tag) {
		return Records.save(d, userId, level, tag);
	}

	/** The factoring being prepared (not posted yet), or null. */
	public OmPostFactoringClient loadCurrentOmPostFactoring(ClientTag tag) {
		return first(Records.query(OmPostFactoringClient.class, "SELECT * FROM OM_PostFactoring WHERE Posted = 0"
				+ " ORDER BY PostFactoringId DESC", tag));
	}

	/** The last factoring posted, or null. */
	public OmPostFactoringClient loadLastFactor(ClientTag tag) {
		return first(Records.query(OmPostFactoringClient.class, "SELECT * FROM OM_PostFactoring WHERE Posted = 1"
				+ " ORDER BY PostFactoringId DESC", tag));
	}

	/**
	 * Hands the factor the sent, unpaid invoices not handed yet whose customer is not kept out: they
	 * join the current factoring (made when there is none), which is posted.
	 */
	public OmPostFactoringClient generateFactorFiles(Long userId) {
		OmPostFactoringClient factor = loadCurrentOmPostFactoring(generic());
		if (factor == null) {
			factor = Records.createVolatile(OmPostFactoringClient.class, generic());
			factor.setCreatedDate(new Date());
			factor = Records.save(factor, userId, 0, generic());
		}
		OmPostInvoiceClient post = Records.createVolatile(OmPostInvoiceClient.class, generic());
		post.setOmPostFactoring(factor);
		post.setCreatedDate(new Date());
		post = Records.save(post, userId, 0, generic());
		for (OmInvoiceClient invoice : Records.query(OmInvoiceClient.class, "SELECT i.* FROM OM_Invoice i WHERE i.Invoice = 1"
				+ " AND i.AllPaid = 0 AND i.CurrentStatutId = ? AND i.InvoiceId NOT IN (SELECT OmInvoiceId FROM OM_PostInvoiceDetail"
				+ " WHERE OmInvoiceId IS NOT NULL) AND NOT EXISTS (SELECT 1 FROM OM_PostAccountDetail d JOIN CUST_Account a"
				+ " ON d.AccountancyNumber = a.AccountancyNumber WHERE a.AccountId = i.CustAccountInvoiceId AND d.Excluded = 1)",
				generic(), LuFactory.INVOICE_SENT)) {
			OmPostInvoiceDetailClient d = Records.createVolatile(OmPostInvoiceDetailClient.class, generic());
			d.setOmPostInvoice(post);
			d.setOmInvoice(invoice);
			d.setName(invoice.getCompanyName());
			Records.save(d, userId, 0, generic());
		}
		factor.setPosted(true);
		return Records.save(factor, userId, 0, generic());
	}

	/** The last factoring posted goes back to being prepared. */
	public void unpostLatestFactorFile(Long userId) {
		OmPostFactoringClient factor = loadLastFactor(generic());
		if (factor != null) {
			factor.setPosted(false);
			Records.save(factor, userId, 0, generic());
		}
	}

	/**
	 * Reads the customers' ledger: one posting account per accountancy number, from the file's lines
	 * (number first, ';' between fields) or, with no file, from the customers' numbers. A new one belongs
	 * to the current factoring, as the factoring search's "New Accounts" reads them.
	 */
	public int importGrandLivreDesTiersFromSage(String file, Long userId) {
		List<String> numbers = new ArrayList<String>();
		try {
			if (file != null)
				for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get(file)))
					if (!line.trim().isEmpty())
						numbers.add(line.split(";")[0].trim());
		} catch (java.io.IOException e) {
			throw new IllegalStateException(file, e);
		}
		if (file == null)
			// an account without its number yet holds 0
			for (Map<String, Object> row : Store.get().rows("SELECT DISTINCT AccountancyNumber FROM CUST_Account"
					+ " WHERE AccountancyNumber > 0"))
				numbers.add(String.valueOf(row.get("AccountancyNumber")));
		int added = 0;
		OmPostFactoringClient current = loadCurrentOmPostFactoring(generic());
		for (String number : numbers)
			if (Records.count(OmPostAccountDetailClient.class, "AccountancyNumber = ?", number) == 0) {
				OmPostAccountDetailClient d = Records.createVolatile(OmPostAccountDetailClient.class, generic());
				d.setAccountancyNumber(number);
				d.setPostAccountId(current == null ? null : current.getPostFactoringId());
				Records.save(d, userId, 0, generic());
				added++;
			}
		return added;
	}

	/** Undoes the ledger import: the posting accounts go, but those kept out of factoring. */
	public void cancelImportGrandLivreDesTiersFromSage(Long userId) {
		for (OmPostAccountDetailClient d : Records.list(OmPostAccountDetailClient.class, "Excluded = 0", generic()))
			Records.delete(OmPostAccountDetailClient.class, d.getPostAccountDetailId());
	}

	/** The customer's credit: what its unpaid invoices owe, what is overdue, and what is left of what it is granted. */
	public CustAccountClient computeCreditLimit(Long accountId, Long userId) {
		CustAccountClient account = Records.load(CustAccountClient.class, accountId, generic());
		Map<String, Object> row = first(Store.get().rows("SELECT SUM(AmountDue) AS U, SUM(CASE WHEN DueDate < NOW() THEN AmountDue"
				+ " ELSE 0 END) AS O FROM OM_Invoice WHERE Invoice = 1 AND AllPaid = 0 AND CustAccountInvoiceId = ?", accountId));
		account.setTotalCreditUsed(row.get("U") == null ? 0 : ((Number) row.get("U")).doubleValue());
		account.setTotalOverdue(row.get("O") == null ? 0 : ((Number) row.get("O")).doubleValue());
		account.setTotalCreditLeft(account.getTotalCreditGranted() - account.getTotalCreditUsed());
		return Records.save(account, userId, 0, generic());
	}

	/** Computes the credit of every customer with unpaid invoices. */
	public void startComputeCreditLimit(Long userId) {
		for (Map<String, Object> row : Store.get().rows("SELECT DISTINCT CustAccountInvoiceId AS A FROM OM_Invoice"
				+ " WHERE Invoice = 1 AND AllPaid = 0 AND CustAccountInvoiceId IS NOT NULL"))
			computeCreditLimit(((Number) row.get("A")).longValue(), userId);
	}

	// ---- Validation and workflow

	public List<OmValidationRuleClient> loadAllOmValidationRules(ClientTag tag) {
		return Records.list(OmValidationRuleClient.class, "ValidationRuleId <> ?", tag, DEFAULT_ID);
	}

	public OmValidationRuleClient loadOmValidationRule(Long id, ClientTag tag) {
		return Records.load(OmValidationRuleClient.class, id, tag);
	}

	/**
	 * A new rule goes to the order's owner, the one recipient type that names no recipient (the rule
	 * editor shows a recipient type, and reads the recipient id of the others).
	 */
	public OmValidationRuleClient createVolatileOmValidationRuleClient() {
		OmValidationRuleClient rule = Records.createVolatile(OmValidationRuleClient.class, ClientPoolTagger.getInstance().getVolatileTag());
		rule.setRecepientType(com.belrorex.enumeration.RECEPIENT_TYPE.OWNER.getIdentifier());
		rule.setRecepientId(0L);
		return rule;
	}

	public OmValidationRuleClient saveOmValidationRule(OmValidationRuleClient rule, Long userId, int level, ClientTag tag) {
		return Records.save(rule, userId, level, tag);
	}

	/** Deletes the rule and its places in the statuses' patterns. */
	public void deleteOmValidationRule(Long id) {
		for (OmValidationPatternClient p : Records.list(OmValidationPatternClient.class, "OmValidationRuleId = ?", generic(), id))
			Records.delete(OmValidationPatternClient.class, p.getValidationPatternId());
		Records.delete(OmValidationRuleClient.class, id);
	}

	/** How many orders the rule was checked on. */
	public int countOmOrderValidation(Long ruleId) {
		return Records.count(OmOrderValidationClient.class, "OmValidationRuleId = ?", ruleId);
	}

	public List<OmValidationPatternClient> loadOmValidationPatterns(Long orderStatutId, ClientTag tag) {
		return Records.query(OmValidationPatternClient.class, "SELECT * FROM OM_ValidationPattern WHERE LuOrderStatutId = ?"
				+ " ORDER BY Sequence, ValidationPatternId", tag, orderStatutId);
	}

	/** The rule, active, last in the status's pattern. */
	public OmValidationPatternClient createVolatileOmValidationPatternClient(OmValidationRuleClient rule, LuOrderStatutClient statut) {
		OmValidationPatternClient p = Records.createVolatile(OmValidationPatternClient.class, ClientPoolTagger.getInstance().getVolatileTag());
		p.setOmValidationRule(rule);
		p.setLuOrderStatut(statut);
		p.setActive(true);
		p.setSequence((long) Records.count(OmValidationPatternClient.class, "LuOrderStatutId = ?", statut.getOrderStatutId()) + 1);
		return p;
	}

	public OmValidationPatternClient saveOmValidationPattern(OmValidationPatternClient p, Long userId, int level, ClientTag tag) {
		return Records.save(p, userId, level, tag);
	}

	public void deleteOmValidationPattern(Long id) {
		Records.delete(OmValidationPatternClient.class, id);
	}

	/** Numbers the status's pattern 1, 2, 3... in its order. */
	public void renumValidationPatterns4Statut(Long orderStatutId, Long userId) {
		long n = 0;
		for (OmValidationPatternClient p : loadOmValidationPatterns(orderStatutId, generic())) {
			p.setSequence(++n);
			Records.save(p, userId, 0, generic());
		}
	}

	public OmValidationUnitRuleClient createVolatileOmValidationUnitRuleClient() {
		OmValidationUnitRuleClient r = Records.createVolatile(OmValidationUnitRuleClient.class, ClientPoolTagger.getInstance().getVolatileTag());
		r.setOrdering((long) Records.count(OmValidationUnitRuleClient.class, null) + 1);
		return r;
	}

	public OmValidationUnitRuleClient saveOmValidationUnitRule(OmValidationUnitRuleClient r, Long userId, int level, ClientTag tag) {
		return Records.save(r, userId, level, tag);
	}

	public OmValidationPackClient saveOmValidationPack(OmValidationPackClient pack, Long userId, int level, ClientTag tag) {
		return Records.save(pack, userId, level, tag);
	}

	/** Numbers the unit rules 1, 2, 3... in their order. */
	public void renumValidationUnitRules(Long userId) {
		long n = 0;
		for (OmValidationUnitRuleClient r : Records.query(OmValidationUnitRuleClient.class,
				"SELECT * FROM OM_ValidationUnitRule ORDER BY Ordering, ValidationUnitRuleId", generic())) {
			r.setOrdering(++n);
			Records.save(r, userId, 0, generic());
		}
	}

	public OmWorkFlowConditionClient loadOmWorkFlowCondition(Long id, ClientTag tag) {
		return Records.load(OmWorkFlowConditionClient.class, id, tag);
	}

	/** A new condition: its operands and its class are the default ones (id 1), meaning none yet. */
	public OmWorkFlowConditionClient createVolatileOmWorkFlowConditionClient() {
		OmWorkFlowConditionClient c = Records.createVolatile(OmWorkFlowConditionClient.class, ClientPoolTagger.getInstance().getVolatileTag());
		c.setLeftOperandCondition(loadOmWorkFlowCondition(IDefaultParams.BDD_DEFAULT_LONG_ID, generic()));
		c.setRightOperandCondition(loadOmWorkFlowCondition(IDefaultParams.BDD_DEFAULT_LONG_ID, generic()));
		return c;
	}

	public OmWorkFlowConditionClient saveOmWorkFlowCondition(OmWorkFlowConditionClient c, Long userId, int level, ClientTag tag) {
		return Records.save(c, userId, level, tag);
	}

	/**
	 * Deletes the condition with its operands; the conditions using it get the default one (id 1,
	 * "none") in its place, and the default condition itself stays.
	 */
	public void deleteOmWorkFlowCondition(Long id) {
		try {
			OmWorkFlowConditionClient c = Store.get().load(OmWorkFlowConditionClient.class, id);
			if (c == null || IDefaultParams.BDD_DEFAULT_LONG_ID.equals(id))
				return;
			Store.get().execute("UPDATE OM_WorkFlowCondition SET LeftOperandConditionId = ? WHERE LeftOperandConditionId = ?",
					IDefaultParams.BDD_DEFAULT_LONG_ID, id);
			Store.get().execute("UPDATE OM_WorkFlowCondition SET RightOperandConditionId = ? WHERE RightOperandConditionId = ?",
					IDefaultParams.BDD_DEFAULT_LONG_ID, id);
			Records.delete(OmWorkFlowConditionClient.class, id);
			if (c.getLeftOperandCondition() != null)
				deleteOmWorkFlowCondition(c.getLeftOperandCondition().getWorkFlowConditionId());
			if (c.getRightOperandCondition() != null)
				deleteOmWorkFlowCondition(c.getRightOperandCondition().getWorkFlowConditionId());
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The conditions no other condition uses as an operand: the top of each condition tree. */
	public List<OmWorkFlowConditionClient> loadAllOmWorkFlowConditionFacts(ClientTag tag) {
		return Records.list(OmWorkFlowConditionClient.class, "WorkFlowConditionId NOT IN (SELECT LeftOperandConditionId FROM"
				+ " OM_WorkFlowCondition WHERE LeftOperandConditionId IS NOT NULL) AND WorkFlowConditionId NOT IN (SELECT"
				+ " RightOperandConditionId FROM OM_WorkFlowCondition WHERE RightOperandConditionId IS NOT NULL)", tag);
	}

	/**
	 * Runs the status's pattern on the order: each active rule not checked on it yet is recorded,
	 * waiting for approval (an event tells whom the rule names) or passed at once. When the order is
	 * in that status, no blocking rule waits (or it is forced) and the status moves on by itself (or,
	 * Accepted, where it waits for its payment, it is forced), the order goes to the next status;
	 * reaching Accepted, it is booked: its booking date is that day.
	 */
	public void runWorkflow(Long orderStatutId, Long orderId, Long userId) {
		try {
			// the order's buy orders handed on (ready4Wip) move on: sourced ones to print, printed ones to their supplier
			for (OmBuyOrderClient bo : loadOmBuyOrderDetails4Order(orderId, generic()))
				if (bo.isReady4Wip()) {
					boolean printed = nz(bo.getCurrentBuyStatutId()) >= LuFactory.BUY_READY_TO_PRINT;
					bo.setCurrentStatut(printed ? LuFactory.getInstance().getBuyOrderStatutSentToSupplier()
							: LuFactory.getInstance().getBuyOrderStatutReadyToPrint());
					if (printed && bo.getSentDate() == null)
						bo.setSentDate(new Date());
					bo.setReady4Wip(false);
					saveOmBuyOrder(bo, userId, 0, generic());
				}
			OmOrderClient order = loadOmOrder(orderId, generic());
			for (OmValidationPatternClient p : loadOmValidationPatterns(orderStatutId, generic())) {
				if (!p.isActive() || p.getOmValidationRule() == null || Records.count(OmOrderValidationClient.class,
						"OmOrderId = ? AND OmValidationRuleId = ?", orderId, p.getOmValidationRule().getValidationRuleId()) > 0)
					continue;
				OmOrderValidationClient v = Records.createVolatile(OmOrderValidationClient.class, generic());
				v.setOmOrder(order);
				v.setOrderId(orderId);
				v.setOmValidationRule(p.getOmValidationRule());
				v.setBlockingRule(p.isBlockingRule());
				v.setStatut(p.getOmValidationRule().isApproval() ? VALIDATION_PENDING : VALIDATION_DONE);
				v = Records.save(v, userId, 0, generic());
				if (p.getOmValidationRule().isApproval()) {
					CustEventClient event = Records.createVolatile(CustEventClient.class, generic());
					event.setOmOrder(order);
					event.setOmOrderValidation(v);
					event.setCustAccount(order.getCustAccountBusiness());
					event.setLuEventType(p.getOmValidationRule().getLuEventType());
					event.setName(p.getOmValidationRule().getName());
					event.setDescription(p.getOmValidationRule().getDescription());
					event.setEventDate(new Date());
					recipient(event, p.getOmValidationRule(), order);
					Records.save(event, userId, 0, generic());
				}
			}
			LuOrderStatutClient statut = order.getCurrentStatut();
			// an order leaves sourcing once every line is sourced and every buy order sent
			boolean sourced = statut == null || !statut.getOrderStatutId().equals(LuFactory.ORDER_SOURCING)
					|| (order.isAllSource() && isAllBuyOrdersSent4Order(orderId));
			if (statut != null && statut.getOrderStatutId().equals(orderStatutId) && statut.getNextValidOrderStatutId() != null && sourced
					&& (statut.isAutoNext() || order.isForceRelease() && statut.equals(LuFactory.getInstance().getAcceptedOrderStatus()))
					&& (order.isForceRelease() || loadOrderPendingVR(orderId, generic()) == null)) {
				order.setCurrentStatut(Records.load(LuOrderStatutClient.class, statut.getNextValidOrderStatutId(), generic()));
				if (order.getCurrentStatut().equals(LuFactory.getInstance().getAcceptedOrderStatus()))
					order.setBookDate(new Date());
				saveOmOrder(order, userId, false, 0, generic());
			}
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Who a rule's approval task goes to, by the rule's recipient type: the user it names (USER),
	 * the manager of the salesman's team (MANAGER), the team it names (TEAM), or the salesman
	 * (OWNER); the task's team is that of its owner.
	 */
	private static void recipient(CustEventClient event, OmValidationRuleClient rule, OmOrderClient order) throws FetchException {
		EmpUserClient salesMan = order.getSalesMan();
		com.belrorex.data.emp.EmpTeamClient team = salesMan == null ? null : salesMan.getCurrentTeam();
		EmpUserClient owner = null;
		com.belrorex.enumeration.RECEPIENT_TYPE type = com.belrorex.enumeration.RECEPIENT_TYPE.getRECEPIENT_TYPE(rule.getRecepientType());
		if (type == com.belrorex.enumeration.RECEPIENT_TYPE.TEAM)
			team = rule.getRecepientId() == null ? team : Records.load(com.belrorex.data.emp.EmpTeamClient.class, rule.getRecepientId(), generic());
		else if (type == com.belrorex.enumeration.RECEPIENT_TYPE.MANAGER)
			owner = team == null ? null : team.getManager();
		else if (type == com.belrorex.enumeration.RECEPIENT_TYPE.OWNER)
			owner = salesMan;
		else if (rule.getRecepientId() != null)
			owner = Records.load(EmpUserClient.class, rule.getRecepientId(), generic());
		if (owner != null && type != com.belrorex.enumeration.RECEPIENT_TYPE.TEAM)
			team = owner.getCurrentTeam();
		event.setEmpUserOwner(owner);
		event.setEmpTeamOwner(team);
	}

	/** The first blocking rule still waiting for approval on the order, or null. */
	public OmValidationRuleClient loadOrderPendingVR(Long orderId, ClientTag tag) {
		return first(Records.query(OmValidationRuleClient.class, "SELECT r.* FROM OM_ValidationRule r JOIN OM_OrderValidation v"
				+ " ON v.OmValidationRuleId = r.ValidationRuleId WHERE v.OmOrderId = ? AND v.Statut = ? AND v.BlockingRule = 1"
				+ " ORDER BY v.OrderValidationId", tag, orderId, VALIDATION_PENDING));
	}

	/** The rules the order waits for, or its status when it waits for none. */
	public String getWorkflowStatus(OmOrderClient order, ClientTag tag) {
		try {
			StringBuilder text = new StringBuilder();
			if (order.getOrderId() != null)
				for (OmValidationRuleClient r : Records.query(OmValidationRuleClient.class, "SELECT r.* FROM OM_ValidationRule r"
						+ " JOIN OM_OrderValidation v ON v.OmValidationRuleId = r.ValidationRuleId WHERE v.OmOrderId = ? AND v.Statut = ?"
						+ " ORDER BY v.OrderValidationId", tag, order.getOrderId(), VALIDATION_PENDING))
					text.append(text.length() == 0 ? "Waiting for: " : ", ").append(r.getName());
			return text.length() > 0 ? text.toString() : order.getCurrentStatut() == null ? "" : order.getCurrentStatut().getName();
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- Order documents and mail

	/** Attaches to the order, through an event, a copy of each mandatory document it lacks. */
	public void attachMandatoryOrderDocuments(Long orderId, Long userId) {
		try {
			OmOrderClient order = loadOmOrder(orderId, generic());
			CustEventClient event = null;
			for (com.belrorex.data.cust.CustDocumentClient doc : Records.list(com.belrorex.data.cust.CustDocumentClient.class,
					"MandatoryContractDoc = 1 AND CustEventId IS NULL AND DocumentId NOT IN (SELECT d.CustDocumentId FROM CUST_Document d"
							+ " JOIN CUST_Event e ON d.CustEventId = e.EventId WHERE e.OmOrderId = ? AND d.CustDocumentId IS NOT NULL)",
					generic(), orderId)) {
				if (event == null) {
					event = Records.createVolatile(CustEventClient.class, generic());
					event.setOmOrder(order);
					event.setCustAccount(order.getCustAccountBusiness());
					event.setLuEventType(LuFactory.getInstance().getCommentEventType());
					event.setName("Mandatory documents");
					event.setEventDate(new Date());
					event.setDone(true);
					event = Records.save(event, userId, 0, generic());
				}
				com.belrorex.data.cust.CustDocumentClient copy = Records.createVolatile(com.belrorex.data.cust.CustDocumentClient.class, generic());
				copy(doc, copy, "documentId", "custDocument", "custEvent");
				copy.setCustDocument(doc);
				copy.setCustEvent(event);
				Records.save(copy, userId, 0, generic());
			}
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Mails the order's lines to IT (setting www.mail.it) for provisioning. */
	public void mailSupport(Long orderId) {
		try {
			OmOrderClient order = loadOmOrder(orderId, generic());
			StringBuilder body = new StringBuilder("Order " + orderId + (order.getCustAccountBusiness() == null ? ""
					: " - " + order.getCustAccountBusiness().getName()) + "\n\n");
			for (OmOrderDetailClient d : order.getOmOrderDetails())
				body.append(nz(d.getQuantity())).append(" x ").append(d.getDescription()).append('\n');
			try {
				com.moyosoft.connector.ms.outlook.mail.OutlookMail mail = new com.moyosoft.connector.ms.outlook.mail.OutlookMail(
						new com.moyosoft.connector.ms.outlook.Outlook());
				mail.setTo(ParameterPool.getInstance().getStringParam("www.mail.it"));
				mail.setSubject("Provisioning order " + orderId);
				mail.setBody(body.toString());
				mail.send();
			} catch (com.moyosoft.connector.exception.LibraryNotFoundException e) {
				throw new IllegalStateException("mail order " + orderId, e);
			}
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}
}
