/*
 * Shows sites in a tree on the left and, for the selected site, its name, online flag, tag text
 * and attached CSS/JavaScript files on the right. Selecting a tree node unwraps any ITreeObject to
 * its node object and passes it to setInput, which fills the right pane only for level-0
 * CatAppTreeClient values and loads the site's files through SiteFactory. The + and - buttons
 * change the shared fileTableInput list and at once send each added or removed file to
 * SiteFactory, keyed by the current input. Edited tag text is copied back into the input only when
 * getInput is called. createContents must run before setInput, getInput, repaint, requestFocus or
 * softRefresh, since those use the widgets and viewers it creates.
 */
package com.belrorex.plugin.web.page.views;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SiteJspCssMapClient;
import com.belrorex.data.site.SiteWebTreeClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.page.dialog.FileBrowser;
import com.belrorex.plugin.web.page.table.FileLabelProvider;
import com.belrorex.plugin.web.page.tree.AppTreeLabelProvider;
import com.belrorex.plugin.web.page.tree.AppTreeSiteImplSGA;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;

/*******************************************************************************
 * 
 * SiteViewGui
 * 
 ******************************************************************************/
public class SiteViewGui implements IGuiBelrorex {

    /*****
     * ID of this GUI
     *****/
    static public final String      ID                  = SiteViewGui.class
                                                                                .getCanonicalName();

    /**
     * Created lazily by getClientTag and then reused, so the tree, file loads and saves all carry
     * the same tag.
     */
    private ClientTag               clientTag           = null;

    private static final Logger     logger = Logger
                                                                           .getLogger( SiteViewGui.class );
    private Composite               parent;

    /*****
     * the BelrorexView this GUI is associated with
     *****/
    private BelrorexView          sView;

    /****
     * the main tree viewer
     *****/

    private TreeViewerControler     viewer;
    /**
     * Displays fileTableInput; the viewer must be refreshed or re-fed whenever that list changes.
     */
    private TableViewer             fileTableViewer;
    
    /**
     * Replaced with the table's current selection on every selection change; the - button walks
     * this list.
     */
    private List<SiteWebTreeClient> fileSelected        = new ArrayList<SiteWebTreeClient>();
    
    private Text                    tagCoField;
    private Table                   table2;
    private Text                    siteNameField;
    private Button                  onLineButton;
    private Button                  addFileButton;
    private Button                  deletFileButton;

    // =========
    // The data
    // ========
    private AppTreeSiteImplSGA      rootTree;

    /*****
     * the current input : null when no site is selected
     *****/
    private CatAppTreeClient        input;
    /**
     * Replaced by setInput for each site, but changed in place by the + and - buttons, which is
     * why those handlers call refresh instead of setInput.
     */
    private List<SiteWebTreeClient> fileTableInput      = new ArrayList<SiteWebTreeClient>();

    /**
     * Maintains a unique ClientTag for each part of the user interface that
     * interacts remotely. ClientTags are used when a part of the UI no longer
     * has interest in additional callbacks. Returns the ClientTag for this GUI.
     */
    public ClientTag getClientTag() {
        // Only the first call creates a tag; later calls return that same instance.
        if (clientTag == null) {
            clientTag = ClientPoolTagger.getInstance().createClientTag(
                    getClass());
        }
        return clientTag;
    }

    /**
     * Constructs a new SiteViewGui.
     */
    public SiteViewGui(BelrorexView _sView) {
        super();
        sView = _sView;
        // The view is focused as soon as its GUI is built.
        sView.setFocus();
    }

