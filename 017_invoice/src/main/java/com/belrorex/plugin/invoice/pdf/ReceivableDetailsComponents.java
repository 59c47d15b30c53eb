/*
 * Builds the iText tables that make up a receivable statement PDF and a page event that numbers
 * its pages. HEADER gives the status title with today's date, the customer's postal address, the
 * employee contact, the client number and the company details. BODY gives the due-invoice header,
 * section and row tables, which all share one column-width array. FOOTER gives the totals,
 * identifier and warning text, and bank lines. Most builders catch DocumentException, log it and
 * return the table as far as it got; getBelrorexAddress throws instead. Several read text from
 * ParameterPool.
 */
package com.belrorex.plugin.invoice.pdf;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustAddresseClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.pdf.PDF_COMPONENT_BUILDERS;
import com.belrorex.plugin.invoice.action.ext.EnumReminderStatus;
import com.belrorex.plugin.invoice.gui.DialogViewReceivableDetails;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.FormatterUtil;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Font;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;

import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Builds the table components of the receivable details PDF.
 */
public final class ReceivableDetailsComponents
{
	static final ParameterPool			paramFactory	= ParameterPool.getInstance ();
	static final Logger					logger			= Logger.getLogger (ReceivableDetailsComponents.class);
	private static final String			ID				= ReceivableDetailsComponents.class.getCanonicalName ();

	/**
	 * Tag passed to every customer-data load in HEADER.getCustomerAddress.
	 */
	static final ClientTag				TAG				= ClientPoolTagger.getInstance ().createClientTag (ReceivableDetailsComponents.class);

	/**
	 * Padding applied to every text cell built here; it is a mutable static, so changing it
	 * affects all later tables.
	 */
	static float						defaultPadding	= 5;



	/**
	 * Formats the current moment with the dialog's date formatter; used in the status title so the
	 * PDF shows its own generation date.
	 */
	public static String getNow ()
	{
		return DialogViewReceivableDetails.TEXTS.getDate (Calendar.getInstance ().getTime ());
	}

	/**
	 * If Convertion renders a tiny negative amount as "-0.00", the leading minus is stripped so
	 * the PDF shows "0.00". Any other negative value keeps its sign.
	 */
	static String formatPrice (double amount)
	{
		String prix = Convertion.formatPrice (amount);
		if (prix.equals ("-0.00"))
			prix = prix.substring (1);
		return prix;
	}



	final static class BODY
	{
		final static float		DUE_LINE_HEIGHT				= 15;
		final static float		DUE_HEADER_HEIGHT			= 20;

		static final int		LCL_BOX						= 0;
		/**
		 * Widths of the six due-table columns (invoice, date, order, contact, due date, total),
		 * summing to 536. Each row and header passes this same array to createDueTable, so the
		 * columns line up. FOOTER.getWholeAmounts reuses the last two widths.
		 */
		static float []			columnsSize					= new float [] { 70, 65, 85, 186, 65, 65 };



		/**
		 * Two-column block: an empty 20-point spacer cell, then the reminder text in 8-point type
		 * at 500 points wide. Both cells have a fixed 130-point height, so the text area does not
		 * grow with long text.
		 */
		static PdfPTable getText (String reminderText)
		{
			PdfPTable t = new PdfPTable (2);
			try
			{
				t.setTotalWidth (new float [] { 20, 500 });
				t.addCell (createFixedHeightCell ("", Font.BOLD, 14, Element.ALIGN_LEFT, defaultPadding, 1, LCL_BOX, 130));
				t.addCell (createFixedHeightCell (reminderText, Font.NORMAL, 8, Element.ALIGN_LEFT, defaultPadding, 1, LCL_BOX, 130));
			}
			catch (DocumentException e)
			{
				logger.error ("", e);
			}
			return t;
		}

