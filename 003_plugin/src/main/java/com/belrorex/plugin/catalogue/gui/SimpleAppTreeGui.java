/*
 * Shows one CatAppTreeClient as three read-only text fields holding its id, name and path. The
 * host calls createContents first to build and position the fields in a given composite, then
 * calls setInput to fill or clear them. getInput, isSameInput and isValidCandidateInput read back
 * the stored client or test a candidate against it. Most other IGuiBelrorex methods return fixed
 * values (null, false, true) or do nothing. SimpleTreeMapGui embeds one of these in its own child
 * composite.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.Convertion;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class SimpleAppTreeGui implements IGuiBelrorex {
	public static final String ID = SimpleAppTreeGui.class.getCanonicalName();
	private final Logger logger = Logger.getLogger(SimpleAppTreeGui.class);

	/**
	 * Composite passed to createContents and returned unchanged by getControl; null until
	 * createContents runs.
	 */
	private Composite parent;
	private ClientTag clientTag = null;
	
	/**
	 * The last client accepted by setInput; setInput(null) resets it to null.
	 */
	private CatAppTreeClient input ;
	private Text appTreePath ;
	private Text appTreeId;
	private Text appTreeName;

	/************************************
	 * Generic Client Pooling
	 **********************************/
	public ClientTag getClientTag() {
		// The tag is created on the first call and reused afterwards, so each instance keeps a
		// single tag for its class.
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(getClass());
		}
		return clientTag;
	}	
	
	public SimpleAppTreeGui()   {				

	}

	/**
	 * SWT Interface
	 */
	public void createContents(Composite _parent) {
		parent= _parent;
		GuiUtils.setFormMarginLayout(parent, 5);
		// All three fields must exist before positioning, because each standardPositionField call
		// takes the previously placed field as its reference (null for the first).
		appTreeId=new  Text (parent, SWT.READ_ONLY);
		appTreeName=new  Text (parent, SWT.READ_ONLY);
		appTreePath=new  Text (parent, SWT.READ_ONLY);
		
		GuiUtils.standardPositionField(parent, "AppTreeId", appTreeId, null, -1,0);
		GuiUtils.standardPositionField(parent, "AppTreeName", appTreeName, appTreeId, -1,0);
		GuiUtils.standardPositionField(parent, "AppTreePath", appTreePath, appTreeName, -1,0);
	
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
		// daoClient must not be null, because equals is called on it rather than on the stored
		// input.
		return daoClient.equals(input);
	}
	/**
	 * swt iguiBelrorex
	 */	
	public boolean isValidCandidateInput(IClient daoClient) {
		return (daoClient instanceof CatAppTreeClient );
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
		// createContents must have run first, otherwise the Text fields are null and the resulting
		// exception is only logged below.
		try {
			if (_input != null) {
				// An input of another type throws ClassCastException here, before input or any
				// field changes, so the previous display stays as it was.
				input = (CatAppTreeClient) _input;
				appTreeId.setText(Convertion.toStringSansNull(input.getAppTreeId()));
				appTreeName.setText(input.getName());
				appTreePath.setText(input.getPath());
			}  else {
				input = null;
				appTreeId.setText("");
				appTreeName.setText("");				
				appTreePath.setText("");
				
			}
		} catch (Exception e) {
			// Errors are logged and not rethrown, so the caller gets no sign that the fields were
			// left unchanged.
			logger.error("", e );
			
		}
	}

	/**
	 * swt iguiBelrorex 
	 */		
	public boolean validateInput() {
		return true;
	}

	/**
	 * swt iguiBelrorex 
	 */	
	public boolean hasInput() {
		// Returns true even when input is null, and SimpleTreeMapGui.hasInput combines this value.
		return true;
	}

	/**
	 * swt iguiBelrorex 
	 */	
	public Control getControl() {
		return parent;
	}
	
	/**
	 * swt iguiBelrorex 
	 */	
	public String getTitle() {
		return "AppTree";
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
