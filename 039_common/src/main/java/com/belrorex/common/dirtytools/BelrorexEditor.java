package com.belrorex.common.dirtytools;

import com.belrorex.common.comet.CometObserverSGS;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.interfaces.IClient;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.part.MultiPageSelectionProvider;

/**
 * An editor on one record (a BelrorexEditorInput), one tab per gui. The first page's gui holds the
 * input that is saved; every page shows the same record and shares one dirty state.
 */
public abstract class BelrorexEditor extends FormEditor implements ICometPart, PartCycle.Owner {
	private static final Logger logger = Logger.getLogger(BelrorexEditor.class);

	private PartCycle cycle;

	public abstract List<BelrorexFormPage> getFormPages();

	public abstract IClient save(IClient daoToSave);

	public abstract IClient cancelUpdate(IClient daoToCancel);

	/** Opens (or brings back) the editor on the record, in the given perspective when not null. */
	public static IEditorPart openEditor(IClient input, String editorId, String perspectiveId) {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		try {
			if (perspectiveId != null)
				PlatformUI.getWorkbench().showPerspective(perspectiveId, window);
			return window.getActivePage().openEditor(new BelrorexEditorInput(input), editorId);
		} catch (WorkbenchException e) {
			logger.error(editorId, e);
			return null;
		}
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		if (!(input instanceof BelrorexEditorInput))
			throw new PartInitException("Input must be a BelrorexEditorInput");
		super.init(site, input);
		setPartName(input.getName());
	}

	@Override
	protected void addPages() {
		try {
			// every page takes part in Save's checks and input, shown or not: its form is made now
			for (BelrorexFormPage page : getFormPages()) {
				addPage(page);
				page.createPartControl(getContainer());
				setControl(page.getIndex(), page.getPartControl());
			}
		} catch (PartInitException e) {
			logger.error("", e);
		}
		CometObserverSGS.getInstance().registerPart(this);
	}

	/** Called by each page once its gui is built, on opening: the first one starts the cycle on the input. */
	void pageCreated(BelrorexFormPage page) {
		IGuiBelrorex gui = page.getGui();
		if (cycle == null) {
			cycle = new PartCycle(this, gui);
			cycle.start();
			cycle.contributeTo(page.getManagedForm().getForm().getToolBarManager());
			cycle.setInput(((BelrorexEditorInput) getEditorInput()).getInput());
		} else {
			if (gui.getActions() != null) {
				for (org.eclipse.jface.action.Action a : gui.getActions())
					PartCycle.add(page.getManagedForm().getForm().getToolBarManager(), a);
				page.getManagedForm().getForm().getToolBarManager().update(true);
			}
			cycle.addGui(gui);
		}
		// each page hands its selection on to the workbench through the editor's own provider
		if (gui.getSelectionProvider() != null && getSite().getSelectionProvider() instanceof MultiPageSelectionProvider) {
			final MultiPageSelectionProvider editorSelection = (MultiPageSelectionProvider) getSite().getSelectionProvider();
			gui.getSelectionProvider().addSelectionChangedListener(e -> editorSelection.fireSelectionChanged(e));
		}
	}

	public PartCycle getCycle() {
		return cycle;
	}

	@Override
	public void stateChanged() {
		firePropertyChange(PROP_DIRTY);
	}

	/** The editor's input follows the record shown, and so does its title. */
	@Override
	public void inputChanged(IClient client) {
		if (client == null)
			return;
		((BelrorexEditorInput) getEditorInput()).setInput(client);
		setPartName(getEditorInput().getName());
	}

	@Override
	public Shell getShell() {
		return getSite().getShell();
	}

	@Override
	public boolean isDirty() {
		return cycle != null && cycle.isDirty();
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		if (!saveAction() && monitor != null)
			monitor.setCanceled(true);
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public boolean updateUi(Object event) {
		if (cycle != null && event instanceof DaoOperation)
			cycle.handle((DaoOperation) event);
		if (cycle != null)
			cycle.tellGuis(event);
		return true;
	}

	@Override
	public DirtyControler getDirtyControler() {
		return cycle == null ? null : cycle.getDirtyControler();
	}

	@Override
	public boolean isLocking() {
		return cycle != null && cycle.isLocking();
	}

	@Override
	public boolean saveAction() {
		return cycle != null && cycle.saveAction();
	}

	@Override
	public void cancelUpdateAction() {
		if (cycle != null)
			cycle.cancelUpdateAction();
	}

	@Override
	public boolean openLockEdit() {
		return cycle != null && cycle.openLockEdit();
	}

	@Override
	public void closeLockEdit() {
		if (cycle != null)
			cycle.closeLockEdit();
	}

	@Override
	public void dispose() {
		CometObserverSGS.getInstance().unRegisterPart(this);
		if (cycle != null)
			cycle.dispose();
		super.dispose();
	}
}