		/**
		 * One invoice row. The cells are added in the same order as the titles in getDueHeader.
		 * Returns null if createDueTable itself throws, so callers should expect that.
		 */
		static PdfPTable getDueLine (Long invoiceId, Date invoiceDate, String orders, String mailingContactName, Date dueDate,
				Double customerPrice)
		{
			PdfPTable t = null;
			try
			{
				t = PDF_COMPONENT_BUILDERS.createDueTable (columnsSize);
				// Null id, dates, contact and price become empty cells so the row still has six
				// cells. Orders is passed unchanged.
				t.addCell (createFixedHeightCell (invoiceId == null ? "" : invoiceId.toString (), Font.NORMAL, 8, Element.ALIGN_LEFT, defaultPadding, 1, LCL_BOX, DUE_LINE_HEIGHT));
				t.addCell (createFixedHeightCell (invoiceDate == null ? "" : DialogViewReceivableDetails.TEXTS.getDate (invoiceDate), Font.NORMAL, 8,
						Element.ALIGN_LEFT, defaultPadding, 1, LCL_BOX, DUE_LINE_HEIGHT));
				t.addCell (createFixedHeightCell (orders, Font.NORMAL, 8, Element.ALIGN_LEFT, defaultPadding, 1, LCL_BOX, DUE_LINE_HEIGHT));
				t.addCell (createFixedHeightCell (mailingContactName == null ? "" : mailingContactName, Font.NORMAL, 8,
						Element.ALIGN_LEFT, defaultPadding, 1, LCL_BOX, DUE_LINE_HEIGHT));
				t.addCell (createFixedHeightCell (dueDate == null ? "" : DialogViewReceivableDetails.TEXTS.getDate (dueDate), Font.NORMAL, 8, Element.ALIGN_LEFT,
						defaultPadding, 1, LCL_BOX, DUE_LINE_HEIGHT));
				// Only the amount is right-aligned, so decimal points line up in the total column.
				t.addCell (createFixedHeightCell (customerPrice == null ? "" : formatPrice (customerPrice), Font.NORMAL, 8, Element.ALIGN_RIGHT, defaultPadding,
						1, LCL_BOX, DUE_LINE_HEIGHT));
			}
			catch (DocumentException e)
			{
				logger.error ("", e);
			}
			return t;
		}

		/**
		 * Column titles for the due table, 20 points high against 15 for data rows. Their order
		 * must match the cell order in getDueLine.
		 */
		static PdfPTable getDueHeader ()
		{
			PdfPTable t = null;
			try
			{
				t = PDF_COMPONENT_BUILDERS.createDueTable (columnsSize);
				t.addCell (createFixedHeightCell ("N° de Facture", Font.BOLD, 8, Element.ALIGN_CENTER, defaultPadding, 1, LCL_BOX, DUE_HEADER_HEIGHT));
				t.addCell (createFixedHeightCell ("Date", Font.BOLD, 8, Element.ALIGN_CENTER, defaultPadding, 1, LCL_BOX, DUE_HEADER_HEIGHT));
				t.addCell (createFixedHeightCell ("N° de commande", Font.BOLD, 8, Element.ALIGN_CENTER, defaultPadding, 1, LCL_BOX, DUE_HEADER_HEIGHT));
				t.addCell (createFixedHeightCell ("Contact", Font.BOLD, 8, Element.ALIGN_CENTER, defaultPadding, 1, LCL_BOX, DUE_HEADER_HEIGHT));
				t.addCell (createFixedHeightCell ("Echéance", Font.BOLD, 8, Element.ALIGN_CENTER, defaultPadding, 1, LCL_BOX, DUE_HEADER_HEIGHT));
				t.addCell (createFixedHeightCell ("Total TTC", Font.BOLD, 8, Element.ALIGN_CENTER, defaultPadding, 1, LCL_BOX, DUE_HEADER_HEIGHT));
			}
			catch (DocumentException e)
			{
				logger.error ("", e);
			}
			return t;
		}

