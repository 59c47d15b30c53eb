/*
 * Models one customer document record: a name, a description, the date received, a file path,
 * three flags, the event it belongs to and a reference to another document of the same type.
 * Values pass through getters and setters unchanged. The key is the document id as text, or
 * volatileKey() before an id exists.
 */
package com.belrorex.data.cust;

import java.util.Date;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.service.exception.FetchException;

public class CustDocumentClient extends AbstractClient {

	private Long documentId;
	private String name;
	/**
	 * Points to another CustDocumentClient; the setter accepts any instance, this one included, so
	 * code that follows a chain of getCustDocument() calls cannot assume the chain ends at null.
	 */
	private CustDocumentClient custDocument;
	private CustEventClient custEvent;
	private Date dateReceived;
	/**
	 * Plain text kept as given; no code here checks that a file exists at the path.
	 */
	private String docFilePath;
	private boolean internalDoc;
	private boolean mandatoryContractDoc;
	private boolean mustBeSentWithQuote;
	private String description;

	@Override
	public String getKey() {
		return documentId == null ? volatileKey() : String.valueOf(documentId);
	}

	public Long getDocumentId() {
		return documentId;
	}

	public void setDocumentId(Long documentId) {
		this.documentId = documentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public CustDocumentClient getCustDocument() throws FetchException {
		return custDocument;
	}

	public void setCustDocument(CustDocumentClient custDocument) {
		this.custDocument = custDocument;
	}

	public CustEventClient getCustEvent() throws FetchException {
		return custEvent;
	}

	public void setCustEvent(CustEventClient custEvent) {
		this.custEvent = custEvent;
	}

	public Date getDateReceived() {
		return dateReceived;
	}

	public void setDateReceived(Date dateReceived) {
		this.dateReceived = dateReceived;
	}

	public String getDocFilePath() {
		return docFilePath;
	}

	public void setDocFilePath(String docFilePath) {
		this.docFilePath = docFilePath;
	}

	public boolean isInternalDoc() {
		return internalDoc;
	}

	public void setInternalDoc(boolean internalDoc) {
		this.internalDoc = internalDoc;
	}

	public boolean isMandatoryContractDoc() {
		return mandatoryContractDoc;
	}

	public void setMandatoryContractDoc(boolean mandatoryContractDoc) {
		this.mandatoryContractDoc = mandatoryContractDoc;
	}

	public boolean isMustBeSentWithQuote() {
		return mustBeSentWithQuote;
	}

	public void setMustBeSentWithQuote(boolean mustBeSentWithQuote) {
		this.mustBeSentWithQuote = mustBeSentWithQuote;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
