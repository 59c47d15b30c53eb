/*
 * Opens an 800 by 400 modal dialog that only searches basic trees through a generic SQL tree
 * searcher. Saving persists nothing and hands the object straight back.
 */
package com.belrorex.plugin.catalogue.dialog;

import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.sql.ISqlFactory;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlFactoryResolver;
import com.belrorex.common.sql.viewer.SqlTreeSearcherGui;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.search.BasicTreeSearcherPart;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public class BasicTreeSqlDialog extends BelrorexDialog {

	public BasicTreeSqlDialog(Shell parentShell) {
		super(parentShell, new Point(800,400), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.BelrorexDialog#newGui()
	 */
	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException {
		// The searcher decides which DAO class is queried, and the factory on the next line is
		// built from that same class, so both work on one type.
		ISqlSearcher btSearcher = new BasicTreeSearcherPart(); 
		ISqlFactory factory= new SqlFactoryResolver(btSearcher.getDaoClassToQuery());
		return new SqlTreeSearcherGui(null, factory, btSearcher);
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.BelrorexDialog#save(com.belrorex.interfaces.IClient)
	 */
	@Override
	public IClient save(IClient daoToSave) {
		//Done nothing it's a searcher
		return daoToSave;
	}

}
