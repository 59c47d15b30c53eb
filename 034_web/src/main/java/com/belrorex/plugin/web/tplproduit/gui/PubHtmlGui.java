/*
 * Builds an SWT editing form for a SitePubHtmlClient, with id, name, description, current content,
 * a Go Live button and test content. The form observes the DirtyControler given to its
 * constructor, and that controller's state, together with whether the client is saved, decides
 * when Go Live is enabled. createContents creates the widgets and the GoLivePubHtmlAction.
 * setInput loads a client and hands it to the action, and getInput writes the edited text back
 * into that client. Pressing Go Live runs the action, cleans the dirty state and lays the form out
 * again.
 */
package com.belrorex.plugin.web.tplproduit.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SitePubHtmlClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.action.GoLivePubHtmlAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class PubHtmlGui  implements IGuiBelrorex, Observer {

	public static final String ID = PubHtmlGui.class.getCanonicalName() ;

	private Text pubHtmlId;
	private Text name;
	private Text description;
	private Text currentContent;
	private Text testContent;
	private GoLivePubHtmlAction goLiveAction;
	private Button goLiveButton;
	protected Composite parent;
	private DirtyControler dirtyC;
	private SitePubHtmlClient input ;

	private ClientTag clientTag = null ;

	private Group htmlGroup;
	private ArrayList<GuiPartToControl> parts;




	public ClientTag getClientTag() {
		if (clientTag == null){
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return clientTag ;
	}

	/**
	 * Registers as an observer so that update is called when the controller notifies; such a call
	 * can come before createContents, which is why update checks the button.
	 */
	public PubHtmlGui(DirtyControler dirtyControler){
		super();
		dirtyC = dirtyControler;
		dirtyC.addObserver(this);
	}
	@Override
	public void createContents(final Composite composite) {
		parent = composite ;
		// image + layout
		parent.getShell().setImage(ImagesResourcesManager.getImage("icons/SMALL/PUBHTML_SMALL.png"));
		FormLayout parentLayout = new FormLayout();
		parentLayout.spacing = 2;
		parentLayout.marginWidth = 5;
		parentLayout.marginHeight= 5;
		parent.setLayout(parentLayout);

		// Sets an initial size of 718 by 397 pixels before any layout is done.
		parent.setSize(718, 397);


		htmlGroup = new Group(parent, SWT.NONE);
		htmlGroup.setText("Html Feed");
		// Unlike the HQL form, this single group is attached to all four sides and fills the whole
		// parent.
		FormData fd_flashGroup = new FormData();
		fd_flashGroup.top = new FormAttachment(0, 0);
		fd_flashGroup.left = new FormAttachment(0, 0);
		fd_flashGroup.right = new FormAttachment(100, 0);
		fd_flashGroup.bottom = new FormAttachment(100, 0);
		htmlGroup.setLayoutData(fd_flashGroup);
		FormLayout flashGroupLayout = new FormLayout();
		flashGroupLayout.spacing = 2;
		flashGroupLayout.marginWidth = 5;
		flashGroupLayout.marginHeight= 5;

		htmlGroup.setLayout(flashGroupLayout);

		// The action must exist before setInput is called, because setInput always passes the
		// loaded client to it.
		goLiveAction = new GoLivePubHtmlAction(this);



		designHtmlGroup(htmlGroup) ;

	}

	private void designHtmlGroup(Group group) {

		// Fields
		pubHtmlId = new Text(group, SWT.BORDER);
		name = new Text(group, SWT.BORDER);
		// The name field accepts at most 45 characters.
		name.setTextLimit(45);
		description = new Text(group,  SWT.BORDER | SWT.WRAP);
		currentContent = new Text(group, SWT.BORDER|SWT.V_SCROLL|SWT.H_SCROLL|SWT.WRAP|SWT.MULTI);

		goLiveButton = new Button(group, SWT.PUSH);
		goLiveButton.setText("^ Go Live ^");
		goLiveButton.setImage(ImagesResourcesManager.getImage("icons/SMALL/GOLIVE_SMALL.png")) ;
		goLiveButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				goLiveAction.run() ;
				// Once the action has run, the dirty controller is cleaned and the form is laid
				// out again.
				dirtyC.clean();
				repaint();

			}
		});



		testContent = new Text(group, SWT.BORDER|SWT.V_SCROLL|SWT.H_SCROLL|SWT.WRAP|SWT.MULTI);
		testContent.addListener(SWT.KeyUp,new Listener(){
			@Override
			public void handleEvent(Event event) {
				// Re-checked on every key release. The button stays enabled only while the text
				// equals the client's stored test content and the client is saved; for example,
				// typing one character after loading disables it until the text matches again.
				goLiveButton.setEnabled(testContent.getText().equals(input.getTestContent())&& !input.isVolatile());
			}
		}) ;

		// Positions
		GuiUtils.standardPositionField(group, "pubHtmlId : ", pubHtmlId, null);
		GuiUtils.standardPositionField(group, "name :", name, pubHtmlId);
		GuiUtils.standardPositionField(group, "description :", description, name);
		GuiUtils.standardPositionField(group, "currentContent :", currentContent, description);
		GuiUtils.standardPositionField(group, "", goLiveButton, currentContent);
		GuiUtils.standardPositionField(group, "testContent :", testContent, goLiveButton);

		GuiUtils.bigFieldLayout(currentContent) ;
		GuiUtils.bigFieldLayout(testContent) ;

		FormData fd_field = (FormData) testContent.getLayoutData();
		// Anchoring test content to the bottom of the group lets it take the remaining height.
		fd_field.bottom = new FormAttachment(100, 0);
		testContent.setLayoutData(fd_field);


	}






	// ================================================================================
	// IGUI METHOD
	// ================================================================================

	@Override
	public List<Action> getActions() {
		// Returns a new empty list on each call, so this form puts no actions on a toolbar.
		return new ArrayList<Action>() ;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	@Override
	public String getGuiId() {
		return ID ;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		if (parts == null) {
			// Built once. Test content is registered with two extra false flags, and the Go Live
			// button is not registered at all.
			parts = new ArrayList<GuiPartToControl>() ;
			parts.add(new GuiPartToControl(ID,pubHtmlId,ID+".pubHtmlId")) ;
			parts.add(new GuiPartToControl(ID,name,ID+".name")) ;
			parts.add(new GuiPartToControl(ID,description,ID+".description")) ;
			parts.add(new GuiPartToControl(ID,currentContent,ID+".currentContent")) ;
			parts.add(new GuiPartToControl(ID,testContent,ID+".testContent",false,false)) ;
		}
		return parts;
	}

	@Override
	public IClient getInput() {
		// Writes the four text fields into the held client and returns it; the id text is not
		// written back.
		input.setName(name.getText());
		input.setDescription(description.getText());
		input.setCurrentContent(currentContent.getText()) ;
		input.setTestContent(testContent.getText());
		return input ;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public boolean hasInput() {
		if (input != null ){
			return true ;
		}
		return false ;
	}

	@Override
	public boolean inputNeedLocking() {
		return true;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		if (input != null && input.equals(daoClient)){
			return true ;
		}
		return false ;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		return daoClient instanceof SitePubHtmlClient ;
	}


	@Override
	public void repaint() {
		// Force the first composite to repaint
		parent.getParent().layout() ;
	}

	@Override
	public void setInput(IClient clientInput) {

		// First cleaning
		pubHtmlId.setText("");
		name.setText("");
		description.setText("") ;
		currentContent.setText("") ;
		testContent.setText("");
		goLiveButton.setEnabled(false);

		// null Input
		if (clientInput == null ){
			input = null;
		} else {
			// Simple client
			input = (SitePubHtmlClient )clientInput ;
			// Only a saved client has an id and can go live
			if (!input.isVolatile()){
				// Text format
				pubHtmlId.setText("" + input.getPubHtmlId());
				goLiveButton.setEnabled(true);
			}
			name.setText(input.getName());
			description.setText(input.getDescription());
			currentContent.setText(input.getCurrentContent());
			testContent.setText(input.getTestContent());
		}
		// Called even when the input is null, so the action always refers to the client currently
		// shown.
		goLiveAction.setInput(input);

	}



	@Override
	public boolean validateInput() {
		// Single implementation
		if (name.getText() == null || name.getText().equals("")){
			MessageDialog.openError(parent.getShell(), "Error", "You must input a NAME for your Feed");
			return false;
		}
		if (testContent.getText() == null || testContent.getText().equals("")){
			MessageDialog.openError(parent.getShell(), "Error", "You must input a Test Content for your Feed");
			return false;
		}
		return true;
	}


	@Override
	public Control getControl() {
		// Returns the composite given to createContents, which is null before that call.
		return parent;
	}

	@Override
	public void update(Observable o, Object arg) {
		// The guard skips the update before createContents has built the button and after it has
		// been disposed. The button is enabled only when a client is loaded, nothing is dirty and
		// the client is saved; a saved client with unsaved edits leaves it disabled.
		if (goLiveButton != null && !goLiveButton.isDisposed()){
			goLiveButton.setEnabled(input != null && !dirtyC.isDirty()&& !input.isVolatile());
		}
	}

	@Override
	public String getTitle() {
		return "Html Feed ..." ;
	}


	@Override
	public void requestFocus() {

	}


	@Override
	public boolean isWritable() {
		return true;
	}

	@Override
	public void setAccessToUncontrolledParts() {
	}

	@Override
	public void softRefresh() {
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
	}

}
