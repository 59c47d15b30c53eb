/*
 * Dialog that edits an order return through a ReturnGui and stores it. save writes the return and
 * then every extra return record the gui reports, each with the current system user and the
 * generic pool tag. cancel asks the factory to load the return again by its id.
 */
package com.belrorex.plugin.ccare.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderReturnClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.ccare.dialog.gui.ReturnGui;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public class ReturnDialog extends BelrorexDialog {

	private final Logger logger = Logger.getLogger(getClass().getCanonicalName());
	
	private ReturnGui gui;

	public ReturnDialog(Shell parentShell) {
		super(parentShell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		setMinSizePoint(new Point(746, 750));
	}

	/**
	 * Creates the gui on the first call and returns the same instance afterwards; save reads its
	 * extra records, so this must have run before save.
	 */
	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException {
		if (gui == null) gui = new ReturnGui();
		return gui;
	}

	@Override
	public IClient save(IClient daoToSave) {
		// Any other type is not saved, and null is returned.
		if (daoToSave instanceof OmOrderReturnClient) {
			OmOrderReturnClient oReturn = (OmOrderReturnClient) daoToSave;
			oReturn = OmFactory.getInstance().saveOmOrderReturn(oReturn, 
					UserContextSGS.getInstance().getSystemUserId(), 1, ClientPoolTagger.getInstance().getGenericTag());
			// Extra records are saved after the main return and their results are not kept; only
			// the saved main return is handed back.
			for (OmOrderReturnClient oR : gui.getAdditionalRecodToSave())	{
				OmFactory.getInstance().saveOmOrderReturn(oR, UserContextSGS.getInstance().getSystemUserId(), 1, ClientPoolTagger.getInstance().getGenericTag());
			}
			return oReturn;
		}
		return null;
	}

	@Override
	protected void cancel(IClient input) {
		// The input must be an OmOrderReturnClient; the reloaded return is not kept here.
		OmFactory.getInstance().loadOmOrderReturn(((OmOrderReturnClient) input).getOrderReturnId(), ClientPoolTagger.getInstance().getGenericTag());
	}

}