		/**
		 * Section heading inside the due table: one bold italic cell spanning all columns. The
		 * span is taken from columnsSize.length (6), so it follows any change to the column count.
		 */
		static PdfPTable getDueTypeHeader (String text)
		{
			PdfPTable t = null;
			try
			{
				t = PDF_COMPONENT_BUILDERS.createDueTable (columnsSize);
				t.addCell (createFixedHeightCell (text, Font.BOLDITALIC, 12, Element.ALIGN_LEFT, defaultPadding, columnsSize.length, LCL_BOX, DUE_HEADER_HEIGHT));
			}
			catch (DocumentException e)
			{
				logger.error ("", e);
			}
			return t;
		}
	}

	final static class FOOTER
	{
		final static float	AMOUNTS_VERTICAL_OFFSET	= 155f;

		static final int	LCL_BOX					= 0;

		/**
		 * One-column, 50-point-wide table holding a right-aligned bold label.
		 */
		static PdfPTable getPages (String label)
		{
			PdfPTable t = new PdfPTable (1);
			t.setTotalWidth (50f);
			t.addCell (PDF_COMPONENT_BUILDERS.createCell (label, Font.BOLD, 8, Element.ALIGN_RIGHT, defaultPadding, 1, LCL_BOX));
			return t;
		}

		/**
		 * Totals box. amounts[0] is the overdue total and amounts[1] the not-yet-due total, and
		 * the statement total is their sum. For example, 120 and 30 give a total of 150 passed to
		 * formatPrice. The array is only read when writeTTC is true.
		 */
		static PdfPTable getWholeAmounts (double [] amounts, boolean writeTTC)
		{
			PdfPTable t = new PdfPTable (2);
			final String exp;
			final String nExp;
			final String total;
			// When totals are not to be shown, every value becomes "--" while the labels stay, so
			// the box keeps its shape.
			if (!writeTTC)
			{
				exp = "--";
				nExp = "--";
				total = "--";
			}
			else
			{
				exp = formatPrice (amounts [0]);
				nExp = formatPrice (amounts [1]);
				total = formatPrice (amounts [0] + amounts [1]);
			}
			try
			{
				final int size = BODY.columnsSize.length;
				// Takes the widths of the last two due-table columns (65 and 65), so the box is
				// exactly as wide as the due-date and total columns above it.
				final float [] totalWidth = new float [] { BODY.columnsSize [size - 2], BODY.columnsSize [size - 1] };
				t.setTotalWidth (totalWidth);

				t.addCell (PDF_COMPONENT_BUILDERS.createCell ("Statut", Font.BOLD, 8, Element.ALIGN_CENTER, defaultPadding, 1, LCL_BOX));
				t.addCell (PDF_COMPONENT_BUILDERS.createCell ("Total TTC", Font.BOLD, 8, Element.ALIGN_CENTER, defaultPadding, 1, LCL_BOX));

				t.addCell (PDF_COMPONENT_BUILDERS.createCell ("Total échu", Font.NORMAL, 8, Element.ALIGN_LEFT, defaultPadding, 1, LCL_BOX));
				t.addCell (PDF_COMPONENT_BUILDERS.createCell (exp, Font.NORMAL, 8, Element.ALIGN_RIGHT, defaultPadding, 1, LCL_BOX));

				t.addCell (PDF_COMPONENT_BUILDERS.createCell ("Total non échu", Font.NORMAL, 8, Element.ALIGN_LEFT, defaultPadding, 1, LCL_BOX));
				t.addCell (PDF_COMPONENT_BUILDERS.createCell (nExp, Font.NORMAL, 8, Element.ALIGN_RIGHT, defaultPadding, 1, LCL_BOX));

				t.addCell (PDF_COMPONENT_BUILDERS.createCell ("Total relevé", Font.NORMAL, 8, Element.ALIGN_LEFT, defaultPadding, 1, LCL_BOX));
				t.addCell (PDF_COMPONENT_BUILDERS.createCell (total, Font.NORMAL, 8, Element.ALIGN_RIGHT, defaultPadding, 1, LCL_BOX));

				t.addCell (PDF_COMPONENT_BUILDERS.createEmptyCell (5, 6));
			}
			catch (DocumentException e)
			{
				logger.error ("", e);
			}
			return t;
		}

