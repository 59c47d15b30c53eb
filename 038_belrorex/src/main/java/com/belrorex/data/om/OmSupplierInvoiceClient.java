/*
 * Holds a supplier document with its dates, totals, VAT figures, accountancy-export and
 * finance-validation flags, and two child lists: the purchase-order links and the invoice lines.
 * Accessors read and write fields directly. The only behaviour is the id-based key and the list
 * helpers. addOmSupplierInvoiceBuyOrderMap sets the child's back-reference before appending it,
 * while each of the two remove helpers only drops the element from its list. The overload that
 * takes a ClientTag ignores the tag.
 */
package com.belrorex.data.om;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.service.exception.FetchException;

/**
 * Invoice or credit note received from a supplier.
 */
public class OmSupplierInvoiceClient extends AbstractClient {

	private boolean accountancyExported;
	/**
	 * Set independently of accountancyExported; the setters do not keep the flag and the date in
	 * step.
	 */
	private Date accountancyExportedDate;
	private CatSupplierClient catSupplier;
	/**
	 * No relation between invoiceDate, dateInvoiced and dueDate is checked here.
	 */
	private Date dateInvoiced;
	private Date dueDate;
	private boolean ediReceived;
	private double exceptCost;
	private boolean financeValidated;
	private double freightNotax;
	/**
	 * The amounts keep their stored sign whatever this flag holds, and no method here reads it.
	 */
	private boolean invoice;
	private Date invoiceDate;
	/**
	 * Both lists start empty, so the add and remove helpers work on a new instance; a setter that
	 * passes null would make those helpers throw NullPointerException.
	 */
	private List<OmSupplierInvoiceBuyOrderMapClient> omSupplierInvoiceBuyOrderMaps = new ArrayList<OmSupplierInvoiceBuyOrderMapClient>();
	private List<OmSupplierInvoiceDetailClient> omSupplierInvoiceDetails = new ArrayList<OmSupplierInvoiceDetailClient>();
	private Long supplierInvoiceId;
	private String supplierInvoiceRef;
	private double totalEcoTax;
	/**
	 * The totals, the VAT and vatDelta are stored values; no method here derives one from the
	 * others or from the lines.
	 */
	private double totalNoTaxWithoutFreight;
	private double totalPriceTtc;
	private double vat;
	private double vatDelta;

	@Override
	public String getKey() {
		// The key is supplierInvoiceId's text, or volatileKey() while the id is null.
		return supplierInvoiceId == null ? volatileKey() : supplierInvoiceId.toString();
	}

	public boolean isAccountancyExported() {
		return accountancyExported;
	}

	public void setAccountancyExported(boolean accountancyExported) {
		this.accountancyExported = accountancyExported;
	}

	public Date getAccountancyExportedDate() {
		return accountancyExportedDate;
	}

	public void setAccountancyExportedDate(Date accountancyExportedDate) {
		this.accountancyExportedDate = accountancyExportedDate;
	}

	public CatSupplierClient getCatSupplier() throws FetchException {
		return catSupplier;
	}

	public void setCatSupplier(CatSupplierClient catSupplier) {
		this.catSupplier = catSupplier;
	}

	public Date getDateInvoiced() {
		return dateInvoiced;
	}

	public void setDateInvoiced(Date dateInvoiced) {
		this.dateInvoiced = dateInvoiced;
	}

	public Date getDueDate() {
		return dueDate;
	}

	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	public boolean isEdiReceived() {
		return ediReceived;
	}

	public void setEdiReceived(boolean ediReceived) {
		this.ediReceived = ediReceived;
	}

	public double getExceptCost() {
		return exceptCost;
	}

	public void setExceptCost(double exceptCost) {
		this.exceptCost = exceptCost;
	}

	public boolean isFinanceValidated() {
		return financeValidated;
	}

	public void setFinanceValidated(boolean financeValidated) {
		this.financeValidated = financeValidated;
	}

	public double getFreightNotax() {
		return freightNotax;
	}

	public void setFreightNotax(double freightNotax) {
		this.freightNotax = freightNotax;
	}

	public boolean isInvoice() {
		return invoice;
	}

	public void setInvoice(boolean invoice) {
		this.invoice = invoice;
	}

	public Date getInvoiceDate() {
		return invoiceDate;
	}

	public void setInvoiceDate(Date invoiceDate) {
		this.invoiceDate = invoiceDate;
	}

