/*
 * Lists all suppliers by name in a scrolling list and opens a supplier editor when an entry is
 * double-clicked. The supplier list is loaded once, in the constructor, and createContents hands
 * that same list to the viewer. Because this view holds no record of its own, the input,
 * validation and access methods return false, null or empty values. Its only action, adding a
 * supplier, is looked up through an extension point once the viewer exists.
 */
package com.belrorex.plugin.supplier.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.BelrorexEditor;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.supplier.SupplierPerspective;
import com.belrorex.plugin.supplier.editor.SupplierEditor;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SuppliersListGui implements IGuiBelrorex {
    private final Logger logger = Logger.getLogger(this.getClass()
	    .getCanonicalName());
    /**
     * Field initializers run before the constructor body, so the tag already exists when the
     * constructor loads the suppliers with it.
     */
    public final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(this.getClass());

    public static final String ID = SuppliersListGui.class.getCanonicalName();

    private Composite parent;
    private ListViewer viewer;
    private List<CatSupplierClient> suppliers = new ArrayList<CatSupplierClient>();
    private ViewerActionAbstract addSupplier;

    public SuppliersListGui() {

	// Replaces the empty list created at declaration. The list is read only here, so later changes
	// need a new instance to be seen.
	suppliers = CatFactory.getInstance().loadAllCatSupplier(TAG);

    }

    @Override
    public void createContents(final Composite parent) {
	this.parent = parent;
	parent.setLayout(new FillLayout());
	viewer = new ListViewer(parent, SWT.BORDER
		| SWT.V_SCROLL);

	viewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
	viewer.setLabelProvider(new LabelProvider() {
	    @Override
	    public String getText(final Object element) {
		// Expects every element to be a CatSupplierClient, which holds while the input is the
		// suppliers list.
		final CatSupplierClient supplier = (CatSupplierClient) element;
		return supplier.getName();
	    }

	    @Override
	    public Image getImage(final Object element) {
		return null;
	    }
	});
	viewer.setInput(suppliers);
	viewer.addDoubleClickListener(new IDoubleClickListener() {

	    @Override
	    public void doubleClick(final DoubleClickEvent event) {
		// Opens the first selected supplier in SupplierEditor within SupplierPerspective.
		final CatSupplierClient selection = (CatSupplierClient) ((IStructuredSelection) event
			.getSelection()).getFirstElement();

		BelrorexEditor.openEditor(selection, SupplierEditor.class.getCanonicalName(), SupplierPerspective.class.getCanonicalName());
	    }
	});
	// Runs after the viewer is built, because the action is bound to this viewer.
	createActions();
    }

    private void createActions() {
	// Looks up the add-supplier action by extension point and action id and binds it to the list
	// viewer.
	addSupplier = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.supplier.action.AddSupplier", this.viewer);
    }

    @Override
    public List<Action> getActions() {
	// Holds only the add-supplier action; before createContents runs, that entry is null.
	final List<Action> actions = new ArrayList<Action>();
	actions.add(addSupplier);
	return actions;
    }

    @Override
    public Control getControl() {
	return parent;
    }

    @Override
    public ClientTag getClientTag() {
	return TAG;
    }
    
    @Override
    public IClient getInput() {
	return null;
    }

    @Override
    public boolean hasInput() {
	return false;
    }

    @Override
    public void setInput(final IClient input) {

    }

    @Override
    public boolean inputNeedLocking() {
	return false;
    }

    @Override
    public void repaint() {
	viewer.getList().redraw();

    }

    @Override
    public String getGuiId() {
	// Uses the runtime class name, which equals ID for this class but differs in a subclass.
	return this.getClass().getCanonicalName();
    }

    @Override
    public List<GuiPartToControl> getGuiPartsToControl() {
	return new ArrayList<GuiPartToControl>();
    }

    @Override
    public ISelectionProvider getSelectionProvider() {
	return null;
    }

    @Override
    public List<ContexteMenu> getContexteMenus() {
	return null;
    }

    @Override
    public boolean validateInput() {
	return false;
    }

    @Override
    public boolean isValidCandidateInput(final IClient daoClient) {
	return false;
    }

    @Override
    public boolean isSameInput(final IClient daoClient) {
	return false;
    }

    @Override
    public String getTitle() {
	return "Suppliers";
    }

    @Override
    public void requestFocus() {
	this.viewer.getList().setFocus();

    }

    @Override
    public boolean isWritable() {
	return false;
    }

    @Override
    public void setAccessToUncontrolledParts() {

    }

    @Override
    public void setAccessReadOnlyToUncontrolledParts() {

    }

    @Override
    public void softRefresh() {
	// Re-reads the suppliers list already held; it does not fetch new suppliers from CatFactory.
	viewer.refresh();

    }

}
