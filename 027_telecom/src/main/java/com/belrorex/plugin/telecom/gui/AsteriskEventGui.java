/*
 * Shows each property of an AsteriskEvent as a labelled text field, stacked in a vertically
 * scrolling area. setInput and softRefresh both rebuild the fields through createContents.
 * createContents creates the scrolled composite only once, then reuses its content composite as
 * the parent, disposing the old fields before adding new ones.
 */
package com.belrorex.plugin.telecom.gui;

import com.belrorex.common.comet.AsteriskEvent;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class AsteriskEventGui implements IGuiBelrorex 
{

    private final Logger			logger			                = Logger.getLogger(AsteriskEventGui.class);
    
    public final static String		ID				                = AsteriskEventGui.class.getCanonicalName();
    public final static ClientTag	clientTag		                = ClientPoolTagger.getInstance().createClientTag(AsteriskEventGui.class);
    
    /**
     * Null is allowed and leaves the area empty after a rebuild.
     */
    private AsteriskEvent input;
	private Composite parent;
	private ScrolledComposite mainScroll;

    public Control getControl()
    {
        return null;
    }

    public ClientTag getClientTag() 
    {
        return clientTag;
    }

    public IClient getInput() 
    {
        return input;
    }

    public boolean hasInput() 
    {
        return true;
    }

    /**
     * Any non-null input is cast to AsteriskEvent, so another IClient type raises
     * ClassCastException before any rebuild happens.
     */
    public void setInput(IClient _input)
    {
    	if(_input != null)
    		input = (AsteriskEvent) _input;
    	else
    		input = null;
        createContents(parent);
    }

    public boolean inputNeedLocking()
    {
        return false;
    }

    public void repaint() {
        parent.layout();
    }

    /**
     * On the first call the scrolled composite is made from the argument and parent switches to
     * its content. Later calls ignore the argument and rebuild inside that content.
     */
    public void createContents(Composite _parent) 
    {
    	if(mainScroll == null)
    	{
    		mainScroll = GuiUtils.createScrolledComposite(_parent, SWT.V_SCROLL);
            parent  = (Composite) mainScroll.getContent();
    		}
    	if(parent.getChildren() != null)
    		for(Control child: parent.getChildren())
    			child.dispose();
    		
        if(input != null)
        {
        	Text previous = null;
        	// Each field is placed below the previous one, labelled with its key and a colon; a
        	// null property value shows as empty text.
        	for(String ki : input.getPropertiesKeys())
        	{
        		Text t = new Text (parent, SWT.NONE );
        		GuiUtils.standardPositionField(parent, ki+":", t, previous);
        		String valeur = input.getProperty(ki);
        		if(valeur != null)
        			t.setText(valeur);
        		else
        			t.setText("");
        		previous = t;
        		}
        	}
        // The scrolled area is recomputed after rebuilding, so its scroll range follows the new
        // number of fields.
        GuiUtils.repaintScrolledComposite(mainScroll, -1, -1);
        parent.layout();
    }

    public String getGuiId() 
    {
        return ID;
    }

    public List<GuiPartToControl> getGuiPartsToControl() 
    {
    	return null;
    }

    public List<Action> getActions() 
    {
        return null;
    }

    public ISelectionProvider getSelectionProvider() 
    {
        return null;
    }

    public List<ContexteMenu> getContexteMenus() 
    {
        return null;
    }

    public boolean validateInput() 
    {
        return false;
    }

    /**
     * Any AsteriskEvent is accepted, whatever its contents.
     */
    public boolean isValidCandidateInput(IClient daoClient) 
    {
       return daoClient instanceof AsteriskEvent;
    }

    /**
     * Compares by the candidate's equals against the current input; a null candidate raises
     * NullPointerException.
     */
    public boolean isSameInput(IClient daoClient) 
    {
    	if(daoClient.equals(input))
    		return true;
    	else
    		return false;
    }

    public String getTitle() 
    {
        return "Asterisk Event";
    }

    public void requestFocus() 
    {
        
    }

    public boolean isWritable() 
    {
        return false;
    }

	public void setAccessToUncontrolledParts() 
	{
		
	}

	public void setAccessReadOnlyToUncontrolledParts() {
	
		
	}

	/**
	 * Rebuilds every field from the current input instead of updating the existing texts.
	 */
	public void softRefresh() 
	{
		createContents(parent);
		}

}
