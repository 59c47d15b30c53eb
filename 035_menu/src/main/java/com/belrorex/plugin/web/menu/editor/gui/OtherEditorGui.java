/*
 * Provides the form for editing one menu-tree node, a CatAppTreeClient. createContents builds
 * every widget and then wires the listeners, so it must run before setInput, getInput or
 * getGuiPartsToControl, which all dereference the widget fields. setInput copies a node into the
 * widgets and remembers its online flag. getInput writes the widget values back into that same
 * node object and reloads its site page from the canvas id, and callers are expected to pass
 * validateInput first. The listeners keep a node consistent with its parent and children for
 * online, product-fillable, restricted-access and "mirror" type. When a change is refused, they
 * put the checkbox or combo back.
 */
package com.belrorex.plugin.web.menu.editor.gui;

import com.belrorex.common.context.BiorimContextSGA;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.swt.FieldValidation;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataCatAppTreeTypeSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SitePageClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.menu.dialog.DlgSitePage;
import com.belrorex.plugin.web.menu.editor.SubSiteEditor;
import com.belrorex.plugin.web.menu.gui.AppTreeViewGui;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.utils.StringOperation;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Implements IGuiBelrorex as a form with a single node as its input; the node is held in input,
 * and the widget fields are the only other state.
 */
public class OtherEditorGui implements IGuiBelrorex {

	/**
	 * The canonical class name serves as the GUI id and as the prefix of every control key built
	 * in getGuiPartsToControl.
	 */
	public static final String ID = OtherEditorGui.class.getCanonicalName();
	
	/**
	 * Created lazily by getClientTag. The product-fillable and type listeners read this field
	 * directly, so they pass whatever it holds, which is null until getClientTag has run once.
	 */
	private ClientTag tag;

	/**
	 * Messages from this class are logged under the SubSiteEditor logger name.
	 */
	private static final Logger logger = Logger.getLogger(SubSiteEditor.class);

	/**
	 * Offers the tree types from ComboDaoDataCatAppTreeTypeSGA. Its selected key is stored with
	 * setTypeTree and is compared against "mirror" by the listeners.
	 */
	private ComboControler cmbType;
	
	private Button btnOnline;
	private Button btnProductFilable;
	private Button btnSearchable;
	private Button btnLoad;
	private Button btnBrowse;
	private Button btnLastNode;
	private Button btnSubMenu;
	private Button btnLoadIconMenu;
	private Button btnRestrictedAccess;
	
	private Text txtName;
	private Text txtIcon;
	private Text txtDescription;
	private Text txtCanvas;
	private Text txtPath;
	private Text txtURL;
	private Text txtJs;
	private Text txtCss;
	private Text txtIconMenu;
	private Text txtOrder;
	private Text txtCopyOfAppTree;
	
	private Label lblIcon;
	private Label lblPreviewIconMenu;

	/**
	 * This is the FormLayout composite created inside the host, not the host composite itself. It
	 * is returned by getControl and supplies the shell for the online confirmation dialogs.
	 */
	private Composite parent;

	/**
	 * Holds the node being edited, or null when none is loaded. getInput mutates and returns this
	 * same object rather than a new one.
	 */
	private CatAppTreeClient input;

	/**
	 * Captured from the node on each non-null setInput and not reset by setInput(null). The online
	 * listener restores it when the parent cannot be fetched.
	 */
	private boolean onlineInitialState;

	@Override
	public Control getControl() {
		return this.parent;
	}
	
    /**
     * Creates the tag from ClientPoolTagger for this class on the first call, then returns the
     * same tag on every later call.
     */
    public ClientTag getClientTag() {
    	if(tag == null){
            tag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
    	}
    	return tag;
    }
    
	/**
	 * Returns false before any node is loaded. Otherwise it returns the online flag as it was when
	 * the current or last node was loaded.
	 */
	public boolean getOnlineInitialState(){
		return this.onlineInitialState;
	}

	/**
	 * Returns null without touching any widget when no node is loaded. Otherwise it overwrites the
	 * node's fields from the widgets. The restricted-access checkbox is shown by setInput but is
	 * not copied back here.
	 */
	@Override
	public IClient getInput() {
		if(this.input != null){
			this.input.setName(txtName.getText());
			this.input.setPath(txtPath.getText());
			this.input.setPageUrl(txtURL.getText());
			this.input.setOngletCssName(txtCss.getText());
			this.input.setJavaScript(txtJs.getText());
			
			this.input.setIsOnline(btnOnline.getSelection());
			this.input.setProductFillable(btnProductFilable.getSelection());
			this.input.setSearchable(btnSearchable.getSelection());
			// Reads the key straight from the combo's selection, so a type must be selected
			// whenever a node is loaded.
			this.input.setTypeTree(cmbType.getSelection().getKey());

			// Long.parseLong throws NumberFormatException when the text is empty or not a whole
			// number, so the order and copy-of-menu fields must hold digits before this runs;
			// validateInput checks txtOrder and txtCopyOfAppTree.
			this.input.setOrderNumber(Long.parseLong(txtOrder.getText()));
			this.input.setDescription(txtDescription.getText());
			this.input.setIcon(txtIcon.getText());
			this.input.setLastNode(btnLastNode.getSelection());
			this.input.setIconMenu(txtIconMenu.getText());
			this.input.setButtonVisible(btnSubMenu.getSelection());
			this.input.setCopyOfAppTreeId(Long.parseLong(txtCopyOfAppTree.getText()));
			
			try {
				// The page is reloaded by its id with AppTreeViewGui's client tag. If no record is
				// found, the error is logged and the node keeps the site page it already had.
				this.input.setSitePage(SiteFactory.getInstance().loadPage(txtCanvas.getText(), AppTreeViewGui.clientTag));
			} catch (RecordNotFoundException_Exception e) {
				logger.error("", e);
			}
		}
		return this.input;
	}

