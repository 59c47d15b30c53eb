/*
 * Edits one sub-site node (a CatAppTreeClient) in an SWT form. createContents builds the widgets
 * and wires their listeners, and it has to run before setInput, getInput or getGuiPartsToControl,
 * because all three use the widgets. setInput copies the node's fields into the widgets, and
 * getInput writes the widget state back into the same node. validateInput checks that the name is
 * filled and then keeps a single main site by comparing the form against the site's online root
 * node, which it loads through CatFactory. The two check-box listeners hold the same rules while
 * the user edits.
 */
package com.belrorex.plugin.web.menu.editor.gui;

import com.belrorex.common.context.BiorimContextSGA;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.swt.FieldValidation;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataCatAppTreeSubTypeSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.menu.editor.SubSiteEditor;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class SubSiteEditorGui implements IGuiBelrorex{
	
	/**
	 * The key is the canonical name of SubSiteEditor, not of this class. getGuiId returns it, and
	 * getGuiPartsToControl uses it as the prefix of every control key, for example ID +
	 * ".txtName".
	 */
	public static final String ID = SubSiteEditor.class.getCanonicalName();
	/**
	 * Created on first use by getClientTag and then kept for the life of this GUI.
	 */
	private ClientTag tag;
	private static final Logger logger = Logger.getLogger(SubSiteEditor.class);
	
	private Text txtName;
	private Text txtLogo;
	private Text txtDescription;
	private ComboControler cmbType;
	private Label lblIcon;
	private Button btnLastNode;
	private Button btnMain;
	private Button btnOnline;
	private Button btnProductFilable;
	private Button btnSearchable;
	private Button btnLoad;
	/**
	 * The inner composite built by createContents. It stays null until that call, getControl
	 * returns it, and the online confirmation dialogs open on its shell.
	 */
	private Composite parent ;
	/**
	 * The node being edited. It is null when setInput was given null, and both listeners and
	 * validateInput read its stored flags, not the widgets.
	 */
	private CatAppTreeClient input;
    /**
     * Set only in setInput, before any widget is filled. It keeps the stored online flag even
     * after getInput writes the Online box into input.
     */
    private boolean onlineInitialState;
	
	@Override
	public Control getControl() {
		return this.parent;
	}
	
	/**
	 * The first call asks ClientPoolTagger for a tag keyed on this class, and every later call
	 * returns that same tag.
	 */
	public ClientTag getClientTag(){
		if(this.tag==null){
			this.tag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return this.tag;
	}

	/**
	 * @return the "isOnline" state the input had when it was set
	 */
	public boolean getOnlineInitialState() {
		return this.onlineInitialState;
	}

	/**
	 * Every widget value overwrites the matching field of the held node, so the object returned
	 * carries unsaved edits. With no input, no widget is read and null is returned.
	 */
	public IClient getInput() {
		if(this.input !=null){
			this.input.setName(this.txtName.getText());
			this.input.setMain(this.btnMain.getSelection());
			this.input.setIsOnline(this.btnOnline.getSelection());
			this.input.setProductFillable(this.btnProductFilable.getSelection());
			this.input.setSearchable(this.btnSearchable.getSelection());
			this.input.setTypeTree(this.cmbType.getSelection().getKey());
			this.input.setDescription(this.txtDescription.getText());
			this.input.setIcon(this.txtLogo.getText());
			this.input.setLastNode(this.btnLastNode.getSelection());
		}
		return this.input;
	}

	@Override
	public void setInput(IClient _input) {
		if(_input!=null){
			this.input = (CatAppTreeClient)_input;
            // The online flag is recorded before the widgets change, so it reflects the stored
            // value.
            this.onlineInitialState = this.input.isIsOnline();
			this.txtName.setText(this.input .getName());
			this.btnMain.setSelection(this.input .isMain());
			this.btnOnline.setSelection(this.input .isIsOnline());
			this.btnProductFilable.setSelection(this.input .isProductFillable());
			this.btnSearchable.setSelection(this.input .isSearchable());
			// The node stores only the type key, so the combo entry is looked up by that key in
			// the same DAO that filled the combo.
			this.cmbType.setSelection(ComboDaoDataCatAppTreeSubTypeSGA.getInstance().getIClient(this.input.getTypeTree()));
			this.txtDescription.setText(this.input.getDescription());
			this.btnLastNode.setSelection(this.input.isLastNode());
			// equals is called on getIcon(), so a node's icon must not be null. An empty path
			// clears the preview; any other path is turned into an image URL through
			// BiorimContextSGA.
			if( ! this.input.getIcon().equals("") ){
				this.lblIcon.setImage(ImagesResourcesManager.getImage (BiorimContextSGA.getInstance().computeImageUrl(this.input.getIcon())));
			} else {
				this.lblIcon.setImage(null);
			}
			this.txtLogo.setText(this.input .getIcon());
			
		}else{
			this.input = null;
			this.txtName.setText("");
			this.btnMain.setSelection(false);
			this.btnOnline.setSelection(false);
			this.btnProductFilable.setSelection(false);
			this.btnSearchable.setSelection(false);
			this.cmbType.setSelection(null);
			this.txtDescription.setText("");
			this.btnLastNode.setSelection(false);
			this.lblIcon.setImage(null);
			this.txtLogo.setText("");
		}	
		
	}

	@Override
	public boolean hasInput() {
		return true;
	}

	@Override
	public boolean inputNeedLocking() {
		return true;
	}

	/**
	 * The name is checked first. Next comes the root-node check: with no online root, a checked
	 * Main gives true and an unchecked one gives a warning and false. If the root is another node
	 * and Main is checked, the user confirms or declines, and either answer gives true; with Main
	 * unchecked the result is true. If the root is this node, Main must still be checked or a
	 * warning shows and the method returns false.
	 */
	@Override
	public boolean validateInput() {
		
		//first name must be not empty
		if(!FieldValidation.validateInputField(this.txtName, "Impossible to save this reacord while the field name is empty.\nPlease, do requested changes and try it again !")){
			return false;
		}
		
		//main must be unique and if not main, show some attention
		try {
		// input is dereferenced here, so a call with no input throws inside the try and ends as
		// the generic warning and false.
		CatAppTreeClient main = CatFactory.getInstance().loadOnlineAppTreeRootNode(this.input.getSiteSite().getSiteId(), this.tag);
		
			if(main == null )
			{
				if(this.btnMain.getSelection()){
					return true;
				}else {
					GuiUtils.asyncMessageWarning("Warning", "There is no Site set as main, this is not allowed !");
				}
			}else{
				//there is already a main site, is it me ??? ...
				
				if(! main.getAppTreeId().equals(this.input.getAppTreeId() ) ){
					//Attention another site is main, switch off and set me to main only if we want
					if(this.btnMain.getSelection()){
						String msg = new StringBuilder()
								.append("The following Site : ")
									.append(main.getName())
									.append(" is alredy set as Main.\n")
								.append("Would you like to switch it off and set ")
									.append(this.txtName.getText())
									.append(" as the new Main ?")
								.toString();
						// The dialog blocks on the active shell. On yes, the old main node is
						// saved at once, during validation, with the system user id and 0.
						if(MessageDialog.openConfirm(Display.getDefault().getActiveShell(), "Warning", msg )){
							//yes I do, I want him OFF
							main.setMain(false);
							CatFactory.getInstance().saveCatAppTree(main,UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
							return true;
						}else{
							// On decline, the other node stays main, this node's Main box is
							// cleared and validation still passes, so the next getInput writes
							// main = false.
							this.btnMain.setSelection(false);
							return true;
						}
					}else{
						return true;
					}
				} else{
					if(this.btnMain.getSelection()){
						return true;
					}else {
						GuiUtils.asyncMessageWarning("Warning", "There is no Site set as main, this is not allowed !");
					}
				}
			}//check main site
		} catch (Exception e) {
			// The exception is not rethrown or logged; the warning is shown and the method falls
			// through to false.
			GuiUtils.asyncMessageWarning("Warning", "We had a validation problem !");
		}
		return false;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		// Only CatAppTreeClient passes, which matches the cast in setInput.
		if(daoClient instanceof CatAppTreeClient)return true;
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// The check relies on CatAppTreeClient.equals. With no input held, nothing matches.
		if(this.input!=null && this.input.equals(daoClient)){
			return true;
		}
		return false;
	}

	@Override
	public void repaint() {
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		// Each control is registered under ID + "." + its field name; the combo is registered
		// through its underlying widget. btnLoad and lblIcon are not in the list.
		List<GuiPartToControl> part2Controls = new ArrayList<GuiPartToControl>();
		part2Controls.add(new GuiPartToControl(ID, this.txtName , ID+".txtName") );
		part2Controls.add(new GuiPartToControl(ID, this.txtLogo , ID+".txtLogo") );
		part2Controls.add(new GuiPartToControl(ID, this.txtDescription , ID+".txtDescription") );
		part2Controls.add(new GuiPartToControl(ID, this.cmbType.getCombo() , ID+".cmbType") );
		part2Controls.add(new GuiPartToControl(ID, this.btnLastNode , ID+".btnLastNode") );
		part2Controls.add(new GuiPartToControl(ID, this.btnMain , ID+".btnMain") );
		part2Controls.add(new GuiPartToControl(ID, this.btnOnline , ID+".btnOnline") );
		part2Controls.add(new GuiPartToControl(ID, this.btnProductFilable , ID+".btnProductFilable") );
		part2Controls.add(new GuiPartToControl(ID, this.btnSearchable , ID+".btnSearchable") );
		
		return part2Controls;
	}

	@Override
	public List<Action> getActions() {
		// No actions, selection provider or context menus are offered; callers receive null rather
		// than an empty list.
		return null;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	@Override
	public String getTitle() {
		return "Sub Site";
	}

	@Override
	public void requestFocus() {
		
	}

	@Override
	public void createContents(Composite _parent) {
		_parent.setLayout(new FillLayout());
		this.parent = new Composite(_parent, SWT.NONE);
		this.parent.setLayout(new FormLayout());
		
		Group siteGroup = new Group(this.parent, SWT.NONE);
		siteGroup.setLayout(new FormLayout());
		FormData fd_siteGroup = new FormData();
		fd_siteGroup.height = 30;
		fd_siteGroup.top = new FormAttachment(0,50);
		siteGroup.setLayoutData(fd_siteGroup);
		
		btnMain = new Button(siteGroup, SWT.CHECK);
		btnMain.setText("Main");
		FormData fd_btnMain = new FormData();
		fd_btnMain.left = new FormAttachment(0,12);
		fd_btnMain.top = new FormAttachment(0,5);
		btnMain.setLayoutData(fd_btnMain);
		
		btnOnline = new Button(siteGroup, SWT.LEFT | SWT.CHECK);
		btnOnline.setAlignment(SWT.LEFT);
		btnOnline.setText("Online");
		FormData fd_btnOnline = new FormData();
		// Each check box sits 20 px right of the previous one, top-aligned with it, forming one
		// row inside the group.
		fd_btnOnline.left = new FormAttachment(btnMain,20,SWT.DEFAULT);
		fd_btnOnline.top = new FormAttachment(btnMain,0,SWT.TOP);
		btnOnline.setLayoutData(fd_btnOnline);
		
		btnProductFilable = new Button(siteGroup, SWT.CHECK);
		FormData fd_btnProductFilable = new FormData();
		fd_btnProductFilable.left = new FormAttachment(btnOnline,20,SWT.DEFAULT);
		fd_btnProductFilable.top = new FormAttachment(btnOnline,0,SWT.TOP);
		btnProductFilable.setLayoutData(fd_btnProductFilable);
		btnProductFilable.setText("Product Filable");
		
		btnSearchable = new Button(siteGroup, SWT.CHECK);
		FormData fd_btnSearchable = new FormData();
		fd_btnSearchable.left = new FormAttachment(btnProductFilable,20,SWT.DEFAULT);
		fd_btnSearchable.top = new FormAttachment(btnProductFilable,0,SWT.TOP);
		btnSearchable.setLayoutData(fd_btnSearchable);
		btnSearchable.setText("Product Searchable");
		
		this.cmbType = new ComboControler(siteGroup, ComboDaoDataCatAppTreeSubTypeSGA.getInstance());
		FormData fd_cType = new FormData();
		fd_cType.width = 90;
		this.cmbType.getCombo().setLayoutData(fd_cType);
		
		Label lblType = new Label(siteGroup, SWT.NONE);
		// The combo's FormData was already set on the combo and is changed here to attach to
		// lblType, which now exists.
		fd_cType.left = new FormAttachment(lblType,8,SWT.DEFAULT);
		fd_cType.top = new FormAttachment(lblType,-3,SWT.TOP);
		FormData fd_lblType = new FormData();
		fd_lblType.left = new FormAttachment(btnSearchable,19,SWT.DEFAULT);
		fd_lblType.top = new FormAttachment(btnSearchable,2,SWT.TOP);
		lblType.setLayoutData(fd_lblType);
		lblType.setText("Type :");
		
		btnLastNode = new Button(siteGroup, SWT.CHECK);
		FormData fd_btnLastNode = new FormData();
		fd_btnLastNode.top = new FormAttachment(this.cmbType.getCombo(),0,SWT.TOP);
		fd_btnLastNode.left = new FormAttachment(this.cmbType.getCombo(),20,SWT.DEFAULT);
		btnLastNode.setLayoutData(fd_btnLastNode);
		btnLastNode.setText("Last node");
		
		Composite composite = new Composite(this.parent, SWT.BORDER);
		FormData fd_composite = new FormData();
		composite.setLayoutData(fd_composite);
		composite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		composite.setLayout(new GridLayout());
		this.lblIcon = new Label(composite, SWT.CENTER);
		GridData gd_lblIcon = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// The preview keeps a fixed 109 px height and fills the width of the composite, whose
		// right edge follows the description box.
		gd_lblIcon.heightHint = 109;
		lblIcon.setLayoutData(gd_lblIcon);
		lblIcon.setBackground(GuiUtils.getColor(255,255,255));
		
		this.txtLogo = new Text(this.parent, SWT.BORDER | SWT.SINGLE);
		FormData fd_txtLogo = new FormData();
		this.txtLogo.setLayoutData(fd_txtLogo);
		
		Label logoLabel = new Label(this.parent, SWT.CENTER);
		fd_composite.top = new FormAttachment(logoLabel,9,SWT.DEFAULT);
		fd_txtLogo.top=new FormAttachment(logoLabel,-3,SWT.TOP);
		fd_composite.left = new FormAttachment(logoLabel,0,SWT.LEFT);
		fd_txtLogo.left=new FormAttachment(logoLabel,5,SWT.RIGHT);
		FormData fd_logoLabel = new FormData();
		logoLabel.setLayoutData(fd_logoLabel);
		logoLabel.setText("Logo:");
		
		this.btnLoad = new Button(this.parent, SWT.NONE);
		// The logo field stretches to 10 px left of the Preview button, which is right-aligned
		// with the description box.
		fd_txtLogo.right = new FormAttachment(this.btnLoad, -10, SWT.LEFT);
		FormData fd_loadButton = new FormData();
		fd_loadButton.top = new FormAttachment(this.txtLogo,0,SWT.TOP);
		this.btnLoad.setLayoutData(fd_loadButton);
		btnLoad.setText("Preview");
		
		this.txtDescription = new Text(this.parent, SWT.MULTI | SWT.BORDER);
		FormData fd_txtDescription = new FormData();
		fd_logoLabel.top = new FormAttachment(txtDescription,25,SWT.DEFAULT);
		fd_composite.right = new FormAttachment(txtDescription,0,SWT.RIGHT);
		fd_loadButton.right = new FormAttachment(txtDescription,0,SWT.RIGHT);
		fd_logoLabel.left = new FormAttachment(txtDescription,0,SWT.LEFT);
		fd_txtDescription.height = 80;
		fd_txtDescription.top = new FormAttachment(siteGroup,34,SWT.DEFAULT);
		fd_txtDescription.right = new FormAttachment(siteGroup,0,SWT.RIGHT);
		txtDescription.setLayoutData(fd_txtDescription);
		
		Label descLabel = new Label(this.parent, SWT.CENTER);
		fd_txtDescription.left=new FormAttachment(descLabel,0,SWT.LEFT);
		FormData fd_descLabel = new FormData();
		fd_descLabel.top = new FormAttachment(siteGroup,14,SWT.DEFAULT);
		fd_descLabel.left = new FormAttachment(siteGroup,0,SWT.LEFT);
		descLabel.setLayoutData(fd_descLabel);
		descLabel.setText("Description:");
		
		Label nameLabel = new Label(this.parent, SWT.CENTER);
		// The group spans from the name label's left edge to the name field's right edge (set
		// below), and the description box's right edge follows the group.
		fd_siteGroup.left=new FormAttachment(nameLabel,0,SWT.LEFT);
		FormData fd_nameLabel = new FormData();
		fd_nameLabel.left = new FormAttachment(0,10);
		fd_nameLabel.top=new FormAttachment(0,25);
		nameLabel.setLayoutData(fd_nameLabel);
		nameLabel.setText("Site Name:");
		
		this.txtName = new Text(this.parent, SWT.BORDER | SWT.SINGLE);
		fd_siteGroup.right = new FormAttachment(txtName,0,SWT.RIGHT);
		FormData fd_txtName = new FormData();
		fd_txtName.left = new FormAttachment(nameLabel, 5, SWT.TRAIL);
		// Attaching to 100% minus 10 px fixes the form's right margin, and through the attachments
		// above the group, description and preview follow it.
		fd_txtName.right = new FormAttachment(100,-10);
		fd_txtName.top = new FormAttachment(nameLabel,-3,SWT.TOP);
		txtName.setLayoutData(fd_txtName);
		
		this.addListeners();
	}
	
	private void addListeners(){
		// Unchecking is reverted only when the stored node is already main, not when the box was
		// checked earlier in this session. Checking Main also checks Online, because a main site
		// may not be offline.
		this.btnMain.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(input != null && input.isMain() && !btnMain.getSelection()){
					GuiUtils.asyncMessageWarning("Warning", "You cannot unset a main site!\n select another one and set it to main.");
					btnMain.setSelection(true);
				 
				}
				else {
					if(btnMain.getSelection()){
					btnOnline.setSelection(true);
				}}
			}
		});
		this.btnOnline.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
			    // The first branch undoes unchecking Online while Main is checked. Otherwise a
			    // question is asked only when the new state differs from the stored online flag,
			    // so toggling back to the stored value asks nothing.
			    if(btnMain.getSelection() && Boolean.valueOf(btnOnline.getSelection()).equals(false)){
			        GuiUtils.asyncMessageWarning("Warning", "You cannot set offline a main site!");
                    btnOnline.setSelection(true);
			    }
			    else {
			        if(input != null && !Boolean.valueOf(btnOnline.getSelection()).equals(input.isIsOnline())){
                        String msg = "";
                        if(Boolean.valueOf(btnOnline.getSelection()).equals(true)){
                            msg="You have chosen to set this site online,\n all its childrens will be set to online as well.\n Would you like to carry on ?";
                            // On "No" the box goes back to unchecked, which is the stored state in
                            // this branch.
                            boolean b = MessageDialog.openQuestion(parent.getShell(), "Warning", msg);
                            if(!b){
                                btnOnline.setSelection(false);
                            }
                        }else{
                            msg="You have chosen to set this site offline,\n all its childrens will be set to offline as well.\n Would you like to carry on ?";
                            boolean b = MessageDialog.openQuestion(parent.getShell(), "Warning", msg);
                            if(!b){
                                btnOnline.setSelection(true);
                            } 
                        }
			        }
			    }
			}
		});
	}

	/**
	 * Always true, whatever node is held.
	 */
	@Override
	public boolean isWritable() {
		return true;
	}

	/**
	 * This hook and the read-only one below are empty, so controls outside getGuiPartsToControl,
	 * such as btnLoad, are never enabled or disabled here.
	 */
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
