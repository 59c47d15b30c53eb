package com.belrorex.plugin.scheduler.model;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.plugin.scheduler.Activator;
import com.moyosoft.connector.com.ComponentObjectModelException;
import com.moyosoft.connector.exception.LibraryNotFoundException;
import com.moyosoft.connector.ms.outlook.Outlook;
import com.moyosoft.connector.ms.outlook.mail.OutlookMail;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Mailer that writes mail through Outlook with the Moyosoft connector. Instances come only from
 * getInstance.
 */
public class MailerSGS implements IMailer {

	private final Logger logger = Logger.getLogger(this.getClass());
	
	/**
	 * Private so the only way to get a mailer is getInstance.
	 */
	private MailerSGS(){};
	
	/**
	 * singleton creator
	 * @return
	 */
	public static MailerSGS getInstance(){
		return (MailerSGS) SingletonProviderGeneric.getHttpSessionInstance4Class(MailerSGS.class,Activator.class.getClassLoader());		
	}	
	
	
	
	/* (non-Javadoc)
	 * @see com.belrorex.plugin.scheduler.model.IMailer#createMail(java.lang.String, java.lang.String[], java.lang.String[], java.lang.String, java.lang.String, boolean, boolean, java.lang.String[])
	 */
	public synchronized void createMail(String to, String[] cc, String[] bcc, String subject, String body, boolean isHtml, boolean send, String[] attachment) 
		throws UnsupportedOperationException {
		// Any failure, including the IllegalArgumentException for a missing attachment, is logged
		// with its cause and rethrown as UnsupportedOperationException. The cause is not chained,
		// so callers see only the message.
		try{
			
			//build with object for the content			
			createMoyoSoftOutLook( to,  cc,  bcc,  subject,  body,  isHtml,  send,  attachment);
			
		}catch (Exception e) {
			logger.warn("Failed to create MoyoSoft OutLook", e);
			throw new UnsupportedOperationException("Can't send mail !!!");
		}
	}
	/* (non-Javadoc)
	 * @see com.belrorex.plugin.scheduler.model.IMailer#getMailerType()
	 */
	public EnumMailerType getMailerType() {
		return EnumMailerType.MOYOSOFT_MAIL;
	}
	
	/**
	 * @param to
	 * @param cc
	 * @param bcc
	 * @param subject
	 * @param body
	 * @param isHtml
	 * @param send
	 * @param attachment
	 * @throws LibraryNotFoundException 
	 * @throws ComponentObjectModelException 
	 */
	private void createMoyoSoftOutLook(String to, String[] cc, String[] bcc, String subject, String body, boolean isHtml, boolean send, String[] attachment) 
		throws ComponentObjectModelException, LibraryNotFoundException {
		Outlook outlook=null;
		try{
			
			//instanciate Outlook
			outlook = new Outlook();
			// Each mail opens its own Outlook connection, which the finally block disposes even
			// when send or display throws.
			OutlookMail mail = new OutlookMail(outlook);
			//set data in the mail
			initializeOutlookMail(to, cc, bcc, subject, body, isHtml, attachment, mail);			
			
			//send or just display
			if(send){
				mail.send();
				logger.debug("Mail sent successfully !");
			}else{
				mail.display();
			}
		 
		}finally{
			// outlook is still null if its constructor threw, and then there is nothing to
			// dispose.
			if(outlook !=null){
				outlook.dispose();
			}
		}
	}
	/**
	 * @param to
	 * @param cc
	 * @param bcc
	 * @param subject
	 * @param body
	 * @param isHtml
	 * @param attachment
	 * @param mail
	 */
	private void initializeOutlookMail(String to, String[] cc, String[] bcc,String subject, String body, boolean isHtml, String[] attachment,
			OutlookMail mail) {
		
		//send on behalf of the user's from address
		if(UserContextSGS.getInstance().getFromEmail()!=null){
			// The sender is set only when the user context has a from address. Otherwise it is
			// left unset.
			mail.setSentOnBehalfOfName(UserContextSGS.getInstance().getFromEmail());
		}
		// A null argument leaves that field unset rather than clearing it.
		if(to!=null){
			mail.setTo(to);
		}
		if(cc!=null){
			mail.setCC(buildMailsList(cc));
		}
		if(bcc!=null){
			mail.setBCC(buildMailsList(bcc));
		}
		if(subject!=null){
			mail.setSubject(subject);
		}
		if(body!=null){
			// Only one body is set: HTML when isHtml is true, plain text otherwise.
			if(isHtml){
				mail.setHTMLBody(body);
			}else{
				mail.setBody(body);			
			}
		}		
		
		//attachement
		if(attachment!=null){
			for(String path : attachment){				
				try{
					// Stops at the first path the connector rejects and reports that path in an
					// IllegalArgumentException.
					mail.getAttachments().add(new File(path));
				}catch (ComponentObjectModelException e) {					
					throw new IllegalArgumentException(new StringBuilder("File not found : ").append(path).toString(), e);
				}
			}
		}
	}
	/**
	 * @param cc
	 * @return
	 */
	private String buildMailsList(String[] cc) {
		// Joins the addresses with ";" and no trailing separator, e.g. {"a","b","c"} gives
		// "a;b;c". An empty array gives "".
		if(cc==null || cc.length==0){
			return "";
		}
		StringBuffer sb = new StringBuffer();
		int i=0;
		for(;i<cc.length-1;i++){
			sb.append(cc[i]).append(";");
		}
		// After the loop i is length-1, so the last address is added without a separator.
		sb.append(cc[i]);
		return sb.toString();
	}	
}
