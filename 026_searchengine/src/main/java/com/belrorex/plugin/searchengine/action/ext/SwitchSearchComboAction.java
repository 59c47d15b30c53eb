/*
 * Context action that flips the selectable flag of search combo values shown in a tree viewer and
 * saves each change. decorate sets the label and icon from the state of the first selected value.
 * exec toggles each value, saves it, puts the saved object back into its tree node, and then
 * refreshes the viewer once.
 */
package com.belrorex.plugin.searchengine.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.cat.CatSearchComboClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SwitchSearchComboAction extends ViewerActionAbstract {

    public static final String ID = SwitchSearchComboAction.class
	    .getCanonicalName();
    private static final Logger logger = Logger.getLogger(SwitchSearchComboAction.class);
    private List<Class> selectables = null;

    public SwitchSearchComboAction() {
        super(ID);
    }

    @Override
    protected void decorate() {
    	// Only the first selection decides the wording: if it is selectable, the action offers to
    	// disable, otherwise to enable, even when the selection mixes both states.
    	List<IClient> sel = getSelectedClients();
    	if ((sel != null) && (!sel.isEmpty())){
    		if (((CatSearchComboClient)sel.get(0)).isSelectable()){
    			setText("Disable Search Value");
    			setToolTipText("Disable Search Value");
    			setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/RED_SMALL.png"));
    		}else {
    			setText("Enable Search Value");
    			setToolTipText("Enable Search Value");
    			setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/GREEN_SMALL.png"));
    		}
    	}else {
    			setText("Enable/Disable Search Value");
    			setToolTipText("Enable/Disable Search Value");
    			setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/GREEN_SMALL.png"));
    	}
    }

    @Override
    protected void exec() {
    	for (ITreeObject input : getSelectedNodes()) {
    		CatSearchComboClient ret;
    		// Each node is toggled on its own, so a mixed selection ends with every flag inverted
    		// rather than all set the same way.
    		if (((CatSearchComboClient)input.getNodeObject()).isSelectable()){
    			((CatSearchComboClient)input.getNodeObject()).setSelectable(false);
    		}else {
    			((CatSearchComboClient)input.getNodeObject()).setSelectable(true);
    		}
    		ret = CatFactory.getInstance()
								    .saveCatSearchCombo((CatSearchComboClient)input.getNodeObject(),
									    UserContextSGS.getInstance()
										    .getSystemUserId(),
									    0,
									    getClientTag());
            // The node takes the object returned by the save instead of keeping the edited one, so
            // the tree shows what the factory handed back.
            input.setNodeObject(ret);
    	}
    	// A single refresh after the loop redraws all the changed nodes.
    	getViewer().refresh();
    }

    @Override
    public boolean canEnableAction(IClient selectedClient) {
    	return true;
    }

    @Override
    public List<Class> getSelectableCandidateClasses() {
	      if (selectables == null) {
	        	selectables = new ArrayList<Class>();
	        	selectables.add(CatSearchComboClient.class);
	      }
	      return selectables;
    }

    public String getMenuLabel() {
	return "Enable/Disable Search Value";
    }

    @Override
    public String getImageString() {
	return "icons/SMALL/GREEN_SMALL.png";
    }

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
