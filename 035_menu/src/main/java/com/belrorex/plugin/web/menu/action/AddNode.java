/*
 * Adds one child node under the selected app-tree node. decorate() reads the selected node's level
 * and sets the menu label, the dialog title and the level for the child. exec() opens the node
 * dialog with that title and places the returned node last among its siblings. The path, site and
 * restriction flag come from the parent. The node is saved twice, the second time so its page URL
 * can contain its own id. exec() therefore relies on the title and level fields that decorate()
 * left for the current selection.
 */
package com.belrorex.plugin.web.menu.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.menu.dialog.DlgNewNode;
import com.belrorex.plugin.web.menu.gui.AppTreeViewGui;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.StringOperation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

/**
 * Action d'ajout d'un noeud dans l'explorateur d'arbre de sitemap.
 *
 */
public class AddNode extends ViewerActionAbstract
{
   private final static Logger logger = Logger.getLogger(AddNode.class);
   public static final String ID = AddNode.class.getCanonicalName();
   private List<Class> selectables;
   /**
    * These labels are used both as the menu text and as the dialog title, one per parent level
    * from 0 to 3.
    */
   private static String NEW_TAB = "Add new Tab";
   private static String NEW_MODULE = "Add new Module";
   private static String NEW_MENU = "Add new Menu";
   private static String NEW_SUBMENU = "Add new SubMenu";
   /**
    * Set by decorate() and passed to the dialog in exec().
    */
   private String title;
   /**
    * Set by decorate() to the parent's level plus one, or to 0 when there is no selection or the
    * level is not 0 to 3. exec() writes it to the new node.
    */
   private long level = 0;

   /**
    * Cr\u00e9\u00e9e une nouvelle instance
    */
   public AddNode()
   {
      super(ID);
   }

   /**
    * Ex\u00e9cute l'action d'ajout de noeud.
    */
   @Override
   protected void exec()
   {
      // This ends up as the highest order among the children. It stays 0 when there are none, so
      // the first child gets order 1.
      long orderNumber = 0;
      // r\u00e9cup du parent
      CatAppTreeClient appTreeParent = (CatAppTreeClient) getSelectedClients().get(0);
      // calcul des order des enfants avant l'ajout
      ITreeObject[] listeEnfants = getSelectedNodes().get(0).getChildren();

      // This is a plain maximum search over the selected tree node's children. For orders 0, 2 and
      // 1 it ends at 2, and the new node gets 3.
      for (int i = 0; i < listeEnfants.length; i++)
      {
         // Each child's node object is cast to CatAppTreeClient to read its order number.
         CatAppTreeClient enfant = (CatAppTreeClient) listeEnfants[i].getNodeObject();

         if (enfant.getOrderNumber() >= orderNumber)
         {
            orderNumber = enfant.getOrderNumber();
         }
      }

      // cr\u00e9ation du nouvel objet
      CatAppTreeClient appTree = CatFactory.getInstance()
                                           .createVolatileCatAppTreeClient(new Date(),
                                                                           UserContextSGS.getInstance()
                                                                                         .getSystemUser());
      // The dialog fills in the volatile node, including its name and type, and returns it, or
      // null when cancelled.
      DlgNewNode dlg = new DlgNewNode(Display.getDefault().getActiveShell());
      appTree = dlg.open(appTree, title);

      // si annulation par l'utilisateur...
      if (appTree == null)
      {
         return;
      }

      // The node is attached to the selected parent and shares its root.
      appTree.setSitePage(SiteFactory.getInstance().getNoPage());
      appTree.setParentAppTreeId(appTreeParent.getAppTreeId());
      appTree.setRootAppTreeId(appTreeParent.getRootAppTreeId());

      // construction du path
      appTree.setPath(new StringBuilder(String.valueOf(appTreeParent.getPath())).append("/")
                                                                .append(StringOperation.sansAccent(appTree.getName())
                                                                                       .replace(" / ",
                                                                                                "-")
                                                                                       .replaceAll("\\s",
                                                                                                   "-")
                                                                                       .replace("\'",
                                                                                                "-")
                                                                                       .toLowerCase())
                                                                .toString());
      // ajout de l'order->dernier
      appTree.setOrderNumber(orderNumber + 1);

      // Mise \u00e0 false du flag main
      appTree.setMain(false);

      // The level comes from the last decorate() call, not from the parent read here.
      appTree.setLevel(level);
      // Ajout du flag restreint du parent dans les restrictions enfant
      appTree.setAccessRestricted(appTreeParent.isAccessRestricted());
      // ajout du flag productFillable -> si le nouvel item n'est pas un mirror
      if (appTree.getTypeTree().equals("mirror"))
      {
         // Only "mirror" nodes are not product-fillable, and every other type is.
         appTree.setProductFillable(false);
      }
      else
      {
         appTree.setProductFillable(true);
      }

      // A freshly added node has no children, so it is a leaf.
      appTree.setLastNode(true);

      try
      {
         // If the parent's site cannot be fetched, the exception is logged and the method returns
         // before any save.
         appTree.setSiteSite(appTreeParent.getSiteSite());
      }
      catch (FetchException e)
      {

         logger.error("", e);
         return;
      }

      // The first save assigns the id, which the page URL "main.do?appTreeId=<id>" needs. The node
      // is then saved again with that URL.
      appTree = CatFactory.getInstance()
                          .saveCatAppTree(appTree, UserContextSGS.getInstance().getSystemUserId(),
                                          0, AppTreeViewGui.clientTag);

      // mise \u00e0 jour de l'appTree avec l'appTreeId courante
      appTree.setPageUrl(new StringBuilder("main.do?appTreeId=").append(appTree.getAppTreeId())
                                                                .toString());
      appTree = CatFactory.getInstance()
                          .saveCatAppTree(appTree, UserContextSGS.getInstance().getSystemUserId(),
                                          0, AppTreeViewGui.clientTag);

      // update du parent si besoin
      if (appTreeParent.isLastNode())
      {
         // The parent gains a child, so it stops being a leaf and is saved. The save is skipped
         // when it was already non-leaf.
         appTreeParent.setLastNode(false);
         CatFactory.getInstance()
                   .saveCatAppTree(appTreeParent, UserContextSGS.getInstance().getSystemUserId(),
                                   0, AppTreeViewGui.clientTag);
      }
   }

