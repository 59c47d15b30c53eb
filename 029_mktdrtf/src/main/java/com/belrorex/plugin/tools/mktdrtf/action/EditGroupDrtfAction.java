/*
 * UI action that opens a DRTF group in a GroupDrtfDialog for editing. The constructor registers
 * the action on the GroupDrtfView's selection provider, selectionChanged remembers the last group
 * client selected, and run edits that remembered client. A group must have been selected before
 * run has anything to open.
 */
package com.belrorex.plugin.tools.mktdrtf.action;

import com.belrorex.data.market.MarketMarcomDrtfGroupClient;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.tools.mktdrtf.dialog.GroupDrtfDialog;
import com.belrorex.plugin.tools.mktdrtf.views.GroupDrtfView;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class EditGroupDrtfAction extends BelrorexAllowedAction implements ISelectionChangedListener {

	public static final String ID = EditGroupDrtfAction.class.getCanonicalName();

	/**
	 * Last group client seen in a selection; it stays unchanged when the selection becomes empty
	 * or holds another type.
	 */
	private MarketMarcomDrtfGroupClient selection;
	private GroupDrtfView view;
	
	public EditGroupDrtfAction(GroupDrtfView _view){
		super(ID);
		view = _view;
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("com.belrorex.plugin.tools.mktdrtf", "icons/bookmark_folder.png"));
		setText("Edit...");
		view.getSelectionProvider().addSelectionChangedListener(this);
	
	}
	
	@Override
	public void run() {
		// The value open returns is ignored, unlike the add actions, which cancel a volatile
		// client on a null result.
		new GroupDrtfDialog(Display.getDefault().getActiveShell()).open(selection);
	}
	
	
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		if(!event.getSelection().isEmpty() && ((IStructuredSelection)event.getSelection()).getFirstElement()instanceof MarketMarcomDrtfGroupClient){
			selection = ((MarketMarcomDrtfGroupClient)((IStructuredSelection)event.getSelection()).getFirstElement());
		
		}
	}
}