	/**
	 * Returns the live list, so direct additions skip the back-reference that
	 * addOmSupplierInvoiceBuyOrderMap sets.
	 */
	public List<OmSupplierInvoiceBuyOrderMapClient> getOmSupplierInvoiceBuyOrderMaps() throws FetchException {
		return omSupplierInvoiceBuyOrderMaps;
	}

	/**
	 * Ignores the tag and returns the same list as the getter with no arguments.
	 */
	public List<OmSupplierInvoiceBuyOrderMapClient> getOmSupplierInvoiceBuyOrderMaps(ClientTag tag) throws FetchException {
		return getOmSupplierInvoiceBuyOrderMaps();
	}

	/**
	 * Swaps the list reference without setting each map's omSupplierInvoice.
	 */
	public void setOmSupplierInvoiceBuyOrderMaps(List<OmSupplierInvoiceBuyOrderMapClient> omSupplierInvoiceBuyOrderMaps) {
		this.omSupplierInvoiceBuyOrderMaps = omSupplierInvoiceBuyOrderMaps;
	}

	/**
	 * Links the map back to this invoice and then appends it; adding the same map twice gives two
	 * entries in the default ArrayList.
	 */
	public void addOmSupplierInvoiceBuyOrderMap(OmSupplierInvoiceBuyOrderMapClient omSupplierInvoiceBuyOrderMap) throws FetchException {
		omSupplierInvoiceBuyOrderMap.setOmSupplierInvoice(this);
		getOmSupplierInvoiceBuyOrderMaps().add(omSupplierInvoiceBuyOrderMap);
	}

	/**
	 * Removes the first equal element if one is present; the map's omSupplierInvoice reference is
	 * left as it was.
	 */
	public void removeOmSupplierInvoiceBuyOrderMap(OmSupplierInvoiceBuyOrderMapClient omSupplierInvoiceBuyOrderMap) throws FetchException {
		getOmSupplierInvoiceBuyOrderMaps().remove(omSupplierInvoiceBuyOrderMap);
	}

	public List<OmSupplierInvoiceDetailClient> getOmSupplierInvoiceDetails() throws FetchException {
		return omSupplierInvoiceDetails;
	}

	/**
	 * Replaces the line list as given; the lines keep whatever omSupplierInvoice they already had.
	 */
	public void setOmSupplierInvoiceDetails(List<OmSupplierInvoiceDetailClient> omSupplierInvoiceDetails) {
		this.omSupplierInvoiceDetails = omSupplierInvoiceDetails;
	}

	/**
	 * Drops the first equal line through List.remove and leaves its back-reference unchanged.
	 */
	public void removeOmSupplierInvoiceDetail(OmSupplierInvoiceDetailClient omSupplierInvoiceDetail) throws FetchException {
		getOmSupplierInvoiceDetails().remove(omSupplierInvoiceDetail);
	}

	public Long getSupplierInvoiceId() {
		return supplierInvoiceId;
	}

	public void setSupplierInvoiceId(Long supplierInvoiceId) {
		this.supplierInvoiceId = supplierInvoiceId;
	}

	public String getSupplierInvoiceRef() {
		return supplierInvoiceRef;
	}

	public void setSupplierInvoiceRef(String supplierInvoiceRef) {
		this.supplierInvoiceRef = supplierInvoiceRef;
	}

	public double getTotalEcoTax() {
		return totalEcoTax;
	}

	public void setTotalEcoTax(double totalEcoTax) {
		this.totalEcoTax = totalEcoTax;
	}

	public double getTotalNoTaxWithoutFreight() {
		return totalNoTaxWithoutFreight;
	}

	public void setTotalNoTaxWithoutFreight(double totalNoTaxWithoutFreight) {
		this.totalNoTaxWithoutFreight = totalNoTaxWithoutFreight;
	}

	public double getTotalPriceTtc() {
		return totalPriceTtc;
	}

	public void setTotalPriceTtc(double totalPriceTtc) {
		this.totalPriceTtc = totalPriceTtc;
	}

	public double getVat() {
		return vat;
	}

	public void setVat(double vat) {
		this.vat = vat;
	}

	public double getVatDelta() {
		return vatDelta;
	}

	public void setVatDelta(double vatDelta) {
		this.vatDelta = vatDelta;
	}
}
