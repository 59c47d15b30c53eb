/*
 * Builds a group titled "Summary" holding six labelled text fields for an account, and keeps the
 * account handed to it. setInput only stores the account, cast to CustAccountClient. hasInput
 * reports whether one is held. Parts, actions, selection provider and context menus are all
 * returned as null. createContents must run before getControl or repaint, which use the composite
 * it creates.
 */
package com.belrorex.plugin.crm.customer.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class NewAccountGui implements IGuiBelrorex {
  @SuppressWarnings("unused")
  private final Logger logger = Logger.getLogger(getClass());
  private final static String ID = NewAccountGui.class.getCanonicalName();
  /**
   * Each instance gets its own tag, which getClientTag returns.
   */
  private final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(getClass());

  private Composite parent;

  private CustAccountClient input;
  private Text accNum;
  private Text accName;
  private Text accSource;
  private Text accIcomNum;
  private Text accCreaDate;
  private Text accModifDate;

  @Override
  public void createContents(final Composite composite) {
    // Content lives in its own child composite, and that child is what getControl returns.
    parent = new Composite(composite, SWT.NONE);
    GuiUtils.setFormMarginLayout(parent, 2);
    GuiUtils.maximiseComposite(parent);

    final Group header = new Group(parent, SWT.NONE);
    // A later setLayout call on header replaces this grid with an equal-width one, and that later
    // layout is the one in effect.
    header.setLayout(new GridLayout(6, false));
    GuiUtils.setFormData(null, header, null, SWT.DEFAULT, 0);
    header.setText("Summary");

    // Six columns of equal width, because the second argument is true, hold the label and text
    // controls in creation order.
    final GridLayout searchGroupGL = new GridLayout(6, true);
    header.setLayout(searchGroupGL);

    // Each call gets the label text, a new label and a new text. The result is cast to Text, so
    // standardGridPosition has to return a Text here.
    accNum = (Text) GuiUtils.standardGridPosition(header, "Account N°", new Label(header, SWT.RIGHT), new Text(header, SWT.NONE), 1);
    accName = (Text) GuiUtils.standardGridPosition(header, "Name", new Label(header, SWT.RIGHT), new Text(header, SWT.NONE), 1);
    accSource = (Text) GuiUtils.standardGridPosition(header, "Source", new Label(header, SWT.RIGHT), new Text(header, SWT.NONE), 1);
    accIcomNum = (Text) GuiUtils.standardGridPosition(header, "ICOM N°", new Label(header, SWT.RIGHT), new Text(header, SWT.NONE), 1);
    accCreaDate = (Text) GuiUtils.standardGridPosition(header, "Created", new Label(header, SWT.RIGHT), new Text(header, SWT.NONE), 1);
    accModifDate = (Text) GuiUtils.standardGridPosition(header, "Modified", new Label(header, SWT.RIGHT), new Text(header, SWT.NONE), 1);

  }

  @Override
  public Control getControl() {
    return parent;
  }

  @Override
  public ClientTag getClientTag() {
    return TAG;
  }

  @Override
  public IClient getInput() {
    return input;
  }

  @Override
  public boolean hasInput() {
    // True only after setInput has stored a non-null account.
    if (input == null) {
      return false;
    } else {
      return true;
    }

  }

  @Override
  public void setInput(final IClient newInput) {
    // A null input is stored as is; a non-null input that is not a CustAccountClient throws
    // ClassCastException.
    input = (CustAccountClient) newInput;
  }

  @Override
  public boolean inputNeedLocking() {
    return true;
  }

  @Override
  public void repaint() {
    // Lays out the composite made by createContents, so it cannot run before that.
    parent.layout();
  }

  @Override
  public String getGuiId() {
    return ID;
  }

  @Override
  public List<GuiPartToControl> getGuiPartsToControl() {
    // This view returns null, not an empty list, for parts, actions, selection provider and
    // context menus alike.
    return null;
  }

  @Override
  public List<Action> getActions() {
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
  public boolean validateInput() {
    return true;
  }

  @Override
  public boolean isValidCandidateInput(final IClient daoClient) {
    return daoClient instanceof CustAccountClient;
  }

  @Override
  public boolean isSameInput(final IClient daoClient) {
    // The comparison starts from daoClient, so daoClient must not be null, while a null input is
    // allowed.
    return daoClient.equals(input);
  }

  @Override
  public String getTitle() {
    return "Account";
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