	/**
	 * The cast accepts only CatAppTreeClient and throws ClassCastException for any other IClient;
	 * isValidCandidateInput tests exactly this type.
	 */
	@Override
	public void setInput(IClient clientInput) {
		if(clientInput != null){
			// input is assigned before any widget changes. When txtName.setText fires the name
			// ModifyListener, the listener therefore sees this node, finds the name unchanged, and
			// copies the node's stored path.
			this.input = (CatAppTreeClient)clientInput;
			// Programmatic setSelection on an SWT button raises no selection event, so filling the
			// checkboxes below never triggers the confirmation dialogs.
			this.onlineInitialState = input.isIsOnline();
	
			this.txtName.setText(this.input.getName());
			this.txtPath.setText(this.input.getPath());
	
			this.txtURL.setText( this.input.getPageUrl());
			this.txtCss.setText(this.input.getOngletCssName());
			this.txtJs.setText(this.input.getJavaScript());
	
			this.btnOnline.setSelection(this.input.isIsOnline());
			this.btnProductFilable.setSelection(this.input.isProductFillable());
			this.btnSearchable.setSelection(this.input.isSearchable());
			// The type key is mapped back to the combo entry through the same DAO singleton that
			// fills the combo.
			this.cmbType.setSelection(ComboDaoDataCatAppTreeTypeSGA.getInstance().getIClient((this.input.getTypeTree())));
	
			// The order and copy-of-menu ids are written as decimal text, which getInput later
			// parses back with Long.parseLong.
			this.txtOrder.setText(String.valueOf(this.input.getOrderNumber()));
			this.txtDescription.setText(this.input.getDescription());
			this.btnLastNode.setSelection((this.input.isLastNode()));
			this.btnSubMenu.setSelection((this.input.isButtonVisible()));
			this.btnRestrictedAccess.setSelection((this.input.isAccessRestricted()));
			this.txtCopyOfAppTree.setText(String.valueOf(this.input.getCopyOfAppTreeId()));
	
			// A blank icon or the literal "#" clears the preview. Any other value is turned into
			// an image URL by computeImageUrl and loaded through ImagesResourcesManager.
			if(!this.input.getIcon().equals("") && !this.input.getIcon().equals("#")){
				lblIcon.setImage(ImagesResourcesManager.getImage(BiorimContextSGA.getInstance().computeImageUrl(this.input.getIcon())));
			} else {
				lblIcon.setImage(null);
			}
			this.txtIcon.setText(this.input.getIcon());
			// The menu icon preview follows the same rule: a blank value or "#" means no image.
			if(!this.input.getIconMenu().equals("") && !this.input.getIconMenu().equals("#")){
				lblPreviewIconMenu.setImage(ImagesResourcesManager.getImage(BiorimContextSGA.getInstance().computeImageUrl(this.input.getIconMenu())));
			} else {
				lblPreviewIconMenu.setImage(null);
			}
			this.txtIconMenu.setText(this.input.getIconMenu());
			
			// If fetching the site page fails, the canvas stays empty. validateInput then refuses
			// to save until a page is picked with Browse.
			try {
				this.txtCanvas.setText(this.input.getSitePage().getPageId());
			} catch (FetchException e) {
				logger.error("", e);
				this.txtCanvas.setText("");
			}
		}else{
			// input is cleared first, so the name listener returns early when txtName is emptied
			// and leaves txtPath alone.
			this.input = null;
			this.txtName.setText("");
			this.txtPath.setText("");
	
			this.txtURL.setText("");
			this.txtCss.setText("");
			this.txtJs.setText("");

			this.btnOnline.setSelection(false);
			this.btnProductFilable.setSelection(false);
			this.btnSearchable.setSelection(false);
			this.cmbType.setSelection(null);
	
			// Empty order and copy-of-menu fields fail the numeric checks in validateInput, so a
			// cleared form cannot be saved as it is.
			this.txtOrder.setText("");
			this.txtDescription.setText("");
			this.btnLastNode.setSelection((false));
			this.btnSubMenu.setSelection((false));
			this.btnRestrictedAccess.setSelection((false));
			this.txtCopyOfAppTree.setText("");
	
			this.lblIcon.setImage(null);
			this.txtIcon.setText("");
			this.lblPreviewIconMenu.setImage(null);
			this.txtIconMenu.setText("");
			this.txtCanvas.setText("");
		}
	}

	/**
	 * Runs four checks in order and stops at the first failure. Name and canvas must be non-empty,
	 * and copy-of-menu and sort position must be numbers. Each check receives the message text to
	 * report for its field.
	 */
	@Override
	public boolean validateInput() {
		if (!FieldValidation.validateInputField(
				this.txtName,
				"Impossible to save this reacord while the field name is empty.\nPlease, do requested changes and try it again !"))
			return false;
		if( !FieldValidation.validateInputField(
				this.txtCanvas,
				"Impossible to save this reacord while the field name is empty.\nPlease, do requested changes and try it again !"))
			return false;
		if(!FieldValidation.validateInputNumberField(this.txtCopyOfAppTree, "The field CopyOfMenu is not a number, please fix it and try again !"))
			return false;
		if(!FieldValidation.validateInputNumberField(this.txtOrder, "The field Sort position is not a number, please fix it and try again !"))
			return false;
		return true;
	}
	
    /**
     * Only CatAppTreeClient is accepted, which matches the cast in setInput.
     */
    @Override
    public boolean isValidCandidateInput(IClient daoClient) {
		return (daoClient instanceof CatAppTreeClient);
    }
    
