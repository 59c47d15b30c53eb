/*
 * Creates a new sitemap root for the selected site through a dialog. When the chosen type is
 * "tree", it also builds a fixed branch of named child nodes. The root is saved once to get an id
 * and then saved again pointing at itself as both parent and root. Each template child is built by
 * createSubAppTreeNod. That method saves the node, sets a page URL containing the new id, saves
 * again, and returns the saved node, which later calls use as a parent. The order of calls in
 * exec() matters: a parent must exist before its children so its id and path can be read.
 */
package com.belrorex.plugin.web.menu.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.site.SiteSiteClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.menu.dialog.DlgNewSubSite;
import com.belrorex.plugin.web.menu.gui.AppTreeViewGui;
import com.belrorex.utils.StringOperation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Action donnant la possibilit\u00e9 d'ajouter un sitemap au site s\u00e9lectionn\u00e9
 *
 */
public class AddSubSite extends ViewerActionAbstract
{
   private final Logger logger = Logger.getLogger(AddSubSite.class);
   public static final String ID = AddSubSite.class.getCanonicalName();
   private List<Class> selectables;

   /**
    * These constants are the names of the template nodes. Their slugs also form the nodes' paths.
    */
   private static final String FR = "fr";
   private static final String ACCUEIL = "Accueil";
   private static final String SYSTEM = "System";
   private static final String SE_CONNECTER = "Se connecter";
   private static final String VOTRE_PANIER = "Votre Panier";
   private static final String SYSTEM_LOGGED = "systemLogged";
   private static final String ESPACE_CLIENT = "Votre Espace Client ";
   private static final String SE_DECONNECTER = "Se d\ufffdconnecter";
   private static final String FOOTER = "footer";
   private static final String COMPTE = "compte";
   private static final String MON_COMPTE = "Mon compte";
   private static final String SUIVI_OPE = "Mon suivi d'op\ufffdrations";
   private static final String MISE_A_JOUR_INFO = "Mise \ufffd jour de mes informations";
   private static final String VOTRE_SHOP = "Votre shop";

   /**
    * Cr\u00e9\u00e9 une nouvelle instance
    */
   public AddSubSite()
   {
      super(ID);
   }

