/*
 * Adds a "shop" tab under the selected app-tree node and fills it from a template branch. A name
 * is asked for in a dialog. The shop node is saved, and one "mirror" node is saved under it for
 * each online child of the site's Main Module node. A last hidden product-fillable tab is then
 * added after the mirrors. Each new node is saved once to obtain its id before anything that needs
 * that id is set. This means the shop must be saved before its mirrors, and the hidden tab is
 * saved a second time once its page URL can contain its own id.
 */
package com.belrorex.plugin.web.menu.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.menu.gui.AppTreeViewGui;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.StringOperation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Action permettant l'ajout d'un AppTree avec le chemin de cat\u00e9gorie. Le
 * nouveau noeud est ajout\u00e9 dans des onglets magasins.
 * 
 */
public class AddNewShop extends ViewerActionAbstract
{
   /**
    * The canonical class name serves as the action identifier handed to the superclass
    * constructor.
    */
   public static final String ID = AddNewShop.class.getCanonicalName();
   private static final Logger logger = Logger.getLogger(AddNewShop.class);
   /**
    * Built lazily by getSelectableCandidateClasses and then reused, so every call returns the same
    * list instance.
    */
   private List<Class> selectables;

   /**
    * Cr\u00e9\u00e9e une nouvelle instance
    */
   public AddNewShop()
   {
      super(ID);
   }

