/*
 * Static helpers that edit a tree of order statuses whose children are validation patterns, each
 * pattern pointing at one validation rule. Edits come from dropping a rule on a status or a
 * pattern, deleting a pattern, or moving a pattern up or down. Each edit empties the parent,
 * rebuilds its child list, renumbers pattern sequences from 1 in list order, and queues the
 * changed patterns in impl's save set (deleted ones in its delete set). impl.usedRuleList counts
 * how many patterns use each rule and is updated on every add, replace and delete, after which
 * impl is marked dirty and the views are refreshed.
 */
package com.belrorex.plugin.tools.workflowmanager.gui.tree.node;

import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.lu.LuOrderStatutClient;
import com.belrorex.data.om.OmValidationPatternClient;
import com.belrorex.data.om.OmValidationRuleClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.workflowmanager.gui.GuiUtils;
import com.belrorex.service.exception.FetchException;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.apache.log4j.Logger;

 class WorkFlowTreeImplUtils {
	
	/**
	 * Values passed as the add flag of updateUsedRuleList.
	 */
	static final boolean ADD = true;
	static final boolean DEL = false;
	private static Logger logger  = Logger.getLogger(WorkFlowTreeImplUtils.class);
	
	/**
	 * Always returns 1 and logs a warning on each call; buildUsedRuleList calls it only for that
	 * warning and ignores the result.
	 */
	static final Long getSiteID(){
		logger.warn("Site ID '1l' used by default, this must be changed");		
		return new Long(1);
	}
	
	/**
	 * The use count is lowered first; if fetching the pattern's rule fails, it logs and returns
	 * before touching the tree, so the node stays and nothing is marked dirty.
	 */
	static void deleteValidationPattern(ITreeObject treeNode, OmValidationPatternClient pattern, WorkFlowTreeImplSGS impl){
		try {
			updateUsedRuleList(pattern, impl.usedRuleList, DEL);
		} catch (FetchException e) {
			logger.error("", e);
			return;
		}		
		deleteTreeNode(treeNode, pattern, impl);
		impl.dirtyState.dirty();
		impl.treeViewerController.refresh();
		refreshValidationRulesList();
	}
	
	
	/** The rules list shows which rules are used; its view may not be open (a tab not shown yet, or closed). */
	static void refreshValidationRulesList(){
		TreeViewerControler list = ValidationRulesListImplSGS.getInstance().getTreeViewercontroller();
		if(list != null && !list.getControl().isDisposed())
			list.refresh();
	}
	
	static void updateUsedRuleList(OmValidationPatternClient pattern, TreeMap<Long, Integer> usedRuleList, boolean add)throws FetchException{
		Long ruleId = pattern.getOmValidationRule().getValidationRuleId();
		updateUsedRuleList(ruleId, usedRuleList, add);
	}
	
	/**
	 * Keeps a per-rule use count: ADD increments it, starting at 1 for a new id; DEL decrements it
	 * and removes the key at zero, so the map holds only rules in use. Example: count 2 goes to 1
	 * on DEL, count 1 is removed. DEL on an absent id throws IllegalArgumentException.
	 */
	static void updateUsedRuleList(Long ruleId, TreeMap<Long, Integer> usedRuleList, boolean add){
		int newCount;
		if(add){
			newCount = usedRuleList.containsKey(ruleId) ? usedRuleList.get(ruleId).intValue() + 1 : 1;
			usedRuleList.put(ruleId, new Integer(newCount));
		}else{
			if(usedRuleList.containsKey(ruleId)){
				newCount = usedRuleList.get(ruleId).intValue() -1;
			}else
				throw new IllegalArgumentException("Rule identifier is not in the used rule list : " + ruleId);
			if(newCount < 1)// the rule is no more used
				usedRuleList.remove(ruleId);
			else
				usedRuleList.put(ruleId, new Integer(newCount));
		}
	}

	/**
	 * Builds the list of used validation rules with their use count.
	 * not on server, this is just a reference list
	 */
	
	static void buildUsedRuleList(WorkFlowTreeImplSGS impl){
		// The old map is emptied in place before a new one is assigned, so any other reference to
		// it also sees it empty.
		if(impl.usedRuleList != null)
			impl.usedRuleList.clear();
		impl.usedRuleList = new TreeMap<Long, Integer>();
		WorkFlowTreeImplUtils.getSiteID();
		for (LuOrderStatutClient orderStatut : impl.orderStatuts) {
			// Patterns are loaded per status with the client tag; a pattern whose rule fails to
			// fetch is logged and left out of the counts.
			List<OmValidationPatternClient> patterns = OmFactory.getInstance().loadOmValidationPatterns(orderStatut.getOrderStatutId(), impl.getClientTag());
			for (OmValidationPatternClient pattern : patterns) {
				try {
					updateUsedRuleList(pattern.getOmValidationRule().getValidationRuleId(), impl.usedRuleList, ADD);
				} catch (FetchException e) {
					logger.error("", e);
				}
			}
		}
	}
	
	/**
	 * Dispatches a rule dropped on a pattern or on a status; any other target type returns null. A
	 * non-null list means a pattern was added or its rule replaced, so only then is the dropped
	 * rule's count raised (a replace already lowered the old rule's count).
	 */
	static final  List<ITreeObject> getModifiedNodesListAndInsertSource(ITreeObject target, ITreeObject source, WorkFlowTreeImplSGS impl){
		List<ITreeObject> treeObjectList = null;
		
		OmValidationRuleClient rule = (OmValidationRuleClient)source.getNodeObject();
		if(target.getNodeObject() instanceof OmValidationPatternClient){
			treeObjectList = manageDragAndDropValidationRuleOnValidationPattern(rule, target, impl);
		}else if(target.getNodeObject() instanceof LuOrderStatutClient){
			treeObjectList = manageDragAndDropValidationRuleOnOrderStatut(rule, target, impl.iClientToSave);
		}
		
		if(treeObjectList != null){
			impl.dirtyState.dirty();
			//---need to update the used rule list
			updateUsedRuleList(rule.getValidationRuleId(), impl.usedRuleList, ADD);
			refreshValidationRulesList();
		}
		return treeObjectList;
	}

	
	/**
	 * Queues the pattern for deletion and rebuilds the parent's children without any node whose
	 * object equals it. Example: siblings with sequences 1,2,3, deleting the second leaves two
	 * nodes renumbered 1,2, and the former 3 is queued for saving.
	 */
	static final void deleteTreeNode(ITreeObject node, OmValidationPatternClient pattern, WorkFlowTreeImplSGS impl){
		//--add for deletion
		impl.iClientToDelete.add(pattern);
		
		ITreeObject parent = node.getParent();
		//---get all items in an ArrayList or a LindList(no need Index...)
		LinkedList<ITreeObject> nodes = new LinkedList<ITreeObject>();
		ITreeObject objects[] = parent.getChildren();
		// The children array is taken before clearing, so the survivors can be re-added in their
		// old order.
		parent.clear();
		OmValidationPatternClient p = null;
		for (ITreeObject n : objects) {
			p = (OmValidationPatternClient)n.getNodeObject();
			if(!pattern.equals(p))
				nodes.addLast(n);
		}//n
		//now must update all the UI
		WorkFlowTreeImplUtils.updateSequenceNumber(impl.iClientToSave, nodes);
		// the nodes themselves go back, so that the other nodes selected for deletion keep their parent
		for (ITreeObject n : nodes)
			parent.addChild(n);
	}
	
		 
	/**
	 * An empty status gets the new pattern without asking; otherwise the user picks 0 first, 1
	 * last or 2 cancel.
	 */
	static final List<ITreeObject> manageDragAndDropValidationRuleOnOrderStatut(OmValidationRuleClient rule, ITreeObject target, Set<IClient> iClientToSave){
		if(target.getChildren().length==0){//--add on beggining...
			return insertAtFirstPosition(target, rule, iClientToSave);
		}else{
			LuOrderStatutClient status = (LuOrderStatutClient)target.getNodeObject();
			int result = GuiUtils.questionUserWherePutValidationRule(rule, status);
			int CANCEL = 2;
			// Only 0 and 1 pass; cancel, anything above it and negative results are logged as
			// aborted and the method returns null.
			if(result==CANCEL || !(result <= CANCEL) || (result <= -1)){
				loggerDragAndDropAborted(result, CANCEL);
			}else{
				LinkedList<ITreeObject> treeList = new LinkedList<ITreeObject>();
				switch(result){
					case 0: // add first
						treeList = insertAtFirstPosition(target, rule, iClientToSave);
						break;
					case 1: // add last
						treeList = insertAt(target.getChildren().length, target, rule, iClientToSave);
						break;
				}
				return treeList;
			}
		}
		return null;
	}
	
	/**
	 * For a pattern target the answers are 0 replace, 1 before, 2 after and 3 cancel; only 0 to 2
	 * reach doInsertion.
	 */
	static final List<ITreeObject> manageDragAndDropValidationRuleOnValidationPattern(OmValidationRuleClient rule, ITreeObject targetPattern, WorkFlowTreeImplSGS impl){
		OmValidationPatternClient pattern = (OmValidationPatternClient)targetPattern.getNodeObject();
		int result = GuiUtils.questionUserWherePutValidationRule(rule, pattern);
		int CANCEL = 3;
		if(result==CANCEL || !(result <= CANCEL) || (result <= -1)){
			loggerDragAndDropAborted(result, CANCEL);
		}else{
			return doInsertion(rule, targetPattern, impl, pattern, result);
		}
		return null;
	}
	
	
	/**
	 * Case 0 keeps the pattern node and swaps its rule, so the returned list holds just the
	 * target; if the old rule can't be fetched it returns null and the counts stay unchanged.
	 */
	private static LinkedList<ITreeObject> doInsertion(OmValidationRuleClient rule, ITreeObject targetPattern, WorkFlowTreeImplSGS impl, OmValidationPatternClient pattern, int place) {
		LinkedList<ITreeObject> treeList = new LinkedList<ITreeObject>();
		switch(place){
			case 0 : // replace the rule of the pattern
				OmValidationRuleClient oldRule = null;
				try{
					oldRule = pattern.getOmValidationRule();
				}catch(FetchException e){
					logger.error("", e);
					return null;
				}

				updateUsedRuleList(oldRule.getValidationRuleId(), impl.usedRuleList, DEL);
				pattern.setOmValidationRule(rule);
				impl.iClientToSave.add(pattern);
				treeList.add(targetPattern);
				break;
			case 1: // insert before the pattern
				// The new node goes just after the last sibling with a lower sequence. Example:
				// sequences 1,2,3 with the target at 3 give index 1, so insertion at 2 puts it
				// ahead of the target; with no lower sibling it goes first.
				int index = getPreviousNodeIndex(targetPattern, pattern);
				treeList = index < 0
									? insertAtFirstPosition(targetPattern.getParent(), rule, impl.iClientToSave)
									: insertAt(index +1, targetPattern.getParent(), rule, impl.iClientToSave);
				break;
			case 2: // insert after the pattern
				// Example: target at sequence 2 among 1,2,3 gives previous index 0, so insertion
				// at 2 lands right after the target; a first target gives -1 and inserts at 1.
				treeList = insertAt(getPreviousNodeIndex(targetPattern, pattern) + 2, targetPattern.getParent(), rule, impl.iClientToSave);
				break;
			default:
				return null;
		}
		return treeList;
	}

	/**
	 * Returns the children in order and leaves the parent empty; the caller must add them back.
	 */
	private static LinkedList<ITreeObject> convertToListAndCLear(ITreeObject parent){
		LinkedList<ITreeObject> nodes = new LinkedList<ITreeObject>();
		ITreeObject objects[] = parent.getChildren();
		parent.clear();
		for (ITreeObject n : objects) {
			nodes.addLast(n);
		}
		return nodes;
	}
	
	// index of the last sibling whose sequence is lower than the pattern's, -1 if none
	private static final int getPreviousNodeIndex(ITreeObject target, OmValidationPatternClient pattern) {
		ITreeObject parentStatut = target.getParent();
		long sequence = pattern.getSequence().longValue();
		ITreeObject objects[] = parentStatut.getChildren();
		OmValidationPatternClient p = null;		
		int i = objects.length -1;
		// Scanning from the end returns the highest index with a lower sequence.
		for (; i > -1; i--) {
			p = (OmValidationPatternClient)objects[i].getNodeObject();
			if(sequence > p.getSequence().longValue()){
				return i;
			}
		}
		return -1;
	}
	
	static final void moveDownValidationPattern(ITreeObject node, WorkFlowTreeImplSGS impl){
		moveValidationPattern(node, impl, 1);
	}

	static final void moveUpValidationPattern(ITreeObject node, WorkFlowTreeImplSGS impl){
		moveValidationPattern(node, impl, -1);
	}

	/**
	 * The node must be a child of the parent. A move past the first or the last of its siblings
	 * changes nothing.
	 */
	static final void moveValidationPattern(ITreeObject node, WorkFlowTreeImplSGS impl, int shift){
		ITreeObject parent = node.getParent();
		ITreeObject brothers[] = parent.getChildren();
		// A move past the edge in the shift's direction returns before the parent is cleared, so
		// the tree is left untouched.
		if(shift==0 || node == brothers[shift < 0 ? 0 : brothers.length - 1])
			return;
		LinkedList<ITreeObject> nodes = convertToListAndCLear(parent);
		//-- get the node place then move it
		int index = getNodeIndex(node, nodes);
		nodes.remove(index);
		// Example: A,B,C moving B down: removing index 1 leaves A,C, and adding at 2 gives A,C,B.
		nodes.add(index+shift, node);
		//-- need to update the sequences
		updateSequenceNumber(impl.iClientToSave, nodes);
		// the nodes themselves go back, so that the moved one stays the node selected
		for (ITreeObject n : nodes)
			parent.addChild(n);
		impl.dirtyState.dirty();
		impl.treeViewerController.refresh();
	}
	
	private static int getNodeIndex(ITreeObject n, LinkedList<ITreeObject> ls){
		for (int i = 0; i < ls.size(); i++) {
			if(n.equals(ls.get(i)))
				return i;
		}
		return -1;
	}
	
	
	/**
	 * Assigns 1..n in list order and queues only the patterns whose sequence actually changes;
	 * returns the patterns in the same order as the nodes.
	 */
	private static final LinkedList<OmValidationPatternClient> updateSequenceNumber(Set<IClient> iClientToSave, LinkedList<ITreeObject> nodes) {
		LinkedList<OmValidationPatternClient> patternList = new LinkedList<OmValidationPatternClient>();		
		OmValidationPatternClient p;
		long sequence = 1;
		for (ITreeObject n : nodes) {
			p = (OmValidationPatternClient)n.getNodeObject();
			patternList.add(p);
			if(p.getSequence().longValue() != sequence){
				p.setSequence(new Long(sequence));
				iClientToSave.add(p);				
			}
			sequence += 1;
		}
		return patternList;
	}
	
	
	//---- Insertion right in the tree --- with Sequence
	
	
	private static final LinkedList<ITreeObject> insertAt(int index , ITreeObject target, OmValidationRuleClient rule, Set<IClient> iClientToSave){
		OmValidationPatternClient newPattern = getNewPattern(target, rule);
		// With -1 the new pattern can never match its assigned number 1..n, so
		// updateSequenceNumber always queues it for saving.
		newPattern.setSequence(new Long(-1));
		ITreeObject nodeToAdd = new TreeObject(newPattern);
		LinkedList<ITreeObject> nodes = convertToListAndCLear(target);
		nodes.add(index, nodeToAdd);
		//--now update the sequence
		LinkedList<OmValidationPatternClient> patternList = updateSequenceNumber(iClientToSave, nodes);
		target.addNodeList2Tree(patternList);
		// The returned list holds every child of the target, the new node included.
		return nodes;
	}
	
	
	/**
	 * Unlike insertAt, every existing child is queued for saving whether or not its number
	 * changes, and only the new node is returned. The new pattern gets 1 and the children get
	 * 2..n+1 in their old order.
	 */
	private static final LinkedList<ITreeObject> insertAtFirstPosition(ITreeObject target, OmValidationRuleClient rule, Set<IClient> iClientToSave){
		long sequence = 1;
		LinkedList<ITreeObject> modifiedNodes = new LinkedList<ITreeObject>();//---some nodes will be modified MUST SAVE THEM !!!
		OmValidationPatternClient newPattern = getNewPattern(target, rule);
		newPattern.setSequence(new Long(sequence));
		iClientToSave.add(newPattern);
		ITreeObject node = new TreeObject(newPattern);
		modifiedNodes.add(node);
		
		LinkedList<OmValidationPatternClient> patternList = new LinkedList<OmValidationPatternClient>();
		ITreeObject children[] = target.getChildren();
		target.clear();
		
		ITreeObject child;
		OmValidationPatternClient pattern;
		patternList.add(newPattern);

		for(int i=0; i< children.length; i++){
			child = children[i];
			pattern = (OmValidationPatternClient)child.getNodeObject();
			// The compound assignment yields the incremented value, so the first child gets 2.
			pattern.setSequence(new Long(sequence += 1));
			iClientToSave.add(pattern);
			patternList.add(pattern);
		}
		target.addNodeList2Tree(patternList);
		return modifiedNodes;
	}
	
	private static final OmValidationPatternClient getNewPattern(ITreeObject target, OmValidationRuleClient rule){
		
		// The target must be a status node; any other node object makes this cast fail.
		LuOrderStatutClient statut = (LuOrderStatutClient)target.getNodeObject();
		return OmFactory.getInstance().createVolatileOmValidationPatternClient(rule, statut);
	}
	
	/**
	 * Cancel is 2 for the status dialog and 3 for the pattern dialog, so the caller passes its
	 * value to tell a cancel from an out-of-range result.
	 */
	private static void loggerDragAndDropAborted(int result, int CANCEL){
		logger.debug("Drag and Drop Action aborted : " + (result == CANCEL ? "Cancelled by user" : "Error" ));		
	}
	
}
