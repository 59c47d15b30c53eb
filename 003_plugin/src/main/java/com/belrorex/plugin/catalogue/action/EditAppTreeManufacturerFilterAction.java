/*
 * Toggles the exclude flag of a manufacturer filter node and saves it. selectionChanged keeps the
 * first selected element when it wraps a CatAppTreeManufacturerFilterClient, and resetMenu sets
 * the label, icon and enabled state from that filter. run flips the flag and saves it through
 * CatFactory with the system user id and the pool's generic tag. It then refreshes the viewer and
 * relabels the action.
 */
package com.belrorex.plugin.catalogue.action;

import com.belrorex.data.cat.CatAppTreeManufacturerFilterClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.main.Activator;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeObject;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;

public class EditAppTreeManufacturerFilterAction  extends BelrorexAllowedAction implements ISelectionChangedListener{
	public static final String ID=EditAppTreeManufacturerFilterAction.class.getCanonicalName();
    private static final Logger logger = Logger.getLogger(EditAppTreeManufacturerFilterAction.class);
	private TreeViewer viewerControler;
	private ITreeObject input;

	public EditAppTreeManufacturerFilterAction(TreeViewer _viewerControler) {
		super(ID);
		viewerControler = _viewerControler;
		input = null;
		resetMenu();
		// Without permission no listener is added, so input stays null and the action stays
		// disabled.
		if(isAllowed()){
			_viewerControler.addSelectionChangedListener(this);
		}
	}
	@Override
	public void run() {
		if(input!=null){
			// The flag is flipped on the client object before the save, so the saved object
			// carries the new state.
			boolean exclude =((CatAppTreeManufacturerFilterClient)input.getNodeObject()).isExcluded();
			((CatAppTreeManufacturerFilterClient)input.getNodeObject()).setExcluded(!exclude);
			CatFactory.getInstance().saveCatAppTreeManufacturerFilter((CatAppTreeManufacturerFilterClient)input.getNodeObject(),ApplicationContext.getInstance().getSystemUserId(),0,ClientPoolTagger.getInstance().getGenericTag());
			viewerControler.refresh();
			resetMenu();
		}
	}

	private void resetMenu() {
		// Starts from a disabled action with the neutral label and icon; the early return below
		// leaves these in place.
		setEnabled(false);
		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/FILTER_INCLUDE_SMALL.png"));
		setText("Manufacturer Filter");
		setToolTipText("Togle Manufacturer Filter");
		if(input!=null && isAllowed()){
			int i =0;
			/** counting manufacturer filter siblings; with more than one, the toggle stays disabled */
			ITreeObject[] freres = input.getParent().getChildren();
			for(int j =0;j<freres.length;j++){
				if(freres[j].getNodeObject() instanceof CatAppTreeManufacturerFilterClient){
					i++;
				}
			}
			// Example: a parent with two filter children gives i = 2, so the toggle stays
			// disabled; a single filter child gives i = 1 and enables it.
			if(i>1){
				return;
			}

			setEnabled(true);
			// The label shows what a click would do: an excluded filter offers Include, and any
			// other filter offers Exclude.
			if(((CatAppTreeManufacturerFilterClient)input.getNodeObject()).isExcluded()){
				setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/FILTER_INCLUDE_SMALL.png"));
				setText("Include Manufacturer");
				setToolTipText("Togle Filter rule to Include product of this Manufacturer Only");

			}
			else{
				setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/FILTER_EXCLUDE_SMALL.png"));
				setText("Exclude Manufacturer");
				setToolTipText("Togle Filter rule to Exclude product of this Manufacturer");
			}
		}
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		logger.debug("start");
		IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		Object sel = selection.getFirstElement();
		if(sel instanceof ITreeObject){
			ITreeObject tri = (ITreeObject)sel;
			if(tri.getNodeObject() instanceof CatAppTreeManufacturerFilterClient){
				input=tri;
				resetMenu();
				return;
			}
		}
		input=null;
		resetMenu();
	}
}
