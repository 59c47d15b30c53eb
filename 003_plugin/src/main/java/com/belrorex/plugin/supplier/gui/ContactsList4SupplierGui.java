/*
 * Contacts tab for a supplier. It shows a table of the supplier's contact links, whose columns
 * reach into each linked contact, and it attaches viewer actions found by id through the extension
 * point. createContents must run first: it builds the actions, the viewer and the context menu,
 * and setInput, repaint and updateUi all use that viewer. setInput loads the links of a
 * non-volatile supplier and passes the supplier to both add actions. updateUi reloads through
 * setInput when a change event concerns this supplier's links or a supplier that one of the listed
 * rows refers to.
 */
package com.belrorex.plugin.supplier.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.sql.SqlTableViewer;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.cat.CatSupplierContactClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.Separator;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.supplier.tools.EmailValidContactColorProvider;
import com.belrorex.plugin.supplier.tools.MainContactColorProvider;
import com.belrorex.plugin.supplier.tools.SupplierContactColorProvider;
import com.belrorex.utils.StringUtil;
import com.belrorex.utils.dao.cat.CatSupplierContactFields;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ContactsList4SupplierGui implements  IGuiBelrorex, ICometPart{
	public static final String ID = ContactsList4SupplierGui.class.getCanonicalName();
	static final Logger logger = Logger.getLogger(ContactsList4SupplierGui.class);

	private MenuManager contextMenuMgr;
	private Composite parent;
	/**
	 * Null when there is no supplier. getInput, isSameInput and updateUi all read it.
	 */
	private CatSupplierClient input;
	/**
	 * Created on first use and then reused, so every load made by this tab carries the same tag.
	 */
	private ClientTag clientTag = null;

	private ViewerActionAbstract addExistingContact;
	private ViewerActionAbstract addNewContact;
	private ViewerActionAbstract enableEmail;
	private ViewerActionAbstract mainContact;
	private ViewerActionAbstract mailContact;
	private SqlTableViewer linesViewer;

	@Override
	public ClientTag getClientTag() {
		if(clientTag==null) clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		return clientTag;
	}

	@Override
	public void createContents(Composite _parent) {
		parent = _parent;
		parent.setLayout(new FormLayout());

		GuiUtils.expandForm(parent);

		// The actions must exist before setViewerActions and createContextMenu use them below.
		createActions();

		//define color provider
	  	SupplierContactColorProvider acColor = new SupplierContactColorProvider(true);
	  	MainContactColorProvider mainContactColor = new MainContactColorProvider(true);
	  	EmailValidContactColorProvider eValild = new EmailValidContactColorProvider(true);

		//Define columns view
	  	List<ColumnDefinitionBean> _columnBeans = new ArrayList<ColumnDefinitionBean>();

	  	// Each column path starts at the link and goes into its custContact, for example
	  	// custContact then luTitle then name. The stacked field names must match the properties of
	  	// the link and contact classes.
	  	_columnBeans.add(new ColumnDefinitionBean(CatSupplierContactFields.class, SWT.LEFT, StringUtil.stackUFields("custContact","luTitle","name"),		"Title",	 	50, acColor, null, null, null, GroupOperationType.NOOP));
	  	_columnBeans.add(new ColumnDefinitionBean(CatSupplierContactFields.class, SWT.LEFT, StringUtil.stackUFields("custContact","lastName"),					"LastName",		100, acColor, null, null, null, GroupOperationType.NOOP));
	  	_columnBeans.add(new ColumnDefinitionBean(CatSupplierContactFields.class, SWT.LEFT, StringUtil.stackUFields("custContact","firstName"),				"FirstName",	100, acColor, null, null, null, GroupOperationType.NOOP));
	  	_columnBeans.add(new ColumnDefinitionBean(CatSupplierContactFields.class, SWT.LEFT, StringUtil.stackUFields("custContact","email"),					"Email",		200, acColor, null, null, null, GroupOperationType.NOOP));
		_columnBeans.add(new ColumnDefinitionBean(CatSupplierContactFields.class, SWT.LEFT, StringUtil.stackUFields("custContact","luService","name"),			"Dpt",			50, acColor, null, null, null, GroupOperationType.NOOP));
		_columnBeans.add(new ColumnDefinitionBean(CatSupplierContactFields.class, SWT.LEFT, StringUtil.stackUFields("custContact","luRole","name"),				"Role",			50, acColor, null, null, null, GroupOperationType.NOOP));
	  	// These two columns use their own color providers, so the email-validated and main flags
	  	// can be shown apart from the rest of the row.
	  	_columnBeans.add(new ColumnDefinitionBean(CatSupplierContactFields.class, SWT.LEFT, StringUtil.stackUFields("custContact","validEmail"),		 		"MailValidated",85, eValild, null,  null, null, GroupOperationType.NOOP));
		_columnBeans.add(new ColumnDefinitionBean(CatSupplierContactFields.class, SWT.LEFT, StringUtil.stackUFields("mainContact"), 							"Main",			50, mainContactColor, null, null, null, GroupOperationType.NOOP));


		// SWT.MULTI allows several rows to be selected, but SetMainSupplierContact acts only on
		// the first of them.
		linesViewer = 	new SqlTableViewer(	parent,
											"OrderLines",
											SWT.FULL_SELECTION | SWT.BORDER
											| SWT.V_SCROLL | SWT.MULTI,
											_columnBeans,
											null,
											null);

		GuiUtils.expandForm(linesViewer.getControl());

		// Actions can be attached only after linesViewer exists, and the context menu is built
		// after that.
		setViewerActions();
		createContextMenu();

	}

	/**
	 * For actions that are link to viewers
	 */
	private void createActions() {
		// Each lookup passes null as the third argument. setViewerActions and createContextMenu
		// expect every lookup to have returned an action.
		mailContact = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.MailContactAction", null);

		enableEmail = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.EnableEmailContactAction",null);

		mainContact = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction",
				"com.belrorex.plugin.supplier.action.SetMainSupplierContact",null);

		addExistingContact = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction",
				"com.belrorex.plugin.supplier.action.AddExistingContactAction", null);

		addNewContact = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction",
				"com.belrorex.plugin.supplier.action.NewContactAction", null);
	}

	private void setViewerActions() {
		// Attaching each action to the table viewer links it to the viewer that supplies its
		// selected rows.
		mailContact.addToViewer(linesViewer.getTableViewer());
		mainContact.addToViewer(linesViewer.getTableViewer());
		addExistingContact.addToViewer(linesViewer.getTableViewer());
		addNewContact.addToViewer(linesViewer.getTableViewer());
		enableEmail.addToViewer(linesViewer.getTableViewer());
	}

	private void createContextMenu() {
		// Menu manager
		MenuManager subMenu = new MenuManager("Add", ImagesResourcesManager.getImageDescriptor("icons/SMALL/ADD_SMALL.png"), "add_submenu");
		subMenu.add(addExistingContact);
		subMenu.add(addNewContact);
		contextMenuMgr = new MenuManager();
		// The menu is emptied before each showing, and the listener adds the mail, enable-email
		// and main-contact actions back in. The two add actions are offered through getActions.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager _manager) {
				_manager.add(mailContact);
				_manager.add(enableEmail);
				_manager.add(mainContact);

			}
		});
	}
	@Override
	public List<Action> getActions() {
		List<Action> actions = new ArrayList<Action>();
		actions.add(addExistingContact);
		actions.add(addNewContact);

		return actions;
	}

	@Override
	public void setInput(IClient _input) {

		// Reset first, so a null argument leaves input null and empties the table.
		input = null;
		List<CatSupplierContactClient> listInput = null;
		if (_input !=null ) {
			input = (CatSupplierClient) _input;
			// A volatile supplier gets no rows and no load is made; the add actions still receive
			// it.
			if (!input.isVolatile()) {
	            listInput = CatFactory.getInstance().loadCatSupplierContact4Supplier(input.getSupplierId(), getClientTag());
	        }
		}
		// Passing a null list clears the table.
		linesViewer.getViewer().setInput(listInput);
		// The add actions receive the current supplier, or null, every time the input changes.
		addExistingContact.setInput(input);
		addNewContact.setInput(input);
		repaint();
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
		menus.add(new ContexteMenu(contextMenuMgr, linesViewer.getTableViewer()) );
		return menus;
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public String getGuiId() {
		return ID ;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> parts2Control = new ArrayList<GuiPartToControl>();
		// Registers the table viewer as a controlled part with the id ID plus ".linesViewer".
		parts2Control.add(new GuiPartToControl(ID,linesViewer, ID+".linesViewer",true));
		return parts2Control;
	}

	@Override
	public IClient getInput() {
			return input;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		// Selection comes from the same table viewer that the actions are attached to.
		return linesViewer.getTableViewer();
	}

	@Override
	public boolean hasInput() {
		// Returns true even while input is null.
		return true;
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public boolean isSameInput(IClient _daoClient) {
		if (_daoClient!=null && input!=null){
			// Ids are compared with equals, not by reference. A client that is not a
			// CatSupplierClient throws ClassCastException here, and the exception propagates to
			// the caller.
			if(((CatSupplierClient)_daoClient).getSupplierId().equals(input.getSupplierId())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isValidCandidateInput(IClient data) {
		return data instanceof CatSupplierClient;
	}

	@Override
	public void requestFocus() {

	}

	@Override
	public boolean validateInput() {
		return true;
	}

	@Override
	public String getTitle() {
		return "Contacts";
	}
	@Override
	public void repaint() {
		linesViewer.refresh();
		parent.layout();
	}

	@Override
	public boolean isWritable() {
			return true;
	}
	@Override
	public void setAccessToUncontrolledParts() {
	}
	@Override
	public void softRefresh() {
		// Reloads the links from the store for the current supplier. With no input, it clears the
		// table.
		setInput(input);
	}
	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
	}

	@Override
	public boolean updateUi(Object _event) {
		try {
			if (_event instanceof DaoOperation && input!=null){

				DaoOperation dop = (DaoOperation) _event;


				if(dop.getDaoClass().equals(CatSupplierContactClient.class.getCanonicalName())){
					// The first value of a contact-link key is the supplier id. A reload
					// happens only for this supplier; for example, a key whose first value is 42
					// reloads the tab showing supplier 42.
					String accKey = dop.getDaoKey().split(Separator.BETWEEN_VALUES.getSepName())[0];
					if (accKey.equals(String.valueOf(input.getSupplierId()))){

						setInput(input);
					}
				} else if(dop.getDaoClass().equals(CatSupplierClient.class.getCanonicalName())) {
					// For a supplier change, reload only if a listed link refers to it. The value
					// of the link key's first field is compared with the whole supplier key.
					Object lines =  linesViewer.getViewer().getInput();

					if (lines!=null){
						boolean found = false;

						for (IClient line :(List<IClient>)(lines)){
							// Takes the key's first field, splits that on the field-value
							// separator and keeps the part at index 1. A key without that
							// separator throws an index exception, which the catch below logs.
							if (line.getKey().
									split(Separator.BETWEEN_FIELDS.getSepName())[0].
									split(Separator.BETWEEN_FIELD_VALUE.getSepName())[1].
									equals(dop.getDaoKey())){

								found = true;
								// One matching row is enough; the reload happens once.
								break;
							}
						}
						if (found){
							setInput(input);
						}
					}
				}
			}
		} catch (Exception ex){
			// Any failure while reading keys or reloading is only logged, and the event is still
			// reported as handled.
			logger.error("",ex);
		}

		// Returns true for every event, whether or not a reload happened.
		return true;
	}

	@Override
	public DirtyControler getDirtyControler() {
		// No dirty controller; this tab saves nothing itself, and saveAction returns false.
		return null;
	}

	@Override
	public boolean saveAction() {
		return false;
	}

	@Override
	public void cancelUpdateAction() {

	}

	@Override
	public boolean openLockEdit() {
		// Locking is never used, which matches inputNeedLocking and isLocking both returning
		// false.
		return false;
	}

	@Override
	public void closeLockEdit() {

	}

	@Override
	public boolean isLocking() {
		return false;
	}
}
