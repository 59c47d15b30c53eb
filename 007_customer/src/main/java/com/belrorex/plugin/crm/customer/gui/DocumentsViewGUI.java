/*
 * Shows the documents attached to one customer account under a bold heading. createContents builds
 * a white composite with the heading label and a CustomerDocumentComposite filling the space below
 * it; it must run before setInput, which uses both widgets. setInput either loads an account into
 * the document composite and rewrites the heading with the account id and document count, or
 * clears both when given null. isValidCandidateInput accepts only CustAccountClient inputs, which
 * matches the cast that setInput and isSameInput perform.
 */
package com.belrorex.plugin.crm.customer.gui;

import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.main.custdocument.CustomerDocumentComposite;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.swtdesigner.SWTResourceManager;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

/**
 * Singleton reached through getInstance; the IMenuListener and Observer callbacks have empty
 * bodies, so menus and observed changes cause no action here.
 */
public class DocumentsViewGUI implements IGuiBelrorex, IMenuListener, Observer  {

  
  private final static String ID = DocumentsViewGUI.class.getCanonicalName();
  
  private final static ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(DocumentsViewGUI.ID);
  
  private static DocumentsViewGUI instance = null;

  private Label                               accountDocumentsLabel;
  
  private CustomerDocumentComposite           accountDocuments;
  
  /**
   * The account currently displayed, or null before any input or after setInput(null).
   */
  private CustAccountClient account = null;
  
  private String title = "Documents";



  private DocumentsViewGUI()
  {
    // nothing to do
  }

  public static DocumentsViewGUI getInstance()
  {
    if (instance == null) {
      instance = new DocumentsViewGUI();
    }
    return instance;
  }

  @Override
  public void createContents(Composite parent)
  {
    // INHERIT_FORCE makes child controls take the parent's white background.
    parent.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
    parent.setBackgroundMode(SWT.INHERIT_FORCE);
    
    Composite cmp_account = new Composite(parent, SWT.NONE);
    cmp_account.setLayout(new FormLayout());
    
    accountDocumentsLabel = new Label(cmp_account, SWT.NONE);
    // Heading uses a 10-point bold font from SWTResourceManager.
    accountDocumentsLabel.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
    FormData fd_accountDocumentsLabel = new FormData();
    fd_accountDocumentsLabel.top = new FormAttachment(0, 5);
    fd_accountDocumentsLabel.left = new FormAttachment(0, 5);
    fd_accountDocumentsLabel.right = new FormAttachment(100, -5);
    accountDocumentsLabel.setLayoutData(fd_accountDocumentsLabel);
    // Generic heading until an account is set.
    accountDocumentsLabel.setText(LABELS.ACCOUNT_DOCUMENTS);

    Composite cmp_accountDocs = new Composite(cmp_account, SWT.NONE);
    cmp_accountDocs.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
    cmp_accountDocs.setLayout(new FillLayout());
    
    FormData fd_cmp_accountDocs = new FormData();
    fd_cmp_accountDocs.bottom = new FormAttachment(100, -5);
    fd_cmp_accountDocs.right = new FormAttachment(100, -5);
    // The document area starts at the label's bottom edge, aligns with its left edge, and
    // stretches to 5 pixels from the right and bottom.
    fd_cmp_accountDocs.top = new FormAttachment(accountDocumentsLabel, 0, SWT.BOTTOM);
    fd_cmp_accountDocs.left = new FormAttachment(accountDocumentsLabel, 0, SWT.LEFT);
    cmp_accountDocs.setLayoutData(fd_cmp_accountDocs);
    
    accountDocuments = new CustomerDocumentComposite(cmp_accountDocs);
  }


  @Override
  public List<Action> getActions()
  {
    return null;
  }

  @Override
  public ClientTag getClientTag()
  {
    return DocumentsViewGUI.TAG;
  }

  @Override
  public List<ContexteMenu> getContexteMenus()
  {
    return null;
  }

  @Override
  public Control getControl()
  {
    return null;
  }

  @Override
  public String getGuiId()
  {
    return null;
  }

  @Override
  public List<GuiPartToControl> getGuiPartsToControl()
  {
    return null;
  }

  @Override
  public IClient getInput()
  {
    return account;
  }

  @Override
  public ISelectionProvider getSelectionProvider()
  {
    return null;
  }

  @Override
  public String getTitle()
  {
    return title ;
  }

  @Override
  public boolean hasInput()
  {
    return true;
  }

  @Override
  public boolean inputNeedLocking()
  {
    return false;
  }

  @Override
  public boolean isSameInput(IClient daoClient)
  {
    // With no account loaded no client counts as the same; otherwise account ids are compared,
    // expecting daoClient to be a CustAccountClient.
    if(account == null) return false;
    return account.getAccountId().equals(((CustAccountClient) daoClient).getAccountId());
  }

  @Override
  public boolean isValidCandidateInput(IClient daoClient)
  {
    return (daoClient instanceof CustAccountClient);
  }

  @Override
  public void repaint()
  {
    
    
  }

  @Override
  public void requestFocus()
  {
    
  }

  @Override
  public void setInput(IClient input)
  {
    // The cast expects a CustAccountClient or null, as accepted by isValidCandidateInput.
    this.account = (CustAccountClient) input;
    if(account != null) {
      this.accountDocuments.setInput(account);
      // The count is read after setInput loads the composite; for account id 42 holding 3
      // documents the heading reads "Account 42 : 3 Documents".
      accountDocumentsLabel.setText(String.format(LABELS.ACCOUNT_N_DOCUMENTS, account.getAccountId(), new Integer(accountDocuments.getDocuments().size())));
    }
    else
    {
      // A null input empties the document list and restores the generic heading.
      this.accountDocuments.clear();
      accountDocumentsLabel.setText(LABELS.ACCOUNT_DOCUMENTS);
    }
  }

  private static final class LABELS {
    private final static String ACCOUNT_DOCUMENTS = "Account Documents";
    private final static String ACCOUNT_N_DOCUMENTS = "Account %d : %d Documents";
    private static final String DOCUMENTS = "Documents";
  }
  
  @Override
  public boolean validateInput()
  {
    return false;
  }


  public void menuAboutToShow(IMenuManager manager)
  {
    
  }

  @Override
  public void update(Observable o, Object arg)
  {
    
  }

}
