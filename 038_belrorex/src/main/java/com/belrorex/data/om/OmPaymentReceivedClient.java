/*
 * Holds one customer payment: amounts, transaction and card-holder data, status and mode entries,
 * bank, bank operation, group deposit, the invoiced account, and the list of payment maps that
 * spread it across orders. Most members only read and store a field. The map list carries the
 * behaviour: addOmPaymentMap links a map back to this payment and adds it in place, while
 * removeOmPaymentMap swaps in a new list without it. The bank operation and the map list each
 * carry a transient fetched flag raised by their setter.
 */
package com.belrorex.data.om;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.lu.LuBankClient;
import com.belrorex.data.lu.LuPaymentModeClient;
import com.belrorex.data.lu.LuPaymentStatutClient;
import com.belrorex.service.exception.FetchException;

/**
 * Payment received from a customer (card, cheque, transfer...).
 */
public class OmPaymentReceivedClient extends AbstractClient {

	private boolean accountancyExported;
	private boolean allPaid;
	/**
	 * amountRemaining, montantPayment and allPaid are stored independently; no method here derives
	 * one from another or from the payment maps' amounts, so callers must keep them consistent.
	 */
	private double amountRemaining;
	private EmpUserClient canceledByEmp;
	private Date canceledDate;
	/**
	 * Stored as plain strings exactly as set; no method parses or checks them, and the same holds
	 * for the fia and pbox fields below.
	 */
	private String d3DEnrolled;
	private String d3DError;
	private String d3DId3D;
	private String d3DSessionId;
	private String d3DXid;
	private Date dateTransaction;
	private Long fiaCid;
	private String fiaDetailEvaluation;
	private String fiaDetailTransaction;
	private Integer fiaEvaluation;
	private String fiaLibelleEvaluation;
	private String fiaStatut;
	private LuBankClient luBank;
	private LuPaymentModeClient luPaymentMode;
	private LuPaymentStatutClient luPaymentStatut;
	private double montantPayment;
	private OmBankOperationClient omBankOperation;
	/**
	 * Transient like omPaymentMapsFetched, so both read false again after Java serialization.
	 */
	private transient boolean omBankOperationFetched;
	/**
	 * Kept apart from omBankOperation: setOmBankOperation does not update this key, and setting
	 * the key does not load or change the operation.
	 */
	private String omBankOperationKey;
	private OmGroupDepositClient omGroupDeposit;
	/**
	 * Starts as an empty list with omPaymentMapsFetched false. After setOmPaymentMaps the flag is
	 * true whether the new list is empty or not, which is what separates a loaded empty list from
	 * the initial default.
	 */
	private List<OmPaymentMapClient> omPaymentMaps = new ArrayList<OmPaymentMapClient>();
	private transient boolean omPaymentMapsFetched;
	private Long paymentReceivedId;
	private String pboxAutorisation;
	private String pboxCodeReponse;
	private String pboxCommentaire;
	private String porteurBanque;
	private String porteurEmail;
	private String porteurName;
	private String statutComment;
	private String transactionNumber;
	private CustAccountClient custAccountInvoice;

	@Override
	public String getKey() {
		// volatileKey() of the base class serves until paymentReceivedId is set; then the key is
		// the id's text, for example 3051 gives "3051".
		return paymentReceivedId == null ? volatileKey() : paymentReceivedId.toString();
	}

	public boolean isAccountancyExported() {
		return accountancyExported;
	}

	public void setAccountancyExported(boolean accountancyExported) {
		this.accountancyExported = accountancyExported;
	}

	public boolean isAllPaid() {
		return allPaid;
	}

	public void setAllPaid(boolean allPaid) {
		this.allPaid = allPaid;
	}

	public double getAmountRemaining() {
		return amountRemaining;
	}

	public void setAmountRemaining(double amountRemaining) {
		this.amountRemaining = amountRemaining;
	}

	/**
	 * Like the other link getters it declares FetchException, yet it only returns the field.
	 */
	public EmpUserClient getCanceledByEmp() throws FetchException {
		return canceledByEmp;
	}

