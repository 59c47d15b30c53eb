package com.belrorex.plugin.order.quotation.editor;

import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.tools.combos.ComboDaoDataAbstract;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input holding one order with its chosen bill and ship accounts and contacts. Every object
 * it loads is registered under this input's client tag, so unTag removes them all in one call.
 */
public class OrderInput implements IEditorInput {

	public final static String ID = OrderInput.class.getCanonicalName();

	private final static Logger logger = Logger
			.getLogger(OrderInput.class);
	
	/**
	 * classe contenant une commande
	 */
	private OmOrderClient order;

	private ClientTag tag = null;
	
	private ComboDaoDataAbstract availableBillContacts = null;
	private ComboDaoDataAbstract availableShipContacts = null;
	private ComboDaoDataAbstract availableShipAddress = null;
	private ComboDaoDataAbstract availableEmails = null;
	
	private List<CustAccountClient> availableBillAccounts;
	
	private CustAccountClient billAccount;
	private CustAccountClient shipAccount;
	
	private CustContactClient billContact;
	private CustContactClient shipContact;

	private boolean isLeaser;
	private String shipEmail;

	
	/**
	 * retourne le clienttag utilise par la commande
	 * 
	 */
	public ClientTag getTag() {
		// The tag is created on the first call and cached. Its name depends on the order at that
		// moment: the hash code when there is no order, the key for a volatile order, otherwise
		// the order id. Setting another order later keeps the first tag.
		if (tag == null) {
			if (order == null) {
				tag = ClientPoolTagger.getInstance().createClientTag(ID
						+ hashCode());
			} else if (order.isVolatile()) {
				tag = ClientPoolTagger.getInstance().createClientTag(ID
						+ order.getKey());
			} else {
				tag = ClientPoolTagger.getInstance().createClientTag(ID
						+ String.valueOf(order.getOrderId()));
			}
		}
		return tag;
	}
	
	/**
	 * constructeur par defaut
	 * cree les objets service pour les combos
	 * cree l'objet service pour les comptes
	 * @param ord
	 */
	public OrderInput(OmOrderClient ord) {
		// Bill and ship contacts use the same provider id but are kept in separate fields, because
		// each receives its own seed account.
		this.availableBillContacts = (ComboDaoDataAbstract) ExtensionPointManager
		.getOpener("com.belrorex.main.comboDaoData",
			"com.belrorex.plugin.crm.customer.tool.ComboDaoDataCustAccountContact");

		this.availableShipContacts = (ComboDaoDataAbstract) ExtensionPointManager
		.getOpener("com.belrorex.main.comboDaoData",
			"com.belrorex.plugin.crm.customer.tool.ComboDaoDataCustAccountContact");

		this.availableShipAddress = (ComboDaoDataAbstract) ExtensionPointManager
		.getOpener("com.belrorex.main.comboDaoData",
			"com.belrorex.plugin.crm.customer.tool.ComboDaoDataGroupAccount");
		
		this.availableEmails = (ComboDaoDataAbstract) ExtensionPointManager
		.getOpener("com.belrorex.main.comboDaoData",
			"com.belrorex.plugin.crm.customer.tool.ComboDaoDataCustAccountContactWithEmail");

		// Must exist before setOrder, which adds the order's business account to it.
		this.availableBillAccounts = new ArrayList<CustAccountClient>();
		
		// Runs last, because setOrder seeds the combo sources created above.
		setOrder(ord);
	}
	
	/**
	 * retourne si le doc existe
	 */
	public boolean exists() {
		// Always false, so the workbench does not list this input among recently opened editors.
		return false;
	}

	/**
	 * retourne une image
	 */
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	/**
	 * retourne le nom de la commande
	 */
	public String getName() {
		return order.getNameV();
	}

	/**
	 * retourne un objet persistent
	 */
	public IPersistableElement getPersistable() {
		// No persistable element, so the editor is not restored in a later session.
		return null;
	}

	/**
	 * retourne une chaine pour une infobulle
	 */
	public String getToolTipText() {
		return order.getName();
	}

	public Object getAdapter(Class adapter) {
		return null;
	}

	/**
	 * renvoie si 2 commandes sont equivalentes renvoie 2 index renvoie egalite
	 * de l'un des 2 objets si objet passe en parametre n'est pas une commande
	 * alors false renvoie egalite des 2 commandes
	 */
	public boolean equals(Object obj) {
		// Identity check first; otherwise two inputs are equal when their orders are equal.
		if (super.equals(obj)) {
			return true;
		}
		if (obj instanceof OrderInput == false) {
			return false;
		}
		OrderInput input = (OrderInput) obj;
		return order.equals(input.order);
	}

	/**
	 * retourne la commande editee
	 * @return
	 */
	public OmOrderClient getOrder() {
		return order;
	}
	
