/*
 * Pushes the local record of the product selected in a tree. selectionChanged resolves input from
 * either a product node, loaded through CatFactory with the viewer's client tag, or a local
 * product node. run locks input, sets a push window from now to now plus a configurable Calendar
 * offset, saves the record and releases the lock.
 */
package com.belrorex.plugin.catalogue.action;

import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.main.Activator;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.main.dirtytools.LockManager;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.gui.GuiUtil;

import java.util.Calendar;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class PushProductAction extends BelrorexAllowedAction implements ISelectionChangedListener
{
	public static final String ID = "com.belrorex.plugin.catalogue.action.PushProductAction";

	private static final Logger logger = Logger.getLogger(PushProductAction.class);

	private CatProductLocalClient input;

	private int field;
	private int amount;
	private TreeViewerControler viewerControler;

	public PushProductAction(final TreeViewerControler _viewerControler)
	{
		super(ID);
		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/PRODUCTPUSHED_SMALL.png"));
		// input is still null at this point, so this evaluates to false; resetMenu below
		// recomputes enablement with the permission check.
		setEnabled(input != null && !input.isPushed());
		setText("Push");
		input = null;
		field = Calendar.DAY_OF_WEEK;
		amount = 7;
		resetMenu();
		viewerControler = _viewerControler;
		if (isAllowed())
			viewerControler.addSelectionChangedListener(this);
	}

	/**
	 * field is a Calendar field constant and amount is added to it. The values apply to later runs
	 * and default to DAY_OF_WEEK and 7, which adds seven days.
	 */
	public void setDefaultPushLenght(final int _field, final int _amount)
	{
		field = _field;
		amount = _amount;
	}

	@Override
	public void run()
	{
		if (LockManager.getInstance().openLock(input))
		{
			final Calendar push = Calendar.getInstance();
			push.setTime(Convertion.currentDateTime());
			input.setPushStart(push.getTime());
			// The start time is taken before add, because add mutates the same Calendar. Example
			// with the defaults: a push at Monday 10:00 stops the next Monday at 10:00.
			push.add(field, amount);
			input.setPushStop(push.getTime());

			CatFactory.getInstance().saveCatProductLocal(input, ApplicationContext.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance()
						.getGenericTag());
			LockManager.getInstance().releaseLock(input);
		}
		else
			LockManager.getInstance().messageAlreadyLocked(input);
	}

	private void resetMenu()
	{
		setToolTipText("Push Product");
		// An already pushed product disables the action. If the product name can't be fetched, the
		// tooltip keeps the generic text set above.
		setEnabled(isAllowed() && input != null && !input.isPushed());
		if (isEnabled())
		{
			try
			{
				setToolTipText("Push " + input.getCatProduct().getName());
			}
			catch (final FetchException e)
			{
				logger.error("", e);
			}
		}
	}

	@Override
	public void selectionChanged(final SelectionChangedEvent event)
	{
		logger.debug("start");
		final IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		final Object sel = selection.getFirstElement();
		try
		{
			if (sel instanceof ITreeObject)
			{
				final ITreeObject tri = (ITreeObject) sel;
				if (tri.getNodeObject() instanceof CatProductClient)
				{
					// A product node needs its local record loaded. A
					// RecordNotFoundException_Exception skips the return, warns the user and
					// clears input below.
					input = CatFactory.getInstance().loadCatProductLocal(((CatProductClient) tri.getNodeObject()).getProductId(),
								viewerControler.getClientTag());
					resetMenu();
					return;
				}
				else if (tri.getNodeObject() instanceof CatProductLocalClient)
				{
					input = (CatProductLocalClient) tri.getNodeObject();
					resetMenu();
					return;
				}
			}
		}
		catch (final RecordNotFoundException_Exception e)
		{
			GuiUtil.asyncMessageWarning("Action Push Product", "Product Local Not Found.\nIt will be generated tomorrow.");
		}
		// Reached for non-product selections and after a missing local record.
		input = null;
		resetMenu();
	}
}