   /**
    * Ex\u00e9cute l'action d'ajout
    */
   @Override
   protected void exec()
   {
      // The first selected client is cast to SiteSiteClient and is the site for the root and every
      // template node.
      SiteSiteClient site = (SiteSiteClient) this.getSelectedClients().get(0);

      // Cr\u00e9e la racine.
      CatAppTreeClient appTree = CatFactory.getInstance()
                                           .createVolatileCatAppTreeClient(new Date(),
                                                                           UserContextSGS.getInstance()
                                                                                         .getSystemUser());
      // The dialog returns the filled root node, including name and type, or null when cancelled.
      DlgNewSubSite dlg = new DlgNewSubSite(this.getShell());
      appTree = dlg.open(appTree);

      // A null result means nothing is saved.
      if (appTree != null)
      {
         // The root is level 0 with order 0, and its path is "/" followed by the slug of its name.
         appTree.setSitePage(SiteFactory.getInstance().getNoPage());
         appTree.setOrderNumber(0L);
         appTree.setPath(new StringBuilder("/").append(StringOperation.sansAccent(appTree.getName())
                                                                      .replace(" / ", "-")
                                                                      .replaceAll("\\s", "-")
                                                                      .replace("\'", "-")
                                                                      .toLowerCase()).toString());
         appTree.setMain(false); // jamais de contraintes ici
         appTree.setLevel(0L);
         appTree.setProductFillable(false);
         appTree.setSiteSite(site);
         // The save assigns the id. The root's parent id and root id are then both set to that id,
         // so the root references itself, and it is saved a second time.
         appTree = CatFactory.getInstance()
                             .saveCatAppTree(appTree, UserContextSGS.getInstance()
                                                                    .getSystemUserId(), 0,
                                             AppTreeViewGui.clientTag);
         appTree.setParentAppTreeId(appTree.getAppTreeId());
         appTree.setRootAppTreeId(appTree.getAppTreeId());
         appTree.setPageUrl("");
         CatFactory.getInstance().saveCatAppTree(appTree,
                                                 UserContextSGS.getInstance().getSystemUserId(), 0,
                                                 AppTreeViewGui.clientTag);

         // Only the "tree" type gets the template branch. Any other type leaves just the root.
         if (appTree.getTypeTree().equals("tree"))
         {
            // Five level-1 nodes are made under the root with orders 0 to 4: FR, SYSTEM,
            // SYSTEM_LOGGED, FOOTER and COMPTE. Each gets its own level-2 children ordered from 0.
            // ACCUEIL, VOTRE_PANIER and ESPACE_CLIENT each appear under more than one parent as
            // separate nodes.
            CatAppTreeClient fr = this.createSubAppTreeNod(site, appTree, appTree, FR, 1L, 0L);
            this.createSubAppTreeNod(site, appTree, fr, ACCUEIL, 2L, 0L);

            CatAppTreeClient system = this.createSubAppTreeNod(site, appTree, appTree, SYSTEM, 1L,
                                                               1L);
            this.createSubAppTreeNod(site, appTree, system, SE_CONNECTER, 2L, 0L);
            this.createSubAppTreeNod(site, appTree, system, VOTRE_PANIER, 2L, 1L);

            CatAppTreeClient systemLogged = this.createSubAppTreeNod(site, appTree, appTree,
                                                                     SYSTEM_LOGGED, 1L, 2L);
            this.createSubAppTreeNod(site, appTree, systemLogged, ESPACE_CLIENT, 2L, 0L);
            this.createSubAppTreeNod(site, appTree, systemLogged, SE_DECONNECTER, 2L, 1L);
            this.createSubAppTreeNod(site, appTree, systemLogged, VOTRE_PANIER, 2L, 2L);

            CatAppTreeClient footer = this.createSubAppTreeNod(site, appTree, appTree, FOOTER, 1L,
                                                               3L);
            this.createSubAppTreeNod(site, appTree, footer, ESPACE_CLIENT, 2L, 0L);

            CatAppTreeClient compte = this.createSubAppTreeNod(site, appTree, appTree, COMPTE, 1L,
                                                               4L);
            this.createSubAppTreeNod(site, appTree, compte, ACCUEIL, 2L, 0L);

            // MON_COMPTE is a level-2 child of COMPTE that gets children of its own, so its
            // returned node is kept as their parent.
            CatAppTreeClient monCompte = this.createSubAppTreeNod(site, appTree, compte,
                                                                  MON_COMPTE, 2L, 1L);
            // The three children of "Mon compte" are all created at level 3, ordered 0 to 2.
            this.createSubAppTreeNod(site, appTree, monCompte, SUIVI_OPE, 3L, 0L);
            this.createSubAppTreeNod(site, appTree, monCompte, MISE_A_JOUR_INFO, 3L, 1L);
            this.createSubAppTreeNod(site, appTree, monCompte, VOTRE_SHOP, 3L, 2L);
         }
      }
   }

