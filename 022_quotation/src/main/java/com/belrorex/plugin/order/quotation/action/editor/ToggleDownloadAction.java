/*
 * Action that flips the download flag of the first selected quotation line, while decorate sets
 * its label and icon from a line's current flag. run ignores an empty selection, toggles the flag,
 * refreshes the viewer and recomputes the totals.
 */
package com.belrorex.plugin.order.quotation.action.editor;

import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.order.quotation.editor.QuotationGUI;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;

public class ToggleDownloadAction extends BelrorexAllowedAction {

	public static final String ID=ToggleDownloadAction.class.getCanonicalName();
	private Viewer viewer;
	private QuotationGUI gui;

	public ToggleDownloadAction(Viewer viewer,QuotationGUI gui) {
		super(ID);
		setText("Buy Box Version");
		this.viewer=viewer;
		this.gui=gui;
	}

	@Override
	public void run() {
		if(viewer.getSelection().isEmpty()) return;
		OmOrderDetailClient detail=(OmOrderDetailClient)((StructuredSelection)viewer.getSelection()).getFirstElement();
		// Only the first selected line is toggled, even when several are selected.
		detail.setDownload(!detail.isDownload());
		viewer.refresh();
		gui.refreshTotal(true,true);
	}

	/**
	 * The label offers the opposite of the line's current state, so a download line shows the box
	 * option and the reverse; call it with the line before showing the action so the text matches
	 * what run will do. The icons come from the main plugin's Activator, not the quotation
	 * plugin's.
	 */
	public void decorate(OmOrderDetailClient detail){
		if(detail.isDownload()){
			setText("Buy Box Version");
			setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/SOFTBOX_SMALL.png"));
		}else{
			setText("Buy Download Version");
			setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/DOWNLOAD_SMALL.png"));
		}
	}
}
