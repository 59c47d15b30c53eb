/*
 * Holds one supplier connector's settings. It links to a CatConnectorClient and a
 * CatSupplierClient, and stores strings for the connector type, encoding, import class name,
 * remote get and put directories, local target directory, login, password, file pattern and target
 * server, plus active, passive and testMode flags. All accessors store or return the field as
 * given, with no parsing or validation. getKey turns supplierConnectorId into the key, or uses the
 * inherited volatileKey() while it is null.
 */
package com.belrorex.data.cat;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.service.exception.FetchException;

public class CatSupplierConnectorClient extends AbstractClient {

	private Long supplierConnectorId;
	/**
	 * A String kept beside the numeric supplierConnectorId; getKey uses only the numeric id, never
	 * this value.
	 */
	private String belrorexId;
	private CatConnectorClient catConnector;
	private CatSupplierClient catSupplier;
	private String connectorType;
	/**
	 * Kept as a name string; no Charset is looked up or checked when it is set.
	 */
	private String encoding;
	private String fileImportClass;
	private String ftpGetDirectory;
	private String ftpPutDirectory;
	private String localTargetDirectory;
	private String login;
	private String name;
	/**
	 * Held as plain text; this class never compiles or matches it.
	 */
	private String pattern;
	private String pwd;
	private String targetSrvAddresse;
	/**
	 * Primitive flags, false until set; active and passive are independent fields, so nothing here
	 * stops both from being true.
	 */
	private boolean active;
	private boolean passive;
	private boolean testMode;

	public Long getSupplierConnectorId() {
		return supplierConnectorId;
	}

	public void setSupplierConnectorId(Long supplierConnectorId) {
		this.supplierConnectorId = supplierConnectorId;
	}

	public String getBelrorexId() {
		return belrorexId;
	}

	public void setBelrorexId(String belrorexId) {
		this.belrorexId = belrorexId;
	}

	/**
	 * Returns the stored reference only; this body never throws the declared FetchException.
	 */
	public CatConnectorClient getCatConnector() throws FetchException {
		return catConnector;
	}

	public void setCatConnector(CatConnectorClient catConnector) {
		this.catConnector = catConnector;
	}

	public CatSupplierClient getCatSupplier() throws FetchException {
		return catSupplier;
	}

	public void setCatSupplier(CatSupplierClient catSupplier) {
		this.catSupplier = catSupplier;
	}

	public String getConnectorType() {
		return connectorType;
	}

	public void setConnectorType(String connectorType) {
		this.connectorType = connectorType;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getFileImportClass() {
		return fileImportClass;
	}

	public void setFileImportClass(String fileImportClass) {
		this.fileImportClass = fileImportClass;
	}

	public String getFtpGetDirectory() {
		return ftpGetDirectory;
	}

	public void setFtpGetDirectory(String ftpGetDirectory) {
		this.ftpGetDirectory = ftpGetDirectory;
	}

	public String getFtpPutDirectory() {
		return ftpPutDirectory;
	}

	public void setFtpPutDirectory(String ftpPutDirectory) {
		this.ftpPutDirectory = ftpPutDirectory;
	}

	public String getLocalTargetDirectory() {
		return localTargetDirectory;
	}

	public void setLocalTargetDirectory(String localTargetDirectory) {
		this.localTargetDirectory = localTargetDirectory;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getTargetSrvAddresse() {
		return targetSrvAddresse;
	}

	public void setTargetSrvAddresse(String targetSrvAddresse) {
		this.targetSrvAddresse = targetSrvAddresse;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isPassive() {
		return passive;
	}

	public void setPassive(boolean passive) {
		this.passive = passive;
	}

	public boolean isTestMode() {
		return testMode;
	}

	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}

	@Override
	public String getKey() {
		// supplierConnectorId 12 gives "12".
		return supplierConnectorId == null ? volatileKey() : supplierConnectorId.toString();
	}
}
