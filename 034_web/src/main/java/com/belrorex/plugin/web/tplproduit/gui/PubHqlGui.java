/*
 * Builds an SWT editing form for a SitePubHqlClient. An upper group holds the id, name,
 * description, an expert check box, an Assist button and a multi-line HQL request field, and a
 * lower group holds a tree preview of product rows. createContents creates every widget and wires
 * a HqlPreviewAction to the request field and the preview viewer, so it must run before any method
 * that touches widgets. setInput fills the fields from a client, and getInput writes the edited
 * values back into that same client object. The expert check box chooses between typing the
 * request directly and building it through the assist dialog.
 */
package com.belrorex.plugin.web.tplproduit.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.treeImpls.SimpleTreeContainerImpl;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SitePubHqlClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.action.HqlPreviewAction;
import com.belrorex.plugin.web.dialog.HQLBuilderAssistDialog;
import com.belrorex.plugin.web.tplproduit.tree.TreeNoColorProvider;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.List;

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
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class PubHqlGui  implements IGuiBelrorex {

	public static final String ID = PubHqlGui.class.getCanonicalName() ;

	private Text pubHqlId;
	private Text name;
	private Text description;
	private Text request;
	private Button expert;
	private Button assist;

	protected Composite parent;
	private SitePubHqlClient input ;

	private ClientTag clientTag = null ;

	private Group hqlGroup;
	private ArrayList<GuiPartToControl> parts;

	// preview
	private Object treePreviewInput;
	private TreeViewerControler viewerTreePreview;

	private Group previewGroup;

	private HqlPreviewAction hqlPreviewAction;

	/**
	 * Creates the tag on the first call and returns the same one afterwards, so each form instance
	 * keeps a single tag.
	 */
	public ClientTag getClientTag() {
		if (clientTag == null){
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return clientTag ;
	}


	@Override
	public void createContents(final Composite composite) {
		// Kept so that repaint, getControl and the error dialogs can later reach this composite
		// and its shell.
		parent = composite ;
		// image + layout
		parent.getShell().setImage(ImagesResourcesManager.getImage("icons/SMALL/PUBHQL_SMALL.png"));
		FormLayout parentLayout = new FormLayout();
		parentLayout.spacing = 2;
		parent.setLayout(parentLayout);

		hqlGroup = new Group(parent, SWT.NONE);
		hqlGroup.setText("HQL Feed");
		FormData fd_flashGroup = new FormData();
		// The HQL group has no bottom attachment, so its height follows its content, and the
		// preview group below takes whatever space is left.
		fd_flashGroup.top = new FormAttachment(0, 0);
		fd_flashGroup.left = new FormAttachment(0, 0);
		fd_flashGroup.right = new FormAttachment(100, 0);
		hqlGroup.setLayoutData(fd_flashGroup);
		FormLayout flashGroupLayout = new FormLayout();
		flashGroupLayout.spacing = 2;
		hqlGroup.setLayout(flashGroupLayout);

		// preview
		previewGroup = new Group(parent,SWT.NONE);
		previewGroup.setText("Preview");
		FormData fd_previewGroup = new FormData();
		// The preview group hangs from the bottom of the HQL group, matches its left and right
		// edges, and stretches to the bottom of the parent, so it absorbs any extra height.
		fd_previewGroup.top = new FormAttachment(hqlGroup,0,SWT.BOTTOM);
		fd_previewGroup.left = new FormAttachment(hqlGroup,0,SWT.LEFT);
		fd_previewGroup.right = new FormAttachment(hqlGroup,0,SWT.RIGHT);
		fd_previewGroup.bottom = new FormAttachment(100, 0);
		previewGroup.setLayoutData(fd_previewGroup);
		FormLayout previewGroupLayout = new FormLayout();
		previewGroupLayout.spacing = 2;
		previewGroup.setLayout(previewGroupLayout);


		// The order matters: both groups must be built before the action is created, because the
		// action takes the request field and the preview viewer, and both stay null until these
		// calls run.
		designHqlGroup(hqlGroup) ;
		designPreviewGroup(previewGroup);

		hqlPreviewAction = new HqlPreviewAction(request);
		hqlPreviewAction.addToViewer(viewerTreePreview);
	}


	private void designPreviewGroup(Group group){

		// The preview starts with an empty container, so the tree shows only column headers until
		// something fills it.
		treePreviewInput = new SimpleTreeContainerImpl() ;
		viewerTreePreview = new TreeViewerControler(group, SWT.V_SCROLL| SWT.BORDER| SWT.FULL_SELECTION | SWT.MULTI, ID) ;
		viewerTreePreview.setContentProvider(BelrorexContentProviderSGA.getInstance()) ;

		viewerTreePreview.setInput(treePreviewInput);

		TreeNoColorProvider color = new TreeNoColorProvider();
		// Each column binds a property path of CatProductLocalClient to a header text, an
		// alignment and a width in pixels; only the Margin column passes a formatter, which shows
		// the value as a percentage.
		TreeListObjectColumnBuilder.addColumn(viewerTreePreview, CatProductLocalClient.class,SWT.LEFT , "CatProduct.ManufacturerRef", "Manuf. Ref", 150,color, null);
		TreeListObjectColumnBuilder.addColumn(viewerTreePreview, CatProductLocalClient.class,SWT.LEFT , "CatProduct.Name", "Name", 250,color, null);
		TreeListObjectColumnBuilder.addColumn(viewerTreePreview,CatProductLocalClient.class, SWT.RIGHT, "CatProduct.QuantityAvail", "Stock", 75,color, null);
		TreeListObjectColumnBuilder.addColumn(viewerTreePreview,CatProductLocalClient.class, SWT.RIGHT, "SellPrice", "Sell", 75,color, null);
		TreeListObjectColumnBuilder.addColumn(viewerTreePreview,CatProductLocalClient.class, SWT.RIGHT, "Margin", "Margin", 75,color,Convertion.percentFormater);

		FormData fd_treeViewer = new FormData();
		fd_treeViewer.top = new FormAttachment(0,0);
		fd_treeViewer.left = new FormAttachment(0,0);
		// The tree has a fixed height of 100 pixels and no bottom attachment, so it does not grow
		// with the group.
		fd_treeViewer.height = 100;
		fd_treeViewer.right = new FormAttachment(100, 0);
		viewerTreePreview.getTree().setLayoutData(fd_treeViewer);

		viewerTreePreview.getTree().setHeaderVisible(true);
		viewerTreePreview.getTree().setLinesVisible(true);
		// Refresh and expand run after the columns are added, so the empty input is drawn with its
		// headers.
		viewerTreePreview.refresh();
		viewerTreePreview.expandAll();


	}

	//  ==========================================================================
	//  REQUEST
	//  ==========================================================================
	private void designHqlGroup(Group group) {

		// Fields
		pubHqlId = new Text(group, SWT.BORDER);
		name = new Text(group, SWT.BORDER);
		description = new Text(group, SWT.BORDER);
		request = new Text(group, SWT.H_SCROLL|SWT.V_SCROLL|SWT.BORDER|SWT.MULTI);

		expert = new Button(group , SWT.CHECK);
		// Unchecked means assist mode. The listener keeps exactly one of the two editors enabled:
		// when checked, the request field can be edited and Assist is disabled, and the reverse
		// when unchecked.
		expert.setSelection(false);
		expert.setText(".");
		expert.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				assist.setEnabled(!expert.getSelection());
				request.setEnabled(expert.getSelection());
			}
		});


		assist = new Button(group, SWT.PUSH);
		assist.setText("Assist");
		assist.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The dialog opens on the current request text; a null result leaves the request
				// field as it was.
				String newHQL = new HQLBuilderAssistDialog(parent.getShell(),
						SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM, request.getText()).open();
				if (newHQL != null){
					request.setText(newHQL);
				}
			}
		});

		// Positions
		GuiUtils.standardPositionField(group, "pubHqlId : ", pubHqlId, null);
		GuiUtils.standardPositionField(group, "name : ", name, pubHqlId);
		GuiUtils.standardPositionField(group, "description : ", description, name);
		GuiUtils.standardPositionField(group, "expert : ", expert, description);
		GuiUtils.standardPositionField(group, "", assist, expert);
		GuiUtils.standardPositionField(group, "request : ", request, assist);


		GuiUtils.bigFieldLayout(request, 100, 400);

		// Assist is moved onto the same row as the expert box, 10 pixels to its right, matching
		// its top and bottom and reaching the group's right edge. The cast requires
		// standardPositionField to have already set FormData on the button.
		FormData fd_assist = (FormData) assist.getLayoutData();
		fd_assist.left = new FormAttachment(expert, 10, 0) ;
		fd_assist.top = new FormAttachment(expert, 0, SWT.TOP);
		fd_assist.bottom = new FormAttachment(expert,0,SWT.BOTTOM);
		fd_assist.right = new FormAttachment(100,0);
		assist.setLayoutData(fd_assist);

		FormData fd_field = (FormData) request.getLayoutData();
		// Anchoring the request field to the bottom of the group lets it grow when the group
		// grows.
		fd_field.bottom = new FormAttachment(100, 0);
		request.setLayoutData(fd_field);


	}

	// ================================================================================
	// IGUI METHOD
	// ================================================================================

	@Override
	public List<Action> getActions() {
		// Holds only the preview action, which is null until createContents has run.
		List<Action> actions = new ArrayList<Action>() ;
		actions.add(hqlPreviewAction) ;
		return actions;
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
		// The list is built once and reused. The request field is registered with two extra false
		// flags, unlike the other fields.
		if (parts == null) {
			parts = new ArrayList<GuiPartToControl>() ;
			parts.add(new GuiPartToControl(ID,pubHqlId,ID+".pubHqlId")) ;
			parts.add(new GuiPartToControl(ID,name,ID+".name")) ;
			parts.add(new GuiPartToControl(ID,description,ID+".description")) ;
			parts.add(new GuiPartToControl(ID,expert,ID+".expert")) ;
			parts.add(new GuiPartToControl(ID,request,ID+".request",false,false)) ;
			parts.add(new GuiPartToControl(ID,assist,ID+".assist")) ;
		}
		return parts;
	}

	@Override
	public IClient getInput() {
		// Copies the widget values into the client held since setInput and returns that same
		// object. The id text is not copied back.
		input.setRequest(request.getText()) ;
		input.setName(name.getText()) ;
		input.setDescription(description.getText()) ;
		input.setDescription(description.getText()) ;
		input.setExpert(expert.getSelection()) ;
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
		// Returns false when no input is set; otherwise equality is decided by the client's
		// equals.
		if (input != null && input.equals(daoClient)){
			return true ;
		}
		return false ;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		return daoClient instanceof SitePubHqlClient ;
	}


	@Override
	public void repaint() {
		// Force the first composite to repaint
		parent.getParent().layout() ;
	}

	@Override
	public void setInput(IClient clientInput) {

		// First cleaning
		pubHqlId.setText("");
		name.setText("");
		description.setText("");
		expert.setSelection(false) ;
		request.setText("");

		// null Input
		if (clientInput == null ){
			input = null;
		} else {
			// Simple client
			input = (SitePubHqlClient )clientInput ;
			// Only a saved client has an id
			if (!input.isVolatile()){
				// Text format
				pubHqlId.setText("" + input.getPubHqlId());
			}
			name.setText("" + input.getName());
			description.setText("" + input.getDescription());
			expert.setSelection(input.isExpert()) ;
			request.setText(input.getRequest());
		}

		// The enabled states are set again here because setSelection on the check box does not
		// fire its selection listener.
		assist.setEnabled(!expert.getSelection());
		request.setEnabled(expert.getSelection());

		repaint() ;
	}



	@Override
	public boolean validateInput() {
		// Single implementation
		if (request.getText() == null || request.getText().equals("")){
			MessageDialog.openError(parent.getShell(), "Error", "You must input a REQUEST for your Feed");
			return false;
		}
		if (name.getText() == null || name.getText().equals("")){
			MessageDialog.openError(parent.getShell(), "Error", "You must input a NAME for your Feed");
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
	public String getTitle() {
		return "HQL Feed ..." ;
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
