/*
 * A modal SWT dialog that lets the user build a product-search HQL query and returns its text. The
 * criteria are a menu node (an app tree or basic tree entry), a manufacturer, and two check boxes
 * for pushed and stock-only products. open() builds the widgets in createContents and wires the
 * buttons in initButtons. It then shows the shell, runs initData and loops until the shell is
 * disposed. initData presets the controls by scanning the original HQL text, loads categories and
 * manufacturers, and hands the trees their input through asyncExec. Tree picks reach
 * selectionChanged, which stores the chosen criterion in a field. getRequest turns those fields
 * and the check boxes into a ProductHQLRequest, and both Preview and OK use it.
 */
package com.belrorex.plugin.web.dialog;

import com.belrorex.common.context.BiorimContextSGA;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cat.CatTreeMapClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.web.tplproduit.tree.TreeHQLLabelProvider;
import com.belrorex.plugin.web.tplproduit.tree.TreeProductContentProvider;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.ProductHQLRequest;
import com.belrorex.utils.gui.DynamicViewerFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * The dialog registers itself as the selection listener of both criteria trees, so one handler
 * sees menu, basic-tree and manufacturer picks.
 */
public class HQLBuilderAssistDialog extends Dialog implements ISelectionChangedListener {

    protected Shell shell;
    /**
     * Filter text fields; the ViewerFilters installed in createContents read them directly each
     * time a tree is filtered.
     */
    Text filterAppBasic;
    Text filterManuf;

    TreeViewer viewerAppBasic;
    TreeViewer viewerManuf;
    TreeViewer viewerProducts;

    private Button pushedButton;
    private Button stockOnlyButton;
    Button noMenuButton;
    Button noManufacturerButton;
    private Button okButton;
    private Button cancelButton;
    private Button previewButton;

    /**
     * Tree nodes whose child load gave nothing or failed are listed here, so selectionChanged
     * skips asking the data layer again for them.
     */
    private List<Object> empty = new ArrayList<Object>();

    /**
     * At most one of appTree and basicTree is non-null: every assignment below clears the other
     * one. A null criterion is sent to ProductHQLRequest as id 0.
     */
    CatAppTreeClient appTree; // search by AppTree
    CatBasicTreeClient basicTree; // search by BasicTree

    CatManufacturerClient manufacturer; // search by Manufacturer

    /**
     * Show the name of the picked menu node or manufacturer, or "####" when that criterion is
     * unset.
     */
    Label menuLabel;
    Label manufLabel;

    /**
     * Read only by initData to preset the controls; null leaves every criterion empty.
     */
    private String originalHQL = null;

    /**
     * argument for post-execution .
     */
    String newHQL = null;

    static final Logger logger = Logger.getLogger(HQLBuilderAssistDialog.class);

    private ClientTag clientTag;

    /**
     * Creates the tag through the pool tagger on first call, keyed by this class, and returns the
     * same tag afterwards; every CatFactory call in the dialog passes it.
     */
    public ClientTag getClientTag() {
        if (clientTag == null) {
            clientTag = ClientPoolTagger.getInstance().createClientTag(getClass());
        }
        return clientTag;
    }

    /**
     * Only stores the query to scan; no widget exists until open() runs.
     */
    public HQLBuilderAssistDialog(final Shell parent, final int style, String _originalHQL) {
        super(parent, style);
        this.originalHQL = _originalHQL;

    }

    /**
     * Opens with no prior query, so initData presets nothing from text.
     */
    public HQLBuilderAssistDialog(Shell parent, int style) {
        this(parent, style, null);

    }

    /**
     * Blocks until the shell is disposed. The result is the built query after OK, and null after
     * Cancel or closing the window, because newHQL is set only by the OK handler.
     */
    public String open() {
        createContents();
        initButtons();

        GuiUtils.centerDialog(getParent(), shell);
        shell.layout();

        shell.open();
        // initData runs after shell.open, so the window is visible while data loads; the tree
        // inputs it queues with asyncExec are applied once the loop below dispatches them.
        initData();
        Display display = getParent().getDisplay();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }

