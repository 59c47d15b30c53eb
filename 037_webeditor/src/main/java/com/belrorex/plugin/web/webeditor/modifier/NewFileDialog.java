/*
 * Shows a modal SWT dialog for creating a child file under a tree node, with a name field, a
 * read-only type combo and a description field. The constructor loads all LuWebTreeTypeClient
 * types and drops the one whose id is 1 from the combo list. The combo's selection listener keeps
 * the selection field current, and the first remaining type is preselected. On Ok, the typed name
 * plus "." plus the lower-cased type name forms the file name, which is checked against the
 * parent's children. A new SiteWebTreeClient with empty contents is then saved through SiteFactory
 * under the parent's id and path. open() runs its own event loop and returns only after the shell
 * is disposed.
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

public class NewFileDialog extends Dialog{

    static final String[] buts = {"OK"};
    Text textFileName;
    Text textDescription;
    /**
     * Set on each Ok click; fileName already includes the type extension.
     */
    String fileName, description;
    static final Logger logger  = org.apache.log4j.Logger.getLogger( NewFileDialog.class );
    /**
     * Tree item of the parent node; kept as Object and cast to ITreeObject wherever it is used.
     */
    Object page;
    SiteWebTreeClient newFile;
    /**
     * Current combo choice, kept up to date by the selection listener and read by Ok for both the
     * extension and the stored type.
     */
    LuWebTreeTypeClient selection;
    ComboViewer comboViewer;
    /**
     * Type list shown in the combo; the constructor removes one entry from it.
     */
    private List<LuWebTreeTypeClient> comboInput;


    public NewFileDialog(Shell parent, Object _page){
        super(parent);
        page = _page;
        comboInput = LuFactory.getInstance().loadAllLuWebTreeType( ClientPoolTagger.getInstance().getGenericTag() );

        // Removes the first entry whose id equals 1L and stops; the break matters because removal
        // shifts later elements. Example: ids [1, 2, 3] become [2, 3], and the combo then
        // preselects id 2.
        for(int i=0;i<comboInput.size();i++){
            LuWebTreeTypeClient type = comboInput.get( i );
            if(type.getWebTreeTypeId().equals( 1L )){
                comboInput.remove( type );
                break;
            }
        }
    }

    public String open(){
        Shell parent = getParent();
        final Shell dialog = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        dialog.setLayout(new FormLayout());
        // Fixed size; all positions below are absolute pixel offsets.
        dialog.setSize(300, 220);
        GuiUtils.centerDialog( parent, dialog );
        dialog.setText("New File");

        textFileName = new Text(dialog, SWT.BORDER);
        FormData fd_textFoderName = new FormData();
        textFileName.setLayoutData(fd_textFoderName);

        textDescription = new Text(dialog, SWT.BORDER | SWT.MULTI);
        // The name field's right edge follows the description box, which follows Ok's right edge
        // (280); its left is 5 pixels right of the name label (70), so 75 to 280.
        fd_textFoderName.right = new FormAttachment(textDescription, 0, SWT.RIGHT);
        textDescription.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        FormData fd_textDescription = new FormData();
        fd_textDescription.bottom = new FormAttachment(0, 145);
        fd_textDescription.top = new FormAttachment(0, 90);
        textDescription.setLayoutData(fd_textDescription);

        Button buttonCancel = new Button(dialog, SWT.PUSH);
        FormData fd_buttonCancel = new FormData();
        fd_buttonCancel.bottom = new FormAttachment(0, 180);
        fd_buttonCancel.top = new FormAttachment(0, 155);
        fd_buttonCancel.right = new FormAttachment(0, 190);
        fd_buttonCancel.left = new FormAttachment(0, 110);
        buttonCancel.setLayoutData(fd_buttonCancel);
        buttonCancel.setText("Cancel");

        Button buttonOK = new Button(dialog, SWT.NONE);
        fd_textDescription.right = new FormAttachment(buttonOK, 0, SWT.RIGHT);
        FormData fd_buttonOK = new FormData();
        fd_buttonOK.bottom = new FormAttachment(0, 180);
        fd_buttonOK.top = new FormAttachment(0, 155);
        fd_buttonOK.right = new FormAttachment(0, 280);
        fd_buttonOK.left = new FormAttachment(0, 200);
        buttonOK.setLayoutData(fd_buttonOK);
        buttonOK.setText("Ok");

        Label folderNameLabel = new Label(dialog, SWT.NONE);
        // 25 pixels high, ending at the name label's bottom (40), so 15 to 40.
        fd_textFoderName.top = new FormAttachment(folderNameLabel, -25, SWT.BOTTOM);
        fd_textFoderName.bottom = new FormAttachment(folderNameLabel, 0, SWT.BOTTOM);
        fd_textFoderName.left = new FormAttachment(folderNameLabel, 5, SWT.RIGHT);
        FormData fd_folderNameLabel = new FormData();
        fd_folderNameLabel.bottom = new FormAttachment(0, 40);
        fd_folderNameLabel.right = new FormAttachment(0, 70);
        fd_folderNameLabel.top = new FormAttachment(0, 15);
        fd_folderNameLabel.left = new FormAttachment(0, 10);
        folderNameLabel.setLayoutData(fd_folderNameLabel);
        folderNameLabel.setText("File Name:");

        Label descLabel = new Label(dialog, SWT.NONE);
        // Left edge is descLabel's right (name label left 10 + 60 = 70) + 5 = 75, so the box spans
        // 75 to 280 and 90 to 145.
        fd_textDescription.left = new FormAttachment(descLabel, 5, SWT.RIGHT);
        FormData fd_descLabel = new FormData();
        fd_descLabel.bottom = new FormAttachment(textDescription, 15, SWT.TOP);
        fd_descLabel.top = new FormAttachment(textDescription, 0, SWT.TOP);
        fd_descLabel.right = new FormAttachment(folderNameLabel, 60, SWT.LEFT);
        fd_descLabel.left = new FormAttachment(folderNameLabel, 0, SWT.LEFT);
        descLabel.setLayoutData(fd_descLabel);
        descLabel.setText("Description: ");

        comboViewer = new ComboViewer(dialog, SWT.READ_ONLY);
        Combo combo = comboViewer.getCombo();
        FormData fd_combo = new FormData();
        fd_combo.top = new FormAttachment(0, 50);
        // The combo sits at y 50, 93 pixels wide from the name field's left edge.
        fd_combo.right = new FormAttachment(textFileName, 93, SWT.LEFT);
        fd_combo.left = new FormAttachment(textFileName, 0, SWT.LEFT);
        combo.setLayoutData(fd_combo);
        comboViewer.setContentProvider(BelrorexContentProviderSGA
              .getInstance());
        comboViewer.setLabelProvider(BelrorexLabelProviderSGA.getInstance());
        // The input is set before the listener and preselection so that the first element exists
        // when selected.
        comboViewer.setInput(comboInput);
        comboViewer.addSelectionChangedListener(new ISelectionChangedListener(){
            public void selectionChanged(SelectionChangedEvent event){
                // Stores the first element of the viewer's current selection, which is the single
                // chosen type in a read-only combo.
                selection = (LuWebTreeTypeClient)((StructuredSelection)comboViewer.getSelection()).getFirstElement();
            }
        });
        // Preselecting fires the listener, so selection holds a type before Ok can be pressed; an
        // empty type list makes get(0) throw IndexOutOfBoundsException.
        comboViewer.setSelection( new StructuredSelection(comboInput.get(0)));

        Label folderNameLabel_1 = new Label(dialog, SWT.NONE);
        FormData fd_folderNameLabel_1 = new FormData();
        fd_folderNameLabel_1.bottom = new FormAttachment(combo, 25, SWT.TOP);
        fd_folderNameLabel_1.top = new FormAttachment(combo, 0, SWT.TOP);
        fd_folderNameLabel_1.right = new FormAttachment(folderNameLabel, 60, SWT.LEFT);
        fd_folderNameLabel_1.left = new FormAttachment(folderNameLabel, 0, SWT.LEFT);
        folderNameLabel_1.setLayoutData(fd_folderNameLabel_1);
        folderNameLabel_1.setText("Type:");

        // Pressing Enter triggers Ok.
        dialog.setDefaultButton( buttonOK);

        buttonCancel.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                dialog.close();
            }
        });

        buttonOK.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                // Example: "index" with a type named "HTML" gives "index.html". This is computed
                // before the empty check, so an empty name yields ".html", which is then not used.
                fileName = textFileName.getText()+"."+selection.getName().toLowerCase();
                logger.info( "nouveau fichier:"+ fileName);
                description = textDescription.getText();

                if(textFileName.getText().equals("")){
                    // no file name entered: nothing is created
                }
                else{
                    // The clash check compares the full name, extension included, against each
                    // child of the parent item.
                    ITreeObject[]listeEnfants = ((ITreeObject)page).getChildren() ;

                    boolean nomDejaPresent = false;
                    // Every child is examined; no early exit once a clash is found.
                    for(int i=0; i<listeEnfants.length;i++){
                        boolean memeNom = false;
                        try{
                            // A clash counts only against siblings whose type name is not
                            // "Folder", so a file may share a folder's name. A same-named sibling
                            // whose type fetch fails is logged and treated as a clash.
                            memeNom = (((SiteWebTreeClient)listeEnfants[i].getNodeObject()).getFileName()).equals( fileName);
                            if(memeNom
                                    && !((SiteWebTreeClient)listeEnfants[i].getNodeObject()).getLuWebTreeType().getName().equals("Folder")){
                                nomDejaPresent = true;
                            }
                        }
                        catch(FetchException e){
                           logger.error( "",e );
                           if(memeNom){
                               nomDejaPresent = true;
                           }
                        }
                    }
                    if(!nomDejaPresent){
                        logger.info("fichier non d\ufffdja pr\ufffdsent");
                        // The system user is recorded as both creator and modifier and supplies
                        // the user id for the save.
                        EmpUserClient user = UserContextSGS.getInstance().getSystemUser();
                        Date d = new Date();

                        // No web tree id is set on the new object, unlike the edit dialog, which
                        // copies an existing one.
                        newFile= SiteFactory.getInstance().createVolatileSiteWebTreeClient();

                        // The path is the parent's path plus the parent's file name and "/".
                        // Example: parent path "/site/" and name "docs" give "/site/docs/".
                        newFile.setFilePath( ((SiteWebTreeClient)((ITreeObject)page).getNodeObject()).getFilePath()
                          + ((SiteWebTreeClient)((ITreeObject)page).getNodeObject()).getFileName()+"/");
                        newFile.setName( fileName);
                        // New files start with empty current and test content.
                        newFile.setCurrentContent( "");
                        newFile.setTestContent( "");
                        newFile.setLastNode( false);
                        newFile.setLuWebTreeType(selection);
                        newFile.setFileName(fileName);
                        // Links the new node to its parent through the parent's web tree id.
                        newFile.setParentTreeId( ((SiteWebTreeClient)((ITreeObject)page).getNodeObject()).getWebTreeId());
                        newFile.setDescription( description);
                        // The same Date is used for creation and modification.
                        newFile.setCreatedDate( d);
                        newFile.setModifiedDate(d);
                        newFile.setModifiedByEmp( user );
                        newFile.setCreatedByEmp( user );
                        // The returned object replaces newFile; the dialog then closes.
                        newFile = SiteFactory.getInstance().saveSiteWebTree(newFile, user.getUserId() , 0, ClientPoolTagger.getInstance().getGenericTag()) ;

                        dialog.close();
                    }
                    else{
                        // Here dialog names the warning box; the creation shell stays open so the
                        // name can be changed.
                        MessageDialog dialog = new MessageDialog(
                                                               Display.getCurrent().getActiveShell(),
                                                               "Warning",
                                                               null,
                                                               "Nom de fichier d\ufffdja pr\ufffdsent dans ce repertoire.",
                                                               MessageDialog.WARNING, buts, 0);
                         dialog.open();
                    }
                }
            }
        });

        dialog.open();

        Display display = parent.getDisplay();
        // Pumps events until a button closes and disposes the shell, so open() returns only after
        // the user has finished.
        while (!dialog.isDisposed()) {
            if (!display.readAndDispatch())
                display.sleep();
        }
        return "After Dialog";
    }

}
