/*
 * Shows one CatBasicTreeClient as three read-only text fields holding its id, name and
 * description. Call order matters: createContents builds the fields inside the given composite,
 * and only after that can setInput fill them from a client or clear them with null. The stored
 * client is what getInput returns and what isSameInput compares against. The remaining interface
 * methods return constants or are empty. SimpleTreeMapGui places an instance in the lower of its
 * two child composites.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatBasicTreeClient;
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

public class SimpleBasicTreeGui implements IGuiBelrorex {
	public static final String ID = SimpleBasicTreeGui.class.getCanonicalName();
	private final Logger logger = Logger.getLogger(SimpleBasicTreeGui.class);

	/**
	 * Set by createContents and handed back by getControl; it is the caller's composite, not a new
	 * one.
	 */
	private Composite parent;
	private ClientTag clientTag = null;
	
	private CatBasicTreeClient input ;
	/**
	 * Despite its name, this field shows the client's description, and it is positioned under the
	 * BasicTreeDesc key.
	 */
	private Text basicTreePath ;
	private Text basicTreeId;
	private Text basicTreeName;

	/************************************
	 * Generic Client Pooling
	 **********************************/
	public ClientTag getClientTag() {
		// Lazily built once per instance, and later calls return the same tag.
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(getClass());
		}
		return clientTag;
	}	
	
	public SimpleBasicTreeGui()   {				

	}

	/**
	 * SWT Interface
	 */
	public void createContents(Composite _parent) {
		parent= _parent;
		GuiUtils.setFormMarginLayout(parent, 5);
		// Widgets are created before any positioning, since each later call refers to the field
		// placed before it.
		basicTreeId=new  Text (parent, SWT.READ_ONLY);
		basicTreeName=new  Text (parent, SWT.READ_ONLY);
		basicTreePath=new  Text (parent, SWT.READ_ONLY);
		
		GuiUtils.standardPositionField(parent, "BasicTreeId", basicTreeId, null, -1,0);
		GuiUtils.standardPositionField(parent, "BasicTreeName", basicTreeName, basicTreeId, -1,0);
		GuiUtils.standardPositionField(parent, "BasicTreeDesc", basicTreePath, basicTreeName, -1,0);
	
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
		// A null daoClient throws NullPointerException here, because equals is called on the
		// argument.
		return daoClient.equals(input);
	}
	/**
	 * swt iguiBelrorex
	 */	
	public boolean isValidCandidateInput(IClient daoClient) {
		return (daoClient instanceof CatBasicTreeClient );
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
		// If this runs before createContents, the null Text fields cause an exception that the
		// catch below only logs.
		try {
			if (_input != null) {
				// A wrong-typed input fails this cast before anything is assigned, so both the
				// stored client and the three fields keep their old values.
				input = (CatBasicTreeClient) _input;
				basicTreeId.setText(Convertion.toStringSansNull(input.getBasicTreeId()));
				basicTreeName.setText(input.getName());
				// getDescription, not a path getter, feeds the third field.
				basicTreePath.setText(input.getDescription());
			}  else {
				input = null;
				basicTreeId.setText("");
				basicTreeName.setText("");				
				basicTreePath.setText("");
				
			}
		} catch (Exception e) {
			// Swallowing the error means a partial update is possible, for example the id set but
			// the name not, if a later setText throws.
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
		// Always true, so the composite TreeMap GUI's hasInput depends only on the app tree child
		// for its answer.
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
		return "BasicTree";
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