	public void setCanceledByEmp(EmpUserClient canceledByEmp) {
		this.canceledByEmp = canceledByEmp;
	}

	public Date getCanceledDate() {
		return canceledDate;
	}

	public void setCanceledDate(Date canceledDate) {
		this.canceledDate = canceledDate;
	}

	public String getD3DEnrolled() {
		return d3DEnrolled;
	}

	public void setD3DEnrolled(String d3DEnrolled) {
		this.d3DEnrolled = d3DEnrolled;
	}

	public String getD3DError() {
		return d3DError;
	}

	public void setD3DError(String d3DError) {
		this.d3DError = d3DError;
	}

	public String getD3DId3D() {
		return d3DId3D;
	}

	public void setD3DId3D(String d3DId3D) {
		this.d3DId3D = d3DId3D;
	}

	public String getD3DSessionId() {
		return d3DSessionId;
	}

	public void setD3DSessionId(String d3DSessionId) {
		this.d3DSessionId = d3DSessionId;
	}

	public String getD3DXid() {
		return d3DXid;
	}

	public void setD3DXid(String d3DXid) {
		this.d3DXid = d3DXid;
	}

	public Date getDateTransaction() {
		return dateTransaction;
	}

	public void setDateTransaction(Date dateTransaction) {
		this.dateTransaction = dateTransaction;
	}

	public Long getFiaCid() {
		return fiaCid;
	}

	public void setFiaCid(Long fiaCid) {
		this.fiaCid = fiaCid;
	}

	public String getFiaDetailEvaluation() {
		return fiaDetailEvaluation;
	}

	public void setFiaDetailEvaluation(String fiaDetailEvaluation) {
		this.fiaDetailEvaluation = fiaDetailEvaluation;
	}

	public String getFiaDetailTransaction() {
		return fiaDetailTransaction;
	}

	public void setFiaDetailTransaction(String fiaDetailTransaction) {
		this.fiaDetailTransaction = fiaDetailTransaction;
	}

	public Integer getFiaEvaluation() {
		return fiaEvaluation;
	}

	public void setFiaEvaluation(Integer fiaEvaluation) {
		this.fiaEvaluation = fiaEvaluation;
	}

	public String getFiaLibelleEvaluation() {
		return fiaLibelleEvaluation;
	}

	public void setFiaLibelleEvaluation(String fiaLibelleEvaluation) {
		this.fiaLibelleEvaluation = fiaLibelleEvaluation;
	}

	public String getFiaStatut() {
		return fiaStatut;
	}

	public void setFiaStatut(String fiaStatut) {
		this.fiaStatut = fiaStatut;
	}

	public LuBankClient getLuBank() throws FetchException {
		return luBank;
	}

	public void setLuBank(LuBankClient luBank) {
		this.luBank = luBank;
	}

	public LuPaymentModeClient getLuPaymentMode() throws FetchException {
		return luPaymentMode;
	}

	public void setLuPaymentMode(LuPaymentModeClient luPaymentMode) {
		this.luPaymentMode = luPaymentMode;
	}

	public LuPaymentStatutClient getLuPaymentStatut() throws FetchException {
		return luPaymentStatut;
	}

	public void setLuPaymentStatut(LuPaymentStatutClient luPaymentStatut) {
		this.luPaymentStatut = luPaymentStatut;
	}

	public double getMontantPayment() {
		return montantPayment;
	}

	public void setMontantPayment(double montantPayment) {
		this.montantPayment = montantPayment;
	}

	public OmBankOperationClient getOmBankOperation() throws FetchException {
		return omBankOperation;
	}

	public void setOmBankOperation(OmBankOperationClient omBankOperation) {
		this.omBankOperation = omBankOperation;
		// Raised even for null, so the flag says the setter ran, not that an operation exists.
		omBankOperationFetched = true;
	}

	public boolean isOmBankOperationFetched() {
		return omBankOperationFetched;
	}

