package com.belrorex.pdf;

import java.io.FileOutputStream;
import java.util.List;

import org.apache.log4j.Logger;

import com.itextpdf.text.Document;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfCopy;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfReader;

/** Cell helpers of the boxed forms, and PDF file merging. */
public final class PdfUtils {

	private static final Logger logger = Logger.getLogger(PdfUtils.class);

	/** Border value of a cell drawn without its box. */
	public static final int NOBORDER = -1;

	private PdfUtils() {
	}

	/**
	 * A boxed text cell (border 0), or unboxed with {@link #NOBORDER}; any other border is a
	 * Rectangle mask. Style is a Font style (0 normal, 1 bold), align an Element alignment (0 left,
	 * 1 center, 2 right).
	 */
	public static PdfPCell createCell(String label, int style, int size, int align, float paddingLeft, float paddingRight, int colSpan, int border) {
		PdfPCell cell = PDF_COMPONENT_BUILDERS.createCell(label, style, size, align, paddingRight, colSpan,
				border == NOBORDER ? Rectangle.NO_BORDER : border == 0 ? Rectangle.BOX : border);
		cell.setPaddingLeft(paddingLeft);
		return cell;
	}

	/** Adds a {@link #createCell} cell to the table. */
	public static void addCell(PdfPTable table, String label, int style, int size, int align, float paddingLeft, float paddingRight, int colSpan, int border) {
		table.addCell(createCell(label, style, size, align, paddingLeft, paddingRight, colSpan, border));
	}

	/** A borderless cell with one line per ";"-separated part of the content. */
	public static PdfPCell createLargeCell(String content, int leading, int colSpan) {
		return PDF_COMPONENT_BUILDERS.createLargeCell(content, leading, colSpan);
	}

	/** Writes the files' pages one after the other into the output file; false when that fails. */
	public static boolean mergePdf(List<String> files, String output) {
		try (FileOutputStream out = new FileOutputStream(output)) {
			Document document = new Document();
			PdfCopy copy = new PdfCopy(document, out);
			document.open();
			try {
				for (String file : files) {
					PdfReader reader = new PdfReader(file);
					try {
						for (int page = 1; page <= reader.getNumberOfPages(); page++)
							copy.addPage(copy.getImportedPage(reader, page));
						copy.freeReader(reader);
					} finally {
						reader.close();
					}
				}
			} finally {
				document.close();
			}
			return true;
		} catch (Exception e) {
			logger.error("Cannot merge " + files + " into " + output, e);
			return false;
		}
	}
}
