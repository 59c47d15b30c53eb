/*
 * Edits one application-tree module record in an Eclipse editor part. init takes the record, its
 * client tag, its tree item and any linked shop account from an AppTreeInput. createPartControl
 * builds the SWT form, then fillFields copies the record into the widgets and addListeners wires
 * them up. Each listener recomputes isDirty by comparing the widgets with the stored record,
 * enables the save button and fires the dirty property. doSave runs validSite, copies the widgets
 * back, saves the shop account and the record through the factories, and can push the restriction
 * flag to child records on a background thread. As an Observer of DaoObservable, the editor
 * refills or closes itself when a save of the same record is broadcast.
 */
package com.belrorex.plugin.web.menu.zz;

import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.ParameterFactory;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SitePageClient;
import com.belrorex.data.site.SiteShopAccountClient;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.dirtytools.DaoObservable;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.main.tool.BelrorexLabelProvider;
import com.belrorex.main.tool.DaoClientProvider;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.plugin.web.menu.Activator;
import com.belrorex.plugin.web.menu.dialog.DlgShopUsers;
import com.belrorex.plugin.web.menu.dialog.DlgSitePage;
import com.belrorex.plugin.web.menu.editor.AppTreeInput;
import com.belrorex.plugin.web.menu.gui.AppTreeViewGui;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.utils.StringOperation;
import com.belrorex.utils.gui.ComboBelrorex;
import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * Besides being a workbench editor, the class observes DaoObservable so that saves made elsewhere
 * on the edited record reach update.
 */
public class ModuleEditor_g extends EditorPart implements Observer {
	/**
	 * The editor id is the fully qualified class name, so any code that opens this editor by id
	 * must use exactly this string.
	 */
	public static final String ID = ModuleEditor_g.class.getCanonicalName();
	
	static final Logger logger = Logger.getLogger(ModuleEditor_g.class);
	
	/**
	 * Client tag used for the data accesses of this editor.
	 */
	ClientTag tag;
	
	/**
	 * Txt : name of the Cat AppTree.
	 */
	Text txtName;
	/**
	 * Txt : Icon information about the Cat AppTree.
	 */
	Text txtIcon;
	/**
	 * Txt : Description of the Cat AppTree.
	 */
	private Text txtDescription;
	/**
	 * Cmb : type of the Cat AppTree.
	 */
	private ComboBelrorex cmbType;
	/**
	 * Lbl : image of Cat AppTree's icon.
	 */
	Label lblIcon;
	/**
	 * Lbl : text associated to btnLastNode.
	 */
	private Label lblLastNode;
	/**
	 * Btn : set / unset the last node of a page.
	 */
	private Button btnLastNode;
	
	/**
	 * Btn : set / unset the main element of the tree.
	 */
	private Button btnMain;
	/**
	 * Btn : set / unset the online state of the module.
	 */
	Button btnOnline;
	/**
	 * Btn : set / unset the product fillable flag.
	 */
	private Button btnProductFilable;
	/**
	 * Preview the icon given in txtIcon.
	 */
	private Button btnLoad;
	/**
	 * Persist the updated data of the current module into the database.
	 */
	Button btnSave;
	
	/**
	 * Txt : web link to the canvas page.
	 */
	private Text txtURL;
	/**
	 * Lbl : web link to the canvas page.
	 */
	private Label lblPageUrl;
	/**
	 * Txt : menu link to the application Page.
	 */
	Text txtPath;
	/**
	 * Lbl : menu link to the application Page.
	 */
	private Label lblPath;
	/**
	 * Browse the list of available BelroRex Site Pages and set the current module to 
	 * use the selected one.
	 */
	private Button btnBrowse;
	/**
	 * Txt : Belrorex Site Page display code.
	 */
	Text txtCanvas;
	/**
	 * Lbl : Belrorex Site Page Page display code.
	 */
	private Label lblCanvasPage;
	
	/**
	 * Enable / disable access restriction base on WebAccounts.
	 */
	private Button btnEnable;
	/**
	 * Shop's login.
	 */
	Text txtLogin;
	/**
	 * Shop's password.
	 */
	Text txtPassword;
	/**
	 * Add some WebAccounts to the list of allowed.
	 */
	Button btnAdd;
	/**
	 * Remove some WebAccounts from the list of accepted users.
	 */
	Button btnRemove;
	
	/**
	 * Edited Cat AppTree.
	 */
	CatAppTreeClient appTree;
	
	/**
	 * Extension to enable restricted access.
	 */
	SiteShopAccountClient shop;
	
	/**
	 * Current module. This module can be edited into that
	 * instance of the plugin.
	 */
	ITreeObject item;
	/** Allowed types */
	private List<String> typeInput = new ArrayList<String>();
	
	/**
	 * Default constructor.
	 */
	public ModuleEditor_g() {
		// The editor registers as an observer at construction, before init has set appTree;
		// dispose holds the matching deleteObserver call. Without that call, the shared
		// java.util.Observable would keep a reference to this editor after it closes.
		DaoObservable.getInstance().addObserver(this);
		// Order matters: index 0, "--", is the default selection set in createPartControl, and
		// fillFields replaces it with the stored type. The combo can only show these five strings.
		typeInput.add("--");
		typeInput.add("footer");
		typeInput.add("onglet");
		typeInput.add("system");
		typeInput.add("template");
	}

	/**
	 * Init the editor with its input.
	 */
	public void init(final IEditorSite site, final IEditorInput input) throws PartInitException {
		// A null input is ignored, so resetInput(null) keeps the current record, tag, shop account
		// and tree item unchanged.
		if(input != null) {
			setSite(site);
			setInput(input);
			setPartName(input.getName());
			// The input must be an AppTreeInput; any other IEditorInput makes these casts throw
			// ClassCastException out of init.
			appTree = ((AppTreeInput)getEditorInput()).getAppTree();
			tag = ((AppTreeInput)getEditorInput()).getTag();
			// The shop account is looked up by the tree id with the same tag and may be null.
			// fillFields then creates a volatile account if restriction is on, and doSave skips
			// the shop save while it stays null.
			shop = SiteFactory.getInstance().loadSiteShopAccount4AppTree(appTree.getAppTreeId(), tag);
			item = ((AppTreeInput)getEditorInput()).getItem();
		}
	}
	
