/*
 * Imports one bank statement file as bank operations and reports progress to observers. isNewFile
 * runs first and sets the shared lfImport record, which download then fills and saves. A file
 * whose stored date is not older than the file on disk is skipped. download reads the file twice:
 * once to count lines for the percentage, then once to parse each line with the file type's
 * IBankInput parser. A parsed record is saved only when the existence check answers false, and the
 * counters hold the totals after the call.
 */
package com.belrorex.plugin.finance.reglement.download;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.lu.LuFileImportClient;
import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.service.utils.DateServiceUtil;
import com.belrorex.utils.Convertion;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.Observable;

import org.apache.log4j.Logger;

public class ImportController extends Observable {
	public static final String ID = ImportController.class.getCanonicalName();
	/**
	 * Pool tag passed to every factory load and save, so those clients are grouped under this
	 * controller.
	 */
	private ClientTag tag;
	/**
	 * Import record for the current file: set by isNewFile, then completed and saved by download.
	 */
	private LuFileImportClient lfImport;

	private FileType fileType;
	/**
	 * Counts every line of the file, including skipped header lines, while currentLine counts only
	 * lines read after them, empty ones included.
	 */
	private int totalLine;
	private int currentLine;

	/**
	 * Counts records the parser accepted; each one ends up in totalAdded, in totalAlreadyThere, or
	 * in neither when the existence check returns null.
	 */
	private int totalToProcess;
	private int totalAdded;
	private int totalAlreadyThere;

	public int getTotalAdded() {
		return totalAdded;
	}

	public int getTotalToProcess() {
		return totalToProcess;
	}

	public int getTotalAlreadyThere() {
		return totalAlreadyThere;
	}

	private final static Logger logger = Logger.getLogger(ImportController.class);

	/**
	 * 
	 * @param _fileType
	 *            create the controller for linking graphic Interface to
	 *            business treatment.
	 */
	public ImportController(FileType _fileType) {
		// No field initializer sets tag, so it is always null here and each controller gets its
		// own tag.
		if (tag == null) {
			tag = ClientPoolTagger.getInstance().createClientTag(getClass());
		}
		fileType = _fileType;
	}

	@Override
	protected void finalize() {
		ClientPoolTagger.getInstance().clearClientTag(ImportController.ID);
	}

	/**
	 * Multiplying before dividing keeps integer division from truncating small ratios to zero,
	 * e.g. 50 of 200 lines gives 5000 / 200 = 25. A file with no lines gives 0 instead of dividing
	 * by zero.
	 */
	public int getPercentAchivement() {
		if (totalLine == 0) {
			return 0;
		}
		return 100 * currentLine / totalLine;
	}