    /**
     * @wbp.parser.entryPoint
     */
    public void createContents(Composite _parent) {

        // Kept so getControl can return it and the file dialog can find its shell.
        this.parent = _parent;
        this.parent.setLayout(new FillLayout());
        
        // Left side holds the site tree, right side the site details; the split ratio is set at
        // the end of this method.
        SashForm sashForm = new SashForm(parent, SWT.NONE);

        Composite composite = new Composite(sashForm, SWT.NONE);
        composite.setLayout(new FillLayout());

        // build the tree viewer
        this.viewer =
                new TreeViewerControler(composite, SWT.BORDER | SWT.V_SCROLL, SiteViewGui.ID);

        // The tree root is a shared singleton, so this GUI's client tag is attached to the
        // instance other users of it also see.
        this.rootTree = AppTreeSiteImplSGA.getInstance();
        this.rootTree.setClientTag(getClientTag());

        viewer.setLabelProvider(new AppTreeLabelProvider());

        viewer.setContentProvider(new BaseWorkbenchContentProvider());
        viewer.setInput(this.rootTree);

        // Level 2 opens the root's children so their children become visible.
        viewer.expandToLevel(2);
        
        // Preselects the root's first grandchild when one exists. The selection listener is added
        // only below, so this preselection does not fill the right pane.
        if (rootTree.getChildren().length>0)
            if (rootTree.getChildren()[0].getChildren().length>0) {
                viewer.setSelection(new StructuredSelection( rootTree.getChildren()[0].getChildren()[0]), true);
                viewer.getControl().setFocus();
            }
        
        viewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {

                // An empty selection yields null, which matches neither check below, so nothing
                // changes.
                Object o =
                        ((IStructuredSelection)event.getSelection())
                                .getFirstElement();

                if (o instanceof ITreeObject) {
                    o = ((ITreeObject)o).getNodeObject();

                }
                // setInput still ignores clients that are not level-0 CatAppTreeClient values.
                if (o instanceof IClient) {
                    
                    setInput((IClient)o);

                }
            }
        });
        
        // The detail pane uses FormLayout, so each control is placed by attachments to the edges
        // or to other controls.
        Composite composite_1 = new Composite(sashForm, SWT.NONE);
        composite_1.setLayout(new FormLayout());
        
        Label siteNameLabel = new Label(composite_1, SWT.NONE);
        FormData fd_siteNameLabel = new FormData();
        fd_siteNameLabel.top = new FormAttachment(0, 14);
        fd_siteNameLabel.left = new FormAttachment(0, 10);
        siteNameLabel.setLayoutData(fd_siteNameLabel);
        siteNameLabel.setText("Site Name :");
        
        this.siteNameField = new Text(composite_1, SWT.BORDER);
        FormData fd_siteNameField = new FormData();
        fd_siteNameField.right = new FormAttachment(0, 280);
        // SWT.DEFAULT alignment attaches the field's left edge to the label's nearest side, 5
        // pixels away.
        fd_siteNameField.left = new FormAttachment(siteNameLabel, 5, SWT.DEFAULT);
        fd_siteNameField.top = new FormAttachment(0, 11);
        fd_siteNameField.bottom = new FormAttachment(0, 30);
        siteNameField.setLayoutData(fd_siteNameField);
        // Display only; the site name comes from setInput.
        siteNameField.setEditable(false);
        
        onLineButton = new Button(composite_1, SWT.CHECK);
        FormData fd_onLineButton = new FormData();
        fd_onLineButton.left = new FormAttachment(siteNameField, 5, SWT.DEFAULT);
        fd_onLineButton.top = new FormAttachment(siteNameField, 0, SWT.TOP);
        onLineButton.setLayoutData(fd_onLineButton);
        onLineButton.setText("On Line");
        // Disabled, so the box only mirrors isIsOnline of the current input.
        onLineButton.setEnabled(false);
        
        // SWT.MULTI lets several rows be selected and removed together by the - button.
        fileTableViewer = new TableViewer(composite_1, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
        fileTableViewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
        fileTableViewer.setLabelProvider(new FileLabelProvider());
        fileTableViewer.setInput(this.fileTableInput);
        
        table2 = fileTableViewer.getTable();
        FormData fd_table = new FormData();
        fd_table.bottom = new FormAttachment(100, -9);
        fd_table.left = new FormAttachment(siteNameLabel, 0, SWT.LEFT);
        table2.setLayoutData(fd_table);
        table2.setHeaderVisible(true);
        table2.setLinesVisible(true);
        
        final TableColumn c0 = new TableColumn(table2, SWT.LEFT);
        c0.setText("File Name");
        c0.setWidth(130);
        
        final TableColumn c1 = new TableColumn(table2, SWT.CENTER);
        c1.setText("Type");
        c1.setWidth(50);
        
        final TableColumn c2 = new TableColumn(table2, SWT.LEFT);
        c2.setText("Description");
        c2.setWidth(135);
        
        table2.addControlListener(new ControlListener() {
            @Override
            public void controlMoved(ControlEvent e) {}

            @Override
            public void controlResized(ControlEvent e) {

                // stretch the last column to fill the remaining table width
                int size = c0.getWidth() + c1.getWidth() + c2.getWidth();
                // Grows only the Description column and never shrinks any column. With widths 130,
                // 50 and 135 (sum 315) and a 500-pixel table, dif is 185 and Description becomes
                // 135 + 185 - 22 = 298.
                if (size < table2.getSize().x) {
                    int dif = table2.getSize().x - size;
                    c2.setWidth(c2.getWidth() + dif - 22);
                }
            }
        });
        
        this.fileTableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {

                // toList gives the raw selected elements, taken here as SiteWebTreeClient rows.
                fileSelected =  ((StructuredSelection)event.getSelection()).toList();
            }
        });        
        
        Label cssAndJavascriptLabel = new Label(composite_1, SWT.NONE);
        // The table's top edge can only be attached once this label exists, so it is set here, 2
        // pixels below the label.
        fd_table.top = new FormAttachment(cssAndJavascriptLabel, 2, SWT.DEFAULT);
        FormData fd_cssAndJavascriptLabel = new FormData();
        fd_cssAndJavascriptLabel.left = new FormAttachment(0, 10);
        fd_cssAndJavascriptLabel.top = new FormAttachment(0, 45);
        cssAndJavascriptLabel.setLayoutData(fd_cssAndJavascriptLabel);
        cssAndJavascriptLabel.setText("CSS and JavaScript Files");
        
        addFileButton = new Button(composite_1, SWT.NONE);
        FormData fd_addFileButton = new FormData();
        fd_addFileButton.top = new FormAttachment(this.fileTableViewer.getTable(), 0, SWT.TOP);
        // Places the + button just right of the table, level with its top.
        fd_addFileButton.left = new FormAttachment(table2, 5, SWT.RIGHT);
        fd_addFileButton.width = 25;
        addFileButton.setLayoutData(fd_addFileButton);
        addFileButton.setText(" + ");
        addFileButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {

                // A null result from the dialog means there is nothing to add.
                FileBrowser browser = new FileBrowser(parent.getShell());
                List<SiteWebTreeClient> wtl = browser.open();

                if (wtl != null) {

                    for (SiteWebTreeClient wt : wtl) {

                        // skip files already attached to the site
                        boolean check = false;
                        // A file counts as already attached when any table row has the same web
                        // tree id.
                        for (SiteWebTreeClient swt : fileTableInput)
                            if (swt.getWebTreeId() == wt.getWebTreeId())
                                check = true;
                        // With no site selected, chosen files are dropped. Each new file is added,
                        // saved and refreshed one at a time, so earlier files stay even if a later
                        // save fails.
                        if (!check && input != null) {
                            fileTableInput.add(wt);
                            saveFile(wt);
                            fileTableViewer.refresh();
                        }

                    }

                }
            }
        });
        
        deletFileButton = new Button(composite_1, SWT.NONE);
        FormData fd_deletFileButton = new FormData();
        fd_deletFileButton.top = new FormAttachment(addFileButton, 5, SWT.BOTTOM);
        fd_deletFileButton.left = new FormAttachment(addFileButton, 0, SWT.LEFT);
        fd_deletFileButton.width = 25;
        deletFileButton.setLayoutData(fd_deletFileButton);
        deletFileButton.setText(" - ");
        deletFileButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {

                // Every selected row is removed from the table list and its mapping is deleted;
                // the table is refreshed once after the loop.
                if (!fileSelected.isEmpty()) {
                    for (SiteWebTreeClient wTree : fileSelected) {
                        fileTableInput.remove(wTree);
                        deletFile(wTree);
                    }

                    fileTableViewer.refresh();
                }
            }
        });
        
        // Text.LIMIT lifts the length cap so long tag scripts fit.
        tagCoField = new Text(composite_1, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
        tagCoField.setTextLimit(Text.LIMIT);
        // The table's right edge stops 48 pixels before the tag field, leaving room for the + and
        // - buttons.
        fd_table.right = new FormAttachment(tagCoField, -48, SWT.LEFT);
        FormData fd_tagCoField = new FormData();
        // The tag field starts 395 pixels from the pane's left and stretches to 15 pixels from its
        // right edge.
        fd_tagCoField.left = new FormAttachment(0, 395);
        fd_tagCoField.right = new FormAttachment(100, -15);
        fd_tagCoField.bottom = new FormAttachment(100, -9);
        tagCoField.setLayoutData(fd_tagCoField);
        
        Label tagsCommerciauxpiwikLabel = new Label(composite_1, SWT.NONE);
        fd_tagCoField.top = new FormAttachment(tagsCommerciauxpiwikLabel, 5, SWT.BOTTOM);
        FormData fd_tagsCommerciauxpiwikLabel = new FormData();
        fd_tagsCommerciauxpiwikLabel.top = new FormAttachment(0, 14);
        fd_tagsCommerciauxpiwikLabel.left = new FormAttachment(tagCoField, 0, SWT.LEFT);
        tagsCommerciauxpiwikLabel.setLayoutData(fd_tagsCommerciauxpiwikLabel);
        tagsCommerciauxpiwikLabel.setText("Tags commerciaux (Piwik, Google, Comparateurs ...)");
        
        // Splits the width about 181:985 between tree and details.
        sashForm.setWeights(new int[] {181, 985});

    }

    /**
     * Builds a new map entry linking the file to the current site and saves it with the system
     * user id and this GUI's client tag. Its only caller runs it only when input is set.
     */
    void saveFile(SiteWebTreeClient webTree) {

        SiteJspCssMapClient jcMap =
                SiteFactory.getInstance().createVolatileSiteJspCssMapClient();
        jcMap.setSiteWebTree(webTree);
        jcMap.setCatAppTree(input);

        SiteFactory.getInstance().saveSiteJspCssMap(jcMap,
                UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());

    }

    /**
     * Removes the mapping by the current site's id and the file's web tree id; it reads input, so
     * a site must be selected.
     */
    void deletFile(SiteWebTreeClient webTree) {

        SiteFactory.getInstance().deleteSiteJspCssMap(input.getAppTreeId(),
                webTree.getWebTreeId());
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.belrorex.common.dirtytools.IGuiBelrorex#getActions()
     */
    public List<Action> getActions() {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.belrorex.common.dirtytools.IGuiBelrorex#getContexteMenus()
     */
    public List<ContexteMenu> getContexteMenus() {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belrorex.common.dirtytools.IGuiBelrorex#getGuiId()
     */
    public String getGuiId() {
        return SiteViewGui.ID;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belrorex.common.dirtytools.IGuiBelrorex#
     * getGuiPartsToControl()
     */
    public List<GuiPartToControl> getGuiPartsToControl() {

        // Lists the controls whose access is managed elsewhere, each keyed by this GUI's ID plus
        // the field name.
        List<GuiPartToControl> lgptc = new ArrayList<GuiPartToControl>();

        lgptc.add(new GuiPartToControl(SiteViewGui.ID, tagCoField, ID
                + ".tagCoField"));

        lgptc.add(new GuiPartToControl(SiteViewGui.ID, addFileButton, ID
                + ".addFileButton"));

        lgptc.add(new GuiPartToControl(SiteViewGui.ID, deletFileButton, ID
                + ".deletFileButton"));

        return lgptc;
    }

    /**
     * Copies the tag text into the input before returning it, so tag edits reach the input only
     * through this call.
     */
    public IClient getInput() {
		if (input != null) {
			input.setTagCo(this.tagCoField.getText());
		}
        return input;

    }

    public ISelectionProvider getSelectionProvider() {
        return viewer;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belrorex.common.dirtytools.IGuiBelrorex#
     * inputNeedLocking()
     */
    public boolean inputNeedLocking() {
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.belrorex.common.dirtytools.IGuiBelrorex#isSameInput
     * (com.belrorex.interfaces.IClient)
     */
    public boolean isSameInput(IClient daoClient) {
        // The argument is cast to CatAppTreeClient, so callers must pass that type; with either
        // side null the inputs count as different.
        if (daoClient != null && input != null) {
            return ((CatAppTreeClient)daoClient).getAppTreeId().equals(
                    this.input.getAppTreeId());
        }
        return false;
    }

    public boolean isValidCandidateInput(IClient daoClient) {
        // TODO ajouter les conditions pour etre un bon input
        if (daoClient == null) {
            return false;
        }

        if (daoClient instanceof CatAppTreeClient) {

            // Only level-0 catalog nodes count as sites, the same rule setInput uses.
            long level = ((CatAppTreeClient)daoClient).getLevel();

            if (daoClient instanceof CatAppTreeClient && level == 0) {

                return true;
            } else {
                return false;
            }

        }

        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belrorex.common.dirtytools.IGuiBelrorex#repaint ()
     */
    public void repaint() {
        // Refreshes both viewers, unlike softRefresh, which leaves the file table alone.
        viewer.refresh();
        fileTableViewer.refresh();

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.belrorex.common.dirtytools.IGuiBelrorex#setInput(com
     * .belrorex.interfaces.IClient)
     */
    public void setInput(IClient _input) {
        // Null or other client types clear the pane; a CatAppTreeClient of any level other than 0
        // leaves the current site and fields unchanged.
        if (_input != null && _input instanceof CatAppTreeClient) {

            if (((CatAppTreeClient)_input).getLevel() == 0) {

                this.input = (CatAppTreeClient)_input;

                siteNameField.setText(input.getName());
                onLineButton.setSelection(input.isIsOnline());

                tagCoField.setText(input.getTagCo());

                try {
                    // Loads the files attached to this site; when no record exists the table is
                    // shown empty instead.
                    fileTableInput =
                            SiteFactory.getInstance()
                                    .loadSiteWebTreeForCatAppTree(
                                            input.getAppTreeId(),
                                            getClientTag());
                } catch (RecordNotFoundException_Exception e) {
                    logger.debug(e.toString());
                    fileTableInput = new ArrayList<SiteWebTreeClient>();
                }

                // The list object was replaced, so the viewer must be given the new one, not just
                // refreshed.
                fileTableViewer.setInput(fileTableInput);
            }
        } else {
            // Resets every detail field so no data from the previous site remains.
            input = null;
            siteNameField.setText("");
            onLineButton.setSelection(false);
            tagCoField.setText("");
            fileTableInput = new ArrayList<SiteWebTreeClient>();
            fileTableViewer.setInput(fileTableInput);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belrorex.common.dirtytools.IGuiBelrorex#
     * validateInput()
     */
    public boolean validateInput() {
        return true;
    }

    /**
     * True once setInput has accepted a site, until a clearing call resets it.
     */
    public boolean hasInput() {
        if (input != null)
            return true;
        else
            return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belrorex.common.dirtytools.IGuiBelrorex#
     * getControl()
     */
    public Control getControl() {

        // Returns the composite given to createContents, or null before that call.
        return parent;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belrorex.common.dirtytools.IGuiBelrorex#getTitle()
     */
    public String getTitle() {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belrorex.common.dirtytools.IGuiBelrorex#
     * requestFocus()
     */
    public void requestFocus() {
        // Focus goes to the site tree, not the detail pane.
        viewer.getControl().setFocus();

    }

    /*
     * (non-Javadoc) By default a GUI is writable
     * 
     * @see com.belrorex.common.dirtytools.IGuiBelrorex#
     * isWritable()
     */
    public boolean isWritable() {
        return true;
    }

    public void setAccessReadOnlyToUncontrolledParts() {

    }

    public void setAccessToUncontrolledParts() {

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belrorex.common.dirtytools.IGuiBelrorex#
     * softRefresh()
     */
    public void softRefresh() {
        // Rebuilds the shared tree model before refreshing so the viewer reads current children.
        AppTreeSiteImplSGA.getInstance().rebuildTree();

        viewer.refresh();

    }

}