	/**
	 * Provide a new input, for a current editor.
	 * The editor must be already initilised.
	 * 
	 * @param input the new input.
	 */
	public void resetInput(final IEditorInput input) {
		// Only the model fields are replaced here; the widgets keep showing the previous values
		// until fillFields runs again.
		try {
			init(getEditorSite(), input);
		} catch (PartInitException e) {
			// A PartInitException is only logged, so the caller cannot tell that the new input was
			// not applied.
			logger.error("", e);
		}
	}

	@Override
	public boolean isDirty() {
		// The method returns true at the first stored value that differs from its widget. Every
		// comparison calls equals on the stored side, so the record's getters are expected to
		// return non-null values.
		if(!appTree.getName().equals(txtName.getText()))
			return true;
		if(!appTree.getPath().equals(txtPath.getText()))
			return true;
		if(!appTree.getPageUrl().equals(txtURL.getText()))
			return true;
		if(!appTree.isMain().equals(btnMain.getSelection()))
			return true;
		// isIsOnline yields a primitive boolean, so it is boxed before equals. isMain,
		// isProductFillable and isLastNode are used with equals directly, so they return Boolean
		// objects.
		if(!Boolean.valueOf(appTree.isIsOnline()).equals(btnOnline.getSelection()))
			return true;
		if(!appTree.isProductFillable().equals(btnProductFilable.getSelection()))
			return true;
		// The stored type string is compared with the first element of the combo selection. For
		// example, a stored "footer" with the combo on "--" makes the editor dirty.
		if(!appTree.getTypeTree().equals(cmbType.getSelection().getFirstElement())) 
			return true;
		if(!appTree.getDescription().equals(txtDescription.getText()))
			return true;
		if(!appTree.getIcon().equals(txtIcon.getText()))
			return true;
		if(!appTree.isLastNode().equals(btnLastNode.getSelection()))
			return true;
		// If resolving the linked site page throws FetchException, the error is logged and this
		// comparison is skipped, so the check goes on to the restriction flag instead of failing.
		try {
			if(!appTree.getSitePage().getPageId().equals(txtCanvas.getText()))
				return true;
		} catch (final FetchException e) {
			logger.error("", e);
		}
		// isAccessRestricted is primitive, hence != rather than equals.
		if(appTree.isAccessRestricted() != btnEnable.getSelection())
			return true;
		// Login and password count only while a shop account object exists. After a volatile
		// account is dropped by unchecking btnEnable, edits to these fields no longer make the
		// editor dirty.
		if(shop != null) {
			if(!shop.getShopLogin().equals(txtLogin.getText()))
				return true;
			if(!shop.getShopPassword().equals(txtPassword.getText()))
				return true;
		}
		return false;
	}

	@Override
	public void doSave(final IProgressMonitor monitor) {
		// validSite can show dialogs and can already save sibling records with their main flag
		// cleared before any field of this record is copied. If it returns false, nothing below
		// runs and the widgets keep their edits.
		if(validSite(txtName.getText(), txtCanvas.getText(), btnOnline.getSelection(), btnMain.getSelection())) {
			appTree.setName(txtName.getText());
			appTree.setPath(txtPath.getText());
			appTree.setPageUrl(txtURL.getText());
			appTree.setMain(btnMain.getSelection());
			appTree.setIsOnline(btnOnline.getSelection());
			appTree.setProductFillable(btnProductFilable.getSelection());
			// The combo's elements are the typeInput strings, which is why the cast to String
			// holds.
			appTree.setTypeTree((String)cmbType.getSelection().getFirstElement());
			appTree.setDescription(txtDescription.getText());
			appTree.setIcon(txtIcon.getText());
			appTree.setLastNode(btnLastNode.getSelection());
			try {
				// The page is reloaded by the id shown in txtCanvas, using the client tag held by
				// AppTreeViewGui. If the record is not found, the error is logged and the record
				// keeps its previous page link.
				appTree.setSitePage(SiteFactory.getInstance().loadPage(txtCanvas.getText(), AppTreeViewGui.clientTag));
			} catch (RecordNotFoundException_Exception e) {
				logger.error("", e);
			}
			
			// Credentials are written and saved only when restriction is enabled. The returned
			// account replaces the field, so later isDirty checks compare against the saved copy.
			if(shop != null && btnEnable.getSelection()) {
				shop.setShopLogin(txtLogin.getText());
				shop.setShopPassword(txtPassword.getText());
				shop = SiteFactory.getInstance().saveSiteShopAccount(shop, ApplicationContext.getInstance().getSystemUserId(), 0, tag);
			}
			
			/*
			 * If the state of the restricted access is modified,
			 * its state will be applied on all module's child records.
			 * This operation is done in a separate thread so this editor does not
			 * wait for the operation to complete.
			 */
			if(appTree.isAccessRestricted() != btnEnable.getSelection()) {
				// The new flag is set on appTree before the thread starts. The thread reads it
				// through the appTree field when it compares each child.
				appTree.setAccessRestricted(btnEnable.getSelection());
				Thread t = new Thread(new Runnable() {
					public synchronized void run() {
						// Children are loaded by this tree's id with the editor's tag. Only a
						// child whose flag differs is saved. For example, if restriction is
						// switched on and one of three children is already restricted, two saves
						// run.
						List<CatAppTreeClient> chilList = CatFactory.getInstance().loadAllAppTreeChild(appTree.getAppTreeId(), tag);
						for(CatAppTreeClient aTree: chilList) {
							if(aTree.isAccessRestricted() != appTree.isAccessRestricted()) {
								aTree.setAccessRestricted(appTree.isAccessRestricted());
								CatFactory.getInstance().saveCatAppTree(aTree, ApplicationContext.getInstance().getSystemUserId(), 0, tag);
							}
						}
					}
				});
				// The thread is not joined, so doSave returns and the record below is saved while
				// the children are still being processed.
				t.start();
			}
			
			
			// The saved record replaces the field, so isDirty now compares the widgets with the
			// persisted values. Save is then normally disabled, and PROP_DIRTY lets the workbench
			// clear its dirty marker.
			appTree = CatFactory.getInstance().saveCatAppTree(appTree, ApplicationContext.getInstance().getSystemUserId(), 0, tag);
			btnSave.setEnabled(isDirty());
			firePropertyChange(IEditorPart.PROP_DIRTY);
		}
	}

