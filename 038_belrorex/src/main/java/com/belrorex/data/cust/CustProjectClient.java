/*
 * Holds a sales project of a customer account: name and description, creator and modifier with
 * their dates, estimated and closed dates, an estimated value, the LuConcurrence, LuLostReason,
 * LuProbability, LuProjectStatut and LuSource lookups, a main manufacturer, an owner, and its list
 * of line-of-business links. Besides plain get/set properties it derives screen values from these
 * fields: the probability as a percentage, the value weighted by it, the rounded value, and the
 * comma-joined names of the linked lines. The link list is made on the first add when none is
 * held; otherwise it is the very list the setter was given, so adds and clears act on that list.
 */
package com.belrorex.data.cust;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.lu.LuConcurrenceClient;
import com.belrorex.data.lu.LuLostReasonClient;
import com.belrorex.data.lu.LuProbabilityClient;
import com.belrorex.data.lu.LuProjectStatutClient;
import com.belrorex.data.lu.LuSourceClient;
import com.belrorex.service.exception.FetchException;

public class CustProjectClient extends AbstractClient {

	private Long projectId;
	private String name;
	private String description;
	private CustAccountClient custAccount;
	private List<CustProjectLobClient> custProjectLobs;
	private EmpUserClient createdByEmp;
	private Date createdDate;
	private EmpUserClient modifiedByEmp;
	private Date modifiedDate;
	private Date estimatedDate;
	private Date closedDate;
	/**
	 * A primitive double, so a new project's estimated value is 0.0 and can never be null, unlike
	 * the boxed fields around it.
	 */
	private double estimatedValue;
	private String externalLeadRef;
	private LuConcurrenceClient luConcurrence;
	private LuLostReasonClient luLostReason;
	private LuProbabilityClient luProbability;
	private LuProjectStatutClient luProjectStatut;
	private LuSourceClient luSource;
	private CatManufacturerClient mainManufacturer;
	private EmpUserClient owner;

	@Override
	public String getKey() {
		// The id as text once set, e.g. "15"; before that the inherited volatileKey() gives the
		// key.
		return projectId == null ? volatileKey() : String.valueOf(projectId);
	}

	public Long getProjectId() {
		return projectId;
	}

