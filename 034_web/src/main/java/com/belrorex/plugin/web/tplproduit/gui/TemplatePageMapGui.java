/*
 * An SWT/JFace editor part that shows the templates mapped to one site page and lets the user
 * unmap them. setInput wraps the SitePageClient in a TemplatePageMapTreeImpl for the left tree,
 * while the right half holds a search field whose Enter key fills a second tree with
 * SearchTemplateTreeImpl results. Pressing Delete in the left tree removes each selected mapping
 * through SiteFactory, unlinks template and page in their already-fetched collections, then
 * rebuilds and refreshes the left tree. createContents must run before setInput, because setInput
 * uses the viewer that createContents builds.
 */
package com.belrorex.plugin.web.tplproduit.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SitePageClient;
import com.belrorex.data.site.SiteTemplateClient;
import com.belrorex.data.site.SiteTemplatePageMapClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.tplproduit.tree.PageLabelProvider;
import com.belrorex.plugin.web.tplproduit.tree.PageTreeObject;
import com.belrorex.plugin.web.tplproduit.tree.SearchTemplateTreeImpl;
import com.belrorex.plugin.web.tplproduit.tree.TemplatePageMapTreeImpl;
import com.belrorex.service.exception.FetchException;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;

public class TemplatePageMapGui implements IGuiBelrorex {
	Text txt_search;

	public static final String ID = TemplatePageMapGui.class
			.getCanonicalName();

	/**
	 * The page being edited; it stays null until setInput receives a non-null client, and the
	 * Delete handler reads its page id without a null check.
	 */
	SitePageClient input = null;

	/**
	 * Created lazily by getClientTag, once per instance.
	 */
	private ClientTag clientTag;

	Composite parent;
	TreeViewerControler vwr_map;
	TreeViewerControler vwr_result;

	static final Logger logger = Logger.getLogger(TemplatePageMapGui.class);

	public TemplatePageMapGui() {
		super();
	}

	@Override
	public void createContents(Composite parentComposite) {

		parent = parentComposite;
		parent.setLayout(new FillLayout());

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new FormLayout());

		// Shared by both trees: nodes wrapping a SiteTemplateClient show its template id, and any
		// other object shows "error".
		PageLabelProvider lblProvider = new PageLabelProvider() {
			@Override
			public String getText(Object treeObject) {
				if (treeObject instanceof PageTreeObject) {
					if (((PageTreeObject) treeObject).getNodeObject() instanceof SiteTemplateClient) {
						return ((SiteTemplateClient) (((PageTreeObject) treeObject)
								.getNodeObject())).getTemplateId();
					}
				}
				return "error";
			}
		};

		vwr_map = new TreeViewerControler(composite, SWT.BORDER | SWT.MULTI, ID);
		Tree tree = vwr_map.getTree();
		FormData fd_tree = new FormData();
		// The mapped-template tree takes the left half of the panel, its right edge at 50% of the
		// width, with 5-pixel margins on the other sides.
		fd_tree.right = new FormAttachment(50, 0);
		fd_tree.top = new FormAttachment(0, 5);
		fd_tree.left = new FormAttachment(0, 5);
		fd_tree.bottom = new FormAttachment(100, -5);
		tree.setLayoutData(fd_tree);

		vwr_map.setLabelProvider(lblProvider);
		vwr_map.setContentProvider(new BaseWorkbenchContentProvider());
		// Sorts templates by title; if either element is not a PageTreeObject holding a
		// SiteTemplateClient, the pair compares as equal.
		vwr_map.setComparator(new ViewerComparator() {

			@Override
			public int compare(Viewer viewer, Object e1, Object e2) {
				if (e1 instanceof PageTreeObject && e2 instanceof PageTreeObject) {
					if (((PageTreeObject) e1).getNodeObject() instanceof SiteTemplateClient
							&& ((PageTreeObject) e2).getNodeObject() instanceof SiteTemplateClient) {
						return ((SiteTemplateClient) ((PageTreeObject) e1)
								.getNodeObject()).getTitle().compareTo(
										((SiteTemplateClient) ((PageTreeObject) e2)
												.getNodeObject()).getTitle());
					}
				}
				return 0;
			}
		});

		Composite composite_1 = new Composite(composite, SWT.NONE);

		FormData fd_composite_1 = new FormData();
		// The right panel starts at the tree's right edge and fills the rest of the width and
		// height.
		fd_composite_1.left = new FormAttachment(tree, 0, SWT.RIGHT);
		fd_composite_1.right = new FormAttachment(100, 0);
		fd_composite_1.bottom = new FormAttachment(100, 0);
		fd_composite_1.top = new FormAttachment(0, 0);
		composite_1.setLayoutData(fd_composite_1);
		composite_1.setLayout(new FormLayout());

		txt_search = new Text(composite_1, SWT.BORDER);
		FormData fd_text = new FormData();
		fd_text.left = new FormAttachment(0, 5);
		fd_text.top = new FormAttachment(0, 5);
		fd_text.right = new FormAttachment(100, -5);
		txt_search.setLayoutData(fd_text);