	public String getOmBankOperationKey() {
		return omBankOperationKey;
	}

	public void setOmBankOperationKey(String omBankOperationKey) {
		this.omBankOperationKey = omBankOperationKey;
	}

	public OmGroupDepositClient getOmGroupDeposit() throws FetchException {
		return omGroupDeposit;
	}

	public void setOmGroupDeposit(OmGroupDepositClient omGroupDeposit) {
		this.omGroupDeposit = omGroupDeposit;
	}

	public List<OmPaymentMapClient> getOmPaymentMaps() throws FetchException {
		// Hands out the field itself, so a caller holding this list sees later addOmPaymentMap
		// calls but not the new list made by removeOmPaymentMap.
		return omPaymentMaps;
	}

	public void setOmPaymentMaps(List<OmPaymentMapClient> omPaymentMaps) {
		// Stores the given list, not a copy, and does not set the maps' back-references to this
		// payment.
		this.omPaymentMaps = omPaymentMaps;
		omPaymentMapsFetched = true;
	}

	public void addOmPaymentMap(OmPaymentMapClient omPaymentMap) throws FetchException {
		// The back-reference is set before the add, so the map already points at this payment when
		// it joins the list; the fetched flag is left as it was.
		omPaymentMap.setOmPaymentReceived(this);
		getOmPaymentMaps().add(omPaymentMap);
	}

	/** Leaves the list handed out before untouched, so a loop over it may remove its maps. */
	public void removeOmPaymentMap(OmPaymentMapClient omPaymentMap) throws FetchException {
		// A null list stored earlier by setOmPaymentMaps makes the ArrayList copy constructor
		// throw NullPointerException here.
		List<OmPaymentMapClient> maps = new ArrayList<OmPaymentMapClient>(getOmPaymentMaps());
		// Removes the first element equal to the argument by equals(); if none matches, the copy
		// is stored anyway with the same elements. The removed map keeps its link to this payment.
		maps.remove(omPaymentMap);
		omPaymentMaps = maps;
	}

	public boolean isOmPaymentMapsFetched() {
		return omPaymentMapsFetched;
	}

	public Long getPaymentReceivedId() {
		return paymentReceivedId;
	}

	public void setPaymentReceivedId(Long paymentReceivedId) {
		this.paymentReceivedId = paymentReceivedId;
	}

	public String getPboxAutorisation() {
		return pboxAutorisation;
	}

	public void setPboxAutorisation(String pboxAutorisation) {
		this.pboxAutorisation = pboxAutorisation;
	}

	public String getPboxCodeReponse() {
		return pboxCodeReponse;
	}

	public void setPboxCodeReponse(String pboxCodeReponse) {
		this.pboxCodeReponse = pboxCodeReponse;
	}

	public String getPboxCommentaire() {
		return pboxCommentaire;
	}

	public void setPboxCommentaire(String pboxCommentaire) {
		this.pboxCommentaire = pboxCommentaire;
	}

	public String getPorteurBanque() {
		return porteurBanque;
	}

	public void setPorteurBanque(String porteurBanque) {
		this.porteurBanque = porteurBanque;
	}

	public String getPorteurEmail() {
		return porteurEmail;
	}

	public void setPorteurEmail(String porteurEmail) {
		this.porteurEmail = porteurEmail;
	}

	public String getPorteurName() {
		return porteurName;
	}

	public void setPorteurName(String porteurName) {
		this.porteurName = porteurName;
	}

	public String getStatutComment() {
		return statutComment;
	}

	public void setStatutComment(String statutComment) {
		this.statutComment = statutComment;
	}

	public String getTransactionNumber() {
		return transactionNumber;
	}

	public void setTransactionNumber(String transactionNumber) {
		this.transactionNumber = transactionNumber;
	}

	public CustAccountClient getCustAccountInvoice() throws FetchException {
		return custAccountInvoice;
	}

	public void setCustAccountInvoice(CustAccountClient custAccountInvoice) {
		this.custAccountInvoice = custAccountInvoice;
	}
}
