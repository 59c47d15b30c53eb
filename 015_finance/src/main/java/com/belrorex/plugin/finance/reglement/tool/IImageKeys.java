package com.belrorex.plugin.finance.reglement.tool;

/**
 * Liste des constantes.
 *
 */
public interface IImageKeys {
    /** Faux */
    static final String FALSE_SMALL = "icons/FALSE_SMALL.png";
    /** Vraie */
    static final String TRUE_SMALL = "icons/VALIDATE_SMALL.png";

    /** Ok mercanet */
    static final String FIA_100 = "icons/rond_vert.gif";

    /** Ok mercanet */
    static final String FIA_90 = "icons/rond_vertclair.gif";

    /** Mercanet - Rejeté */
    static final String FIA_REJECTED = "icons/rond_rouge.gif";

    /** Mercanet - Error */
    static final String FIA_ERROR = "icons/ERROR_SMALL.png";

    /** Télécollecte */
    static final String PBOX_TELECOLLECT = "/icons/info.png";

    /** Mercanet - En attente */
    static final String FIA_ONGOING = "icons/ACDPAUSEIN_SMALL.png";

    /** Fianet */
    static final String FIANET = "icons/boule_new.png";

    /** CB vide*/
    static final String CB = "icons/visa_en-11.png";

    /** Add */
    static final String ADD_GROUPE_DEPOSIT = "icons/ADD_PRODUCT_SMALL.png";
    /** Edit */
    static final String EDIT_GROUPE_DEPOSIT = "icons/EDIT_SMALL.png";

    /** Déverrouillé */
    static final String UNLOCKED = "icons/decrypted.png";

    /** Compte client */
    static final String ACCOUNT_SMALL = "icons/CUSTOMER_SMALL.png";

    /** Commande */
    static final String ORDER_SMALL = "icons/order_16_16.png";

    /** Download */
    static final String DOWNLOAD_SMALL = "icons/download_16.png";

    /** Tri up */
    static final String FLECHE_GREEN = "icons/fleche-green.png";

    /** Tri down */
    static final String FLECHE_RED = "icons/fleche-red.png";

    /** Validation */
    static final String BUTTON_OK = "icons/button_ok.png";

    /** Encaissements */

    /** Add payment */
    static final String ADD = "icons/db_add.png";

    /** Remove payment */
    static final String REMOVE = "icons/db_remove.png";

    /** Deposit - remise */
    static final String DEPOSIT = "icons/parallels16.png";

    /** Types d'encaissements */

    /** In progress payment */
    static final String WORK = "icons/gadu_protocol.png";

    /** Not valid */
    static final String PAYMENT_CHECK =  "icons/wifi_16.png";

    /** Payment not valid */
    static final String PAYMENT =  "icons/billet-16x16.png";

    /** List des icones des outils de la vue encaissement */

    /** Cancel Order */
    static final String CANCEL_ORDER =  "icons/button_cancel.png";

    /** Order lock */
    static final String BLOCK_ORDER =  "icons/agt_action_fail1.png";

    /** Order unlock */
    static final String UNBLOCK_ORDER =  "icons/ACDPAUSEOFF_SMALL.png";

    /** Payments error */
    static final String ERROR_ORDER =  "icons/mix_record.png";

    /** Payment switch */
    static final String PAYMENT_SWITCH = "icons/iSync-3.png";

    /** Payment release */
    static final String FORCE_RELEASE = "icons/Burn-3.png";

    /** Payment clearing */
    static final String FORCE_CLEARING = "icons/package_utilities.png";

    /** Secure payment */
    static final String SECURE_PAYMENT = "icons/greenled.png";

    /** Payment cleared but not secure*/
    static final String PAYMENT_CLEARED_NOT_SECURE = "icons/agt_stop1.png";

    /** Payment used but not secure*/
    static final String PAYMENT_USED_NOT_SECURE = "icons/fileclose.png";

    /** Payment not used but secure*/
    static final String PAYMENT_NOT_USED_SECURE = "icons/rond_vertclair.gif";
    
    /** Details pour les encaissements annulés */
    static final String INFO = "icons/info.png";

    /**************
     	NET REGLEMENT
     */
    /** Folder */
    static final String FOLDER_ATT_DOCS = "icons/folder_tar.png";

    /** Coupeur */
    static final String SPLIT = "icons/editcut.png";

    /** Balance */
    static final String BALANCE_SMALL = "icons/scales.png";

    /** Facture */
    static final String INVOICE_SMALL = "icons/invoice_16_16.png";

    /** Avoir */
    static final String AVOIR_SMALL = ORDER_SMALL;

    /** OD */
    static final String OD_SMALL = "icons/advancedsettings.png";

    /** Remise d'encaissement */
    static final String REMISE_SMALL = "icons/MAIL_SMALL.png";
}
