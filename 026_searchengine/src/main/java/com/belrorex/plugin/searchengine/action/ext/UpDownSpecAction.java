/*
 * Context action that moves a search spec one place up or down among its siblings in a tree. It
 * swaps ordering values with the neighbour and saves both specs. setUp picks the direction and the
 * matching label and icon before the action runs; if it is never called, the boolean default makes
 * the move go down.
 */
package com.belrorex.plugin.searchengine.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.cat.CatSearchSpecClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class UpDownSpecAction extends ViewerActionAbstract {

    public static final String ID = DeleteSpecAction.class
	    .getCanonicalName();
    private static final Logger logger = Logger.getLogger(UpDownSpecAction.class);
    private List<Class> selectables = null;
    private boolean up;

    public UpDownSpecAction() {
	super(ID);
    }

    public void setUp(boolean _moveUp) {
	this.up = _moveUp;
	if (up){
	    setText("Move Up Spec");
	    setToolTipText("Move Up a Spec");
	    setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/ARROWUP_SMALL.png"));
	}else {
	    setText("Move Down Spec");
	    setToolTipText("Move Down a Spec");
	    setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/ARROWDOWN_SMALL.png"));
	}
    }

    @Override
    protected void exec() {
	// Only the first selected node is moved, and orderings are treated as 0-based positions among
	// the parent's children.
	ITreeObject node = getSelectedNodes().get(0);
	CatSearchSpecClient specTarget = (CatSearchSpecClient)node.getNodeObject();
	long currentPlace = specTarget.getOrdering();
	// At ordering 0 there is nothing above, and at child count minus one there is nothing below,
	// so the action returns without saving; with three siblings, for example, a spec at 2 cannot
	// move down.
	if ((currentPlace == 0)&&(up)){
	    return;
	}
	ITreeObject [] brothers = node.getParent().getChildren();
	if ((brothers.length == (currentPlace+1))&&(!up)){
	    return;
	}
	// Example: moving up from 2 gives nextPlace 1, so the sibling holding 1 is set to 2 and the
	// target to 1, which swaps the two.
	long nextPlace = 0;
	if (up){
	    nextPlace = currentPlace - 1;
	}else {
	    nextPlace = currentPlace + 1;
	}
	CatSearchSpecClient brother = null;
	for (int i = 0; i < brothers.length; i++) {
	    brother = (CatSearchSpecClient) brothers[i].getNodeObject();
	    if (brother.getOrdering() == nextPlace){
		brother.setOrdering(currentPlace);
		break;
	    }
	}
	specTarget.setOrdering(nextPlace);
	// Both specs are saved, the neighbour first, and then the viewer is refreshed to show the new
	// order.
	CatFactory.getInstance().saveCatSearchSpec(brother, UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
	CatFactory.getInstance().saveCatSearchSpec(specTarget, UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
        getViewer().refresh();
    }



    @Override
    public boolean canEnableAction(IClient selectedClient) {
	// Specs without an ordering cannot be placed, so the action is disabled for them.
	if (((CatSearchSpecClient)selectedClient).getOrdering() != null){
	    return true;
	}
	return false;
    }

    @Override
    public List<Class> getSelectableCandidateClasses() {
	if (selectables == null) {
	    selectables = new ArrayList<Class>();
	    selectables.add(CatSearchSpecClient.class);
	}
	return selectables;
    }

    public String getMenuLabel() {
	return "Up";
    }

    @Override
    public String getImageString() {
	return "icons/SMALL/ARROWUP_SMALL.png";
    }

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
