/*
 * Builds a two-pane editor for the modules of one site. The left table lists the site's child app
 * tree records, and the right pane shows the selected module's name, flags, tag text and mapped
 * CSS and JavaScript files. The site comes from setInput when a record that is not level 1
 * arrives; while no real site is set, it comes from the SiteView selection. resetTableInput loads
 * the site's children under listTag and selects the first one. Picking a level-1 record fills the
 * fields and loads its files under clientTag. Adding or removing a file saves or deletes its
 * mapping at once, but the tag text reaches the record only through getInput.
 */
package com.belrorex.plugin.web.page.views;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SiteJspCssMapClient;
import com.belrorex.data.site.SiteWebTreeClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.page.dialog.FileBrowser;
import com.belrorex.plugin.web.page.table.FileLabelProvider;
import com.belrorex.plugin.web.page.table.ModuleLabelProvider;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class ModuleViewGui implements IGuiBelrorex {

	public static final String ID = ModuleViewGui.class.getCanonicalName();
	/**
	 * Kept so the file browser can use its shell and getControl can return it.
	 */
	private Composite parent;

	private TableViewer tableViewer;
	private TableViewer fileTableViewer;
	private Text tagCoField;
	private Table table;
	private Table table2;
	private Text moduleNameField;
	private Button onLineButton;
	private Button mainModuleButton;
	private Button addFileButton;
	private Button deletFileButton;

	/**
	 * Module being edited. Only level-1 records are stored here, and null means no module is
	 * shown.
	 */
	private CatAppTreeClient input;
	/**
	 * Site whose children fill the module table. It starts as a volatile record so resetTableInput
	 * falls back to the SiteView selection.
	 */
	private CatAppTreeClient siteParent;

	/**
	 * Each reload replaces these list objects, so the matching viewer must be given the new list
	 * as input.
	 */
	private List<CatAppTreeClient> moduleTableInput = new ArrayList<>();
	private List<SiteWebTreeClient> fileTableInput = new ArrayList<>();

	/**
	 * Rows selected in the file table, replaced on every selection change; the delete button works
	 * from this list.
	 */
	private List<SiteWebTreeClient> fileSelected = new ArrayList<>();

	private static final Logger logger = Logger.getLogger(ModuleViewGui.class);
	/**
	 * Created lazily by getClientTag and used for the file list loads and the mapping saves.
	 */
	private ClientTag clientTag = null;
	/**
	 * Separate tag for the module list, cleared by name when another site is chosen.
	 */
	private final ClientTag listTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());

	public ModuleViewGui(final ModuleView view) {

		// A volatile placeholder keeps siteParent non-null, which isSameInput needs when it reads
		// its id, while still letting resetTableInput pick the real site.
		siteParent = CatFactory.getInstance().createVolatileCatAppTreeClient(new Date(),
				UserContextSGS.getInstance().getSystemUser());

	}

	public ClientTag getClientTag() {
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return clientTag;
	}

	@Override
	public void createContents(final Composite parentComposite) {
		parent = parentComposite;
		parent.setLayout(new FillLayout());

		final SashForm sashForm = new SashForm(parent, SWT.NONE);

		final Composite composite = new Composite(sashForm, SWT.NONE);
		composite.setLayout(new FillLayout());

		tableViewer = new TableViewer(composite, SWT.BORDER);
		tableViewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
		tableViewer.setLabelProvider(new ModuleLabelProvider());
		tableViewer.setInput(moduleTableInput);
		table = tableViewer.getTable();
		// Picking a row loads it through setInput. A selection whose first element is not a
		// client, such as an empty one, is ignored.
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(final SelectionChangedEvent event) {
				final Object first = ((IStructuredSelection) event.getSelection()).getFirstElement();
				if (first instanceof IClient) {
					ModuleViewGui.this.setInput((IClient) first);
				}
			}
		});
		final TableColumn nameColumn = new TableColumn(table, SWT.LEFT);
		table.setHeaderVisible(false);
		table.setLinesVisible(false);

		// Single column always fills the table width
		table.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(final ControlEvent event) {
				// Example: a table 200 px wide gets a 196 px column.
				nameColumn.setWidth(table.getSize().x - 4);
			}
		});

		final Composite composite_1 = new Composite(sashForm, SWT.NONE);
		composite_1.setLayout(new FormLayout());

		final Label moduleNameLabel = new Label(composite_1, SWT.RIGHT);
		final FormData fd_moduleNameLabel = new FormData();
		fd_moduleNameLabel.top = new FormAttachment(0, 14);
		fd_moduleNameLabel.left = new FormAttachment(0, 10);
		moduleNameLabel.setLayoutData(fd_moduleNameLabel);
		moduleNameLabel.setText("Module Name :");

		moduleNameField = new Text(composite_1, SWT.BORDER);
		final FormData fd_moduleNameField = new FormData();
		fd_moduleNameField.left = new FormAttachment(moduleNameLabel, 5, SWT.RIGHT);
		fd_moduleNameField.top = new FormAttachment(0, 11);
		moduleNameField.setLayoutData(fd_moduleNameField);
		moduleNameField.setEditable(false);

		onLineButton = new Button(composite_1, SWT.CHECK);
		final FormData fd_onLineButton = new FormData();
		fd_onLineButton.top = new FormAttachment(0, 44);
		fd_onLineButton.left = new FormAttachment(moduleNameLabel, 0, SWT.LEFT);
		onLineButton.setLayoutData(fd_onLineButton);
		onLineButton.setText("On Line");
		onLineButton.setEnabled(false);

		fileTableViewer = new TableViewer(composite_1,
				SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
		fileTableViewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
		fileTableViewer.setLabelProvider(new FileLabelProvider());
		fileTableViewer.setInput(fileTableInput);
		table2 = fileTableViewer.getTable();

		// The name field stretches to the file table's right edge, so both share one right margin.
		fd_moduleNameField.right = new FormAttachment(table2, 0, SWT.RIGHT);
		final FormData fd_table = new FormData();
		fd_table.bottom = new FormAttachment(100, -9);
		fd_table.left = new FormAttachment(moduleNameLabel, 0, SWT.LEFT);
		table2.setLayoutData(fd_table);
		table2.setHeaderVisible(true);
		table2.setLinesVisible(true);

		final TableColumn fileNameColumn = new TableColumn(table2, SWT.LEFT);
		fileNameColumn.setText("File Name");
		fileNameColumn.setWidth(130);

		final TableColumn typeColumn = new TableColumn(table2, SWT.CENTER);
		typeColumn.setText("Type");
		typeColumn.setWidth(50);

		final TableColumn descriptionColumn = new TableColumn(table2, SWT.LEFT);
		descriptionColumn.setText("Description");
		descriptionColumn.setWidth(50);

		// Give any spare width to the description column
		table2.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(final ControlEvent event) {
				// Example: columns of 130, 50 and 50 make 230 in a 400 px table, so dif is 170 and
				// the description grows to 198. The next resize gives dif 22, which leaves it at
				// 198. A shrinking table never narrows it.
				final int size = fileNameColumn.getWidth() + typeColumn.getWidth() + descriptionColumn.getWidth();
				if (size < table2.getSize().x) {
					final int dif = table2.getSize().x - size;
					descriptionColumn.setWidth(descriptionColumn.getWidth() + dif - 22);
				}
			}
		});

		fileTableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(final SelectionChangedEvent event) {
				fileSelected = ((StructuredSelection) event.getSelection()).toList();
			}
		});

		final Label cssAndJavascriptLabel = new Label(composite_1, SWT.NONE);
		// The file table hangs 2 px under this label, so its top attachment can only be set once
		// the label exists.
		fd_table.top = new FormAttachment(cssAndJavascriptLabel, 2, SWT.DEFAULT);
		final FormData fd_cssAndJavascriptLabel = new FormData();
		fd_cssAndJavascriptLabel.left = new FormAttachment(0, 10);
		fd_cssAndJavascriptLabel.top = new FormAttachment(0, 75);
		cssAndJavascriptLabel.setLayoutData(fd_cssAndJavascriptLabel);
		cssAndJavascriptLabel.setText("CSS and JavaScript Files");

		addFileButton = new Button(composite_1, SWT.NONE);
		final FormData fd_addFileButton = new FormData();
		fd_addFileButton.top = new FormAttachment(table2, 0, SWT.TOP);
		fd_addFileButton.left = new FormAttachment(table2, 5, SWT.RIGHT);
		fd_addFileButton.width = 25;
		addFileButton.setLayoutData(fd_addFileButton);
		addFileButton.setText(" + ");

		addFileButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {

				// Files can only be mapped to a loaded module, so with none shown the button does
				// nothing.
				if (input == null) {
					return;
				}
				final FileBrowser browser = new FileBrowser(parent.getShell());
				// A null result adds nothing.
				final List<SiteWebTreeClient> webTrees = browser.open();
				if (webTrees != null) {
					for (final SiteWebTreeClient webTree : webTrees) {
						// Skip files already mapped to the module
						boolean check = false;
						for (final SiteWebTreeClient swt : fileTableInput) {
							if (swt.getWebTreeId() == webTree.getWebTreeId()) {
								check = true;
							}
						}

						if (!check) {
							// Each new file is added, saved as its own mapping and shown at once,
							// so files saved before a failing save stay stored.
							fileTableInput.add(webTree);
							saveFile(webTree);
							fileTableViewer.refresh();
						}

					}
				}
			}
		});

		deletFileButton = new Button(composite_1, SWT.NONE);
		final FormData fd_deletFileButton = new FormData();
		fd_deletFileButton.top = new FormAttachment(addFileButton, 5, SWT.BOTTOM);
		fd_deletFileButton.left = new FormAttachment(addFileButton, 0, SWT.LEFT);
		fd_deletFileButton.width = 25;
		deletFileButton.setLayoutData(fd_deletFileButton);
		deletFileButton.setText(" - ");
		deletFileButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {

				// Each selected row is dropped from the list and its mapping deleted by module id
				// and file id. The table is refreshed once after the loop.
				if (!fileSelected.isEmpty()) {
					for (final SiteWebTreeClient wTree : fileSelected) {
						fileTableInput.remove(wTree);
						deletFile(wTree);
					}
					fileTableViewer.refresh();
				}
			}
		});

		tagCoField = new Text(composite_1, SWT.V_SCROLL | SWT.WRAP | SWT.MULTI | SWT.BORDER);
		// The file table ends 48 px left of the tag field, and the 25 px add and delete buttons
		// sit 5 px right of the table in that gap.
		fd_table.right = new FormAttachment(tagCoField, -48, SWT.LEFT);
		final FormData fd_tagCoField = new FormData();
		fd_tagCoField.right = new FormAttachment(100, -15);
		fd_tagCoField.bottom = new FormAttachment(100, -9);
		// The tag field's left edge is fixed at 395 px, so only the tag field and the file table
		// grow with the pane.
		fd_tagCoField.left = new FormAttachment(0, 395);
		tagCoField.setLayoutData(fd_tagCoField);

		final Label tagsCommerciauxpiwikLabel = new Label(composite_1, SWT.NONE);
		fd_tagCoField.top = new FormAttachment(tagsCommerciauxpiwikLabel, 5, SWT.DEFAULT);
		final FormData fd_tagsCommerciauxpiwikLabel = new FormData();
		fd_tagsCommerciauxpiwikLabel.top = new FormAttachment(0, 11);
		fd_tagsCommerciauxpiwikLabel.left = new FormAttachment(tagCoField, 0, SWT.LEFT);
		tagsCommerciauxpiwikLabel.setLayoutData(fd_tagsCommerciauxpiwikLabel);
		tagsCommerciauxpiwikLabel.setText("Tags commerciaux (Piwik, Google, Comparateurs ...)");

		mainModuleButton = new Button(composite_1, SWT.CHECK);
		final FormData fd_mainModuleButton = new FormData();
		fd_mainModuleButton.top = new FormAttachment(onLineButton, 0, SWT.TOP);
		fd_mainModuleButton.left = new FormAttachment(onLineButton, 26, SWT.DEFAULT);
		mainModuleButton.setLayoutData(fd_mainModuleButton);
		mainModuleButton.setText("Main Module");
		// The name field and both check boxes only display values; the editable parts are the ones
		// listed in getGuiPartsToControl.
		mainModuleButton.setEnabled(false);

		// Weights are proportional, giving the module list about 181 of every 1166 units of width.
		sashForm.setWeights(new int[] { 181, 985 });

		// Runs last because it may select a module and call setInput, which writes into the
		// widgets built above.
		resetTableInput();
	}
	
	void saveFile(final SiteWebTreeClient webTree) {
		// Builds a new mapping record that links the file to the current module and saves it under
		// the system user id, so a module must be loaded first.
		final SiteJspCssMapClient jcMap = SiteFactory.getInstance().createVolatileSiteJspCssMapClient();
		jcMap.setSiteWebTree(webTree);
		jcMap.setCatAppTree(input);
		SiteFactory.getInstance().saveSiteJspCssMap(jcMap,
				UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
	}
	
	void deletFile(final SiteWebTreeClient webTree) {
		// Removes the mapping by the pair of module id and file id, so the row object need not be
		// the saved mapping record.
		SiteFactory.getInstance().deleteSiteJspCssMap(input.getAppTreeId(),
				webTree.getWebTreeId());
	}

	@Override
	public List<Action> getActions() {
		return null;

	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	@Override
	public String getGuiId() {
		return ModuleViewGui.ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		final List<GuiPartToControl> lgptc = new ArrayList<>();
		// Only these three controls are registered, each keyed by this GUI's id plus the field
		// name.
		lgptc.add(new GuiPartToControl(ModuleViewGui.ID, tagCoField, ModuleViewGui.ID + ".tagCoField"));
		lgptc.add(new GuiPartToControl(ModuleViewGui.ID, addFileButton, ModuleViewGui.ID + ".addFileButton"));
		lgptc.add(new GuiPartToControl(ModuleViewGui.ID, deletFileButton,
				ModuleViewGui.ID + ".deletFileButton"));

		return lgptc;
	}

	@Override
	public IClient getInput() {
		if (input != null) {
			// Once the widgets are disposed, a loaded module is reported as null, since its tag
			// text can no longer be read.
			if (tagCoField.isDisposed()) {
				return null;
			}
			// Edits to the tag field reach the record only when this getter runs.
			input.setTagCo(tagCoField.getText());
		}
		return input;

	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return tableViewer;
	}

	@Override
	public boolean inputNeedLocking() {
		return true;
	}

	@Override
	public boolean isSameInput(final IClient daoClient) {

		// A match on either the edited module or the current site counts as the same input,
		// compared by app tree id. With no module loaded, nothing matches.
		if ((daoClient == null) || (input == null)) {
			return false;
		} else if (((CatAppTreeClient) daoClient).getAppTreeId().equals(input.getAppTreeId())) {
			return true;
		} else if (((CatAppTreeClient) daoClient).getAppTreeId().equals(siteParent.getAppTreeId())) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isValidCandidateInput(final IClient daoClient) {
		if (daoClient == null) {
		return false;
		} else if (daoClient instanceof CatAppTreeClient) {

		// Only app tree records at level 0 or 1 are accepted; for example, a level-2 record is
		// rejected.
		final long level = ((CatAppTreeClient) daoClient).getLevel();

		if (!(daoClient instanceof CatAppTreeClient) || ((level != 1) && (level != 0))) {
		return false;
		}
		return true;
		}
		return false;
	}

	@Override
	public void repaint() {
		tableViewer.refresh();
		fileTableViewer.refresh();
	}

	@Override
	public void setInput(final IClient newInput) {
		if (newInput != null) {
			// Level 1 is a module, anything else is treated as the parent site
			if (((CatAppTreeClient) newInput).getLevel() == 1) {
				input = (CatAppTreeClient) newInput;

				moduleNameField.setText(input.getName());
				tagCoField.setText(input.getTagCo());
				onLineButton.setSelection(input.isIsOnline());
				mainModuleButton.setSelection(input.isMain());

				try {
					// If this lookup throws RecordNotFoundException, the exception is logged at
					// debug level and an empty file list is shown.
					fileTableInput = SiteFactory.getInstance().loadSiteWebTreeForCatAppTree(
							input.getAppTreeId(), getClientTag());
				} catch (final RecordNotFoundException_Exception e) {
					logger.debug(e.toString());
					fileTableInput = new ArrayList<SiteWebTreeClient>();
				}

				fileTableViewer.setInput(fileTableInput);
			} else if (!((CatAppTreeClient) newInput).equals(siteParent)) {
				// The old site's pooled module list is cleared before the new one is loaded under
				// the same tag.
				ClientPoolTagger.getInstance().clearClientTag(listTag.getName());

				siteParent = (CatAppTreeClient) newInput;
				resetFields();
				resetTableInput();
			}

		} else {
			// Null clears the detail fields but keeps the current site and its module list.
			resetFields();
		}
	}

	private void resetTableInput() {
		// Fall back to the site currently selected in the site view
		if ((siteParent == null) || siteParent.isVolatile()) {
			final ISelection selection = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService()
					.getSelection(SiteView.ID);
			// Only a tree selection whose first element is a TreeObject wrapping an app tree
			// record is used. Anything else leaves siteParent unchanged.
			if ((selection != null) && !selection.isEmpty() && (selection instanceof TreeSelection)
					&& (((TreeSelection) selection).getFirstElement() instanceof TreeObject)) {
				final TreeObject obj = (TreeObject) ((TreeSelection) selection).getFirstElement();
				if (obj.getNodeObject() instanceof CatAppTreeClient) {
					siteParent = (CatAppTreeClient) obj.getNodeObject();
				}

			}
		}
		// Nothing is loaded while the site is still the volatile placeholder, so the module table
		// stays empty.
		if ((siteParent != null) && !siteParent.isVolatile()) {

			moduleTableInput = CatFactory.getInstance().loadAppTreeNodeChildsOnglet(siteParent.getAppTreeId(), listTag);
			tableViewer.setInput(moduleTableInput);
			if (!moduleTableInput.isEmpty()) {
				// The first module is selected and loaded, so the detail pane is filled as soon as
				// a site with modules loads.
				tableViewer.setSelection(new StructuredSelection(moduleTableInput.get(0)));
				setInput((IClient) ((IStructuredSelection) tableViewer.getSelection()).getFirstElement());
			}
		}
	}

	private void resetFields() {
		// Clears the edited module and every detail widget. A fresh empty list replaces the file
		// rows.
		input = null;
		moduleNameField.setText("");
			tagCoField.setText("");
			onLineButton.setSelection(false);
			mainModuleButton.setSelection(false);
			fileTableInput = new ArrayList<SiteWebTreeClient>();
			
			fileTableViewer.setInput(fileTableInput);
	}

	@Override
	public boolean validateInput() {
		return true;
	}

	@Override
	public boolean hasInput() {
		// Only a loaded level-1 module counts; a site with no selected module gives false.
		if (input != null) {
			return true;
		}
		return false;
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public String getTitle() {
		return null;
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
		return;
	}

	@Override
	public void softRefresh() {

		// Running setInput on the current module reloads its file list and rewrites the fields
		// from the record, which replaces any tag text not yet read by getInput. With no module,
		// it just clears the fields.
		setInput(input);

	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {

	}

}
