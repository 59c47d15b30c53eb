/*
 * Counts the calls waiting in each ACD queue from JoinEvent and LeaveEvent queue events, and shows
 * one button per queue, enabled while that queue has callers waiting. createContents must run
 * first, because it builds the composite and the count map that updateUi fills before redrawing
 * all buttons through displayQueues. Most IGuiBelrorex methods do nothing or return null or false,
 * since this panel has no editable input.
 */
package com.belrorex.plugin.telecom.gui;

import com.belrorex.common.comet.AcdQueueEvent;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class AcdWaitingCallsGui implements IGuiBelrorex, ICometPart
{
    private static final int TEXT_BUFFER_LIMIT = 1024 * 1024;

    public static final String ID = AcdWaitingCallsGui.class.getCanonicalName();
    
    private final Logger	logger	= Logger.getLogger(AcdWaitingCallsGui.class);

    private Composite mainComposite;
    private List<GuiPartToControl> guiPartsToControl;
	private Composite parent;
	public static final ClientTag clientTag = ClientPoolTagger.getInstance().createClientTag(AcdWaitingCallsGui.class);
	
	/**
	 * Maps queue name to waiting count. Entries are only put, never removed, so a queue keeps its
	 * button once it has been seen.
	 */
	private HashMap<String, Long> queueWaitingCalls;
	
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
		return null;
	}

	public boolean hasInput() 
	{
		return false;
	}

	public void setInput(IClient _input) 
	{
		return;
	}

	public boolean inputNeedLocking() 
	{
		return false;
	}

	public void repaint() 
	{
		return;
	}

	/**
	 * The map is created here, so updateUi relies on this having run before any event arrives.
	 */
	public void createContents(Composite _parent) 
	{
		guiPartsToControl = new ArrayList<GuiPartToControl>();
		parent = _parent;
		mainComposite = new Composite( parent,SWT.NONE);
        GuiUtils.setFormMarginNoLayout(mainComposite);
        GuiUtils.maximiseComposite(mainComposite);
        queueWaitingCalls= new HashMap<String, Long>();
	}

	public String getGuiId() 
	{
		return ID;
	}

	public List<GuiPartToControl> getGuiPartsToControl()
	{
		return guiPartsToControl;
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

	public boolean isValidCandidateInput(IClient daoClient) 
	{
		return false;
	}

	public boolean isSameInput(IClient daoClient) 
	{
		return false;
	}

	public String getTitle()
	{
		
		return "ACD Waiting";
	}

	public void requestFocus() 
	{
		return;
	}

	public boolean isWritable() 
	{
		return false;
	}

	public void setAccessToUncontrolledParts() 
	{
		return ;
	}

	/**
	 * The first event for a queue always stores a count and redraws. For example, a JoinEvent on
	 * "q1" gives 0 then 1, while a first LeaveEvent stores 0. Other event types on a known queue
	 * cause no redraw, and the method returns true for every event.
	 */
	public boolean updateUi(Object _event) 
	{
		if(_event instanceof AcdQueueEvent)
		{
			AcdQueueEvent acdEvent = (AcdQueueEvent) _event;
			Long callWaiting = queueWaitingCalls.get(acdEvent.getQueue());
			boolean refresh = false;
			if(callWaiting == null)
			{
					callWaiting = 0L;
					refresh = true;
				}
				if(acdEvent.getEventType().equals("JoinEvent"))
				{
					callWaiting +=1;
					refresh = true;
				}
				// The guard keeps a count from going below zero when a leave arrives without a
				// matching join.
				if(acdEvent.getEventType().equals("LeaveEvent") && callWaiting > 0)
				{
					callWaiting -=1;
					refresh = true;
				}
				if(refresh)
				{
					queueWaitingCalls.put(acdEvent.getQueue(),callWaiting);
					displayQueues();
				}
		}
		
		return true;
	}

	/**
	 * All buttons are disposed and rebuilt on each redraw. Columns are floor(sqrt(n))+1, so 3
	 * queues give 2 columns and 4 give 3. Button order follows the HashMap's iteration order, not
	 * arrival order.
	 */
	private void displayQueues() 
	{
		for(Control control: mainComposite.getChildren())
			control.dispose();
		int cols = (int) Math.sqrt(queueWaitingCalls.size())+1;
		mainComposite.setLayout(new GridLayout(cols, true));
		GuiUtils.setFormData(null, mainComposite, null, -1, -1);
		for(String queue: queueWaitingCalls.keySet())
		{
			Button but = new Button(mainComposite, SWT.PUSH );
			but.setText(queue);
			but.setImage(ImagesResourcesManager.getImage("icons/SMALL/CALL_IN_ON_SMALL.png"));
			but.setEnabled(queueWaitingCalls.get(queue) > 0);
			}
		mainComposite.layout();
	}

	public DirtyControler getDirtyControler() 
	{
		return null;
	}

	public boolean saveAction() 
	{
		return false;
	}

	public void cancelUpdateAction() 
	{
		return;
	}

	public boolean openLockEdit()
	{
		return false;
	}

	public void closeLockEdit() 
	{
		return;
	}

	public boolean isLocking() 
	{
		return false;
	}

	public void softRefresh() 
	{
		return;
	}

	public void setAccessReadOnlyToUncontrolledParts() 
	{
		return;
	}
}
