/*
 * Holds one invoice line as plain state: links to the invoice, the order and order line it came
 * from, the product, tax and line type, plus prices, a description, a manufacturer reference, the
 * invoiced quantity and a sort position. Each accessor reads or writes one field with no checks.
 * The only computed value is the line total, taken from the customer price and the invoiced
 * quantity. The key is the database id once that is set.
 */
package com.belrorex.data.om;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cat.CatTaxClient;
import com.belrorex.data.lu.LuLineTypeClient;
import com.belrorex.service.exception.FetchException;

/**
 * Line of a customer invoice.
 */
public class OmInvoiceDetailClient extends AbstractClient {

	private CatProductLocalClient catProductLocal;
	private CatTaxClient catTax;
	private Long invoiceDetailId;
	private LuLineTypeClient luLineType;
	private OmInvoiceClient omInvoice;
	private OmOrderClient omOrder;
	private OmOrderDetailClient omOrderDetail;
	private Long orderingLineSorting;
	/**
	 * The amounts are primitive doubles, so an unset amount reads 0.0. The id, the quantity and
	 * the sort position are Long and can be null.
	 */
	private double paraFiscalTax;
	private double productCustomerPrice;
	private String productDescription;
	private String productManufacturerRef;
	private Long quantityInvoiced;
	private double productPrice;

	@Override
	public String getKey() {
		// Until invoiceDetailId is set, the key comes from volatileKey() in AbstractClient. After
		// that the key is the id's decimal text, so id 42 gives "42", and assigning an id changes
		// the key.
		return invoiceDetailId == null ? volatileKey() : invoiceDetailId.toString();
	}

	/**
	 * Declares FetchException but only returns the field. Callers must still handle or pass on the
	 * exception, as with every relation getter in this class.
	 */
	public CatProductLocalClient getCatProductLocal() throws FetchException {
		return catProductLocal;
	}

	public void setCatProductLocal(CatProductLocalClient catProductLocal) {
		this.catProductLocal = catProductLocal;
	}

	public CatTaxClient getCatTax() throws FetchException {
		return catTax;
	}

	public void setCatTax(CatTaxClient catTax) {
		this.catTax = catTax;
	}

	public Long getInvoiceDetailId() {
		return invoiceDetailId;
	}

	public void setInvoiceDetailId(Long invoiceDetailId) {
		this.invoiceDetailId = invoiceDetailId;
	}

	public LuLineTypeClient getLuLineType() throws FetchException {
		return luLineType;
	}

	public void setLuLineType(LuLineTypeClient luLineType) {
		this.luLineType = luLineType;
	}

	public OmInvoiceClient getOmInvoice() throws FetchException {
		return omInvoice;
	}

	public void setOmInvoice(OmInvoiceClient omInvoice) {
		this.omInvoice = omInvoice;
	}

	public OmOrderClient getOmOrder() throws FetchException {
		return omOrder;
	}

	public void setOmOrder(OmOrderClient omOrder) {
		this.omOrder = omOrder;
	}

	public OmOrderDetailClient getOmOrderDetail() throws FetchException {
		return omOrderDetail;
	}

	public void setOmOrderDetail(OmOrderDetailClient omOrderDetail) {
		this.omOrderDetail = omOrderDetail;
	}

	public Long getOrderingLineSorting() {
		return orderingLineSorting;
	}

	public void setOrderingLineSorting(Long orderingLineSorting) {
		this.orderingLineSorting = orderingLineSorting;
	}

	public double getParaFiscalTax() {
		return paraFiscalTax;
	}

	public void setParaFiscalTax(double paraFiscalTax) {
		this.paraFiscalTax = paraFiscalTax;
	}

	public double getProductCustomerPrice() {
		return productCustomerPrice;
	}

	public void setProductCustomerPrice(double productCustomerPrice) {
		this.productCustomerPrice = productCustomerPrice;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public String getProductManufacturerRef() {
		return productManufacturerRef;
	}

	public void setProductManufacturerRef(String productManufacturerRef) {
		this.productManufacturerRef = productManufacturerRef;
	}

	public Long getQuantityInvoiced() {
		return quantityInvoiced;
	}

	public void setQuantityInvoiced(Long quantityInvoiced) {
		this.quantityInvoiced = quantityInvoiced;
	}

	public double getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(double productPrice) {
		this.productPrice = productPrice;
	}

	/** Price of the whole line, before tax. */
	public double getTotalPrice() {
		// Uses productCustomerPrice, not productPrice, and unboxes the Long only after the null
		// check, so a missing quantity gives 0. For example, price 12.5 and quantity 4 give 50.0.
		return quantityInvoiced == null ? 0 : productCustomerPrice * quantityInvoiced;
	}
}