   /**
    * D\u00e9core l'entr\u00e9e du menu contextuel suivant le noeud s\u00e9lectionn\u00e9
    */
   @Override
   protected void decorate()
   {
      // With no selection, the label falls back to "Add..." and the level to 0.
      if ((getSelectedClients() == null) || getSelectedClients().isEmpty())
      {
         setText("Add...");
         title = "Add...";
         level = 0;

         return;
      }

      CatAppTreeClient appTree = (CatAppTreeClient) getSelectedClients().get(0);

      // The parent level picks the label and the child level. For example, level 2 gives "Add new
      // Menu" and a child at level 3. Level 4 and above fall to the default, which gives "Add..."
      // and level 0.
      switch (appTree.getLevel().intValue())
      {
         case 0:
            setText(NEW_MODULE);
            title = NEW_MODULE;
            level = 1;
            break;

         case 1:
            setText(NEW_TAB);
            title = NEW_TAB;
            level = 2;
            break;

         case 2:
            setText(NEW_MENU);
            title = NEW_MENU;
            level = 3;
            break;

         case 3:
            setText(NEW_SUBMENU);
            title = NEW_SUBMENU;
            level = 4;
            break;

         default:
            setText("Add...");
            title = "Add...";
            level = 0;
            break;
      }
   }

   /**
    * V\u00e9rifie l'activation de l'action
    * 
    * @param selectedClient -
    *            instance s\u00e9lectionn\u00e9e
    */
   @Override
   public boolean canEnableAction(IClient selectedClient)
   {
      // Always enabled. The label varies through decorate() instead.
      return true;
   }

   /**
    * Retourne les classes s\u00e9lectionnables
    * 
    * @return la liste des classes s\u00e9lectionnable
    */
   public List<Class> getSelectableCandidateClasses()
   {
      // The list is created on the first call with CatAppTreeClient as its only class, and the
      // same instance is returned afterwards.
      if (selectables == null)
      {
         selectables = new ArrayList<Class>();
         selectables.add(CatAppTreeClient.class);
      }
      return selectables;
   }

   /**
    * Retourne le libell\u00e9 de menu associ\u00e9 \u00e0 l'action
    * 
    * @return le libell\u00e9 de menu
    */
   public String getMenuLabel()
   {
      return "Add...";
   }

   /**
    * Retourne l'ic\u00f4ne de l'action
    * 
    * @return l'image associ\u00e9e \u00e0 l'action
    */
   @Override
   public String getImageString()
   {
      return "icons/SMALL/ADD_SMALL.png";
   }

   /**
    * Indique si l'action est soumise au contr\u00f4le des modifications
    * 
    * @return false
    */
   @Override
   public boolean isDirtyControled()
   {
      return false;
   }
}