        // Tests the field rather than calling getClientTag, so a tag is not created only to be
        // removed.
        if (clientTag != null) {
            ClientPoolTagger.getInstance().removeTag(getClientTag());
        }

        return newHQL;
    }

    private void initButtons() {
        // Checking "No Manufacturer" drops the manufacturer criterion and the tree selection. The
        // box is then disabled while checked, so only picking a manufacturer in selectionChanged
        // unchecks it again.
        noManufacturerButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                noManufacturerButton.setEnabled(!noManufacturerButton.getSelection());
                manufacturer = null;
                viewerManuf.getTree().deselectAll();
                manufLabel.setText("####");
                shell.layout();
            }
        });

        // Same as above for the menu: both appTree and basicTree are cleared, since either one can
        // hold the menu criterion.
        noMenuButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                noMenuButton.setEnabled(!noMenuButton.getSelection());
                appTree = null;
                basicTree = null;
                viewerAppBasic.getTree().deselectAll();
                menuLabel.setText("####");
                shell.layout();
            }
        });

        previewButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                preview();
            }
        });

        // Closes only when a query was built; if getRequest fails it has already shown an error,
        // and the dialog stays open with newHQL unchanged.
        okButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                String req = getRequest();
                if (req != null) {
                    newHQL = req;
                    shell.close();
                }
            }
        });

        cancelButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                newHQL = null;
                shell.close();
            }
        });

    }

    /**
     * Missing criteria become id 0. Example: manufacturer 12, no menu, Stock Only checked gives
     * new ProductHQLRequest(12, 0, 0, true, false). An IllegalArgumentException from the request
     * is shown to the user, and null is returned so callers treat it as no query.
     */
    String getRequest() {
        try {
            final ProductHQLRequest request =
                    new ProductHQLRequest(manufacturer != null ? manufacturer.getManufacturerId() : 0, appTree != null ? appTree.getAppTreeId() : 0,
                            basicTree != null ? basicTree.getBasicTreeId() : 0, stockOnlyButton.getSelection(), pushedButton.getSelection());
            return request.getHQL();
        } catch (IllegalArgumentException e) {
            // The status carries no exception; the exception message is passed as the dialog
            // message instead.
            Status status = new Status(IStatus.ERROR, "org.eclipse.ui", 0, "Search Error", null);
            ErrorDialog.openError(Display.getCurrent().getActiveShell(), "Search Error", e.getMessage(), status);
            return null;
        }
    }

    protected void preview() {
        final String hql = getRequest();
        // Logged before the null check, so a failed build logs "null".
        logger.debug("/********* REQUEST : \n" + hql + "\n**************/");
        if (hql != null) {
            // The search runs on the UI thread under a busy cursor. The result list replaces the
            // products viewer input, then each column is packed to fit the new rows.
            BusyIndicator.showWhile(shell.getDisplay(), new Runnable() {

                public void run() {
                    List<CatProductLocalClient> prods = CatFactory.getInstance().searchProducts(hql, getClientTag());
                    viewerProducts.setInput(prods);

                    for (final TreeColumn col : viewerProducts.getTree().getColumns()) {
                        col.pack();
                    }

                }
            });
        } else {
            // Reached only after getRequest has returned null, which follows its error dialog.
            MessageDialog.openWarning(shell, "No Menu or Manufacturer selected", "please select at least one Menu or Manufacturer");
        }

    }

    /**
     * Create contents of the dialog.
     */
    protected void createContents() {
        // APPLICATION_MODAL blocks the application's other windows while the dialog is open; the
        // size is set before open() centers the shell on its parent.
        shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setLayout(new FormLayout());
        shell.setSize(1000, 500);
        shell.setText("Edit HQL ...");
        shell.setLayout(new FormLayout());

        // The left column holds the menu filter over the app/basic tree, and the right column the
        // manufacturer filter over its tree. The middle holds the check boxes, labels, product
        // table and buttons.
        filterAppBasic = new Text(shell, SWT.BORDER);
        FormData fd_textAppBasic = new FormData();
        fd_textAppBasic.top = new FormAttachment(0, 5);
        fd_textAppBasic.left = new FormAttachment(0, 5);
        filterAppBasic.setLayoutData(fd_textAppBasic);

        viewerAppBasic = new TreeViewer(shell, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        Tree treeAppBasic = viewerAppBasic.getTree();
        // The filter's right edge follows the tree's right edge, so the text spans the
        // 150-pixel-wide tree.
        fd_textAppBasic.right = new FormAttachment(treeAppBasic, 0, SWT.RIGHT);
        FormData fd_treeAppBasic = new FormData();
        fd_treeAppBasic.width = 150;
        fd_treeAppBasic.top = new FormAttachment(filterAppBasic, 0, SWT.BOTTOM);
        fd_treeAppBasic.left = new FormAttachment(0, 5);
        fd_treeAppBasic.bottom = new FormAttachment(100, -5);
        treeAppBasic.setLayoutData(fd_treeAppBasic);
        viewerAppBasic.setLabelProvider(new TreeHQLLabelProvider());
        viewerAppBasic.setContentProvider(BelrorexContentProviderSGA.getInstance());
        viewerAppBasic.addSelectionChangedListener(this);

        // Keeps a node if its name, or any descendant's name, contains the filter text, ignoring
        // case. Pattern.quote makes the text literal, so typing "a.b" matches only a real dot.
        // Example: filter "pump" keeps a parent named "Water" if a child "Pumps" lies below it.
        viewerAppBasic.addFilter(new ViewerFilter() {
            // Depth-first search that stops at the first matching descendant. The match is
            // revealed and expanded one level through asyncExec, so the expansion runs after the
            // viewer has finished filtering rather than during it.
            private boolean checkChildsFilter(ITreeObject[] childs) {
                for (int i = 0; i < childs.length; i++) {
                    if (childs[i].getName().toUpperCase().matches(".*" + Pattern.quote(filterAppBasic.getText().toUpperCase()) + ".*")) {
                        final ITreeObject child = childs[i];
                        viewerAppBasic.getControl().getDisplay().asyncExec(new Runnable() {
                            @Override
                            public void run() {
                                viewerAppBasic.expandToLevel(child, 1);

                            }
                        });
                        return true;
                    }
                    if (checkChildsFilter(childs[i].getChildren()))
                        return true;

                }
                return false;
            }

            @Override
            public boolean select(Viewer viewer, Object parentElement, Object element) {
                // With no filter text the pattern matches any name without line breaks, so the
                // node passes without its children being searched.
                if (((ITreeObject) element).getName().toUpperCase().matches(".*" + Pattern.quote(filterAppBasic.getText().toUpperCase()) + ".*"))
                    return true;
                return checkChildsFilter(((ITreeObject) element).getChildren());
            }

        });

        filterManuf = new Text(shell, SWT.BORDER);
        FormData fd_textmanuf = new FormData();
        fd_textmanuf.top = new FormAttachment(0, 5);
        fd_textmanuf.right = new FormAttachment(100, -5);
        filterManuf.setLayoutData(fd_textmanuf);

        viewerManuf = new TreeViewer(shell, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        Tree treeManuf = viewerManuf.getTree();
        fd_textmanuf.left = new FormAttachment(treeManuf, 0, SWT.LEFT);
        FormData fd_treeManuf = new FormData();
        fd_treeManuf.width = 150;
        fd_treeManuf.bottom = new FormAttachment(100, -5);
        fd_treeManuf.right = new FormAttachment(100, -5);
        fd_treeManuf.top = new FormAttachment(filterManuf, 0, SWT.BOTTOM);
        treeManuf.setLayoutData(fd_treeManuf);
        viewerManuf.setLabelProvider(new TreeHQLLabelProvider());
        viewerManuf.setContentProvider(BelrorexContentProviderSGA.getInstance());
        viewerManuf.addSelectionChangedListener(this);

        // Same filter as the menu tree, reading filterManuf and expanding matches in viewerManuf.
        viewerManuf.addFilter(new ViewerFilter() {
            private boolean checkChildsFilter(ITreeObject[] childs) {
                for (int i = 0; i < childs.length; i++) {
                    if (childs[i].getName().toUpperCase().matches(".*" + Pattern.quote(filterManuf.getText().toUpperCase()) + ".*")) {
                        final ITreeObject child = childs[i];
                        viewerManuf.getControl().getDisplay().asyncExec(new Runnable() {
                            @Override
                            public void run() {
                                viewerManuf.expandToLevel(child, 1);
                            }
                        });
                        return true;
                    }
                    if (checkChildsFilter(childs[i].getChildren()))
                        return true;
                }
                return false;
            }

            @Override
            public boolean select(Viewer viewer, Object parentElement, Object element) {
                if (((ITreeObject) element).getName().toUpperCase().matches(".*" + Pattern.quote(filterManuf.getText().toUpperCase()) + ".*"))
                    return true;
                return checkChildsFilter(((ITreeObject) element).getChildren());
            }

        });

        // Each check box sits 21 pixels from the top. Stock Only starts 512 pixels from the left
        // edge, and Pushed lies between No Menu and Stock Only.
        pushedButton = new Button(shell, SWT.CHECK);
        FormData fd_pushedButton = new FormData();
        fd_pushedButton.bottom = new FormAttachment(0, 21);
        pushedButton.setLayoutData(fd_pushedButton);
        pushedButton.setText("Pushed");

        stockOnlyButton = new Button(shell, SWT.CHECK);
        // fd_pushedButton is finished here and further down, because a FormAttachment needs the
        // other control to exist first.
        fd_pushedButton.top = new FormAttachment(stockOnlyButton, 0, SWT.TOP);
        fd_pushedButton.right = new FormAttachment(stockOnlyButton, -5, SWT.LEFT);
        FormData fd_stockOnlyButton = new FormData();
        fd_stockOnlyButton.bottom = new FormAttachment(0, 21);
        fd_stockOnlyButton.left = new FormAttachment(0, 512);
        stockOnlyButton.setLayoutData(fd_stockOnlyButton);
        stockOnlyButton.setText("Stock Only");
        noMenuButton = new Button(shell, SWT.CHECK);
        fd_pushedButton.left = new FormAttachment(noMenuButton, 5, SWT.RIGHT);
        FormData fd_noMenuButton = new FormData();
        fd_noMenuButton.top = new FormAttachment(filterAppBasic, 0, SWT.TOP);
        fd_noMenuButton.left = new FormAttachment(filterAppBasic, 5, SWT.RIGHT);
        noMenuButton.setLayoutData(fd_noMenuButton);
        noMenuButton.setText("No Menu");

        noManufacturerButton = new Button(shell, SWT.CHECK);
        fd_stockOnlyButton.top = new FormAttachment(noManufacturerButton, 0, SWT.TOP);
        fd_stockOnlyButton.right = new FormAttachment(noManufacturerButton, -5, SWT.LEFT);
        FormData fd_noManufacturerButton = new FormData();
        fd_noManufacturerButton.right = new FormAttachment(filterManuf, -5, SWT.LEFT);
        fd_noManufacturerButton.top = new FormAttachment(filterManuf, 0, SWT.TOP);
        noManufacturerButton.setLayoutData(fd_noManufacturerButton);
        noManufacturerButton.setText("No Manufacturer");

        // Product results appear as rows with one column per product property; no selection
        // listener is attached, so picks in this table set no criterion.
        viewerProducts = new TreeViewer(shell, SWT.FULL_SELECTION | SWT.BORDER);
        Tree treeProduct = viewerProducts.getTree();
        FormData fd_tree = new FormData();
        fd_tree.right = new FormAttachment(treeManuf, -5, SWT.LEFT);
        fd_tree.left = new FormAttachment(filterAppBasic, 5, SWT.RIGHT);
        treeProduct.setLayoutData(fd_tree);
        viewerProducts.setContentProvider(new TreeProductContentProvider());

        // Each column reads the given property path of a CatProductLocalClient. The last argument
        // formats the price and cost columns as decimals and the margin as a percentage.
        TreeListObjectColumnBuilder.addColumn(viewerProducts, CatProductLocalClient.class, SWT.NONE, "CatProduct.ManufacturerRef", "Manuf. Ref.", -1, null, null);
        TreeListObjectColumnBuilder.addColumn(viewerProducts, CatProductLocalClient.class, SWT.NONE, "CatProduct.Name", "Name", -1, null, null);
        TreeListObjectColumnBuilder.addColumn(viewerProducts, CatProductLocalClient.class, SWT.NONE, "CatProduct.QuantityAvail", "Stovk", -1, null, null);
        TreeListObjectColumnBuilder.addColumn(viewerProducts, CatProductLocalClient.class, SWT.NONE, "SellPrice", "Sell", -1, null, Convertion.decimalFormatter);
        TreeListObjectColumnBuilder.addColumn(viewerProducts, CatProductLocalClient.class, SWT.NONE, "Margin", "Margin", -1, null, Convertion.percentFormater);
        TreeListObjectColumnBuilder.addColumn(viewerProducts, CatProductLocalClient.class, SWT.NONE, "Cost", "Cost", -1, null, Convertion.decimalFormatter);
        TreeListObjectColumnBuilder.addColumn(viewerProducts, CatProductLocalClient.class, SWT.NONE, "CatProduct.PublicPrice", "Public", -1, null,
                Convertion.decimalFormatter);

        viewerProducts.getTree().setHeaderVisible(true);

        okButton = new Button(shell, SWT.NONE);
        FormData fd_okButton = new FormData();
        // OK is 25 pixels tall and bottom-aligned with the manufacturer tree. It spans from 53 to
        // 5 pixels left of that tree, so it is 48 pixels wide.
        fd_okButton.top = new FormAttachment(treeManuf, -25, SWT.BOTTOM);
        fd_okButton.bottom = new FormAttachment(treeManuf, 0, SWT.BOTTOM);
        fd_okButton.left = new FormAttachment(treeManuf, -53, SWT.LEFT);
        fd_okButton.right = new FormAttachment(treeManuf, -5, SWT.LEFT);
        okButton.setLayoutData(fd_okButton);
        okButton.setText("OK");

        cancelButton = new Button(shell, SWT.NONE);
        // The product table fills the space between menuLabel (its top is set below) and 5 pixels
        // above Cancel.
        fd_tree.bottom = new FormAttachment(cancelButton, -5, SWT.TOP);
        FormData fd_cancelButton = new FormData();
        fd_cancelButton.top = new FormAttachment(100, -30);
        fd_cancelButton.bottom = new FormAttachment(100, -5);
        // Cancel is 48 pixels wide like OK, placed 5 pixels to its left, and 25 pixels tall,
        // ending 5 pixels above the shell bottom.
        fd_cancelButton.left = new FormAttachment(okButton, -53, SWT.LEFT);
        fd_cancelButton.right = new FormAttachment(okButton, -5, SWT.LEFT);
        cancelButton.setLayoutData(fd_cancelButton);
        cancelButton.setText("Cancel");

        previewButton = new Button(shell, SWT.NONE);
        FormData fd_previewButton = new FormData();
        fd_previewButton.top = new FormAttachment(treeProduct, 5, SWT.BOTTOM);
        fd_previewButton.left = new FormAttachment(treeProduct, 0, SWT.LEFT);
        previewButton.setLayoutData(fd_previewButton);
        previewButton.setText("Preview");

        menuLabel = new Label(shell, SWT.NONE);
        fd_tree.top = new FormAttachment(menuLabel, 5, SWT.BOTTOM);
        FormData fd_menuLabel = new FormData();
        fd_menuLabel.top = new FormAttachment(noMenuButton, 5, SWT.BOTTOM);
        fd_menuLabel.left = new FormAttachment(filterAppBasic, 5, SWT.RIGHT);
        menuLabel.setLayoutData(fd_menuLabel);
        // "####" marks an unset menu criterion; initButtons and selectionChanged reset the label
        // to it.
        menuLabel.setText("####");

        manufLabel = new Label(shell, SWT.NONE);
        FormData fd_manufLabel = new FormData();
        fd_manufLabel.right = new FormAttachment(filterManuf, -5, SWT.LEFT);
        fd_manufLabel.top = new FormAttachment(noManufacturerButton, 5, SWT.BOTTOM);
        manufLabel.setLayoutData(fd_manufLabel);
        manufLabel.setText("####");

        // Each filter field is handed with its viewer to DynamicViewerFilter; the filters above
        // take their pattern from the same fields.
        new DynamicViewerFilter(filterManuf, viewerManuf, 1000L);
        new DynamicViewerFilter(filterAppBasic, viewerAppBasic, 1000L);

    }

    // select or not button
    private void setSelection(Button but, boolean bool) {
        // A checked box is disabled and an unchecked one enabled, so "No Menu" and "No
        // Manufacturer" are unchecked only through code, when a tree item is picked.
        but.setSelection(bool);
        but.setEnabled(!bool);
    }

    // try to find out if there was an apptreeId or basicTreeId in the HQL
    // request. If yes, will pre-select the correct item in the apptree. Will
    // charge all categories for the current site
    // and then load all manufacturers
    private void initData() {

        // start without menu and manufacturer criteria
        setSelection(noManufacturerButton, true);
        setSelection(noMenuButton, true);

        // parse manually the request in order to pre-select categories and
        // manuf

        String request = originalHQL;

        // Plain substring tests, so the text must match exactly, including the spaces, for the box
        // to be preset.
        if (request != null && request.contains("prod.pushStart < ")) {
            pushedButton.setSelection(true);
        }

        if (request != null && request.contains("prod.quantityAvail <> 0")) {
            stockOnlyButton.setSelection(true);
        }

        // Maps an app-tree id to its node, so each category can be hung under its parent's node.
        final HashMap<Long, ITreeObject> categObject = new HashMap<Long, ITreeObject>();
        // Loads every app-tree category of the current site from BiorimContextSGA.
        List<CatAppTreeClient> categories =
                CatFactory.getInstance().loadAllCatAppTreeMainModule(BiorimContextSGA.getInstance().getSiteId(), getClientTag());
        long idAppTree = 0;
        long idBasicTree = 0;

        if (request != null && request.contains("appTree.appTreeId = ")) {
            // The id is the text after the first "appTree.appTreeId = ", up to the next
            // whitespace. Example: "... appTree.appTreeId = 42 and ..." gives 42. A non-numeric
            // token makes Long.parseLong throw NumberFormatException.
            idAppTree = Long.parseLong(request.split("appTree\\.appTreeId = ")[1].split("\\s+")[0]);
        } else if (request != null && request.contains("basicTree.basicTreeId = ")) {
            // For a basic-tree id, the menu to open is taken from the first app-tree map entry of
            // that basic tree. With no entry, or a FetchException, idAppTree stays 0 and no menu
            // is preselected.
            idBasicTree = Long.parseLong(request.split("basicTree\\.basicTreeId = ")[1].split("\\s+")[0]);
            List<CatTreeMapClient> treeMap = CatFactory.getInstance().loadAllAppTreeMapForBasicTree(idBasicTree, getClientTag());
            try {
                idAppTree = treeMap.isEmpty() ? 0 : treeMap.get(0).getCatAppTree().getAppTreeId();
            } catch (FetchException e1) {
            }
        }
        // The tree is built in list order, so a category's parent must come earlier in the list.
        // Otherwise the lookup below fails, and the category is logged and left out.
        ITreeObject tmp = null;
        ITreeObject node;
        final ITreeObject root = new TreeObject(null);
        for (CatAppTreeClient categ : categories) {
            node = new TreeObject(categ);

            if (idAppTree != 0 && categ.getAppTreeId().equals(new Long(idAppTree))) {
                tmp = node;
            }

            // Level-1 categories hang under an invisible root whose node object is null.
            if (categ.getLevel() == 1) {
                root.addChild(node);
            }

            else if (!categ.getAppTreeId().equals(categ.getParentAppTreeId())) {
                // child
                ITreeObject parent = categObject.get(categ.getParentAppTreeId());
                if (parent == null) {
                    logger.error("cannot find TreeObject for AppTreeId " + categ.getParentAppTreeId() + " parent of AppTreeId " + categ.getAppTreeId());
                    continue;
                }
                parent.addChild(node);
            } else {
                logger.debug("ROOT tree skipped");
                continue;
            }

            // Only attached nodes are registered, so children of skipped or orphaned categories
            // are dropped as well.
            categObject.put(categ.getAppTreeId(), node);
        }

        final ITreeObject toSelMenu = tmp;
        final long basic = idBasicTree;

        // Input and selection are queued to the UI thread and run once open() enters its event
        // loop.
        viewerAppBasic.getControl().getDisplay().asyncExec(new Runnable() {
            @Override
            public void run() {
                viewerAppBasic.setInput(root);
                // In JFace, setting the selection is reported to selectionChanged like a user
                // pick. That records the menu and may load the basic-tree children under a
                // last-level menu, which is why the loop below can search toSelMenu's children for
                // the basic node.
                if (toSelMenu != null) {
                    viewerAppBasic.setSelection(new StructuredSelection(toSelMenu));
                    // need to select the basic too
                    if (basic != 0) {
                        for (ITreeObject obj : toSelMenu.getChildren()) {
                            // Each child's node object is cast to CatBasicTreeClient; only the
                            // menu's direct children are checked.
                            if (((CatBasicTreeClient) obj.getNodeObject()).getBasicTreeId().equals(new Long(basic))) {
                                viewerAppBasic.setSelection(new StructuredSelection(obj));
                                break;
                            }
                        }
                    }
                }

            }
        });

        // MANUFACTURERS
        categObject.clear();
        try {
            final List<CatManufacturerClient> manufs = CatFactory.getInstance().loadAllCatManufacturer(getClientTag());
            final ITreeObject rootManuf = new TreeObject(null);
            rootManuf.addNodeList2Tree(manufs);
            tmp = null;
            if (request != null && request.contains("prod.custAccountManufacturer.accountId = ")) {
                // The manufacturer id runs up to the next single space. Example:
                // "prod.custAccountManufacturer.accountId = 7 and" gives 7. Only top-level
                // manufacturer nodes are searched for it.
                long idManuf = Long.parseLong(request.split("prod\\.custAccountManufacturer.accountId = ")[1].split(" ")[0]);
                for (ITreeObject obj : rootManuf.getChildren()) {
                    if (((CatManufacturerClient) obj.getNodeObject()).getManufacturerId().equals(new Long(idManuf))) {
                        tmp = obj;
                        break;
                    }
                }
            }
            final ITreeObject toSelManuf = tmp;
            viewerManuf.getControl().getDisplay().asyncExec(new Runnable() {
                @Override
                public void run() {
                    viewerManuf.setInput(rootManuf);
                    if (toSelManuf != null) {
                        viewerManuf.setSelection(new StructuredSelection(toSelManuf));
                    }
                }
            });
        } catch (Exception e) {
            // manufacturers not loaded, tree stays empty
        }

    }

    /**
     * Works on the first selected element and sets the criterion by the node object's type. An
     * empty selection returns early, so deselecting a tree keeps the criteria already set.
     */
    public void selectionChanged(final SelectionChangedEvent event) {
        if (event.getSelection().isEmpty())
            return;
        Object inputElement = ((ITreeSelection) event.getSelection()).getFirstElement();

        // only a last-level menu can be used as search criteria
        if (((ITreeObject) inputElement).getNodeObject() instanceof CatAppTreeClient) {
            CatAppTreeClient _appTree = (CatAppTreeClient) ((ITreeObject) inputElement).getNodeObject();
            // A null isLastNode counts as not last, so such a menu clears the menu criterion like
            // any inner menu.
            if (_appTree.isLastNode() != null && _appTree.isLastNode()) {
                // if no children, load basic trees
                menuLabel.setText(_appTree.getName());
                this.appTree = _appTree;
                this.basicTree = null;
                setSelection(noMenuButton, false);
                // Children are loaded only for a node without any and not yet marked in empty, so
                // each pick does not query again.
                if (!((ITreeObject) inputElement).hasChildren() && !empty.contains(inputElement)) {
                    try {
                        // load Children
                        List<CatTreeMapClient> mapTrees = CatFactory.getInstance().loadAllBasicTreeForAppTree(appTree.getAppTreeId(), getClientTag());
                        List<CatBasicTreeClient> basics = new ArrayList<CatBasicTreeClient>();
                        for (CatTreeMapClient mapTree : mapTrees) {
                            basics.add(mapTree.getCatBasicTree());
                        }
                        if (basics.size() > 0) {
                            ((ITreeObject) inputElement).addNodeList2Tree(basics);
                            viewerAppBasic.refresh();
                        } else {
                            empty.add(inputElement);
                        }
                    } catch (Exception e) {
                        empty.add(inputElement);
                        logger.error("", e);
                    }
                }
            } else {
                // An inner menu cannot be a criterion, so both menu fields are cleared and "No
                // Menu" is checked again.
                menuLabel.setText("####");
                this.appTree = null;
                this.basicTree = null;
                setSelection(noMenuButton, true);
            }

        } else if (((ITreeObject) inputElement).getNodeObject() instanceof CatBasicTreeClient) {
            CatBasicTreeClient _basicTree = (CatBasicTreeClient) ((ITreeObject) inputElement).getNodeObject();
            // A basic tree replaces any app-tree criterion, keeping the two menu fields exclusive.
            this.appTree = null;
            this.basicTree = _basicTree;
            menuLabel.setText(_basicTree.getName());
            setSelection(noMenuButton, false);

            if (!((ITreeObject) inputElement).hasChildren() && !empty.contains(inputElement)) {
                // get Children
                List<CatBasicTreeClient> basics = null;
                try {
                    // A failed load leaves basics null, so the node is marked in empty. An empty
                    // list instead adds no nodes, and the node is not marked.
                    basics = CatFactory.getInstance().loadCatBasicTreeChildren(basicTree.getBasicTreeId(), getClientTag());
                } catch (Exception e) {}
                if (basics != null) {
                    ((ITreeObject) inputElement).addNodeList2Tree(basics);
                } else {
                    empty.add(inputElement);
                }
                viewerAppBasic.refresh();
            }

        } else if (((ITreeObject) inputElement).getNodeObject() instanceof CatManufacturerClient) {
            // The manufacturer criterion is kept separately from the menu fields, so a
            // manufacturer and a menu can be combined.
            this.manufacturer = (CatManufacturerClient) ((ITreeObject) inputElement).getNodeObject();
            setSelection(noManufacturerButton, false);
            manufLabel.setText(manufacturer.getName());
        }

        // Re-layout lets the labels resize to their new text.
        shell.layout();
    }
}
