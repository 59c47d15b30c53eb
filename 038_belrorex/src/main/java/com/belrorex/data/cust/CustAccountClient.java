/*
 * Holds one customer account record: identity, dates, addresses, owner and segment references,
 * many lookup references, bank details, credit totals, invoicing flags and a list of
 * CustParcClient entries. Most members store or return a field as given. getCurrentOwnerKey and
 * getCurrentSegmentKey turn references into key strings, with "" for a missing one. The two
 * Fetched checks report whether a reference is set. addCustParc creates the custParcs list on
 * first use and points each added parc back at this record; removeCustParc takes a parc out of the
 * list.
 */
package com.belrorex.data.cust;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.lu.LuAccountCategoryClient;
import com.belrorex.data.lu.LuAccountEntityClient;
import com.belrorex.data.lu.LuAccountSegmentClient;
import com.belrorex.data.lu.LuAccountSourceClient;
import com.belrorex.data.lu.LuAccountTypeClient;
import com.belrorex.data.lu.LuCreatedByToolClient;
import com.belrorex.data.lu.LuEmpSizingClient;
import com.belrorex.data.lu.LuMacroNafClient;
import com.belrorex.data.lu.LuNafClient;
import com.belrorex.data.lu.LuPaymentModeClient;
import com.belrorex.data.lu.LuPaymentTermClient;
import com.belrorex.data.lu.LuPaymentTermDelayClient;
import com.belrorex.data.lu.LuPaymentTriggerClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.service.exception.FetchException;

public class CustAccountClient extends AbstractClient {

	/**
	 * Sole input to getKey: the key changes from the volatile one to the id's text once this is
	 * set.
	 */
	private Long accountId;
	private String name;
	private Long accountancyNumber;
	private Date createdDate;
	private Date modifiedDate;
	/**
	 * Primitive double, so an unset value reads as 0.0, not null. The same holds for the credit
	 * totals and totalOverdue below, unlike CatSupplierClient, which keeps its totals as nullable
	 * Double.
	 */
	private double cumulatedCa;
	/**
	 * currentAddresse and defaultDeliveryAddresse are separate references: they may point to the
	 * same CustAddresseClient or to different ones, and setting one leaves the other unchanged.
	 */
	private CustAddresseClient currentAddresse;
	private CustAddresseClient defaultDeliveryAddresse;
	private LuAccountCategoryClient currentCategory;
	private EmpUserClient currentOwner;
	private LuAccountSegmentClient currentSegment;
	private CustGroupClient custGroup;
	/**
	 * Stays null until setCustParcs or the first addCustParc; getCustParcs returns the list
	 * itself, so changes a caller makes to it show up here.
	 */
	private List<CustParcClient> custParcs;
	private CustRumClient custRum;
	/**
	 * Boxed Long like accountancyNumber, so null means no number has been set.
	 */
	private Long icomNumber;
	private String intraVat;
	private LuAccountEntityClient luAccountEntity;
	private LuAccountSourceClient luAccountSource;
	private LuAccountTypeClient luAccountType;
	private LuCreatedByToolClient luCreatedByTool;
	private LuEmpSizingClient luEmpSizing;
	private LuMacroNafClient luMacroNaf;
	private LuNafClient luNaf;
	/**
	 * These payment lookups match those of CatSupplierClient in type but are separate fields of
	 * this account; nothing here copies them between the two.
	 */
	private LuPaymentModeClient luPaymentMode;
	private LuPaymentTermClient luPaymentTerm;
	private LuPaymentTermDelayClient luPaymentTermDelay;
	private LuPaymentTriggerClient luPaymentTrigger;
	private String mainFax;
	private String mainPhone;
	private String premiumPageModule;
	private String ribAgence;
	private String ribBank;
	private String ribBankHolder;
	private String ribBankName;
	private String ribClef;
	private String ribCompte;
	private String siret;
	private double totalCreditCovered;
	private double totalCreditGranted;
	/**
	 * Stored, not derived: setTotalCreditGranted and setTotalCreditUsed do not update it. Granted
	 * 1000.0 and used 250.0 still leave it at whatever was last set, or 0.0 if it was never set.
	 */
	private double totalCreditLeft;
	private double totalCreditUsed;
	private double totalOverdue;
	private String webUrl;
	/**
	 * Primitive flags, false until set; an unset flag cannot be told apart from an explicit false.
	 */
	private boolean doNotFax;
	private boolean informationRedistribuable;
	private boolean invoiceStartMonth;
	private boolean paperInvoice;
	private boolean partialInvoiceAllowed;
	private boolean projectScheduled;
	/**
	 * blocked and deleted are plain flags; no method in this class checks them, so addCustParc
	 * works on a deleted account too.
	 */
	private boolean blocked;
	private boolean deleted;
	/**
	 * An int separate from the custParcs list: addCustParc and removeCustParc never change it, so
	 * it can differ from the list size.
	 */
	private int parc;
	/**
	 * createdByEmp and currentOwner are separate EmpUserClient references; setting one does not
	 * change the other.
	 */
	private EmpUserClient createdByEmp;
	private int employeesHere;
	private String logo;

