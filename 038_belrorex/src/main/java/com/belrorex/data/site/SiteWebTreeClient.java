/*
 * Holds one node of a web file tree: ids, parent, name, file name and path, two content texts,
 * type, creating and modifying users, dates and two flags. All fields are plain with getters and
 * setters; getters of linked objects declare FetchException. The parent appears both as
 * parentTreeId and as the siteWebTree object, and the setters set them separately.
 */
package com.belrorex.data.site;

import java.util.Date;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.lu.LuWebTreeTypeClient;
import com.belrorex.service.exception.FetchException;

public class SiteWebTreeClient extends AbstractClient {

	private Long webTreeId;
	/**
	 * Setting this does not change siteWebTree, nor the other way round, so a caller moving a node
	 * must set both.
	 */
	private Long parentTreeId;
	/** The parent folder, the record parentTreeId names: the file trees put a new node under it. */
	private SiteWebTreeClient siteWebTree;
	private String name;
	private String description;
	private String fileName;
	private String filePath;
	/**
	 * The current and test texts are separate; writing one leaves the other unchanged.
	 */
	private String currentContent;
	private String testContent;
	private LuWebTreeTypeClient luWebTreeType;
	private EmpUserClient createdByEmp;
	private Date createdDate;
	private EmpUserClient modifiedByEmp;
	private Date modifiedDate;
	/**
	 * Null until set; no order against createdDate or modifiedDate is checked here.
	 */
	private Date lastGoLiveDate;
	private boolean deleted;
	/**
	 * Both flags default to false on a new instance.
	 */
	private boolean lastNode;

	@Override
	public String getKey() {
		// Null webTreeId uses the inherited volatileKey(); id 88 gives "88".
		return webTreeId == null ? volatileKey() : String.valueOf(webTreeId);
	}

	public Long getWebTreeId() {
		return webTreeId;
	}

	public void setWebTreeId(Long webTreeId) {
		this.webTreeId = webTreeId;
	}

	public Long getParentTreeId() {
		return parentTreeId;
	}

	public void setParentTreeId(Long parentTreeId) {
		this.parentTreeId = parentTreeId;
	}

	/**
	 * Declares FetchException though it only returns the field, so callers must still handle it.
	 */
	public SiteWebTreeClient getSiteWebTree() throws FetchException {
		return siteWebTree;
	}

	public void setSiteWebTree(SiteWebTreeClient siteWebTree) {
		this.siteWebTree = siteWebTree;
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

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getCurrentContent() {
		return currentContent;
	}

	public void setCurrentContent(String currentContent) {
		this.currentContent = currentContent;
	}

	public String getTestContent() {
		return testContent;
	}

	public void setTestContent(String testContent) {
		this.testContent = testContent;
	}

	/**
	 * May be null until setLuWebTreeType is called.
	 */
	public LuWebTreeTypeClient getLuWebTreeType() throws FetchException {
		return luWebTreeType;
	}

	public void setLuWebTreeType(LuWebTreeTypeClient luWebTreeType) {
		this.luWebTreeType = luWebTreeType;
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

	public Date getLastGoLiveDate() {
		return lastGoLiveDate;
	}

	public void setLastGoLiveDate(Date lastGoLiveDate) {
		this.lastGoLiveDate = lastGoLiveDate;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public boolean isLastNode() {
		return lastNode;
	}

	/**
	 * Plain write; nothing here updates other nodes when this changes.
	 */
	public void setLastNode(boolean lastNode) {
		this.lastNode = lastNode;
	}
}
