/*
 * Shows one customer account in a folder with its tabs along the bottom, hosting an AccountGui and
 * an AccountContactsGui, and acts as the parent view for both. createContents must run first,
 * because setInput, getContexteMenus, getSelectionProvider and getGuiPartsToControl all use the
 * tab folder or the two child views it creates. setInput fetches the account again through
 * CustFactory under this view's ClientTag and hands the same result to both children, or null if
 * the fetch fails. Context menus and selection come from the contacts tab only, while both
 * children are reported as parts for the surrounding control code.
 */
package com.belrorex.plugin.crm.customer.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.swt.BelrorexTabItem;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;

public class AccountViewGui implements IGuiBelrorex {
  private final static Logger logger = Logger.getLogger(AccountViewGui.class);
  private final static String ID = AccountViewGui.class.getCanonicalName();
  /**
   * Each instance gets its own tag, and CustFactory registers under it the account that setInput
   * fetches.
   */
  private final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(getClass());

  private CustAccountClient account;
  private TabFolder tabFolder;
  private AccountGui accountGui;
  private AccountContactsGui contactsGui;
  private Composite parent;

  @Override
  public void createContents(final Composite composite) {
    parent = composite;
    composite.setLayout(new FormLayout());

    tabFolder = new TabFolder(composite, SWT.BOTTOM);
    GuiUtils.expandForm(tabFolder);

    // Tab order matters here: the Account tab gets index 0, and setInput selects index 0 on every
    // new input.
    final BelrorexTabItem tabAccount = new BelrorexTabItem(tabFolder, "Account", null);
    accountGui = new AccountGui();
    accountGui.createContents(tabAccount.getComposite());

    final BelrorexTabItem tabContacts = new BelrorexTabItem(tabFolder, "Contact list", null);
    contactsGui = new AccountContactsGui();
    contactsGui.createContents(tabContacts.getComposite());

  }

  @Override
  public List<Action> getActions() {
    return new ArrayList<Action>();
  }

  @Override
  public ClientTag getClientTag() {
    return TAG;
  }

  @Override
  public List<ContexteMenu> getContexteMenus() {
    return contactsGui.getContexteMenus();
  }

  @Override
  public Control getControl() {
    return null;
  }

  @Override
  public String getGuiId() {
    return ID;
  }

  @Override
  public List<GuiPartToControl> getGuiPartsToControl() {
    final List<GuiPartToControl> parts = new ArrayList<GuiPartToControl>();
    // Both children are registered under this view's ID, each paired with its own GUI id.
    parts.add(new GuiPartToControl(ID, accountGui, accountGui.getGuiId()));
    parts.add(new GuiPartToControl(ID, contactsGui, contactsGui.getGuiId()));
    return parts;
  }

  @Override
  public IClient getInput() {
    return account;
  }

  @Override
  public ISelectionProvider getSelectionProvider() {
    return contactsGui.getSelectionProvider();
  }

  @Override
  public String getTitle() {
    if (account != null) {
      // The title is the account name passed through Convertion.left with 10, then a space, then
      // the account id; with no account loaded the fixed label below is used instead.
      return Convertion.left(account.getName(), 10) + " " + account.getAccountId();
    }
    return "Account";
  }

  @Override
  public boolean hasInput() {
    return true;
  }

  @Override
  public boolean inputNeedLocking() {
    return false;
  }

  @Override
  public boolean isSameInput(final IClient daoClient) {
    if (account == null) {
      return false;
    }
    // The cast expects a CustAccountClient, the only type isValidCandidateInput accepts, and the
    // accounts are matched by account id rather than by object equality.
    return account.getAccountId().equals(((CustAccountClient) daoClient).getAccountId());
  }

  @Override
  public boolean isValidCandidateInput(final IClient daoClient) {
    return daoClient instanceof CustAccountClient;
  }

  @Override
  public void repaint() {
  }

  @Override
  public void requestFocus() {
  }

  @Override
  public void setInput(final IClient newInput) {
    // State is cleared and the first tab shown before loading, so a null or failed input never
    // leaves the previous account in place.
    account = null;
    tabFolder.setSelection(0);

    try {
      if (newInput != null) {
        // newInput is used only for its id; the account shown is the one fetchCustParcs returns
        // for that id under this view's tag.
        account = CustFactory.getInstance().fetchCustParcs(((CustAccountClient) newInput).getAccountId(), TAG);
      }
      // Contacts are fed before the account tab, and a null newInput sends null to both.
      contactsGui.setInput(account);
      accountGui.setInput(account);
    } catch (final Exception e) {
      // The id is logged when there is one, then both children are reset to null so neither keeps
      // showing the previous account.
      if (newInput != null) {
        logger.error("custAccountId " + ((CustAccountClient) newInput).getAccountId(), e);
      } else {
        logger.error("", e);
      }
      account = null;
      contactsGui.setInput(account);
      accountGui.setInput(account);
    }
  }

  @Override
  public boolean validateInput() {
    return true;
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
