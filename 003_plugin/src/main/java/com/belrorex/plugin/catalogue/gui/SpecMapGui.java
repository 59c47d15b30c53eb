package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cat.CatSpecMapClient;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Gui Spec Map
 * @role composant d'affichage d'une spec map
 *
 */
public class SpecMapGui implements IGuiBelrorex {	
	private static final Logger logger = Logger.getLogger(SpecMapGui.class);
	public  static final String ID = SpecMapGui.class.getCanonicalName();	
	private CatSpecMapClient input ;
	private Composite parent;

	private Text specName;
	private Text specValue;
	private Text specMeasure;
	/**
	 * objet pour gerer les droits d' acces au composant 
	 */
	private int allowed ;
	private ClientTag clientTag = null;

	/************************************
	 * Generic Client Pooling
	 **********************************/
	public ClientTag getClientTag() {
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(getClass());
		}
		return clientTag;
	}	
	
	/**
	 * @throws IllegalAccessException si l'utilisateur n'a pas acces au composant
	 */	
	public SpecMapGui() throws IllegalAccessException  {				
		// Access is checked once, at construction, for the system user. A result of 0 makes the
		// constructor throw, so a denied user never gets an instance. Any other value is allowed.
		allowed = EmpFactory.getInstance().isGuiComponentAllowed(UserContextSGS.getInstance().getSystemUserId() , ID);
		if (allowed == 0) {
			throw new IllegalAccessException("User is not Allowed to use PricingRule Screen ") ;
		}
	}

	/**
	 * SWT Interface
	 */
	public void createContents(Composite _parent) {
		//créé le composite principal
		parent= new Composite(_parent,SWT.BORDER);
		//crée et positionne le Layout en forme
		FillLayout formLayout = new FillLayout();
		// FillLayout is horizontal by default. The three fields get equal-width cells, with 5 px
		// between them and a 5 px margin around them.
		formLayout.spacing=5;
		formLayout.marginWidth=5;
		formLayout.marginHeight=5;
		parent.setLayout(formLayout);

		// The fields are created inside the bordered composite made here, not in _parent.
		// getControl returns that composite.
		specName  = new Text(parent, SWT.BORDER);
		specValue  = new Text(parent, SWT.BORDER);
		specMeasure  = new Text(parent, SWT.BORDER);
	}	


	/**
	 * Check only Read Rights
	 *  
	 */	
	private void checkRights() {
		// No rights are looked up. Every call makes the fields read-only.
		readOnly();
	}

	
	/**
	 * lecture Seule
	 */
	private void readOnly() {
		// This requires createContents to have run, since the fields are null before that.
		specName.setEnabled(false) ;
		specValue.setEnabled(false) ;	
		specMeasure.setEnabled(false) ;
	}
	
	/**
	 * swt iguiBelrorex
	 */
	public IClient getInput() {
		// getDatas does nothing, so the returned input is exactly what setInput stored.
		if (input != null) { // on charge les Datas dans notre objet
			getDatas() ;
		}
		return input;
	}	
	
	private void getDatas() {
		
	}
	
	/**
	 * swt iguiBelrorex 
	 */	
	public void setInput(IClient _input) {
		
		// Input of any other type clears the current input rather than throwing.
		if (_input !=null && _input instanceof CatSpecMapClient) {
			input = (CatSpecMapClient) _input;
		} else {
			input = null;
		}		
		// This runs even when input was cleared. The text fields are then emptied, and the
		// read-only state is reapplied.
		setDatas();
	}


	/**remplit les zones de texte avec les données du client*/
	private void setDatas(){		
		if (input !=null) {
			try {
				// If a fetch throws, fields already set keep their new text and the later ones
				// keep the old text. checkRights still runs afterwards.
				specName.setText(input.getCatSpec().getName());
				specValue.setText(input.getDisplayValue());
				specMeasure.setText(input.getCatSpec().getCatMeasure().getName());
			} catch (FetchException e) {
				logger.error("Can't Fetch CatSpecMapClient:" + e);
			}
		} else {
			specName.setText("");
			specValue.setText("");
			specMeasure.setText("");
		}
		// on controle les droits
		checkRights();		
	}

	/**BelrorexSpecific*/
	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> parts2Control = new ArrayList<GuiPartToControl>();
		// Keys take the form ID + "." + field name, for example
		// "com.belrorex.plugin.catalogue.gui.SpecMapGui.specName". A new list is built on each
		// call.
		parts2Control.add(new GuiPartToControl(ID, specName, ID + "." + "specName")) ;
		parts2Control.add(new GuiPartToControl(ID, specValue, ID + "." + "specValue")) ;
		parts2Control.add(new GuiPartToControl(ID, specMeasure, ID + "." + "specMeasure")) ;
		return parts2Control;	
	}

	/**BelrorexSpecific which checks the validity of the Entered Data*/
	public boolean validateInput() {		

		return true;
	}

	/**swt iguiBelrorex*/
	public String getGuiId() {
		return ID;
	}

	/**swt iguiBelrorex*/
	public List<Action> getActions() {
		return null;
	}

	/**swt iguiBelrorex*/
	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	/**swt iguiBelrorex*/
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	/**gestion de la dimension*/
	public void repaint() {
		// This requires createContents first, since parent is created there.
		parent.layout();
		
	}

	/**swt iguiBelrorex*/
	public boolean isValidCandidateInput(IClient daoClient) {
		return (daoClient instanceof CatSpecMapClient) ? true : false ;
	}

	/**swt iguiBelrorex*/
	public boolean isSameInput(IClient daoClient) {		
		// Returns false when daoClient is null or no input is set; otherwise it defers to
		// input.equals.
		if (daoClient == null  ) {
			return false;		
		}
		if (input != null && input.equals(daoClient)) {
			return true;
		}	
		return false;
	}

	/**toujours à false*/
	
	public boolean inputNeedLocking() {
		return false;
	}
	
	/**verifie si l'objet a un client*/
	public boolean hasInput() {
		if (input != null){
			return true;
		}
		return false;
	}

	/**swt iguiBelrorex*/
	public Control getControl() {
		return parent;
	}
	/**swt iguiBelrorex*/
	public String getTitle() {
		return "Spec Map";
	}
	/**swt iguiBelrorex*/
	public void requestFocus() {
	}

	/**mise à jour des droits*/
	public boolean isWritable() {
		return true;
	}
	/**mise ajout le composant en lecture seule s'il ne doit pas être modifié*/
	public void setAccessToUncontrolledParts() {		
	}
	

	public void softRefresh() {

	}
	/**mise ajout le composant en lecture seule s'il ne doit pas être modifié*/
	public void setAccessReadOnlyToUncontrolledParts() {		
	}
	
}
