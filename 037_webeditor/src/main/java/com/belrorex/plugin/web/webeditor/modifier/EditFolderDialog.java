/*
 * Shows a modal SWT dialog for changing the file name and description of the SiteWebTreeClient
 * node held by a tree item, with its creation and modification details shown as read-only labels.
 * The constructor captures the node and its tree parent and builds the two label texts. open()
 * then builds the widgets, wires one listener to Save and Cancel, and runs its own event loop
 * until the shell is disposed. On Save with a change, the name is checked against the parent's
 * children. A new volatile SiteWebTreeClient, carrying the old node's id and the edited values, is
 * then passed to SiteFactory.saveSiteWebTree. open() blocks the caller and returns a fixed string,
 * so the outcome is not reported through its return value.
 */
package com.belrorex.plugin.web.webeditor.modifier;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.site.SiteWebTreeClient;
import com.belrorex.service.exception.FetchException;

import java.util.Date;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class EditFolderDialog extends Dialog{

      /**
       * Single button label used by both warning boxes; the trailing 0 passed with it makes that
       * button the default.
       */
      static final String[] buts = {"OK"};
      /**
       * Name field, filled in open() from the node's file name and read back by the Save listener.
       */
      Text text;
      /**
       * Multi-line description field, filled from the node's description.
       */
      Text text_1;
      private String textLabel1 = "", textLabel2 = "";
      /**
       * Node being edited; its name and description are the baseline for change detection, and its
       * other values are copied into newItem.
       */
      SiteWebTreeClient page;
      /**
       * Parent tree item, kept so the Save listener can compare the new name with its siblings.
       */
      ITreeObject pageParent;
      static final Logger logger  = org.apache.log4j.Logger.getLogger( EditFolderDialog.class );
      /**
       * Written only by the Save listener: first the record being built, then whatever
       * saveSiteWebTree returns.
       */
      SiteWebTreeClient newItem;

      /**
       * item must be an ITreeObject whose node object is a SiteWebTreeClient, otherwise the casts
       * throw ClassCastException. If fetching the creator or the modifier fails, the error is
       * logged and the affected label text stays empty.
       */
      public EditFolderDialog(Shell parent, Object item){
          super(parent);
          this.page = (SiteWebTreeClient)((ITreeObject)item).getNodeObject();
          // The parent is read now, at construction, not when Save is pressed.
          this.pageParent = ((ITreeObject)item).getParent() ;
          try {
              // Date and login are joined with a newline so each label spans two lines; label_1 is
              // given a fixed 45-pixel height (80 to 125) to fit them.
              textLabel1 = "creation date:        " + page.getCreatedDate()+ "\nby: " + page.getCreatedByEmp().getLogin();
              textLabel2 =  "modification date:   " + page.getModifiedDate() + "\nby: " +page.getModifiedByEmp().getLogin();
          } catch (FetchException e) {
            logger.error( "",e );
          }
      }

      public String open(){
          Shell parent = getParent();
          // APPLICATION_MODAL blocks input to other windows; with the event loop at the end of
          // open(), this makes the call synchronous.
          final Shell dialog = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
          dialog.setLayout(new FormLayout());
          // Widgets below are placed at absolute pixel offsets from the top-left (FormAttachment
          // numerator 0), so resizing the shell does not move them.
          dialog.setSize(289, 289);
          GuiUtils.centerDialog( parent, dialog );
          dialog.setText("Edit");

          text = new Text(dialog, SWT.BORDER);
          FormData fd_text = new FormData();
          fd_text.bottom = new FormAttachment(0, 30);
          fd_text.top = new FormAttachment(0, 10);
          text.setLayoutData(fd_text);
          text.setText(page.getFileName());
          // The widget itself refuses input beyond 45 characters.
          text.setTextLimit(45);

          Label directoryNameLabel = new Label(dialog, SWT.NONE);
          FormData fd_directoryNameLabel = new FormData();
          fd_directoryNameLabel.left = new FormAttachment(0, 25);
          fd_directoryNameLabel.right = new FormAttachment(0, 100);
          fd_directoryNameLabel.bottom = new FormAttachment(text, 25, SWT.TOP);
          // The label shares the name field's top edge and is 25 pixels tall.
          fd_directoryNameLabel.top = new FormAttachment(text, 0, SWT.TOP);
          directoryNameLabel.setLayoutData(fd_directoryNameLabel);
          directoryNameLabel.setText("Name:  ");

          Label label = new Label(dialog, SWT.NONE);
          FormData fd_label = new FormData();
          fd_label.top = new FormAttachment(0, 45);
          // Spans 255 pixels starting at the name label's left edge (25), so 25 to 280.
          fd_label.right = new FormAttachment(directoryNameLabel, 255, SWT.LEFT);
          fd_label.left = new FormAttachment(directoryNameLabel, 0, SWT.LEFT);

          label.setLayoutData(fd_label);
          label.setText(textLabel1);

          Label label_1 = new Label(dialog, SWT.NONE);
          // Set only now because the attachment needs label_1 to exist; label ends where label_1
          // starts, giving it 45 to 80.
          fd_label.bottom = new FormAttachment(label_1, 0, SWT.TOP);
          FormData fd_label_1 = new FormData();
          fd_label_1.top = new FormAttachment(0, 80);
          fd_label_1.bottom = new FormAttachment(0, 125);
          fd_label_1.right = new FormAttachment(label, 270, SWT.LEFT);
          fd_label_1.left = new FormAttachment(label, 0, SWT.LEFT);
          label_1.setLayoutData(fd_label_1);

          label_1.setText(textLabel2);

          text_1 = new Text(dialog, SWT.BORDER | SWT.MULTI);
          // The name field takes text_1's horizontal extent, which is pinned to the Save button
          // below: Save's right edge is 270, so both fields run from 80 to 270.
          fd_text.right = new FormAttachment(text_1, 0, SWT.RIGHT);
          fd_text.left = new FormAttachment(text_1, 0, SWT.LEFT);

          text_1.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
          FormData fd_text_1 = new FormData();
          fd_text_1.top = new FormAttachment(0, 135);
          fd_text_1.bottom = new FormAttachment(0, 210);
          text_1.setLayoutData(fd_text_1);
          text_1.setText(page.getDescription());

          Button buttonSave = new Button(dialog, SWT.NONE);
          fd_text_1.left = new FormAttachment(buttonSave, -190, SWT.RIGHT);
          fd_text_1.right = new FormAttachment(buttonSave, 0, SWT.RIGHT);
          FormData fd_button = new FormData();
          fd_button.top = new FormAttachment(0, 220);
          fd_button.bottom = new FormAttachment(0, 245);
          fd_button.right = new FormAttachment(0, 270);
          fd_button.left = new FormAttachment(0, 190);
          buttonSave.setLayoutData(fd_button);
          buttonSave.setText("Save");

          Button buttonCancel = new Button(dialog, SWT.NONE);
          // Cancel is closed through the shared listener added at the end of open(), not through
          // this adapter.
          buttonCancel.addSelectionListener(new SelectionAdapter() {
              @Override
              public void widgetSelected(SelectionEvent e) {

              }
          });
          FormData fd_buttonCancel = new FormData();
          fd_buttonCancel.top = new FormAttachment(0, 220);
          fd_buttonCancel.bottom = new FormAttachment(0, 245);
          fd_buttonCancel.left = new FormAttachment(0, 105);
          fd_buttonCancel.right = new FormAttachment(0, 185);
          buttonCancel.setLayoutData(fd_buttonCancel);
          buttonCancel.setText("Cancel");

          Label descriptionLabel_1 = new Label(dialog, SWT.NONE);
          FormData fd_descriptionLabel_1 = new FormData();
          // Placed 70 to 5 pixels left of the description box (10 to 75) and 5 to 25 pixels below
          // label_1.
          fd_descriptionLabel_1.left = new FormAttachment(text_1, -70, SWT.LEFT);
          fd_descriptionLabel_1.right = new FormAttachment(text_1, -5, SWT.LEFT);
          fd_descriptionLabel_1.bottom = new FormAttachment(label_1, 25, SWT.BOTTOM);
          fd_descriptionLabel_1.top = new FormAttachment(label_1, 5, SWT.BOTTOM);
          descriptionLabel_1.setLayoutData(fd_descriptionLabel_1);
          descriptionLabel_1.setText("Description: ");

          // One listener serves both buttons and tells them apart by event.widget.
          Listener listener = new Listener(){
              public void handleEvent(Event event) {
                  if(event.widget.equals( buttonSave)){
                      String pageName = text.getText();
                      String description = text_1.getText();
                      // Nothing changed: the dialog closes without saving.
                      if(page.getFileName().equals( pageName )
                              && page.getDescription().equals( description)){
                          dialog.close();
                      }
                      else if(!pageName.equals( "" )){
                          ITreeObject[]listeEnfants = pageParent.getChildren();
                          boolean nomDejaPresent = false;

                          // The clash scan is skipped when the name is unchanged, because the node
                          // is itself among the parent's children and would always match. Example:
                          // keeping "a" and editing only the description saves without scanning.
                          if(!pageName.equals( page.getFileName())){
                              for(int i=0; i<listeEnfants.length;i++){
                                  // Every child's node object is cast to SiteWebTreeClient; the
                                  // comparison is exact and case-sensitive, and the loop scans all
                                  // children without stopping early.
                                  if(((SiteWebTreeClient)listeEnfants[i].getNodeObject()).getFileName().equals( pageName)){
                                      nomDejaPresent = true;
                                  }
                              }
                          }
                          if(!nomDejaPresent){
                              if(description.equals( page.getDescription())
                                      && pageName.equals( page.getFileName())){
                                  dialog.close();
                              }
                              else{
                                  // One timestamp becomes the modification date; the creation date
                                  // is copied from the old node.
                                  Date d = new Date();
                                  // The system user from UserContextSGS is recorded as modifier
                                  // and also supplies the user id for the save.
                                  EmpUserClient user = UserContextSGS.getInstance().getSystemUser();

                                  // page is not modified; a fresh volatile object receives its id,
                                  // path, contents, node flag and parent id, plus the new name,
                                  // description and modification data.
                                  newItem= SiteFactory.getInstance().createVolatileSiteWebTreeClient();
                                  newItem.setWebTreeId( page.getWebTreeId() );
                                  newItem.setFilePath( page.getFilePath() );
                                  // The typed name becomes both the file name and the display
                                  // name.
                                  newItem.setFileName( pageName );
                                  newItem.setName( pageName);
                                  newItem.setCurrentContent( page.getCurrentContent());
                                  newItem.setTestContent( page.getTestContent());
                                  newItem.setLastNode(page.isLastNode());
                                  newItem.setParentTreeId( page.getParentTreeId());
                                  newItem.setDescription( description);
                                  newItem.setCreatedDate( page.getCreatedDate());
                                  newItem.setModifiedDate( d );
                                  newItem.setModifiedByEmp( user);
                                  // If fetching the creator or the type fails, the error is logged
                                  // and nothing is saved; the dialog stays open.
                                  try {
                                      newItem.setCreatedByEmp( page.getCreatedByEmp());
                                      newItem.setLuWebTreeType( page.getLuWebTreeType());
                                  } catch ( FetchException e ) {
                                     logger.error( "",e );
                                     return;
                                  }
                                  // re-save object

                                  newItem = SiteFactory.getInstance().saveSiteWebTree(newItem, user.getUserId() , 0, ClientPoolTagger.getInstance().getGenericTag());
                                  dialog.close();
                              }

                          }
                          else{
                              // Inside this block the name dialog refers to the warning box, not
                              // the edit shell, which stays open so the name can be corrected.
                              MessageDialog dialog = new MessageDialog(
                                      Display.getCurrent().getActiveShell(),
                                      "Warning",
                                      null,
                                      "Nom d\ufffdja pr\ufffdsent dans ce repertoire.",
                                      MessageDialog.WARNING, buts, 0);
                              dialog.open();
                          }
                      }
                      else {
                          MessageDialog dialog = new MessageDialog(
                                  Display.getCurrent().getActiveShell(),
                                  "Warning",
                                  null,
                                  "Champ Folder Name non renseign\ufffd.",
                                  MessageDialog.WARNING, buts, 0);
                          dialog.open();
                      }
                  }else if(event.widget.equals( buttonCancel ) ){
                      dialog.close();
                  }
              }
          };
          // Pressing Enter triggers Save.
          dialog.setDefaultButton( buttonSave);
          buttonCancel.addListener(SWT.Selection, listener);
          buttonSave.addListener(SWT.Selection, listener);

          dialog.open();

          Display display = parent.getDisplay();
          // Pumps events until dialog.close() disposes the shell; sleeping when the queue is empty
          // avoids a busy loop.
          while (!dialog.isDisposed()) {
              if (!display.readAndDispatch())
                  display.sleep();
          }
          return "After Dialog";
      }
    }