	/**
	 * utitlisee localement redirige le tag depuis le client client
	 * 
	 * @param client
	 */
	private void tagClient(IClient client) {
		// Null and volatile clients are skipped; only non-volatile ones are attached to this
		// editor's tag.
		if (client != null && !client.isVolatile()) {
			ClientPoolTagger.getInstance().addClientTag(client, getTag());
		}
	}
	
	/**
	 * recupere le projet de la commande si le projet existe et n'est pas
	 * volatile alors recharge le projet dans le tag de cet editeur
	 * 
	 * @param ord
	 */
	private void fetchProject(OmOrderClient ord) {
		// The reload is done for its effect of registering the project under this tag; the
		// returned object is not kept. Any failure is only logged.
		try {
			CustProjectClient project = ord.getOmProjectContainer()
					.getCustProject();
			if (project != null && !project.isVolatile()) {
				project = CustFactory.getInstance().loadCustProject(
						project.getProjectId(), getTag());
			}
		} catch (Exception e) {
			logger.error("", e);
		}
	}
	
	/**
	 * on change ici la commande
	 * 
	 * verifie si la commande est volatile si plus volatile renvoie la commande
	 * rechargee dans le tag de l'editeur
	 * 
	 * @param _ord
	 */
	public void setOrder(OmOrderClient _ord) {
		// A non-volatile order is replaced by a copy reloaded under this tag. A volatile order
		// keeps the given object, and only its linked clients are tagged.
		order = _ord;
		// Reset here; setBillAccount below recomputes it from the bill account.
		isLeaser = false;
		if (order.isVolatile() == false) {
			try {
				logger.debug("reloading non volatile order");
				order = OmFactory.getInstance().loadOmOrder(order.getOrderId(),
						getTag());
				// Non-volatile orders take the ship email from the delivery address; volatile ones
				// take it from the delivery contact.
				setShipEmail(order.getDeliveryAddresse().getContactEmail());
			} catch (Exception e) {
				logger.error("orderId:" + order.getOrderId(), e);
				// After a failed reload the given order is kept.
				if (order == null) {
					order = _ord;
				}
			}
		} else {
			try {
				// Tagged one by one. A null link or a failing getter skips the rest of this list,
				// and the error is only logged.
				tagClient(order.getCurrentStatut());
				tagClient(order.getLuOrderType());

				tagClient(order.getOmProjectContainer());
				tagClient(order.getOmProjectContainer().getCustProject());

				tagClient(order.getSalesMan());

				tagClient(order.getLuPaymentMode());
				tagClient(order.getLuPaymentTerm());
				tagClient(order.getLuPaymentTrigger());
				tagClient(order.getLuPaymentTermDelay());

				tagClient(order.getCatTaxFreight());

				tagClient(order.getCustAccountBusiness());
				tagClient(order.getCustAccountBusiness().getLuAccountType());

				tagClient(order.getCustAccountBusiness().getCurrentAddresse());
				tagClient(order.getCustAccountBusiness().getCurrentAddresse()
						.getLuCountry());

				tagClient(order.getCustAccountBusiness().getCurrentOwner());
				
				setShipEmail(order.getDeliveryAddresse().getCustContact().getEmail());
				
			} catch (Exception e) {
				logger.error("", e);
			}
		}

			// Runs for both branches, once the order is final. Accounts are set before contacts
			// because the contact setters seed their combos from billAccount and shipAccount.
			try{
				setBillAccount(order.getInvoiceAddresse().getCustAccount());
				setShipAccount(order.getDeliveryAddresse().getCustAccount());
	
				// Each account setter has already picked the account's main contact; these lines
				// replace it with the address contact, or with a fallback from getContact.
				setBillContact(getContact(order.getInvoiceAddresse().getCustContact()));
				setShipContact(getContact(order.getDeliveryAddresse().getCustContact()));
	
				// Added on every setOrder call, so setting an order again adds another entry.
				availableBillAccounts.add(order.getCustAccountBusiness());
				setComboDaoDataAbstractSeed(availableEmails, order.getCustAccountBusiness());
			}catch (Exception e) {
				logger.error("", e);
			}
		fetchProject(order);
	}
	
	@Override
	public int hashCode() {
		// Order hash, matching equals; identity hash, also used for the tag name, while no order is set.
		return order == null ? super.hashCode() : order.hashCode();
	}

	/**
	 * suppression du tag de cet editeur
	 */
	public void unTag() {
		// The cached field is kept, so a later getTag returns the same tag object.
		ClientPoolTagger.getInstance().removeTag(getTag());
	}
	
	/**
	 * Getters and setters *
	 */

	public ComboDaoDataAbstract getAvailableBillContacts() {
		return availableBillContacts;
	}

	public ComboDaoDataAbstract getAvailableShipContacts() {
		return availableShipContacts;
	}

	public ComboDaoDataAbstract getAvailableShipAddress() {
		return availableShipAddress;
	}

