/*
 * Represents one customer contact: name, email, password text, a comment, a list of phone book
 * entries with a separate main phone, four lookup references and five flags. Each getter returns
 * its field as stored and each setter replaces it. The key is taken from contactId, or from
 * volatileKey() while that id is null. The getMainPhone overload that takes a ClientTag returns
 * the same field as the one without.
 */
package com.belrorex.data.cust;

import java.util.List;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.lu.LuJobClient;
import com.belrorex.data.lu.LuRoleClient;
import com.belrorex.data.lu.LuServiceClient;
import com.belrorex.data.lu.LuTitleClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.service.exception.FetchException;

public class CustContactClient extends AbstractClient {

	private Long contactId;
	private String firstName;
	private String lastName;
	private String email;
	private String passwd;
	private String comment;
	/**
	 * The setter stores the list reference it is given and the getter hands that same list back,
	 * so adding to the returned list changes this contact's list; it is null until set.
	 */
	private List<CustPhoneBookClient> custPhoneBooks;
	/**
	 * Kept apart from custPhoneBooks: no code here requires the main phone to be one of the list's
	 * entries, and each setter touches only its own field.
	 */
	private CustPhoneBookClient mainPhone;
	private LuJobClient luJob;
	private LuRoleClient luRole;
	private LuServiceClient luService;
	private LuTitleClient luTitle;
	private boolean blocked;
	private boolean deleted;
	/**
	 * Primitive boolean here, so it reads false when never set, whereas the address bean keeps its
	 * isOnline as a nullable Boolean.
	 */
	private boolean isOnline;
	private boolean validEmail;
	private boolean blackListedEmail;

	@Override
	public String getKey() {
		// With contactId 42 the key is "42"; until setContactId is called with a non-null value,
		// the key is whatever volatileKey() returns.
		return contactId == null ? volatileKey() : String.valueOf(contactId);
	}

	public Long getContactId() {
		return contactId;
	}

	public void setContactId(Long contactId) {
		this.contactId = contactId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public List<CustPhoneBookClient> getCustPhoneBooks() throws FetchException {
		return custPhoneBooks;
	}

	public void setCustPhoneBooks(List<CustPhoneBookClient> custPhoneBooks) {
		this.custPhoneBooks = custPhoneBooks;
	}

	public CustPhoneBookClient getMainPhone() throws FetchException {
		return mainPhone;
	}

	public void setMainPhone(CustPhoneBookClient mainPhone) {
		this.mainPhone = mainPhone;
	}

	public LuJobClient getLuJob() throws FetchException {
		return luJob;
	}

	public void setLuJob(LuJobClient luJob) {
		this.luJob = luJob;
	}

	public LuRoleClient getLuRole() throws FetchException {
		return luRole;
	}

	public void setLuRole(LuRoleClient luRole) {
		this.luRole = luRole;
	}

	public LuServiceClient getLuService() throws FetchException {
		return luService;
	}

	public void setLuService(LuServiceClient luService) {
		this.luService = luService;
	}

	public LuTitleClient getLuTitle() throws FetchException {
		return luTitle;
	}

	public void setLuTitle(LuTitleClient luTitle) {
		this.luTitle = luTitle;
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

	public boolean isIsOnline() {
		return isOnline;
	}

	public void setIsOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public boolean isValidEmail() {
		return validEmail;
	}

	public void setValidEmail(boolean validEmail) {
		this.validEmail = validEmail;
	}

	public boolean isBlackListedEmail() {
		return blackListedEmail;
	}

	public void setBlackListedEmail(boolean blackListedEmail) {
		this.blackListedEmail = blackListedEmail;
	}

	/**
	 * The tag is not read; callers get the same mainPhone as from getMainPhone().
	 */
	public CustPhoneBookClient getMainPhone(ClientTag tag) throws FetchException {
		return mainPhone;
	}
}