   /**
    * Ex\u00e9cute l'action d'ajout
    */
   @Override
   protected void exec()
   {
      // The validator rejects an empty name or one over 255 characters by returning a message, and
      // JFace's InputDialog keeps OK disabled while a message is shown. Returning null accepts the
      // text, so dialog.getValue() is 1 to 255 characters long below.
      InputDialog dialog = new InputDialog(Display.getDefault().getActiveShell(),
                                           "Shop name : :", "Please enter a name for this new shop.",
                                           "", new IInputValidator()
                                           {
                                              @Override
                                              public
                                                 String
                                                 isValid(String newText)
                                              {
                                                 if (newText.length() < 1
                                                     || newText.length() > 255)
                                                 {
                                                    return "This field is limited to 255 chars and should have a minimum of 1 char.";
                                                 }
                                                 return null;
                                              }
                                           });

      // Cancel or close skips the whole block, so nothing is created or saved.
      if (dialog.open() == InputDialog.OK)
      {
         // The first selected client is cast to CatAppTreeClient and becomes the parent of the new
         // shop node. Its root id and site are copied to the shop.
         CatAppTreeClient appTreeParent = (CatAppTreeClient) getSelectedClients().get(0);
         // r\u00e9cup\u00e9ration du noeud Main Module (enfants = noeuds \u00e0 cloner)
         CatAppTreeClient appTreeMainModule;

         // The Main Module is looked up from the parent's id and the view's client tag. Its direct
         // children are the templates mirrored under the shop.
         appTreeMainModule = CatFactory.getInstance()
               .loadCatAppTreeMainModuleForSite(appTreeParent.getAppTreeId(),
                                                AppTreeViewGui.clientTag);

         // Returning here happens before any save, so a site without a Main Module gets no shop at
         // all.
         if (appTreeMainModule == null)
         {
            return;
         }

         // The children are loaded before the shop is built. The loop below trims this list to
         // online children, and its final size sets the order of the hidden tab.
         List<CatAppTreeClient> childsMainModule = CatFactory.getInstance()
                                                             .loadAppTreeNodeChilds(appTreeMainModule.getAppTreeId(),
                                                                                    AppTreeViewGui.clientTag);

         // Cr\u00e9ation du noeud shop + Contenu de la branche shop
         CatAppTreeClient appTreeShop = CatFactory.getInstance()
                                                  .createVolatileCatAppTreeClient(
                                                                                  new Date(),
                                                                                  UserContextSGS.getInstance()
                                                                                                .getSystemUser());
         // Builds a slug under "/shop/" from the name entered in the dialog. Accents are
         // stripped, " / " becomes "-", then each whitespace character and apostrophe becomes "-",
         // and the result is lowercased. " / " is replaced before the whitespace pass, otherwise
         // it would become "-/-".
         String path = new StringBuilder("/shop/").append(StringOperation.sansAccent(dialog.getValue())
                                                                         .replace(" / ", "-")
                                                                         .replaceAll("\\s", "-")
                                                                         .replace("'", "-")
                                                                         .toLowerCase()).toString();
         // The stored name keeps the raw dialog text with accents and case, while the path holds
         // the slug built above.
         appTreeShop.setName(dialog.getValue());
         appTreeShop.setSitePage(SiteFactory.getInstance().getNoPage());
         appTreeShop.setParentAppTreeId(appTreeParent.getAppTreeId());
         appTreeShop.setRootAppTreeId(appTreeParent.getRootAppTreeId());
         appTreeShop.setPath(path);
         // The shop is a level-1 "onglet" node with order 0 and is not a leaf, since mirrors and a
         // tab are added under it.
         appTreeShop.setOrderNumber(0L);
         appTreeShop.setMain(false);// jamais de contraintes ici
         appTreeShop.setLevel(1L);
         appTreeShop.setTypeTree("onglet");
         appTreeShop.setLastNode(false);
         try
         {
            appTreeShop.setSiteSite(appTreeParent.getSiteSite());
         }
         catch (FetchException e1)
         {
            // Nothing has been saved yet, so returning here leaves no shop without a site.
            logger.error("", e1);
            return;
         }

         // Persistance
         appTreeShop = CatFactory.getInstance()
                                 .saveCatAppTree(appTreeShop, UserContextSGS.getInstance()
                                                                            .getSystemUserId(), 0,
                                                 AppTreeViewGui.clientTag);

         // Clonage
         for (int i = 0; i < childsMainModule.size(); i++)
         {
            // The loop index is adjusted by hand when an element is removed, so it walks the list
            // with get(i) rather than an iterator.
            CatAppTreeClient childMainModule = childsMainModule.get(i);
            // Only online template children get a mirror. Offline ones are dropped from the list.
            if (childMainModule.isIsOnline())
            {
               // Each mirror is a fresh volatile node that points at the saved shop. This needs
               // the shop id assigned by the save above, so the save must come before this loop.
               CatAppTreeClient appTreeMiror = CatFactory.getInstance()
                                                         .createVolatileCatAppTreeClient(
                                                                                          new Date(),
                                                                                          UserContextSGS.getInstance()
                                                                                                        .getSystemUser());
               appTreeMiror.setParentAppTreeId(appTreeShop.getAppTreeId());
               appTreeMiror.setRootAppTreeId(appTreeShop.getRootAppTreeId());
               // Main flag, level, order, name, page URL, path and CSS name are copied from the
               // template child. The mirror itself is always a leaf of type "mirror" and is never
               // product-fillable.
               appTreeMiror.setMain(childMainModule.isMain());
               appTreeMiror.setLevel(childMainModule.getLevel());
               appTreeMiror.setTypeTree("mirror");
               appTreeMiror.setLastNode(true);
               appTreeMiror.setOrderNumber(childMainModule.getOrderNumber());
               appTreeMiror.setName(childMainModule.getName());
               appTreeMiror.setPageUrl(childMainModule.getPageUrl());
               appTreeMiror.setPath(childMainModule.getPath());
               appTreeMiror.setProductFillable(false);
               appTreeMiror.setOngletCssName(childMainModule.getOngletCssName());
               try
               {
                  // A FetchException here is only logged, and the mirror is still saved below.
                  // setSiteSite is skipped if getSitePage throws.
                  appTreeMiror.setSitePage(childMainModule.getSitePage());
                  appTreeMiror.setSiteSite(appTreeShop.getSiteSite());
               }
               catch (FetchException e)
               {

                  logger.error("", e);
               }
               // copyOfAppTreeId links the mirror back to the Main Module child it was built from.
               Long copyOfAppTree = childMainModule.getAppTreeId();
               appTreeMiror.setCopyOfAppTreeId(copyOfAppTree);
               CatFactory.getInstance().saveCatAppTree(appTreeMiror,
                                                       UserContextSGS.getInstance()
                                                                     .getSystemUserId(), 0,
                                                       AppTreeViewGui.clientTag);
            }
            else
            {
               // puisqu'il est offline, on l'exclu pour overt onglet
               childsMainModule.remove(childMainModule);
               // remove shifts every later element down one index, so i is stepped back to revisit
               // the same slot. For example, with three children and index 1 offline, removal
               // leaves size 2 and i returns to 0 and then to 1, which checks the former third
               // child. After the loop the list holds only online children.
               i--;
            }
         }

         // AJOUT de l'onglet overt
         CatAppTreeClient appTreeMiror = CatFactory.getInstance()
                                                   .createVolatileCatAppTreeClient(
                                                                                    new Date(),
                                                                                    UserContextSGS.getInstance()
                                                                                                  .getSystemUser());

         // The hidden tab is a level-2 leaf under the shop, in the same root as the shop.
         appTreeMiror.setParentAppTreeId(appTreeShop.getAppTreeId());
         appTreeMiror.setRootAppTreeId(appTreeShop.getRootAppTreeId());
         appTreeMiror.setMain(false);// jamais de contraintes ici
         appTreeMiror.setLevel(2L);
         appTreeMiror.setTypeTree("onglet");
         appTreeMiror.setLastNode(true);
         // The order is the count of online children plus one. For example, four template children
         // with one offline give 3 + 1 = 4.
         appTreeMiror.setOrderNumber(new Long(childsMainModule.size()) + 1L);
         appTreeMiror.setName(dialog.getValue());
         // Unlike the mirrors, this tab gets the fixed CSS name "onglet_hide" and is
         // product-fillable.
         appTreeMiror.setOngletCssName("onglet_hide");
         // This path only replaces whitespace before lowercasing, unlike the shop path. For "A /
         // B" this gives "/shop/a-/-b", while the shop path above is "/shop/a-b".
         appTreeMiror.setPath(new StringBuilder("/shop/").append(StringOperation.sansAccent(appTreeMiror.getName())
                                                                                 .replaceAll("\\s",
                                                                                             "-")
                                                                                 .toLowerCase())
                                                         .toString());
         appTreeMiror.setProductFillable(true);
         appTreeMiror.setSitePage(SiteFactory.getInstance().getNoPage());

         try
         {
            // A failure here is logged and the tab is still saved.
            appTreeMiror.setSiteSite(appTreeShop.getSiteSite());
         }
         catch (FetchException e)
         {

            logger.error("", e);
         }

         // The first save assigns the id, which the page URL below embeds. The tab is then saved
         // again, and that second result is not kept.
         appTreeMiror = CatFactory.getInstance()
                                  .saveCatAppTree(appTreeMiror, UserContextSGS.getInstance()
                                                                              .getSystemUserId(), 0,
                                                  AppTreeViewGui.clientTag);
         // mise \u00e0 jour de l'appTree avec l'appTreeId courante
         appTreeMiror.setPageUrl(new StringBuilder("main.do?appTreeId=").append(appTreeMiror.getAppTreeId())
                                                                        .toString());
         CatFactory.getInstance().saveCatAppTree(appTreeMiror,
                                                 UserContextSGS.getInstance().getSystemUserId(), 0,
                                                 AppTreeViewGui.clientTag);

         // update du lastnode du parent si besoin
         if (appTreeParent.isLastNode())
         {
            // The parent now has a child, so it is flagged as no longer a leaf and saved. The save
            // is skipped when the flag is already false.
            appTreeParent.setLastNode(false);
            CatFactory.getInstance()
                      .saveCatAppTree(appTreeParent, UserContextSGS.getInstance()
                                                                   .getSystemUserId(), 0,
                                      AppTreeViewGui.clientTag);
         }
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
      // The action is always enabled whatever the selection.
      return true;
   }

   /**
    * Retourne les classes s\u00e9lectionnables
    * 
    * @return la liste des classes s\u00e9lectionnable
    */
   public List<Class> getSelectableCandidateClasses()
   {
      // The list is created on the first call with CatAppTreeClient as its only class.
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
      return "Add New Shop";
   }

   /**
    * Retourne l'ic\u00f4ne de l'action
    * 
    * @return l'image associ\u00e9e \u00e0 l'action
    */
   @Override
   public String getImageString()
   {
      return "icons/SMALL/DND_COPY_SMALL.png";
   }

   /**
    * Indique si l'action est soumise au contr\u00f4le des modifications
    * 
    * @return false
    */
   @Override
   public boolean isDirtyControled()
   {
      // Returning false exempts the action from the modification check.
      return false;
   }
}
