package com.belrorex.data.factory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.cat.CatProductDocumentClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cust.CustAccountCardClient;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustAddresseClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.cust.CustContractClient;
import com.belrorex.data.cust.CustContractDetailClient;
import com.belrorex.data.cust.CustDocumentClient;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.cust.CustGroupClient;
import com.belrorex.data.cust.CustParcClient;
import com.belrorex.data.cust.CustPhoneBookClient;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.cust.CustProjectLobClient;
import com.belrorex.data.cust.CustRumClient;
import com.belrorex.data.cust.CustWebAccountClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.lu.LuAccountCategoryClient;
import com.belrorex.data.lu.LuEmpSizingClient;
import com.belrorex.data.lu.LuEventTypeClient;
import com.belrorex.data.lu.LuProjectStatutClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.service.utils.ISingletonProvider;
import com.belrorex.utils.fragloader.ImplementationLoader;

/**
 * The customers: accounts, contacts and their links, groups, projects, phone book, parcs,
 * contracts, documents (GED), events and comments, addresses, web accounts, owners.
 */
public class CustFactory {

	private static final ISingletonProvider PROVIDER = (ISingletonProvider) ImplementationLoader.newInstance(CustFactory.class);

	/** Ids of the records that stand for "none": the default account, project, rum, phone book and document. */
	static final long DEFAULT_ACCOUNT = 1, DEFAULT_PROJECT = 1, DEFAULT_RUM = 1, DEFAULT_PHONE_BOOK = 1, DEFAULT_DOCUMENT = 1;

	/** Id of the open project status. */
	static final long PROJECT_OPEN = 1;

	/** Id of the LU_AccountCategory row of the price comparators. */
	static final long ACCOUNT_CATEGORY_COMPARATOR = 13;

	/** The setting naming the folder the documents and pictures are kept in. */
	static final String FILES = "belrorex.files";

	CustFactory() {
	}

	public static CustFactory getInstance() {
		return (CustFactory) PROVIDER.getInstanceInternal();
	}

	private static ClientTag generic() {
		return ClientPoolTagger.getInstance().getGenericTag();
	}

	private static <T> T first(List<T> list) {
		return list.isEmpty() ? null : list.get(0);
	}

	private static String in(List<Long> ids) {
		return String.join(", ", Collections.nCopies(ids.size(), "?"));
	}

	// accounts

	/** The record with the key; RecordNotFoundException_Exception when there is none. */
	private static <T extends IClient> T found(Class<T> type, Object key, ClientTag tag) throws RecordNotFoundException_Exception {
		T record = Records.load(type, key, tag);
		if (record == null)
			throw new RecordNotFoundException_Exception("No " + type.getSimpleName() + " " + key);
		return record;
	}

	public CustAccountClient getDefaultAccount() {
		return Records.load(CustAccountClient.class, DEFAULT_ACCOUNT, generic());
	}

	public CustAccountClient loadCustAccount(long accountId, ClientTag tag) throws RecordNotFoundException_Exception {
		return found(CustAccountClient.class, accountId, tag);
	}

	/** A new account, with a new current address of its own and no parc yet, for the account forms to fill. */
	public CustAccountClient createVolatileCustAccountClient() {
		CustAccountClient account = Records.createVolatile(CustAccountClient.class, ClientPoolTagger.getInstance().getVolatileTag());
		CustAddresseClient addresse = createVolatileCustAddresse();
		addresse.setCustAccount(account);
		account.setCurrentAddresse(addresse);
		account.setCustParcs(new ArrayList<CustParcClient>());
		// no accountancy number yet (0): the account form shows it as a number, New Account then gives one
		account.setAccountancyNumber(0L);
		return account;
	}

