/*
 * Reorders validation unit rules by drag and drop. dropNode gives the dropped rule an ordering
 * just after the target, or after the last rule in the viewer input when there is no target. It
 * then saves the rule and asks the factory to renumber the unit rules.
 */
package com.belrorex.plugin.tools.workflowmanager.utils;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmValidationUnitRuleClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.Viewer;

public class ValidationUnitRuleDndOperation implements IDnDOperations{
	private static final Logger logger	= Logger.getLogger(ValidationUnitRuleDndOperation.class);

	private Viewer viewer;
	
	@Override
	public void expandNode(IClient client2expand) {
	}

	@Override
	public List<IClient> dropNode(IClient targetClient, IClient dragClient, int _dndOperation) {
		List<IClient> lines = new ArrayList<IClient>();
		long ordering = 0;
		
		// With no target, the last element of the viewer input gives the base: a last ordering of
		// 40 yields 45, and an empty input yields 10. A target at 20 likewise yields 25.
		if (targetClient == null){
			// at end
			int elements = ((List<IClient>)getViewer().getInput()).size();
			if (elements > 0){
				ordering = ((OmValidationUnitRuleClient)((List<IClient>)getViewer().getInput()).get(elements-1)).getOrdering() + 5l;
			}else{
				ordering = 10 ;
			}
		}else{
			ordering = ((OmValidationUnitRuleClient)targetClient).getOrdering() + 5l;
		}
		((OmValidationUnitRuleClient)dragClient).setOrdering(ordering);
		OmFactory.getInstance().saveOmValidationUnitRule((OmValidationUnitRuleClient)dragClient, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
		// The renumbering call is given only the system user id, with no rule or status.
		OmFactory.getInstance().renumValidationUnitRules(UserContextSGS.getInstance().getSystemUserId());
		
		// The returned list is always empty, whatever was dropped.
		return new ArrayList<IClient>();
	}

	@Override
	public boolean allowCopyPaste(IClient targetClient, IClient sourceClient) {
		// Any unit rule may be dropped; the target is not checked.
		return sourceClient instanceof OmValidationUnitRuleClient;
	}

	@Override
	public boolean isNeedDropConfirm() {
		return false;
	}

	@Override
	public boolean dropIsSaving() {
		return true;
	}

	@Override
	public Viewer getViewer() {
		return viewer;
	}

	@Override
	public void setViewer(Viewer _viewer) {
		viewer = _viewer;
	}

}