	@Override
	public void doSaveAs() {
		// Does nothing; isSaveAsAllowed returns false, so the workbench offers no Save As for this
		// editor.
		return;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void createPartControl(final Composite parent) {
		// FormAttachment needs the control object it points to, so many FormData fields are
		// completed only after a later control exists; for example, fd_composite.top is set once
		// IconLabel has been created. Reordering these statements can leave attachments pointing
		// at widgets that do not exist yet.
		parent.setLayout(new FormLayout());
		
		final Group siteGroup = new Group(parent, SWT.NONE);
		final FormLayout fl_siteGroup = new FormLayout();
		siteGroup.setLayout(fl_siteGroup);
		final FormData fd_siteGroup = new FormData();
		// The flag group has a fixed height of 30 pixels. Its top is attached 15 pixels below
		// txtURL further down, and its sides follow the name label and txtName.
		fd_siteGroup.height = 30;
		siteGroup.setLayoutData(fd_siteGroup);
		
		btnMain = new Button(siteGroup, SWT.CHECK);
		btnMain.setText("Main");
		final FormData fd_btnMain = new FormData();
		fd_btnMain.left = new FormAttachment(0, 12);
		fd_btnMain.top = new FormAttachment(0, 5);
		btnMain.setLayoutData(fd_btnMain);

		btnOnline = new Button(siteGroup, SWT.CHECK | SWT.LEFT);
		btnOnline.setAlignment(SWT.LEFT);
		btnOnline.setText("Online");

		final FormData fd_btnOnline = new FormData();
		fd_btnOnline.left = new FormAttachment(btnMain, 20, SWT.DEFAULT);
		fd_btnOnline.top = new FormAttachment(btnMain, 0, SWT.TOP);
		btnOnline.setLayoutData(fd_btnOnline);

		btnProductFilable = new Button(siteGroup, SWT.CHECK);
		final FormData fd_btnProductFilable = new FormData();
		fd_btnProductFilable.left = new FormAttachment(btnOnline, 20, SWT.DEFAULT);
		fd_btnProductFilable.top = new FormAttachment(btnOnline, 0, SWT.TOP);
		btnProductFilable.setLayoutData(fd_btnProductFilable);
		btnProductFilable.setText("Product Filable");

		final Combo cType = new Combo(siteGroup, SWT.NONE);
		final FormData fd_cType = new FormData();
		fd_cType.width = 80;
		cType.setLayoutData(fd_cType);
		// ComboBelrorex wraps the raw Combo with a content and label provider. The anonymous
		// provider turns the List input into the array of choices.
		cmbType = new ComboBelrorex(cType);
		cmbType.setContentProvider(new ArrayContentProvider() {
			public Object[] getElements(final Object inputElement) {
				return ((List) inputElement).toArray();
			}
		});
		cmbType.setLabelProvider(BelrorexLabelProvider.getInstance());
		cmbType.setInput(typeInput);
		// This selects "--" so the combo has a value before fillFields applies the stored type.
		cmbType.setSelection(new StructuredSelection(typeInput.get(0)));
		
		final Label lblType = new Label(siteGroup, SWT.NONE);
		fd_cType.left = new FormAttachment(lblType, 8, SWT.DEFAULT);
		fd_cType.top = new FormAttachment(lblType, -3, SWT.TOP);
		final FormData fd_lblType = new FormData();
		fd_lblType.left = new FormAttachment(btnProductFilable, 19, SWT.DEFAULT);
		fd_lblType.top = new FormAttachment(btnProductFilable, 2, SWT.TOP);
		lblType.setLayoutData(fd_lblType);
		lblType.setText("Type :");
		
		btnSave = new Button(parent, SWT.NONE);
		final FormData fd_btnSave = new FormData();
		btnSave.setLayoutData(fd_btnSave);
		// This only reports "enter" as the shortcut to accessibility clients; no key binding is
		// created here.
		btnSave.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getKeyboardShortcut(final AccessibleEvent e) {
				e.result = "enter";
			}
		});
		btnSave.setImage(ResourceManager.getPluginImage(Activator.getDefault(), "icons/SAVE_SMALL.png"));
		btnSave.setText("Save");

		final Composite composite = new Composite(parent, SWT.BORDER);
		// The save button is right-aligned with the icon composite. Its top is attached below the
		// restricted-access group once that group exists.
		fd_btnSave.right = new FormAttachment(composite, 0, SWT.RIGHT);
		final FormData fd_composite = new FormData();
		composite.setLayoutData(fd_composite);
		composite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		composite.setLayout(new GridLayout());

		lblIcon = new Label(composite, SWT.CENTER);
		final GridData gd_lblIcon = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// The white icon preview area is 109 pixels high and stretches to the composite's width.
		gd_lblIcon.heightHint = 109;
		lblIcon.setLayoutData(gd_lblIcon);
		lblIcon.setBackground(SWTResourceManager.getColor(255, 255, 255));

		txtIcon = new Text(parent, SWT.BORDER | SWT.SINGLE);
		final FormData fd_txtIcon = new FormData();
		txtIcon.setLayoutData(fd_txtIcon);

		final Label IconLabel = new Label(parent, SWT.CENTER);
		fd_composite.top = new FormAttachment(IconLabel, 9, SWT.DEFAULT);
		fd_txtIcon.top = new FormAttachment(IconLabel, -3, SWT.TOP);
		fd_composite.left = new FormAttachment(IconLabel, 0, SWT.LEFT);
		fd_txtIcon.left = new FormAttachment(IconLabel, 5, SWT.RIGHT);
		final FormData fd_iconLabel = new FormData();
		IconLabel.setLayoutData(fd_iconLabel);
		IconLabel.setText("Icon :");