		/**
		 * Single 535-point column holding the identifier text from "pdf.order.identifiant", a
		 * spacer, then the warning text from "pdf.order.warning".
		 */
		static PdfPTable getSIRET ()
		{
			PdfPTable t = new PdfPTable (1);
			final float [] rows = new float [] { 535f };
			try
			{
				t.setTotalWidth (rows);

				final String ident = paramFactory.getStringParam ("pdf.order.identifiant");
				final String warning = paramFactory.getStringParam ("pdf.order.warning");
				t.addCell (PDF_COMPONENT_BUILDERS.createCell (ident, Font.NORMAL, 8, Element.ALIGN_LEFT, defaultPadding, 1, LCL_BOX));
				t.addCell (PDF_COMPONENT_BUILDERS.createEmptyCell (1, 4));

				t.addCell (PDF_COMPONENT_BUILDERS.createLargeCell (warning, 8, 1));
			}
			catch (DocumentException e)
			{
				logger.error ("", e);
			}
			return t;
		}

		/**
		 * Bank lines from parameters "pdf.order.rib1" and "pdf.order.rib2", laid out in an
		 * 85-point label column and a 450-point value column.
		 */
		static PdfPTable getRIBS ()
		{
			PdfPTable t = new PdfPTable (2);

			final float [] rows = new float [] { 85, 450 };
			try
			{
				t.setTotalWidth (rows);

				String rib1 = paramFactory.getStringParam ("pdf.order.rib1");
				String rib2 = paramFactory.getStringParam ("pdf.order.rib2");

				String [] ribs = rib1.split (":");
				// Only exactly one colon gives a label/value pair. A value with more colons, or
				// "label:" (String.split drops the trailing empty part), falls through to one cell
				// spanning both columns.
				if (ribs.length == 2)
				{
					t.addCell (PDF_COMPONENT_BUILDERS.decoreCell (PDF_COMPONENT_BUILDERS.createCell (ribs [0], Font.NORMAL, 8, Element.ALIGN_LEFT, defaultPadding, 1, LCL_BOX)));
					t.addCell (PDF_COMPONENT_BUILDERS.decoreCell (PDF_COMPONENT_BUILDERS.createCell (ribs [1], Font.NORMAL, 8, Element.ALIGN_LEFT, defaultPadding, 1, LCL_BOX)));
				}
				else
					t.addCell (PDF_COMPONENT_BUILDERS.decoreCell (PDF_COMPONENT_BUILDERS.createCell (rib1, Font.NORMAL, 8, Element.ALIGN_LEFT, defaultPadding, 2, LCL_BOX)));

				// The second bank line follows the same split rule as the first.
				ribs = rib2.split (":");
				if (ribs.length == 2)
				{
					t.addCell (PDF_COMPONENT_BUILDERS.decoreCell (PDF_COMPONENT_BUILDERS.createCell (ribs [0], Font.NORMAL, 8, Element.ALIGN_LEFT, defaultPadding, 1, LCL_BOX)));
					t.addCell (PDF_COMPONENT_BUILDERS.decoreCell (PDF_COMPONENT_BUILDERS.createCell (ribs [1], Font.NORMAL, 8, Element.ALIGN_LEFT, defaultPadding, 1, LCL_BOX)));
				}
				else
					t.addCell (PDF_COMPONENT_BUILDERS.decoreCell (PDF_COMPONENT_BUILDERS.createCell (rib2, Font.NORMAL, 8, Element.ALIGN_LEFT, defaultPadding, 2, LCL_BOX)));

			}
			catch (DocumentException e)
			{
				logger.error ("", e);
			}
			return t;
		}

	}

	final static class HEADER
	{

