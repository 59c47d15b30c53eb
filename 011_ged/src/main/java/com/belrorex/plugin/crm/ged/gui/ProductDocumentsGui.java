/*
 * Shows the documents attached to one product in a table and keeps that list current. setInput
 * accepts an order line, a product or a local product, reduces it to a local product, then
 * reloadProductDocs loads that product's documents, sorts them by name and gives them to the
 * table. createContents must run before setInput, getGuiPartsToControl, getSelectionProvider or
 * getContexteMenus, because those use the viewer, the drag-and-drop handler and the actions it
 * builds. updateUi reloads the list when a product document of the current product is saved or
 * deleted. The save, cancel and locking hooks do nothing.
 */
package com.belrorex.plugin.crm.ged.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.sql.SqlTableViewer;
import com.belrorex.common.tools.columnbean.CellEditModif;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.treetools.ITreeListObjectViewerColorProvider;
import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductDocumentClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.Separator;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.ged.tree.DocumentDndOperation;
import com.belrorex.plugin.crm.ged.tree.MandatoryDocCellBeanEditor;
import com.belrorex.plugin.crm.ged.tree.SendDocWithQuoteCellBeanEditor;
import com.belrorex.plugin.crm.ged.tree.TreeColorProviderMandatoryDoc;
import com.belrorex.plugin.crm.ged.tree.TreeColorProviderPrintedDoc;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ProductDocumentsGui implements IGuiBelrorex, ICometPart {
	private final Logger logger = Logger.getLogger(getClass());

	/**
	 * Used as the component id for the write permission on the Legal column, as the prefix of the
	 * download permission and as the prefix of the controlled part's name.
	 */
	public static final String ID = ProductDocumentsGui.class.getCanonicalName();
	private ArrayList<GuiPartToControl> parts;

	/**
	 * Created on first use by getClientTag; document and product loads in this part reuse it.
	 */
	private ClientTag tag;

	private Composite parent;
	/**
	 * The resolved local product, or null when there is no input or it could not be resolved.
	 */
	private CatProductLocalClient input;

	private ViewerActionAbstract downloadDoc;
	private ViewerActionAbstract mandatoryDoc;
	private ViewerActionAbstract deleteDoc;
	private ViewerActionAbstract openDoc;
	private ViewerActionAbstract addMoreProductsToDocument;

	/**
	 * Null when there is no input or the input is volatile; otherwise sorted by document name.
	 */
	private List<CatProductDocumentClient> productDocLines;
	private SqlTableViewer docViewer;
	private DocumentDndOperation dnd;

	private MenuManager contextMenuMgr;

	@Override
	public ClientTag getClientTag() {
		// Creates the tag once; every later call returns the same one.
		if (tag == null) {
			tag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return tag;
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public IClient getInput() {
		return input;
	}

	@Override
	public boolean hasInput() {
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setInput(IClient daoClient) {
		// Clearing the input first means a failed resolution leaves it null, and the block below
		// then empties the table.
		input = null;
		if (daoClient != null) {
			try {
				// Order line gives its local product, a product is loaded by its product id, and
				// any other type is cast. A wrong type throws ClassCastException, which is logged
				// and leaves input null.
				if (daoClient instanceof OmOrderDetailClient) {
					input = ((OmOrderDetailClient) daoClient).getCatProductLocal();
				} else if (daoClient instanceof CatProductClient) {
					input = CatFactory.getInstance().loadCatProductLocal(((CatProductClient) daoClient).getProductId(), getClientTag());
				} else {
					input = (CatProductLocalClient) daoClient;
				}
				downloadDoc.setInput(input);
				reloadProductDocs();
			} catch (Exception ex) {
				logger.error("", ex);
			}
		}
		// Reached when daoClient is null or resolution failed or gave null; it clears the download
		// action's input and the table.
		if (input == null) {
			downloadDoc.setInput(input);
			reloadProductDocs();
		}
		// The drag-and-drop handler is updated in every case, including with null.
		dnd.setInput(input);
	}

	/**
	 * Sorts in place by the custDocument name, so lines named "B" and "A" end as A, B. If either
	 * name cannot be read, the error is logged and the pair counts as equal.
	 */
	private void sort(List<CatProductDocumentClient> lines) {
		Collections.sort(lines, new Comparator<CatProductDocumentClient>() {
			@Override
			public int compare(CatProductDocumentClient o1, CatProductDocumentClient o2) {
				try {
					return (o1.getCustDocument().getName()).compareTo(o2.getCustDocument().getName());
				} catch (Exception ex) {
					logger.error("", ex);
				}
				return 0;
			}
		});
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public void repaint() {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void createContents(Composite composite) {
		parent = composite;

		GuiUtils.setFormLayout(parent);
		GuiUtils.setFormData(null, parent, null, -1, -1);

		ITreeListObjectViewerColorProvider _docColorProvider = new TreeListObjectViewerColorAdapter();
		ITreeListObjectViewerColorProvider _docColorImageProviderPrint = new TreeColorProviderPrintedDoc();
		ITreeListObjectViewerColorProvider _docColorImageProviderLegal = new TreeColorProviderMandatoryDoc();
		// Edits the Desc. column, with force saving turned on.
		CellEditModif docDescriptionEditor = new CellEditModif();
		docDescriptionEditor.setForceSaving(true);
		CellEditModif mandatoryDocCellEditor = null;
		// The Legal column gets a checkbox editor only when the user may write this component;
		// otherwise no editor is passed for it.
		if (UserContextSGS.getInstance().canWriteComponent(ID)) {
			mandatoryDocCellEditor = new CellEditModif(new CheckboxCellEditor(), new MandatoryDocCellBeanEditor());
		}
		// The Print checkbox editor is created whatever the user's rights.
		CellEditModif sendDocWithQuote = new CellEditModif(new CheckboxCellEditor(), new SendDocWithQuoteCellBeanEditor());

		// Five columns, each reading a nested path under custDocument that stackUFields builds
		// from the field names.
		List<ColumnDefinitionBean> _docColumnBeans = new ArrayList<ColumnDefinitionBean>();
		_docColumnBeans.add(new ColumnDefinitionBean(CatProductDocumentClient.class, SWT.LEFT,
				StringUtil.stackUFields(new String[] { "custDocument", "name" }), "Name", 250,
				_docColorProvider, null, null, null, GroupOperationType.NOOP));
		_docColumnBeans.add(new ColumnDefinitionBean(CatProductDocumentClient.class, SWT.LEFT,
				StringUtil.stackUFields(new String[] { "custDocument", "mustBeSentWithQuote" }),
				"Print", 50, _docColorImageProviderPrint, null, sendDocWithQuote, null, GroupOperationType.NOOP));
		_docColumnBeans.add(new ColumnDefinitionBean(CatProductDocumentClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] {
				"custDocument", "mandatoryContractDoc" }), "Legal", 50, _docColorImageProviderLegal,
				null, mandatoryDocCellEditor, null, GroupOperationType.NOOP));
		_docColumnBeans.add(new ColumnDefinitionBean(CatProductDocumentClient.class, SWT.LEFT,
				StringUtil.stackUFields(new String[] { "custDocument", "dateReceived" }),
				"Downloaded", 125, _docColorProvider, Convertion.dateFormatter_dd_MM_yyyy_HH_mm, null, null, GroupOperationType.NOOP));
		_docColumnBeans.add(new ColumnDefinitionBean(CatProductDocumentClient.class, SWT.LEFT,
				StringUtil.stackUFields(new String[] { "custDocument", "description" }), "Desc.", 400,
				_docColorProvider, null, docDescriptionEditor, null, GroupOperationType.NOOP));
		// Built before the viewer because the viewer takes it as a constructor argument.
		dnd = new DocumentDndOperation(getClientTag());
		docViewer = new SqlTableViewer(parent, "ProductDocument", (SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL
				| SWT.V_SCROLL), _docColumnBeans, null, dnd);
		// openDoc is assigned further down, which works because the listener only runs on a later
		// double-click.
		docViewer.getTableViewer().addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				openDoc.run();
			}
		});

		// The actions come from the viewerAction extension point. The download action gets no
		// viewer and receives the product through setInput, while the others are bound to the
		// document viewer.
		downloadDoc = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.ged.action.ext.DownloadDocumentAction", null);
		mandatoryDoc = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.ged.action.ext.ToggleMandatoryDocumentAction", docViewer.getViewer());
		addMoreProductsToDocument = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.ged.action.ext.AddMoreProductsToDocumentAction", docViewer.getViewer());
		openDoc = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.ged.action.ext.OpenDocumentAction", docViewer.getTableViewer());
		deleteDoc = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.ged.action.ext.DeleteProductDocumentAction", docViewer.getTableViewer());
		// Must follow the action lookups, because the menu listener adds those actions.
		createContextMenu();
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		// Built once, on the first call.
		if (parts == null) {
			parts = new ArrayList<GuiPartToControl>();
			parts.add(new GuiPartToControl(ID, docViewer, ID + ".productDocViewer", false));
		}
		return parts;
	}

	/**
	 * Returns the actions of this gui. The download action is only added when
	 * the user is allowed to execute it.
	 */
	@Override
	public List<Action> getActions() {
		List<Action> actions = new ArrayList<Action>();
		// The download action is the only one returned, and only with execute permission on ID +
		// ".downloadDoc".
		if (UserContextSGS.getInstance().canExecuteComponent(ID + ".downloadDoc")) {
			actions.add(downloadDoc);
		}

		return actions;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return docViewer.getTableViewer();
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
		menus.add(new ContexteMenu(contextMenuMgr, docViewer.getViewer()));
		return menus;
	}

	protected void createContextMenu() {
		contextMenuMgr = new MenuManager();
		// The menu is emptied before each display and refilled by the listener, so isAllowed is
		// checked again every time it opens.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager mgr) {
				// Open is always listed; the other three only when they report they are allowed.
				mgr.add(openDoc);
				if (mandatoryDoc.isAllowed()) {
					mgr.add(mandatoryDoc);
				}
				if (addMoreProductsToDocument.isAllowed()) {
					mgr.add(addMoreProductsToDocument);
				}
				if (deleteDoc.isAllowed()) {
					mgr.add(deleteDoc);
				}
			}
		});
	}

	/**
	 * This gui needs no extra information, so its input is always valid.
	 * 
	 * @return true
	 */
	@Override
	public boolean validateInput() {
		return true;
	}

	/**
	 * This method check if a Dao can be set to this gui.
	 * 
	 * @param daoClient
	 * @return true if Dao object is a candidate for this gui
	 */
	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		// Null also gives false, since instanceof is false for null.
		if ((!(daoClient instanceof OmOrderDetailClient)) && !(daoClient instanceof CatProductLocalClient) && !(daoClient instanceof CatProductClient)) {
			return false;
		}
		return true;
	}

	/**
	 * This method check if a Dao equals the gui's input.
	 * 
	 * @param daoClient
	 * @return True if Dao object equals the input.
	 */
	@Override
	public boolean isSameInput(IClient daoClient) {
		// A null input never matches, even for a null daoClient.
		if (input != null && input.equals(daoClient)) {
			return true;
		}
		return false;
	}

	@Override
	public String getTitle() {
		return "Docs";
	}

	private void reloadProductDocs() {
		// reloads
		if (input != null && !input.isVolatile()) {
			productDocLines = CatFactory.getInstance().loadCatProductDocument4Product(input.getProductLocalId(), getClientTag());
			sort(productDocLines);
		} else {
			productDocLines = null;
		}
		// Passing null empties the table.
		docViewer.getTableViewer().setInput(productDocLines);

	}

	@Override
	public void requestFocus() {
	}

	@Override
	public boolean isWritable() {
		return true;
	}

	/**
	 * Called on a database operation. Reloads the documents when a product
	 * document of the current product is saved or deleted.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean updateUi(Object event) {
		// Events that are not database operations are ignored, but true is still returned.
		if (!(event instanceof DaoOperation)) {
			return true;
		}
		DaoOperation dop = (DaoOperation) event;
		// Only operations on product documents matter; other classes fall through to return true.
		if (dop.getDaoClass().equals(CatProductDocumentClient.class.getCanonicalName())) {
			switch (dop.getGuiOperation()) {
			case DAOSAVE:
				// The saved document is reloaded to read its local product. A failure there is
				// logged, and the list is then not reloaded.
				CatProductDocumentClient prodDoc = (CatProductDocumentClient) dop.reloadDao(getClientTag());
				try {
					if (input != null && prodDoc.getCatProductLocal().getProductLocalId().equals(input.getProductLocalId())) {
						reloadProductDocs();
					}
				} catch (Exception ex) {
					logger.error("", ex);
				}
				break;
			case DAODELETE:
				// The delete key is expected to have exactly two values with the product local id
				// second. For example, with a key of "X", the separator, then "42", and an input
				// id of 42, the list is reloaded.
				String[] keys = dop.getDaoKey().split(Separator.BETWEEN_VALUES.getSepName());
				if (keys.length == 2 && input != null && String.valueOf(input.getProductLocalId()).equals(keys[1])) {
					reloadProductDocs();
				}
				break;
			}
		}
		return true;
	}

	/**
	 * This gui holds no Dao to edit, so it has no dirty controler.
	 * 
	 * @return null
	 */
	@Override
	public DirtyControler getDirtyControler() {
		// Returning null means no dirty state is tracked for this part.
		return null;
	}

	@Override
	public boolean saveAction() {
		// Nothing is edited through a form here, so there is nothing to save and false is
		// returned.
		return false;
	}

	@Override
	public void cancelUpdateAction() {

	}

	@Override
	public boolean openLockEdit() {
		// Returns false, matching inputNeedLocking, which also reports that no lock is needed.
		return false;
	}

	@Override
	public void closeLockEdit() {

	}

	@Override
	public boolean isLocking() {
		return false;
	}

	@Override
	public void setAccessToUncontrolledParts() {

	}

	@Override
	public void softRefresh() {
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
	}
}