		btnLoad = new Button(parent, SWT.NONE);
		fd_txtIcon.right = new FormAttachment(btnLoad, -10, SWT.LEFT);
		final FormData fd_loadButton = new FormData();
		fd_loadButton.top = new FormAttachment(txtIcon, -2, SWT.TOP);
		btnLoad.setLayoutData(fd_loadButton);
		btnLoad.setText("Preview");

		txtDescription = new Text(parent, SWT.MULTI | SWT.WRAP | SWT.BORDER | SWT.H_SCROLL);
		// The description box carries several attachments: the icon label sits 25 pixels below it,
		// and the composite and Preview button share its right edge.
		fd_iconLabel.top = new FormAttachment(txtDescription, 25, SWT.DEFAULT);
		fd_composite.right = new FormAttachment(txtDescription, 0, SWT.RIGHT);
		fd_loadButton.right = new FormAttachment(txtDescription, 0, SWT.RIGHT);
		fd_iconLabel.left = new FormAttachment(txtDescription, 0, SWT.LEFT);
		final FormData fd_txtDescription = new FormData();
		fd_txtDescription.height = 80;
		// The description sits 34 pixels below the flag group, with its label 14 pixels below the
		// group, so the label ends up above the text box.
		fd_txtDescription.top = new FormAttachment(siteGroup, 34, SWT.DEFAULT);
		fd_txtDescription.right = new FormAttachment(siteGroup, 0, SWT.RIGHT);
		txtDescription.setLayoutData(fd_txtDescription);

		final Label descLabel = new Label(parent, SWT.CENTER);
		fd_txtDescription.left = new FormAttachment(descLabel, 0, SWT.LEFT);
		final FormData fd_descLabel = new FormData();
		fd_descLabel.top = new FormAttachment(siteGroup, 14, SWT.DEFAULT);
		fd_descLabel.left = new FormAttachment(siteGroup, 0, SWT.LEFT);
		descLabel.setLayoutData(fd_descLabel);
		descLabel.setText("Description:");

		final Label nameLabel = new Label(parent, SWT.CENTER);
		nameLabel.setAlignment(SWT.RIGHT);
		fd_siteGroup.left = new FormAttachment(nameLabel, 0, SWT.LEFT);
		final FormData fd_nameLabel = new FormData();
		fd_nameLabel.left = new FormAttachment(0, 10);
		fd_nameLabel.top = new FormAttachment(0, 25);
		nameLabel.setLayoutData(fd_nameLabel);
		nameLabel.setText("Module Name:");

		txtName = new Text(parent, SWT.BORDER | SWT.SINGLE);
		fd_siteGroup.right = new FormAttachment(txtName, 0, SWT.RIGHT);
		final FormData fd_txtName = new FormData();
		fd_txtName.left = new FormAttachment(nameLabel, 5, SWT.RIGHT);
		fd_txtName.right = new FormAttachment(100, -10);
		fd_txtName.top = new FormAttachment(nameLabel, -3, SWT.TOP);
		txtName.setLayoutData(fd_txtName);

		lblCanvasPage = new Label(parent, SWT.NONE);
		lblCanvasPage.setAlignment(SWT.RIGHT);
		final FormData fd_lblCanvasPage = new FormData();
		fd_lblCanvasPage.top = new FormAttachment(nameLabel, 15, SWT.DEFAULT);
		fd_lblCanvasPage.right = new FormAttachment(nameLabel, 0, SWT.RIGHT);
		lblCanvasPage.setLayoutData(fd_lblCanvasPage);
		lblCanvasPage.setText("Canvas Page:");

		txtCanvas = new Text(parent, SWT.BORDER);
		final FormData fd_txtCanvas = new FormData();
		fd_txtCanvas.top = new FormAttachment(lblCanvasPage, -3, SWT.TOP);
		fd_txtCanvas.left = new FormAttachment(lblCanvasPage, 5, SWT.RIGHT);
		txtCanvas.setLayoutData(fd_txtCanvas);
		// The canvas field is read-only; it changes only through the Browse dialog or fillFields,
		// and its modify listener still reports those changes as edits.
		txtCanvas.setEditable(false);

		btnBrowse = new Button(parent, SWT.NONE);
		fd_txtCanvas.right = new FormAttachment(btnBrowse, -5, SWT.LEFT);
		final FormData fd_btnBrowse = new FormData();
		fd_btnBrowse.top = new FormAttachment(txtCanvas, -2, SWT.TOP);
		fd_btnBrowse.right = new FormAttachment(txtName, 0, SWT.RIGHT);
		btnBrowse.setLayoutData(fd_btnBrowse);
		btnBrowse.setText("Browse");

		lblPath = new Label(parent, SWT.NONE);
		final FormData fd_lblPath = new FormData();
		fd_lblPath.right = new FormAttachment(lblCanvasPage, 0, SWT.RIGHT);
		fd_lblPath.top = new FormAttachment(lblCanvasPage, 15, SWT.DEFAULT);
		lblPath.setLayoutData(fd_lblPath);
		lblPath.setText("Path:");

		txtPath = new Text(parent, SWT.BORDER);
		final FormData fd_txtPath = new FormData();
		fd_txtPath.right = new FormAttachment(txtName, 0, SWT.RIGHT);
		fd_txtPath.top = new FormAttachment(lblPath, -3, SWT.TOP);
		fd_txtPath.left = new FormAttachment(txtCanvas, 0, SWT.LEFT);
		txtPath.setLayoutData(fd_txtPath);

		lblPageUrl = new Label(parent, SWT.NONE);
		final FormData fd_lblPageUrl = new FormData();
		fd_lblPageUrl.top = new FormAttachment(lblPath, 15, SWT.DEFAULT);
		fd_lblPageUrl.right = new FormAttachment(lblPath, 0, SWT.RIGHT);
		lblPageUrl.setLayoutData(fd_lblPageUrl);
		lblPageUrl.setText("Page URL:");