		/**
		 * Three columns at 300, 9 and 230 points. Only the first holds text, the reminder status's
		 * French label plus " du " and today's date; the other two are empty fillers.
		 * reminderStatus must not be null.
		 */
		static PdfPTable getHeadPieceText (EnumReminderStatus reminderStatus)
		{
			PdfPTable t = new PdfPTable (3);
			try
			{
				t.setTotalWidth (new float [] { 300, 9, 230 });
				t.addCell (PDF_COMPONENT_BUILDERS.createCell (reminderStatus.getTextFR () + " du " + getNow (), Font.BOLD, 14, Element.ALIGN_LEFT, defaultPadding,
						1, 0));

				t.addCell (PDF_COMPONENT_BUILDERS.createCell ("", Font.BOLD, 14, Element.ALIGN_LEFT, defaultPadding, 1, 0));
				t.addCell (PDF_COMPONENT_BUILDERS.createCell ("", Font.NORMAL, 8, Element.ALIGN_LEFT, defaultPadding, 1, 0));
			}
			catch (DocumentException e)
			{
				logger.error ("", e);
			}
			return t;
		}

		/**
		 * Loads the customer account and its current address through CustFactory with TAG, then
		 * fills a four-column grid (20, 40, 110, 60). The name and street lines are indented by a
		 * one-column empty cell and span the other three columns.
		 */
		static PdfPTable getCustomerAddress (long accountID)
		{
			final int LCL_BORDER = 0;
			PdfPTable t = new PdfPTable (4);
			try
			{
				// The account is loaded before any width or cell is set, so a FetchException or
				// RecordNotFoundException_Exception here is logged and an empty table is returned.
				CustAccountClient account = CustFactory.getInstance ().loadCustAccount (accountID, TAG);
				t.setTotalWidth (new float [] { 20, 40, 110, 60 });

				CustAddresseClient address = account.getCurrentAddresse (TAG);

				t.addCell (PDF_COMPONENT_BUILDERS.createCell ("Adresse Postale", Font.BOLD, 8, Element.ALIGN_LEFT, defaultPadding, 4, LCL_BORDER));
				t.addCell (PDF_COMPONENT_BUILDERS.createEmptyCell (4, 2));
				t.addCell (PDF_COMPONENT_BUILDERS.createEmptyCell (1, 8));
				t.addCell (PDF_COMPONENT_BUILDERS.createCell (account.getName (), Font.BOLD, 8, Element.ALIGN_LEFT, defaultPadding, 3, LCL_BORDER));
				t.addCell (PDF_COMPONENT_BUILDERS.createEmptyCell (1, 8));
				t.addCell (PDF_COMPONENT_BUILDERS.createCell (address.getStreet1 (), Font.NORMAL, 8, Element.ALIGN_LEFT, defaultPadding, 3, LCL_BORDER));
				// Optional second and third street lines go through addAdress, which decides
				// between a text row and a blank cell.
				addAdress (t, address.getStreet2 ());
				addAdress (t, address.getStreet3 ());
				t.addCell (PDF_COMPONENT_BUILDERS.createEmptyCell (1, 8));
				t.addCell (PDF_COMPONENT_BUILDERS.createCell (address.getPostalCode (), Font.NORMAL, 8, Element.ALIGN_LEFT, defaultPadding, 1, LCL_BORDER));
				t.addCell (PDF_COMPONENT_BUILDERS.createCell (address.getCity (), Font.NORMAL, 8, Element.ALIGN_LEFT, defaultPadding, 1, LCL_BORDER));
				t.addCell (PDF_COMPONENT_BUILDERS.createCell (address.getLuCountry ().getName (), Font.NORMAL, 8, Element.ALIGN_RIGHT, defaultPadding, 1,
						LCL_BORDER));
			}
			catch (DocumentException e)
			{
				logger.error ("", e);
			}
			catch (FetchException e)
			{
				logger.error ("", e);
			}
			catch (RecordNotFoundException_Exception e)
			{
				logger.error ("", e);
			}
			return t;
		}

