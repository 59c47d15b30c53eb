/*
 * Adds a "Compare with Live" action to a viewer. It opens the Eclipse compare editor on the first
 * selected web tree node, and passes along the action's viewer so that it can be refreshed after
 * edits are saved.
 */
package com.belrorex.plugin.web.webeditor.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.site.SiteWebTreeClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.compare.CompareUI;

public class CompareAction
    extends ViewerActionAbstract
{
  public static final String       ID            = CompareAction.class.getCanonicalName();

  /**
   * Built lazily on the first request and then reused, so every later call returns the same list
   * instance.
   */
  private List<Class>              selectables   = null;

  public CompareAction()
  {
    super(ID);
  }

  @Override
  protected void exec()
  {
    List<IClient> selection = getSelectedClients();
    // With no selection the action does nothing, and with several selected clients only the first
    // is compared.
    if ((selection == null) || (selection.size() <= 0)) { return; }

    CompareUI.openCompareEditor(new CompareInput(getViewer(),
        (SiteWebTreeClient) selection.get(0)));

  }

  @Override
  public boolean canEnableAction(IClient selectedClient)
  {
    return true;
  }

  @Override
  public List<Class> getSelectableCandidateClasses()
  {
    if (selectables == null)
    {
      selectables = new ArrayList<Class>();
      // SiteWebTreeClient is the only candidate class, which is what the cast in exec relies on.
      selectables.add(SiteWebTreeClient.class);
    }
    return selectables;
  }

  @Override
  public String getMenuLabel()
  {
    return "Compare with Live";
  }

  @Override
  public String getImageString()
  {
    return "icons/SMALL/DUPLICATE_SMALL.png";
  }

  @Override
  public boolean isDirtyControled()
  {
    return false;
  }
}
