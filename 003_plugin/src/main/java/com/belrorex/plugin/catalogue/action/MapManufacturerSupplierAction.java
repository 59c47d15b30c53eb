/*
 * Tracks the manufacturer supplier selected in a tree viewer. When run, it calls
 * CustFactory.replaceCustAccountManufacturer with three ids: the supplier's id, the id of the
 * manufacturer chosen in a combo, and the id of the supplier's current manufacturer.
 * selectionChanged feeds input from the tree. run locks the supplier and then its current
 * manufacturer, makes the call, releases both locks and refreshes the tree. Enablement needs
 * permission, a supplier and a non-empty combo selection.
 */
package com.belrorex.plugin.catalogue.action;

import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.cat.CatManufacturerSupplierClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.main.dirtytools.LockManager;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.gui.ComboBelrorex;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;

/**
 * Connects the manufacturer supplier selected in the tree to the manufacturer selected in the combo.
 */
public class MapManufacturerSupplierAction extends BelrorexAllowedAction implements ISelectionChangedListener
{
	public static final String ID = "com.belrorex.plugin.catalogue.action.ValidateManufacturerAction";
	private static final Logger logger = Logger.getLogger(MapManufacturerSupplierAction.class);
	private CatManufacturerSupplierClient input;

	private TreeViewer viewerControler;

	private ComboBelrorex manufacturerFound;

	public MapManufacturerSupplierAction(final TreeViewer _viewerControler, final ComboBelrorex _manufacturerFound)
	{
		super(ID);
		setText("Connect with Combo Manufacturer");
		setToolTipText("This Manufacturer should be connected to the existing one selected in the combo below.");
		viewerControler = _viewerControler;
		manufacturerFound = _manufacturerFound;
		// The listener is registered only for allowed users; otherwise input stays null and reset
		// keeps the action disabled.
		if (isAllowed())
			viewerControler.addSelectionChangedListener(this);
		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/CONVERT_SMALL.png"));
		input = null;
		reset();
	}

	@Override
	public void run()
	{
		// Both guards repeat the enablement rule, because the combo selection can change after
		// reset last ran.
		if (input == null)
			return;
		final IStructuredSelection sel = manufacturerFound.getSelection();
		if (sel.isEmpty())
			return;
		try
		{
			// Locks nest: the supplier first, then its current manufacturer. Each finally releases
			// only the lock its own openLock acquired, in reverse order, so a refused second lock
			// still frees the first.
			if (LockManager.getInstance().openLock(input))
			{
				try
				{
					final CatManufacturerClient oldManuf = input.getCatManufacturer();

					if (LockManager.getInstance().openLock(oldManuf))
					{
						try
						{
							final CatManufacturerClient newManuf = (CatManufacturerClient) sel.getFirstElement();
							CustFactory.getInstance().replaceCustAccountManufacturer(input.getManufacturerSupplierId(), newManuf.getManufacturerId(),
										oldManuf.getManufacturerId());
						}
						finally
						{
							LockManager.getInstance().releaseLock(oldManuf);
						}
					}
					else
					{
						MessageDialog.openError(Display.getCurrent().getActiveShell(), "Wait. Try again",
									"The operation can't be completed because the record is currently in use. Please Try Later.");
					}
				}
				finally
				{
					LockManager.getInstance().releaseLock(input);
				}
			}
			else
			{
				MessageDialog.openError(Display.getCurrent().getActiveShell(), "Wait. Try again",
							"The operation can't be completed because the record is currently in use. Please Try Later.");
			}
		}
		catch (final FetchException e)
		{
			// A FetchException from reading the old manufacturer or from the replace call arrives
			// here after both finally blocks have released their locks. The supplier is then
			// flagged with setNew2Check and the error is logged.
			input.setNew2Check(Boolean.TRUE);
			logger.error("Can't fecth CustAccount for manufacturerSupplierId" + input.getManufacturerSupplierId(), e);
		}
		// Reached on every path past the two early returns, so enablement and the tree are updated
		// even after a lock refusal or a fetch failure.
		reset();
		viewerControler.refresh();
	}

	public void reset()
	{
		setEnabled(isAllowed() && input != null && !manufacturerFound.getSelection().isEmpty());
	}

	@Override
	public void selectionChanged(final SelectionChangedEvent event)
	{
		logger.debug("start");
		final IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		final Object sel = selection.getFirstElement();
		// Example: a tree node wrapping a CatManufacturerSupplierClient becomes input. An empty
		// selection gives a null first element, which fails instanceof and clears input.
		if (sel instanceof ITreeObject)
		{
			final ITreeObject tri = (ITreeObject) sel;
			if (tri.getNodeObject() instanceof CatManufacturerSupplierClient)
			{
				input = (CatManufacturerSupplierClient) tri.getNodeObject();
				reset();
				return;
			}
		}
		input = null;
		reset();

	}
}