		txtURL = new Text(parent, SWT.BORDER);
		// The flag group is attached here, once txtURL exists, to sit 15 pixels below it.
		fd_siteGroup.top = new FormAttachment(txtURL, 15, SWT.DEFAULT);

		btnLastNode = new Button(siteGroup, SWT.CHECK);
		final FormData fd_btnLastNode = new FormData();
		fd_btnLastNode.left = new FormAttachment(cType, 26, SWT.DEFAULT);
		fd_btnLastNode.top = new FormAttachment(btnProductFilable, 0, SWT.TOP);
		btnLastNode.setLayoutData(fd_btnLastNode);
		btnLastNode.setText("Last node");

		lblLastNode = new Label(siteGroup, SWT.NONE);
		final FormData fd_lblLastNode = new FormData();
		fd_lblLastNode.bottom = new FormAttachment(btnLastNode, 14, SWT.TOP);
		fd_lblLastNode.top = new FormAttachment(btnLastNode, 1, SWT.TOP);
		fd_lblLastNode.left = new FormAttachment(btnLastNode, 16, SWT.LEFT);
		lblLastNode.setLayoutData(fd_lblLastNode);
		lblLastNode.setText("Last node");

		final FormData fd_txtURL = new FormData();
		fd_txtURL.right = new FormAttachment(txtPath, 0, SWT.RIGHT);
		fd_txtURL.top = new FormAttachment(lblPageUrl, -3, SWT.TOP);
		fd_txtURL.left = new FormAttachment(txtPath, 0, SWT.LEFT);
		txtURL.setLayoutData(fd_txtURL);
		
		final Group restrictedAccessManagementGroup = new Group(parent, SWT.NONE);
		fd_btnSave.top = new FormAttachment(restrictedAccessManagementGroup, 5, SWT.DEFAULT);
		final FormData fd_restrictedAccessManagementGroup = new FormData();
		fd_restrictedAccessManagementGroup.right = new FormAttachment(composite, 0, SWT.RIGHT);
		// The restricted-access group is 210 pixels tall: its top is 5 pixels and its bottom 215
		// pixels below the bottom of the icon composite.
		fd_restrictedAccessManagementGroup.bottom = new FormAttachment(composite, 215, SWT.BOTTOM);
		fd_restrictedAccessManagementGroup.top = new FormAttachment(composite, 5, SWT.BOTTOM);
		fd_restrictedAccessManagementGroup.left = new FormAttachment(composite, 0, SWT.LEFT);
		restrictedAccessManagementGroup.setLayoutData(fd_restrictedAccessManagementGroup);
		final FormLayout fl_restrictedAccessManagementGroup = new FormLayout();
		restrictedAccessManagementGroup.setLayout(fl_restrictedAccessManagementGroup);
		restrictedAccessManagementGroup.setText("Restricted Access Management");
		
		btnEnable = new Button(restrictedAccessManagementGroup, SWT.CHECK);
		final FormData fd_btnEnable = new FormData();
		fd_btnEnable.top = new FormAttachment(0, 20);
		fd_btnEnable.left = new FormAttachment(0, 5);
		btnEnable.setLayoutData(fd_btnEnable);
		btnEnable.setText("Enable access restriction");
				
		final Label lblLogin = new Label(restrictedAccessManagementGroup, SWT.NONE);
		final FormData fd_lblLogin = new FormData();
		fd_lblLogin.top = new FormAttachment(btnEnable, 24, SWT.DEFAULT);
		fd_lblLogin.left = new FormAttachment(btnEnable, 0, SWT.LEFT);
		lblLogin.setLayoutData(fd_lblLogin);
		lblLogin.setText("Login :");
				
		txtLogin = new Text(restrictedAccessManagementGroup, SWT.BORDER);
		// The login, password, + and - controls start disabled; fillFields and the btnEnable
		// listener enable them to match the restriction checkbox.
		txtLogin.setEnabled(false);
		final FormData fd_txtLogin = new FormData();
		fd_txtLogin.top = new FormAttachment(btnEnable, 24, SWT.DEFAULT);
		txtLogin.setLayoutData(fd_txtLogin);
				
		final Label lblPassword = new Label(restrictedAccessManagementGroup, SWT.NONE);
		final FormData fd_lblPassword = new FormData();
		fd_lblPassword.top = new FormAttachment(txtLogin, 5, SWT.BOTTOM);
		fd_lblPassword.left = new FormAttachment(lblLogin, 0, SWT.LEFT);
		lblPassword.setLayoutData(fd_lblPassword);
		lblPassword.setText("Password :");
				
		txtPassword = new Text(restrictedAccessManagementGroup, SWT.BORDER);
		txtPassword.setEnabled(false);
		fd_txtLogin.left = new FormAttachment(txtPassword, 0, SWT.LEFT);
		final FormData fd_txtPassword = new FormData();
		fd_txtPassword.top = new FormAttachment(lblPassword, 0, SWT.TOP);
		fd_txtPassword.left = new FormAttachment(lblPassword, 5, SWT.DEFAULT);
		txtPassword.setLayoutData(fd_txtPassword);
		
		final TableViewer tableViewer = new TableViewer(restrictedAccessManagementGroup, SWT.BORDER);
		final Table table = tableViewer.getTable();
		fd_txtLogin.right = new FormAttachment(table, -10, SWT.LEFT);
		fd_txtPassword.right = new FormAttachment(table, -10, SWT.LEFT);
		final FormData fd_table = new FormData();
		fd_table.bottom = new FormAttachment(100, -5);
		fd_table.top = new FormAttachment(btnEnable, 0, SWT.TOP);
		// The accounts table starts 215 pixels from the group's left edge and sits between the
		// credential fields and the +/- buttons.
		fd_table.left = new FormAttachment(0, 215);
		table.setLayoutData(fd_table);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		
		final Label lblWebaccountsRights = new Label(restrictedAccessManagementGroup, SWT.NONE);
		final FormData fd_lblWebaccountsRights = new FormData();
		fd_lblWebaccountsRights.top = new FormAttachment(0, 5);
		fd_lblWebaccountsRights.left = new FormAttachment(table, 0, SWT.LEFT);
		lblWebaccountsRights.setLayoutData(fd_lblWebaccountsRights);
		lblWebaccountsRights.setText("WebAccounts Rights");
		