	@Override
	public String getKey() {
		// String.valueOf is reached only for a non-null accountId, where it gives the same digits
		// as toString(), for example "9001".
		return accountId == null ? volatileKey() : String.valueOf(accountId);
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getAccountancyNumber() {
		return accountancyNumber;
	}

	public void setAccountancyNumber(Long accountancyNumber) {
		this.accountancyNumber = accountancyNumber;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public double getCumulatedCa() {
		return cumulatedCa;
	}

	public void setCumulatedCa(double cumulatedCa) {
		this.cumulatedCa = cumulatedCa;
	}

	/**
	 * Declares FetchException but only returns the stored reference, as do the other reference
	 * getters here.
	 */
	public CustAddresseClient getCurrentAddresse() throws FetchException {
		return currentAddresse;
	}

	public void setCurrentAddresse(CustAddresseClient currentAddresse) {
		this.currentAddresse = currentAddresse;
	}

	public CustAddresseClient getDefaultDeliveryAddresse() throws FetchException {
		return defaultDeliveryAddresse;
	}

	public void setDefaultDeliveryAddresse(CustAddresseClient defaultDeliveryAddresse) {
		this.defaultDeliveryAddresse = defaultDeliveryAddresse;
	}

	public LuAccountCategoryClient getCurrentCategory() throws FetchException {
		return currentCategory;
	}

	public void setCurrentCategory(LuAccountCategoryClient currentCategory) {
		this.currentCategory = currentCategory;
	}

	public EmpUserClient getCurrentOwner() throws FetchException {
		return currentOwner;
	}

	public void setCurrentOwner(EmpUserClient currentOwner) {
		this.currentOwner = currentOwner;
	}

	public LuAccountSegmentClient getCurrentSegment() throws FetchException {
		return currentSegment;
	}

	public void setCurrentSegment(LuAccountSegmentClient currentSegment) {
		this.currentSegment = currentSegment;
	}

	public CustGroupClient getCustGroup() throws FetchException {
		return custGroup;
	}

	public void setCustGroup(CustGroupClient custGroup) {
		this.custGroup = custGroup;
	}

	/**
	 * Returns the live list, or null before any list is set or parc added, so callers must handle
	 * null.
	 */
	public List<CustParcClient> getCustParcs() throws FetchException {
		return custParcs;
	}

	/**
	 * Stores the given list itself, so later addCustParc and removeCustParc calls change the
	 * caller's list too.
	 */
	public void setCustParcs(List<CustParcClient> custParcs) {
		this.custParcs = custParcs;
	}

	public CustRumClient getCustRum() throws FetchException {
		return custRum;
	}

	public void setCustRum(CustRumClient custRum) {
		this.custRum = custRum;
	}

	public Long getIcomNumber() {
		return icomNumber;
	}

	public void setIcomNumber(Long icomNumber) {
		this.icomNumber = icomNumber;
	}

	public String getIntraVat() {
		return intraVat;
	}

	public void setIntraVat(String intraVat) {
		this.intraVat = intraVat;
	}

	public LuAccountEntityClient getLuAccountEntity() throws FetchException {
		return luAccountEntity;
	}

	public void setLuAccountEntity(LuAccountEntityClient luAccountEntity) {
		this.luAccountEntity = luAccountEntity;
	}

	public LuAccountSourceClient getLuAccountSource() throws FetchException {
		return luAccountSource;
	}

	public void setLuAccountSource(LuAccountSourceClient luAccountSource) {
		this.luAccountSource = luAccountSource;
	}

	public LuCreatedByToolClient getLuCreatedByTool() throws FetchException {
		return luCreatedByTool;
	}

	public void setLuCreatedByTool(LuCreatedByToolClient luCreatedByTool) {
		this.luCreatedByTool = luCreatedByTool;
	}

	public LuAccountTypeClient getLuAccountType() throws FetchException {
		return luAccountType;
	}

	public void setLuAccountType(LuAccountTypeClient luAccountType) {
		this.luAccountType = luAccountType;
	}

	public LuEmpSizingClient getLuEmpSizing() throws FetchException {
		return luEmpSizing;
	}

	public void setLuEmpSizing(LuEmpSizingClient luEmpSizing) {
		this.luEmpSizing = luEmpSizing;
	}

	public LuMacroNafClient getLuMacroNaf() throws FetchException {
		return luMacroNaf;
	}

	public void setLuMacroNaf(LuMacroNafClient luMacroNaf) {
		this.luMacroNaf = luMacroNaf;
	}

	public LuNafClient getLuNaf() throws FetchException {
		return luNaf;
	}

	public void setLuNaf(LuNafClient luNaf) {
		this.luNaf = luNaf;
	}

	public LuPaymentModeClient getLuPaymentMode() throws FetchException {
		return luPaymentMode;
	}

	public void setLuPaymentMode(LuPaymentModeClient luPaymentMode) {
		this.luPaymentMode = luPaymentMode;
	}

	public LuPaymentTermClient getLuPaymentTerm() throws FetchException {
		return luPaymentTerm;
	}

	public void setLuPaymentTerm(LuPaymentTermClient luPaymentTerm) {
		this.luPaymentTerm = luPaymentTerm;
	}

	public LuPaymentTermDelayClient getLuPaymentTermDelay() throws FetchException {
		return luPaymentTermDelay;
	}

	public void setLuPaymentTermDelay(LuPaymentTermDelayClient luPaymentTermDelay) {
		this.luPaymentTermDelay = luPaymentTermDelay;
	}

	public LuPaymentTriggerClient getLuPaymentTrigger() throws FetchException {
		return luPaymentTrigger;
	}

	public void setLuPaymentTrigger(LuPaymentTriggerClient luPaymentTrigger) {
		this.luPaymentTrigger = luPaymentTrigger;
	}

	public String getMainFax() {
		return mainFax;
	}

	public void setMainFax(String mainFax) {
		this.mainFax = mainFax;
	}

	public String getMainPhone() {
		return mainPhone;
	}

	public void setMainPhone(String mainPhone) {
		this.mainPhone = mainPhone;
	}

	public String getPremiumPageModule() {
		return premiumPageModule;
	}

	public void setPremiumPageModule(String premiumPageModule) {
		this.premiumPageModule = premiumPageModule;
	}

	public String getRibAgence() {
		return ribAgence;
	}

	public void setRibAgence(String ribAgence) {
		this.ribAgence = ribAgence;
	}

	public String getRibBank() {
		return ribBank;
	}

	public void setRibBank(String ribBank) {
		this.ribBank = ribBank;
	}

	public String getRibBankHolder() {
		return ribBankHolder;
	}

	public void setRibBankHolder(String ribBankHolder) {
		this.ribBankHolder = ribBankHolder;
	}

	public String getRibBankName() {
		return ribBankName;
	}

	public void setRibBankName(String ribBankName) {
		this.ribBankName = ribBankName;
	}

	public String getRibClef() {
		return ribClef;
	}

	public void setRibClef(String ribClef) {
		this.ribClef = ribClef;
	}

	public String getRibCompte() {
		return ribCompte;
	}

	public void setRibCompte(String ribCompte) {
		this.ribCompte = ribCompte;
	}

	public String getSiret() {
		return siret;
	}

	public void setSiret(String siret) {
		this.siret = siret;
	}

	public double getTotalCreditCovered() {
		return totalCreditCovered;
	}

	public void setTotalCreditCovered(double totalCreditCovered) {
		this.totalCreditCovered = totalCreditCovered;
	}

	public double getTotalCreditGranted() {
		return totalCreditGranted;
	}

	public void setTotalCreditGranted(double totalCreditGranted) {
		this.totalCreditGranted = totalCreditGranted;
	}

	public double getTotalCreditLeft() {
		return totalCreditLeft;
	}

	public void setTotalCreditLeft(double totalCreditLeft) {
		this.totalCreditLeft = totalCreditLeft;
	}

	public double getTotalCreditUsed() {
		return totalCreditUsed;
	}

	public void setTotalCreditUsed(double totalCreditUsed) {
		this.totalCreditUsed = totalCreditUsed;
	}

	public double getTotalOverdue() {
		return totalOverdue;
	}

	public void setTotalOverdue(double totalOverdue) {
		this.totalOverdue = totalOverdue;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public boolean isDoNotFax() {
		return doNotFax;
	}

	public void setDoNotFax(boolean doNotFax) {
		this.doNotFax = doNotFax;
	}

	public boolean isInformationRedistribuable() {
		return informationRedistribuable;
	}

	public void setInformationRedistribuable(boolean informationRedistribuable) {
		this.informationRedistribuable = informationRedistribuable;
	}

	public boolean isInvoiceStartMonth() {
		return invoiceStartMonth;
	}

	public void setInvoiceStartMonth(boolean invoiceStartMonth) {
		this.invoiceStartMonth = invoiceStartMonth;
	}

	public boolean isPaperInvoice() {
		return paperInvoice;
	}

	public void setPaperInvoice(boolean paperInvoice) {
		this.paperInvoice = paperInvoice;
	}

	public boolean isPartialInvoiceAllowed() {
		return partialInvoiceAllowed;
	}

	public void setPartialInvoiceAllowed(boolean partialInvoiceAllowed) {
		this.partialInvoiceAllowed = partialInvoiceAllowed;
	}

	public boolean isProjectScheduled() {
		return projectScheduled;
	}

	public void setProjectScheduled(boolean projectScheduled) {
		this.projectScheduled = projectScheduled;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public int getParc() {
		return parc;
	}

	public void setParc(int parc) {
		this.parc = parc;
	}

	public EmpUserClient getCreatedByEmp() throws FetchException {
		return createdByEmp;
	}

	public void setCreatedByEmp(EmpUserClient createdByEmp) {
		this.createdByEmp = createdByEmp;
	}

	public int getEmployeesHere() {
		return employeesHere;
	}

	public void setEmployeesHere(int employeesHere) {
		this.employeesHere = employeesHere;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public CustAddresseClient getCurrentAddresse(ClientTag tag) throws FetchException {
		// The tag argument is not read: this returns the same field as getCurrentAddresse().
		return currentAddresse;
	}

	public String getCurrentOwnerKey() {
		// Returns "" when there is no owner or its key is null, and otherwise the owner's key, for
		// example "17"; getKey() is read once for the check and again for the result.
		return currentOwner == null || currentOwner.getKey() == null ? "" : currentOwner.getKey();
	}

	public String getCurrentSegmentKey() {
		// Same rule for the segment: a null segment or null key gives "", so callers can compare
		// the result with equals without a null check.
		return currentSegment == null || currentSegment.getKey() == null ? "" : currentSegment.getKey();
	}

	public boolean isCurrentCategoryFetched() {
		// Checks only whether a reference is held; it loads nothing and stays false until
		// setCurrentCategory is called with a non-null value.
		return currentCategory != null;
	}

	public boolean isLuAccountEntityFetched() {
		// Same check for luAccountEntity: true once any non-null reference is set.
		return luAccountEntity != null;
	}

	public void addCustParc(CustParcClient parc) throws FetchException {
		// The list is created on first use, so adding to a record whose custParcs is null works;
		// an ArrayList keeps order and accepts the same parc more than once.
		if (custParcs == null)
			custParcs = new ArrayList<CustParcClient>();
		custParcs.add(parc);
		// Sets the back-reference after the add, so the parc then points to this account; parc
		// must not be null, since it is dereferenced here.
		parc.setCustAccount(this);
	}

	public void removeCustParc(CustParcClient parc) throws FetchException {
		// No-op while custParcs is null; List.remove drops only the first element equal to parc,
		// and the parc's own custAccount reference is left as it was.
		if (custParcs != null)
			custParcs.remove(parc);
	}
}