	/**
	 * Returns true only when the file was new and the read finished without one of the caught
	 * exceptions. An already imported file with the same or a later date returns false without
	 * being read.
	 */
	public boolean download(String _filePath) {

		Boolean toReturn = null;

		/** File System business */
		if (isNewFile(_filePath)) {
			// The run date is stamped before reading, so it is saved even when the run fails.
			lfImport.setRunnedDate(new Date());
			BufferedReader bReader = null;

			// Counters are reset on each run so that a reused controller does not carry totals
			// over; totalLine is reset just below.
			totalToProcess = 0;
			totalAdded = 0;
			totalAlreadyThere = 0;
			currentLine = 0;

			try {
				bReader = new BufferedReader(new InputStreamReader(new FileInputStream(_filePath), fileType.getEncoding()));

				totalLine = 0;
				// The first pass only counts lines; the reader is then closed and reopened so the
				// second pass starts at the first line.
				while (bReader.readLine() != null) {
					totalLine++;
				}
				bReader.close();
				// Return to the beginning line
				bReader = new BufferedReader(new InputStreamReader(new FileInputStream(_filePath), fileType.getEncoding()));

				String line = "";
				// Skips header lines. If the file is shorter than the header, readLine returns
				// null and the main loop ends at once.
				for (int i = 0; i < fileType.numLine2Skip(); i++) {
					line = bReader.readLine();
				}

				while ((line = bReader.readLine()) != null) { // while not EOf
					currentLine++;
					// File line body
					if (!line.isEmpty()) {
						IBankInput input = fileType.getBankInputImpl();
						// A null parser or a rejected line is skipped without counting or
						// notifying.
						if ((input != null) && input.formatRecord(line)) {
							totalToProcess++;
							OmBankOperationClient bankOp = OmFactory.getInstance().createVolatileOmBankOperationClient();
							bankOp.setOperationDate(input.getOperationDate());
							bankOp.setName(input.getLabel());
							bankOp.setReference(input.getReference());
							bankOp.setValueDate(input.getValueDate());
							bankOp.setAmount(input.getAmount());
							bankOp.setCreatedDate(new Date());
							bankOp.setLuBank(LuFactory.getInstance().loadLubank(fileType.getType(), tag));

							// Every imported operation gets group deposit 1 and bank deposit "1".
							bankOp.setGroupDepositId(1L);
							bankOp.setBankDepositId("1");

							// Zero and positive amounts get operation type 7 and negative ones
							// type 6. A failed lookup is logged and leaves the type unset, and the
							// record is still processed.
							if (bankOp.getAmount() >= 0) { // It is a deposite
								try {
									bankOp.setLuBankOperationType(LuFactory.getInstance().loadLubankOperationType(7L, tag));
								}
								catch (Exception ex) {
									logger.error("", ex);
								}

							}
							else { // It is a debit
								try {
									bankOp.setLuBankOperationType(LuFactory.getInstance().loadLubankOperationType(6L, tag));
								}
								catch (Exception ex) {
									logger.error("", ex);
								}
							}

							logger.debug("************************************************");
							logger.debug("OpDate = " + bankOp.getOperationDate());
							logger.debug("libele = " + bankOp.getName());
							logger.debug("Ref = " + bankOp.getReference());
							logger.debug("ValueDate = " + bankOp.getValueDate());
							logger.debug("Amount = " + bankOp.getAmount());
							logger.debug("CreatedDate = " + bankOp.getCreatedDate());
							logger.debug("LuBank = " + bankOp.getLuBank().getName());

							logger.debug("************************************************");

							// Matches on operation date, reference, label, amount and bank id. The
							// result is a Boolean, so null means the check gave no answer.
							Boolean b = OmFactory.getInstance().checkIfExistOmBankOperation(DateServiceUtil.date2Xml(bankOp.getOperationDate()),
									bankOp.getReference(), bankOp.getName(), bankOp.getAmount(), bankOp.getLuBank().getBankId());

							logger.info("OmFactory.getInstance().checkIfExistOmBankOperation(\""
									+ Convertion.date2String(bankOp.getOperationDate(), "yyyy-MM-dd") + "\""
									+ ", \"" + bankOp.getReference() + "\"" + ", \"" + bankOp.getName() + "\"" + ", "
									+ Convertion.formatPrice(bankOp.getAmount()) + ", " + bankOp.getLuBank().getBankId() + ") -> " + b);

							// Saves only on an explicit false. A null answer is logged, and the
							// record is neither added nor counted as already there.
							if ((b != null) && !b) {
								logger.debug("//--> It's a new Bank Operation - needs to be saved !");
								totalAdded++;
								OmFactory.getInstance().saveOmBankOperationMetier(bankOp, UserContextSGS.getInstance().getSystemUserId(), 1, tag);
							}
							else if (b != null) {
								totalAlreadyThere++;
							}
							else {
								logger.error("An Error occured on the web service side, b must be not null!");
							}

							// Observable sends nothing unless setChanged is called first; the
							// argument is the current percentage as an Integer.
							setChanged();
							notifyObservers(Integer.valueOf(getPercentAchivement()));
						}
					}

				}
				lfImport.setResultOk(true);
			}
			catch (UnsupportedEncodingException e) {
				logger.error("", e);
				lfImport.setResultOk(false);
			}
			catch (FileNotFoundException e) {
				logger.error("", e);
				lfImport.setResultOk(false);
			}
			catch (IOException e) {
				logger.error("", e);
				lfImport.setResultOk(false);
			}
			catch (RecordNotFoundException_Exception e) {
				logger.error("", e);
				lfImport.setResultOk(false);
			}
			catch (FetchException e) {
				logger.error("", e);
				lfImport.setResultOk(false);
			}
			finally {
				// Saves the import record whatever the outcome, so a failed run is stored with
				// resultOk false; it also closes a reader left open by an exception.
				LuFactory.getInstance().saveLuFileImport(lfImport, UserContextSGS.getInstance().getSystemUserId(), 1, tag);
				try {
					if (bReader != null) {
						bReader.close();
					}
				}
				catch (IOException e) {
					logger.error("", e);
				}
				toReturn = lfImport.isResultOk();
			}
		}
		if (toReturn != null) {
			return toReturn;
		}
		return false;
	}

	/**
	 * Decides whether the file needs importing and sets lfImport as a side effect. The record is
	 * looked up by the name fileType derives from the file name, and any exception counts as no
	 * record. An existing record counts as new only when its stored date is strictly before the
	 * file's last-modified time, and it then takes that time. A missing record is created with the
	 * file name and date.
	 */
	private boolean isNewFile(String _filePath) {

		File file = new File(_filePath);
		// File.lastModified returns 0 for a missing file, so such a path gets the epoch as its
		// date.
		Date fileDate = new Date(file.lastModified());
		Calendar cfDate = Calendar.getInstance();
		cfDate.setTime(fileDate);

		boolean isNew = false;
		try {
			lfImport = LuFactory.getInstance().loadLuFileImport(fileType.getFileName(file.getName()), tag);

		}
		catch (Exception ex) {
			// no import record could be loaded for this file
			lfImport = null;
		}

		if (lfImport != null) { // if a fileImport exist ?
			Calendar lfDate = Calendar.getInstance();
			lfDate.setTime(lfImport.getFileDate());

			if (lfDate.before(cfDate)) { // stored date is older than the file on disk
				lfImport.setFileDate(fileDate); // Set file date to DB record
				isNew = true;
				logger.debug("File alredy exist in DB and file on HD isNew = true");
			}
			else {
				isNew = false;
				logger.debug("File alredy exist in DB and file on HD isNew = false");
			}
		}
		else {
			lfImport = LuFactory.getInstance().createVolatileLuFileImport();
			lfImport.setFileName(file.getName());
			lfImport.setFileDate(fileDate);
			isNew = true;
		}
		return isNew;
	}
}