		vwr_result = new TreeViewerControler(composite_1, SWT.BORDER, ID);
		FormData fd_tree_1 = new FormData();
		fd_tree_1.bottom = new FormAttachment(100, -5);
		fd_tree_1.right = new FormAttachment(100, -5);
		// The result tree sits 5 pixels below the search field and lines up with its left edge.
		fd_tree_1.top = new FormAttachment(txt_search, 5, SWT.BOTTOM);
		fd_tree_1.left = new FormAttachment(txt_search, 0, SWT.LEFT);
		vwr_result.getTree().setLayoutData(fd_tree_1);
		vwr_result.setLabelProvider(lblProvider);
		vwr_result.setContentProvider(new BaseWorkbenchContentProvider());
		txt_search.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Searching runs only on Enter. The trimmed text must have at least 5 characters:
				// "  abc " trims to "abc", length 3, and shows a warning. Otherwise a new
				// SearchTemplateTreeImpl replaces the previous results.
				if(e.character == '\r'){
					if(txt_search.getText().trim().length() < 5){
						MessageDialog.openWarning(parent.getShell(), "5 characters at least.", "5 characters at least.");
					}else{
						vwr_result.setInput(new SearchTemplateTreeImpl(txt_search.getText().trim()));
						vwr_result.refresh();
					}
				}
			}
		});
		

		// Delete key removes the selected templates from the current page
		vwr_map.getTree().addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Key code 127 is the SWT Delete key; nothing happens when the selection is empty
				// or the user cancels the confirmation.
				if (e.keyCode == 127
						&& !(vwr_map.getSelection().isEmpty())) {
					if (!MessageDialog.openConfirm(parent.getShell(),
							"Suppress template confirmation",
							"Do you really want to suppress selected Template in page " + input.getPageId())) {
						return;
					}

					// Each selected node is cast to PageTreeObject and its node object to
					// SiteTemplateClient, so the left tree must contain only template nodes.
					Iterator<?> maps = ((StructuredSelection) vwr_map
							.getSelection()).iterator();
					PageTreeObject to;
					SiteTemplateClient tpl;
					while (maps.hasNext()) {
						to = (PageTreeObject) (maps.next());
						tpl = (SiteTemplateClient) (to.getNodeObject());

						// Each selected template is handled on its own, so some deletions can
						// succeed while others are refused with the "still used by web site"
						// warning.
						if (SiteFactory.getInstance()
								.deleteSiteTemplatePageMap(input.getPageId(), tpl.getTemplateId())) {
							try {
								// The is...Fetched checks confine the in-memory unlinking to
								// collections already loaded on the template and on the page.
								if (tpl.isSitePagesFetched()) {
									tpl.removeSitePage(input);
								}
								if (input.isSiteTemplatesFetched()) {
									input.removeSiteTemplate(tpl);
								}

								SiteTemplatePageMapClient toRem = null;
								if (tpl.isSiteTemplatePageMapsFetched()) {
									Iterator<?> iterator = tpl
											.getSiteTemplatePageMaps()
											.iterator();
									while (iterator.hasNext()) {
										SiteTemplatePageMapClient tmp = (SiteTemplatePageMapClient) (iterator
												.next());
										// Matches by identity, so the map entry must refer to this
										// same SitePageClient instance, not an equal copy.
										if (tmp.getSitePage() == input) {
											toRem = tmp;
											break;
										}
									}
									if (toRem != null) {
										tpl
										.removeSiteTemplatePageMap(toRem);
									}
								}
								if (input.isSiteTemplatePageMapsFetched()) {
									Iterator<?> iterator = input
											.getSiteTemplatePageMaps()
											.iterator();
									while (iterator.hasNext()) {
										SiteTemplatePageMapClient tmp = (SiteTemplatePageMapClient) (iterator
												.next());
										// Same identity search from the page side, looking for the
										// entry that points to this template instance.
										if (tmp.getSiteTemplate() == tpl) {
											toRem = tmp;
											break;
										}
									}
									if (toRem != null) {
										input
										.removeSiteTemplatePageMap(toRem);
									}
								}
								((TemplatePageMapTreeImpl) vwr_map.getInput())
								.rebuildTree();
								vwr_map.refresh();
							} catch (FetchException e1) {
								logger.error("", e1);
								MessageDialog.openWarning(parent.getShell(),
										"reload failed",
										"Template " + tpl.getTemplateId()
										+ " was suppressed but the page data could not be reloaded. Please reopen the editor.");
							}
						} else {
							MessageDialog.openWarning(parent.getShell(),
									"cannot suppress",
									"cannot suppress "
									+ tpl.getTemplateId()
									+ " still used by web site.");
						}
					}
				}
			}
		});

	}

	@Override
	public List<Action> getActions() {
		// This part supplies no actions; the context menu, controlled parts and selection provider
		// getters below also return null.
		return null;
	}

	@Override
	public ClientTag getClientTag() {
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(
					this.getClass());
		}
		return clientTag;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	@Override
	public Control getControl() {
		// Returns the composite passed to createContents, or null before that call.
		return parent;
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		return null;
	}

	@Override
	public IClient getInput() {
		return input;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public boolean hasInput() {
		if (input != null) {
			return true;
		}
		return false;
	}

	@Override
	public boolean inputNeedLocking() {
		// Inputs for this part always require locking.
		return true;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		if (daoClient != null) {
			// Relies on the client's equals; a null argument or a missing input both yield false.
			if (daoClient.equals(input)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		// Only SitePageClient is accepted, which matches the cast in setInput.
		return daoClient instanceof SitePageClient;
	}

	@Override
	public void repaint() {
		parent.layout();
	}

	@Override
	public void setInput(IClient newInput) {
		// A null input only clears the field; the left tree keeps whatever it last showed.
		if (newInput != null) {
			input = (SitePageClient) newInput;
			vwr_map.setInput(new TemplatePageMapTreeImpl(input));
			vwr_map.refresh();
		} else {
			input = null;
		}
	}

	@Override
	public boolean validateInput() {
		return true;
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

	@Override
	public String getTitle() {
		// With no input the title is generic; for a page id "home" it reads "home's Templates".
		if (input == null) {
			return "Page's Templates";
		}
		return input.getPageId() + "'s Templates";
	}


}
