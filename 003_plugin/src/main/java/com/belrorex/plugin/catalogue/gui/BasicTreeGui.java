/*
 * An SWT editor panel for one catalogue basic-tree record (a CatBasicTreeClient). createContents
 * builds three stacked groups of widgets, setInput copies a record's fields into them, and
 * getInput writes the edited widget values back onto that same record object before returning it.
 * A picture is chosen in a dialog and uploaded through CatFactory. The returned URL becomes both
 * the label's text and the source of its resized preview, and the editor is then marked dirty
 * through the DirtyControler given to the constructor. createContents must run before setInput,
 * getInput or repaint, since they all dereference widget fields.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.Convertion;

import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ErrorDialog;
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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class BasicTreeGui implements IGuiBelrorex {
	
	/**
	 * Returned by getGuiId and used as the prefix of every control id built in
	 * getGuiPartsToControl.
	 */
	public static final String ID = BasicTreeGui.class.getCanonicalName() ;
	
	/**
	 * The record being edited, or null when nothing is loaded; getInput mutates this same object
	 * rather than a copy.
	 */
	private CatBasicTreeClient input ;
	private DirtyControler dirtyC ;
	private Composite parent ;
	
	private Group btGroup ;
	private Group pic1Group ;
	private Group pic2Group ;
	private Text description ;
	private Text name ;
	/**
	 * lowPic and thumbPic each keep the picture's URL or path in their text and the preview in
	 * their image; getInput reads the text back as the record's picture reference.
	 */
	private Label lowPic ;
	private Label thumbPic ;
	private Text marginPool ;
	private Text basicTreeId ;
	private Text searchRanking ;
	/**
	 * Created lazily on the first getClientTag call and reused afterwards.
	 */
	private ClientTag clientTag = null ;
	
	/**
	 * Only stores the dirty controller; every widget field stays null until createContents runs.
	 */
	public BasicTreeGui(DirtyControler dirtyC) {
		this.dirtyC = dirtyC ;
	}
	
	@Override
	public ClientTag getClientTag() {
		// The first call asks the pool tagger for a tag keyed on this class, and later calls
		// return the cached one.
		if(clientTag == null) clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass()) ;
		return clientTag ;
	}
	
	@Override
	public IClient getInput() { 
		// With no record loaded, returns null without touching the widgets. The basicTreeId text
		// is never copied back, so the id cannot be changed from this form.
		if(input != null) {
				input.setName(name.getText());
				input.setDescription(description.getText());
				input.setLowPic(lowPic.getText());
				input.setThumbPic(thumbPic.getText());
				input.setMarginPool(Convertion.toDouble(marginPool.getText()));
				input.setSearchRanking(Convertion.toLong(searchRanking.getText()));
		}
		return input ; 
	}
	
	/**
	 * A non-null argument that is not a CatBasicTreeClient fails at the cast;
	 * isValidCandidateInput is the matching check.
	 */
	public void setInput(IClient _input) { 
		if(_input == null) input = null ;
		else input = (CatBasicTreeClient) _input ;
		// Every widget is cleared and given the placeholder icon first, so a null input leaves an
		// empty form instead of the previous record's values.
		basicTreeId.setText("") ;
		name.setText("") ;
		description.setText("") ;
		
		lowPic.setText("") ;
		lowPic.setToolTipText("") ;
		thumbPic.setText("") ;
		thumbPic.setToolTipText("") ;
		
		lowPic.setImage(ImagesResourcesManager.getImage("icons/SMALL/CATALOG_SMALL.png")) ;
		thumbPic.setImage(ImagesResourcesManager.getImage("icons/SMALL/CATALOG_SMALL.png")) ;
		
		marginPool.setText("");
		searchRanking.setText("");
		
		if(input != null) {
			// Concatenating with an empty string turns the id into text whatever its type, e.g. 42
			// becomes "42".
			basicTreeId.setText(input.getBasicTreeId()+"") ;
			name.setText(input.getName()) ;
			description.setText(input.getDescription()) ;
			
			// The label text just set decides the image: an empty reference keeps the placeholder
			// icon, and any other value is loaded and scaled to 75x75 to match the label's layout
			// size.
			lowPic.setText(input.getLowPic()) ;
			lowPic.setToolTipText("file->"+ input.getLowPic()) ;
			if(lowPic.getText() == null) lowPic.setImage(ImagesResourcesManager.getImage("icons/SMALL/CATALOG_SMALL.png")) ;
			else if(lowPic.getText().equals(""))  lowPic.setImage(ImagesResourcesManager.getImage("icons/SMALL/CATALOG_SMALL.png")) ;
			else lowPic.setImage(ImagesResourcesManager.resizeImage(ImagesResourcesManager.getImage(lowPic.getText()), 75, 75));
			
			// Same rule as the low picture, scaled to 50x50 to match the thumbnail label's layout
			// size.
			thumbPic.setText(input.getThumbPic()) ;
			thumbPic.setToolTipText("file->"+ input.getThumbPic()) ;
			if(thumbPic.getText() == null) thumbPic.setImage(ImagesResourcesManager.getImage("icons/SMALL/CATALOG_SMALL.png")) ;
			else if(thumbPic.getText().equals(""))  thumbPic.setImage(ImagesResourcesManager.getImage("icons/SMALL/CATALOG_SMALL.png")) ;
			else thumbPic.setImage(ImagesResourcesManager.resizeImage(ImagesResourcesManager.getImage(thumbPic.getText()), 50, 50));
			
			// Shown through string concatenation, so 12.5 appears as "12.5"; getInput parses the
			// text back with Convertion.
			marginPool.setText(input.getMarginPool()+"");
			searchRanking.setText(String.valueOf(input.getSearchRanking()));
		}
		
		// Margin and ranking are editable only for a loaded record whose isLastNode is true; a
		// null input or any other node disables both fields.
		GuiUtils.setControlEnable(marginPool, (input != null && input.isLastNode()));
		GuiUtils.setControlEnable(searchRanking, (input != null && input.isLastNode()));
	}

	
	/**
	 * Every group attaches its top to the bottom of the one above with a 5-pixel gap and copies
	 * the left and right edges of btGroup, so the groups share one width.
	 */
	public void createContents(Composite _parent) {
		this.parent = _parent ;
		parent.setLayout(new FormLayout());
		FormData fd_parent = new FormData();
		fd_parent.top = new FormAttachment(0, 0);
		fd_parent.left = new FormAttachment(0,5);
		fd_parent.right = new FormAttachment(100,-5);
		parent.setLayoutData(fd_parent);
		
		btGroup = new Group(parent, SWT.NONE);
		btGroup.setFont(GuiUtils.getFont(10, SWT.ITALIC));
		FormData fd_btGroup = new FormData();
		fd_btGroup.top = new FormAttachment(0, 0);
		fd_btGroup.left = new FormAttachment(0,5);
		fd_btGroup.right = new FormAttachment(100,-5);
		btGroup.setLayoutData(fd_btGroup);
		btGroup.setText("BasicTree");
		FormLayout btGroupLayout = new FormLayout();
		btGroupLayout.spacing = 5; 
		btGroupLayout.marginWidth = 5; 
		btGroupLayout.marginHeight = 5; 
		btGroup.setLayout(btGroupLayout);
		
		pic1Group = new Group(parent, SWT.NONE);
		pic1Group.setFont(GuiUtils.getFont(10, SWT.ITALIC));
		FormData fd_pic1Group = new FormData();
		fd_pic1Group.top = new FormAttachment(btGroup, 5, SWT.BOTTOM);
		fd_pic1Group.left = new FormAttachment(btGroup,0,SWT.LEFT);
		fd_pic1Group.right = new FormAttachment(btGroup,0,SWT.RIGHT);
		pic1Group.setLayoutData(fd_pic1Group);
		pic1Group.setText("Low Picture");
		FormLayout fd_pic1GroupLayout = new FormLayout();
		fd_pic1GroupLayout.spacing = 5; 
		fd_pic1GroupLayout.marginWidth = 5; 
		fd_pic1GroupLayout.marginHeight = 5; 
		pic1Group.setLayout(fd_pic1GroupLayout);
		
		pic2Group = new Group(parent, SWT.NONE);
		pic2Group.setFont(GuiUtils.getFont(10, SWT.ITALIC));
		FormData fd_pic2Group = new FormData();
		fd_pic2Group.top = new FormAttachment(pic1Group, 5, SWT.BOTTOM);
		fd_pic2Group.left = new FormAttachment(pic1Group,0,SWT.LEFT);
		fd_pic2Group.right = new FormAttachment(pic1Group,0,SWT.RIGHT);
		pic2Group.setLayoutData(fd_pic2Group);
		pic2Group.setText("Thumb Picture");
		FormLayout fd_pic2GroupLayout = new FormLayout();
		fd_pic2GroupLayout.spacing = 5; 
		fd_pic2GroupLayout.marginWidth = 5; 
		fd_pic2GroupLayout.marginHeight = 5;
		pic2Group.setLayout(fd_pic2GroupLayout);
		
		
		// *******************************************
		// *                BT CONTROLS              *
		// *******************************************
		
		basicTreeId = new Text(btGroup, SWT.BORDER);
		// Text fields start 100 pixels from the group's left edge, which leaves a column for their
		// labels.
		FormData fd_basicTreeId = new FormData();
		fd_basicTreeId.top = new FormAttachment(0,0);
		fd_basicTreeId.left = new FormAttachment(0,100);
		fd_basicTreeId.right = new FormAttachment(100,0);
		basicTreeId.setLayoutData(fd_basicTreeId);
		Label basicTreeIdLabel = new Label(btGroup, SWT.NONE);
		basicTreeIdLabel.setText("BasicTreeId");
		FormData fd_basicTreeIdLabel = new FormData();
		// The label is pinned 100 pixels left of the field's left edge, i.e. at the group's own
		// left edge, and vertically centred on the field.
		fd_basicTreeIdLabel.left = new FormAttachment(basicTreeId,-100,SWT.LEFT);
		fd_basicTreeIdLabel.top = new FormAttachment(basicTreeId,0,SWT.CENTER);
		basicTreeIdLabel.setLayoutData(fd_basicTreeIdLabel);
		// Display only; it also supplies the upload file name in loadPictureFromFile.
		GuiUtils.setControlEnable(basicTreeId, false) ;

		name = new Text(btGroup, SWT.BORDER);
		FormData fd_name = new FormData();
		fd_name.top = new FormAttachment(basicTreeId,0,SWT.BOTTOM);
		// Later fields chain their left edge to this one, so all fields line up in the same
		// 100-pixel column.
		fd_name.left = new FormAttachment(basicTreeId,0,SWT.LEFT);
		fd_name.right = new FormAttachment(100,0);
		name.setLayoutData(fd_name);
		Label nameLabel = new Label(btGroup, SWT.NONE);
		nameLabel.setText("Name");
		FormData fd_nameLabel = new FormData();
		fd_nameLabel.top = new FormAttachment(name,0,SWT.CENTER);
		fd_nameLabel.left = new FormAttachment(0,0);
		// The label stretches from the group edge to 5 pixels short of its field; the labels below
		// copy its edges so they all align.
		fd_nameLabel.right = new FormAttachment(name,-5,SWT.LEFT);
		nameLabel.setLayoutData(fd_nameLabel);

		description = new Text(btGroup, SWT.BORDER);
		FormData fd_description = new FormData();
		fd_description.top = new FormAttachment(name,5,SWT.BOTTOM);
		fd_description.left = new FormAttachment(name,0,SWT.LEFT);
		fd_description.right = new FormAttachment(name,0,SWT.RIGHT);
		description.setLayoutData(fd_description);
		Label descriptionLabel = new Label(btGroup, SWT.NONE);
		descriptionLabel.setText("Description");
		FormData fd_descriptionLabel = new FormData();
		fd_descriptionLabel.top = new FormAttachment(description,0,SWT.CENTER);
		fd_descriptionLabel.left = new FormAttachment(nameLabel,0,SWT.LEFT);
		fd_descriptionLabel.right = new FormAttachment(nameLabel,0,SWT.RIGHT);
		descriptionLabel.setLayoutData(fd_descriptionLabel);

		marginPool = new Text(btGroup, SWT.BORDER);
		FormData fd_marginPool = new FormData();
		fd_marginPool.top = new FormAttachment(description,5,SWT.BOTTOM);
		fd_marginPool.left = new FormAttachment(description,0,SWT.LEFT);
		fd_marginPool.right = new FormAttachment(description,0,SWT.RIGHT);
		marginPool.setLayoutData(fd_marginPool);
		Label marginPoolLabel = new Label(btGroup, SWT.NONE);
		marginPoolLabel.setText("Margin Pool");
		FormData fd_marginPoolLabel = new FormData();
		fd_marginPoolLabel.top = new FormAttachment(marginPool,0,SWT.CENTER);
		fd_marginPoolLabel.left = new FormAttachment(descriptionLabel,0,SWT.LEFT);
		fd_marginPoolLabel.right = new FormAttachment(descriptionLabel,0,SWT.RIGHT);
		marginPoolLabel.setLayoutData(fd_marginPoolLabel);

		searchRanking = new Text(btGroup, SWT.BORDER);
		FormData fd_searchRanking = new FormData();
		fd_searchRanking.top = new FormAttachment(marginPool,5,SWT.BOTTOM);
		fd_searchRanking.left = new FormAttachment(marginPool,0,SWT.LEFT);
		fd_searchRanking.right = new FormAttachment(marginPool,0,SWT.RIGHT);
		searchRanking.setLayoutData(fd_searchRanking);
		Label searchRankingLabel = new Label(btGroup, SWT.NONE);
		searchRankingLabel.setText("SearchRanking");
		FormData fd_searchRankingLabel = new FormData();
		fd_searchRankingLabel.top = new FormAttachment(searchRanking,0,SWT.CENTER);
		fd_searchRankingLabel.left = new FormAttachment(marginPoolLabel,0,SWT.LEFT);
		fd_searchRankingLabel.right = new FormAttachment(marginPoolLabel,0,SWT.RIGHT);
		searchRankingLabel.setLayoutData(fd_searchRankingLabel);
		
		// *******************************************
		// *               PIC CONTROLS              *
		// *******************************************
		
		lowPic = new Label(pic1Group, SWT.NONE);
		FormData gd_lowPic = new FormData();
		// The fixed 75x75 size matches the scaling applied in setInput and loadPictureFromFile.
		gd_lowPic.height = 75;
		gd_lowPic.width = 75;
		gd_lowPic.top = new FormAttachment(0, 0);
		gd_lowPic.left = new FormAttachment(0,0);
		gd_lowPic.right = new FormAttachment(100,0);
		lowPic.setLayoutData(gd_lowPic);
		
		Button downloadButton1 = new Button(pic1Group, SWT.NONE);
		downloadButton1.setText("DownLoad");
		FormData fd_downloadButton1 = new FormData();
		fd_downloadButton1.top = new FormAttachment(lowPic,5,SWT.BOTTOM);
		fd_downloadButton1.left = new FormAttachment(lowPic,0,SWT.LEFT);
		downloadButton1.setLayoutData(fd_downloadButton1);
		downloadButton1.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The low-picture button passes 1, the code that loadPictureFromFile maps to
				// lowPic.
				loadPictureFromFile(1);
			}
		});
		
		thumbPic = new Label(pic2Group, SWT.NONE);
		FormData gd_thumbPic = new FormData();
		gd_thumbPic.height = 50;
		gd_thumbPic.width = 50;
		gd_thumbPic.top = new FormAttachment(0, 0);
		gd_thumbPic.left = new FormAttachment(0,0);
		gd_thumbPic.right = new FormAttachment(100,0);
		thumbPic.setLayoutData(gd_thumbPic);
		
		Button downloadButton2 = new Button(pic2Group, SWT.NONE);
		downloadButton2.setText("DownLoad");
		FormData fd_downloadButton2 = new FormData();
		fd_downloadButton2.top = new FormAttachment(thumbPic,5,SWT.BOTTOM);
		fd_downloadButton2.left = new FormAttachment(thumbPic,0,SWT.LEFT);
		downloadButton2.setLayoutData(fd_downloadButton2);
		downloadButton2.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The thumbnail button passes 0, the code that loadPictureFromFile maps to
				// thumbPic.
				loadPictureFromFile(0);
			}
		});
	}
	
	// resolution: 0 = thumb picture, 1 = low picture
	void loadPictureFromFile(int resolution) {
		// A null result from the chooser ends the method with no widget change and no dirty mark.
		Image img = ImagesResourcesManager.selectImage(parent.getShell()) ;
		if(img != null) { 
			// The image is sent as bytes together with the resolution code and a name built from
			// the id field, e.g. id 42 gives "42.png". Both pictures of a record therefore share
			// one name and differ only by the resolution argument.
			String url = CatFactory.getInstance().uploadBasicTreeImage(ImagesResourcesManager.imageToByteArray(img), resolution, basicTreeId.getText()+".png") ;
			if(url != null) {
				// A code other than 0 or 1 matches no case, so no label changes, though the dirty
				// mark below still runs.
				switch (resolution) {
				case 0:
					thumbPic.setText(url) ;
					thumbPic.setImage(ImagesResourcesManager.resizeImage(ImagesResourcesManager.getImage(url), 50, 50));
					break;
				case 1:
					lowPic.setText(url) ;
					lowPic.setImage(ImagesResourcesManager.resizeImage(ImagesResourcesManager.getImage(url), 75, 75));
					break;
				}
				// The new URL lives only in the label text until getInput copies it onto the
				// record, so the change is reported to the dirty controller here.
				dirtyC.dirtWorker(null);
			} else {
				// A null URL means the upload gave no reference; the dialog opens on the current
				// display's active shell and nothing in the form changes.
				Status status = new Status(IStatus.ERROR, "org.eclipse.ui", 0, "Error uploading picture", null);
				ErrorDialog.openError(Display.getCurrent().getActiveShell(), "Error", "Image format might be not supported.\nTry another image or contact IT.", status);
			}
		}
	}
	
	public String getGuiId() { return ID; }
	
	/**
	 * Lists six editable widgets, each with an id of ID, a dot and the field name. basicTreeId is
	 * left out. marginPool and searchRanking pass two extra false flags whose meaning is defined
	 * by GuiPartToControl.
	 */
	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> parts2Control = new ArrayList<GuiPartToControl>() ;
		
		parts2Control.add(new GuiPartToControl(ID, description, ID+"."+ "description")) ;
		parts2Control.add(new GuiPartToControl(ID, name, ID+"."+ "name")) ;
		parts2Control.add(new GuiPartToControl(ID, lowPic, ID+"."+ "lowPic")) ;
		parts2Control.add(new GuiPartToControl(ID, thumbPic, ID+"."+ "thumbPic")) ;
		parts2Control.add(new GuiPartToControl(ID, marginPool, ID+"."+ "marginPool", false, false)) ;
		parts2Control.add(new GuiPartToControl(ID, searchRanking, ID+"."+ "searchRanking", false, false)) ;

		return parts2Control;
	}
	
	/**
	 * Always true, so nothing checks the fields, including the numeric texts, before getInput
	 * converts them.
	 */
	public boolean validateInput() {
		return true ;
	}
	
	/**
	 * Returns null rather than an empty list, as do getContexteMenus and getSelectionProvider, so
	 * callers must handle null.
	 */
	public List<Action> getActions() { return null ; }
	
	public List<ContexteMenu> getContexteMenus() { return null ; }
	
	public ISelectionProvider getSelectionProvider() {
		return null;
	}
	
	@Override
	public void repaint() { parent.layout(); }
	
	/**
	 * Only this check guards the cast in setInput.
	 */
	public boolean isValidCandidateInput(IClient daoClient) {
		return daoClient instanceof CatBasicTreeClient ;
	}
	
	/**
	 * Relies on the record's equals; false for a null argument or when no record is loaded.
	 */
	public boolean isSameInput(IClient daoClient) {
		if(daoClient == null) return false ;
		if(this.input != null && input.equals(daoClient)) return true ;
		return false;
	}
	
	/**
	 * Always true for this editor.
	 */
	public boolean inputNeedLocking() { return true; }
	
	public boolean hasInput() {
		if(input != null) return true ;
		else return false ;
	}

	/**
	 * Returns the composite passed to createContents, not a wrapper; null before that call.
	 */
	public Control getControl() { return parent ; }

	public String getTitle() { return "BasicTree" ; }

	/**
	 * This and the remaining access and refresh hooks do nothing in this panel.
	 */
	public void requestFocus() { }

	public boolean isWritable() { return true; }

	public void setAccessReadOnlyToUncontrolledParts() { } 

	public void setAccessToUncontrolledParts() { }

	public void softRefresh() { }

}
