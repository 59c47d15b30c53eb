/*
 * Handles drag and drop on the list of validation patterns of one order status, which is given
 * through setInput and shown by the attached viewer. A dropped validation rule becomes a new
 * pattern for that status, and a dropped pattern is moved. Either way, dropNode gives it a
 * sequence just after the target, or after the last pattern when there is no target. It then saves
 * the pattern and has the factory renumber that status's patterns. allowCopyPaste decides
 * beforehand which drags are accepted.
 */
package com.belrorex.plugin.tools.workflowmanager.utils;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.interfaces.ISetInputClient;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.lu.LuOrderStatutClient;
import com.belrorex.data.om.OmValidationPatternClient;
import com.belrorex.data.om.OmValidationRuleClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.utils.ComparatorProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.Viewer;

/*
 * dnd operation on the validation patterns of an order status
 */

public class ValidationPatternDndOperation implements IDnDOperations, ISetInputClient{
	/** class logger **/
	private static final Logger logger = Logger.getLogger(ValidationPatternDndOperation.class);

	/**
	 * Null until setInput receives an order status; while it is null, dropNode returns an empty
	 * list and allowCopyPaste refuses.
	 */
	private LuOrderStatutClient input = null;
	/**
	 * Tag passed to the pattern save made in dropNode.
	 */
	private ClientTag tag;
	private Viewer viewer;

	public ValidationPatternDndOperation(ClientTag _tag){
		super();
		tag = _tag;
	}

	@Override
	public void setInput(IClient _input) {
		if (_input == null){
			input = null;
		}else{
			// A non-null input must be an LuOrderStatutClient, the type isValidCandidateInput
			// accepts; any other type throws ClassCastException here.
			input = (LuOrderStatutClient)_input;
		}
	}

	@Override
	public void expandNode(IClient client2expand) {
	}

	@Override
	public List<IClient> dropNode(IClient targetClient, IClient dragClient, int _dndOperation) {
		List<IClient> lines = new ArrayList<IClient>();
		
		if (input != null){

			try{
				@SuppressWarnings("unchecked")
				List<OmValidationPatternClient> validPatterns = new ArrayList<OmValidationPatternClient>();
				// The viewer input is copied into a new list so the sort below does not reorder
				// the viewer's own list.
				if (getViewer().getInput() != null){
					for(OmValidationPatternClient element : (List<OmValidationPatternClient>)getViewer().getInput()){
						validPatterns.add(element);
					}
				}
				Collections.sort(validPatterns, ComparatorProvider.omValidationPatternClientBySeqSorting);
				
				OmValidationPatternClient after = null;
				
				// The drop target is the pattern to follow. With no target, the last pattern in
				// sequence order is used; with an empty list there is no anchor at all.
				if (targetClient != null){
					after = (OmValidationPatternClient)targetClient;
				}else if (!validPatterns.isEmpty()){
					// at end
					after = validPatterns.get(validPatterns.size() -1 );
				}
				// create a new pattern
				OmValidationPatternClient dragPattern = null;
				if (dragClient instanceof OmValidationRuleClient){
					dragPattern = OmFactory.getInstance().createVolatileOmValidationPatternClient((OmValidationRuleClient)dragClient, input);
				}else if (dragClient instanceof OmValidationPatternClient){
					dragPattern = (OmValidationPatternClient)dragClient;
				}
				// With no anchor the pattern starts at sequence 10; otherwise it takes the
				// anchor's sequence plus one. Dropping after a pattern at 30 gives 31, which sits
				// ahead of a next pattern at 40 until the renumbering below.
				if (after ==null){
					// in 1st
					dragPattern.setSequence(10L);
				}else{
					// in after
					dragPattern.setSequence(after.getSequence() + 1L);
				}
				// save the pattern
				dragPattern = OmFactory.getInstance().saveOmValidationPattern(dragPattern,UserContextSGS.getInstance().getSystemUserId() , 0, tag);
				
				// A pattern moved within the list is already contained, so only a newly created
				// pattern is appended and returned to the caller.
				if (!validPatterns.contains(dragPattern)){
					validPatterns.add(dragPattern);
					lines.add(dragPattern);
				}
				// and renum
				long orderSTatutId =dragPattern.getLuOrderStatut().getOrderStatutId(); 
				
				// Renumbering uses the order status taken from the saved pattern.
				OmFactory.getInstance().renumValidationPatterns4Statut(orderSTatutId, UserContextSGS.getInstance().getSystemUserId());
			}catch (Exception e){
				// Any failure is logged, and the list built so far, possibly empty, is returned.
				logger.error("drop problem with nodes target" + targetClient + " drag:" + dragClient,e);
			}
		}
		return lines;
	}



	@Override
	public boolean allowCopyPaste(IClient targetClient, IClient sourceClient) {
		try{
			// Without a viewer, viewer input or order status, nothing can be dropped.
			if (getViewer() == null || getViewer().getInput() == null || input == null){
				// not ready
				return false;
			}
			
			// test dragNode class
			if (sourceClient instanceof OmValidationRuleClient){
				List<OmValidationPatternClient> rules = (List<OmValidationPatternClient>)getViewer().getInput();
				for(OmValidationPatternClient rule: rules){
					// A rule already referenced by a pattern shown in the viewer is refused, so
					// each rule appears at most once in the list.
					if (rule.getOmValidationRule().equals(sourceClient)){
						// already here
						return false;
					}					
				}
				return true;
			}else if (! (sourceClient instanceof OmValidationPatternClient)){
				return false;
			}
			OmValidationPatternClient pattern = (OmValidationPatternClient)sourceClient;
			// the pattern must belong to the current order status
			return pattern.getLuOrderStatut().equals(input);
			
		}catch (Exception e){
			logger.error("",e);
			return false;
		}
	}

	@Override
	public boolean isNeedDropConfirm() {
		return false;
	}

	/**
	 * Returns true because dropNode saves the pattern itself.
	 */
	@Override
	public boolean dropIsSaving() {
		// inner business saving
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

	@Override
	public IClient getInput() {
		return input;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		if (daoClient != null && daoClient instanceof LuOrderStatutClient){
			return true;
		}
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// daoClient must be non-null whenever an input is set.
		if (input != null && daoClient.equals(input)){
			return true;
		}
		return false;
	}



}