	/** Saves the account and, level above 0, its parcs: those taken out of its list are deleted. */
	public CustAccountClient saveCustAccount(CustAccountClient account, Long userId, int level, ClientTag tag) {
		try {
			// an account read without its parcs keeps its stored parcs
			List<CustParcClient> parcs = account.getCustParcs();
			CustAccountClient saved = Records.save(account, userId, level, tag);
			if (parcs != null && level > 0) {
				List<CustParcClient> savedParcs = new ArrayList<CustParcClient>();
				for (CustParcClient parc : parcs) {
					parc.setCustAccount(saved);
					savedParcs.add(Records.save(parc, userId, 0, tag));
				}
				for (CustParcClient parc : Records.list(CustParcClient.class, "CustAccountId = ?", tag, saved.getAccountId()))
					if (!savedParcs.contains(parc))
						Records.delete(CustParcClient.class, parc.getParcId());
				saved.setCustParcs(savedParcs);
			}
			return saved;
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The accounts the user owns. */
	public List<CustAccountClient> loadCustAccounts(Long userId, ClientTag tag) {
		return Records.list(CustAccountClient.class, "CurrentOwnerId = ? AND Deleted = 0", tag, userId);
	}

	public List<CustAccountClient> loadCustAccountForGroup(long groupId, ClientTag tag) {
		return Records.list(CustAccountClient.class, "CustGroupId = ? AND Deleted = 0", tag, groupId);
	}

	public List<CustAccountClient> loadGroupAccounts(Long groupId, ClientTag tag) throws RecordNotFoundException_Exception {
		found(CustGroupClient.class, groupId, tag);
		return loadCustAccountForGroup(groupId, tag);
	}

	/** The accounts of the leaser category. */
	public List<CustAccountClient> loadLeasers(ClientTag tag) {
		return Records.list(CustAccountClient.class, "CurrentCategoryId = ? AND Deleted = 0", tag,
				LuFactory.getInstance().getAccountCategoryLeaser().getAccountCategoryId());
	}

	public boolean isLeaser(Long accountId) {
		return Records.count(CustAccountClient.class, "AccountId = ? AND CurrentCategoryId = ?", accountId,
				LuFactory.getInstance().getAccountCategoryLeaser().getAccountCategoryId()) > 0;
	}

	/**
	 * A new comparator: an account of the comparator category, in a group and at an address of its
	 * own (the dialog names both and writes the address).
	 */
	public CustAccountClient createVolatileComparator() {
		CustAccountClient account = createVolatileCustAccountClient();
		account.setCurrentCategory(Records.load(LuAccountCategoryClient.class, ACCOUNT_CATEGORY_COMPARATOR, generic()));
		account.setCustGroup(createVolatileCustGroupClient());
		account.setLuAccountType(LuFactory.getInstance().getAccountTypeEnterprise());
		account.setLuAccountEntity(LuFactory.getInstance().getDefaultAccountEntity());
		return account;
	}

	/** The accounts the marketing feeds compare prices with: the comparator category. */
	public List<CustAccountClient> loadComparators(ClientTag tag) {
		return Records.list(CustAccountClient.class, "CurrentCategoryId = ? AND Deleted = 0", tag, ACCOUNT_CATEGORY_COMPARATOR);
	}

	/** The account with its parcs. */
	public CustAccountClient fetchCustParcs(Long accountId, ClientTag tag) {
		CustAccountClient account = Records.load(CustAccountClient.class, accountId, tag);
		account.setCustParcs(Records.list(CustParcClient.class, "CustAccountId = ?", tag, accountId));
		return account;
	}

	public CustParcClient createVolatileCustParcClient() {
		return Records.createVolatile(CustParcClient.class, ClientPoolTagger.getInstance().getVolatileTag());
	}

	/**
	 * Whether every account of the group has the same owner as the others.
	 */
	public boolean check_owners(Long groupId, ClientTag tag) {
		try {
			Long owner = null;
			boolean seen = false;
			for (CustAccountClient account : loadCustAccountForGroup(groupId, tag)) {
				Long id = account.getCurrentOwner() == null ? null : account.getCurrentOwner().getUserId();
				if (seen && !java.util.Objects.equals(owner, id))
					return false;
				owner = id;
				seen = true;
			}
			return true;
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether the accounts all have the user as owner already. */
	public boolean check_owners(Long userId, List<Long> accountIds, ClientTag tag) {
		if (accountIds.isEmpty())
			return true;
		return Records.count(CustAccountClient.class, "AccountId IN (" + in(accountIds) + ") AND (CurrentOwnerId IS NULL OR CurrentOwnerId <> ?)",
				params(accountIds, userId)) == 0;
	}

	private static Object[] params(List<Long> ids, Object... more) {
		List<Object> list = new ArrayList<Object>(ids);
		Collections.addAll(list, more);
		return list.toArray();
	}

	/**
	 * The size of the group: worldwide, the one the group records; else the sizing whose range
	 * holds the employees here of its accounts added up (null when none does).
	 */
	public LuEmpSizingClient getIdentifiedSize(CustGroupClient group, boolean world, ClientTag tag) {
		try {
			if (group == null || group.getGroupId() == null)
				return null;
			if (world)
				return group.getWorldEmpSizing();
			long employees = 0;
			for (CustAccountClient account : loadCustAccountForGroup(group.getGroupId(), tag))
				employees += account.getEmployeesHere();
			return first(Records.list(LuEmpSizingClient.class, "ValueMin <= ? AND ValueMax >= ?", tag, employees, employees));
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The merged accounts' contacts, events, projects and other records go to the target; they are then deleted. */
	public void mergeAccount(List<Long> mergedIds, Long targetId, Long userId) {
		try {
			ClientTag tag = generic();
			CustAccountClient target = Records.load(CustAccountClient.class, targetId, tag);
			for (Long id : mergedIds) {
				if (id.equals(targetId))
					continue;
				for (CustAccountContactClient link : loadCustAccountContact4Account(id, tag)) {
					if (loadCustAccountContact(targetId, link.getCustContact().getContactId(), tag) == null) {
						link.setCustAccount(target);
						link.setMainCompany(false);
						link.setMainContact(false);
						Records.save(link, userId, 0, tag);
					} else
						Records.delete(CustAccountContactClient.class, link.getAccountContactId());
				}
				moveAccount(CustEventClient.class, id, target, userId);
				moveAccount(CustProjectClient.class, id, target, userId);
				moveAccount(CustParcClient.class, id, target, userId);
				moveAccount(CustContractClient.class, id, target, userId);
				moveAccount(CustWebAccountClient.class, id, target, userId);
				CustAccountClient merged = Records.load(CustAccountClient.class, id, tag);
				merged.setDeleted(true);
				Records.save(merged, userId, 0, tag);
			}
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	private static <T extends IClient> void moveAccount(Class<T> type, Long from, CustAccountClient to, Long userId) {
		for (T record : Records.list(type, "CustAccountId = ?", generic(), from)) {
			try {
				record.getClass().getMethod("setCustAccount", CustAccountClient.class).invoke(record, to);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(type.getName(), e);
			}
			Records.save(record, userId, 0, generic());
		}
	}

	/** The open projects of the account go to the account's owner; the user is recorded as the one who changed them. */
	public void openedProjectsOwnershipTransfert(Long accountId, Long ownerId, Long userId) {
		EmpUserClient owner = Records.load(EmpUserClient.class, ownerId, generic());
		for (CustProjectClient project : Records.list(CustProjectClient.class, "CustAccountId = ? AND ClosedDate IS NULL",
				generic(), accountId)) {
			project.setOwner(owner);
			Records.save(project, userId, 0, generic());
		}
	}

	/** Mails the new owner that the account is now theirs. */
	public void emailOwnershipTransfert(Long accountId, Long fromUserId, Long toUserId) {
		CustAccountClient account = Records.load(CustAccountClient.class, accountId, generic());
		EmpUserClient from = Records.load(EmpUserClient.class, fromUserId, generic());
		EmpUserClient to = Records.load(EmpUserClient.class, toUserId, generic());
		mail(to.getWorkEmail(), "Account transferred: " + account.getName(), "The account " + account.getName() + " ("
				+ accountId + ") was transferred to you by " + (from == null ? "" : from.getFirstName() + " " + from.getLastName()) + ".");
	}

	/** Sends a mail through the mail connector. */
	private static void mail(String to, String subject, String body) {
		try {
			com.moyosoft.connector.ms.outlook.mail.OutlookMail mail = new com.moyosoft.connector.ms.outlook.mail.OutlookMail(
					new com.moyosoft.connector.ms.outlook.Outlook());
			mail.setTo(to);
			mail.setSubject(subject);
			mail.setBody(body);
			mail.send();
		} catch (com.moyosoft.connector.exception.LibraryNotFoundException e) {
			throw new IllegalStateException("mail to " + to, e);
		}
	}

	// the manufacturers' accounts (parcs)

	/** The parcs of the merged manufacturers go to the target manufacturer. */
	public void mergeCustAccountManufacturer(long targetId, List<Long> mergedIds) throws RecordNotFoundException_Exception {
		found(CatManufacturerClient.class, targetId, generic());
		for (Long id : mergedIds)
			moveParcs(id, targetId, null);
	}

	/** The parcs of the old manufacturer go to the new one. */
	public void replaceCustAccountManufacturer(Long manufacturerSupplierId, Long newManufacturerId, Long oldManufacturerId) {
		moveParcs(oldManufacturerId, newManufacturerId, null);
	}

	private static void moveParcs(Long from, Long to, Long userId) {
		CatManufacturerClient target = Records.load(CatManufacturerClient.class, to, generic());
		for (CustParcClient parc : Records.list(CustParcClient.class, "CatManufacturerId = ?", generic(), from)) {
			parc.setCatManufacturer(target);
			Records.save(parc, userId, 0, generic());
		}
	}

	// addresses and bank mandates

	public CustAddresseClient createVolatileCustAddresse() {
		CustAddresseClient addresse = Records.createVolatile(CustAddresseClient.class, ClientPoolTagger.getInstance().getVolatileTag());
		addresse.setNewAddresse(true);
		addresse.setLuCountry(LuFactory.getInstance().getCountryFrance());
		return addresse;
	}

	public CustAddresseClient saveCustAddresse(CustAddresseClient addresse, Long userId, int level, ClientTag tag) {
		return Records.save(addresse, userId, level, tag);
	}

	public CustRumClient getDefaultRum() {
		return loadCustRum(DEFAULT_RUM, generic());
	}

	public CustRumClient loadCustRum(Long rumId, ClientTag tag) {
		return Records.load(CustRumClient.class, rumId, tag);
	}

	/** The account's mandate, the latest signed; null when it has none. */
	public CustRumClient loadCustRum4Account(Long accountId, ClientTag tag) {
		return first(Records.query(CustRumClient.class, "SELECT * FROM CUST_Rum WHERE CustAccountId = ? ORDER BY MandatSignedOn DESC, RumId DESC",
				tag, accountId));
	}

	public CustRumClient createVolatileCustRumClient() {
		return Records.createVolatile(CustRumClient.class, ClientPoolTagger.getInstance().getVolatileTag());
	}

	public CustRumClient saveCustRum(CustRumClient rum, Long userId, int level, ClientTag tag) {
		return Records.save(rum, userId, level, tag);
	}

	public List<CustAccountCardClient> loadCustAccountCard4Account(Long accountId, ClientTag tag) {
		return Records.list(CustAccountCardClient.class, "CustAccountId = ?", tag, accountId);
	}

	// groups

	public CustGroupClient loadCustGroup(Long groupId, ClientTag tag) {
		return Records.load(CustGroupClient.class, groupId, tag);
	}

	public CustGroupClient createVolatileCustGroupClient() {
		return Records.createVolatile(CustGroupClient.class, ClientPoolTagger.getInstance().getVolatileTag());
	}

	public CustGroupClient saveCustGroup(CustGroupClient group, Long userId, int level, ClientTag tag) {
		return Records.save(group, userId, level, tag);
	}

	/** Deletes the group when no account is in it any more. */
	public void deleteCustGroupIfEmpty(Long groupId) {
		if (Records.count(CustAccountClient.class, "CustGroupId = ?", groupId) == 0)
			Records.delete(CustGroupClient.class, groupId);
	}

	// contacts and their links to accounts

	/** The contact with its phone book. */
	public CustContactClient loadCustContact(long contactId, ClientTag tag) throws RecordNotFoundException_Exception {
		CustContactClient contact = found(CustContactClient.class, contactId, tag);
		contact.setCustPhoneBooks(Records.list(CustPhoneBookClient.class, "CustContactId = ?", tag, contactId));
		return contact;
	}

	/** A new contact, its texts empty so the contact form can show it before anything is typed. */
	public CustContactClient createVolatileCustContactClient() {
		return Records.createVolatile(CustContactClient.class, ClientPoolTagger.getInstance().getVolatileTag());
	}

	public CustContactClient saveCustContact(CustContactClient contact, Long userId, int level, ClientTag tag) {
		return Records.save(contact, userId, level, tag);
	}

	/** The contact with the mail address, null when there is none. */
	public CustContactClient loadCustContactByEmail(String email, ClientTag tag) {
		return first(Records.list(CustContactClient.class, "Email = ? AND Deleted = 0", tag, email));
	}

	/** Gives the contact a new password and mails it to them. */
	public boolean resetPasswd(Long contactId) throws RecordNotFoundException_Exception {
		CustContactClient contact = loadCustContact(contactId, generic());
		contact.setPasswd(UUID.randomUUID().toString().substring(0, 8));
		Records.save(contact, null, 0, generic());
		mail(contact.getEmail(), "Your new password", "Your new password is " + contact.getPasswd() + ".");
		return true;
	}

	/**
	 * The merged contacts' account links, phone numbers, events and web accounts go to the target
	 * contact; the merged contacts are marked deleted.
	 */
	public void mergeContacts(long targetId, List<Long> mergedIds, Long userId) {
		try {
			ClientTag tag = generic();
			CustContactClient target = Records.load(CustContactClient.class, targetId, tag);
			for (Long id : mergedIds) {
				if (id.longValue() == targetId)
					continue;
				for (CustAccountContactClient link : loadCustAccountContact4Contact(id, tag)) {
					if (loadCustAccountContact(link.getCustAccount().getAccountId(), targetId, tag) == null) {
						link.setCustContact(target);
						Records.save(link, userId, 0, tag);
					} else
						Records.delete(CustAccountContactClient.class, link.getAccountContactId());
				}
				for (CustPhoneBookClient phone : Records.list(CustPhoneBookClient.class, "CustContactId = ?", tag, id)) {
					phone.setCustContact(target);
					Records.save(phone, userId, 0, tag);
				}
				for (CustEventClient event : Records.list(CustEventClient.class, "CustContactId = ?", tag, id)) {
					event.setCustContact(target);
					Records.save(event, userId, 0, tag);
				}
				for (CustWebAccountClient web : Records.list(CustWebAccountClient.class, "CustContactId = ?", tag, id)) {
					web.setCustContact(target);
					Records.save(web, userId, 0, tag);
				}
				CustContactClient merged = Records.load(CustContactClient.class, id, tag);
				merged.setDeleted(true);
				Records.save(merged, userId, 0, tag);
			}
			checkCustAccountContactRelation4Contact(targetId);
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	public CustAccountContactClient loadCustAccountContact(Long accountId, Long contactId, ClientTag tag) {
		return first(Records.list(CustAccountContactClient.class, "CustAccountId = ? AND CustContactId = ?", tag, accountId, contactId));
	}

	public List<CustAccountContactClient> loadCustAccountContact4Account(long accountId, ClientTag tag) {
		return Records.list(CustAccountContactClient.class, "CustAccountId = ?", tag, accountId);
	}

	public List<CustAccountContactClient> loadCustAccountContact4Contact(long contactId, ClientTag tag) {
		return Records.list(CustAccountContactClient.class, "CustContactId = ?", tag, contactId);
	}

	/** A new link of the contact to the account; the first company of a contact is its main company. */
	public CustAccountContactClient createVolatileCustAccountContactClient(CustAccountClient account, CustContactClient contact) {
		CustAccountContactClient link = Records.createVolatile(CustAccountContactClient.class, ClientPoolTagger.getInstance().getVolatileTag());
		link.setCustAccount(account);
		link.setCustContact(contact);
		link.setMainCompany(contact.getContactId() == null
				|| Records.count(CustAccountContactClient.class, "CustContactId = ? AND MainCompany = 1", contact.getContactId()) == 0);
		return link;
	}

	public CustAccountContactClient saveCustAccountContact(CustAccountContactClient link, Long userId, int level, ClientTag tag) {
		return Records.save(link, userId, level, tag);
	}

	/** Links the contact to the account when it is not yet, and gives the link. */
	public CustAccountContactClient saveOrUpdateAccountContact(CustAccountClient account, CustContactClient contact, Long userId, ClientTag tag) {
		CustAccountContactClient link = loadCustAccountContact(account.getAccountId(), contact.getContactId(), tag);
		if (link == null)
			link = createVolatileCustAccountContactClient(account, contact);
		link = Records.save(link, userId, 0, tag);
		checkCustAccountContactRelation4Contact(contact.getContactId());
		return link;
	}

	public void deleteCustAccountContact(Long accountId, Long contactId) {
		CustAccountContactClient link = loadCustAccountContact(accountId, contactId, generic());
		if (link != null)
			Records.delete(CustAccountContactClient.class, link.getAccountContactId());
	}

	/**
	 * Keeps one main company for the contact: when none of its links is marked, the first link to
	 * an account other than the default one (else the first link) becomes the main company.
	 */
	public void checkCustAccountContactRelation4Contact(Long contactId) {
		try {
			List<CustAccountContactClient> links = loadCustAccountContact4Contact(contactId, generic());
			CustAccountContactClient main = null;
			for (CustAccountContactClient link : links) {
				if (link.isMainCompany())
					return;
				if (main == null || (main.getCustAccount().getAccountId() == DEFAULT_ACCOUNT
						&& link.getCustAccount().getAccountId() != DEFAULT_ACCOUNT))
					main = link;
			}
			if (main != null) {
				main.setMainCompany(true);
				Records.save(main, null, 0, generic());
			}
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The main contact of the account, null when none is marked. */
	public CustContactClient loadCustAccountMainContact(Long accountId, ClientTag tag) {
		try {
			CustAccountContactClient link = first(Records.list(CustAccountContactClient.class, "CustAccountId = ? AND MainContact = 1", tag, accountId));
			return link == null ? null : link.getCustContact();
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The main company of the contact, null when none is marked. */
	public CustAccountClient loadCustContactMainCompany(Long contactId, ClientTag tag) {
		try {
			CustAccountContactClient link = first(Records.list(CustAccountContactClient.class, "CustContactId = ? AND MainCompany = 1", tag, contactId));
			return link == null ? null : link.getCustAccount();
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Makes the contact the account's only main contact. */
	public void setCustAccountMainContact(Long accountId, Long contactId, Long userId) {
		try {
			for (CustAccountContactClient link : loadCustAccountContact4Account(accountId, generic())) {
				link.setMainContact(link.getCustContact().getContactId().equals(contactId));
				Records.save(link, userId, 0, generic());
			}
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Makes the account the contact's only main company. */
	public void setCustContactMainAccount(Long accountId, Long contactId, Long userId) {
		try {
			for (CustAccountContactClient link : loadCustAccountContact4Contact(contactId, generic())) {
				link.setMainCompany(link.getCustAccount().getAccountId().equals(accountId));
				Records.save(link, userId, 0, generic());
			}
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Makes the contact the only one of the account that receives the accountancy mailings. */
	public void setCustAccountAccountancyMailingContact(Long accountId, Long contactId, Long userId) {
		try {
			for (CustAccountContactClient link : loadCustAccountContact4Account(accountId, generic())) {
				link.setAccountancyMailingContact(link.getCustContact().getContactId().equals(contactId));
				Records.save(link, userId, 0, generic());
			}
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	// phone book

	public CustPhoneBookClient getDefaultPhoneBook() {
		return loadCustPhoneBook(DEFAULT_PHONE_BOOK, generic());
	}

	public CustPhoneBookClient loadCustPhoneBook(long phoneBookId, ClientTag tag) {
		return Records.load(CustPhoneBookClient.class, phoneBookId, tag);
	}

	/** The phone book entries with the number. */
	public List<CustPhoneBookClient> loadCustPhoneBooks(String phoneNumber, ClientTag tag) {
		return Records.list(CustPhoneBookClient.class, "PhoneNumber = ?", tag, phoneNumber);
	}

	public CustPhoneBookClient createVolatileCustPhoneBookClient() {
		return Records.createVolatile(CustPhoneBookClient.class, ClientPoolTagger.getInstance().getVolatileTag());
	}

	public CustPhoneBookClient saveCustPhoneBook(CustPhoneBookClient phoneBook, Long userId, int level, ClientTag tag) {
		return Records.save(phoneBook, userId, level, tag);
	}

	public void deleteCustPhoneBook(Long phoneBookId) {
		Records.delete(CustPhoneBookClient.class, phoneBookId);
	}

	// projects

	public CustProjectClient getDefaultProject() {
		return loadCustProject(DEFAULT_PROJECT, generic());
	}

	/** The project with its lines of business. */
	public CustProjectClient loadCustProject(Long projectId, ClientTag tag) {
		CustProjectClient project = Records.load(CustProjectClient.class, projectId, tag);
		if (project != null)
			project.setCustProjectLobs(Records.list(CustProjectLobClient.class, "CustProjectId = ?", tag, projectId));
		return project;
	}

	/** A new project of the account, owned by the user, as probable as the lowest probability says. */
	public CustProjectClient createVolatileCustProjectClient(CustAccountClient account, EmpUserClient owner) {
		CustProjectClient project = Records.createVolatile(CustProjectClient.class, ClientPoolTagger.getInstance().getVolatileTag());
		project.setCustAccount(account);
		project.setOwner(owner);
		project.setCreatedByEmp(owner);
		project.setModifiedByEmp(owner);
		project.setLuProbability(LuFactory.getInstance().getProba05());
		project.setLuProjectStatut(Records.load(LuProjectStatutClient.class, PROJECT_OPEN, generic()));
		project.setCustProjectLobs(new ArrayList<CustProjectLobClient>());
		return project;
	}

	public CustProjectLobClient createVolatileCustProjectLobClient(CatBasicTreeClient basicTree, CustProjectClient project) {
		CustProjectLobClient lob = Records.createVolatile(CustProjectLobClient.class, ClientPoolTagger.getInstance().getVolatileTag());
		lob.setCatBasicTree(basicTree);
		lob.setCustProject(project);
		return lob;
	}

	/** Writes the project; its lines of business, when it holds them, replace the stored ones. */
	public CustProjectClient saveCustProject(CustProjectClient project, Long userId, int level, ClientTag tag) {
		List<CustProjectLobClient> lobs;
		try {
			lobs = project.getCustProjectLobs() == null ? null : new ArrayList<CustProjectLobClient>(project.getCustProjectLobs());
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
		CustProjectClient saved = Records.save(project, userId, level, tag);
		if (lobs != null) {
			for (CustProjectLobClient old : Records.list(CustProjectLobClient.class, "CustProjectId = ?", tag, saved.getProjectId()))
				if (!lobs.contains(old))
					Records.delete(CustProjectLobClient.class, old.getProjectLobId());
			List<CustProjectLobClient> kept = new ArrayList<CustProjectLobClient>();
			for (CustProjectLobClient lob : lobs) {
				lob.setCustProject(saved);
				kept.add(Records.save(lob, userId, 0, tag));
			}
			saved.setCustProjectLobs(kept);
		}
		return saved;
	}

	/** The account's projects: the open ones only (the forecast; an open one keeps its estimated date as closing date), or all. */
	private static String projectsOf(boolean forecast) {
		return "CustAccountId = ?" + (forecast ? " AND LuProjectStatutId = " + PROJECT_OPEN : "");
	}

	/** A page of the account's projects (the open ones only for the forecast), newest first. */
	public List<CustProjectClient> loadAllCustProject(Long accountId, boolean forecast, int first, int count, ClientTag tag) {
		return Records.query(CustProjectClient.class, "SELECT * FROM CUST_Project WHERE " + projectsOf(forecast)
				+ " ORDER BY CreatedDate DESC, ProjectId DESC LIMIT ? OFFSET ?", tag, accountId, count, first);
	}

	public int countAllCustProject(Long accountId, boolean forecast) {
		return Records.count(CustProjectClient.class, projectsOf(forecast), accountId);
	}

	// events and comments

	public CustEventClient loadCustEvent(long eventId, ClientTag tag) throws RecordNotFoundException_Exception {
		return found(CustEventClient.class, eventId, tag);
	}

	/** A new event of the default type, for today. */
	public CustEventClient createVolatileCustEventClient() {
		CustEventClient event = Records.createVolatile(CustEventClient.class, ClientPoolTagger.getInstance().getVolatileTag());
		event.setLuEventType(LuFactory.getInstance().getDefaultEventType());
		event.setEventDate(new Date());
		return event;
	}

	public CustEventClient saveCustEvent(CustEventClient event, Long userId, int level, ClientTag tag) {
		if (event.isDone() && event.getDoneDate() == null)
			event.setDoneDate(new Date());
		return Records.save(event, userId, level, tag);
	}

	/** The events of an account (id of the account), or those a user owns (id of the user). */
	private static String eventsOf(boolean ofAccount) {
		return (ofAccount ? "CustAccountId" : "EmpUserOwnerId") + " = ?";
	}

	/** A page of the events of the account (ofAccount) or of the user, newest first. */
	public List<CustEventClient> loadAllCustEvents(long id, boolean ofAccount, int first, int count, ClientTag tag) {
		return Records.query(CustEventClient.class, "SELECT * FROM CUST_Event WHERE " + eventsOf(ofAccount)
				+ " ORDER BY EventDate DESC, EventId DESC LIMIT ? OFFSET ?", tag, id, count, Math.max(first, 0));
	}

	public int countAllCustEvents(long id, boolean ofAccount) {
		return Records.count(CustEventClient.class, eventsOf(ofAccount), id);
	}

	/** The events the user owns that are not done yet, soonest first. */
	public List<CustEventClient> loadPendingEvents(Long userId, ClientTag tag) {
		return Records.query(CustEventClient.class, "SELECT * FROM CUST_Event WHERE EmpUserOwnerId = ? AND Done = 0 ORDER BY EventDate, EventId",
				tag, userId);
	}

	/** The events the order's validation workflow wrote (one per validation asked), newest first. */
	public List<CustEventClient> loadWorkFlowEvents(Long orderId, ClientTag tag) {
		return Records.query(CustEventClient.class, "SELECT * FROM CUST_Event WHERE OmOrderId = ? AND OmOrderValidationId IS NOT NULL"
				+ " ORDER BY EventDate DESC, EventId DESC", tag, orderId);
	}

	/** LU_EventType id of the tasks an order's validation workflow asks for. */
	static final long EVENT_TYPE_VALIDATION_TASK = 11;

	/**
	 * The order follow-up's pending validation tasks for the user: not done, their validation not
	 * refused (statut 2), their order not canceled, still to come unless the rule blocks the order;
	 * the user owns the task, the account or the order, or the rule sends it to the user's team
	 * (recipient type 3). Criteria: cmbFromdate/cmbTodate bound the task's creation, cmbOwner and
	 * cmbAccOwner pick the task's and its account's owner (1: any), the others the order's (see
	 * OmFactory.followUpFilter).
	 */
	private static String followUpEvents(Long userId, List<Object> params, List<?> keys, List<?> values) {
		StringBuilder sql = new StringBuilder("LuEventTypeId = ? AND Done = 0 AND OmOrderValidationId IN (SELECT OrderValidationId"
				+ " FROM OM_OrderValidation WHERE IFNULL(Statut, 0) <> 2 AND (BlockingRule = 1 OR CUST_Event.EventDate >= NOW()))"
				+ " AND (EmpUserOwnerId = ? OR CustAccountId IN (SELECT AccountId FROM CUST_Account WHERE CurrentOwnerId = ?)"
				+ " OR OmOrderId IN (SELECT OrderId FROM OM_Order WHERE SalesManId = ?) OR (EmpTeamOwnerId = (SELECT CurrentTeamId FROM EMP_User"
				+ " WHERE UserId = ?) AND OmOrderValidationId IN (SELECT v.OrderValidationId FROM OM_OrderValidation v JOIN OM_ValidationRule r"
				+ " ON r.ValidationRuleId = v.OmValidationRuleId WHERE r.RecepientType = 3)))");
		params.addAll(java.util.Arrays.asList(EVENT_TYPE_VALIDATION_TASK, userId, userId, userId, userId));
		for (int i = 0; keys != null && i < keys.size(); i++) {
			Object value = values.get(i);
			if (value == null || value instanceof Number && ((Number) value).longValue() == 1)
				continue;
			String key = String.valueOf(keys.get(i));
			String condition = key.equals("cmbFromdate") ? "CreatedDate > ?" : key.equals("cmbTodate") ? "CreatedDate < ?"
					: key.equals("cmbOwner") ? "EmpUserOwnerId = ?" : key.equals("cmbAccOwner")
							? "CustAccountId IN (SELECT AccountId FROM CUST_Account WHERE CurrentOwnerId = ?)" : null;
			if (condition != null) {
				sql.append(" AND ").append(condition);
				params.add(value);
			}
		}
		sql.append(" AND OmOrderId IN (SELECT OrderId FROM OM_Order WHERE CurrentStatutId <> ?");
		params.add(LuFactory.getInstance().getCanceledOrderStatus().getOrderStatutId());
		return sql.append(OmFactory.followUpFilter("cmbFromdate|cmbTodate|cmbOwner|cmbAccOwner", params, keys, values)).append(")").toString();
	}

	public List<CustEventClient> loadFollowUpEvents(int firstRecord, int maxRecord, List<?> keys, List<?> values, Long userId, ClientTag tag) {
		List<Object> params = new ArrayList<Object>();
		String where = followUpEvents(userId, params, keys, values);
		params.add(Math.max(firstRecord, 0));
		params.add(maxRecord <= 0 ? Integer.MAX_VALUE : maxRecord);
		return Records.query(CustEventClient.class, "SELECT * FROM CUST_Event WHERE " + where + " ORDER BY CreatedDate, EventId LIMIT ?, ?",
				tag, params.toArray());
	}

	public int countFollowUpEvents(List<?> keys, List<?> values, Long userId) {
		List<Object> params = new ArrayList<Object>();
		return Records.count(CustEventClient.class, followUpEvents(userId, params, keys, values), params.toArray());
	}

	public long loadLastFollowUpEventId(Long userId) {
		List<Object> params = new ArrayList<Object>();
		Object max = stubs.backend.Store.get().rows("SELECT MAX(EventId) AS M FROM CUST_Event WHERE " + followUpEvents(userId, params, null, null),
				params.toArray()).get(0).get("M");
		return max == null ? 0 : ((Number) max).longValue();
	}

	/**
	 * The comments on a record, newest first: type names the record ("account", "contact",
	 * "project", "order"), the column of the event holding it.
	 */
	public List<CustEventClient> loadComments(String type, long id, ClientTag tag) {
		String column = (type.equals("order") ? "Om" : "Cust") + Character.toUpperCase(type.charAt(0)) + type.substring(1) + "Id";
		if (!column.matches("(CustAccount|CustContact|CustProject|OmOrder)Id"))
			throw new IllegalArgumentException("No comments on " + type);
		List<Object> types = new ArrayList<Object>();
		LuFactory lu = LuFactory.getInstance();
		for (LuEventTypeClient t : new LuEventTypeClient[] { lu.getCommentEventType(), lu.getCommentOrderIssueEventType(),
				lu.getCommentCloudOrderIssueEventType(), lu.getCommentAccountOverView() })
			if (t != null)
				types.add(t.getEventTypeId());
		types.add(0, id);
		return Records.query(CustEventClient.class, "SELECT * FROM CUST_Event WHERE " + column + " = ? AND LuEventTypeId IN ("
				+ String.join(", ", Collections.nCopies(types.size() - 1, "?")) + ") ORDER BY EventDate DESC, EventId DESC", tag,
				types.toArray());
	}

	// contracts

	public CustContractClient saveCustContract(CustContractClient contract, Long userId, int level, ClientTag tag) {
		return Records.save(contract, userId, level, tag);
	}

	public CustContractClient loadCustContract(Long contractId, ClientTag tag) {
		return Records.load(CustContractClient.class, contractId, tag);
	}

	public CustContractDetailClient loadCustContractDetail(Long contractDetailId, ClientTag tag) {
		return Records.load(CustContractDetailClient.class, contractDetailId, tag);
	}

	public List<CustContractClient> loadCustContract4Account(Long accountId, ClientTag tag) {
		return Records.list(CustContractClient.class, "CustAccountId = ?", tag, accountId);
	}

	public List<CustContractDetailClient> loadCustContractDetail4Account(Long accountId, ClientTag tag) {
		return Records.list(CustContractDetailClient.class,
				"CustContractId IN (SELECT ContractId FROM CUST_Contract WHERE CustAccountId = ?)", tag, accountId);
	}

	/** The contract line made from the order line, null when there is none. */
	public CustContractDetailClient loadCustContractDetail4OrderLine(Long orderDetailId, ClientTag tag) {
		return first(Records.list(CustContractDetailClient.class, "OmOrderDetailId = ?", tag, orderDetailId));
	}

	/** Whether a contract was made from the order. */
	public boolean isContractGenerated4Order(Long orderId) {
		return Records.count(CustContractClient.class, "InitialOrderId = ?", orderId) > 0;
	}

	/** A new contract line for the order line, at the order line's quantity and prices. */
	public CustContractDetailClient createVolatileCustContractDetailClient(CustContractClient contract, OmOrderDetailClient orderDetail) {
		CustContractDetailClient detail = Records.createVolatile(CustContractDetailClient.class, ClientPoolTagger.getInstance().getVolatileTag());
		detail.setCustContract(contract);
		detail.setOmOrderDetail(orderDetail);
		detail.setQuantity(orderDetail.getQuantity() == null ? 0 : orderDetail.getQuantity());
		detail.setCustomerCommitedPrice(orderDetail.getCustomerCommitedPrice());
		detail.setSupplierCommitedPrice(orderDetail.getBuyPrice());
		detail.setSubscriptionStartDate(new Date());
		return detail;
	}

	public CustContractDetailClient saveCustContractDetail(CustContractDetailClient detail, Long userId, int level, ClientTag tag) {
		return Records.save(detail, userId, level, tag);
	}

	public void deleteCustContractDetail(Long contractDetailId) {
		Records.delete(CustContractDetailClient.class, contractDetailId);
	}

	/**
	 * The contract lines of the old product name the new one: their order lines get the new
	 * product's local record.
	 */
	public void replaceProductInContracts(Long oldProductId, Long newProductId, Long userId) {
		CatProductLocalClient target = first(Records.list(CatProductLocalClient.class, "CatProductId = ?", generic(), newProductId));
		for (OmOrderDetailClient line : Records.list(OmOrderDetailClient.class,
				"OrderDetailId IN (SELECT OmOrderDetailId FROM CUST_ContractDetail) AND CatProductLocalId IN"
						+ " (SELECT ProductLocalId FROM CAT_ProductLocal WHERE CatProductId = ?)", generic(), oldProductId)) {
			line.setCatProductLocal(target);
			Records.save(line, userId, 0, generic());
		}
	}

	// documents (GED)

	public CustDocumentClient saveCustDocument(CustDocumentClient document, Long userId, int level, ClientTag tag) {
		return Records.save(document, userId, level, tag);
	}

	public void deleteCustDocument(Long documentId) {
		Records.delete(CustDocumentClient.class, documentId);
	}

	public CustDocumentClient loadCustDocument(Long documentId, ClientTag tag) {
		return Records.load(CustDocumentClient.class, documentId, tag);
	}

	/** The documents filed on the order's events. */
	public List<CustDocumentClient> loadOrderDocuments(Long orderId, ClientTag tag) {
		return Records.list(CustDocumentClient.class, "CustEventId IN (SELECT EventId FROM CUST_Event WHERE OmOrderId = ?)", tag, orderId);
	}

	/** The documents filed on the account's events. */
	public List<CustDocumentClient> loadAccountDocuments(Long accountId, ClientTag tag) {
		return Records.list(CustDocumentClient.class, "CustEventId IN (SELECT EventId FROM CUST_Event WHERE CustAccountId = ?)", tag, accountId);
	}

	/** The order's copy of the document, null when the order does not have it. */
	public CustDocumentClient loadCustDocumentReferencedByOrder(Long documentId, Long orderId, ClientTag tag) {
		return first(Records.list(CustDocumentClient.class,
				"CustDocumentId = ? AND CustEventId IN (SELECT EventId FROM CUST_Event WHERE OmOrderId = ?)", tag, documentId, orderId));
	}

	/** Files the product's document on the order: a document of the order referring to it. */
	public CustDocumentClient addProductDocument(Long documentId, Long productLocalId, Long orderId, Long userId, ClientTag tag) {
		try {
			CustDocumentClient source = Records.load(CustDocumentClient.class, documentId, tag);
			OmOrderClient order = Records.load(OmOrderClient.class, orderId, tag);
			CustDocumentClient document = Records.createVolatile(CustDocumentClient.class, ClientPoolTagger.getInstance().getVolatileTag());
			document.setCustDocument(source);
			document.setName(source.getName());
			document.setDescription(source.getDescription());
			document.setDocFilePath(source.getDocFilePath());
			document.setMustBeSentWithQuote(source.isMustBeSentWithQuote());
			document.setDateReceived(new Date());
			document.setCustEvent(documentEvent(order.getCustAccountBusiness(), order, source.getName(), userId));
			return Records.save(document, userId, 0, tag);
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Files the file on the account (and the order, if any); true once it is filed. */
	public boolean downloadDocument(CustAccountClient account, OmOrderClient order, String filePath, EmpUserClient user) {
		Long userId = user == null ? null : user.getUserId();
		File file = new File(filePath);
		CustDocumentClient document = Records.createVolatile(CustDocumentClient.class, ClientPoolTagger.getInstance().getVolatileTag());
		// a document of its own refers to no other: the none one
		document.setCustDocument(Records.load(CustDocumentClient.class, DEFAULT_DOCUMENT, generic()));
		document.setName(file.getName());
		document.setDocFilePath(store(file));
		document.setDateReceived(new Date());
		document.setCustEvent(documentEvent(account, order, file.getName(), userId));
		Records.save(document, userId, 0, generic());
		return true;
	}

	/** Files the file as a document of the product's local record. */
	public CustDocumentClient downloadDocument(CatProductLocalClient productLocal, String filePath, EmpUserClient user) {
		Long userId = user == null ? null : user.getUserId();
		File file = new File(filePath);
		CustDocumentClient document = Records.createVolatile(CustDocumentClient.class, ClientPoolTagger.getInstance().getVolatileTag());
		document.setCustDocument(Records.load(CustDocumentClient.class, DEFAULT_DOCUMENT, generic()));
		document.setName(file.getName());
		document.setDocFilePath(store(file));
		document.setDateReceived(new Date());
		document.setInternalDoc(true);
		document = Records.save(document, userId, 0, generic());
		CatProductDocumentClient link = Records.createVolatile(CatProductDocumentClient.class, ClientPoolTagger.getInstance().getVolatileTag());
		link.setCatProductLocal(productLocal);
		link.setCustDocument(document);
		Records.save(link, userId, 0, generic());
		return document;
	}

	/** The full path of the document's file, to open it. */
	public String openDocument(CustDocumentClient document) {
		return new File(document.getDocFilePath()).getAbsolutePath();
	}

	/** Keeps the picture with the accounts' pictures; gives its address. */
	public String downloadCustAccountPhoto(byte[] image, String fileName) {
		return store(image, "accounts", fileName);
	}

	/** The event a filed document hangs on, owned by the user who files it. */
	private static CustEventClient documentEvent(CustAccountClient account, OmOrderClient order, String name, Long userId) {
		CustEventClient event = getInstance().createVolatileCustEventClient();
		event.setCustAccount(account == null ? getInstance().getDefaultAccount() : account);
		event.setOmOrder(order);
		if (userId != null)
			event.setEmpUserOwner(Records.load(EmpUserClient.class, userId, generic()));
		event.setName("Document " + name);
		event.setDone(true);
		return Records.save(event, userId, 0, generic());
	}

	private static File folder(String name) {
		File folder = new File(System.getProperty(FILES, System.getProperty("user.home") + File.separator + "belrorex-files"), name);
		folder.mkdirs();
		return folder;
	}

	/** Copies the file into the documents folder under a name of its own; gives the copy's path. */
	private static String store(File file) {
		File copy = new File(folder("documents"), UUID.randomUUID() + "_" + file.getName());
		try {
			Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot file " + file, e);
		}
		return copy.getAbsolutePath();
	}

	/** Writes the bytes into the folder; gives the file's address. */
	static String store(byte[] bytes, String folder, String fileName) {
		File file = new File(folder(folder), fileName);
		try {
			Files.write(file.toPath(), bytes);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot write " + file, e);
		}
		return file.toURI().toString();
	}
}
