/*
 * Copies the manufacturer's internal quote reference of the selected order detail to the system
 * clipboard. selectionChanged turns the first selected tree node into an order detail and stores
 * it in detail. The node is used directly when it is an order detail, and through getOmOrderDetail
 * when it is a buy order detail. run follows detail to its quote detail, its quote and then its
 * reference, and puts that string on the clipboard. The action is only enabled while detail is
 * non-null, so run depends on a selection event having set it first.
 */
package com.belrorex.plugin.achat.action;

import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.service.exception.FetchException;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class CopyQuoteRef extends BelrorexAllowedAction implements ISelectionChangedListener {
	// {{{ static attributes
	public static final String ID = CopyQuoteRef.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(CopyQuoteRef.class);
	// }}}

	// {{{ instance attributes
	private TreeViewerControler viewerControler;

	boolean running;

	private OmOrderDetailClient detail;

	// }}}

	// {{{ constructor
	public CopyQuoteRef(TreeViewerControler _viewerControler) {
		super(ID);

		viewerControler = _viewerControler;

		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/DOCUMENT_SMALL.png"));
		setText("Copy Quote Ref");

		// The listener is only registered when the action is allowed. Otherwise selectionChanged
		// is never called and detail stays null.
		if (this.isAllowed()) {
			this.viewerControler.addSelectionChangedListener(this);
		}
	}

	// }}}

	// {{{ BelrorexAllowedAction::run
	public void run() {
		try {
			Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();
			// The empty value is replaced at once. If any fetch in the chain throws
			// FetchException, the clipboard is not changed and the error is only logged.
			String quoteRef = "";
			quoteRef = this.detail.getOmQuoteDetail().getOmQuote().getManufacturerInternalQuoteRef();

			Transferable t = new StringSelection(quoteRef);
			// Passing a null owner means no callback arrives when another application later takes
			// over the clipboard.
			c.setContents(t, null);
		} catch (FetchException e) {
			logger.error("", e);
		}
	}
	// }}}

	// {{{ selectionChanged : void : (SelectionChangedEvent event)
	public void selectionChanged(SelectionChangedEvent event) {
		IStructuredSelection selections = (IStructuredSelection) event.getSelection();
		ITreeObject selection = (ITreeObject) selections.getFirstElement();

		// Disabling and clearing detail first means the previous detail is never kept. An empty
		// selection, another node type or a failed fetch all leave the action disabled.
		this.setEnabled(false);
		detail = null;

		if (selection != null && selection.getNodeObject() instanceof OmOrderDetailClient) {
			detail = (OmOrderDetailClient) selection.getNodeObject();
		} else if (selection != null && selection.getNodeObject() instanceof OmBuyOrderDetailClient) {
			try {
				detail = ((OmBuyOrderDetailClient) selection.getNodeObject()).getOmOrderDetail();
			} catch (FetchException e) {
				logger.error("", e);
			}
		}

		this.setEnabled(this.isAllowed() && detail != null);
	}
	// }}}
}
