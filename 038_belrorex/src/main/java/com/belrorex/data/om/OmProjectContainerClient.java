/*
 * Holds a container under a customer project: a name, a document reference, a creation date, a
 * numeric value and the current LuProjectStatutClient. Every accessor is a plain field read or
 * write, and the id alone decides the key.
 */
package com.belrorex.data.om;

import java.util.Date;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.lu.LuProjectStatutClient;
import com.belrorex.service.exception.FetchException;

/**
 * Groups the quotations of a customer project.
 */
public class OmProjectContainerClient extends AbstractClient {

	private Date createdDate;
	private CustProjectClient custProject;
	private String name;
	private Long projectContainerId;
	private LuProjectStatutClient currentStatut;
	private String docRef;
	/**
	 * A primitive double, so an unset value reads as 0.0 rather than null.
	 */
	private double value;

	@Override
	public String getKey() {
		// Uses an id-based key, with volatileKey() until projectContainerId is set.
		return projectContainerId == null ? volatileKey() : projectContainerId.toString();
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	/**
	 * Returns the reference as stored, or null if it was never set.
	 */
	public CustProjectClient getCustProject() throws FetchException {
		return custProject;
	}

	public void setCustProject(CustProjectClient custProject) {
		this.custProject = custProject;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getProjectContainerId() {
		return projectContainerId;
	}

	public void setProjectContainerId(Long projectContainerId) {
		this.projectContainerId = projectContainerId;
	}

	/**
	 * Holds only the current status object; this class keeps no history of earlier statuses.
	 */
	public LuProjectStatutClient getCurrentStatut() throws FetchException {
		return currentStatut;
	}

	public void setCurrentStatut(LuProjectStatutClient currentStatut) {
		this.currentStatut = currentStatut;
	}

	public String getDocRef() {
		return docRef;
	}

	public void setDocRef(String docRef) {
		this.docRef = docRef;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}
}
