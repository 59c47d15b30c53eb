/*
 * Edits a web tree file's base name, type and description. The constructor captures the node, its
 * parent tree node and the creation and modification text, and loads the list of types without the
 * one with id 1. open() builds a modal form prefilled from the node, then runs its own event loop
 * until the shell is disposed. Save forms the full name as base name plus "." plus the lowercased
 * type name, checks for an empty name and for a sibling with the same name, then saves a new
 * volatile client that carries the node's id and its copied fields. Cancel only closes the dialog.
 */
package com.belrorex.plugin.web.webeditor.modifier;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.tools.BelrorexLabelProviderSGA;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.lu.LuWebTreeTypeClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.site.SiteWebTreeClient;
import com.belrorex.service.exception.FetchException;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class EditFileDialog extends Dialog {
	
	final static String[] buts = { 
		"OK"
	};
	/**
	 * Multi-line description field.
	 */
	Text text_1;
	/**
	 * Base-name field; it holds the name without the type extension.
	 */
	Text text;
	private String textLabel1 = "";
	private String textLabel2 = "";
	/**
	 * Node being edited. The dialog only reads it; changes are saved through newItem.
	 */
	SiteWebTreeClient page;
	/**
	 * Parent tree node, whose children are checked for name clashes on Save.
	 */
	ITreeObject pageParent;
	final static Logger logger = Logger.getLogger(EditFileDialog.class);
	
	
	SiteWebTreeClient newItem;
	
	/**
	 * Kept up to date by the combo listener. Save takes the extension from its name and sets it as
	 * the new type.
	 */
	LuWebTreeTypeClient selection;
	ComboViewer comboViewer;
	
	/**
	 * Type list shown in the combo; the constructor removes the entry with id 1.
	 */
	private List<LuWebTreeTypeClient> comboInput;
	

	public EditFileDialog(
			Shell parent, 
			Object item)
	{
		super(parent);
		page = ((SiteWebTreeClient)((ITreeObject)item).getNodeObject());
		pageParent = ((ITreeObject)item).getParent();
		try {
			// If either login fetch throws, any label not yet built stays the empty string.
			textLabel1 = "creation date:        "+page.getCreatedDate()+"\nby: "+page.getCreatedByEmp().getLogin();
			textLabel2 = "modification date:   "+page.getModifiedDate()+"\nby: "+page.getModifiedByEmp().getLogin();
		} catch (FetchException e) {
			logger.error("",e);
		}
		comboInput = LuFactory.getInstance().loadAllLuWebTreeType(ClientPoolTagger.getInstance().getGenericTag());
		// The web tree type with id 1 is not offered in the type choices
		for(int i=0;i<comboInput.size();i++){
			LuWebTreeTypeClient type = comboInput.get(i);
			if(type.getWebTreeTypeId().equals(1L)){
				// Breaking right after the removal keeps the index loop off the shifted list; only
				// the first entry with id 1 is removed.
				comboInput.remove(type);
				break;
			}
		}
	}	
	
	public String open() {
		Shell parent = getParent();
		final Shell dialog = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		dialog.setLayout(new FormLayout());
		dialog.setSize(306, 296);
		GuiUtils.centerDialog(parent, dialog);

		dialog.setText("Edit");
		
		text = new Text(dialog, SWT.BORDER);
		final FormData fd_text = new FormData();
		fd_text.bottom = new FormAttachment(0, 30);
		fd_text.top = new FormAttachment(0, 10);
		text.setLayoutData(fd_text);
		// The 40-character limit covers only the base name. The "." and extension added on Save
		// are not counted.
		text.setTextLimit(40);
		try {
			// Strips the extension, e.g. "menu.js" -> "menu" and "style.css" -> "style". The name
			// must be longer than its extension, or substring throws.
			text.setText(page.getFileName().substring(0, page.getFileName().length()-page.getLuWebTreeType().getName().length()-1));
		} catch (FetchException e1) {
			// If the type can't be read, the name field stays empty.
			logger.error("",e1);
		}
		

	    Label directoryNameLabel = new Label(dialog, SWT.NONE);
		final FormData fd_directoryNameLabel = new FormData();
		fd_directoryNameLabel.left = new FormAttachment(0, 25);
		fd_directoryNameLabel.right = new FormAttachment(0, 100);
		fd_directoryNameLabel.bottom = new FormAttachment(text, 25, SWT.TOP);
		fd_directoryNameLabel.top = new FormAttachment(text, 0, SWT.TOP);
		directoryNameLabel.setLayoutData(fd_directoryNameLabel);
		directoryNameLabel.setText("Name:  ");
			
		
		Label label = new Label(dialog, SWT.NONE);
		// fd_text gets its right and left edges only after label and text_1 exist. FormLayout
		// resolves these attachments at layout time, so the order doesn't matter.
		fd_text.right = new FormAttachment(label, 0, SWT.RIGHT);
		final FormData fd_label = new FormData();
		label.setLayoutData(fd_label);
		label.setText(textLabel1);
		
		Label label_1 = new Label(dialog, SWT.NONE);
		final FormData fd_label_1 = new FormData();
		fd_label_1.bottom = new FormAttachment(label, 40, SWT.BOTTOM);
		fd_label_1.top = new FormAttachment(label, 0, SWT.BOTTOM);
		fd_label_1.right = new FormAttachment(label, 270, SWT.LEFT);
		fd_label_1.left = new FormAttachment(label, 0, SWT.LEFT);
		label_1.setLayoutData(fd_label_1);
		label_1.setText(textLabel2);
		
		text_1 = new Text(dialog, SWT.BORDER | SWT.MULTI);
		fd_text.left = new FormAttachment(text_1, 0, SWT.LEFT);
		text_1.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		final FormData fd_text_1 = new FormData();
		fd_text_1.left = new FormAttachment(0, 85);
		fd_text_1.bottom = new FormAttachment(0, 210);
		fd_text_1.right = new FormAttachment(0, 285);
		fd_text_1.top = new FormAttachment(0, 135);
		text_1.setLayoutData(fd_text_1);
		text_1.setText(page.getDescription());		
		
	    final Button buttonSave = new Button(dialog, SWT.NONE);
		final FormData fd_button = new FormData();
		fd_button.right = new FormAttachment(text_1, 0, SWT.RIGHT);
		fd_button.left = new FormAttachment(text_1, -80, SWT.RIGHT);
		fd_button.bottom = new FormAttachment(0, 245);
		fd_button.top = new FormAttachment(0, 220);
		buttonSave.setLayoutData(fd_button);
		buttonSave.setText("Save");

		Button buttonCancel = new Button(dialog, SWT.NONE);
		final FormData fd_buttonCancel = new FormData();
		fd_buttonCancel.left = new FormAttachment(0, 115);
		fd_buttonCancel.top = new FormAttachment(buttonSave, 0, SWT.TOP);
		fd_buttonCancel.bottom = new FormAttachment(buttonSave, 0, SWT.BOTTOM);
		fd_buttonCancel.right = new FormAttachment(0, 195);
		buttonCancel.setLayoutData(fd_buttonCancel);
		buttonCancel.setText("Cancel");
		
		final Label descriptionLabel_1 = new Label(dialog, SWT.NONE);
		final FormData fd_descriptionLabel_1 = new FormData();
		fd_descriptionLabel_1.left = new FormAttachment(text_1, -70, SWT.LEFT);
		fd_descriptionLabel_1.right = new FormAttachment(text_1, -5, SWT.LEFT);
		fd_descriptionLabel_1.bottom = new FormAttachment(label_1, 25, SWT.BOTTOM);
		fd_descriptionLabel_1.top = new FormAttachment(label_1, 5, SWT.BOTTOM);
		descriptionLabel_1.setLayoutData(fd_descriptionLabel_1);
		descriptionLabel_1.setText("Description: ");
		
		Label typeLabel = new Label(dialog, SWT.NONE);
		// fd_label is completed here and at the combo step, because it attaches to typeLabel and
		// to the combo created later.
		fd_label.bottom = new FormAttachment(typeLabel, 45, SWT.BOTTOM);
		fd_label.right = new FormAttachment(typeLabel, 255, SWT.LEFT);
		fd_label.left = new FormAttachment(typeLabel, 0, SWT.LEFT);
		final FormData fd_typeLabel = new FormData();
		fd_typeLabel.bottom = new FormAttachment(0, 50);
		fd_typeLabel.right = new FormAttachment(text, -5, SWT.LEFT);
		fd_typeLabel.top = new FormAttachment(0, 35);
		fd_typeLabel.left = new FormAttachment(directoryNameLabel, 0, SWT.LEFT);
		typeLabel.setLayoutData(fd_typeLabel);
		typeLabel.setText("Type:");

		
		// READ_ONLY means the user can only pick one of the listed types.
		comboViewer = new ComboViewer(dialog, SWT.READ_ONLY);
		Combo combo = comboViewer.getCombo();
		fd_label.top = new FormAttachment(combo, 5, SWT.BOTTOM);
		FormData fd_combo = new FormData();
		fd_combo.top = new FormAttachment(text, 5, SWT.BOTTOM);
		fd_combo.left = new FormAttachment(typeLabel, 5, SWT.RIGHT);
		combo.setLayoutData(fd_combo);
		comboViewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
		comboViewer.setLabelProvider(BelrorexLabelProviderSGA.getInstance());
		comboViewer.setInput(comboInput);
		
		comboViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				// Keeps the first selected element, cast to a type client.
				selection = (LuWebTreeTypeClient)((StructuredSelection)comboViewer.getSelection()).getFirstElement();

			}
			
		});
		
		try {
			// The listener is registered before this call, so when JFace fires it on setSelection
			// it initialises selection with the node's current type.
			comboViewer.setSelection(new StructuredSelection(page.getLuWebTreeType()));
		} catch (FetchException e1) {
			logger.error("",e1);
		}
		
		dialog.setDefaultButton(buttonSave);
		
		buttonCancel.addSelectionListener(
				new SelectionAdapter()
				{
					public void widgetSelected(SelectionEvent e)
					{
						dialog.close();
					}
				}
		);
			
		buttonSave.addSelectionListener(
				new SelectionAdapter()
				{
					public void widgetSelected(SelectionEvent event)
					{

						// Example: base name "menu" with a type named "JS" gives "menu.js".
						String pageName = text.getText() + "." + selection.getName().toLowerCase();
						String description= text_1.getText();
								
						// When both name and description are unchanged, Save returns and leaves
						// the dialog open.
						if(page.getFileName().equals(pageName) && page.getDescription().equals(description))
							return;				
							
						else if(text.getText().equals(""))
							new MessageDialog(Display.getCurrent().getActiveShell(), "Warning", null, "Champ File Name non renseign\ufffd.", MessageDialog.WARNING, buts, 0).open();

						else
						{

							// The duplicate check covers only this node's siblings under
							// pageParent.
							ITreeObject[] listeEnfants = pageParent.getChildren();
							boolean nomDejaPresent = false;

							// The scan runs only when the name changed. The node itself can't
							// match, because its current name differs from pageName.
							if(!pageName.equals(page.getFileName()))
							{

								for(int i=0; i<listeEnfants.length; i++)
								{
									if(((SiteWebTreeClient)listeEnfants[i].getNodeObject()).getFileName().equals(pageName))
										nomDejaPresent = true;
								}		
							}

							if(!nomDejaPresent)
							{
								
								if(description.equals(page.getDescription()) && pageName.equals(page.getFileName()))							
									dialog.close();
								
								else
								{
									Date d = new Date();
									EmpUserClient user = UserContextSGS.getInstance().getSystemUser();
							
									// A new volatile client rather than page: it gets page's id
									// and copied fields plus the edited name, description and
									// type, so saving it updates the existing record.
									newItem = SiteFactory.getInstance().createVolatileSiteWebTreeClient();
									newItem.setWebTreeId(page.getWebTreeId());
									newItem.setFilePath(page.getFilePath());
									newItem.setFileName(pageName);
									newItem.setName(pageName);
									newItem.setCurrentContent(page.getCurrentContent());
									newItem.setTestContent(page.getTestContent());
									newItem.setLastNode(page.isLastNode());
									newItem.setParentTreeId(page.getParentTreeId());
									newItem.setDescription(description);
									newItem.setCreatedDate(page.getCreatedDate());
									newItem.setModifiedDate(d);
									newItem.setModifiedByEmp(user);
									// If the creator or type can't be set, the error is logged and
									// the handler returns: nothing is saved and the dialog stays
									// open.
									try {
										newItem.setCreatedByEmp(page.getCreatedByEmp());
										newItem.setLuWebTreeType(selection);
									} catch (FetchException e) {
										logger.error("",e);
										return;
									}
									// Saved under the current system user's id; the result
									// replaces the newItem field and the dialog closes.
									newItem = SiteFactory.getInstance().saveSiteWebTree(newItem, user.getUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
									dialog.close();
								}
							}
							else
								new MessageDialog(Display.getCurrent().getActiveShell(), "Warning", null, "Nom d\ufffdja pr\ufffdsent dans ce repertoire.", MessageDialog.WARNING, buts, 0).open();		
						}
					}
				}
		);

        // Blocks until the shell is disposed; the returned string is the same whether the user
        // saved or cancelled.
        dialog.open();
		Display display = parent.getDisplay();
		while (!dialog.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		return "After Dialog";
	}
}
