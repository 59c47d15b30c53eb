/*
 * Shows a CatTreeMapClient by splitting it into its app tree and its basic tree, each handed to an
 * embedded SimpleAppTreeGui or SimpleBasicTreeGui. createContents builds two stacked child
 * composites, one per child GUI, and must run before setInput. setInput then forwards the map's
 * two parts, or null, to the children. validateInput and hasInput return true only when both
 * children do, and the other interface methods return fixed values. The text widgets are owned by
 * the children, while this class keeps the stored client and the two composites.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatTreeMapClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class SimpleTreeMapGui implements IGuiBelrorex {
	public static final String ID = SimpleTreeMapGui.class.getCanonicalName();
	private final Logger logger = Logger.getLogger(SimpleTreeMapGui.class);

	private Composite parent;
	private ClientTag clientTag = null;
	
	private CatTreeMapClient input ;
	private Text appTreePath ;
	private Text basicTreePath ;
	
	private Text appTreeId;
	private Text basicTreeId;
	private Text appTreeName;
	private Text basicTreeName;
	
	/**
	 * Both children are null until createContents creates them.
	 */
	private SimpleAppTreeGui appTreeGui; 
	private SimpleBasicTreeGui basicTreeGui; 
	
	private Composite basicTreeComposite;
	private Composite appTreeComposite;

	/************************************
	 * Generic Client Pooling
	 **********************************/
	public ClientTag getClientTag() {
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(getClass());
		}
		return clientTag;
	}	
	
	public SimpleTreeMapGui()   {				

	}

	/**
	 * SWT Interface
	 */
	public void createContents(Composite _parent) {
		parent= _parent;
		GuiUtils.setFormMarginLayout(parent, 5);
		// The app tree composite is created and positioned first, so the basic tree composite can
		// be positioned relative to it.
		appTreeComposite = new Composite(parent, SWT.NONE);
		basicTreeComposite = new Composite (parent, SWT.NONE);
		
		GuiUtils.setFormMarginLayout(appTreeComposite, 5);
		GuiUtils.setFormMarginLayout(basicTreeComposite, 5);
		
		
		// Children are built here, not in the constructor, so validateInput and hasInput throw
		// NullPointerException if called before createContents, while setInput logs that case.
		appTreeGui = new SimpleAppTreeGui();
		basicTreeGui = new SimpleBasicTreeGui();
		
		
		// A null label positions only the child composite itself; the basic tree composite takes
		// the app tree composite as its reference.
		GuiUtils.standardPositionField(parent, null, appTreeComposite, null, -1,0);
		GuiUtils.standardPositionField(parent, null, basicTreeComposite, appTreeComposite, -1,0);
	
		// Each child lays out its Text fields inside its own composite, which has already been
		// given a margin layout above.
		appTreeGui.createContents(appTreeComposite);
		basicTreeGui.createContents(basicTreeComposite);
	}	

	/**
	 * swt iguiBelrorex
	 */
	public List<Action> getActions() {
		return null;
	}
	/**
	 * swt iguiBelrorex
	 */
	public List<ContexteMenu> getContexteMenus() {
		return null;
	}
	/**
	 * swt iguiBelrorex
	 */
	public String getGuiId() {
		return ID;
	}
	/**
	 * swt iguiBelrorex
	 */
	public List<GuiPartToControl> getGuiPartsToControl() {
		return null;
	}	
	/**
	 * swt iguiBelrorex
	 */
	public IClient getInput() {
		return input;
	}
	/**
	 * swt iguiBelrorex
	 */	
	public ISelectionProvider getSelectionProvider() {
		return null;
	}
	/**
	 * swt iguiBelrorex
	 */	
	public boolean inputNeedLocking() {
		return false;
	}
	/**
	 * swt iguiBelrorex
	 */	
	public boolean isSameInput(IClient daoClient) {
		// daoClient must be non-null, because equals is called on it.
		return daoClient.equals(input);
	}
	/**
	 * swt iguiBelrorex
	 */	
	public boolean isValidCandidateInput(IClient daoClient) {
		return (daoClient instanceof CatTreeMapClient );
	}

	/**
	 * swt iguiBelrorex no resizing 
	 */	
	public void repaint() {
	}	

	/**
	 * swt iguiBelrorex 
	 */	
	public void setInput(IClient _input) {
		try {
			if (_input != null) {
				
				// The cast comes before the children are touched, so an input of another type
				// changes nothing and is only logged.
				input = (CatTreeMapClient)_input;
				// Each child catches its own errors, so a failure while filling the app tree still
				// lets the basic tree update. If getCatAppTree itself throws, the basic tree
				// update is skipped.
				appTreeGui.setInput(((CatTreeMapClient)_input).getCatAppTree());
				basicTreeGui.setInput(((CatTreeMapClient)_input).getCatBasicTree());
			}  else {
				input = null;
				// Passing null down clears every field in both children.
				appTreeGui.setInput(null);
				basicTreeGui.setInput(null);
				
			}
		} catch (Exception e) {
			logger.error("", e );
			
		}
	}

	/**
	 * swt iguiBelrorex 
	 */		
	public boolean validateInput() {
		// With the shown children, which both return true, this always yields true.
		if (appTreeGui.validateInput() && basicTreeGui.validateInput()){
			return true;	
		} 
		return false;

	}

	/**
	 * swt iguiBelrorex 
	 */	
	public boolean hasInput() {
		// Both children return true unconditionally, so this is true even when no input is set.
		if (appTreeGui.hasInput() && basicTreeGui.hasInput()){
			return true;	
		} 
		return false;
	}

	/**
	 * swt iguiBelrorex 
	 */	
	public Control getControl() {
		// Returns the host composite, not either child composite.
		return parent;
	}
	
	/**
	 * swt iguiBelrorex 
	 */	
	public String getTitle() {
		return "TreeMap";
	}
	/**
	 * swt iguiBelrorex 
	 */	
	public void requestFocus() {
	}
	/**
	 * check rights 
	 */	
	public boolean isWritable() {
		return false;
	}	
	/**
	 * Manage your graphics objects under BelrorexEnvPatterns resp.controlMenuWithNoRightConcern 
	 */	
	public void setAccessToUncontrolledParts() {		

	}
	
	public void softRefresh() {
		
	}
	/**
	 * Manage your graphics objects under BelrorexEnvPatterns resp.controlMenuWithNoRightConcern 
	 */	
	public void setAccessReadOnlyToUncontrolledParts() {		

	}

	
}
