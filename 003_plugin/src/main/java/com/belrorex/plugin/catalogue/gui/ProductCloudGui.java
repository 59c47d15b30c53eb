/*
 * Edits the subscription, resource and delivery settings of a catalogue product in an SWT form
 * group titled "Cloud". setInput resolves the given client into a product through ProductTools and
 * copies its values into the widgets. getInput copies the widget state back into that same product
 * before returning it. createContents must run before setInput or getInput, because both read or
 * write widgets built there. Listeners keep the subscription checkboxes consistent with each
 * other, and validateInput rejects a subscription that has no period or no positive period count.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataLuProductTypeSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuSubscriptionPeriodSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.lu.LuProductTypeClient;
import com.belrorex.data.lu.LuSubscriptionPeriodClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.tool.ProductTools;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class ProductCloudGui implements IGuiBelrorex{

	public static final String ID=ProductCloudGui.class.getCanonicalName();;
	private static final Logger logger=Logger.getLogger(ProductCloudGui.class);
	/**
	 * Created lazily on first use and then reused, so setInput always fetches products under the
	 * same tag for this panel instance.
	 */
	private ClientTag clientTag=null;
	
	
	
	/**
	 * Stays null until setInput resolves a product; several methods below treat null as "no input"
	 * and skip their work.
	 */
	private CatProductLocalClient input;
	private Composite parent;
	private ArrayList<Action> actions;


	
	//prop
	private Button subscription;
	/**
	 * Its selection is a lookup client with a key; the key "1" counts as "no period" both in the
	 * modify listener and in validateInput.
	 */
	private ComboControler subscriptionPeriod;
	private Text substriptionPeriodNb;
	private Button freightCostDependant;
	
	private Button autoSubscription;
	private Button commitedSubscription;
	private Button ressourceConsomation;
	private Text ressourcePackSize;
	private ComboControler productType;
	private Button download;
	private Button withBox;
	
	@Override
	public ClientTag getClientTag() {
		if (clientTag==null){
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return clientTag;
	}

	@Override
	public IClient getInput() {
		if (input!=null){
			// The product is refreshed from the widgets on each call, so callers always get the
			// user's current edits rather than the values last loaded.
			getDatas();
		}
		return input;
	}

	private void getDatas() {
		// Any exception is logged and swallowed, so a failure partway through leaves the earlier
		// setters applied and the later ones skipped.
		try{
			input.getCatProduct().setSubscription(subscription.getSelection());
			input.getCatProduct().setLuSubscriptionPeriod((LuSubscriptionPeriodClient)subscriptionPeriod.getSelection());
			input.getCatProduct().setSubstriptionPeriodNb(Convertion.toLong(substriptionPeriodNb.getText()));
			input.getCatProduct().setAutoSubscription(autoSubscription.getSelection());
			input.getCatProduct().setCommitedSubscription(commitedSubscription.getSelection());
			input.getCatProduct().setRessourceConsomation(ressourceConsomation.getSelection());
			input.getCatProduct().setRessourcePackSize(Convertion.toLong(ressourcePackSize.getText()));
			input.getCatProduct().setLuProductType((LuProductTypeClient)productType.getSelection());
			
			input.getCatProduct().setDownload(download.getSelection());
			input.getCatProduct().setWithBox(withBox.getSelection());
		}catch(Exception e){
			logger.error("", e);
		}
		
	}


	@Override
	public void setInput(IClient _input) {
		// The raw client is replaced by the product ProductTools resolves for it under this
		// panel's tag; if that result is null, setDatas leaves the widgets unchanged.
		this.input=ProductTools.getProduct(_input, getClientTag());
		setDatas();
		
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		
		return ProductTools.isValidCandidateInput(daoClient);
	}

	private void setDatas() {
		if (input!=null){
			// The getters may throw FetchException; the widgets filled before the failing getter
			// keep their new values and the rest keep their old ones.
			try{
				subscription.setSelection(input.getCatProduct().isSubscription());
				subscriptionPeriod.setSelection(input.getCatProduct().getLuSubscriptionPeriod());
				substriptionPeriodNb.setText(String.valueOf(input.getCatProduct().getSubstriptionPeriodNb()));
				freightCostDependant.setSelection(input.getCatProduct().isFreightCostDependant());
				autoSubscription.setSelection(input.getCatProduct().isAutoSubscription());
				commitedSubscription.setSelection(input.getCatProduct().isCommitedSubscription());
				ressourceConsomation.setSelection(input.getCatProduct().isRessourceConsomation());
				ressourcePackSize.setText(String.valueOf(input.getCatProduct().getRessourcePackSize()));
				productType.setSelection(input.getCatProduct().getLuProductType());
				download.setSelection(input.getCatProduct().isDownload());
				withBox.setSelection(input.getCatProduct().isWithBox());
			}
			catch (FetchException e){
				logger.error("Exception setting input ", e);
			}
		}
	}

	@Override
	public void createContents(Composite _parent) {
		parent=_parent;
		// Margins are set on the caller's composite, while the group gets its own layout so the
		// fields can be positioned inside it.
		GuiUtils.setMaxFormMarginNoLayout(this.parent);
		Group cloudGroup = new Group(parent, SWT.NONE);
		cloudGroup.setText("Cloud");
		GuiUtils.setMaxFormMarginLayout(cloudGroup, 5);
		designCloud(cloudGroup);
		
		
	}

	private void designCloud(Composite composite) {
		
		// All widgets are created first because each standardPositionField call below anchors a
		// field to the control passed as its last argument, and that control must already exist.
		productType= new ComboControler(composite, ComboDaoDataLuProductTypeSGA.getInstance());
		subscription=new Button(composite, SWT.CHECK);
		subscriptionPeriod= new ComboControler(composite, ComboDaoDataLuSubscriptionPeriodSGA.getInstance());
		substriptionPeriodNb=new Text(composite, SWT.BORDER);
		autoSubscription=new Button(composite, SWT.CHECK);
		commitedSubscription=new Button(composite, SWT.CHECK);
		ressourceConsomation=new Button(composite, SWT.CHECK);
		ressourcePackSize=new Text(composite, SWT.BORDER);
		freightCostDependant=new Button(composite, SWT.CHECK);
		
		download=new Button(composite, SWT.CHECK);
		withBox=new Button(composite, SWT.CHECK);
		
		// The null anchor puts Product Type at the top; each following call places its field under
		// the previous one, ending with Has Freight at the bottom.
		GuiUtils.standardPositionField(composite, "Product Type", productType.getCombo(), null);
		GuiUtils.standardPositionField(composite, "Subscription", subscription, productType.getCombo());
		GuiUtils.standardPositionField(composite, "Period", subscriptionPeriod.getCombo(), subscription);
		GuiUtils.standardPositionField(composite, "Nb Period", substriptionPeriodNb, subscriptionPeriod.getCombo());
		GuiUtils.standardPositionField(composite, "Auto Renew", autoSubscription, substriptionPeriodNb);
		GuiUtils.standardPositionField(composite, "Commit Subscript", commitedSubscription, autoSubscription);
		GuiUtils.standardPositionField(composite, "Resource", ressourceConsomation, commitedSubscription);
		GuiUtils.standardPositionField(composite, "Resource Size", ressourcePackSize, ressourceConsomation);
		GuiUtils.standardPositionField(composite, "Download", download, ressourcePackSize);
		
		GuiUtils.standardPositionField(composite, "WithBox", withBox, download);
		GuiUtils.standardPositionField(composite, "Has Freight", freightCostDependant, withBox);
		
		// a period other than key "1" marks the product as a subscription
		subscriptionPeriod.getCombo().addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Example: choosing a period whose key is "1" clears the checkbox, any other key
				// checks it, and a null selection clears it.
				subscription.setSelection(subscriptionPeriod.getSelection()!=null && (!subscriptionPeriod.getSelection().getKey().equals("1")));
			}
		});
		
		// Unchecking subscription resets every field that only makes sense for a subscription: the
		// period goes back to the first entry, the count is emptied and the three dependent flags
		// are cleared.
		subscription.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (!subscription.getSelection()){
					subscriptionPeriod.setFirstSelection();
					substriptionPeriodNb.setText("");
					autoSubscription.setSelection(false);
					commitedSubscription.setSelection(false);
					ressourceConsomation.setSelection(false);
				}
			}
		});
		// Auto renew implies a subscription; unchecking it leaves subscription as it was. A
		// programmatic setSelection does not fire SWT selection events, so the listener above is
		// not triggered.
		autoSubscription.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (autoSubscription.getSelection()){
					subscription.setSelection(true);
				}
			}
		});
		// A committed subscription forces both subscription and auto renew on.
		commitedSubscription.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (commitedSubscription.getSelection()){
					subscription.setSelection(true);
					autoSubscription.setSelection(true);
				}
			}
		});
		// Resource consumption is treated like a committed subscription: it turns on subscription
		// and auto renew.
		ressourceConsomation.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (ressourceConsomation.getSelection()){
					subscription.setSelection(true);
					autoSubscription.setSelection(true);
				}
			}
		});
		
		
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		// A new list is built on each call, with one entry for each widget and an id made of the
		// panel ID, a dot and the field name, e.g. ID + ".withBox".
		List<GuiPartToControl> parts2Control = new ArrayList<GuiPartToControl>();
		parts2Control.add(new GuiPartToControl(ID, subscription, ID+"."+"subscription"));
		parts2Control.add(new GuiPartToControl(ID, commitedSubscription, ID+"."+"commitedSubscription"));
		
		parts2Control.add(new GuiPartToControl(ID, subscriptionPeriod.getCombo(), ID+"."+"subscriptionPeriod"));
		parts2Control.add(new GuiPartToControl(ID, substriptionPeriodNb, ID+"."+"substriptionPeriodNb"));
		parts2Control.add(new GuiPartToControl(ID, freightCostDependant, ID+"."+"freightCostDependant"));
		parts2Control.add(new GuiPartToControl(ID, autoSubscription, ID+"."+"autoSubscription"));
		parts2Control.add(new GuiPartToControl(ID, ressourceConsomation, ID+"."+"ressourceConsomation"));
		parts2Control.add(new GuiPartToControl(ID, ressourcePackSize, ID+"."+"ressourcePackSize"));
		parts2Control.add(new GuiPartToControl(ID, productType.getCombo(), ID+"."+"productType"));
		parts2Control.add(new GuiPartToControl(ID, download, ID+"."+"download"));
		parts2Control.add(new GuiPartToControl(ID, withBox, ID+"."+"withBox"));
		
		return parts2Control;
	}

	@Override
	public boolean validateInput() {
		// With no product loaded there is nothing to check, so the panel never blocks the caller.
		if (input==null){
			return true;
		}
		// Example: subscription checked while the period is null or has key "1" shows an error
		// dialog and returns false.
		if ( (subscriptionPeriod.getSelection()==null || subscriptionPeriod.getSelection().getKey().equals("1")) && subscription.getSelection()){
			MessageDialog.openError(Display.getCurrent().getActiveShell(), "Input Error", "You must select a subscription period for a Subscription product.");
			return false;
		}
		// This check is reached only when the period check passed; a count of "0" or a negative
		// value is rejected.
		if (subscription.getSelection() && Convertion.toLong(substriptionPeriodNb.getText())<=0){
			MessageDialog.openError(Display.getCurrent().getActiveShell(), "Input Error", "You must input a number of period for a Subscription product.");
			return false;
		}
		return true;
	}

	@Override
	public List<Action> getActions() {
		// The list is created once and the same instance is returned afterwards, so actions a
		// caller adds to it persist.
		if (actions==null){
			actions=new ArrayList<Action>();
		}
		return actions;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		// A fresh empty list is returned on each call, so additions by callers are not kept.
		return new ArrayList<ContexteMenu>();
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public void setAccessToUncontrolledParts() {
		
	}

	@Override
	public void repaint() {
		// This relies on parent, which createContents sets; calling it earlier would fail on null.
		parent.layout();
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// Inputs match only by equal non-null keys; with a non-null key, daoClient must not be
		// null because its key is read.
		if (input != null && input.getKey() != null && input.getKey().equals(daoClient.getKey())){
			return true;
		}
		return false;
	}

	@Override
	public boolean inputNeedLocking() {
		// Always true, so callers should lock the product before this panel edits it.
		return true;
	}

	@Override
	public boolean hasInput() {
		if (input!=null){
			return true;
		}
		return false;
	}

	@Override
	public Control getControl() {
		// The caller's composite is returned, not the "Cloud" group created inside it.
		return parent;
	}

	@Override
	public String getTitle() {
		return "Cloud";
	}

	@Override
	public void requestFocus() {
		
	}

	@Override
	public boolean isWritable() {
		// Constant true; this panel never reports itself read-only.
		return true;
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
		
	}

	@Override
	public void softRefresh() {
		
	}

}