	public void setProjectId(Long projectId) {
		this.projectId = projectId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public CustAccountClient getCustAccount() throws FetchException {
		return custAccount;
	}

	public void setCustAccount(CustAccountClient custAccount) {
		this.custAccount = custAccount;
	}

	/**
	 * Returns the held list itself, which is null until a set or an add; changes a caller makes to
	 * it change the project's links.
	 */
	public List<CustProjectLobClient> getCustProjectLobs() throws FetchException {
		return custProjectLobs;
	}

	public void setCustProjectLobs(List<CustProjectLobClient> custProjectLobs) {
		this.custProjectLobs = custProjectLobs;
	}

	public EmpUserClient getCreatedByEmp() throws FetchException {
		return createdByEmp;
	}

	public void setCreatedByEmp(EmpUserClient createdByEmp) {
		this.createdByEmp = createdByEmp;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public EmpUserClient getModifiedByEmp() throws FetchException {
		return modifiedByEmp;
	}

	public void setModifiedByEmp(EmpUserClient modifiedByEmp) {
		this.modifiedByEmp = modifiedByEmp;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public Date getEstimatedDate() {
		return estimatedDate;
	}

	public void setEstimatedDate(Date estimatedDate) {
		this.estimatedDate = estimatedDate;
	}

	public Date getClosedDate() {
		return closedDate;
	}

	public void setClosedDate(Date closedDate) {
		this.closedDate = closedDate;
	}

	public double getEstimatedValue() {
		return estimatedValue;
	}

	public void setEstimatedValue(double estimatedValue) {
		this.estimatedValue = estimatedValue;
	}

	public String getExternalLeadRef() {
		return externalLeadRef;
	}

	public void setExternalLeadRef(String externalLeadRef) {
		this.externalLeadRef = externalLeadRef;
	}

	public LuConcurrenceClient getLuConcurrence() throws FetchException {
		return luConcurrence;
	}

	public void setLuConcurrence(LuConcurrenceClient luConcurrence) {
		this.luConcurrence = luConcurrence;
	}

	public LuLostReasonClient getLuLostReason() throws FetchException {
		return luLostReason;
	}

	public void setLuLostReason(LuLostReasonClient luLostReason) {
		this.luLostReason = luLostReason;
	}

	public LuProbabilityClient getLuProbability() throws FetchException {
		return luProbability;
	}

	public void setLuProbability(LuProbabilityClient luProbability) {
		this.luProbability = luProbability;
	}

	public LuProjectStatutClient getLuProjectStatut() throws FetchException {
		return luProjectStatut;
	}

	public void setLuProjectStatut(LuProjectStatutClient luProjectStatut) {
		this.luProjectStatut = luProjectStatut;
	}

	public LuSourceClient getLuSource() throws FetchException {
		return luSource;
	}

	public void setLuSource(LuSourceClient luSource) {
		this.luSource = luSource;
	}

	public CatManufacturerClient getMainManufacturer() throws FetchException {
		return mainManufacturer;
	}

	public void setMainManufacturer(CatManufacturerClient mainManufacturer) {
		this.mainManufacturer = mainManufacturer;
	}

	public EmpUserClient getOwner() throws FetchException {
		return owner;
	}

	public void setOwner(EmpUserClient owner) {
		this.owner = owner;
	}

	/** The probability of the project as a whole percentage, e.g. "50 %". */
	public String getProbPercent() {
		// The lookup and its value may each be missing, and either case gives "" rather than "0
		// %". A value of 0.5 gives Math.round(50.0) = 50 and "50 %"; 0.333 gives 33 and "33 %".
		if (luProbability == null || luProbability.getProbaValue() == null)
			return "";
		return Math.round(luProbability.getProbaValue() * 100) + " %";
	}

	/** The estimated value weighted by the probability. */
	public double getComputedValue() {
		// Without a probability the result is 0, not the unweighted estimate: an estimate of 10000
		// at 0.25 gives 2500, and the same estimate with no probability gives 0.
		if (luProbability == null || luProbability.getProbaValue() == null)
			return 0;
		return estimatedValue * luProbability.getProbaValue();
	}

	/** The names of the project's lines of business, comma separated. */
	public String getLobString() {
		StringBuilder buffer = new StringBuilder();
		if (custProjectLobs != null) {
			for (CustProjectLobClient lob : custProjectLobs) {
				// Links with no basic tree or no name are skipped, and the separator is added only
				// between kept names: names A, none, B give "A, B"; a null list gives "".
				if (lob.getCatBasicTreeName() == null)
					continue;
				if (buffer.length() > 0)
					buffer.append(", ");
				buffer.append(lob.getCatBasicTreeName());
			}
		}
		return buffer.toString();
	}

	public void addCustProjectLob(CustProjectLobClient lob) throws FetchException {
		// A new ArrayList is made only when no list is held; otherwise the link is appended to the
		// list the setter gave, with no check for duplicates.
		if (custProjectLobs == null)
			custProjectLobs = new ArrayList<CustProjectLobClient>();
		custProjectLobs.add(lob);
	}

	/** The estimated value rounded to whole units, as the screens show it. */
	public long getLongEstimatedValue() {
		// Math.round rounds halves up: 1234.5 gives 1235 and 1234.4 gives 1234.
		return Math.round(estimatedValue);
	}

	public void clearCustProjectLob() {
		// Empties the held list in place, so a list passed earlier to the setter is emptied too; a
		// null list stays null.
		if (custProjectLobs != null)
			custProjectLobs.clear();
	}
}