    /**
     * Relies on CatAppTreeClient.equals and is false whenever no node is loaded.
     */
    @Override
    public boolean isSameInput(IClient daoClient) {
		if(this.input != null && this.input.equals(daoClient))
			return true;
		else
			return false;
    }
    
	/**
	 * Returns true even when input is null.
	 */
	@Override
	public boolean hasInput() {
		return true;
	}

	/**
	 * Always asks for the node to be locked while it is edited.
	 */
	@Override
	public boolean inputNeedLocking() {
		return true;
	}
	
	/**
	 * This callback and requestFocus below do nothing for this form.
	 */
	@Override
	public void repaint() {
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	/**
	 * Returns 21 entries: the combo's inner Combo widget and every button and text field, but no
	 * labels or preview images. It must be called after createContents, since cmbType is
	 * dereferenced here.
	 */
	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		// Keys are ID + "." + a literal field name, e.g.
		// "com.belrorex.plugin.web.menu.editor.gui.OtherEditorGui.txtName". Renaming a field
		// leaves its key unchanged, while moving or renaming the class changes every key.
		List<GuiPartToControl> part2Controls = new ArrayList<GuiPartToControl>();
		part2Controls.add(new GuiPartToControl(ID, cmbType.getCombo(), ID+".cmbType"));		
		part2Controls.add(new GuiPartToControl(ID, btnOnline, ID+".btnOnline"));		
		part2Controls.add(new GuiPartToControl(ID, btnProductFilable, ID+".btnProductFilable"));		
		part2Controls.add(new GuiPartToControl(ID, btnSearchable, ID+".btnSearchable"));		
		part2Controls.add(new GuiPartToControl(ID, btnLoad, ID+".btnLoad"));		
		part2Controls.add(new GuiPartToControl(ID, btnBrowse, ID+".btnBrowse"));		
		part2Controls.add(new GuiPartToControl(ID, btnLastNode, ID+".btnLastNode"));		
		part2Controls.add(new GuiPartToControl(ID, btnSubMenu, ID+".btnSubMenu"));		
		part2Controls.add(new GuiPartToControl(ID, btnLoadIconMenu, ID+".btnLoadIconMenu"));		
		part2Controls.add(new GuiPartToControl(ID, btnRestrictedAccess, ID+".btnRestrictedAccess"));		
		part2Controls.add(new GuiPartToControl(ID, txtName, ID+".txtName"));		
		part2Controls.add(new GuiPartToControl(ID, txtIcon, ID+".txtIcon"));		
		part2Controls.add(new GuiPartToControl(ID, txtDescription, ID+".txtDescription"));		
		part2Controls.add(new GuiPartToControl(ID, txtCanvas, ID+".txtCanvas"));		
		part2Controls.add(new GuiPartToControl(ID, txtPath, ID+".txtPath"));		
		part2Controls.add(new GuiPartToControl(ID, txtURL, ID+".txtURL"));		
		part2Controls.add(new GuiPartToControl(ID, txtJs, ID+".txtJs"));		
		part2Controls.add(new GuiPartToControl(ID, txtCss, ID+".txtCss"));		
		part2Controls.add(new GuiPartToControl(ID, txtIconMenu, ID+".txtIconMenu"));		
		part2Controls.add(new GuiPartToControl(ID, txtOrder, ID+".txtOrder"));		
		part2Controls.add(new GuiPartToControl(ID, txtCopyOfAppTree, ID+".txtCopyOfAppTree"));		
		
		return part2Controls;
	}
	
	/**
	 * Returns null, not an empty list, as do getSelectionProvider and getContexteMenus below.
	 */
	@Override
	public List<Action> getActions(){
		return null;
	}
	
	@Override
	public ISelectionProvider getSelectionProvider(){
		return null;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		return null;
	}
	
	/**
	 * The same fixed title is shown whatever node is loaded.
	 */
	@Override
	public String getTitle() {
		return "Menu";
	}

	@Override
	public void requestFocus() {
	}
	
	/**
	 * The form always reports itself writable. Restricted access is the only control this class
	 * disables.
	 */
	@Override
	public boolean isWritable() {
		return true;
	}