		/**
		 * A null or empty street adds one empty cell in place of the indent and text cells.
		 */
		private static void addAdress (PdfPTable t, String street)
		{
			if (street != null && !street.isEmpty ())
			{
				t.addCell (PDF_COMPONENT_BUILDERS.createEmptyCell (1, 8));
				t.addCell (PDF_COMPONENT_BUILDERS.createCell (street, Font.NORMAL, 8, Element.ALIGN_LEFT, defaultPadding, 3, 0));
			}
			else
				t.addCell (PDF_COMPONENT_BUILDERS.createEmptyCell (4, 8));
		}

		/**
		 * Contact block for the system user held by UserContextSGS: name, work phone formatted by
		 * FormatterUtil, and work email, each value prefixed with ": " so it reads as a
		 * label/value pair.
		 */
		static PdfPTable getEmpContact ()
		{
			PdfPTable t = new PdfPTable (2);
			EmpUserClient user = UserContextSGS.getInstance ().getSystemUser ();
			try
			{
				t.setTotalWidth (new float [] { 70, 230 });
				t.addCell (PDF_COMPONENT_BUILDERS.createCell ("Votre Contact", Font.BOLD, 8, Element.ALIGN_LEFT, defaultPadding, 1, 0));
				t.addCell (PDF_COMPONENT_BUILDERS.createCell (": " + user.getFirstName () + " " + user.getLastName (), Font.NORMAL, 8, Element.ALIGN_LEFT,
						defaultPadding, 1, 0));

				t.addCell (PDF_COMPONENT_BUILDERS.createCell ("Téléphone", Font.BOLD, 8, Element.ALIGN_LEFT, defaultPadding, 1, 0));
				t.addCell (PDF_COMPONENT_BUILDERS.createCell (": " + FormatterUtil.formatPhone (user.getPhoneWork ()), Font.NORMAL, 8, Element.ALIGN_LEFT,
						defaultPadding, 1, 0));

				t.addCell (PDF_COMPONENT_BUILDERS.createCell ("Email", Font.BOLD, 8, Element.ALIGN_LEFT, defaultPadding, 1, 0));
				t.addCell (PDF_COMPONENT_BUILDERS.createCell (": " + user.getWorkEmail (), Font.NORMAL, 8, Element.ALIGN_LEFT, defaultPadding, 1, 0));
			}
			catch (DocumentException e)
			{
				logger.error ("", e);
			}
			user = null;
			return t;
		}

		/**
		 * Shows the number as "N° Client" then ": " plus the number, in columns of 70 and 100
		 * points.
		 */
		static PdfPTable getClientNumber (long accountancyNumber)
		{
			PdfPTable t = new PdfPTable (2);
			final float [] rows = new float [] { 70, 100 };
			try
			{
				t.setTotalWidth (rows);
				t.addCell (PDF_COMPONENT_BUILDERS.createCell ("N° Client", Font.BOLD, 8, Element.ALIGN_LEFT, defaultPadding, 1, 0));
				t.addCell (PDF_COMPONENT_BUILDERS.createCell (": " + accountancyNumber, Font.NORMAL, 8, Element.ALIGN_LEFT, defaultPadding, 1, 0));
			}
			catch (DocumentException e)
			{
				logger.error ("", e);
			}

			return t;
		}

		/**
		 * Company details from parameter "pdf.invoice.coordonnees". Unlike the other builders, it
		 * lets DocumentException reach the caller.
		 */
		static PdfPTable getBelrorexAddress () throws DocumentException
		{
			String s = paramFactory.getStringParam ("pdf.invoice.coordonnees");
			PdfPTable ptable = new PdfPTable (2);
			float [] rows = new float [] { 50, 250 };
			ptable.setTotalWidth (rows);
			// Each ';' separated entry becomes one row.
			final String [] lignes = s.split (";");
			PdfPCell c1 = null;
			for (String ligne : lignes)
			{
				String [] champs = ligne.split (":");
				// "Label:Value" gives a label cell and a cell with ": Value". Any entry without
				// exactly one colon is shown whole across both columns.
				if (champs.length == 2)
				{
					c1 = PDF_COMPONENT_BUILDERS.createCell (champs [0], Font.NORMAL, 8, Element.ALIGN_LEFT, defaultPadding, 1, 0);
					ptable.addCell (PDF_COMPONENT_BUILDERS.decoreCell (c1));
					c1 = PDF_COMPONENT_BUILDERS.createCell (": " + champs [1], Font.NORMAL, 8, Element.ALIGN_LEFT, defaultPadding, 1, 0);
					ptable.addCell (PDF_COMPONENT_BUILDERS.decoreCell (c1));
				}
				else
				{
					c1 = PDF_COMPONENT_BUILDERS.createCell (ligne, Font.NORMAL, 8, Element.ALIGN_LEFT, defaultPadding, 2, 0);
					ptable.addCell (PDF_COMPONENT_BUILDERS.decoreCell (c1));
				}
			}
			return ptable;
		}

	}

