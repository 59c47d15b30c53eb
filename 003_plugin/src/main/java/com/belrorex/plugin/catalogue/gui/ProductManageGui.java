/*
 * Builds an SWT form for a catalogue product's internal fields and copies values between that form
 * and a product client in both directions. createContents must run first to create every widget.
 * setInput then resolves the product through ProductTools and fills the widgets with setDatas, and
 * getInput copies the widget values back into that same product with getDatas before returning it.
 * Pictures are shown by loading and scaling images whose URLs are kept as label texts, and a local
 * 200x150 image can be uploaded to replace them. validateInput checks the VAT choice and the
 * numeric marks, and getGuiPartsToControl hands the widgets out under keys built from ID.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.context.BiorimContextSGA;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataVatSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cat.CatTaxClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.tool.ProductTools;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.nebula.widgets.datechooser.CompuDateChooser;
import org.eclipse.nebula.widgets.datechooser.IDateChooserCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Holds one product at a time in input. Every widget field stays null until createContents runs,
 * so setInput, getInput, validateInput and getGuiPartsToControl may only be called after it.
 */
public class ProductManageGui implements IGuiBelrorex {
	/**
	 * The canonical class name serves as the GUI id and as the prefix of every control key in
	 * getGuiPartsToControl; for example, the ranking field's key is ID followed by ".ranking".
	 */
	public final static String ID = ProductManageGui.class.getCanonicalName();
	// Global.
	private static final Logger logger = Logger
			.getLogger(ProductManageGui.class);
	/**
	 * Created lazily by getClientTag and then reused, so every ProductTools lookup made by this
	 * GUI passes the same tag.
	 */
	private ClientTag clientTag = null;
	/**
	 * Null until setInput resolves a product. While it is null, getInput skips the copy-back,
	 * validateInput passes at once, loadPictureFromFile does nothing, and the Bundle/BundlePart
	 * listeners do not clear each other.
	 */
	private CatProductLocalClient input;
	private Composite parent;
	private Composite mainComposite;
	private ScrolledComposite mainScrolledComposite;
	/**
	 * Created empty on the first getActions call; nothing in this class ever adds an action.
	 */
	private ArrayList<Action> actions;
	/**
	 * Hidden text that loadPictureFromFile sets to "LOADED" and setDatas resets to "". It is
	 * registered in getGuiPartsToControl with two extra false flags, unlike the other parts, so an
	 * upload leaves a changed value in a registered control even though the picture labels are not
	 * editable.
	 */
	private Text imageInvisibleControl;

	// fields pics
	private Text descriptionMark;
	private Text categoryMark;
	private Text ranking;
	// Url.
	private Text pdfUrl;
	private Text url;
	private Text metaKeyw;
	private Text metaDesc;
	// misc.
	private Text marketMsg;
	private Text pageTitle;
	private Text cnetId;
	/**
	 * The label text holds the picture URL, not image data. redrawImages reads that text to fetch
	 * the image, and getDatas compares it with the stored URL to find out whether a new picture
	 * was loaded.
	 */
	private Label highPic;
	private Label lowPic;
	private Label thumbPic;
	// dates
	private IDateChooserCombo modifiedDate;
	private IDateChooserCombo createdDate;
	private IDateChooserCombo eol;
	private IDateChooserCombo ready2Ship;
	private IDateChooserCombo lastImport;

	// buttons.
	private Button hasSupplyButton;
	private Button bundleButton;
	private Button bundlePartButton;
	private Button onlineLocalButton;
	private Button promoButton;
	private Button tpButton;
	private Button reliableButton;
	// The Bundle box as last loaded. The Details tab edits the same flag and is read first, so
	// only a change made in this box is copied back.
	private boolean bundleLoaded;

	private IDateChooserCombo pushStartDate;
	private IDateChooserCombo pushStopDate;

	/**
	 * VAT combo fed by ComboDaoDataVatSGA. getDatas casts its selection to CatTaxClient, and
	 * setDatas selects the product's current tax.
	 */
	private ComboControler vat;

	/**
	 * Maps to the catalogue product's own online flag. onlineLocalButton maps to the online flag
	 * of the local client that wraps it.
	 */
	private Button onlineGlobalButton;

	/**
	 * Shows the local product id, or nothing for a volatile product. getDatas never reads it back.
	 */
	private Text productId;
	/**
	 * The three basic-tree texts display the product's basic tree id, name and description; they
	 * are never copied back.
	 */
	private Text basicTreeId;
	private Text basicTreeName;
	private Text basicTreeDescription;