	/**
	 * Create contents of the editor part.
	 */
	@Override
	public void createContents(Composite parentComposite) {
		// FillLayout makes the single inner composite fill the whole host.
		parentComposite.setLayout(new FillLayout());

		// Every control is placed with FormAttachments to its neighbours. Several FormData objects
		// are completed only after the control they refer to exists; siteGroup, for example, gets
		// its left, right and top edges only after nameLabel, txtName and txtCss are created.
		this.parent = new Composite(parentComposite, SWT.NONE);
		this.parent.setLayout(new FormLayout());

		// The group holds one row of controls, fixed at 30 pixels high: the online,
		// product-fillable and searchable flags, the type combo, the sort position, and the
		// last-node and sub-menu flags.
		Group siteGroup = new Group(this.parent, SWT.NONE);
		siteGroup.setLayout(new FormLayout());

		FormData fd_siteGroup = new FormData();
		fd_siteGroup.height = 30;
		siteGroup.setLayoutData(fd_siteGroup);

		this.btnOnline = new Button(siteGroup, SWT.CHECK | SWT.LEFT);
		this.btnOnline.setAlignment(SWT.LEFT);
		this.btnOnline.setText("Online");

		FormData fd_btnOnline = new FormData();
		fd_btnOnline.top = new FormAttachment(0, 5);
		fd_btnOnline.left = new FormAttachment(0, 10);
		this.btnOnline.setLayoutData(fd_btnOnline);

		
		this.btnProductFilable = new Button(siteGroup, SWT.CHECK);
		FormData fd_btnProductFilable = new FormData();
		// An attachment with SWT.DEFAULT alignment binds to the adjacent side of the other
		// control, so each checkbox starts 20 pixels right of the previous one's right edge.
		fd_btnProductFilable.left = new FormAttachment(btnOnline, 20, SWT.DEFAULT);
		fd_btnProductFilable.top = new FormAttachment(btnOnline, 0, SWT.TOP);
		this.btnProductFilable.setLayoutData(fd_btnProductFilable);
		this.btnProductFilable.setText("Product Filable");
		
		this.btnSearchable = new Button(siteGroup, SWT.CHECK);
		FormData fd_btnSearchable = new FormData();
		fd_btnSearchable.left = new FormAttachment(btnProductFilable, 20, SWT.DEFAULT);
		fd_btnSearchable.top = new FormAttachment(btnProductFilable, 0, SWT.TOP);
		this.btnSearchable.setLayoutData(fd_btnSearchable);
		this.btnSearchable.setText("Product Searchable");
		
		// The combo is created before its label. Its left and top are attached once lblType
		// exists, 8 pixels right of the label and 3 pixels above its top.
		this.cmbType = new ComboControler(siteGroup, ComboDaoDataCatAppTreeTypeSGA.getInstance());
		FormData fd_cType = new FormData();
		fd_cType.width = 80;
		cmbType.getCombo().setLayoutData(fd_cType);
		
		Label lblType = new Label(siteGroup, SWT.NONE);
		fd_cType.left = new FormAttachment(lblType, 8, SWT.DEFAULT);
		fd_cType.top = new FormAttachment(lblType, -3, SWT.TOP);
		FormData fd_lblType = new FormData();
		fd_lblType.left = new FormAttachment(btnSearchable, 19, SWT.DEFAULT);
		fd_lblType.top = new FormAttachment(btnSearchable, 2, SWT.TOP);
		lblType.setLayoutData(fd_lblType);
		lblType.setText("Type :");

		// A bordered box holding the icon preview. Its right edge sits at 51 percent of the form
		// width, and its top is 9 pixels below the icon label.
		final Composite composite = new Composite(this.parent, SWT.BORDER);
		FormData fd_composite = new FormData();
		fd_composite.right = new FormAttachment(51, 0);
		composite.setLayoutData(fd_composite);
		composite.setLayout(new GridLayout());

		// The preview is 109 pixels high on a white background and is filled by setInput or the
		// Preview button.
		lblIcon = new Label(composite, SWT.CENTER);
		GridData gd_lblIcon = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_lblIcon.heightHint = 109;
		lblIcon.setLayoutData(gd_lblIcon);
		lblIcon.setBackground(GuiUtils.getColor(255, 255, 255));

		txtIcon = new Text(parent, SWT.BORDER | SWT.SINGLE);
		FormData fd_txtIcon = new FormData();
		fd_txtIcon.width = 300;
		txtIcon.setLayoutData(fd_txtIcon);

		// The icon label's own position comes later, once txtDescription exists: 25 pixels below
		// it and aligned with its left edge.
		final Label IconLabel = new Label(this.parent, SWT.CENTER);
		fd_composite.top = new FormAttachment(IconLabel, 9, SWT.DEFAULT);
		fd_txtIcon.top = new FormAttachment(IconLabel, -3, SWT.TOP);
		fd_composite.left = new FormAttachment(IconLabel, 0, SWT.LEFT);
		fd_txtIcon.left = new FormAttachment(IconLabel, 5, SWT.RIGHT);
		FormData fd_iconLabel = new FormData();
		IconLabel.setLayoutData(fd_iconLabel);
		IconLabel.setText("Icon :");

		// Preview sits on the icon row, with its right edge aligned to the preview box.
		btnLoad = new Button(parent, SWT.NONE);
		FormData fd_loadButton = new FormData();
		fd_loadButton.right = new FormAttachment(composite, 0, SWT.RIGHT);
		fd_loadButton.top = new FormAttachment(txtIcon, -1, SWT.TOP);
		btnLoad.setLayoutData(fd_loadButton);
		btnLoad.setText("Preview");

		// An 80-pixel-high area, 34 pixels below the flag group and right-aligned with it. Its
		// left edge follows the Description label created next.
		txtDescription = new Text(parent, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.H_SCROLL);
		fd_iconLabel.top = new FormAttachment(txtDescription, 25, SWT.DEFAULT);
		fd_iconLabel.left = new FormAttachment(txtDescription, 0, SWT.LEFT);
		FormData fd_txtDescription = new FormData();
		fd_txtDescription.height = 80;
		fd_txtDescription.top = new FormAttachment(siteGroup, 34, SWT.DEFAULT);
		fd_txtDescription.right = new FormAttachment(siteGroup, 0, SWT.RIGHT);
		txtDescription.setLayoutData(fd_txtDescription);

		final Label descLabel = new Label(parent, SWT.CENTER);
		fd_txtDescription.left = new FormAttachment(descLabel, 0, SWT.LEFT);
		FormData fd_descLabel = new FormData();
		fd_descLabel.top = new FormAttachment(siteGroup, 14, SWT.DEFAULT);
		fd_descLabel.left = new FormAttachment(siteGroup, 0, SWT.LEFT);
		descLabel.setLayoutData(fd_descLabel);
		descLabel.setText("Description:");

		// Starts 25 pixels from the top. Its right edge follows the canvas label's right edge, so
		// the labels form one right-aligned column, with the canvas label 30 pixels from the left.
		final Label nameLabel = new Label(parent, SWT.CENTER);
		nameLabel.setAlignment(SWT.RIGHT);
		fd_siteGroup.left = new FormAttachment(nameLabel, 0, SWT.LEFT);
		FormData fd_nameLabel = new FormData();
		fd_nameLabel.top = new FormAttachment(0, 25);
		nameLabel.setLayoutData(fd_nameLabel);
		nameLabel.setText("Name:");

		// The name field stretches to 10 pixels from the form's right edge. The flag group's right
		// edge and several later fields align with it.
		txtName = new Text(parent, SWT.BORDER | SWT.SINGLE);
		fd_siteGroup.right = new FormAttachment(txtName, 0, SWT.RIGHT);
		FormData fd_txtName = new FormData();
		fd_txtName.left = new FormAttachment(nameLabel, 5, SWT.RIGHT);
		fd_txtName.right = new FormAttachment(100, -10);
		fd_txtName.top = new FormAttachment(nameLabel, -3, SWT.TOP);
		txtName.setLayoutData(fd_txtName);

		final Label lblCanvasPage = new Label(this.parent, SWT.NONE);
		fd_nameLabel.right = new FormAttachment(lblCanvasPage, 0, SWT.RIGHT);
		lblCanvasPage.setAlignment(SWT.RIGHT);
		FormData fd_lblCanvasPage = new FormData();
		fd_lblCanvasPage.left = new FormAttachment(0, 30);
		fd_lblCanvasPage.top = new FormAttachment(nameLabel, 14, SWT.DEFAULT);
		lblCanvasPage.setLayoutData(fd_lblCanvasPage);
		lblCanvasPage.setText("Canvas Page:");

		// The canvas field is read-only, so only setInput or the Browse dialog can change its page
		// id.
		txtCanvas = new Text(parent, SWT.BORDER);
		FormData fd_txtCanvas = new FormData();
		fd_txtCanvas.top = new FormAttachment(lblCanvasPage, -3, SWT.TOP);
		fd_txtCanvas.left = new FormAttachment(lblCanvasPage, 5, SWT.RIGHT);
		txtCanvas.setLayoutData(fd_txtCanvas);
		txtCanvas.setEditable(false);
		
		// Browse is right-aligned with the name field, and the canvas field stretches to 5 pixels
		// left of it.
		btnBrowse = new Button(parent, SWT.NONE);
		fd_txtCanvas.right = new FormAttachment(btnBrowse, -5, SWT.LEFT);
		FormData fd_btnBrowse = new FormData();
		fd_btnBrowse.top = new FormAttachment(txtCanvas, -2, SWT.TOP);
		fd_btnBrowse.right = new FormAttachment(txtName, 0, SWT.RIGHT);
		btnBrowse.setLayoutData(fd_btnBrowse);
		btnBrowse.setText("Browse");

		final Label lblPath = new Label(this.parent, SWT.NONE);
		FormData fd_lblPath = new FormData();
		fd_lblPath.right = new FormAttachment(lblCanvasPage, 0, SWT.RIGHT);
		fd_lblPath.top = new FormAttachment(lblCanvasPage, 14, SWT.DEFAULT);
		lblPath.setLayoutData(fd_lblPath);
		lblPath.setText("Path:");
		
		txtPath = new Text(this.parent, SWT.BORDER);
		FormData fd_txtPath = new FormData();
		fd_txtPath.right = new FormAttachment(txtName, 0, SWT.RIGHT);
		fd_txtPath.top = new FormAttachment(lblPath, -3, SWT.TOP);
		fd_txtPath.left = new FormAttachment(txtCanvas, 0, SWT.LEFT);
		txtPath.setLayoutData(fd_txtPath);
		
		final Label lblPageUrl = new Label(this.parent, SWT.NONE);
		FormData fd_lblPageUrl = new FormData();
		fd_lblPageUrl.top = new FormAttachment(lblPath, 14, SWT.DEFAULT);
		fd_lblPageUrl.right = new FormAttachment(lblPath, 0, SWT.RIGHT);
		lblPageUrl.setLayoutData(fd_lblPageUrl);
		lblPageUrl.setText("Page URL:");
		
		txtURL = new Text(this.parent, SWT.BORDER);
		FormData fd_txtURL = new FormData();
		fd_txtURL.right = new FormAttachment(txtPath, 0, SWT.RIGHT);
		fd_txtURL.top = new FormAttachment(lblPageUrl, -3, SWT.TOP);
		fd_txtURL.left = new FormAttachment(txtPath, 0, SWT.LEFT);
		txtURL.setLayoutData(fd_txtURL);
		
		Label lblCss = new Label(parent, SWT.RIGHT);
		FormData fd_lblCss = new FormData();
		fd_lblCss.right = new FormAttachment(lblPageUrl, 0, SWT.RIGHT);
		fd_lblCss.top = new FormAttachment(txtURL, 12, SWT.BOTTOM);
		lblCss.setLayoutData(fd_lblCss);
		lblCss.setText("Css:");
		
		txtCss = new Text(this.parent, SWT.BORDER);
		FormData fd_txtCss = new FormData();
		fd_txtCss.top = new FormAttachment(lblCss, -3, SWT.TOP);
		fd_txtCss.right = new FormAttachment(txtURL, 0, SWT.RIGHT);
		fd_txtCss.left = new FormAttachment(lblCss, 5, SWT.RIGHT);
		txtCss.setLayoutData(fd_txtCss);
		// The flag group is attached 35 pixels below the css field. It therefore lies below the
		// copy-of-menu row, even though it was created first.
		fd_siteGroup.top = new FormAttachment(txtCss, 35);
		
		Label lblCopyOfApptree = new Label(parent, SWT.RIGHT);
		FormData fd_lblCopyOfApptree = new FormData();
		fd_lblCopyOfApptree.top = new FormAttachment(txtCss, 12, SWT.BOTTOM);
		fd_lblCopyOfApptree.right = new FormAttachment(lblCss, 0, SWT.RIGHT);
		lblCopyOfApptree.setLayoutData(fd_lblCopyOfApptree);
		lblCopyOfApptree.setText("Copy of Menu:");
		
		txtCopyOfAppTree = new Text(this.parent, SWT.BORDER);
		FormData fd_txtCopyOfAppTree = new FormData();
		fd_txtCopyOfAppTree.right = new FormAttachment(txtCss, 0, SWT.RIGHT);
		fd_txtCopyOfAppTree.left = new FormAttachment(txtCss, 0, SWT.LEFT);
		fd_txtCopyOfAppTree.top = new FormAttachment(txtCss, 6);
		txtCopyOfAppTree.setLayoutData(fd_txtCopyOfAppTree);
		
		// The sort-position label and its 30-pixel field are placed in the flag group, after the
		// type combo.
		Label lblOrderPosition = new Label(siteGroup, SWT.NONE);
		FormData fd_lblOrderPosition = new FormData();
		fd_lblOrderPosition.left = new FormAttachment(cmbType.getCombo(), 23, SWT.DEFAULT);
		fd_lblOrderPosition.top = new FormAttachment(cmbType.getCombo(), 3, SWT.TOP);
		lblOrderPosition.setLayoutData(fd_lblOrderPosition);
		lblOrderPosition.setText("Sort position :");
		
		txtOrder = new Text(siteGroup, SWT.BORDER);
		FormData fd_txtOrder = new FormData();
		fd_txtOrder.width = 30;
		fd_txtOrder.top = new FormAttachment(cmbType.getCombo(), 0, SWT.TOP);
		fd_txtOrder.left = new FormAttachment(lblOrderPosition, 5, SWT.DEFAULT);
		txtOrder.setLayoutData(fd_txtOrder);
		
		// Last node and sub menu continue the flag row, 26 pixels apart, aligned to the searchable
		// checkbox's top.
		btnLastNode = new Button(siteGroup, SWT.CHECK);
		FormData fd_btnLastNode = new FormData();
		fd_btnLastNode.left = new FormAttachment(txtOrder, 26, SWT.DEFAULT);
		fd_btnLastNode.top = new FormAttachment(btnSearchable, 0, SWT.TOP);
		btnLastNode.setLayoutData(fd_btnLastNode);
		btnLastNode.setText("Last node");
		
		
		btnSubMenu = new Button(siteGroup, SWT.CHECK);
		FormData fd_btnSubMenu = new FormData();
		fd_btnSubMenu.top = new FormAttachment(btnLastNode, 1, SWT.TOP);
		fd_btnSubMenu.left = new FormAttachment(btnLastNode, 26, SWT.DEFAULT);
		btnSubMenu.setLayoutData(fd_btnSubMenu);
		btnSubMenu.setText("Sub Menu enabled");
		
		// The Javascript label sits 10 pixels below the icon preview box. The script field under
		// it is 150 pixels high and right-aligned with the description.
		Label lblJs = new Label(parent, SWT.NONE);
		FormData fd_lblJs = new FormData();
		fd_lblJs.top = new FormAttachment(composite, 10, SWT.DEFAULT);
		fd_lblJs.left = new FormAttachment(composite, 0, SWT.LEFT);
		lblJs.setLayoutData(fd_lblJs);
		lblJs.setText("Javascript:");
		
		txtJs = new Text(parent, SWT.MULTI | SWT.WRAP | SWT.BORDER | SWT.H_SCROLL);
		FormData fd_txtJs = new FormData();
		fd_txtJs.right = new FormAttachment(txtDescription, 0, SWT.RIGHT);
		fd_txtJs.height = 150;
		fd_txtJs.top = new FormAttachment(lblJs, 5, SWT.DEFAULT);
		fd_txtJs.left = new FormAttachment(lblJs, 0, SWT.LEFT);
		txtJs.setLayoutData(fd_txtJs);
		
		// Its left edge is attached later to the second preview box, so the menu-icon row lines up
		// with that box.
		final Label lblIconMenu = new Label(this.parent, SWT.CENTER);
		FormData fd_lblIconMenu = new FormData();
		fd_lblIconMenu.top = new FormAttachment(IconLabel, 0, SWT.TOP);
		lblIconMenu.setLayoutData(fd_lblIconMenu);
		lblIconMenu.setText("Icon Menu :");
		
		txtIconMenu = new Text(parent, SWT.BORDER);
		FormData fd_txtIconMenu = new FormData();
		fd_txtIconMenu.width = 300;
		fd_txtIconMenu.left = new FormAttachment(lblIconMenu, 5, SWT.DEFAULT);
		fd_txtIconMenu.top = new FormAttachment(lblIconMenu, -3, SWT.TOP);
		txtIconMenu.setLayoutData(fd_txtIconMenu);

		btnLoadIconMenu = new Button(parent, SWT.NONE);
		FormData fd_btnLoadIconMenu = new FormData();
		fd_btnLoadIconMenu.right = new FormAttachment(txtDescription, 0, SWT.RIGHT);
		fd_btnLoadIconMenu.top = new FormAttachment(txtIconMenu, -1, SWT.TOP);
		btnLoadIconMenu.setLayoutData(fd_btnLoadIconMenu);
		
		
		
		btnLoadIconMenu.setText("Preview");
		
		// The second preview box shares the first box's top and bottom. It starts just right of
		// the first box and ends at the menu-icon Preview button's right edge.
		Composite composite_1 = new Composite(parent, SWT.BORDER);
		fd_lblIconMenu.left = new FormAttachment(composite_1, 0, SWT.LEFT);
		FormData fd_composite_1 = new FormData();
		fd_composite_1.left = new FormAttachment(composite, 5, 0);
		fd_composite_1.right = new FormAttachment(btnLoadIconMenu, 0, SWT.RIGHT);
		fd_composite_1.bottom = new FormAttachment(composite, 0, SWT.BOTTOM);
		fd_composite_1.top = new FormAttachment(composite, 0, SWT.TOP);
		composite_1.setLayoutData(fd_composite_1);
		composite_1.setLayout(new GridLayout());
		
		lblPreviewIconMenu = new Label(composite_1, SWT.CENTER);
		GridData gd_lblPreviewIconMenu = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_lblPreviewIconMenu.heightHint = 109;
		lblPreviewIconMenu.setLayoutData(gd_lblPreviewIconMenu);
		lblPreviewIconMenu.setBackground(GuiUtils.getColor(255, 255, 255));
		
		// Restricted access starts disabled, so user clicks cannot fire its listener until
		// something enables the button.
		btnRestrictedAccess = new Button(parent, SWT.CHECK);
		FormData fd_btnRestrictedAccess = new FormData();
		fd_btnRestrictedAccess.top = new FormAttachment(txtJs, 6);
		fd_btnRestrictedAccess.left = new FormAttachment(siteGroup, 0, SWT.LEFT);
		btnRestrictedAccess.setLayoutData(fd_btnRestrictedAccess);
		btnRestrictedAccess.setText("Restricted Access");
		btnRestrictedAccess.setEnabled(false);
		
		
		// Listeners are attached last because every one of them refers to widgets created above.
		addListeners();

	}

