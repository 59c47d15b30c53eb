/*
 * Builds an SWT editor panel for a SitePublicationClient, with a common section (name, publiable
 * flag, description, permanent flag, start and end dates, AppTree combo) and a feed section filled
 * by a separate IGuiBelrorex that TemplateUtil picks for the publication. createContents must run
 * first, because setInput writes into the widgets it creates. setInput resets the fields, loads
 * the publication's values, refills the AppTree choices and rebuilds the feed section. getInput
 * copies the widget values back into that same publication object, and validateInput checks name,
 * dates and AppTree before it is used. The DirtyControler given to the constructor is passed on to
 * the feed editor.
 */
package com.belrorex.plugin.web.tplproduit.gui;

import com.belrorex.common.context.BiorimContextSGA;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoData;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SitePublicationClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.tplproduit.tool.TemplateUtil;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.nebula.widgets.datechooser.CompuDateChooser;
import org.eclipse.nebula.widgets.datechooser.IDateChooserCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class TemplatePublicationsDetailGui implements IGuiBelrorex {

	/**
	 * Used both as the value of getGuiId and as the prefix of every key built in
	 * getGuiPartsToControl, such as ID + ".name".
	 */
	public static final String ID = TemplatePublicationsDetailGui.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(TemplatePublicationsDetailGui.class);

	protected Composite parent;
	private Group publicationDetailGroup;
	private Text name;
	private Button publiable;
	private Text description;
	private Button permanentdateCheck;
	private IDateChooserCombo endDate;
	private IDateChooserCombo startDate;
	private ComboControler appTree;
	private DirtyControler dirtyC;
	/**
	 * Null means no publication is shown; hasInput, getInput, isSameInput and validateInput each
	 * treat null as a special case.
	 */
	private SitePublicationClient input = null;
	/**
	 * Created on first use by getClientTag and then reused for every CatFactory load made by this
	 * panel.
	 */
	private ClientTag clientTag = null;
	private Composite publicationCommonComposite;
	private Composite publicationFeedComposite;
	private IGuiBelrorex feedGui;
	private ScrolledComposite mainScroll;
	private ComboDaoData comboDatas;
	/**
	 * Built once by getGuiPartsToControl and then returned unchanged on later calls.
	 */
	private ArrayList<GuiPartToControl> parts;

	public ClientTag getClientTag() {
		// Lazy creation, so a panel that never loads AppTrees never asks the pool for a tag.
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return clientTag;
	}

	public TemplatePublicationsDetailGui(DirtyControler _dirtyC) {
		this.dirtyC = _dirtyC;
	}

	@Override
    public void createContents(Composite _parent) {
		this.parent = _parent;
		this.mainScroll = GuiUtils.createScrolledComposite(parent);

		// The scrolled composite's content is cast to Composite so the group can be its child; the
		// group is attached to all four edges and fills it.
		this.publicationDetailGroup = new Group((Composite) this.mainScroll.getContent(), SWT.NONE);
		this.publicationDetailGroup.setText("Publication Detail");
		FormData fd_publicationDetailGroup = new FormData();
		fd_publicationDetailGroup.left = new FormAttachment(0);
		fd_publicationDetailGroup.right = new FormAttachment(100);
		fd_publicationDetailGroup.top = new FormAttachment(0);
		fd_publicationDetailGroup.bottom = new FormAttachment(100);
		this.publicationDetailGroup.setLayoutData(fd_publicationDetailGroup);
		FormLayout publicationDetailGroupLayout = new FormLayout();
		this.publicationDetailGroup.setLayout(publicationDetailGroupLayout);
		//___________________________________________________________________commonComposite
		this.publicationCommonComposite = new Composite(publicationDetailGroup, SWT.NONE);
		FormData fd_publicationCommonComposite = new FormData();
		fd_publicationCommonComposite.left = new FormAttachment(0, 0);
		fd_publicationCommonComposite.right = new FormAttachment(100, 0);
		fd_publicationCommonComposite.top = new FormAttachment(0, 0);
		fd_publicationCommonComposite.width = 400;
		this.publicationCommonComposite.setLayoutData(fd_publicationCommonComposite);
		FormLayout publicationCommonCompositeLayout = new FormLayout();
		publicationCommonCompositeLayout.spacing = 2;
		this.publicationCommonComposite.setLayout(publicationCommonCompositeLayout);
		//___________________________________________________________________FeedComposite
		this.publicationFeedComposite = new Composite(publicationDetailGroup, SWT.NONE);
		FormData fd_publicationFeedComposite = new FormData();
		fd_publicationFeedComposite.left = new FormAttachment(0, 0);
		fd_publicationFeedComposite.right = new FormAttachment(100, 0);
		// Attached to the bottom edge of the common composite, so the feed section starts just
		// under the common fields and stretches to the bottom of the group.
		fd_publicationFeedComposite.top = new FormAttachment(this.publicationCommonComposite, 0, SWT.BOTTOM);
		fd_publicationFeedComposite.bottom = new FormAttachment(100, 0);
		fd_publicationFeedComposite.width = 400;
		this.publicationFeedComposite.setLayoutData(fd_publicationFeedComposite);
		FormLayout publicationFeedCompositeLayout = new FormLayout();
		this.publicationFeedComposite.setLayout(publicationFeedCompositeLayout);
		// Starts disabled; designPublicationDetailFeedComposite enables it only when the shown
		// feed is volatile.
		this.publicationFeedComposite.setEnabled(false);

		designPublicationDetailCommonComposite(publicationCommonComposite);
		designPublicationDetailFeedComposite(this.publicationFeedComposite);
	}

	private void designPublicationDetailCommonComposite(
			Composite _composite) {
		this.name = new Text(_composite, SWT.BORDER);
		// Typing is capped at 45 characters in the name field.
		this.name.setTextLimit(45);

		this.publiable = new Button(_composite, SWT.CHECK);
		this.publiable.setText(".");

		this.description = new Text(_composite, SWT.BORDER | SWT.WRAP);

		this.permanentdateCheck = new Button(_composite, SWT.CHECK);
		this.permanentdateCheck.setSelection(false);
		this.permanentdateCheck.setText(".");
		this.permanentdateCheck.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Checking "Permanent" fixes the range from creationBelrorex to endOfTime and
				// locks both dates. Unchecking only unlocks them and leaves those values in place.
				if (permanentdateCheck.getSelection()) {

					startDate.setValue(Convertion.creationBelrorex());
					endDate.setValue(Convertion.endOfTime());

					startDate.setEnabled(false);
					endDate.setEnabled(false);
				}
				else {
					startDate.setEnabled(true);
					endDate.setEnabled(true);
				}
			}
		});

		this.startDate = new CompuDateChooser(_composite);

		this.endDate = new CompuDateChooser(_composite);

		comboDatas = new ComboDaoData(
				CatAppTreeClient.class.getCanonicalName(), null);
		LabelProvider appTreePath = new LabelProvider() {
			@Override
			public String getText(Object element) {
				// The cast holds because setComboAppTreeInput only puts CatAppTreeClient objects
				// into the combo data.
				return ((CatAppTreeClient) element).getPath();
			}
		};
		this.comboDatas.setLabelProvider(appTreePath);

		this.appTree = new ComboControler(_composite, comboDatas);

		// At creation time input is still null, so this first fill takes the site's main-module
		// trees.
		setComboAppTreeInput();

		// Each call places its field under the control given as last argument, null meaning the
		// top, so the order of these calls sets the vertical order of the form.
		GuiUtils.standardPositionField(_composite, "Name : ", name, null);
		GuiUtils.standardPositionField(_composite, "Publiable : ", publiable, name );
		GuiUtils.standardPositionField(_composite, "Description : ", description, publiable );
		GuiUtils.standardPositionField(_composite, "Permanent : ", permanentdateCheck, description );
		GuiUtils.standardPositionField(_composite, "Start Date : ", startDate.getControl(), permanentdateCheck );
		GuiUtils.standardPositionField(_composite, "End Date : ", endDate.getControl(), startDate.getControl());
		GuiUtils.standardPositionField(_composite, "AppTree : ", appTree.getCombo(), endDate.getControl());
	}

	private void setComboAppTreeInput() {
		List<CatAppTreeClient> appT3s = new ArrayList<CatAppTreeClient>();

		// The default AppTree is always the first choice, whichever branch below adds the rest.
		appT3s.add(CatFactory.getInstance().getDefaultAppTree());

		try {
			//Si c'est un BigTemplate on va chercher les AppTree specifiques liées au produitLocal
			if (this.input != null && input.getSiteTemplate().getSiteTemplateStyle().getTemplateStyleId().equals("BigTemplate")) {
				appT3s.addAll(CatFactory.getInstance().loadAllCatAppTreeForProduct(
						this.input.getCatProductLocal().getProductLocalId(),
						this.getClientTag()) );
			}
			//sinon c'est un module principal donc on va chercher toute la tree du site
			else {
				appT3s.addAll(CatFactory.getInstance().loadAllCatAppTreeMainModule(
						BiorimContextSGA.getInstance().getSiteId(),
						this.getClientTag()) );
			}
		} catch (FetchException e) {
			// If any fetch in the try block throws FetchException, the error is logged and the
			// site's main-module trees are loaded instead, after the default tree.
			logger.error("",e);
			appT3s.addAll( CatFactory.getInstance().loadAllCatAppTreeMainModule(
					BiorimContextSGA.getInstance().getSiteId(),
					this.getClientTag() ) );
		}
		// The trees are copied one by one into an ArrayList of IClient, the list type handed to
		// setDatas.
		ArrayList<IClient> datas = new ArrayList<>();
		for (CatAppTreeClient tree : appT3s) {
			datas.add(tree);
		}

		this.comboDatas.setDatas(datas);

		this.appTree.setSeed(null);
	}

	private void designPublicationDetailFeedComposite(Composite _composite) {
		//suppression des composites enfants du _composite
		if(_composite != null) {
			// Disposing the old children lets each setInput rebuild the feed section from scratch
			// without stacking editors.
			for (Control controle : _composite.getChildren()) {
				controle.dispose();
			}
		}

		if (this.input != null) {
			// Cleared first so a stale feed editor is never kept when TemplateUtil returns none
			// for the new publication.
			this.feedGui = null;

    		IClient feed = null;
    		feed = TemplateUtil.getPublicationFeed(this.input); //IClient du Feed
    		this.feedGui = TemplateUtil.getPublicationFeedGui(this.input, dirtyC); //Le IGuiBelrorex pour rentrer qqch dans le Feed

    		if (this.feedGui != null) {
    			this.feedGui.createContents(_composite);
            	this.feedGui.setInput(feed);

            	if(_composite != null) {
            		// A volatile feed stays editable; a non-volatile feed is shown but its
            		// composite is disabled.
            		_composite.setEnabled(feed.isVolatile() );
                }
            	if (!feed.isVolatile() ) {
            		if (this.feedGui.getGuiPartsToControl() != null) {
            			// Besides disabling the composite, every controlled part of a non-volatile
            			// feed editor is marked read-only.
            			for (GuiPartToControl part : this.feedGui.getGuiPartsToControl()) {
								part.setReadOnly(true);
							}
                    }
            	}
    		}
		}
		else {
			// With no publication the feed section is left empty and getInput will not try to read
			// a feed.
			feedGui = null;
		}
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
		return ID;
	}

	@Override
	public IClient getInput() {
		// Each call writes the current widget values into the shown publication object itself, so
		// the returned object carries the edits.
		if (input != null) {
			this.input.setStartDate( startDate.getValue() );
			this.input.setEndDate( endDate.getValue() );
			this.input.setName( name.getText() );
			this.input.setPubliable( publiable.getSelection() );
			this.input.setDescription( description.getText() );
			this.input.setCatAppTree( (CatAppTreeClient)appTree.getSelection() );
			//recuperation du Feed
			if (this.feedGui != null) {
				// The feed editor's current input is stored back on the publication through
				// TemplateUtil.
				TemplateUtil.setPublicationFeed(input, this.feedGui.getInput() );
			}
		}
		return this.input;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public boolean hasInput() {
		if (this.input != null) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public boolean inputNeedLocking() {
		return true;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// A null input never matches, even when the argument is also null.
		if (this.input != null && this.input.equals(daoClient) ) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		// Only SitePublicationClient objects are accepted; setInput relies on this when it casts.
		if (daoClient instanceof SitePublicationClient) {
			return true;
		}
		return false;
	}

	@Override
	public void repaint() {
		// The feed editor is repainted before the composites and parent are laid out again, so its
		// size is known when the layout runs.
		GuiUtils.repaintScrolledComposite(this.mainScroll,-1, -1);
		if (feedGui != null) {
			this.feedGui.repaint();
		}
		this.publicationCommonComposite.layout();
		this.publicationFeedComposite.layout();
		this.parent.layout();
	}

	@Override
	public void requestFocus() {
	}

	@Override
	public void setInput(IClient _input) {
		//reset
		this.startDate.setValue( Convertion.currentDateTime() );
		this.endDate.setValue( Convertion.currentDateTime() );
		this.permanentdateCheck.setSelection(false);
		this.name.setText("");
		this.publiable.setSelection(false);
		this.description.setText("");

		if (_input == null) {
			// Input is cleared before setComboAppTreeInput because that method decides which trees
			// to load from this.input.
			this.input = null;
			setComboAppTreeInput();
			this.appTree.setSelection( CatFactory.getInstance().getDefaultAppTree() );
		}
		else {
			// Assigned before setComboAppTreeInput for the same reason, so a BigTemplate
			// publication gets its product-specific trees.
			this.input = (SitePublicationClient) _input;
			// The permanent box is checked only when the stored end date equals
			// Convertion.endOfTime(); its start date is not compared.
			this.permanentdateCheck.setSelection( this.input.getEndDate().equals(Convertion.endOfTime() ) );
			this.startDate.setValue( this.input.getStartDate() );
			this.endDate.setValue( this.input.getEndDate() );
			this.name.setText( this.input.getName() );
			this.publiable.setSelection( this.input.isPubliable() );
			this.description.setText( this.input.getDescription() );
			setComboAppTreeInput();
			try {
				// If the stored AppTree cannot be fetched, the error is logged and the rest of the
				// form is still filled.
				this.appTree.setSelection( this.input.getCatAppTree() );
			} catch (FetchException e) {
				logger.error("",e);
			}
		}
		// Date enablement is derived after both branches; with a null input permanent is false, so
		// both date choosers are enabled.
		boolean permanent = this.permanentdateCheck.getSelection();
		this.startDate.setEnabled(!permanent);
		this.endDate.setEnabled(!permanent);
		// The feed section is rebuilt for the new input before repaint so the layout includes it.
		designPublicationDetailFeedComposite(this.publicationFeedComposite);
		repaint();
	}

	@Override
    public boolean validateInput() {
		// With nothing shown there is nothing to check, so validation passes.
		if (input == null) {
			return true;
		}
		// Checks run in the order name, dates, AppTree; the first failure shows an error dialog
		// and returns false, so only one message appears per call.
		if (name.getText() != null && !name.getText().equals("")) {
			if (startDate.getValue() != null && endDate.getValue() != null) {
				if (appTree.getSelection() == null) {
					MessageDialog.openError(parent.getShell(), "Input Error",
	                        "Your have to select an AppTree");
	                return false;
				}
			}
			else {
				MessageDialog.openError(parent.getShell(), "Input Error",
                        "Your Publication must have a Start and End Date");
                return false;
			}
		}
		else {
			MessageDialog.openError(parent.getShell(), "Input Error",
                    "Your Publication must have a name");
            return false;
		}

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
	public Control getControl() {
		// Returns the composite passed to createContents, not the scrolled composite built inside
		// it.
		return parent;
	}

	@Override
	public String getTitle() {
		return "Publication Detail";
	}

	@Override
	public void softRefresh() {
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		// Since the list is built once, it holds the feed editor that existed at the first call;
		// an editor created by a later setInput is not added.
		if (this.parts == null) {
			this.parts = new ArrayList<>();
			this.parts.add(new GuiPartToControl(
					ID,
					this.name,
					ID+".name") );
			this.parts.add(new GuiPartToControl(
					ID,
					this.publiable,
					ID+".publiable") );
			this.parts.add(new GuiPartToControl(
					ID,
					this.description,
					ID+".description") );
			this.parts.add(new GuiPartToControl(
					ID,
					(Control) this.endDate,
					ID+".endDate") );
			this.parts.add(new GuiPartToControl(
					ID,
					(Control) this.startDate,
					ID+".startDate") );

			this.parts.add(new GuiPartToControl(
					ID,
					this.appTree.getCombo(),
					ID+".appTree") );
			// The feed editor is listed as a whole part only when one exists at the time the list
			// is built.
			if (this.feedGui != null) {
				this.parts.add(new GuiPartToControl(
					ID,
					this.feedGui,
					ID+".feedGui") );
			}
		}
		return this.parts;
	}

}