	public ComboDaoDataAbstract getAvailableEmails() {
		return availableEmails;
	}

	public List<CustAccountClient> getAvailableBillAccounts() {
		return availableBillAccounts;
	}
	
	public CustAccountClient getBillAccount() {
		return billAccount;
	}

	public void setBillAccount(CustAccountClient _billAccount) {
		try {
			// A null bill account marks the order as leaser and clears the bill contact.
			if (_billAccount == null) {
				this.isLeaser = true;
				setBillContact(null);
			} else {
				// on tague toujours le compte
				billAccount = getAccount(_billAccount);
				// isLeaser is true only when the account's category id equals 12.
				isLeaser = billAccount.getCurrentCategory()
						.getAccountCategoryId().equals(12L);
				// on informe le dao du combo billContact du changement de compte
				setBillContact(CustFactory.getInstance()
						.loadCustAccountMainContact(
								billAccount.getAccountId(), getTag()));
			}
		} catch (Exception e) {
			logger.error("", e);
		}
	}

	public CustAccountClient getShipAccount() {
		return shipAccount;
	}

	public void setShipAccount(CustAccountClient _shipAccount) {
		try {
			// getAccount replaces a volatile account or one with id 1 by the order's business
			// account, so the address combo and the contact follow that account.
			shipAccount = getAccount(_shipAccount);
			setComboDaoDataAbstractSeed(availableShipAddress, shipAccount);
			setShipContact(CustFactory.getInstance()
					.loadCustAccountMainContact(shipAccount.getAccountId(),
							getTag()));
		} catch (Exception e) {
			logger.error("", e);
		}
	}

	public CustContactClient getBillContact() {
		return billContact;
	}

	public void setBillContact(CustContactClient _billContact) {
		// The field is set first; the seed comes from billAccount, not from the contact.
		this.billContact = _billContact;
		setComboDaoDataAbstractSeed(availableBillContacts, billAccount);
	}

	public CustContactClient getShipContact() {
		return shipContact;
	}

	public void setShipContact(CustContactClient _shipContact) {
		this.shipContact = _shipContact;
		setComboDaoDataAbstractSeed(availableShipContacts, shipAccount);
	}

	public boolean isLeaser() {
		return isLeaser;
	}

	public void setLeaser(boolean _isLeaser) {
		this.isLeaser = _isLeaser;
	}
	
	public String getShipEmail() {
		return shipEmail;
	}

	public void setShipEmail(String _shipEmail) {
		this.shipEmail = _shipEmail;
	}

	/**
	 * on donne au combo le compte comme seed ; si le compte est volatile ou
	 * inconnu, on donne le compte de la commande en cours
	 * 
	 * @param comboDaoDataAbstract
	 * @param account
	 */
	private void setComboDaoDataAbstractSeed(
			ComboDaoDataAbstract comboDaoDataAbstract, CustAccountClient account) {
		// Non-volatile accounts with an id other than 1 become the seed. Others, and a null
		// account, fall back to the order's business account, or to null if that fetch fails.
		if (account != null && account.isVolatile() == false
				&& account.getAccountId().equals(1L) == false) {
			comboDaoDataAbstract.setSeed(account);
		} else {
			try {
				comboDaoDataAbstract.setSeed(order.getCustAccountBusiness());
			} catch (FetchException e) {
				comboDaoDataAbstract.setSeed(null);
				logger.error("", e);
			}
		}
	}

	/**
	 * retourne l'account valide
	 * 
	 * @param account
	 * @return
	 */
	private CustAccountClient getAccount(CustAccountClient account) {
		try {
			// Both branches reload under this tag. On any failure the argument is returned
			// unchanged.
			if (account.isVolatile() || account.getAccountId().equals(1L)) {
				return CustFactory.getInstance().loadCustAccount(
						order.getCustAccountBusiness().getAccountId(), getTag());
			} else {
				return CustFactory.getInstance().loadCustAccount(
						account.getAccountId(), getTag());
			}
		} catch (Exception e) {
			logger.error("", e);
		}
		return account;
	}
	
	/**
	 * retourne le contact valide 
	 * si le contact est volatile ou inconnu
	 * on charge le contact principal du compte
	 * @param contact
	 * @return
	 */
	private CustContactClient getContact(CustContactClient contact) {
		try {
			// Contact ids 1 and 2 are handled like volatile contacts. Any other contact is
			// returned as passed, without a reload under this tag.
			if (contact.isVolatile() || contact.getContactId().equals(1L)
					|| contact.getContactId().equals(2L)) {
				return CustFactory.getInstance().loadCustAccountMainContact(
						order.getCustAccountBusiness().getAccountId(), getTag());
			} else {
				return contact;
			}
		} catch (Exception e) {
			logger.error("", e);
		}
		return contact;
	}
	
}
