/*
 * Action that opens the selected tree node's event in the event editor, kept in step with a viewer
 * by listening to its selection changes. selectionChanged stores the first selected element as an
 * ITreeObject and enables the action only when the selection is non-empty. run then checks that
 * the node's object is a CustEventClient and opens it with the generic client tag, or shows an
 * error dialog naming the object it got.
 */
package com.belrorex.plugin.order.quotation.action.comments;

import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.main.dialog.EventModifier;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.plugin.order.quotation.Activator;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;

public class OpenComment extends BelrorexAllowedAction implements ISelectionChangedListener  {

	public final static String ID=OpenComment.class.getCanonicalName();
	/**
	 * Set only by selectionChanged, so run needs at least one selection event to have been
	 * received before it is invoked.
	 */
	private ITreeObject selection;

	public OpenComment() {
		super(ID);
		setText("Open Comment");
		setToolTipText("Open Comment");
		setImageDescriptor(Activator.getImageDescriptor("images/EVENT_SMALL.png"));
	}

	@Override
	public void run() {
		// Guards the cast below; any other node type, including a node whose object is null, gets
		// an error dialog instead.
		if(!( selection.getNodeObject() instanceof CustEventClient)){
			MessageDialog.openError(Display.getDefault().getActiveShell(), "Uncompatible type","you try to edit "+selection.getNodeObject()+" instead of a CustEventClient");
			return;
		}
		new EventModifier(Display.getDefault().getActiveShell())
			.open((CustEventClient)selection.getNodeObject(), ClientPoolTagger.getInstance().getGenericTag());
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		setEnabled(!event.getSelection().isEmpty());
		// With an empty selection getFirstElement returns null, so the field is cleared while the
		// action is disabled; the casts expect the viewer to supply a StructuredSelection holding
		// ITreeObject elements.
		selection=(ITreeObject)((StructuredSelection)event.getSelection()).getFirstElement();
	}
}
