/*
 * Shows invoices, each with its orders beneath it, in a filterable tree, and binds print, email
 * and delivery-view actions to that viewer. createContents must run first: it places a text box
 * over a tree viewer whose model is a WorkspaceInvoicesTreeImpl, defines columns whose cells hold
 * invoice fields on invoice rows and order fields on order rows, adds a filter on customer and
 * contact names, then resolves the actions, builds the context menu and fills the tree. repaint
 * refreshes the viewer, expands all and refits the columns, while softRefresh does nothing. No
 * IClient input is held; the input checks answer false and setInput ignores its argument.
 */
package com.belrorex.plugin.invoice.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.invoice.tree.InvoiceReadyTreeColorProvider;
import com.belrorex.plugin.invoice.tree.WorkspaceInvoicesTreeImpl;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.gui.DynamicViewerFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class WorkspaceInvoiceGui implements IGuiBelrorex {

      /**
       * Canonical class name, returned by getGuiId, given to the TreeViewerControler and used to
       * build the id of the controlled part.
       */
      public static final String ID = WorkspaceInvoiceGui.class
                  .getCanonicalName();

      private Composite parent;

      private Text filtre;

      private TreeViewerControler viewerWorkingInvoice;
      private WorkspaceInvoicesTreeImpl rootSourcingTree;

      /**
       * Null until the first getClientTag call creates it; later calls reuse the same tag.
       */
      private ClientTag clientTag = null;

      private ViewerActionAbstract printInvoices;
      private ViewerActionAbstract emailInvoices;
      private ViewerActionAbstract viewInvoicesPdf;
      private MenuManager contextMenuMgr;
      private DynamicViewerFilter dynFilter;

	private ViewerActionAbstract viewOrderDeliveries;

      
      /**
       * Null until createContents has run, since the filter is built there.
       */
      public DynamicViewerFilter getDynamicFilter(){
    	return dynFilter;  
      }

      @Override
      public ClientTag getClientTag() {
            if (clientTag == null) {
                  clientTag = ClientPoolTagger.getInstance().createClientTag(
                              getClass());
            }
            return clientTag;
      }

      @Override
      public IClient getInput() {
            return null;
      }

      @Override
      public void setInput(IClient _input) {
           // Ignores the argument and only writes an empty line to standard output.
           System.out.println();
      }

      @Override
      public void createContents(Composite _parent) {

            this.parent = _parent;
            parent.setLayout(new FormLayout());
            {
                  filtre = new Text(parent, SWT.BORDER);
                  FormData fd_filtre = new FormData();
                  // Same placement as the partial-orders view: full width, fixed 24 pixels tall at
                  // the top edge.
                  fd_filtre.right = new FormAttachment(100, 0);
                  fd_filtre.bottom = new FormAttachment(0, 24);
                  fd_filtre.top = new FormAttachment(0, 0);
                  fd_filtre.left = new FormAttachment(0, 0);
                  filtre.setLayoutData(fd_filtre);
            }
            {
                  rootSourcingTree = new WorkspaceInvoicesTreeImpl();
                  viewerWorkingInvoice = new TreeViewerControler(parent,
                              SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.BORDER,ID);
                  viewerWorkingInvoice
                              .setContentProvider(BelrorexContentProviderSGA
                                          .getInstance());
                  viewerWorkingInvoice.setInput(rootSourcingTree);
                  InvoiceReadyTreeColorProvider color = new InvoiceReadyTreeColorProvider();
                  // Overrides only getImage, so colours stay as in the plain provider while the
                  // first column gets icons: invoice or credit-note icon by isInvoice, green or
                  // red by whether the order is all paid, and null, meaning no icon, for any other
                  // element.
                  InvoiceReadyTreeColorProvider firstColor = new InvoiceReadyTreeColorProvider(){
					@Override
					public Image getImage(Object element) {
						if(element instanceof OmInvoiceClient){
							OmInvoiceClient invoice = (OmInvoiceClient)element;
							if(invoice.isInvoice()){
								return ImagesResourcesManager.getImage("icons/SMALL/ADD_INVOICE_SMALL.png");
							}
							return ImagesResourcesManager.getImage("icons/SMALL/ADD_CREDITNOTE_SMALL.png");
						}
						if(element instanceof OmOrderClient){
							if(((OmOrderClient) element).isAllPaid()){
								return ImagesResourcesManager.getImage("icons/SMALL/GREEN_SMALL.png");
							}
							return ImagesResourcesManager.getImage("icons/SMALL/RED_SMALL.png");
						}
						return null;
					}
                	  
                  };
                 
                 
                 
                  // Order rows are given TreeListObjectColumnBuilder.NOVALUE and an empty string
                  // in place of a field in this first column.
                  TreeListObjectColumnBuilder
                              .addColumn(viewerWorkingInvoice,OmInvoiceClient.class,SWT.LEFT,"InvoiceId", "Invoice", -1, firstColor, null)
                              .addSubElement(OmOrderClient.class,TreeListObjectColumnBuilder.NOVALUE,"");
                              
                  // Each column from here shows an invoice field on invoice rows and a different
                  // order field on order rows: Customer shows the order DocRef, Name its
                  // AmountDue, MailingEmail its BookDate and Date its PhoneNumber. Order cells get
                  // no formatter argument, while the invoice Date and Total TTC cells are
                  // formatted.
                  TreeListObjectColumnBuilder
            .addColumn(viewerWorkingInvoice,OmInvoiceClient.class,SWT.LEFT,"CompanyName", "Customer", -1, color, null)
            .addSubElement(OmOrderClient.class,SWT.LEFT,"DocRef");
                  
                  TreeListObjectColumnBuilder
                  .addColumn(viewerWorkingInvoice,OmInvoiceClient.class,SWT.LEFT,"ContactName", "Name", -1, color, null)
                  .addSubElement(OmOrderClient.class,SWT.LEFT,"AmountDue");
                  
                  TreeListObjectColumnBuilder
            .addColumn(viewerWorkingInvoice,OmInvoiceClient.class,SWT.LEFT,"MailingEmail", "MailingEmail", -1, color, null)
            .addSubElement(OmOrderClient.class,SWT.LEFT,"BookDate");
                  
                  TreeListObjectColumnBuilder
            .addColumn(viewerWorkingInvoice,OmInvoiceClient.class,SWT.LEFT,"InvoiceDate", "Date", -1, color, Convertion.dateFormatter_dd_MM_yyyy)
            .addSubElement(OmOrderClient.class,SWT.LEFT,"PhoneNumber");
                  
                  // No sub-element is added, so Total TTC is declared for invoice rows only.
                  TreeListObjectColumnBuilder
            .addColumn(viewerWorkingInvoice,OmInvoiceClient.class,SWT.LEFT,"AmountDue", "Total TTC", -1, color, Convertion.decimalFormatter);
                  

                  // Every element must be an ITreeObject. An invoice passes when its company name
                  // or, failing that, its contact name contains the filter text, case aside;
                  // orders and any other node always pass, though JFace shows them only under a
                  // shown parent. Example: "dup" becomes .*\QDUP\E.*, so company "Dupont SA"
                  // matches and the contact name is not read. Names read must be non-null, as
                  // toUpperCase is called on them. No WIP test is made here.
                  viewerWorkingInvoice.addFilter(new ViewerFilter() {
                        @Override
                        public boolean select(Viewer viewer, Object parentElement,
                                    Object element) {
                              if (((ITreeObject) element).getNodeObject() instanceof OmInvoiceClient) {
                                    OmInvoiceClient invoice = (OmInvoiceClient) ((ITreeObject) element).getNodeObject();
                                    if (invoice.getCompanyName().toUpperCase().matches(".*"+ Pattern.quote(filtre.getText().toUpperCase())+ ".*")
                                    		||
                                    		invoice.getContactName().toUpperCase().matches(".*"+ Pattern.quote(filtre.getText().toUpperCase())+ ".*")) {
                                          return true;
                                    }
                                    return false;
                              }
                              return true;
                        }
                  });

			
                  FormData fd_arbre = new FormData();
                  fd_arbre.left = new FormAttachment(0, 0);
                  fd_arbre.bottom = new FormAttachment(100, 0);
                  fd_arbre.right = new FormAttachment(100, 0);
                  // The tree starts at the text box's bottom edge and fills the rest of the
                  // parent.
                  fd_arbre.top = new FormAttachment(filtre, 0, SWT.BOTTOM);
                  viewerWorkingInvoice.getTree().setLayoutData(fd_arbre);
                  viewerWorkingInvoice.getTree().setLayoutData(fd_arbre);
                  viewerWorkingInvoice.getTree().setHeaderVisible(true);
                  viewerWorkingInvoice.getTree().setLinesVisible(true);
                  
					// Actions are resolved by id from the common viewerAction extension point and
					// bound to this viewer. A contributed class must extend ViewerActionAbstract,
					// or the lookup returns null.
					printInvoices = ExtensionPointManager
								.getViewerOpener(
											"com.belrorex.common.viewerAction",
											"com.belrorex.plugin.invoice.action.ext.PrintInvoiceAction",
											viewerWorkingInvoice);
					emailInvoices = ExtensionPointManager
						.getViewerOpener(
									"com.belrorex.common.viewerAction",
									"com.belrorex.plugin.invoice.action.ext.EmailInvoiceAction",
									viewerWorkingInvoice);
					viewInvoicesPdf = ExtensionPointManager
						.getViewerOpener(
									"com.belrorex.common.viewerAction",
									"com.belrorex.plugin.invoice.action.ext.ViewInvoicePdfAction",
									viewerWorkingInvoice);
					viewOrderDeliveries = ExtensionPointManager
					.getViewerOpener("com.belrorex.common.viewerAction",
							"com.belrorex.plugin.achat.action.ext.ViewOrderDeliveries",
							viewerWorkingInvoice);
					dynFilter = new DynamicViewerFilter(filtre, viewerWorkingInvoice,1000l);
					createContextMenu();
					// The first fill runs last here, once the actions, filter and menu exist.
					viewerSourcingRefresh();
            }
      }

      /**
       * Same steps as PartialSourceOrdersGui.viewerSourcingRefresh: refresh, expand every level,
       * then pack each column so the order rows count in the widths.
       */
      private void viewerSourcingRefresh() {
            viewerWorkingInvoice.refresh();
            viewerWorkingInvoice.expandAll();
            int n = viewerWorkingInvoice.getTree()
                        .getColumnCount();
            for (int i = 0; i < n; i++) {
            	viewerWorkingInvoice.getTree().getColumn(i)
                              .pack();
            }
            
      }

      @Override
      public boolean validateInput() {
            return true;
      }

      @Override
      public String getGuiId() {
            return ID;
      }

      @Override
      public List<GuiPartToControl> getGuiPartsToControl() {
          // A new list per call holding one part: the viewer, under ID plus
          // ".viewerWorkingInvoice", with both boolean flags false.
          List<GuiPartToControl> parts = new ArrayList<GuiPartToControl>();
          parts.add(new GuiPartToControl(ID,viewerWorkingInvoice,ID+".viewerWorkingInvoice",false,false));
          
          return parts;
      }

      /**
       * Empty: unlike PartialSourceOrdersGui.softRefresh, the model is not rebuilt, so repaint
       * only refreshes the viewer from the existing WorkspaceInvoicesTreeImpl.
       */
      @Override
      public void softRefresh() {
    	    
      }
 
      @Override
      public List<Action> getActions() {
      	// Email comes before print here, while the context menu lists print first; the two lists
      	// are built separately.
      	List<Action> actions = new ArrayList<Action>();
      	actions.add(emailInvoices);
		actions.add(printInvoices);
		actions.add(viewOrderDeliveries);
          return actions;
      }

	protected void createContextMenu() {
		contextMenuMgr = new MenuManager();
		// The menu is cleared on each opening, so the listener re-adds its three actions every
		// time.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager mgr) {
				mgr.add(printInvoices);
				mgr.add(emailInvoices);
				mgr.add(viewOrderDeliveries);
			}
		});

	}
      @Override
      public List<ContexteMenu> getContexteMenus() {
    	  List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
    	// Pairs the manager from createContextMenu with the viewer; both are null if
    	// createContents has not run.
    	menus.add(new ContexteMenu(contextMenuMgr, viewerWorkingInvoice)); 
          return menus;
      }

      @Override
      public ISelectionProvider getSelectionProvider() {
            return viewerWorkingInvoice;
      }

      @Override
      public void repaint() {
            viewerSourcingRefresh();
            // layout() recomputes the FormLayout so the text box and tree are placed again after
            // the refit.
            parent.layout();
      }

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		return false;
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public boolean hasInput() {
		return false;
	}

	@Override
	public Control getControl() {
		// The composite given to createContents, not the tree; null before that call.
		return  parent;
	}

	@Override
	public String getTitle() {
		return "InvoicesWorkspace";
	}

	@Override
	public void requestFocus() {
		// Moves keyboard focus to the tree widget rather than the filter box.
		viewerWorkingInvoice.getTree().setFocus();		
	}

	/**
	 * Gives callers the viewer itself; null before createContents.
	 */
	public TreeViewerControler getController() {
		return viewerWorkingInvoice;
	}

	@Override
	public boolean isWritable() {
		return true;
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
	}

	@Override
	public void setAccessToUncontrolledParts() {
	}
	

}