   /**
    * Construit l'appTree pour un noeud dans l'explorateur
    *
    * @param site -
    *           le site parent
    * @param root -
    *           le noeud racine
    * @param parent -
    *           la noeud parent
    * @param appTreeName -
    *           le nom du noeud
    * @param level -
    *           le niveau \u00e0 appliquer au noeud
    * @param order -
    *           l'ordre du noeud
    *
    * @return le noeud appTree
    */
   private CatAppTreeClient createSubAppTreeNod(SiteSiteClient site, CatAppTreeClient root, CatAppTreeClient parent,
                                                String appTreeName, long level, long order)
   {
      // Cr\u00e9e le noeud.
      CatAppTreeClient appTree = CatFactory.getInstance()
                                           .createVolatileCatAppTreeClient(new Date(),
                                                                           UserContextSGS.getInstance()
                                                                                         .getSystemUser());
      // Every template node starts with the "no page" site page and the order given by the caller.
      appTree.setName(appTreeName);
      appTree.setSitePage(SiteFactory.getInstance().getNoPage());
      appTree.setOrderNumber(order);

      // Nodes at level 1 or below get a path from "/" alone. Deeper nodes append their slug to the
      // parent's saved path. For example, MON_COMPTE under COMPTE gives "/compte/mon-compte". The
      // trailing space in ESPACE_CLIENT becomes a trailing "-" in its slug.
      if (level <= 1L)
      {
         appTree.setPath(new StringBuilder("/").append(StringOperation.sansAccent(appTree.getName())
                                                                      .replace(" / ", "-")
                                                                      .replaceAll("\\s", "-")
                                                                      .replace("\'", "-")
                                                                      .toLowerCase()).toString());
      }
      else
      {
         appTree.setPath(new StringBuilder(String.valueOf(parent.getPath())).append("/")
                                                            .append(StringOperation.sansAccent(appTree.getName())
                                                                                   .replace(" / ",
                                                                                            "-")
                                                                                   .replaceAll("\\s",
                                                                                               "-")
                                                                                   .replace("\'",
                                                                                            "-")
                                                                                   .toLowerCase())
                                                            .toString());
      }

      // Every template node is an "onglet", is not main, and is not product-fillable.
      appTree.setTypeTree("onglet");
      appTree.setMain(false); // jamais de contraintes ici
      appTree.setLevel(level);
      appTree.setProductFillable(false);
      appTree.setSiteSite(site);
      // The parent and root must already be saved so their ids are set. Callers meet this by
      // passing nodes returned from earlier saves.
      appTree.setParentAppTreeId(parent.getAppTreeId());
      appTree.setRootAppTreeId(root.getAppTreeId());
      appTree.setPageUrl("");
      // The first save gives the id needed for the "main.do?appTreeId=<id>" page URL set just
      // below.
      appTree = CatFactory.getInstance()
                          .saveCatAppTree(appTree, UserContextSGS.getInstance().getSystemUserId(),
                                          0, AppTreeViewGui.clientTag);

      // mise \u00e0 jour de l'appTree avec l'appTreeId courante
      appTree.setPageUrl(new StringBuilder("main.do?appTreeId=").append(appTree.getAppTreeId())
                                                                .toString());
      // The second save's result is returned, so callers get the node carrying both its id and its
      // final page URL.
      return CatFactory.getInstance()
                       .saveCatAppTree(appTree, UserContextSGS.getInstance().getSystemUserId(), 0,
                                       AppTreeViewGui.clientTag);
   }

   /**
    * Action toujours active
    *
    * @param selectedClient -
    *           les objets s\u00e9lectionn\u00e9s
    *
    * @return true
    */
   @Override
   public boolean canEnableAction(IClient selectedClient)
   {
      // The action is always enabled.
      return true;
   }

   /**
    * Les objets de la vue s\u00e9lectionnable
    *
    * @return une liste de classes
    */
   @Override
   public List<Class> getSelectableCandidateClasses()
   {
      // The list is created on the first call with SiteSiteClient as its only class, so the action
      // applies to selected sites.
      if (this.selectables == null)
      {
         this.selectables = new ArrayList<Class>();
         this.selectables.add(SiteSiteClient.class);
      }
      return this.selectables;
   }

   /**
    * Retourne le titre de l'action
    *
    * @return le titre de l'action
    */
   @Override
   public String getMenuLabel()
   {
      return "Add New Sub-Site";
   }

   /**
    * Retourne l'ic\u00f4ne de l'action
    *
    * @return l'image de l'action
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