	/**
	 * Apart from the name and online listeners, the listeners read input without a null check, so they expect setInput to have been given a
	 * node first.
	 */
	private void addListeners() {
		// When the name differs from the node's stored name, the path is rebuilt. The sansAccent
		// result has each whitespace character replaced by '-', is lowercased, and is appended
		// after the parent path and '/'. If sansAccent returns "New Items" under a parent whose
		// path is "/shop", the path becomes "/shop/new-items". With no parent, it becomes
		// "/new-items".
		this.txtName.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				if (input == null)
					return;
				// Typing the original name back restores the stored path, not a regenerated one.
				if (!input.getName().equals(txtName.getText())) {
					try {
						CatAppTreeClient treeParent = input.getCatAppTreeParent();
						txtPath
								.setText((treeParent != null ? treeParent.getPath() : "")
										+ "/"
										+ StringOperation
												.sansAccent(txtName.getText())
												.replaceAll("\\s", "-")
												.toLowerCase());
					} catch (FetchException e1) {
						// If the parent cannot be fetched, the path is left as it was.
						logger.error("", e1);
					}
				} else {
					txtPath.setText(input.getPath());
				}
			}
		});

		// The listener compares against input.isIsOnline, the node's loaded state, since input is
		// only updated by getInput. Toggling back to that state shows nothing.
		this.btnOnline.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (input != null && !Boolean.valueOf(btnOnline.getSelection()).equals(input.isIsOnline())) {
					String msg = "";
					if (Boolean.valueOf(btnOnline.getSelection()).equals(true)) {
						try {
							CatAppTreeClient treeParent = input
									.getCatAppTreeParent();
							// A node with an offline parent cannot go online. A node without a
							// parent skips this check.
							if (treeParent != null
									&& treeParent.isIsOnline() == false) {
								GuiUtils.asyncMessageWarning("Warning",
										"Imposible to set this menu online\nwhile his parent is offline.\nPlease change its parent state before trying again.");
								btnOnline.setSelection(false);
								return;
							}
						} catch (FetchException e1) {
							logger.error("", e1);
							// On a fetch failure, the checkbox goes back to its state when the
							// node was loaded.
							btnOnline.setSelection(onlineInitialState);
							return;
						}
						msg = "You have chosen to set this menu online,\n all its childrens will be set to online as well.\n Would you like to carry on ?";

						// openQuestion blocks and returns false when the user declines, and the
						// checkbox is then set back.
						boolean b = MessageDialog.openQuestion(
								parent.getShell(), "Warning", msg);
						if (b == false) {
							btnOnline.setSelection(false);
						}
					} else {
						msg = "You have chosen to set this menu offline,\n all its childrens will be set to offline as well.\n Would you like to carry on ?";
						boolean b = MessageDialog.openQuestion(
								parent.getShell(), "Warning", msg);
						if (b == false) {
							btnOnline.setSelection(true);
						}
					}
				}
			}

		});

		// Turning the flag on is refused under a non-fillable parent or for the "mirror" type.
		// Turning it off needs checkIfValideCandidatForNoProd to pass and no fillable child.
		this.btnProductFilable.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				if(btnProductFilable.getSelection()){
					CatAppTreeClient parent = null;
					try {
						parent = input.getCatAppTreeParent();					
					} catch (FetchException e1) {
						logger.error("", e1);
					} 
					// With no parent, or a parent that could not be fetched, only the mirror check
					// below applies. A non-fillable parent and a
					// "mirror" type can each show a warning, so both may appear.
					if (parent != null && parent.isProductFillable().equals(false)){
						String[] buts = { "OK"};
						String msg = "Its parent doesn't allow product to be fetched.\nChange the parent productfillable status to true\nand try again.";
						MessageDialog dialog = new  MessageDialog(Display.getCurrent().getActiveShell(), "Warning", null, msg, MessageDialog.WARNING, buts, 0);
						dialog.open();		
						btnProductFilable.setSelection(false);
					}
					if(cmbType.getSelection().getKey().equals("mirror")){
						String[] buts = { "OK"};
						String msg = "You cannot set this node as \"product fillable\" while it is set as \"mirror\"\nChange its type and try again.";
						MessageDialog dialog = new  MessageDialog(Display.getCurrent().getActiveShell(), "Warning", null, msg, MessageDialog.WARNING, buts, 0);
						dialog.open();		
						btnProductFilable.setSelection(false);
					}
				}else{
					// Children come from loadAllAppTreeChild, and any entry with the node's own id
					// is skipped. The loop does not stop, so one warning opens for each child that
					// is still fillable.
					if(CatFactory.getInstance().checkIfValideCandidatForNoProd(input.getAppTreeId())){
						List<CatAppTreeClient> childs = CatFactory.getInstance().loadAllAppTreeChild(input.getAppTreeId(), tag);
						for (CatAppTreeClient child : childs) {
							if(child.getAppTreeId().equals(input.getAppTreeId()))
								continue;
							if(child.isProductFillable()){
								String[] buts = { "OK"};
								String msg = "There is still some childs which are product fillable.\nYou need to make necessary changes before trying again.";
								MessageDialog dialog = new  MessageDialog(Display.getCurrent().getActiveShell(), "Warning", null, msg, MessageDialog.WARNING, buts, 0);
								dialog.open();		
								btnProductFilable.setSelection(true);
							}
						}
					}else{
						String[] buts = { "OK"};
						String msg = "Impossible to set it as \"no prod\"\nwhile it still has link to some products\nthrows the catalog or to some templates product.\n";
						MessageDialog dialog = new  MessageDialog(Display.getCurrent().getActiveShell(), "Warning", null, msg, MessageDialog.WARNING, buts, 0);
						dialog.open();		
						btnProductFilable.setSelection(true);
					}
				}
			}
		});
		
		// The flag must match the parent's. Unchecking is refused under a restricted parent, and
		// checking is refused under an unrestricted one. With no parent, or when the fetch fails,
		// the change is kept.
		this.btnRestrictedAccess.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(!btnRestrictedAccess.getSelection()){
					CatAppTreeClient parent = null;
					try {
						parent = input.getCatAppTreeParent();					
					} catch (FetchException e1) {
						logger.error("", e1);
					}
					if(parent == null){
						return;
					} else if (parent.isAccessRestricted() == true){
						String[] buts = { "OK"};
						MessageDialog dialog = new  MessageDialog(Display.getCurrent().getActiveShell(), "Warning", null, "Error, the parent is restricted", MessageDialog.WARNING, buts, 0);
						dialog.open();		
						btnRestrictedAccess.setSelection(true);
					}
				} else {
					CatAppTreeClient parent = null;
					try {
						parent = input.getCatAppTreeParent();					
					} catch (FetchException e1) {
						logger.error("", e1);
					}
					if(parent == null){
						return;
					} else if (parent.isAccessRestricted() == false){
						String[] buts = { "OK"};
						MessageDialog dialog = new  MessageDialog(Display.getCurrent().getActiveShell(), "Warning", null, "Error, the parent is not restricted", MessageDialog.WARNING, buts, 0);
						dialog.open();		
						btnRestrictedAccess.setSelection(false);
					}
				}
			}		
		});
		
		// Only a switch to "mirror" is checked. It needs checkIfValideCandidatForNoProd to pass
		// and an empty child list; any returned entry counts as a child here. On success, product
		// fillable is cleared and last node is set. Otherwise a warning is queued and the combo
		// returns to the node's stored type.
		this.cmbType.getCombo().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(cmbType.getSelection().getKey().equals("mirror")){
					if(CatFactory.getInstance().checkIfValideCandidatForNoProd(input.getAppTreeId())){
						List<CatAppTreeClient> childs = CatFactory.getInstance().loadAllAppTreeChild(input.getAppTreeId(), tag);
						if(childs.isEmpty()){
							btnProductFilable.setSelection(false);
							btnLastNode.setSelection(true);
						}else{
							GuiUtils.asyncMessageWarning("ERROR","Impossible to set it as \"mirror\" while it still has childs.\nPlease delete all childs and try again.");
							cmbType.setSelection(ComboDaoDataCatAppTreeTypeSGA.getInstance().getIClient(input.getTypeTree()));
						}
					}else{
						GuiUtils.asyncMessageWarning("ERROR","Impossible to set it as \"no prod\"\nwhile it still has link to some products\nthrow the catalog or to some templates product.\n");
						cmbType.setSelection(ComboDaoDataCatAppTreeTypeSGA.getInstance().getIClient(input.getTypeTree()));
					}
				}				
			}
		});
		
		// Cancelling the dialog returns null and keeps the current page id.
		this.btnBrowse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				DlgSitePage dialog = new DlgSitePage(Display.getCurrent().getActiveShell());
				SitePageClient page = dialog.open(); 
				if(page != null){
					txtCanvas.setText(page.getPageId());
				}
			}
		});
		
		// The image is loaded for whatever text is typed, without the blank or "#" test that
		// setInput applies.
		this.btnLoad.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				lblIcon.setImage(
						ImagesResourcesManager.getImage(
								BiorimContextSGA.getInstance().computeImageUrl(txtIcon.getText()))
						);
			}
		});
		
		this.btnLoadIconMenu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				lblPreviewIconMenu.setImage(
						ImagesResourcesManager.getImage(
								BiorimContextSGA.getInstance().computeImageUrl(txtIconMenu.getText()))
						);
			}
		});
	}
	
	/**
	 * This callback and the two below leave the form unchanged.
	 */
	@Override
	public void setAccessReadOnlyToUncontrolledParts(){
		
	}

	@Override
	public void softRefresh() {
		
	}

	@Override
	public void setAccessToUncontrolledParts() {
		
	}

}
