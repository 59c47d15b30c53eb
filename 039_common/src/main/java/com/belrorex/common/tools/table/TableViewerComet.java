package com.belrorex.common.tools.table;

import com.belrorex.common.comet.CometObserverSGS;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.tools.CometPartAdapter;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * A table viewer given the session's events (records saved or deleted elsewhere): updateTableViewer
 * handles one, true when done.
 */
public class TableViewerComet extends TableViewer {

	private final ICometPart listener = new CometPartAdapter() {
		@Override
		public boolean updateUi(Object event) {
			return getTable().isDisposed() || updateTableViewer(event);
		}
	};

	public TableViewerComet(Composite parent, int style) {
		super(parent, style);
		CometObserverSGS.getInstance().registerPart(listener);
		getTable().addListener(SWT.Dispose, e -> CometObserverSGS.getInstance().unRegisterPart(listener));
	}

	/** Handles an event: by default the rows are shown again. */
	public boolean updateTableViewer(Object event) {
		refresh();
		return true;
	}
}