	/**
	 * For Client Pool.
	 */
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
		// The copy-back runs only when a product is set, because getDatas dereferences input. The
		// caller receives the same instance, modified in place.
		if (input != null) {
			getDatas();
		}
		return input;
	}

	/**
	 * Writes widget values into input and its catalogue product, in order. Any exception, such as
	 * a NumberFormatException from a mark that is not a number, is logged and ends the copy at
	 * that step, so fields after it keep their old values.
	 */
	private void getDatas() {
		try {
			// marketing.
			input.getCatProduct().setMarketingMessage(marketMsg.getText());
			input.getCatProduct().setMetaTagDescription(metaDesc.getText());
			input.getCatProduct().setMetaTagKeyWords(metaKeyw.getText());
			input.getCatProduct().setUrl(url.getText());
			input.getCatProduct().setPdfUrl(pdfUrl.getText());
			input.getCatProduct().setPageTitle(pageTitle.getText());

			// pics.
			input.getCatProduct().setCategoryMark(
					Convertion.toInt(categoryMark.getText()));
			input.getCatProduct().setCnetProductId(cnetId.getText());
			input.getCatProduct().setDescriptionMark(
					Convertion.toInt(descriptionMark.getText()));
			input.getCatProduct()
					.setHasSupply(new Boolean(hasSupplyButton.getSelection()));
			// The local client and the catalogue product each carry their own online flag, fed by
			// two separate boxes.
			input.setOnline(onlineLocalButton.getSelection());
			input.getCatProduct().setOnline(onlineGlobalButton.getSelection());
			input.getCatProduct().setReliable(reliableButton.getSelection());
			input.setPromo(promoButton.getSelection());
			input.getCatProduct().setBundlePart(bundlePartButton.getSelection());
			// Example: if the product loaded with Bundle true and the box is still ticked, nothing
			// is written, so a value set from the Details tab survives. If the box was unticked
			// here, setBundle(false) is applied.
			if (bundleButton.getSelection() != bundleLoaded) {
				input.getCatProduct().setBundle(bundleButton.getSelection());
			}
			// A new high-picture URL, for example after an upload, replaces all three picture URLs
			// and resets the ranking text to "3". That reset happens before the ranking is parsed
			// on the following line, so the new ranking is saved in the same pass.
			if (input.getCatProduct().getHighPic()
					.compareTo(highPic.getText()) != 0) {
				input.getCatProduct().setHighPic(highPic.getText());
				input.getCatProduct().setLowPic(lowPic.getText());
				input.getCatProduct().setThumbPic(thumbPic.getText());
				ranking.setText("3");
			}
			input.getCatProduct().setRanking(Convertion.toLong(ranking.getText()));

			// dates
			input.getCatProduct().setReadyToShipDate(ready2Ship.getValue());

			input.getCatProduct().setEndOfLifeDate(eol.getValue());

			input.setPushStart(pushStartDate.getValue());
			input.setPushStop(pushStopDate.getValue());
			input.setLastImportDate(lastImport.getValue());

			// The combo hands back a plain object; the cast assumes the VAT data source only
			// supplies CatTaxClient items.
			input.getCatProduct().setCatTax((CatTaxClient) vat.getSelection());
		} catch (Exception e) {
			logger.error("", e);
		}

	}

	public void setInput(IClient _input) {
		// Resolves the given client into the product to edit, using this GUI's client tag. If the
		// result is null, setDatas leaves the widgets as they are.
		input = ProductTools.getProduct(_input,
				getClientTag());
		setDatas();
	}

	public boolean isValidCandidateInput(IClient daoClient) {
		// Accepting an input is decided entirely by ProductTools; this GUI adds no rule of its
		// own.
		return ProductTools.isValidCandidateInput(daoClient);
	}

	/**
	 * Fills every widget from input. A FetchException is logged and stops the fill at that point,
	 * so widgets after it still show the previous product's values.
	 */
	private void setDatas() {
		if (input != null) {
			try {
				modifiedDate.setValue(input.getCatProduct().getModifiedDate());
				createdDate.setValue(input.getCatProduct().getCreatedDate());

				descriptionMark.setText(String.valueOf(input.getCatProduct()
						.getDescriptionMark()));
				categoryMark.setText(String.valueOf(input.getCatProduct()
						.getCategoryMark()));
				vat.setSelection(input.getCatProduct().getCatTax());

				pdfUrl.setText(input.getCatProduct().getPdfUrl());

				url.setText(input.getCatProduct().getUrl());

				metaKeyw.setText(input.getCatProduct().getMetaTagKeyWords());

				metaDesc.setText(input.getCatProduct().getMetaTagDescription());

				marketMsg.setText(input.getCatProduct().getMarketingMessage());
				pageTitle.setText(input.getCatProduct().getPageTitle());
				cnetId.setText(input.getCatProduct().getCnetProductId());
				hasSupplyButton.setSelection(input.getCatProduct()
						.isHasSupply());
				// Recorded before the box is set, so getDatas can later tell whether the user
				// changed Bundle in this form.
				bundleLoaded = input.getCatProduct().isBundle();
				bundleButton.setSelection(bundleLoaded);
				bundlePartButton.setSelection(input.getCatProduct()
						.isBundlePart());
				onlineLocalButton.setSelection(input.isOnline());
				onlineGlobalButton.setSelection(input.getCatProduct()
						.isOnline());
				promoButton.setSelection(input.isPromo());
				reliableButton.setSelection(input.getCatProduct().isReliable());
				ready2Ship.setValue(input.getCatProduct().getReadyToShipDate());
				eol.setValue(input.getCatProduct().getEndOfLifeDate());

				// Push and last-import dates are written when present. A product without them
				// clears the matching chooser.
				Date st = input.getPushStart();
				if (st != null) {
					pushStartDate.setValue(st);
				} else {
					pushStartDate.setValue(null);
				}
				st = input.getPushStop();
				if (st != null) {
					pushStopDate.setValue(st);
				} else {
					pushStopDate.setValue(null);
				}
				st = input.getLastImportDate();
				if (st != null) {
					lastImport.setValue(st);
				} else {
					lastImport.setValue(null);
				}

				highPic.setText(input.getCatProduct().getHighPic());
				highPic.setToolTipText(input.getCatProduct().getHighPic());

				lowPic.setText(input.getCatProduct().getLowPic());
				lowPic.setToolTipText(input.getCatProduct().getLowPic());

				thumbPic.setText(input.getCatProduct().getThumbPic());
				thumbPic.setToolTipText(input.getCatProduct().getThumbPic());
				// Written as plain decimal text so that Convertion.toLong in getDatas can parse it
				// back.
				ranking.setText(String.valueOf(input.getCatProduct()
						.getRanking().longValue()));

				// Cleared on each load so an upload flag from the previous product does not carry
				// over.
				imageInvisibleControl.setText("");

				// A volatile product gets an empty id field instead of its local id.
				if (input.isVolatile()) {
					productId.setText("");
				} else {
					productId.setText(String
							.valueOf(input.getProductLocalId()));
				}
				basicTreeId.setText(String.valueOf(input.getCatProduct()
						.getCatBasicTree().getBasicTreeId()));
				basicTreeName.setText(input.getCatProduct().getCatBasicTree()
						.getName());
				basicTreeDescription.setText(input.getCatProduct()
						.getCatBasicTree().getDescription());
				// Must come after the three label texts are set, because the queued redraw loads
				// images from those texts.
				redrawImages();

			} catch (FetchException e) {
				logger.error("Exception setting input ", e);
			}
		}
	}

	private void redrawImages() {
		// asyncExec queues the work on the UI thread and returns at once, so setDatas and
		// loadPictureFromFile finish before the images appear. Each label's URL text goes through
		// computeImageUrl, is loaded, and is scaled to a fixed size: 100x75 for high, 76x56 for
		// low and 50x37 for thumb. The parent is then laid out again to fit them.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {

				highPic.setImage(ImagesResourcesManager.resizeImage(
						ImagesResourcesManager.getImage(ImagesResourcesManager
								.getImageDescriptor(BiorimContextSGA
										.getInstance().computeImageUrl(
												highPic.getText())), true),
						100, 75));

				lowPic.setImage(ImagesResourcesManager.resizeImage(
						ImagesResourcesManager.getImage(ImagesResourcesManager
								.getImageDescriptor(BiorimContextSGA
										.getInstance().computeImageUrl(
												lowPic.getText())), true),
						76, 56));

				thumbPic.setImage(ImagesResourcesManager.resizeImage(
						ImagesResourcesManager.getImage(ImagesResourcesManager
								.getImageDescriptor(BiorimContextSGA
										.getInstance().computeImageUrl(
												thumbPic.getText())), true), 50,
						37));

				parent.layout();
			}
		});
	}

	/**
	 * GUI Design.
	 */
	public void createContents(final Composite _parent) {

		// The scrolled composite's content becomes the FormLayout parent of all eight groups,
		// which are attached to each other below.
		this.parent = _parent;
		mainScrolledComposite = GuiUtils.createScrolledComposite(parent,
				SWT.V_SCROLL | SWT.BORDER);
		GuiUtils.setFormMarginNoLayout((Composite) mainScrolledComposite
				.getContent());
		GuiUtils.maximiseComposite((Composite) mainScrolledComposite
				.getContent());

		mainComposite = (Composite) mainScrolledComposite.getContent();

		Group picturesGroup = new Group(mainComposite, SWT.NONE);
		picturesGroup.setText("Pictures");
		FormData fd_picturesGroup = new FormData();
		fd_picturesGroup.top = new FormAttachment(0, 0);
		fd_picturesGroup.left = new FormAttachment(0, 0);
		// Numerator 0 with offset 287 pins the right edge 287 pixels from the left, so the
		// pictures column keeps that width whatever the window size.
		fd_picturesGroup.right = new FormAttachment(0, 287);
		picturesGroup.setLayoutData(fd_picturesGroup);
		GuiUtils.setFormMarginLayout(picturesGroup, 5);
		designGroupPicture(picturesGroup);

		Group systemGroup = new Group(mainComposite, SWT.NONE);
		systemGroup.setText("System");
		FormData fd_systemGroup = new FormData();
		fd_systemGroup.left = new FormAttachment(picturesGroup, 0,
				SWT.RIGHT);
		fd_systemGroup.right = new FormAttachment(100, 0);
		fd_systemGroup.top = new FormAttachment(picturesGroup, 0, SWT.TOP);
		fd_systemGroup.bottom = new FormAttachment(picturesGroup, 0, SWT.BOTTOM);
		systemGroup.setLayoutData(fd_systemGroup);
		GuiUtils.setFormMarginLayout(systemGroup, 5);
		designGroupSystem(systemGroup);

		Group marketingWebGroup = new Group(mainComposite, SWT.NONE);
		marketingWebGroup.setText("Marketing Web");
		FormData fd_marketingWebGroup = new FormData();
		fd_marketingWebGroup.top = new FormAttachment(systemGroup, 0, SWT.BOTTOM);
		fd_marketingWebGroup.left = new FormAttachment(picturesGroup, 0, SWT.LEFT);
		marketingWebGroup.setLayoutData(fd_marketingWebGroup);
		GuiUtils.setFormMarginLayout(marketingWebGroup, 5);
		designGroupMarketing(marketingWebGroup);

		Group checksGroup = new Group(mainComposite, SWT.NONE);
		// Set only now because the attachment needs the Checks group object. The FormData was
		// already handed over, but it is read at layout time, so this late change still applies.
		fd_marketingWebGroup.right = new FormAttachment(checksGroup, 0, SWT.LEFT);
		checksGroup.setText("Checks");
		FormData fd_checksGroup = new FormData();
		fd_checksGroup.right = new FormAttachment(systemGroup, 0,
				SWT.RIGHT);
		fd_checksGroup.top = new FormAttachment(systemGroup, 0, SWT.BOTTOM);
		checksGroup.setLayoutData(fd_checksGroup);
		GuiUtils.setFormMarginLayout(checksGroup, 5);
		designGroupCheck(checksGroup);

		Group pushGroup = new Group(mainComposite, SWT.NONE);
		pushGroup.setText("Pushed");
		FormData fd_pushGroup = new FormData();
		fd_pushGroup.right = new FormAttachment(systemGroup, 0,
				SWT.RIGHT);

		// Checks, Pushed and Import stack down the right-hand column, each aligned to the right
		// edge of System and to the left edge of the group above it.
		fd_pushGroup.top = new FormAttachment(checksGroup, 0, SWT.BOTTOM);
		fd_pushGroup.left = new FormAttachment(checksGroup, 0, SWT.LEFT);

		pushGroup.setLayoutData(fd_pushGroup);
		GuiUtils.setFormMarginLayout(pushGroup, 5);
		designGroupPush(pushGroup);

		Group importGroup = new Group(mainComposite, SWT.NONE);
		// Ties the bottom of Marketing Web to the bottom of Import, so the left block is as tall
		// as the three stacked right-hand groups.
		fd_marketingWebGroup.bottom = new FormAttachment(importGroup, 0, SWT.BOTTOM);
		importGroup.setText("Import");
		FormData fd_importGroup = new FormData();
		fd_importGroup.right = new FormAttachment(systemGroup, 0,
				SWT.RIGHT);

		fd_importGroup.top = new FormAttachment(pushGroup, 0, SWT.BOTTOM);
		fd_importGroup.left = new FormAttachment(pushGroup, 0, SWT.LEFT);

		importGroup.setLayoutData(fd_importGroup);
		GuiUtils.setFormMarginLayout(importGroup, 5);
		designGroupImport(importGroup);

		Group date1Group = new Group(mainComposite, SWT.NONE);
		date1Group.setText("Product Dates");
		FormData fd_date1Group = new FormData();
		fd_date1Group.left = new FormAttachment(picturesGroup, 0, SWT.LEFT);
		fd_date1Group.right = new FormAttachment(picturesGroup, 0, SWT.RIGHT);
		// Both date groups start below Marketing Web: Product Dates under the pictures column,
		// Record Dates under the System column.
		fd_date1Group.top = new FormAttachment(marketingWebGroup, 0, SWT.BOTTOM);
		date1Group.setLayoutData(fd_date1Group);
		GuiUtils.setFormMarginLayout(date1Group, 5);
		designGroupDate1(date1Group);

		Group date2Group = new Group(mainComposite, SWT.NONE);
		date2Group.setText("Record Dates");
		FormData fd_date2Group = new FormData();
		fd_date2Group.right = new FormAttachment(checksGroup, 0, SWT.RIGHT);
		fd_date2Group.top = new FormAttachment(marketingWebGroup, 0, SWT.BOTTOM);
		fd_date2Group.left = new FormAttachment(systemGroup, 0, SWT.LEFT);
		date2Group.setLayoutData(fd_date2Group);
		GuiUtils.setFormMarginLayout(date2Group, 5);
		designGroupDate2(date2Group);

		// Created last, with no layout data, and hidden; it only carries the upload flag.
		imageInvisibleControl = new Text(mainComposite, SWT.NONE);
		imageInvisibleControl.setVisible(false);
		imageInvisibleControl.setText("");

	}

	private void designGroupPush(final Composite composite) {
		Label startPushLabel = new Label(composite, SWT.NONE);
		startPushLabel.setText("Starting");

		Label stopPushLabel = new Label(composite, SWT.NONE);
		stopPushLabel.setText("Stopping");

		pushStartDate = new CompuDateChooser(composite);
		pushStopDate = new CompuDateChooser(composite);

		// Each field gets the control created just before it, and the first gets null, so the
		// order of these calls sets the vertical chain.
		GuiUtils.standardPositionField(composite, null, startPushLabel, null);
		GuiUtils.standardPositionField(composite, null, (Composite) pushStartDate,
				startPushLabel);
		GuiUtils.standardPositionField(composite, null, stopPushLabel,
				(Composite) pushStartDate);
		GuiUtils.standardPositionField(composite, null, (Composite) pushStopDate,
				stopPushLabel);
	}

	private void designGroupImport(final Composite composite) {
		Label lastImportLabel = new Label(composite, SWT.NONE);
		lastImportLabel.setText("Last Import");

		lastImport = new CompuDateChooser(composite);

		GuiUtils.standardPositionField(composite, null, lastImportLabel, null);
		GuiUtils.standardPositionField(composite, null, (Composite) lastImport,
				lastImportLabel);

	}

	private void designGroupMarketing(final Composite composite) {
		// Marketing.

		pageTitle = new Text(composite, SWT.BORDER);
		productId = new Text(composite, SWT.BORDER);
		cnetId = new Text(composite, SWT.BORDER);
		marketMsg = new Text(composite, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL
				| SWT.BORDER);
		url = new Text(composite, SWT.BORDER);
		pdfUrl = new Text(composite, SWT.BORDER);
		metaDesc = new Text(composite, SWT.BORDER);
		metaKeyw = new Text(composite, SWT.BORDER);

		vat = new ComboControler(composite, ComboDaoDataVatSGA.getInstance());
		basicTreeId = new Text(composite, SWT.BORDER);
		basicTreeName = new Text(composite, SWT.BORDER);
		basicTreeDescription = new Text(composite, SWT.BORDER);

		// SWT rejects typed text beyond 255 characters in the marketing message.
		marketMsg.setTextLimit(255);

		// These labels and chaining order decide the visual order; changing the previous-control
		// argument reorders the form.
		GuiUtils.standardPositionField(composite, "Page Title", pageTitle, null);
		GuiUtils.standardPositionField(composite, "Product Id", productId,
				pageTitle);
		GuiUtils.standardPositionField(composite, "Cnet Id", cnetId, productId);
		GuiUtils.standardPositionField(composite, "Market Msg", marketMsg,
				cnetId);
		GuiUtils.standardPositionField(composite, "Url", url, marketMsg);
		GuiUtils.standardPositionField(composite, "Pdf Url", pdfUrl, url);

		GuiUtils.standardPositionField(composite, "Meta Desc", metaDesc, pdfUrl);
		GuiUtils.standardPositionField(composite, "Meta KeyW", metaKeyw,
				metaDesc);
		GuiUtils.standardPositionField(composite, "VAT", vat.getCombo(),
				metaKeyw);

		GuiUtils.standardPositionField(composite, "BT Id", basicTreeId,
				vat.getCombo());

		GuiUtils.standardPositionField(composite, "BT Name", basicTreeName,
				basicTreeId);

		GuiUtils.standardPositionField(composite, "BT DEsc", basicTreeDescription,
				basicTreeName);

	}

	private void designGroupSystem(final Composite composite) {
		// Global.

		descriptionMark = new Text(composite, SWT.BORDER);
		categoryMark = new Text(composite, SWT.BORDER);
		ranking = new Text(composite, SWT.BORDER);
		// The three texts here are parsed back as numbers by getDatas: both marks as int and the
		// picture ranking as long.
		descriptionMark
				.setToolTipText("2=Actebis\n3=Metrologie\n5=Ingram\n7=Techdata\n25=Cnet\n30=Belrorex");

		GuiUtils.standardPositionField(composite, "Descr Mark", descriptionMark,
				null);
		GuiUtils.standardPositionField(composite, "Categ Mark", categoryMark,
				descriptionMark);
		GuiUtils.standardPositionField(composite, "Pictu Mark", ranking,
				categoryMark);
	}

	private void designGroupDate2(final Composite composite) {
		createdDate = new CompuDateChooser(composite);

		modifiedDate = new CompuDateChooser(composite);

		GuiUtils.standardPositionField(composite, "Created",
				(Composite) createdDate, null);
		GuiUtils.standardPositionField(composite, "Modified",
				(Composite) modifiedDate, (Composite) createdDate);

	}

	private void designGroupDate1(final Composite composite) {
		ready2Ship = new CompuDateChooser(composite);
		eol = new CompuDateChooser(composite);

		GuiUtils.standardPositionField(composite, "Ready2Ship",
				(Composite) ready2Ship, null);
		GuiUtils.standardPositionField(composite, "EndOfLife", (Composite) eol,
				(Composite) ready2Ship);

	}

	private void designGroupPicture(final Composite composite) {

		// setLayout replaces the margin layout that createContents applied to this group just
		// before the call, so these spacing and margin values are the ones in force.
		FormLayout pictureLayout = new FormLayout();
		pictureLayout.spacing = 5;
		pictureLayout.marginWidth = 10;
		pictureLayout.marginHeight = 10;
		composite.setLayout(pictureLayout);

		highPic = new Label(composite, SWT.WRAP);
		lowPic = new Label(composite, SWT.WRAP);
		thumbPic = new Label(composite, SWT.WRAP);
		tpButton = new Button(composite, SWT.NONE);
		tpButton.setText("Load");

		// Load runs loadPictureFromFile, which does nothing until a product is set.
		tpButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				loadPictureFromFile();
			}
		});

		// The three picture labels sit in one row at 100x75, 75x56 and 50x37, with the Load button
		// placed after the thumbnail.
		GuiUtils.standardPositionField(composite, null, highPic, null, 100, 75);
		GuiUtils.standardFieldToTheRight(composite, lowPic, highPic, 75, 56,
				false);
		GuiUtils.standardFieldToTheRight(composite, thumbPic, lowPic, 50, 37,
				false);
		GuiUtils.standardPositionField(composite, null, tpButton, thumbPic);
	}

	/**
	 * Procedure de creation pour le groupe des cases a cocher.
	 * @param composite
	 */
	private void designGroupCheck(final Composite composite) {
		hasSupplyButton = new Button(composite, SWT.CHECK);
		bundleButton = new Button(composite, SWT.CHECK);
		bundlePartButton = new Button(composite, SWT.CHECK);

		reliableButton = new Button(composite, SWT.CHECK);
		onlineLocalButton = new Button(composite, SWT.CHECK);
		onlineGlobalButton = new Button(composite, SWT.CHECK);
		promoButton = new Button(composite, SWT.CHECK);

		hasSupplyButton.setText("Has Supply");
		bundleButton.setText("Bundle");
		bundlePartButton.setText("BundlePart");
		reliableButton.setText("Reliable");
		onlineLocalButton.setText("OnLineLocal");
		onlineGlobalButton.setText("OnLineGlobal");
		promoButton.setText("Promo");

		// Bundle and BundlePart are mutually exclusive.
		bundleButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Ticking Bundle unticks BundlePart. Unticking it changes nothing, so both boxes
				// can end up cleared.
				if (input != null && bundleButton.getSelection()) {
					bundlePartButton.setSelection(false);
				}
			}
		});

		bundlePartButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (input != null && bundlePartButton.getSelection()) {
					bundleButton.setSelection(false);
				}
			}
		});

		GuiUtils.standardPositionField(composite, null, hasSupplyButton, null);
		GuiUtils.standardPositionField(composite, null, bundleButton,
				hasSupplyButton);
		GuiUtils.standardPositionField(composite, null, bundlePartButton,
				bundleButton);
		GuiUtils.standardPositionField(composite, null, reliableButton,
				bundlePartButton);
		GuiUtils.standardPositionField(composite, null, onlineLocalButton,
				reliableButton);
		GuiUtils.standardPositionField(composite, null, onlineGlobalButton,
				onlineLocalButton);
		GuiUtils.standardPositionField(composite, null, promoButton,
				onlineGlobalButton);

	}

	public String getGuiId() {
		return ID;
	}

	public List<GuiPartToControl> getGuiPartsToControl() {
		// Builds a new list on each call. Every entry pairs a control with ID plus "." plus a
		// field name; the date choosers contribute their inner control.
		List<GuiPartToControl> parts2Control = new ArrayList<GuiPartToControl>();
		parts2Control.add(new GuiPartToControl(ID, categoryMark, ID + "."
				+ "categoryMark"));
		parts2Control.add(new GuiPartToControl(ID, ranking, ID + "." + "ranking"));
		parts2Control.add(new GuiPartToControl(ID, descriptionMark, ID + "."
				+ "descriptionMark"));
		parts2Control.add(new GuiPartToControl(ID, pdfUrl, ID + "." + "pdfUrl"));
		parts2Control.add(new GuiPartToControl(ID, url, ID + "." + "url"));
		parts2Control.add(new GuiPartToControl(ID, metaKeyw, ID + "."
				+ "metaKeyw"));
		parts2Control
				.add(new GuiPartToControl(ID, metaDesc, ID + "." + "metaDesc"));
		parts2Control.add(new GuiPartToControl(ID, marketMsg, ID + "."
				+ "marketMsg"));
		parts2Control.add(new GuiPartToControl(ID, pageTitle, ID + "."
				+ "pageTitle"));
		parts2Control.add(new GuiPartToControl(ID, productId, ID + "."
				+ "productId"));
		parts2Control
				.add(new GuiPartToControl(ID, cnetId, ID + "." + "cnetId"));
		parts2Control.add(new GuiPartToControl(ID, highPic, ID + "." + "highPic"));
		parts2Control.add(new GuiPartToControl(ID, lowPic, ID + "." + "lowPic"));
		parts2Control.add(new GuiPartToControl(ID, thumbPic, ID + "."
				+ "thumbPic"));
		parts2Control
				.add(new GuiPartToControl(ID, eol.getControl(), ID + "." + "eol"));
		parts2Control.add(new GuiPartToControl(ID, ready2Ship.getControl(), ID
				+ "." + "ready2Ship"));
		parts2Control.add(new GuiPartToControl(ID, bundleButton, ID + "."
				+ "bundleButton"));
		parts2Control.add(new GuiPartToControl(ID, bundlePartButton, ID + "."
				+ "bundlePartButton"));
		parts2Control.add(new GuiPartToControl(ID, onlineLocalButton, ID + "."
				+ "onlineLocalButton"));
		parts2Control.add(new GuiPartToControl(ID, onlineGlobalButton, ID + "."
				+ "onlineGlobalButton"));
		parts2Control.add(new GuiPartToControl(ID, reliableButton, ID + "."
				+ "pushedButton"));
		parts2Control.add(new GuiPartToControl(ID, createdDate.getControl(),
				ID + "." + "createdDate"));
		parts2Control.add(new GuiPartToControl(ID, modifiedDate.getControl(),
				ID + "." + "modifiedDate"));
		parts2Control.add(new GuiPartToControl(ID, vat.getCombo(), ID + "."
				+ "vat"));
		parts2Control.add(new GuiPartToControl(ID, reliableButton, ID + "."
				+ "reliableButton"));
		parts2Control.add(new GuiPartToControl(ID, hasSupplyButton, ID + "."
				+ "hasSupplyButton"));
		parts2Control.add(new GuiPartToControl(ID, promoButton, ID + "."
				+ "promoButton"));
		parts2Control.add(new GuiPartToControl(ID, pushStartDate.getControl(),
				ID + "." + "pushStartDate"));
		parts2Control.add(new GuiPartToControl(ID, pushStopDate.getControl(),
				ID + "." + "pushStopDate"));
		// The only part registered with the two extra false flags.
		parts2Control.add(new GuiPartToControl(ID, imageInvisibleControl, ID
				+ "." + "imageInvisibleControl", false, false));
		parts2Control.add(new GuiPartToControl(ID, lastImport.getControl(), ID
				+ "." + "lastImport"));
		parts2Control.add(new GuiPartToControl(ID, basicTreeDescription, ID
				+ "." + "basicTreeDescription"));
		parts2Control.add(new GuiPartToControl(ID, basicTreeId, ID + "."
				+ "basicTreeId"));
		parts2Control.add(new GuiPartToControl(ID, basicTreeName, ID + "."
				+ "basicTreeName"));

		return parts2Control;
	}

	/**
	 * Methode de validation du champ cnetId, de la TVA et des trois marks.
	 */
	public boolean validateInput() {
		// With no product there is nothing to check, so saving is allowed.
		if (input == null) {
			return true;
		}

		try {
			// A changed Cnet id only triggers an information box; validation goes on and this
			// change never blocks a save.
			if (cnetId.getText() != null
					&& !cnetId.getText().equals(
							input.getCatProduct().getCnetProductId()))

				MessageDialog
						.openInformation(
								Display.getCurrent().getActiveShell(),
								"WARNING",
								"You changed cnetId but this field can't be controller, be sur this Id is valid.");
		} catch (FetchException e) {
			logger.error("", e);
		}

		// VAT is required only for volatile products. For example, a volatile product with no VAT
		// selected gets an error and false, while a stored product with no selection passes this
		// check.
		if (input.isVolatile() && vat.getSelection() == null) {
			MessageDialog.openError(Display.getCurrent().getActiveShell(),
					"Input Error", "You must select a Vat");
			return false;
		}

		// The three marks are read back as whole numbers; other text would stop getDatas half-way.
		try {
			// Parsing with the same conversions getDatas uses means any text accepted here will
			// also convert there.
			Convertion.toInt(descriptionMark.getText());
			Convertion.toInt(categoryMark.getText());
			Convertion.toLong(ranking.getText());
		} catch (NumberFormatException e) {
			MessageDialog.openError(Display.getCurrent().getActiveShell(),
					"Input Error", "Descr Mark, Categ Mark and Pictu Mark must be whole numbers");
			return false;
		}

		return true;
	}

	void loadPictureFromFile() {
		if (this.input == null) {
			return;
		}
		// Returns quietly when the user picks no image.
		Image img = ImagesResourcesManager.selectImage(this.parent.getShell());
		if (img == null) {
			return;
		}
		// Only an image of exactly 200 wide by 150 high is accepted; for example, 200x151 is
		// rejected with an error dialog.
		if (img.getHeight(null) != 150 || img.getWidth(null) != 200) {
			Status status = new Status(IStatus.ERROR, "org.eclipse.ui", 0,
					"Error uploading picture", null);
			ErrorDialog
					.openError(
							Display.getCurrent().getActiveShell(),
							"Error",
							"Image format must be exactly 200 Width and 150 Height.",
							status);
			return;
		}

		// Uploads the image bytes under the product's local id plus ".png" and gets back the
		// stored high-picture URL, or null on failure.
		String _url = CatFactory.getInstance().uploadProductImage200X150(
				ImagesResourcesManager.imageToByteArray(img),
				String.valueOf(this.input.getProductLocalId()) + ".png");

		if (_url == null) {
			Status status = new Status(IStatus.ERROR, "org.eclipse.ui", 0,
					"Error uploading picture", null);
			ErrorDialog
					.openError(
							Display.getCurrent().getActiveShell(),
							"Error",
							"Image format might be not supported.\nTry another image or contact IT.",
							status);
			return;
		}

		highPic.setText(_url);
		if (_url != null) {
			// The low and thumb URLs come from replacing the first "high" in the returned URL; for
			// example, a path containing /high/42.png becomes /low/42.png and /thumb/42.png.
			lowPic.setText(_url.replaceFirst("high", "low"));
			thumbPic.setText(_url.replaceFirst("high", "thumb"));
		}
		// Only the widgets change here. The product itself takes the new URLs and ranking when
		// getDatas next runs and sees a different high-picture text.
		ranking.setText("3");
		imageInvisibleControl.setText("LOADED");
		redrawImages();

	}

	/**
	 * get actions.
	 */
	public List<Action> getActions() {
		// Created lazily and returned as the live list, so callers' additions are kept.
		if (actions == null) {
			actions = new ArrayList<Action>();
		}
		return actions;
	}

	/**
	 * @return list.
	 */
	public List<ContexteMenu> getContexteMenus() {
		return new ArrayList<ContexteMenu>();
	}

	/**
	 * @return selectionProvider.
	 */
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	/**
	 * Repaints the scrolled composite to the parent's width.
	 */
	@Override
	public void repaint() {
		// The scrolled content is sized to the parent's width minus 25, made non-negative by abs;
		// for example, a 10-pixel parent gives 15.
		Point sizeParent = parent.getSize();

		GuiUtils.repaintScrolledComposite(mainScrolledComposite, Math
				.abs(sizeParent.x - 25), -1);
	}

	/**
	 * @return sameInput
	 */
	public boolean isSameInput(IClient daoClient) {
		// Two inputs are the same only when both keys exist and are equal. With no product, or a
		// product without a key, this returns false.
		if (this.input != null && this.input.getKey() != null
				&& this.input.getKey().equals(daoClient.getKey())) {
			return true;
		}
		return false;
	}

	/**
	 * @return inputNeedLocking.
	 */
	public boolean inputNeedLocking() {
		return true;
	}

	/**
	 * @return hasInput.
	 */
	public boolean hasInput() {
		if (input != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * @return control.
	 */
	public Control getControl() {
		// Returns the parent given to createContents, not the scrolled composite created inside
		// it.
		return parent;
	}

	/**
	 * @return title.
	 */
	public String getTitle() {
		return "Internal";
	}

	/**
	 * focus.
	 */
	public void requestFocus() {

	}

	/**
	 * @return isWritable
	 */
	public boolean isWritable() {
		return true;
	}

	/**
	 * setAccessToUncontrolledParts
	 */
	public void setAccessToUncontrolledParts() {

	}

	/**
	 * softRefresh
	 */
	public void softRefresh() {

	}

	/**
	 * setAccessReadOnlyToUncontrolledParts
	 */
	public void setAccessReadOnlyToUncontrolledParts() {

	}

}
