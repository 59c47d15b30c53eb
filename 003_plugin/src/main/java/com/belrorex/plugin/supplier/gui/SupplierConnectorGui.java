/*
 * Shows one supplier connector record as an SWT form and copies edits back into that same record.
 * createContents must run first, because it builds every widget that the other methods read or
 * write. setInput copies the record's fields into the widgets, or blanks them for null, and keeps
 * the record in input. getInput copies the widget values back onto that record. validateInput
 * checks the type text and the connector choice before the host accepts the data, and
 * getGuiPartsToControl exposes each widget under a key for access control.
 */
package com.belrorex.plugin.supplier.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataConnectorSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatConnectorClient;
import com.belrorex.data.cat.CatSupplierConnectorClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class SupplierConnectorGui implements IGuiBelrorex{
	private static final  Logger logger=Logger.getLogger(SupplierConnectorGui.class);
	public static final String ID = SupplierConnectorGui.class.getCanonicalName();
	/**
	 * The record being edited, and the only state the form keeps; null means the form is empty,
	 * which hasInput and isSameInput rely on.
	 */
	private CatSupplierConnectorClient input=null;
	private Composite parent;
	   private ClientTag clientTag=null;
	/**
	 * Wraps the combo listing the connectors to choose from; its selection is cast to
	 * CatConnectorClient in getInput.
	 */
	private ComboControler connector;

	private Text id; 
	private Text name; 
	private Button active; 
	private Button testMode; 
	private Text type;
	private Text targetSrvAddresse; 
	private Text ftpGetDirectory; 
	private Text ftpPutDirectory; 
	private Text belrorexId; 
	private Text login; 
	private Text pwd;
	private Text fileImportClass; 
	private Text pattern; 
	private Text encoding; 
	private Button passive; 
	private  Text localTargetDir;
	



	@Override
	public ClientTag getClientTag() {
		//lazy creation of the client tag
		if(clientTag==null)
			clientTag=ClientPoolTagger.getInstance().createClientTag(this.getClass());

		return clientTag;
	}

	@Override
	public IClient getInput() {
		// Writes into the held record itself rather than a copy; with no record loaded nothing is
		// read from the widgets and null is returned. The id widget is not read back, so it only
		// displays the record's id.
		if(input!=null){
			input.setName(name.getText());
			input.setConnectorType(type.getText());
			input.setCatConnector((CatConnectorClient)this.connector.getSelection());
			input.setActive(active.getSelection());
			input.setTestMode(testMode.getSelection());
			input.setTargetSrvAddresse(targetSrvAddresse.getText()) ;
			input.setFtpGetDirectory(ftpGetDirectory.getText()); 
			input.setFtpPutDirectory(ftpPutDirectory.getText()); 
			input.setLocalTargetDirectory(localTargetDir.getText()); 
			input.setBelrorexId(belrorexId.getText()); 
			 input.setLogin(login.getText());
			input.setPwd(pwd.getText());
			input.setFileImportClass(fileImportClass.getText());
			input.setPattern(pattern.getText()); 
			input.setEncoding(encoding.getText());
			 input.setPassive(passive.getSelection()); 
		}
		return input;
	}

	@Override
	public void setInput(IClient _input) {
		try {
			if(_input!=null){
				input=(CatSupplierConnectorClient)_input;
				// The numeric id is turned into text with String.valueOf, so an id of 12 shows as
				// "12".
				id.setText(String.valueOf(input.getSupplierConnectorId()));
				name.setText(input.getName());
				type.setText(input.getConnectorType());
				connector.setSelection(input.getCatConnector());
				active.setSelection(input.isActive());
				testMode.setSelection(input.isTestMode());
				targetSrvAddresse.setText(input.getTargetSrvAddresse()) ;
				ftpGetDirectory.setText(input.getFtpGetDirectory()); 
				ftpPutDirectory.setText(input.getFtpPutDirectory()); 
				localTargetDir.setText(input.getLocalTargetDirectory()); 
				
				belrorexId.setText(input.getBelrorexId()); 
				login.setText(input.getLogin());
				pwd.setText(input.getPwd());
				fileImportClass.setText(input.getFileImportClass());
				pattern.setText(input.getPattern()); 
				encoding.setText(input.getEncoding());
				passive.setSelection(input.isPassive()); 
				

				
			}else{
				// The null branch blanks every text, unchecks every box and clears the combo, so a
				// later getInput returns null.
				input=null;
				id.setText("");
				name.setText("");
				type.setText("");
				connector.setSelection(null);
				active.setSelection(false);
				testMode.setSelection(false);
				targetSrvAddresse.setText("") ;
				ftpGetDirectory.setText(""); 
				ftpPutDirectory.setText(""); 
				localTargetDir.setText(""); 
				belrorexId.setText(""); 
				login.setText("");
				pwd.setText("");
				fileImportClass.setText("");
				pattern.setText(""); 
				encoding.setText("");
				passive.setSelection(false); 

			}
		} catch (Exception e) {
			logger.error("",e);
		}

	}

	@Override
	public void createContents(Composite _parent) {
		this.parent=_parent;




		// Sets the form layout on the parent before any child is built, as the positioning calls
		// below need it.
		GuiUtils.setFormLayout(parent);
		//create
		id = new Text(parent,SWT.BORDER);
		name = new Text(parent,SWT.BORDER);
		type = new Text(parent,SWT.BORDER);
		
		// The combo gets its list of connectors from the shared ComboDaoDataConnectorSGA instance.
		this.connector=new ComboControler(parent,ComboDaoDataConnectorSGA.getInstance());
		
		active = new Button(parent,SWT.CHECK);
		testMode = new Button(parent,SWT.CHECK);
		targetSrvAddresse = new Text(parent,SWT.BORDER);
		ftpGetDirectory = new Text(parent,SWT.BORDER);
		ftpPutDirectory = new Text(parent,SWT.BORDER);
		localTargetDir = new Text(parent, SWT.BORDER);
		belrorexId = new Text(parent,SWT.BORDER);
		login = new Text(parent,SWT.BORDER);
		pwd =new Text(parent,SWT.BORDER);
		fileImportClass = new Text(parent,SWT.BORDER);
		pattern = new Text(parent,SWT.BORDER);
		encoding = new Text(parent,SWT.BORDER); 
		passive = new Button(parent,SWT.CHECK); 

		// Name accepts at most 45 characters and most other text fields 250; id and type have no
		// limit set here.
		name.setTextLimit(45);

		targetSrvAddresse.setTextLimit(250);

		ftpGetDirectory.setTextLimit(250);

		ftpPutDirectory.setTextLimit(250);

		belrorexId.setTextLimit(250);

		login.setTextLimit(250);

		pwd.setTextLimit(250);

		fileImportClass.setTextLimit(250);

		pattern.setTextLimit(250);

		encoding.setTextLimit(250);
		localTargetDir.setTextLimit(250);

		/////PositioningContext//////

		GuiUtils.standardPositionField(parent,"id: ", id,null );
		// Each call passes the previous row's control as its last argument, chaining the rows top
		// to bottom; the first row passes null. When inserting a field, update the argument of the
		// row that follows it.
		GuiUtils.standardPositionField(parent,"Name: ", name,id );	
		GuiUtils.standardPositionField(parent,"Type: ", type,name );	
		GuiUtils.standardPositionField(parent,"Connector: ", connector.getCombo(),type );	
		GuiUtils.standardPositionField(parent,"Runnable: ", active,connector.getCombo() );	
		GuiUtils.standardPositionField(parent,"TestMode: ", testMode,active );	
		GuiUtils.standardPositionField(parent,"SrvAddresse: ", targetSrvAddresse,testMode );
		GuiUtils.standardPositionField(parent,"FTP Get Dir: ", ftpGetDirectory,targetSrvAddresse );
		GuiUtils.standardPositionField(parent,"FTP Put Dir: ", ftpPutDirectory,ftpGetDirectory );
		GuiUtils.standardPositionField(parent,"Target Dir: ", localTargetDir,ftpPutDirectory );
		
		GuiUtils.standardPositionField(parent,"BelrorexId: ", belrorexId,localTargetDir );
		GuiUtils.standardPositionField(parent,"Login: ", login,belrorexId );
		GuiUtils.standardPositionField(parent,"Passwd: ", pwd,login );
		GuiUtils.standardPositionField(parent,"FileImportClass: ", fileImportClass,pwd);
		GuiUtils.standardPositionField(parent,"Pattern: ", pattern,fileImportClass );
		GuiUtils.standardPositionField(parent,"Encoding: ", encoding,pattern );
		GuiUtils.standardPositionField(parent,"FTP Passiv:  ",  passive,encoding);   
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		// Builds a new list on each call. Every key is ID plus "." plus the field name, for
		// example ID + ".pwd".
		List<GuiPartToControl> parts2Control=new ArrayList<GuiPartToControl>();
		parts2Control.add(new GuiPartToControl(ID,id ,ID +".id") );
		parts2Control.add(new GuiPartToControl(ID,name ,ID +".name") );
		parts2Control.add(new GuiPartToControl(ID,type ,ID +".type") );
		parts2Control.add(new GuiPartToControl(ID,connector.getCombo() ,ID +".connector") );
		parts2Control.add(new GuiPartToControl(ID,active ,ID +".active") );
		parts2Control.add(new GuiPartToControl(ID,testMode ,ID +".testMode") );
		parts2Control.add(new GuiPartToControl(ID,targetSrvAddresse ,ID +".targetSrvAddresse") );
		parts2Control.add(new GuiPartToControl(ID,ftpGetDirectory ,ID +".ftpGetDirectory") );
		parts2Control.add(new GuiPartToControl(ID,ftpPutDirectory ,ID +".ftpPutDirectory") );
		parts2Control.add(new GuiPartToControl(ID,localTargetDir ,ID +".localTargetDir") );
		
		parts2Control.add(new GuiPartToControl(ID,belrorexId ,ID +".belrorexId") );
		parts2Control.add(new GuiPartToControl(ID,login ,ID +".login") );
		parts2Control.add(new GuiPartToControl(ID,pwd ,ID +".pwd") );
		parts2Control.add(new GuiPartToControl(ID,fileImportClass ,ID +".fileImportClass") );
		parts2Control.add(new GuiPartToControl(ID,pattern ,ID +".pattern") );
		parts2Control.add(new GuiPartToControl(ID,encoding ,ID +".encoding") );
		parts2Control.add(new GuiPartToControl(ID,passive ,ID +".passive") );
		return parts2Control;
	}

	@Override
	public boolean validateInput() {
		boolean retour=true;
		String message="";
		//type check
		if(!(type.getText().equals("CATALOG")||type.getText().equals("EDI-ACK")||type.getText().equals("EDI-ORDER")||type.getText().equals("EDI-DELIEVRY")||type.getText().equals("EDI-INVOICE"))){
			retour=false;
	
			message+="accepted values for connector type are\n\tCATALOG\n\tEDI-ACK\n\tEDI-ORDER\n\tEDI-DELIEVRY\n\tEDI-INVOICE\n";
			
		}

		
		// Both checks always run, so their messages add up. For example, type "catalog" with no
		// connector chosen shows both lines in a single warning and returns false.
		if(this.connector.getSelection()==null){
			retour=false;
	
			message+="you have to select a connector in the list\n";
			
		}		
		if(!retour)
			GuiUtils.asyncMessageWarning("INPIUT ERROR", message);
			
		
		return retour;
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
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public void repaint() {
		this.parent.layout();

	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		// Checks the same type that setInput casts to, so clients that pass this check load into
		// the form without a cast error.
		return (daoClient instanceof CatSupplierConnectorClient);
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		if(daoClient==null)
			return false;
		// A match needs a loaded record that equals the given client; with no record loaded the
		// result is false.
		if (input!=null&&input.equals(daoClient))
			return true;
		return false;
	}

	@Override
	public boolean inputNeedLocking() {
		return true;
	}

	@Override
	public boolean hasInput() {
		if (input!=null) return true;
		return false;
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public String getTitle() {
		return "SupplierConnector";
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
	// Reloads the widgets from the held record and drops unsaved edits; with no record loaded it
	// clears the form.
	this.setInput(this.input);	
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
		
	}

}