	/**
	 * Wraps PDF_COMPONENT_BUILDERS.createCell with a fixed height and vertical centring, so rows
	 * built with the same height line up regardless of their text.
	 */
	public static PdfPCell createFixedHeightCell (String text, int fontStyle, int fontSise, int align, float padding, int colSpan, int border, float height)
	{
		PdfPCell cell = PDF_COMPONENT_BUILDERS.createCell (text, fontStyle, fontSise, align, padding, colSpan, border);
		cell.setVerticalAlignment (Element.ALIGN_MIDDLE);
		cell.setFixedHeight (height);
		return cell;
	}

	/**
	 * Writes "Page n/" on each page; the total page count is drawn into a shared template when the document closes.
	 */
	public static class PageOf extends PdfPageEventHelper
	{
		/**
		 * Shared placeholder drawn on every page; its content is written only once, at close, so
		 * every page shows the same final count.
		 */
		protected PdfTemplate	total;
		protected BaseFont		helv;

		/**
		 * Must run before any page ends, since onEndPage and onCloseDocument use the template and
		 * font created here.
		 */
		public void onOpenDocument (PdfWriter writer, Document document)
		{
			total = writer.getDirectContent ().createTemplate (100, 100);
			// Extends the template's visible area below and left of its origin, so glyphs drawn at
			// 0,0 are not clipped.
			total.setBoundingBox (new Rectangle (-20, -20, 100, 100));
			try
			{
				// Standard Helvetica with WinAnsi encoding, not embedded. Failure is rethrown as
				// iText's unchecked ExceptionConverter.
				helv = BaseFont.createFont ("Helvetica", BaseFont.WINANSI, false);
			}
			catch (Exception e)
			{
				throw new ExceptionConverter (e);
			}
		}

		/**
		 * Draws "Page n/" right-aligned 30 points below the bottom margin, then places the total
		 * template just after the slash.
		 */
		public void onEndPage (PdfWriter writer, Document document)
		{
			PdfContentByte cb = writer.getDirectContent ();
			cb.saveState ();
			String text = "Page " + writer.getPageNumber () + "/";

			float textBase = document.bottom () - 30;
			float textSize = helv.getWidthPoint (text, 10);
			cb.beginText ();
			cb.setFontAndSize (helv, 10);

			// Reserves the width of a 12-point "0" at the right margin for the total. The "Page
			// n/" text ends there, and the template starts there.
			float adjust = helv.getWidthPoint ("0", 12);
			cb.setTextMatrix (document.right () - textSize - adjust, textBase);
			cb.showText (text);
			cb.endText ();
			cb.addTemplate (total, document.right () - adjust, textBase);

			cb.restoreState ();
		}

		public void onCloseDocument (PdfWriter writer, Document document)
		{
			total.beginText ();
			total.setFontAndSize (helv, 10);
			total.setTextMatrix (0, 0);
			// By the time the document closes, the writer's page number has moved one past the
			// last page, so 1 is subtracted. With 3 pages, getPageNumber() returns 4 and "3" is
			// written.
			total.showText (String.valueOf (writer.getPageNumber () - 1));
			total.endText ();
		}
	}

}
