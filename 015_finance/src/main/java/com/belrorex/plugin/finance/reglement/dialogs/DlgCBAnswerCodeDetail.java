/*
 * Shows a modal, read-only reference of card payment answer codes and their French descriptions,
 * laid out as two text columns inside a group beside a large info icon. open builds the widgets
 * through createContents, packs the shell and centers it on its parent, then runs the event loop
 * until Close or the window trim disposes the shell. The two code lists are fixed strings that are
 * only pushed into labels, and no user input is read back.
 */
package com.belrorex.plugin.finance.reglement.dialogs;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.utils.gui.GuiUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class DlgCBAnswerCodeDetail extends Dialog {

	protected Object result;
	protected Shell shell;
	/**
	 * Text for the main column: one code per line, given as a quoted five-digit value, a dash and
	 * a description. Tab-prefixed lines show indented beneath the '00001' entry above them; that
	 * grouping is purely visual, since the string goes straight into a Label without any parsing.
	 */
	private String codes = "'00000' - Op\ufffdration reussie\n" + "'00001' - echec connection\n"
			+ "\t'00101' - Refus Paybox\n" + "\t'00102' - contacter l'\ufffdmetteur de carte\n"
			+ "\t'00103' - commer\ufffdant invalide\n" + "\t'00104' - conserver la carte\n"
			+ "\t'00105' - ne pas honorer\n" + "\t'00107' - conserver la carte, conditions sp\ufffdciales\n"
			+ "\t'00108' - approuver apr\ufffds identification du porteur\n" + "\t'00112' - transaction invalide\n"
			+ "\t'00113' - montant invalide\n" + "\t'00114' - num\ufffdro de porteur invalide\n"
			+ "\t'00115' - \ufffdmetteur de carte inconnu\n" + "\t'00117' - annulation client\n"
			+ "\t'00119' - r\ufffdp\ufffdter la transaction ult\ufffdrieurement\n"
			+ "\t'00120' - r\ufffdponse erron\ufffde (erreur dans le domaine serveur)\n"
			+ "\t'00124' - mise \ufffd jour de fichier non support\ufffde\n"
			+ "\t'00125' - impossible de localiser l'enregistrement dans le fichier\n"
			+ "\t'00126' - enregistrement dupliqu\ufffd, ancien enregistrement remplac\ufffd\n"
			+ "\t'00127' - erreur en \ufffd edit \ufffd sur champ de mise \ufffd jour fichier\n"
			+ "\t'00128' - acc\ufffds interdit au fichier\n" + "\t'00129' - mise \ufffd jour de fichier impossible\n"
			+ "\t'00130' - erreur de format\n"
			+ "\t'00131' - identifiant de l'organisme acqu\ufffdreur inconnu\n"
			+ "\t'00133' - date de validit\ufffd de la carte d\ufffdpass\ufffde\n" + "\t'00134' - suspicion de fraude\n"
			+ "'00002' - erreur de coh\ufffdrence\n" + "'00003' - erreur paybox\n"
			+ "'00004' - numero de porteur invalide\n" + "'00005' - numero de question invalide\n"
			+ "'00006' - acc\ufffds refus\ufffd ou site/rang incorrect\n" + "'00007' - date invalide\n"
			+ "'00008' - date de fin de validit\ufffd incorrecte\n" + "'00009' - type d'op\ufffdration invalide\n"
			+ "'00010' - devise inconnue\n" + "'00011' - montant incorrect\n"
			+ "'00012' - reference commande invalide\n" + "'00013' - cette version n'est plus soutenue\n"
			+ "'00014' - trame re\ufffdue incoherente\n"
			+ "'00015' - erreur d'acc\ufffds au donn\ufffdes pr\ufffdc\ufffddemment r\ufffdf\ufffdrenc\ufffdes\n" + "'00018' - transaction non trouv\ufffde (question de type 11)\n"
			+ "'00019' - transaction non trouv\ufffde (question de type 11)\n" + "'00020' - cryptogramme visuel non pr\ufffdsent\n"
			+ "'00021' - carte non autoris\ufffde\n" + "'00022' - unknown error 0022\n"
			+ "'00023' - unknown error 0023\n" + "'00024' - erreur de chargement de la cl\ufffd\n"
			+ "'00025' - signature manquante\n" + "'00026' - cl\ufffd manquante mais la signature est pr\ufffdsente\n"
			+ "'00027' - erreur openSSL durant la v\ufffdrification de la signature\n"
			+ "'00028' - signature invalide\n" + "'00097' - timeout de connexion interne\n"
			+ "'00098' - erreur de connexion interne\n"
			+ "'00099' - incoherence entre la question et la r\ufffdponse, refaire une nouvelle tentative ult\ufffdrieurement";
	/**
	 * Text for the second column; every line is tab-indented so it reads as a continuation of the
	 * sub-code list in the first column, and unlike codes it ends with a newline.
	 */
	private String codes2 = "\t'00138' - nombre d'essais code confidentiel d\ufffdpass\ufffd.\n" + 
			"\t'00141' - carte perdue.\n" + 
			"\t'00143' - carte vol\ufffde.\n" + 
			"\t'00151' - provision insuffisante ou cr\ufffddit d\ufffdpass\ufffd.\n" + 
			"\t'00154' - date de validit\ufffd de la carte d\ufffdpass\ufffde.\n" + 
			"\t'00155' - code confidentiel erron\ufffd.\n" + 
			"\t'00156' - carte absente du fichier.\n" + 
			"\t'00157' - transaction non permise \ufffd ce porteur.\n" + 
			"\t'00158' - transaction interdite au terminal.\n" + 
			"\t'00159' - suspicion de fraude.\n" + 
			"\t'00160' - l'accepteur de carte doit contacter l'acqu\ufffdreur.\n" + 
			"\t'00161' - d\ufffdpasse la limite du montant de retrait.\n" + 
			"\t'00163' - r\ufffdgles de s\ufffdcurit\ufffd non respect\ufffdes.\n" + 
			"\t'00168' - r\ufffdponse non parvenue ou re\ufffdue trop tard.\n" + 
			"\t'00173' - nombre d'essais code confidentiel d\ufffdpass\ufffd.\n" + 
			"\t'00176' - porteur d\ufffdj\ufffd en opposition, ancien enregistrement conserv\ufffd.\n" + 
			"\t'00190' - arr\ufffdt momentan\ufffd du syst\ufffdme.\n" + 
			"\t'00191' - \ufffdmetteur de cartes inaccessible.\n" + 
			"\t'00194' - demande dupliqu\ufffde.\n" + 
			"\t'00196' - mauvais fonctionnement du syst\ufffdme.\n" + 
			"\t'00197' - \ufffdch\ufffdance de la temporisation de surveillance globale.\n" + 
			"\t'00198' - serveur inaccessible (positionn\ufffd par le serveur).\n" + 
			"\t'00199' - incident domaine initiateur.\n"; 
	
	
	/**
	 * Create the dialog.
	 * @param parent
	 * @param style
	 */
	public DlgCBAnswerCodeDetail(Shell parent, int style) {
		super(parent, style);
	}

	/**
	 * Create the dialog.
	 * @param parent
	 */
	public DlgCBAnswerCodeDetail(Shell parent) {
		this(parent, 0);
	}

	/**
	 * Open the dialog.
	 * @return the result
	 */
	public Object open() {
		createContents();
		// pack replaces the 889x801 size set in createContents with the preferred size computed
		// from the FormLayout attachments, so the Close button's fixed bottom offset of 761 pushes
		// the computed height to at least that.
		shell.pack();
		shell.layout(true);
		// Runs after pack, once the shell has its final size.
		GuiUtils.centerDialog(getParent(), shell);
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// Blocks the caller: pending events are dispatched, and the thread sleeps when the queue
		// is empty, until the shell is disposed by Close or the window trim.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}

		return result;
	}

	/**
	 * Create contents of the dialog.
	 */
	protected void createContents() {
		// APPLICATION_MODAL blocks input to the application's other windows while this one is
		// open.
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setImage(ImagesResourcesManager.getImage("icons/SMALL/INFO_SMALL.png"));
		shell.setLayout(new FormLayout());
		shell.setSize(889, 801);
		shell.setText("Status Detail");

		final Button btnClose = new Button(shell, SWT.NONE);
		btnClose.setImage(ImagesResourcesManager.getImage("icons/SMALL/BUTTON_OK_SMALL.png"));
		FormData fd_btnClose = new FormData();
		// Fixed pixel attachments from the shell's top: the button spans 735 to 761, so it is 26
		// px tall and sits below both text columns.
		fd_btnClose.bottom = new FormAttachment(0, 761);
		fd_btnClose.top = new FormAttachment(0, 735);
		fd_btnClose.width = 80;
		btnClose.setLayoutData(fd_btnClose);
		btnClose.setText("Close");
		btnClose.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				shell.close();
			}
		});
		
		Group group = new Group(shell, SWT.NONE);
		// These attachments need the group object, so they are set only after it exists; together
		// with width 80 they right-align the button with the group's right edge.
		fd_btnClose.left = new FormAttachment(group, -80, SWT.RIGHT);
		fd_btnClose.right = new FormAttachment(group, 0, SWT.RIGHT);
		FormData fd_group = new FormData();
		// A left offset of 90 leaves room for the large info icon, which is placed at x 15 outside
		// the group.
		fd_group.left = new FormAttachment(0, 90);
		fd_group.right = new FormAttachment(100, -13);
		fd_group.top = new FormAttachment(0, 5);
		group.setLayoutData(fd_group);
		group.setLayout(new FormLayout());
		
		Label label_1 = new Label(group, SWT.NONE);
		FormData fd_label_1 = new FormData();
		// The second column starts 375 px into the group and is held between y 26 and y 325, so
		// its text gets 299 px of height.
		fd_label_1.top = new FormAttachment(0, 26);
		fd_label_1.bottom = new FormAttachment(0, 325);
		fd_label_1.left = new FormAttachment(0, 375);
		label_1.setLayoutData(fd_label_1);
		label_1.setText(codes2);
		
		Label label = new Label(group, SWT.NONE);
		FormData fd_label = new FormData();
		fd_label.top = new FormAttachment(0, 5);
		// The main column has only top and left attachments, so it takes its text's preferred
		// size.
		fd_label.left = new FormAttachment(0, 5);
		label.setLayoutData(fd_label);
		label.setText(codes);
		
		// Added to the shell rather than the group, so it sits in the left margin kept free by the
		// group's 90 px offset.
		Label label_2 = new Label(shell, SWT.NONE);
		label_2.setImage(ImagesResourcesManager.getImage("icons/LARGE/INFO_LARGE.png"));
		FormData fd_label_2 = new FormData();
		fd_label_2.top = new FormAttachment(0, 10);
		fd_label_2.left = new FormAttachment(0, 15);
		label_2.setLayoutData(fd_label_2);
	}
}
