/*
 * Builds and drives an SWT form for editing one CatAppTreeClient module: its name, path, page URL,
 * canvas page, icon, type and flags, plus a restricted-access section tied to a
 * SiteShopAccountClient and a table of SiteShopAccessClient rows. createContents must run first,
 * because it creates every widget and registers the listeners that setInput, getInput and
 * validateInput rely on. setInput copies the client into the widgets, records the initial
 * restriction and online states, and loads or creates the shop account. getInput writes the widget
 * values back into that same client. The fields input, shop, tableInput and selection are shared
 * between these methods and the anonymous listeners, which read and replace them as the user
 * edits.
 */
package com.belrorex.plugin.web.menu.editor.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.BiorimContextSGA;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.swt.FieldValidation;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataCatAppTreeTypeSGA;
import com.belrorex.common.tools.table.TableViewerBelrorex;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SitePageClient;
import com.belrorex.data.site.SiteShopAccessClient;
import com.belrorex.data.site.SiteShopAccountClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.menu.dialog.DlgSitePage;
import com.belrorex.plugin.web.menu.editor.SubSiteEditor;
import com.belrorex.plugin.web.menu.gui.AppTreeViewGui;
import com.belrorex.plugin.web.menu.table.ShopAccessColumnDescriptor;
import com.belrorex.plugin.web.menu.table.ShopAccessTableInput;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.utils.StringOperation;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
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
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Class used to render the Module Edition. {@link #getInput()} returns the
 * edited IClient, updated with the values of the widgets.
 */
public class ModuleEditorGui implements IGuiBelrorex {

    /** Unique gui ID in belrorex's workspace. */
    public static final String ID = ModuleEditorGui.class.getCanonicalName();


    /** tag used to let know the DAO context. */
    private ClientTag tag;
    /** default log4j logger. */
    private static final Logger logger = Logger.getLogger(SubSiteEditor.class);


    /* Main widgets */
    private Text txtName;
    /**
     * Icon path; setInput shows it and builds the preview image from it, and the Preview button
     * rebuilds the image from whatever text it holds at that moment.
     */
    private Text txtIcon;
    private Text txtDescription;
    /**
     * Page URL of the module, copied back into the input by getInput.
     */
    private Text txtURL;
    /**
     * Shop login; enabled only while the restriction checkbox is ticked, and copied into the shop
     * account by getInput when a shop is held.
     */
    private Text txtLogin;
    /**
     * Shop password; it follows the same enablement and copy rules as the login field.
     */
    private Text txtPassword;
    /**
     * Module path; the name field's modify listener rewrites it whenever the name changes.
     */
    private Text txtPath;
    /**
     * Canvas page id; createContents makes it read-only, so it changes only through setInput or
     * the Browse dialog, and getInput loads the page by this id.
     */
    private Text txtCanvas;

    /**
     * Opens the site page dialog that fills the canvas page id.
     */
    private Button btnBrowse;
    /**
     * Adds customer accounts to the shop; it is enabled only when the restriction is on and a shop
     * account is held.
     */
    private Button btnAdd;
    /**
     * Removes the account selected in the table; it follows the same enablement as the add button.
     */
    private Button btnRemove;
    /**
     * Access restriction checkbox; toggling it creates or drops a volatile shop account and
     * enables or disables the login widgets.
     */
    private Button btnEnable;
    /**
     * Last node flag, copied to and from the input.
     */
    private Button btnLastNode;
    /**
     * Main module flag; its listener refuses to untick it on a module that is stored as main, and
     * ticking it also ticks Online.
     */
    private Button btnMain;
    /**
     * Online flag; its listener can refuse a change or revert it after asking the user to confirm.
     */
    private Button btnOnline;
    private Button btnProductFilable;
    private Button btnSearchable;
    /**
     * Preview button that reloads the icon image from the icon text.
     */
    private Button btnLoad;

    /**
     * Module type selector; getInput stores the key of its selected item as the tree type.
     */
    private ComboControler cmbType;
    /**
     * Table of the shop's account rights; only its ALLOWED column is editable, through
     * getCellModifier.
     */
    private TableViewerBelrorex<SiteShopAccessClient> tableViewer;
    /**
     * Root composite built by createContents and returned by getControl; it is null until
     * createContents has run.
     */
    private Composite parent;
    /**
     * Shows the icon preview image, or nothing when the input is cleared.
     */
    private Label lblIcon;

    /* Members */
    /** Action to be ran to search an account. */
    private ViewerActionAbstract searchAccount =
        ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
                "com.belrorex.plugin.crm.customer.action.ext.SelectCustomerAction",
                null);
    /** Edited IClient */
    private CatAppTreeClient input;
    /**
     * Shop account linked to the edited module. setInput loads it, the restriction checkbox may
     * replace it with a volatile account, and it is set back to null when a volatile account is
     * cancelled or the input is cleared.
     */
    private SiteShopAccountClient shop;
    /** Table input */
    private ShopAccessTableInput tableInput;
    /** Current selection inside accounts table. */
    private IStructuredSelection selection;
    /** Initial state of the access (disabled/enabled)*/
    private boolean initialState;
    /**
     * Online state read from the input in setInput; the online listener restores it when loading
     * the parent fails.
     */
    private boolean onlineInitialState;


    /**
     * {@inheritDoc}
     *
     * @see com.belrorex.common.dirtytools.IGuiBelrorex#getControl()
     */
    @Override
    public Control getControl() {
        // Returns null if createContents has not run yet.
        return parent;
    }

    /**
     * {@inheritDoc}
     *
     * @see com.belrorex.common.dirtytools.IGuiBelrorex#getClientTag()
     */
    @Override
    public ClientTag getClientTag() {
        // The tag is created lazily on the first call and reused afterwards. setInput and the
        // listeners read the field itself instead of calling this method, so the value they pass
        // depends on whether this method ran before them.
        if (tag == null) {
            tag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
        }
        return tag;
    }

    /**
     * {@inheritDoc}
     *
     * @see com.belrorex.common.dirtytools.IGuiBelrorex#getInput()
     */
    @Override
    public IClient getInput() {
        // With no input the method returns null without touching anything; otherwise it overwrites
        // the client's fields with the current widget values and returns the same object.
        if (input != null) {
            input.setName(txtName.getText());
            input.setPath(txtPath.getText());
            input.setPageUrl(txtURL.getText());
            input.setMain(btnMain.getSelection());
            input.setIsOnline(btnOnline.getSelection());
            input.setProductFillable(btnProductFilable.getSelection());
            input.setSearchable(btnSearchable.getSelection());
            // The key comes from the combo's current selection, so a type must be selected before
            // this method runs.
            input.setTypeTree(cmbType.getSelection().getKey());
            input.setDescription(txtDescription.getText());
            input.setIcon(txtIcon.getText());
            input.setLastNode(btnLastNode.getSelection());
            try {
                // The page is looked up by the canvas id under AppTreeViewGui's client tag. If the
                // record is missing, the error is only logged and the client keeps its previous
                // page.
                input.setSitePage(SiteFactory.getInstance().loadPage(txtCanvas.getText(),
                        AppTreeViewGui.clientTag));
            } catch (RecordNotFoundException_Exception e) {
                logger.error("", e);
            }
            // Credentials are copied only into a shop that is currently held, whether it was
            // loaded or created as volatile.
            if (shop != null) {
                shop.setShopLogin(txtLogin.getText());
                shop.setShopPassword(txtPassword.getText());
            }
            // Callers can compare this value with getAccessRestrictedInitalState to see whether
            // the restriction was switched on or off during editing.
            input.setAccessRestricted(btnEnable.getSelection());
        }
        return input;
    }

    /**
     * Used to handle the account related to this site by customer access restriction.
     *
     * @return Returns the shop account of this site. <b>it return null unless</b>
     * correspond access restriction is enabled !
     */
    public SiteShopAccountClient getShop() {
        // A shop that is still held while the checkbox is unticked is hidden. For example, a
        // loaded, persisted shop with the box unticked returns null here, although getInput still
        // copies credentials into it.
        if (shop != null && btnEnable.getSelection()) {
            return shop;
        }
        return null;
    }

    /**
     * Used to retrieve the initial state of the access restriction for this site.
     * Usualy this is the state to compare for treatments purpose with the 'actual'
     * state : {@link #getInput()} .isAccessRestricted()
     *
     * @return Initial state of restrictions access (boolean)
     */
    public boolean getAccessRestrictedInitalState() {
        // The value is captured in setInput before any widget changes, and it is not updated
        // afterwards.
        return initialState;
    }

    /**
     * Used to retrieve the initial state of the online type for this site.
     * Usualy this is the state to compare for treatments purpose with the 'actual'
     * state : {@link #getInput()} .isIsOnline()
     *
     * @return Initial online state (boolean)
     */
    public boolean getOnlineInitialState() {
        // Like the restriction state, this is captured once per setInput call and is not updated
        // by the online checkbox.
        return onlineInitialState;
    }

    /**
     * Used to retrieve the App Tree ID from input. If no input provided, then 1
     * will be returned.
     *
     * @return {@link CatAppTreeClient#getAppTreeId()} or 1 otherwise.
     */
    public long getAppTreeId() {
        // Without an input, 1 is returned instead of an id.
        if (input != null) {
            return input.getAppTreeId();
        }
        return 1;
    }

    @Override
  public boolean hasInput() {
      // Reports true whether or not an input has been set.
      return true;
  }

    /**
  * {@inheritDoc}
  *
  * @see com.belrorex.common.dirtytools.IGuiBelrorex#setInput(com.belrorex.interfaces.IClient)
  */
    @Override
 public void setInput(IClient _input) {
        // The widgets must already exist, so createContents has to run first. A null argument
        // clears the form, and any other value fills it.
        if (_input != null) {
            // The cast accepts only clients that pass isValidCandidateInput; any other IClient
            // type raises a ClassCastException here.
            input = (CatAppTreeClient) _input;

            // Basic access
            initialState = input.isAccessRestricted();
            // Both initial states are read before any widget is touched, so later comparisons see
            // the stored values rather than edited ones.
            onlineInitialState = input.isIsOnline();
            // Setting the name fires the name's modify listener. Because input is already assigned
            // and the names match, that listener restores the stored path, and the next line sets
            // the same path again.
            txtName.setText(input.getName());
            txtPath.setText(input.getPath());
            txtURL.setText(input.getPageUrl());
            btnMain.setSelection(input.isMain());
            btnOnline.setSelection(input.isIsOnline());
            btnProductFilable.setSelection(input.isProductFillable());
            btnSearchable.setSelection(input.isSearchable());
            // The combo is positioned on the type client whose key matches the input's tree type.
            cmbType.setSelection(ComboDaoDataCatAppTreeTypeSGA.getInstance().
                    getIClient(input.getTypeTree()));

            // Module entries
            txtDescription.setText(input.getDescription());
            btnLastNode.setSelection(input.isLastNode());
            // The preview image is built from the URL computed from the stored icon value.
            lblIcon.setImage(ImagesResourcesManager
                    .getImage(BiorimContextSGA.getInstance().
                            computeImageUrl(input.getIcon())));
            txtIcon.setText(input.getIcon());
            try {
                // On a FetchException the canvas text is cleared.
                txtCanvas.setText(input.getSitePage().getPageId());
            } catch (FetchException e) {
                logger.error("", e);
                txtCanvas.setText("");
            }

            // Access restriction
            btnEnable.setSelection(input.isAccessRestricted());
            // The login, password, add and remove widgets start with the same enabled state as the
            // restriction checkbox; the shop check below may then turn add and remove off.
            txtLogin.setEnabled(btnEnable.getSelection());
            txtPassword.setEnabled(btnEnable.getSelection());
            btnAdd.setEnabled(btnEnable.getSelection());
            btnRemove.setEnabled(btnEnable.getSelection());
            // The shop account is loaded first; a volatile shop account is created when the
            // restriction is enabled and no shop account exists yet.
            shop = SiteFactory.getInstance()
                    .loadSiteShopAccount4AppTree(input.getAppTreeId(), tag);
            // A shop is created only when the restriction is ticked; an unrestricted module
            // without a stored shop keeps shop null.
            if (btnEnable.getSelection() && shop == null) {
                shop = SiteFactory.getInstance().
                        createVolatileSiteShopAccountClient(input);
            }
            // Shows the held shop's credentials; without a shop, they are cleared and add and
            // remove stay off.
            if (shop != null) {
                txtLogin.setText(shop.getShopLogin());
                txtPassword.setText(shop.getShopPassword());
                // Add and remove are enabled only if a shop exists and the checkbox is ticked.
                btnAdd.setEnabled(btnEnable.getSelection());
                btnRemove.setEnabled(btnEnable.getSelection());
            } else {
                txtLogin.setText("");
                txtPassword.setText("");
                btnAdd.setEnabled(false);
                btnRemove.setEnabled(false);
            }
            // A new table input is built on each call, bound to this gui and the current tag, and
            // handed to the viewer.
            tableInput = new ShopAccessTableInput(this, tag);
            tableViewer.setInput(tableInput);
        } else {
            // Clears the widgets when no input is given.
            input = null;
            txtName.setText("");
            txtPath.setText("");
            txtURL.setText("");
            btnMain.setSelection(false);
            btnOnline.setSelection(false);
            btnProductFilable.setSelection(false);
            btnSearchable.setSelection(false);
            // Passing null clears the combo's selection.
            cmbType.setSelection(null);
            txtDescription.setText("");
            btnLastNode.setSelection(false);
            // The image is removed so that no preview of a previous module remains.
            lblIcon.setImage(null);
            txtIcon.setText("");
            txtCanvas.setText("");
            // Access restriction
            // No shop account is created here, the shop is reset to null.
            btnEnable.setSelection(false);
            txtLogin.setText("");
            txtPassword.setText("");
            // The checkbox was just unticked, so these four calls disable the login, password, add
            // and remove widgets.
            txtLogin.setEnabled(btnEnable.getSelection());
            txtPassword.setEnabled(btnEnable.getSelection());
            btnAdd.setEnabled(btnEnable.getSelection());
            btnRemove.setEnabled(btnEnable.getSelection());
            // Any shop held before is dropped without being cancelled here.
            shop = null;
            // The table still gets a new input, built while input and shop are both null.
            tableInput = new ShopAccessTableInput(this, tag);
            tableViewer.setInput(tableInput);
        }
    }

 /**
  * {@inheritDoc}
  * @see com.belrorex.common.dirtytools.IGuiBelrorex#inputNeedLocking()
 */
 @Override
 public boolean inputNeedLocking() {
     // Reports that the edited input must be locked while it is open in this form.
     return true;
 }

    /**
     * The checks run in order and stop at the first failure: name not empty, canvas page not
     * empty, then the rule that the site has exactly one main module. The main check may ask the
     * user to confirm and may save the previous main module as a side effect.
     */
    @Override
    public boolean validateInput() {
        /*  ------------------------BASCIS------------------------ */
        // NAME
        if (!FieldValidation.validateInputField(txtName,
                "Impossible to save this reacord while the field name is empty.\n" +
                                "Please, do requested changes and try it again !")) {
            // An empty name stops validation here, after FieldValidation has shown the message.
            return false;
        }
        // CANVAS PAGE
        if (!FieldValidation.validateInputField(txtCanvas,
                "Impossible to save this reacord while the field name is empty.\n" +
                "Please, do requested changes and try it again !")) {
            // An empty canvas page stops validation here; the same message text is used as for the
            // name.
            return false;
        }
        /*  -----------------------------------------------------------  */

        // MAIN MODULE CHECK
        try {
            // Loads the module currently marked as main for the input's site. This needs a
            // non-null input; any failure, including a missing input, falls into the catch below.
            CatAppTreeClient main = CatFactory.getInstance().
                    loadCatAppTreeMainModule(input.getSiteSite().getSiteId(), tag);
            // If the site has no main module yet, the edited module is accepted only if it is
            // ticked as main, since otherwise the site would have none.
            if (main == null) {
                if (!btnMain.getSelection()) {
                    GuiUtils.asyncMessageWarning("Warning",
                            "There is no Site set as main, this is not allowed !");
                    return false;
                } else {
                    return true;
                }
            }
            // Current main is different from the current edited input
            if (!main.getAppTreeId().equals(input.getAppTreeId())) {
                // The user wants to set as main this new site
                if (btnMain.getSelection()) {
                    // Builds the prompt that names the current main module and the new name typed
                    // in the form.
                    String msg = new StringBuilder("The following Module : ").
                        append(main.getName()).
                        append(" is alredy set as Main.\n").
                        append("Would you like to switch it off and set ").
                        append(txtName.getText()).
                        append(" as the new Main ?").toString();
                    // The confirm dialog returns true for OK and false for Cancel.
                    boolean doTreatment =
                        MessageDialog.openConfirm(Display.getDefault().
                                getActiveShell(), "Warning", msg);
                    // When confirmed, the old main module is unset and saved at once with the
                    // system user id. This happens during validation, before the edited module
                    // itself is saved.
                    if (doTreatment) {
                        main.setMain(false);
                        CatFactory.getInstance().saveCatAppTree(main,
                                UserContextSGS.getInstance().getSystemUserId(),
                                0, getClientTag());
                    } else {
                        // When declined, the edited module's main box is unticked and validation
                        // still passes, so the module is saved as non-main and the old main stays
                        // in place.
                        btnMain.setSelection(false);
                        return true;
                    }
                }
                // Another module is main and this one is not ticked, so nothing changes and
                // validation passes.
                return true;
            }
            else if (btnMain.getSelection()) {
                // The edited module is already the site's main module and is still ticked, so
                // validation passes.
                return true;
            }
            else {
                // The edited module is the current main module but is now unticked, which would
                // leave the site without a main module, so validation is refused.
                GuiUtils.asyncMessageWarning("Warning",
                        "There is no Site set as main, this is not allowed !");
                        return false;
            }
        } catch (Exception e) {
            // Any exception during the main check shows a generic warning and blocks the save.
            GuiUtils.asyncMessageWarning("Warning",
                    "We had a validation problem !");
            return false;
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see com.belrorex.common.dirtytools.IGuiBelrorex#isValidCandidateInput(com.belrorex.interfaces.IClient)
     */
    @Override
    public boolean isValidCandidateInput(IClient daoClient) {
        // Only CatAppTreeClient instances are accepted, which is the type setInput casts to.
        return (daoClient instanceof CatAppTreeClient);
    }

    /**
     * {@inheritDoc}
     *
     * @see com.belrorex.common.dirtytools.IGuiBelrorex#isSameInput(com.belrorex.interfaces.IClient)
     */
    @Override
    public boolean isSameInput(IClient daoClient) {
        // Returns false while no input is set, even for a null argument.
        if (input != null && input.equals(daoClient)) {
            return true;
        }
        return false;
    }

  /**
   * {@inheritDoc}
   *
   * @see com.belrorex.common.dirtytools.IGuiBelrorex#setAccessToUncontrolledParts()
   */
  public void setAccessToUncontrolledParts() {

  }

  /**
   * {@inheritDoc}
   *
   * @see com.belrorex.common.dirtytools.IGuiBelrorex#softRefresh()
   */
  @Override
  public void softRefresh() {}

  /**
   * {@inheritDoc}
   *
   * @see com.belrorex.common.dirtytools.IGuiBelrorex#setAccessReadOnlyToUncontrolledParts()
   */
  public void setAccessReadOnlyToUncontrolledParts() {}

 /**
  * {@inheritDoc}
  *
  * @see com.belrorex.common.dirtytools.IGuiBelrorex#repaint()
 */
 @Override
 public void repaint() {}

    /**
     * {@inheritDoc}
     *
     * @see com.belrorex.common.dirtytools.IGuiBelrorex#getGuiId()
     */
    @Override
    public String getGuiId() {
        // Returns the canonical class name, the same prefix used for the control keys below.
        return ID;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.belrorex.common.dirtytools.IGuiBelrorex#getGuiPartsToControl()
     */
    @Override
    public List<GuiPartToControl> getGuiPartsToControl() {
        // Each widget is registered under a key made of ID, a dot and the field name, for example
        // ID followed by ".txtName". Renaming a field without changing its key string keeps the
        // old key.
        List<GuiPartToControl> part2Controls = new ArrayList<GuiPartToControl>();
        part2Controls.add(new GuiPartToControl(ID, txtName, new StringBuilder(ID).append(".txtName").toString()));
        part2Controls.add(new GuiPartToControl(ID, txtIcon, new StringBuilder(ID).append(".txtIcon").toString()));
        part2Controls.add(new GuiPartToControl(ID, txtDescription, new StringBuilder(ID).append(".txtDescription").toString()));
        part2Controls.add(new GuiPartToControl(ID, txtURL, new StringBuilder(ID).append(".txtURL").toString()));
        part2Controls.add(new GuiPartToControl(ID, txtLogin, new StringBuilder(ID).append(".txtLogin").toString()));
        part2Controls.add(new GuiPartToControl(ID, txtPassword, new StringBuilder(ID).append(".txtPassword").toString()));
        part2Controls.add(new GuiPartToControl(ID, txtPath, new StringBuilder(ID).append(".txtPath").toString()));
        part2Controls.add(new GuiPartToControl(ID, txtCanvas, new StringBuilder(ID).append(".txtCanvas").toString()));

        part2Controls.add(new GuiPartToControl(ID, btnBrowse, new StringBuilder(ID).append(".btnBrowse").toString()));
        part2Controls.add(new GuiPartToControl(ID, btnAdd, new StringBuilder(ID).append(".btnAdd").toString()));
        part2Controls.add(new GuiPartToControl(ID, btnRemove, new StringBuilder(ID).append(".btnRemove").toString()));
        part2Controls.add(new GuiPartToControl(ID, btnEnable, new StringBuilder(ID).append(".btnEnable").toString()));
        part2Controls.add(new GuiPartToControl(ID, btnLastNode, new StringBuilder(ID).append(".btnLastNode").toString()));
        part2Controls.add(new GuiPartToControl(ID, btnMain, new StringBuilder(ID).append(".btnMain").toString()));
        part2Controls.add(new GuiPartToControl(ID, btnOnline, new StringBuilder(ID).append(".btnOnline").toString()));
        part2Controls.add(new GuiPartToControl(ID, btnProductFilable, new StringBuilder(ID).append(".btnProductFilable").toString()));
        part2Controls.add(new GuiPartToControl(ID, btnSearchable, new StringBuilder(ID).append(".btnSearchable").toString()));
        part2Controls.add(new GuiPartToControl(ID, btnLoad, new StringBuilder(ID).append(".btnLoad").toString()));
        // The combo controller is registered through its underlying Combo widget.
        part2Controls.add(new GuiPartToControl(ID, cmbType.getCombo(), new StringBuilder(ID).append(".cmbType").toString()));

        // The table viewer is registered as a whole.
        part2Controls.add(new GuiPartToControl(ID, tableViewer, new StringBuilder(ID).append(".tableViewer").toString()));
        return part2Controls;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.belrorex.common.dirtytools.IGuiBelrorex#getActions()
     */
    @Override
    public List<Action> getActions() {
        // This gui contributes no actions.
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.belrorex.common.dirtytools.IGuiBelrorex#getSelectionProvider()
     */
    @Override
    public ISelectionProvider getSelectionProvider() {
        // This gui exposes no selection provider.
        return null;
    }

    @Override
    public boolean isWritable() {
        // Always reports the form as writable.
        return true;
    };
    /*
     * (non-Javadoc)
     *
     * @see
     * com.belrorex.common.dirtytools.IGuiBelrorex#getContexteMenus()
     */
    @Override
    public List<ContexteMenu> getContexteMenus() {
        // This gui contributes no context menus.
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.belrorex.common.dirtytools.IGuiBelrorex#getTitle()
     */
    @Override
    public String getTitle() {
        // Fixed title shown for this gui.
        return "Module";
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.belrorex.common.dirtytools.IGuiBelrorex#requestFocus()
     */
    @Override
    public void requestFocus() {
    }

    @Override
    public void createContents(Composite _parent) {
        // The caller's composite gets a FillLayout, and all content goes into a new composite with
        // a FormLayout. Several FormData attachments are completed only after a later widget
        // exists, so the order of creation matters. addListeners runs at the end, once every
        // widget it uses has been created.
        _parent.setLayout(new FillLayout());
        parent = new Composite(_parent, SWT.NONE);
        parent.setLayout(new FormLayout());

        // ----------------------- Site Group ------------------------------ //
        Group siteGroup = new Group(parent, SWT.NONE);
        siteGroup.setLayout(new FormLayout());
        FormData fd_siteGroup = new FormData();
        // The site flags group is held to a height of 30 pixels.
        fd_siteGroup.height = 30;
        siteGroup.setLayoutData(fd_siteGroup);
        // Site Main Check Box
        btnMain = new Button(siteGroup, SWT.CHECK);
        btnMain.setText("Main");
        FormData fd_btnMain = new FormData();
        // Main is the first checkbox, 12 pixels from the group's left edge and 5 from its top.
        fd_btnMain.left = new FormAttachment(0, 12);
        fd_btnMain.top = new FormAttachment(0, 5);
        btnMain.setLayoutData(fd_btnMain);
        // Site Online Check Box
        btnOnline = new Button(siteGroup, SWT.CHECK | SWT.LEFT);
        btnOnline.setAlignment(SWT.LEFT);
        btnOnline.setText("Online");
        FormData fd_btnOnline = new FormData();
        // Each checkbox in the row sits 20 pixels to the right of the previous one and is
        // top-aligned with it.
        fd_btnOnline.left = new FormAttachment(btnMain, 20, SWT.DEFAULT);
        fd_btnOnline.top = new FormAttachment(btnMain, 0, SWT.TOP);
        btnOnline.setLayoutData(fd_btnOnline);
        // Site Filable Check Box
        btnProductFilable = new Button(siteGroup, SWT.CHECK);
        FormData fd_btnProductFilable = new FormData();
        fd_btnProductFilable.left =
            new FormAttachment(btnOnline, 20, SWT.DEFAULT);
        fd_btnProductFilable.top =
            new FormAttachment(btnOnline, 0, SWT.TOP);
        btnProductFilable.setLayoutData(fd_btnProductFilable);
        btnProductFilable.setText("Product Filable");
        // Product Searchable Check Box
        btnSearchable = new Button(siteGroup, SWT.CHECK);
        FormData fd_btnSearchable = new FormData();
        fd_btnSearchable.left =
            new FormAttachment(btnProductFilable, 20, SWT.DEFAULT);
        fd_btnSearchable.top =
            new FormAttachment(btnProductFilable, 0, SWT.TOP);
        btnSearchable.setLayoutData(fd_btnSearchable);
        btnSearchable.setText("Product Searchable");
        // Site type controler
        cmbType = new ComboControler(siteGroup,
                ComboDaoDataCatAppTreeTypeSGA.getInstance());
        FormData fd_cType = new FormData();
        fd_cType.width = 80;
        // The type combo is 80 pixels wide; its left and top attachments are set once its label
        // exists.
        cmbType.getCombo().setLayoutData(fd_cType);
        // Site type label
        Label lblType = new Label(siteGroup, SWT.NONE);
        // The combo starts 8 pixels right of the Type label and is raised 3 pixels to line up with
        // the label text.
        fd_cType.left = new FormAttachment(lblType, 8, SWT.DEFAULT);
        fd_cType.top = new FormAttachment(lblType, -3, SWT.TOP);

        FormData fd_lblType = new FormData();
        // The Type label follows the searchable checkbox, 19 pixels to its right and 2 pixels
        // lower.
        fd_lblType.left = new FormAttachment(btnSearchable, 19, SWT.DEFAULT);
        fd_lblType.top = new FormAttachment(btnSearchable, 2, SWT.TOP);
        lblType.setLayoutData(fd_lblType);
        lblType.setText("Type :");
        // ----------------------------------------------------------------- //

        // ------------------- Icon display ---------------------- //
        Composite composite = new Composite(parent, SWT.BORDER);
        FormData fd_composite = new FormData();
        composite.setLayoutData(fd_composite);
        // The icon box takes the system widget background, while the label inside it is painted
        // white.
        composite.setBackground(Display.getCurrent()
                .getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        composite.setLayout(new GridLayout());

        // -------------- Displayed Icon ------------  //
        lblIcon = new Label(composite, SWT.CENTER);
        GridData gd_lblIcon = new GridData(GridData.FILL,
                SWT.CENTER, true, false);
        // The preview label keeps a height hint of 109 pixels and fills the box horizontally.
        gd_lblIcon.heightHint = 109;
        lblIcon.setLayoutData(gd_lblIcon);
        // A white background makes the preview area stand out from the box around it.
        lblIcon.setBackground(GuiUtils.getColor(255, 255, 255));
        // ---------------------------------------------------- //

        // --------------- Icon URL text ---------------------- //
        txtIcon = new Text(parent, SWT.SINGLE | SWT.BORDER);
        FormData fd_txtIcon = new FormData();
        txtIcon.setLayoutData(fd_txtIcon);
        // -------------------------------------------------------- //

        // -------------- Icon URL Label ---------------------- //
        Label IconLabel = new Label(parent, SWT.CENTER);
        // The icon box sits 9 pixels below the icon label, which is created after the box, and is
        // left-aligned with it.
        fd_composite.top = new FormAttachment(IconLabel, 9, SWT.DEFAULT);
        fd_txtIcon.top = new FormAttachment(IconLabel, -3, SWT.TOP);
        fd_composite.left = new FormAttachment(IconLabel, 0, SWT.LEFT);
        // The icon text sits 5 pixels right of its label, with its right edge set once the Preview
        // button exists.
        fd_txtIcon.left = new FormAttachment(IconLabel, 5, SWT.RIGHT);
        FormData fd_iconLabel = new FormData();
        IconLabel.setLayoutData(fd_iconLabel);
        IconLabel.setText("Icon :");
        // -------------------------------------------------------- //

        // --------------------- Load icon button ------------------------- //
        btnLoad = new Button(parent, SWT.NONE);
        // The icon text stops 10 pixels left of the Preview button.
        fd_txtIcon.right = new FormAttachment(btnLoad, -10, SWT.LEFT);
        FormData fd_loadButton = new FormData();
        fd_loadButton.top = new FormAttachment(txtIcon, -1, SWT.TOP);
        btnLoad.setLayoutData(fd_loadButton);
        btnLoad.setText("Preview");
        // ---------------------------------------------------------------- //

        // ------------------- Description text ---------------------------- //
        txtDescription = new Text(parent, SWT.WRAP | SWT.H_SCROLL |
                SWT.MULTI | SWT.BORDER);
        // The icon row starts 25 pixels below the description and is left-aligned with it; the
        // icon box and Preview button share the description's right edge.
        fd_iconLabel.top =
            new FormAttachment(txtDescription, 25, SWT.DEFAULT);
        fd_composite.right = new FormAttachment(txtDescription, 0, SWT.RIGHT);
        fd_loadButton.right = new FormAttachment(txtDescription, 0, SWT.RIGHT);
        fd_iconLabel.left = new FormAttachment(txtDescription, 0, SWT.LEFT);
        FormData fd_txtDescription = new FormData();
        // The description is 80 pixels high and starts 34 pixels below the site group, aligned
        // with its right edge.
        fd_txtDescription.height = 80;
        fd_txtDescription.top =
            new FormAttachment(siteGroup, 34, SWT.DEFAULT);
        fd_txtDescription.right = new FormAttachment(siteGroup, 0, SWT.RIGHT);
        txtDescription.setLayoutData(fd_txtDescription);
        // ---------------------------------------------------------------- //

        // ------------------- Description label ------------------------ //
        Label descLabel = new Label(parent, SWT.CENTER);
        fd_txtDescription.left = new FormAttachment(descLabel, 0, SWT.LEFT);
        FormData fd_descLabel = new FormData();
        // The description label sits 14 pixels below the site group, left-aligned with it.
        fd_descLabel.top = new FormAttachment(siteGroup, 14, SWT.DEFAULT);
        fd_descLabel.left = new FormAttachment(siteGroup, 0, SWT.LEFT);
        descLabel.setLayoutData(fd_descLabel);
        descLabel.setText("Description:");
        // ---------------------------------------------------------------- //

        // --------------------  Name Label ------------------------------ //
        Label nameLabel = new Label(parent, SWT.CENTER);
        nameLabel.setAlignment(SWT.RIGHT);
        // The site group's left edge follows the name label.
        fd_siteGroup.left = new FormAttachment(nameLabel, 0, SWT.LEFT);
        FormData fd_nameLabel = new FormData();
        // The name label is the anchor of the whole vertical chain, 10 pixels from the left and 25
        // from the top.
        fd_nameLabel.left = new FormAttachment(0, 10);
        fd_nameLabel.top = new FormAttachment(0, 25);
        nameLabel.setLayoutData(fd_nameLabel);
        nameLabel.setText("Module Name:");
        // ---------------------------------------------------------------- //
        //----------------------- Name Text ------------------------------- //
        txtName = new Text(parent, SWT.SINGLE | SWT.BORDER);
        // The site group's right edge follows the name text.
        fd_siteGroup.right = new FormAttachment(txtName, 0, SWT.RIGHT);
        FormData fd_txtName = new FormData();
        fd_txtName.left = new FormAttachment(nameLabel, 5, SWT.RIGHT);
        // The name text stretches to 10 pixels from the right edge of the parent.
        fd_txtName.right = new FormAttachment(100, -10);
        fd_txtName.top = new FormAttachment(nameLabel, -3, SWT.TOP);
        txtName.setLayoutData(fd_txtName);
        //---------------------------------------------------------------   //
        // ------------------ Canvas Page Label ------------------- //
        Label lblCanvasPage = new Label(parent, SWT.NONE);
        lblCanvasPage.setAlignment(SWT.RIGHT);
        FormData fd_lblCanvasPage = new FormData();
        // Canvas, path and URL labels each sit 15 pixels below the label above and are
        // right-aligned with it.
        fd_lblCanvasPage.top = new FormAttachment(nameLabel, 15, SWT.DEFAULT);
        fd_lblCanvasPage.right = new FormAttachment(nameLabel, 0, SWT.RIGHT);
        lblCanvasPage.setLayoutData(fd_lblCanvasPage);
        lblCanvasPage.setText("Canvas Page:");
        // --------------------------------------------------------- //
        // ----------------- Canvas page Text ---------------------- //
        txtCanvas = new Text(parent, SWT.BORDER);
        FormData fd_txtCanvas = new FormData();
        fd_txtCanvas.top = new FormAttachment(lblCanvasPage, -3, SWT.TOP);
        fd_txtCanvas.left = new FormAttachment(lblCanvasPage, 5, SWT.RIGHT);
        txtCanvas.setLayoutData(fd_txtCanvas);
        // Read-only, so the canvas id can only come from the Browse dialog or from setInput.
        txtCanvas.setEditable(false);

        // ------------------- Browse Button ------------------------ //
        btnBrowse = new Button(parent, SWT.NONE);
        // The canvas text stops 5 pixels left of the Browse button.
        fd_txtCanvas.right = new FormAttachment(btnBrowse, -5, SWT.LEFT);
        FormData fd_btnBrowse = new FormData();
        fd_btnBrowse.top = new FormAttachment(txtCanvas, -1, SWT.TOP);
        // The Browse button's right edge matches the name text.
        fd_btnBrowse.right = new FormAttachment(txtName, 0, SWT.RIGHT);
        btnBrowse.setLayoutData(fd_btnBrowse);
        btnBrowse.setText("Browse");
        // ---------------------------------------------------- //

        // ---------------- Path label ------------------------------- //
        Label lblPath = new Label(parent, SWT.NONE);
        FormData fd_lblPath = new FormData();
        fd_lblPath.right = new FormAttachment(lblCanvasPage, 0, SWT.RIGHT);
        // The path label is 15 pixels below the canvas label.
        fd_lblPath.top = new FormAttachment(lblCanvasPage, 15, SWT.DEFAULT);
        lblPath.setLayoutData(fd_lblPath);
        lblPath.setText("Path:");
        // ----------------------------------------------------- //

        // -------------- Path text ----------------------------------- //
        txtPath = new Text(parent, SWT.BORDER);
        FormData fd_txtPath = new FormData();
        fd_txtPath.right = new FormAttachment(txtName, 0, SWT.RIGHT);
        fd_txtPath.top = new FormAttachment(lblPath, -3, SWT.TOP);
        // The path text spans from the canvas text's left edge to the name text's right edge.
        fd_txtPath.left = new FormAttachment(txtCanvas, 0, SWT.LEFT);
        txtPath.setLayoutData(fd_txtPath);
        // ---------------------------------------------------------------- //

        // ----------------------- Page URL Label ------------------------- //
        Label lblPageUrl = new Label(parent, SWT.NONE);
        FormData fd_lblPageUrl = new FormData();
        fd_lblPageUrl.top = new FormAttachment(lblPath, 15, SWT.DEFAULT);
        fd_lblPageUrl.right = new FormAttachment(lblPath, 0, SWT.RIGHT);
        lblPageUrl.setLayoutData(fd_lblPageUrl);
        lblPageUrl.setText("Page URL:");
        // ---------------------------------------------------------------- //

        // ---------------------- Page URL Text ---------------------------- //
        txtURL = new Text(parent, SWT.BORDER);
        // The site group sits 15 pixels below the URL text. The vertical order is name, canvas,
        // path, URL, site group, description, icon row, icon box, then the restricted access
        // group.
        fd_siteGroup.top = new FormAttachment(txtURL, 15, SWT.DEFAULT);
        // --------------- SiteLastNodeCheckBox ----------------------- //
            btnLastNode = new Button(siteGroup, SWT.CHECK);
            FormData fd_btnLastNode = new FormData();
            // The last node checkbox follows the type combo, 26 pixels to its right, top-aligned
            // with the searchable checkbox.
            fd_btnLastNode.left = new FormAttachment(cmbType.getCombo(), 26, SWT.DEFAULT);
            fd_btnLastNode.top = new FormAttachment(btnSearchable, 0, SWT.TOP);
            btnLastNode.setLayoutData(fd_btnLastNode);
            btnLastNode.setText("Last node");
        // ------------------------------------------------------------ //
            // ---------------SiteLastNodeLabel------------------------ //
            Label lblLastNode = new Label(siteGroup, SWT.NONE);
            FormData fd_lblLastNode = new FormData();
            // The extra label is 13 pixels high and starts 16 pixels right of the checkbox's left
            // edge.
            fd_lblLastNode.bottom = new FormAttachment(btnLastNode, 14, SWT.TOP);
            fd_lblLastNode.top = new FormAttachment(btnLastNode, 1, SWT.TOP);
            fd_lblLastNode.left = new FormAttachment(btnLastNode, 16, SWT.LEFT);
            lblLastNode.setLayoutData(fd_lblLastNode);
            lblLastNode.setText("Last node");
        // -------------------------------------------------------------- //
        FormData fd_txtURL = new FormData();
        // The URL text takes the same left and right edges as the path text.
        fd_txtURL.right = new FormAttachment(txtPath, 0, SWT.RIGHT);
        fd_txtURL.top = new FormAttachment(lblPageUrl, -3, SWT.TOP);
        fd_txtURL.left = new FormAttachment(txtPath, 0, SWT.LEFT);
        txtURL.setLayoutData(fd_txtURL);

        // ---------------------- Restricted Access Mgt ------------------- //
        Group restrictedAccessManagementGroup = new Group(parent, SWT.NONE);
        FormData fd_restrictedAccessManagementGroup = new FormData();
        // The restricted access group fills the space below the icon box down to 5 pixels above
        // the parent's bottom, sharing the box's left and right edges.
        fd_restrictedAccessManagementGroup.bottom =
            new FormAttachment(100, -5);
        fd_restrictedAccessManagementGroup.right =
            new FormAttachment(composite, 0, SWT.RIGHT);
        fd_restrictedAccessManagementGroup.top =
            new FormAttachment(composite, 5, SWT.BOTTOM);
        fd_restrictedAccessManagementGroup.left =
            new FormAttachment(composite, 0, SWT.LEFT);
        restrictedAccessManagementGroup.
        setLayoutData(fd_restrictedAccessManagementGroup);
        restrictedAccessManagementGroup.setLayout(new FormLayout());
        restrictedAccessManagementGroup.setText("Restricted Access Management");
        // La CheckBox.
        btnEnable = new Button(restrictedAccessManagementGroup, SWT.CHECK);
        FormData fd_btnEnable = new FormData();
        // The restriction checkbox sits 20 pixels from the group's top and 5 from its left.
        fd_btnEnable.top = new FormAttachment(0, 20);
        fd_btnEnable.left = new FormAttachment(0, 5);
        btnEnable.setLayoutData(fd_btnEnable);
        btnEnable.setText("Enable access restriction");
        // La Label pour le champs login
        Label lblLogin = new Label(restrictedAccessManagementGroup, SWT.NONE);
        FormData fd_lblLogin = new FormData();
        fd_lblLogin.top = new FormAttachment(btnEnable, 24, SWT.DEFAULT);
        fd_lblLogin.left = new FormAttachment(btnEnable, 0, SWT.LEFT);
        lblLogin.setLayoutData(fd_lblLogin);
        lblLogin.setText("Login :");
        // Le champs pour le login du compte du shop
        txtLogin = new Text(
            restrictedAccessManagementGroup, SWT.BORDER
        );
        // The login starts disabled; setInput and the checkbox listener enable it.
        txtLogin.setEnabled(false);
        FormData fd_txtLogin = new FormData();
        fd_txtLogin.top = new FormAttachment(btnEnable, 24, SWT.DEFAULT);
        txtLogin.setLayoutData(fd_txtLogin);
        // La Label pour le champs password
        Label lblPassword = new Label(restrictedAccessManagementGroup, SWT.NONE);
        FormData fd_lblPassword = new FormData();
        fd_lblPassword.top = new FormAttachment(txtLogin, 5, SWT.BOTTOM);
        fd_lblPassword.left = new FormAttachment(lblLogin, 0, SWT.LEFT);
        lblPassword.setLayoutData(fd_lblPassword);
        lblPassword.setText("Password :");
        // Le champs pour le password du compte du shop
        txtPassword = new Text(
            restrictedAccessManagementGroup, SWT.BORDER
        );
        txtPassword.setEnabled(false);
        // The login text is left-aligned with the password text, which is created after it.
        fd_txtLogin.left = new FormAttachment(txtPassword, 0, SWT.LEFT);
        FormData fd_txtPassword = new FormData();
        fd_txtPassword.top = new FormAttachment(lblPassword, 0, SWT.TOP);
        // The password text starts 5 pixels right of its label.
        fd_txtPassword.left = new FormAttachment(lblPassword, 5, SWT.DEFAULT);
        txtPassword.setLayoutData(fd_txtPassword);

        // La Table Viewer pour les Customer Account liés
        tableViewer = new TableViewerBelrorex<SiteShopAccessClient>(
            restrictedAccessManagementGroup,
            SWT.BORDER | SWT.FULL_SELECTION
        );
        // Même alignement que txtPath entre ces 2 objets là
        fd_txtLogin.right = new FormAttachment(tableViewer, -10, SWT.LEFT);
        // The login and password texts both stop 10 pixels left of the table.
        fd_txtPassword.right = new FormAttachment(tableViewer, -10, SWT.LEFT);

        FormData fd_tableViewer = new FormData();
        fd_tableViewer.bottom = new FormAttachment(100, -5);
        fd_tableViewer.top = new FormAttachment(btnEnable, 0, SWT.TOP);
        // The table starts 215 pixels from the group's left edge, runs from the checkbox's top to
        // 5 pixels above the group's bottom, and ends at the add button.
        fd_tableViewer.left = new FormAttachment(0, 215);
        tableViewer.setLayoutData(fd_tableViewer);
        // The shared content provider supplies the rows from the ShopAccessTableInput set in
        // setInput.
        tableViewer.setContentProvider(
            BelrorexContentProviderSGA.getInstance()
        );
        // Columns come from the NEW column descriptor, which getCellModifier also uses to resolve
        // properties.
        tableViewer.setColumnDescriptor(ShopAccessColumnDescriptor.NEW);
        // Cell edits go through getCellModifier, where only the ALLOWED column can be edited.
        tableViewer.setCellModifier(getCellModifier());

        // Le Label de la table [Shop-Compte]
        Label lblWebaccountsRights = new Label(restrictedAccessManagementGroup, SWT.NONE);
        FormData fd_lblWebaccountsRights = new FormData();
        fd_lblWebaccountsRights.top = new FormAttachment(0, 5);
        fd_lblWebaccountsRights.left = new FormAttachment(tableViewer, 0, SWT.LEFT);
        lblWebaccountsRights.setLayoutData(fd_lblWebaccountsRights);
        lblWebaccountsRights.setText("Accounts Rights");
        // Le bouton de création des Association Shop-Acces
        btnAdd = new Button(restrictedAccessManagementGroup, SWT.NONE);
        // Add starts disabled until setInput or the checkbox listener finds a usable shop.
        btnAdd.setEnabled(false);
        // The table ends 5 pixels left of the add button.
        fd_tableViewer.right = new FormAttachment(btnAdd, -5, SWT.LEFT);
        FormData fd_btnAdd = new FormData();
        // The add and remove buttons are both 25 pixels wide and 7 pixels from the group's right
        // edge, with remove 5 pixels below add.
        fd_btnAdd.width = 25;
        fd_btnAdd.top = new FormAttachment(tableViewer, 0, SWT.TOP);
        fd_btnAdd.right = new FormAttachment(100, -7);
        btnAdd.setLayoutData(fd_btnAdd);
        btnAdd.setText("+");
        // Le bouton de suppression des Association Shop-Acces
        btnRemove = new Button(restrictedAccessManagementGroup, SWT.NONE);
        btnRemove.setEnabled(false);
        FormData fd_btnRemove = new FormData();
        fd_btnRemove.width = 25;
        fd_btnRemove.top = new FormAttachment(btnAdd, 5, SWT.BOTTOM);
        fd_btnRemove.right = new FormAttachment(100, -7);
        btnRemove.setLayoutData(fd_btnRemove);
        // The button labels are a single plus or minus sign.
        btnRemove.setText("-");
        // --------------------------------------------------------------- //
        addListeners();
    }

    /**
     * Used to add all default listeners to the edited widgets.
     */
    private void addListeners() {
        // When the name differs from the stored name, the path is rebuilt from the parent's path,
        // a slash and the name passed through StringOperation.sansAccent, with each whitespace
        // character replaced by a dash and the result lowercased. For example, if the parent path
        // is "/shop" and sansAccent returns "New Items", the path becomes "/shop/new-items".
        txtName.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                // Events fired before any input is set are ignored.
                if (input == null) {
                    return;
                }
                // Typing the stored name back restores the stored path instead of a generated one.
                if (!input.getName().equals(txtName.getText())) {
                    try {
                        CatAppTreeClient treeParent = input.getCatAppTreeParent();
                        // Without a parent, the path is a slash followed by the generated segment.
                        txtPath.setText((treeParent != null ? treeParent.getPath() : "")
                                + "/" + StringOperation.sansAccent(txtName.getText()).
                                replaceAll("\\s", "-").
                                toLowerCase());
                    } catch (FetchException e1) {
                        // If the parent cannot be fetched, the error is logged and the path text
                        // is left as it was.
                        logger.error("", e1);
                    }
                } else {
                    txtPath.setText(input.getPath());
                }
             }
        });
        /**
         * Used to open the site page browser and copy the chosen page id.
         */
        btnBrowse.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                // The dialog returns the chosen page, or null when nothing is chosen.
                DlgSitePage dialog = new DlgSitePage(Display.getCurrent().getActiveShell());
                SitePageClient page = dialog.open();
                // A null result leaves the current canvas id unchanged.
                if (page != null) {
                txtCanvas.setText(page.getPageId());
                }
            }
        });
        /**
         * Reacts on the pressure of main button. A main module cannot be
         * unset, and setting a module as main also sets it online.
         */
        btnMain.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // A module that is stored as main cannot be unticked here. The box is ticked again
                // after the warning, and validateInput also refuses a main module that ends up
                // unticked.
                if (input != null && input.isMain() && !btnMain.getSelection()) {
                    GuiUtils.asyncMessageWarning("Warning",
                            "You cannot unset a main module!\n select another one and set it to main.");
                    btnMain.setSelection(true);
                } else if (btnMain.getSelection()) {
                    // Ticking main also ticks Online. setSelection does not fire a selection event
                    // in SWT, so the online confirmation dialog is not shown.
                    btnOnline.setSelection(true);
                }
            }
        });

        /**
         * Reacts on the Online button. A main module cannot be set offline,
         * a module cannot be set online while its parent is offline, and the
         * user is asked to confirm any change of the online state.
         */
        this.btnOnline.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // A module ticked as main cannot be set offline, so the box is ticked again.
                if (btnMain.getSelection()
                        && Boolean.valueOf(btnOnline.getSelection())
                                .equals(false)) {
                    GuiUtils.asyncMessageWarning("Warning",
                            "You cannot set offline a main module!");
                    btnOnline.setSelection(true);
                } else {
                    // The prompts appear only when the new state differs from the input's stored
                    // online state; toggling back to the stored value asks nothing.
                    if (input != null && !Boolean.valueOf(btnOnline.getSelection()).equals(input.isIsOnline())) {
                        String msg = "";
                        if (Boolean.valueOf(btnOnline.getSelection())
                                .equals(true)) {
                                try {
                                    CatAppTreeClient treeParent =
                                        input.getCatAppTreeParent();
                                    // Going online is refused while the parent module is stored as
                                    // offline.
                                    if (treeParent != null &&
                                            !treeParent.isIsOnline()) {
                                        GuiUtils.asyncMessageWarning(
                                                "Warning",
                                                "Imposible to set this module online\n"
                                                        +
                                                        "while his parent is offline.\n"
                                                        +
                                                        "Please change its parent state before trying again.");
                                        btnOnline.setSelection(false);
                                        return;
                                    }
                                } catch (FetchException e1) {
                                    logger.error("", e1);
                                    // If the parent cannot be fetched, the box goes back to the
                                    // online state captured in setInput.
                                    btnOnline.setSelection(onlineInitialState);
                                    return;
                                }
                                msg =
                                        "You have chosen to set this module online,\n all its childrens will be set to online as well.\n Would you like to carry on ?";
                            // The question dialog returns false for No, which unticks the box
                            // again.
                            boolean b = MessageDialog.openQuestion(
                                    parent.getShell(), "Warning", msg);
                            if (!b) {
                                btnOnline.setSelection(false);
                            }
                        } else {
                                msg =
                                        "You have chosen to set this module offline,\n all its childrens will be set to offline as well.\n Would you like to carry on ?";
                            // Going offline asks for the same kind of confirmation, and a No ticks
                            // the box again.
                            boolean b = MessageDialog.openQuestion(
                                    parent.getShell(), "Warning", msg);
                            if (!b) {
                                btnOnline.setSelection(true);
                            }
                        }
                    }
                }
            }
        });
        /** Loads the icon preview from the icon URL. */
        btnLoad.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                // The preview is rebuilt from the typed icon text without changing the input.
                lblIcon.setImage(ImagesResourcesManager
                        .getImage(BiorimContextSGA.getInstance()
                                .computeImageUrl(txtIcon.getText())));
            }
        });
        /** Enable or disable the site access restriction. */
        btnEnable.addSelectionListener(new SelectionAdapter() {
            // Ticking the box when no shop is held creates a volatile shop for the input.
            // Unticking it while a volatile shop is held cancels that shop in the client pool and
            // drops it. A persisted shop is kept either way.
            public void widgetSelected(SelectionEvent e) {
                /*
                 * Si on veut l'activer et que le shop est null (le cas à la
                 * création) il faut alors creer le shop qui sera cela-dit
                 * volatile
                 */
                if ( ((Button) e.getSource()).getSelection() && shop == null ) {
                    // The volatile shop gives getInput somewhere to copy the login and password.
                    shop = SiteFactory.getInstance()
                            .createVolatileSiteShopAccountClient(input);
                /*
                 * Si on veut la desactiver et que la volatility est true alors
                 * cela signifique que le shop n'etait en fait pas enregistré et
                 * qu'il est (fort probablement) créé volatile.
                 */
                } else if ( !((Button) e.getSource()).getSelection() && shop.isVolatile() ) {
                    // The volatile client is cancelled in the pool before the reference is
                    // dropped.
                    ClientPoolManager.getInstance().cancelVolatile(shop);
                    shop = null;
                }
                // Login and password follow the checkbox in every case.
                txtLogin.setEnabled(((Button) e.getSource()).getSelection());
                txtPassword.setEnabled(((Button) e.getSource()).getSelection());
                // Add and remove change only when a persisted shop is held. With a volatile shop
                // they keep their previous state, which setInput and createContents leave
                // disabled.
                if (shop != null && !shop.isVolatile() ) {
                    btnAdd.setEnabled(((Button) e.getSource()).getSelection());
                    btnRemove.setEnabled(((Button) e.getSource()).getSelection());
                }
            }
        });
        /** Used to add new assiciated accounts to this site shop. */
        btnAdd.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                // Runs the customer search action and then reads the clients it selected; nothing
                // happens when the selection is null or empty.
                searchAccount.run();
                List<IClient> selecteds = searchAccount.getSelectedClients();
                // Si la sélection n'est pas null
                if (selecteds != null && !selecteds.isEmpty()) {
                    // The rows already shown in the table are the reference list for skipping
                    // duplicates.
                    List<SiteShopAccessClient> currentAccessShopUsers =
                        tableInput.getInput();
                    List<Object> account2add = new ArrayList<Object>();

                    // A selected customer is added only if no existing row's customer account
                    // equals it. A FetchException on a row is logged and that row counts as no
                    // match.
                    for (IClient customer : selecteds) {
                        boolean found = false;

                        for (SiteShopAccessClient access :
                            currentAccessShopUsers) {
                            try {
                                if (access.getCustAccount().
                                        equals(customer)) {
                                    found = true;
                                }
                            } catch (FetchException e) {
                                logger.error("", e);
                            }
                        }
                        if (!found) {
                            account2add.add(customer);
                        }
                    }
                    // The remaining customers are linked to the shop with the system user id. This
                    // runs even when every selected customer was already present and the list is
                    // empty.
                    SiteFactory.getInstance()
                            .generateShopAccess(account2add, shop,
                                    UserContextSGS.getInstance().getSystemUserId(),
                                    0, tag);
                }
            }
        });
        /** Used to remove existing associated account from this site shop. */
        btnRemove.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Uses the selection stored by the table's listener and acts only on its first
                // element, and only when that element is a SiteShopAccessClient.
                if (selection != null
                        && ((StructuredSelection) selection).getFirstElement() instanceof SiteShopAccessClient) {
                    SiteShopAccessClient access =
                        (SiteShopAccessClient) ((StructuredSelection) selection).
                        getFirstElement();
                    try {
                        // The access is deleted by the shop account id and the customer account
                        // id; if either cannot be fetched, the error is logged and nothing is
                        // deleted.
                        SiteFactory.getInstance()
                        .deleteSiteShopAccess(
                            access.getSiteShopAccount().getShopAccountId(),
                            access.getCustAccount().getAccountId()
                        );
                    } catch (FetchException e1) {
                        logger.error("", e1);
                    }
                }
            }
        });
        /** Used to memorize the current selection in the accounts table viewer. */
        tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                // Stored so that the remove button can read the current row later.
                selection =
                    (IStructuredSelection) event.getSelection();
            }
        });
    }

    /**
     * Used to give access to the editable cells in the table viewer.
     *
     * @return A tableViewer dedicated cell modifier.
     */
    private ICellModifier getCellModifier() {
        // Each method resolves the column from the property name through the NEW descriptor's init
        // call and then switches on it.
        return new ICellModifier() {
            public boolean canModify(Object element, String property) {
                ShopAccessColumnDescriptor cd = ShopAccessColumnDescriptor.NEW.init(property);

                switch (cd) {

                // Only the ALLOWED column can be edited; every other column falls through to
                // false.
                case ALLOWED:
                    return true;
                default:
                }
                return false;
            }

            public Object getValue(Object element, String property) {
                if ( element instanceof SiteShopAccessClient ) {
                    ShopAccessColumnDescriptor cd = ShopAccessColumnDescriptor.NEW.init(property);

                    switch (cd) {

                    case ALLOWED:
                        // Returns the row's allowed flag; other columns and other element types
                        // give null.
                        return ((SiteShopAccessClient) element).isAllowed();
                    default:
                    }
                }
                return null;
            }

            public void modify(Object element, String property, Object value) {
                if (element != null) {
                    // In modify the element is the TableItem, so the row object is read from its
                    // data.
                    TableItem ti = (TableItem) element;
                    Object o = ti.getData();

                    if (o instanceof SiteShopAccessClient) {
                        ShopAccessColumnDescriptor cd = ShopAccessColumnDescriptor.NEW.init(property);
                        final SiteShopAccessClient sAccess = (SiteShopAccessClient) o;
                            switch (cd) {
                            case ALLOWED:
                                // The value from the editor is cast to Boolean and set on the row
                                // before it is saved.
                                sAccess.setAllowed((Boolean) value);
                                // BusyIndicator.showWhile runs the save synchronously on the UI
                                // thread and shows a busy cursor until it returns.
                                BusyIndicator.showWhile(Display.getCurrent(),
                                    new Runnable() {
                                    boolean state = false;
                                    @Override
                                    public void run() {
                                        // The loop body runs once, because state becomes true
                                        // right after the save; if the save throws, the exception
                                        // leaves the loop and the runnable.
                                        while (!state) {
                                            SiteFactory.getInstance()
                                                    .saveSiteShopAccess(sAccess,
                                                    UserContextSGS.getInstance().getSystemUserId(),
                                                    0, tag);
                                            state = true;
                                        }
                                    }
                                });
                                // Other columns are ignored, and nothing is saved for them.
                                break;
                            default:
                            }
                    }
                }
            }
        };
    }
}