		btnAdd = new Button(restrictedAccessManagementGroup, SWT.NONE);
		btnAdd.setEnabled(false);
		fd_table.right = new FormAttachment(btnAdd, -5, SWT.LEFT);
		final FormData fd_btnAdd = new FormData();
		fd_btnAdd.width = 25;
		fd_btnAdd.top = new FormAttachment(table, 0, SWT.TOP);
		fd_btnAdd.right = new FormAttachment(100, -7);
		btnAdd.setLayoutData(fd_btnAdd);
		btnAdd.setText("+");
				
		btnRemove = new Button(restrictedAccessManagementGroup, SWT.NONE);
		btnRemove.setEnabled(false);
		final FormData fd_btnRemove = new FormData();
		fd_btnRemove.width = 25;
		fd_btnRemove.top = new FormAttachment(btnAdd, 5, SWT.BOTTOM);
		fd_btnRemove.right = new FormAttachment(100, -7);
		btnRemove.setLayoutData(fd_btnRemove);
		btnRemove.setText("-");

		// fillFields must run after every widget exists and before addListeners. Filling the
		// fields first keeps the initial setText calls from triggering the listeners, including
		// the name listener that rebuilds the path.
		fillFields();
		addListeners();
	}
	
	/**
	 * Fill the associated fields of the current SWT composite.
	 */
	void fillFields() {
		// fillFields also runs from update after the listeners are attached. Each setText then
		// fires its listener, and since the name equals the stored name, the name listener puts
		// back the stored path.
		txtName.setText(appTree.getName());
		txtPath.setText(appTree.getPath());
		txtURL.setText(appTree.getPageUrl());
		btnMain.setSelection(appTree.isMain());
		btnOnline.setSelection(appTree.isIsOnline());
		btnProductFilable.setSelection(appTree.isProductFillable());
		cmbType.setSelection(new StructuredSelection(appTree.getTypeTree()));
		txtDescription.setText(appTree.getDescription());
		btnLastNode.setSelection(appTree.isLastNode());

		// Relative icon paths are prefixed with the configured image URL
		if(!appTree.getIcon().equals("")) {
			lblIcon.setImage(ResourceManager.getImage(appTree.getIcon().startsWith("http://")?
					appTree.getIcon():
					ParameterFactory.getInstance().getStringParam("bo.url.image.prefix") + appTree.getIcon()));
		}
		// The icon text is set even when it is empty, so the text field always matches the record.
		txtIcon.setText(appTree.getIcon());
		
		try {
			// On FetchException the canvas field keeps whatever it showed before, and the error is
			// only logged.
			txtCanvas.setText(appTree.getSitePage().getPageId());
		} catch (FetchException e) {
			logger.error("", e);
		}
		
		btnEnable.setSelection(appTree.isAccessRestricted());
		// The four restriction controls follow the stored flag, not a previous checkbox state.
		txtLogin.setEnabled(btnEnable.getSelection());
		txtPassword.setEnabled(btnEnable.getSelection());
		btnAdd.setEnabled(btnEnable.getSelection());
		btnRemove.setEnabled(btnEnable.getSelection());
		
		// When restriction is stored as on but no account exists, a volatile account gives the
		// login and password fields an object to edit; it is persisted only by doSave.
		if(btnEnable.getSelection() && shop == null) {
			shop = SiteFactory.getInstance().createVolatileSiteShopAccountClient(appTree);
		}
		
		if(shop != null) {
			txtLogin.setText(shop.getShopLogin());
			txtPassword.setText(shop.getShopPassword());
		}
		
		// Since the widgets now mirror the record, this normally disables save.
		btnSave.setEnabled(isDirty());
	}
	
	/**
	 * Bind all needed SWT listeners to all needed widget.
	 */
	private void addListeners() {
		txtName.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				// Rebuild the path from the parent's path when the name differs from the stored one
				if(!appTree.getName().equals(txtName.getText())) {
					try {
						CatAppTreeClient treeParent = appTree.getCatAppTreeParent();
						txtPath.setText((treeParent != null ? treeParent.getPath() : "") + "/" +
								StringOperation.sansAccent(txtName.getText()).replaceAll("\\s", "-").toLowerCase());
					} catch (FetchException e1) {
						logger.error("", e1);
					}
				} else {
					// Typing the name back to its stored value restores the stored path and
					// discards any manual path edit.
					txtPath.setText(appTree.getPath());
				}
				// The editor tab title follows the name as it is typed, before any save.
				setPartName(txtName.getText());
				btnSave.setEnabled(isDirty());
				firePropertyChange(IEditorPart.PROP_DIRTY);
			}
		});
		
		// The canvas field is read-only, so this listener reacts to the Browse dialog and to
		// fillFields.
		txtCanvas.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				btnSave.setEnabled(isDirty());
				firePropertyChange(IEditorPart.PROP_DIRTY);
			}
		});
		
		txtPath.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				btnSave.setEnabled(isDirty());
				firePropertyChange(IEditorPart.PROP_DIRTY);
			}
		});
		
		txtURL.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				btnSave.setEnabled(isDirty());
				firePropertyChange(IEditorPart.PROP_DIRTY);
			}
		});
		
		txtDescription.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				btnSave.setEnabled(isDirty());
				firePropertyChange(IEditorPart.PROP_DIRTY);
			}
		});
		
		txtIcon.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				btnSave.setEnabled(isDirty());
				firePropertyChange(IEditorPart.PROP_DIRTY);
			}
		});
		
		btnMain.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				btnSave.setEnabled(isDirty());
				firePropertyChange(IEditorPart.PROP_DIRTY);
			}
		});
		
		btnOnline.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				// Online becomes Offline
				if((!Boolean.valueOf(btnOnline.getSelection()).equals(appTree.isIsOnline()))
						&& Boolean.valueOf(btnOnline.getSelection()).equals(false)) {
					
					// If any descendant of the tree item is online, a warning is shown and the
					// checkbox is put back to checked, which matches the stored value again.
					if(enfantsOnline(item)) {
						String[] buts = {"OK"};
						String msg = "Imposible to set this module offline\nbecause one or more childs are still online.\nYou need to set all its " +
							"childs offline\nbefore setting it offline again.";
						new MessageDialog(Display.getCurrent().getActiveShell(),"Warning",null, msg, MessageDialog.WARNING, buts, 0).open();
						btnOnline.setSelection(true);
					} else {
						btnSave.setEnabled(isDirty());
						firePropertyChange(IEditorPart.PROP_DIRTY);
					}
				} // Offline becomes Online
				else if ((!Boolean.valueOf(btnOnline.getSelection()).equals(appTree.isIsOnline()))
						&& Boolean.valueOf(btnOnline.getSelection()).equals(true)) {
					// If fetching the parent fails, parent stays null, and the change to online is
					// then allowed.
					CatAppTreeClient parent = null;
					try {
						parent = appTree.getCatAppTreeParent();
					} catch (FetchException e1) {
						logger.error("", e1);
					}
					// Only an offline parent blocks going online; a module with no parent can
					// always be set online here.
					if (parent != null && !parent.isIsOnline()) {
						String[] buts = {"OK"};
						String msg = "Imposible to set this module online\nwhile his parent is offline.\nPlease change his parent state before " +
							"trying again.";
						new MessageDialog(Display.getCurrent().getActiveShell(),"Warning",null, msg, MessageDialog.WARNING, buts, 0).open();
						btnOnline.setSelection(false);
					} else {
						btnSave.setEnabled(isDirty());
						firePropertyChange(IEditorPart.PROP_DIRTY);
					}	
				}
			}
		});
	
		btnProductFilable.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				btnSave.setEnabled(isDirty());
				firePropertyChange(IEditorPart.PROP_DIRTY);
			}
		});
		
		btnLastNode.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent event) {
				btnSave.setEnabled(isDirty());
				firePropertyChange(IEditorPart.PROP_DIRTY);
			}
		});
		
		cmbType.getCombo().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				btnSave.setEnabled(isDirty());
				firePropertyChange(IEditorPart.PROP_DIRTY);
			}
		});
		
		btnBrowse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent event) {
				// The dialog returns null when nothing is chosen, and the canvas field is then
				// left unchanged.
				DlgSitePage dialog = new DlgSitePage(Display.getCurrent().getActiveShell());
				SitePageClient page = dialog.open();
				if(page != null) {
					txtCanvas.setText(page.getPageId());
				}
			}
		});
		
		btnLoad.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(final SelectionEvent event){
				// This applies the same prefix rule as fillFields, but even to empty text, in
				// which case only the prefix is loaded.
				lblIcon.setImage(ResourceManager.getImage(txtIcon.getText().startsWith("http://")?
						txtIcon.getText():
						ParameterFactory.getInstance().getStringParam("bo.url.image.prefix") + txtIcon.getText()));
			}
		});
		
		btnSave.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(final SelectionEvent event){
				// A null monitor is passed; doSave never reads its monitor argument.
				doSave(null);
			}
		});
		
		btnEnable.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				// Checking the box creates a volatile account when none exists. Unchecking drops
				// the account only when it is volatile, through ClientPoolManager.cancelVolatile;
				// a persisted account is kept, so its credentials still count in isDirty.
				if(((Button) e.getSource()).getSelection() && shop == null) {
					shop = SiteFactory.getInstance().createVolatileSiteShopAccountClient(appTree);
				} else if(!((Button) e.getSource()).getSelection() && shop.isVolatile()) {
					ClientPoolManager.getInstance().cancelVolatile(shop);
					shop = null;
				}
				txtLogin.setEnabled(((Button) e.getSource()).getSelection());
				txtPassword.setEnabled(((Button) e.getSource()).getSelection());
				btnAdd.setEnabled(((Button) e.getSource()).getSelection());
				btnRemove.setEnabled(((Button) e.getSource()).getSelection());
				btnSave.setEnabled(isDirty());
				firePropertyChange(IEditorPart.PROP_DIRTY);
			}
		});
		
		txtLogin.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				btnSave.setEnabled(isDirty());
				firePropertyChange(IEditorPart.PROP_DIRTY);
			}
		});
		
		txtPassword.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				btnSave.setEnabled(isDirty());
				firePropertyChange(IEditorPart.PROP_DIRTY);
			}
		});
		
		btnAdd.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent event) {
				// The dialog opens with an empty preselection. The accounts it returns are passed
				// with the shop account, the system user id and the editor's tag to
				// generateShopAccess, which runs straight away, not on Save.
				DlgShopUsers users = new DlgShopUsers(getSite().getShell());
				List<Object> accs = users.open(new ArrayList<>());
				SiteFactory.getInstance().generateShopAccess(accs, shop, ApplicationContext.getInstance().getSystemUserId(), 0, tag);
				logger.debug("");
			}
		});
	}
	
	/**
	 * Check if the module has children on-line, at any depth.
	 * 
	 * @return <code>true</code> if a child is online, <code>false</code> otherwise.
	 */
	public boolean enfantsOnline(final ITreeObject _item) {
		// The search is depth-first: the loop stops once a child is found online, and an offline
		// child is searched recursively. For example, an offline child with one online grandchild
		// gives true. Every node object must be a CatAppTreeClient.
		boolean enfantOnline = false;
		ITreeObject[] listeEnfants = _item.getChildren();
		for (int i = 0; i < listeEnfants.length && enfantOnline == false; i++) {
			if(((CatAppTreeClient)listeEnfants[i].getNodeObject()).isIsOnline())
					enfantOnline = true;
			else
				enfantOnline = enfantsOnline(listeEnfants[i]);
		}
		return enfantOnline;
	}
	
	/**
	 * Check the edited values before saving, asking the user when needed.
	 * @param name
	 * @param canevasPage
	 * @param isOnline
	 * @param main
	 * @return <code>true</code> if the module can be saved.
	 */
	public boolean validSite(final String name, 
			final String canevasPage, 
			final boolean isOnline, 
			final boolean main) {
		// The checks run in order: empty name, then empty canvas id, then the main-flag rules
		// against this module's siblings. Only an empty-string name or id is rejected; whitespace
		// passes.
		String[] buts = {"Ok"};
		String[] buts2 = {"Ok", "Cancel"};
		String msg;
		
		if(name.equals("")) {
			msg = "Impossible to save this reacord while the field name is empty." + 
			"Please, do requested changes and try it again !";
			new MessageDialog(Display.getCurrent().getActiveShell(),"Warning",null, msg, MessageDialog.WARNING, buts, 0).open();
			return false;
		}
		if(canevasPage.equals("")) {
			msg = "Impossible to save this reacord while the field Canevas is empty." + 
			"Please, do requested changes and try it again !";
			new MessageDialog(Display.getCurrent().getActiveShell(),"Warning",null, msg, MessageDialog.WARNING, buts, 0).open();
			return false;
		}
		
		// search if the tree already has a main element, if we want to put it main too
		ITreeObject[] childs = item.getParent().getChildren();
		if(main) {	
			// A main module must be online; main with offline is rejected before any sibling is
			// touched.
			if(!isOnline) {
				msg = "A module cannot be \"main\" and offline." + "" +
						"\nPlease do necessary changes before saving it again !";
				new MessageDialog(Display.getCurrent().getActiveShell(),"Warning",null, msg, MessageDialog.WARNING, buts, 0).open();
				return false;
			}
			// For each other sibling already marked main, the user is asked. Answer 0 clears and
			// saves that sibling at once, before this module is saved, and the change stays even
			// if a later question is refused. Any other answer aborts the save.
			for(ITreeObject child : childs) {
				CatAppTreeClient appChild = (CatAppTreeClient)child.getNodeObject();
				if(!appTree.getAppTreeId().equals(appChild.getAppTreeId())) {
					if(appChild.isMain()) {
						String msg2 = "The following Module : " + appChild.getName() + "is alredy setted as \"main\"." + 
						"\nWould you like to switch it to \"non main\"?";
						int answer = new MessageDialog(Display.getCurrent().getActiveShell(),"Warning",null, msg2, MessageDialog.WARNING, 
								buts2, 0).open();
						if(answer == 0) {
							appChild.setMain(false);
							CatFactory.getInstance().saveCatAppTree(appChild, ApplicationContext.getInstance().getSystemUserId(), 0, tag);
						}
						else {
							return false;
						}
					}
				}
			}
			return true;
		}
		else {
			// we launch a message warning because there is no longer
			// any module "main"
			boolean check = false;
			for(ITreeObject child : childs) {
				CatAppTreeClient appChild = (CatAppTreeClient)child.getNodeObject();
				if(!appTree.getAppTreeId().equals(appChild.getAppTreeId())) {
					if(appChild.isMain()) {
						check = true;
						break;
					}
				}
			}
			if(!check) {
				msg = "Be careful, if you validate your choice, " + 
				"\nno module will be identified as \"main\"." +
				"\nThis would generate conflics and the main site will be down." + 
				"\n\nAre you sure you want to proceed anyway ?";
				int answer = new MessageDialog(Display.getCurrent().getActiveShell(),"Warning",null, msg, MessageDialog.WARNING, 
						buts2, 0).open();
				if(answer == 0)
					return true;
				else
					return false;
			}
			else
				return true;
		}
	}

	@Override
	public void setFocus() {
	}

	@Override
	public void dispose() {
		// Unregistering here pairs with the constructor so that a closed editor no longer receives
		// DAO broadcasts.
		DaoObservable.getInstance().deleteObserver(this);
		super.dispose();
	}

	@Override
	public void update(final Observable o, final Object arg) {
		// Only DaoObservable notifications are handled, and their argument must be a DaoOperation.
		if (o instanceof DaoObservable) {
			final DaoOperation op = (DaoOperation)arg;
			logger.debug("DaoOp : " + op.getDaoClass() + "/" + op.getDaoKey());
			final String daoClass = op.getDaoClass();
			if (daoClass.equals(CatAppTreeClient.class.getCanonicalName())) {
				logger.debug("New CatAppTree incoming !");
				final String daoKey = op.getDaoKey();
				// Only saves of a CatAppTreeClient whose key parses to this tree's id are handled.
				// The key is read with Long.parseLong, so a non-numeric key throws
				// NumberFormatException here.
				if(op.getGuiOperation() == DaoOperationType.DAOSAVE && appTree.getAppTreeId().equals(Long.parseLong(daoKey))) {

					// this part is to refresh data from edited object and close the editor if the client track this record is deleted.
					try {
						// The record is reloaded with the editor's tag. The widget work is then
						// posted with asyncExec, because SWT widgets may only be touched on the UI
						// thread and the notification can arrive on any thread.
						final Object obj = DaoClientProvider.getInstance().
							reloadDaoRecord(daoClass, daoKey, tag);
						CatAppTreeClient app = (CatAppTreeClient)obj;
						if (app.isDeleted()) {
							Display.getDefault().asyncExec(new Runnable() {
								public void run()
								{
									// If the record was deleted, the editor closes without
									// offering to save pending edits.
									getSite().getPage().closeEditor(ModuleEditor_g.this, false);
								}
							});
						} else {
							Display.getDefault().asyncExec(new Runnable() {
								public void run()
								{
									// Otherwise the widgets are refilled from the appTree field,
									// which fires the listeners and recomputes the dirty state.
									fillFields();
								}
							});
						}
					}
					catch (final ClassNotFoundException e) {
						// A reload failure is only logged, and the editor keeps its current
						// values.
						logger.error("", e);
					} catch (RecordNotFoundException_Exception e) {
						logger.error("", e);
					}

				}
			}	
		}
	}

}
