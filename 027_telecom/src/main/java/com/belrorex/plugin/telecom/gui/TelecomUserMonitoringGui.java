/*
 * Shows one user's phone state in an SWT panel: the extension and name, ACD login and pause icons,
 * open incoming and outgoing call counts, the total of ACD calls taken, and peer and line status
 * text. createContents must run first, because it builds every widget and map that setInput,
 * setMyStatut and updateUi later write to. setInput pulls a full status string from the PABX
 * factory and parses it into the labels. updateUi then applies pushed phone events, filtered to
 * this user's extension. Call events are tracked by customer event id to keep running counters,
 * and queue events feed a per-queue map whose values are summed into the ACD label.
 */
package com.belrorex.plugin.telecom.gui;

import com.belrorex.common.comet.AcdQueueEvent;
import com.belrorex.common.comet.CallEvent;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.comet.PhoneEventMessage;
import com.belrorex.common.comet.PhoneStatusEvent;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.PabxFactory;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.Separator;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.Convertion;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class TelecomUserMonitoringGui implements IGuiBelrorex,
		ICometPart {
	
	public static final String ID = TelecomUserMonitoringGui.class.getCanonicalName();

	private EmpUserClient user;
	private Button pause;
	private Button callIn;
	private Button callOut;
	private Label peerStatus;
	private Button login;
	private Label lineStatus;
	private Label extension;
	/**
	 * Open calls keyed by customer event id; an entry is added when a call starts and removed when
	 * its over event arrives, and the two counters below move with it.
	 */
	private HashMap<Long,CallEvent> liveCallEvents;
	private long openedLinesIn;
	private long openedLinesOut;
	private Button askStatus;
	private Composite parent;
	/**
	 * Calls taken per queue name; each new queue event overwrites that queue's earlier count, so
	 * the label shows the sum of the latest count per queue.
	 */
	private HashMap<String,Long> acdQueueCalls;
	private Label acdCalls;
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.belrorex.common.dirtytools.IGuiBelrorex#getControl()
	 */
	public Control getControl() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.belrorex.common.dirtytools.IGuiBelrorex#getClientTag()
	 */
	public ClientTag getClientTag() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.belrorex.common.dirtytools.IGuiBelrorex#getInput()
	 */
	public IClient getInput() {
		return user;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.belrorex.common.dirtytools.IGuiBelrorex#hasInput()
	 */
	public boolean hasInput() {
		return (user != null ? true : false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.belrorex.common.dirtytools.IGuiBelrorex#setInput(com
	 * .belrorex.interfaces.IClient)
	 */
	public void setInput(IClient input) {
		// The cast means any IClient other than EmpUserClient throws ClassCastException; extension
		// must already exist, so createContents has to have run.
		if (input != null) {
			this.user = (EmpUserClient) input;
			this.extension.setText(this.user.getPhoneExt() +" "+ this.user.getFirstName()+" "+this.user.getLastName());
			setMyStatut();
		} else {
			this.user = null;
			this.extension.setText("");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.belrorex.common.dirtytools.IGuiBelrorex#inputNeedLocking()
	 */
	public boolean inputNeedLocking() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.belrorex.common.dirtytools.IGuiBelrorex#repaint()
	 */
	public void repaint() {

	}

	/**
	 * This method initializes this
	 */
	public void createContents(Composite _parent) {
		parent = _parent;
		// Created here rather than at declaration, so setMyStatut and updateUi depend on
		// createContents having been called before them.
		acdQueueCalls=new HashMap<String,Long>();
		this.extension=new Label(parent, SWT.NONE);
		this.login = new Button(parent, SWT.PUSH);
		this.pause = new Button(parent, SWT.PUSH);
		this.callIn = new Button(parent, SWT.PUSH);
		this.callOut = new Button(parent, SWT.PUSH);
		this.acdCalls=new Label(parent, SWT.CENTER | SWT.BORDER);
		this.peerStatus= new Label(parent, SWT.CENTER | SWT.BORDER);
		this.lineStatus=new Label(parent, SWT.CENTER | SWT.BORDER);
		this.askStatus= new Button(parent, SWT.PUSH);
		Label sta=new Label(parent, SWT.NONE);
		Label lin=new Label(parent, SWT.NONE);
		sta.setText("Status");
		lin.setText("Line");
		
		// Placement is chained, with each widget anchored to the one before it, so removing or
		// reordering one shifts every later widget.
		GuiUtils.standardPositionField(parent, "Ext", extension, null);
		GuiUtils.standardPositionField(parent, "Lines", askStatus, extension);
		GuiUtils.standardFieldToTheRight(parent, this.login,askStatus, 0, 0, false);
		GuiUtils.standardFieldToTheRight(parent, this.pause,this.login, 0 , 0, false);
		GuiUtils.standardFieldToTheRight(parent, this.callIn,this.pause, 0, 0, false);
		GuiUtils.standardFieldToTheRight(parent, this.callOut,this.callIn, 0, 0, false);
		GuiUtils.standardFieldToTheRight(parent, this.acdCalls,this.callOut, 0, 0, false);
		GuiUtils.standardFieldToTheRight(parent, sta,this.acdCalls, 0, 0, false);
		GuiUtils.standardFieldToTheRight(parent, this.peerStatus, sta, 80, 0, false);
		GuiUtils.standardFieldToTheRight(parent, lin,this.peerStatus, 0, 0, false);
		GuiUtils.standardFieldToTheRight(parent, this.lineStatus, lin, 20, 0, false);

		this.login.setImage(ImagesResourcesManager.getImage("icons/SMALL/ACDLOGOFF_SMALL.png"));
		this.pause.setImage(ImagesResourcesManager.getImage("icons/SMALL/ACDPAUSETRUE_SMALL.png"));
		this.callIn.setImage(ImagesResourcesManager.getImage("icons/SMALL/CALL_IN_OFF_SMALL.png"));
		this.callOut.setImage(ImagesResourcesManager.getImage("icons/SMALL/CALL_OUT_OFF_SMALL.png"));
		this.askStatus.setImage(ImagesResourcesManager.getImage("icons/SMALL/QUESTION_SMALL.png"));
		// Call tracking starts empty and both counters restart at zero each time the contents are
		// built.
		this.liveCallEvents=new HashMap<Long,CallEvent>();
		this.openedLinesIn=0;
		this.openedLinesOut=0;
		
        // Re-queries the PABX on demand, refreshing both status labels, the login and pause icons,
        // and the ACD total.
        askStatus.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                setMyStatut();
            }

        });
        callIn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
            	MessageDialog.openInformation(parent.getShell(), "Information", "Calls In = "+String.valueOf(openedLinesIn));
            }

        });
        callOut.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
            	MessageDialog.openInformation(parent.getShell(), "Information", "Calls Out = "+String.valueOf(openedLinesOut));
            }
        });
	}

	/**
	 * Expects at least three fields joined by BETWEEN_FIELDS, each a name and a value joined by
	 * BETWEEN_FIELD_VALUE with the value at index 1: field 0 is line status, field 1 the paused
	 * flag and field 2 the peer status. With fewer than three fields, the labels keep their
	 * previous text.
	 */
	private void setMyStatut(){
		if(user!=null){
			String monStatut=PabxFactory.getInstance().getDeviceAllStatus(user.getPhoneExt());
			if(monStatut!=null){
				String[] status=monStatut.split(Separator.BETWEEN_FIELDS.getSepName());
				if(status!=null && status.length>=3){
					try{
						lineStatus.setText(status[0].split(Separator.BETWEEN_FIELD_VALUE.getSepName())[1]);
						peerStatus.setText(status[2].split(Separator.BETWEEN_FIELD_VALUE.getSepName())[1]);
						// Login state is read back from the peer status text just set, so both
						// icons follow that parsed field.
						decorateLogin(PhoneStatusEvent.isLogin(peerStatus.getText()));
						// The pause icon shows paused only when field 1's value is exactly "true".
						decoratePause(PhoneStatusEvent.isLogin(peerStatus.getText()),status[1].split(Separator.BETWEEN_FIELD_VALUE.getSepName())[1].equals("true"));
					}catch(Exception e){
						setBlankStatut();
					}
				}
			}else{
				setBlankStatut();
			}
		}else{
			setBlankStatut();
		}
		// Runs on every path, including a null user, so the ACD label is always rewritten from the
		// current map.
		computeAcdtotalCalls();
	}
	
	/**
	 * Used when there is no user, no status string, or a parse error; it disables the pause button
	 * through decoratePause.
	 */
	private void setBlankStatut(){
		lineStatus.setText("<Unknown>");
		peerStatus.setText("<Unknown>");
		decorateLogin(false);
		decoratePause(false,false);
	}

	public String getGuiId() {
		return ID;
	}

	public List<GuiPartToControl> getGuiPartsToControl() {
		return null;
	}

	public List<Action> getActions() {
		return null;
	}

	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	public boolean validateInput() {
		return false;
	}

	public boolean isValidCandidateInput(IClient daoClient) {
		return false;
	}

	public boolean isSameInput(IClient daoClient) {
		return false;
	}

	public String getTitle() {
		return "User Phone";
	}

	public void requestFocus() {
	}

	public boolean isWritable() {
		return false;
	}

	public void setAccessToUncontrolledParts() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.belrorex.common.comet.ICometPart#updateUi(java.lang.Object)
	 */
	public boolean updateUi(Object _event) {
		// Events are ignored unless a user is set, the event is a PhoneEventMessage and its
		// extension equals the user's; the method returns true in every case.
		if (user != null) {
			if (_event instanceof PhoneEventMessage) {
				PhoneEventMessage evt = (PhoneEventMessage) _event;
				if (user.getPhoneExt().equals(evt.getUserExtension())) {
					if (_event instanceof CallEvent) {
						CallEvent callEvent = (CallEvent) _event;
						// Any call event for this user enables the incoming-call button, whatever
						// its direction.
						callIn.setEnabled(true);
						// Example: a start event with id 42 inbound is unknown, so it is stored
						// and openedLinesIn becomes 1, turning the icon on. The later over event
						// for 42 finds it, removes it and brings the count back to 0. A repeated
						// start for 42, an over event for an unknown id, or id 0 changes nothing.
						CallEvent live=liveCallEvents.get(callEvent.getCustEventId());
						if(live!=null){
							if(callEvent.isCallOver())
							{
								liveCallEvents.remove(callEvent.getCustEventId());
								if(callEvent.isCallIn()){
									// Direction comes from the closing event, not from the stored
									// start event.
									openedLinesIn--;
								}else{
									openedLinesOut--;
								}
							}
						}else if(!callEvent.isCallOver() && callEvent.getCustEventId()!=0){
							liveCallEvents.put(callEvent.getCustEventId(), callEvent);
							if(callEvent.isCallIn()){
								openedLinesIn++;
							}else{
								openedLinesOut++;
							}
						}
						// Icons and tooltips are refreshed after every call event, even when the
						// counters did not change.
						if(openedLinesIn>0){
							callIn.setImage(ImagesResourcesManager.getImage("icons/SMALL/CALL_IN_ON_SMALL.png"));
						}else{
							callIn.setImage(ImagesResourcesManager.getImage("icons/SMALL/CALL_IN_OFF_SMALL.png"));
						}
						callIn.setToolTipText(String.valueOf(openedLinesIn));
						if(openedLinesOut>0){
							callOut.setImage(ImagesResourcesManager.getImage("icons/SMALL/CALL_OUT_ON_SMALL.png"));
						}else{
							callOut.setImage(ImagesResourcesManager.getImage("icons/SMALL/CALL_OUT_OFF_SMALL.png"));
						}
						callOut.setToolTipText(String.valueOf(openedLinesOut));
					}//FIN CALL	
					else if (_event instanceof PhoneStatusEvent) {
						PhoneStatusEvent phoneStatusEvent = (PhoneStatusEvent) _event;
						decorateLogin(phoneStatusEvent.isLogin());
						decoratePause(phoneStatusEvent.isLogin(),phoneStatusEvent.isPaused());
						peerStatus.setText(phoneStatusEvent.getPeerStatus());
						// Unlike setMyStatut, push events set login and pause from explicit flags
						// rather than from the peer status text.
						lineStatus.setText(String.valueOf(phoneStatusEvent.getPhoneLineStatus()));
					} else if(_event instanceof AcdQueueEvent) {
						
						AcdQueueEvent qEvent = (AcdQueueEvent) _event;
						// Only QueueMemberStatusEvent and QueueMemberEvent with a non-null queue
						// update the per-queue counts; other queue events are ignored.
						if((qEvent.getProperty("Class").equals("QueueMemberStatusEvent") || qEvent.getProperty("Class").equals("QueueMemberEvent") ) && qEvent.getQueue()!=null){
							qEvent.getQueue();
							acdQueueCalls.put(qEvent.getQueue(),Convertion.toLong(qEvent.getProperty("getCallsTaken")));
							computeAcdtotalCalls();
						}
					}
				}
			}
		}//FIN USER ==NULL
		return true;
	}

	/**
	 * Example: queues with 3 and 5 calls taken produce the label " acd:8 "; an empty map gives "
	 * acd:0 ".
	 */
	private void computeAcdtotalCalls(){
		int tot=0;
		Collection<Long> queueCalls=acdQueueCalls.values();
		for(long nbcall:queueCalls){
			tot+=nbcall;
		}
		acdCalls.setText(" acd:"+String.valueOf(tot)+" ");
	}
	/**
	 * The button is enabled only while logged in, but the icon still reflects the paused flag
	 * either way.
	 */
	private void decoratePause(boolean login, boolean paused){
		if(login){
			pause.setEnabled(true);
		}else{
			pause.setEnabled(false);
		}
		if (paused) {
			pause.setImage(ImagesResourcesManager.getImage("icons/SMALL/ACDPAUSETRUE_SMALL.png"));
		} else {
			pause.setImage(ImagesResourcesManager.getImage("icons/SMALL/ACDPAUSEFALSE_SMALL.png"));
		}
	}
	
	private void decorateLogin(boolean logged) {
		if (logged) {
			login.setImage(ImagesResourcesManager.getImage("icons/SMALL/ACDLOGIN_SMALL.png"));
		} else {
			login.setImage(ImagesResourcesManager.getImage("icons/SMALL/ACDLOGOFF_SMALL.png"));
		}
	}
	
	/**
	 * Like isWritable, the editing, saving and locking hooks from here on return null or false, or
	 * do nothing.
	 */
	public DirtyControler getDirtyControler() {
		return null;
	}

	public boolean saveAction() {
		return false;
	}

	public void cancelUpdateAction() {
	}

	public boolean openLockEdit() {
		return false;
	}

	public void closeLockEdit() {
	}

	public boolean isLocking() {
		return false;
	}

	public void softRefresh() {
	}

	public void setAccessReadOnlyToUncontrolledParts() {

	}

}
