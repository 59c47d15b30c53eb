/*
 * Holds one supplier category record: its id, links to a CatBasicTreeClient and a
 * CatSupplierClient, a category mark, created and modified dates, a description, the supplier's
 * category string and a newCategory flag. Every accessor simply stores or returns its field.
 * getName reads the same supplierCategory field. getKey turns the id into text, or uses
 * volatileKey() while the id is null.
 */
package com.belrorex.data.cat;

import java.util.Date;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.service.exception.FetchException;

public class CatSupplierCategoryClient extends AbstractClient {

	private Long supplierCategoryId;
	private CatBasicTreeClient catBasicTree;
	private CatSupplierClient catSupplier;
	private Long categoryMark;
	private Date createdDate;
	private String description;
	private Date modifiedDate;
	private String supplierCategory;
	/**
	 * Primitive, so it reads false until setNewCategory(true) is called.
	 */
	private boolean newCategory;

	public Long getSupplierCategoryId() {
		return supplierCategoryId;
	}

	public void setSupplierCategoryId(Long supplierCategoryId) {
		this.supplierCategoryId = supplierCategoryId;
	}

	public CatBasicTreeClient getCatBasicTree() throws FetchException {
		return catBasicTree;
	}

	public void setCatBasicTree(CatBasicTreeClient catBasicTree) {
		this.catBasicTree = catBasicTree;
	}

	public CatSupplierClient getCatSupplier() throws FetchException {
		return catSupplier;
	}

	public void setCatSupplier(CatSupplierClient catSupplier) {
		this.catSupplier = catSupplier;
	}

	public Long getCategoryMark() {
		return categoryMark;
	}

	public void setCategoryMark(Long categoryMark) {
		this.categoryMark = categoryMark;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public String getSupplierCategory() {
		return supplierCategory;
	}

	public void setSupplierCategory(String supplierCategory) {
		this.supplierCategory = supplierCategory;
	}

	public boolean isNewCategory() {
		return newCategory;
	}

	public void setNewCategory(boolean newCategory) {
		this.newCategory = newCategory;
	}

	/** The supplier's own name of the category. */
	public String getName() {
		// Same field as getSupplierCategory(), so setSupplierCategory changes what getName
		// returns; there is no separate name field.
		return supplierCategory;
	}

	@Override
	public String getKey() {
		// supplierCategoryId 15 gives "15".
		return supplierCategoryId == null ? volatileKey() : supplierCategoryId.toString();
	}
}
