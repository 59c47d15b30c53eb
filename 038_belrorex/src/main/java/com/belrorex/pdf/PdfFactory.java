package com.belrorex.pdf;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import com.belrorex.pdf.PdfPiece.Place;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;

/**
 * Writes a document from its pieces on A4 pages: sender, references and addresses at the top of
 * every page, then the headers, the body rows spread over the pages (each page but the last ends
 * with its subtotal), the footers after the last rows, the page footer at the bottom of every
 * page, and last the pages of the trailing document (terms of sale) when there is one.
 */
public abstract class PdfFactory {

	private static final Logger logger = Logger.getLogger(PdfFactory.class);

	private static final float LEFT = 30, TOP = 812, BOTTOM = 30, WIDTH = 535, GAP = 8;
	private static final float COLUMN = 255, RIGHT_X = LEFT + WIDTH - COLUMN, WINDOW_TOP = 700;

	protected abstract List<PdfPiece> getPdfPieces();

	/** The page background image, or null. */
	protected abstract URL getBackgroundUrl();

	protected abstract String getTitle();

	protected abstract String getAuthor();

	/** A PDF file (or URL) whose pages follow the document's, or null. */
	protected abstract String getTrailingPdfFullName();

	/** The most height the body rows take on a page. */
	protected abstract float getMaxBodyHeightPerPage();

	/** The subtotal piece of the body rows fromBodyRow to toBodyRow (inclusive), or null for none. */
	protected abstract PdfPiece getPdfSubTotal(int fromBodyRow, int toBodyRow);

	/** Writes the document into the file; false (and logged) when that fails. */
	public boolean buildPdf(String fullFileName) {
		List<PdfPiece> pieces = getPdfPieces();
		if (pieces == null) {
			logger.error("No pieces for " + fullFileName);
			return false;
		}
		try (FileOutputStream out = new FileOutputStream(fullFileName)) {
			Document document = new Document(PageSize.A4);
			PdfWriter writer = PdfWriter.getInstance(document, out);
			if (getTitle() != null)
				document.addTitle(getTitle());
			if (getAuthor() != null)
				document.addAuthor(getAuthor());
			document.open();
			write(document, writer, pieces);
			appendTrailing(document, writer);
			document.close();
			return true;
		} catch (Exception e) {
			logger.error("Cannot write " + fullFileName, e);
			return false;
		}
	}

	private void write(Document document, PdfWriter writer, List<PdfPiece> pieces) throws Exception {
		Map<Place, List<PdfPTable>> tables = new EnumMap<Place, List<PdfPTable>>(Place.class);
		for (Place place : Place.values())
			tables.put(place, new ArrayList<PdfPTable>());
		for (PdfPiece piece : pieces) {
			PdfPTable table = piece.getTable(width(piece.getPlace()));
			if (table != null && table.size() > 0)
				tables.get(piece.getPlace()).add(table);
		}

		// the top of the page: left column, the addresses on the right, then the headers across
		float leftBottom = TOP - height(tables.get(Place.LEFT_HEADER));
		float addressBottom = TOP - height(tables.get(Place.ADDRESS_TOP));
		float windowTop = Math.min(WINDOW_TOP, addressBottom - GAP);
		if (!tables.get(Place.ADDRESS_WINDOW).isEmpty())
			addressBottom = windowTop - height(tables.get(Place.ADDRESS_WINDOW));
		float headerTop = Math.min(leftBottom, addressBottom) - GAP;
		float bodyTop = headerTop - height(tables.get(Place.HEADER));
		float bodyBottom = BOTTOM + 12 + height(tables.get(Place.PAGE_FOOTER)) + GAP;

		// the body rows, page by page
		List<PdfPTable> bodies = tables.get(Place.BODY);
		List<float[]> rows = new ArrayList<float[]>(); // table index, row index, height
		for (int t = 0; t < bodies.size(); t++) {
			for (int r = 0; r < bodies.get(t).size(); r++)
				rows.add(new float[] { t, r, bodies.get(t).getRowHeight(r) });
		}
		PdfPiece sample = rows.isEmpty() ? null : getPdfSubTotal(0, 0);
		float subTotalHeight = sample == null ? 0 : sample.getTable(COLUMN).getTotalHeight() + GAP;
		float maxBody = Math.min(getMaxBodyHeightPerPage(), bodyTop - bodyBottom - subTotalHeight);
		List<int[]> pages = new ArrayList<int[]>(); // first and last row
		int first = 0;
		float used = 0;
		for (int i = 0; i < rows.size(); i++) {
			if (i > first && used + rows.get(i)[2] > maxBody) {
				pages.add(new int[] { first, i - 1 });
				first = i;
				used = 0;
			}
			used += rows.get(i)[2];
		}
		pages.add(new int[] { first, rows.size() - 1 });
		float footerHeight = Math.max(height(tables.get(Place.FOOTER_LEFT)), height(tables.get(Place.FOOTER_RIGHT)));
		boolean footerPage = bodyTop - used - GAP - footerHeight < bodyBottom;
		if (footerPage)
			pages.add(new int[] { rows.size(), rows.size() - 1 });

		URL backgroundUrl = getBackgroundUrl();
		Image background = null;
		if (backgroundUrl != null) {
			try {
				background = Image.getInstance(backgroundUrl);
				background.scaleToFit(PageSize.A4.getWidth(), PageSize.A4.getHeight());
				background.setAbsolutePosition(0, 0);
			} catch (Exception e) {
				logger.warn("No background " + backgroundUrl + ": " + e.getMessage());
			}
		}

		for (int p = 0; p < pages.size(); p++) {
			if (p > 0)
				document.newPage();
			writer.setPageEmpty(false);
			PdfContentByte canvas = writer.getDirectContent();
			if (background != null)
				writer.getDirectContentUnder().addImage(background);
			draw(tables.get(Place.LEFT_HEADER), LEFT, TOP, canvas);
			draw(tables.get(Place.ADDRESS_TOP), RIGHT_X, TOP, canvas);
			draw(tables.get(Place.ADDRESS_WINDOW), RIGHT_X, windowTop, canvas);
			draw(tables.get(Place.HEADER), LEFT, headerTop, canvas);
			float y = bodyTop;
			int[] page = pages.get(p);
			for (int i = page[0]; i <= page[1]; i++) {
				float[] row = rows.get(i);
				y = bodies.get((int) row[0]).writeSelectedRows((int) row[1], (int) row[1] + 1, LEFT, y, canvas);
			}
			boolean last = p == pages.size() - 1;
			if (!last && page[1] >= page[0]) {
				PdfPiece subTotal = getPdfSubTotal(page[0], page[1]);
				if (subTotal != null)
					subTotal.getTable(COLUMN).writeSelectedRows(0, -1, RIGHT_X, y - GAP, canvas);
			}
			if (last) {
				draw(tables.get(Place.FOOTER_LEFT), LEFT, y - GAP, canvas);
				draw(tables.get(Place.FOOTER_RIGHT), RIGHT_X, y - GAP, canvas);
			}
			draw(tables.get(Place.PAGE_FOOTER), LEFT, BOTTOM + 12 + height(tables.get(Place.PAGE_FOOTER)), canvas);
			PdfPTable number = PdfPiece.table(80, 1f);
			number.addCell(PdfPiece.cell("page " + (p + 1) + "/" + pages.size(), Font.NORMAL, Element.ALIGN_RIGHT));
			number.writeSelectedRows(0, -1, LEFT + WIDTH - 80, BOTTOM + 12, canvas);
		}
	}

	private void appendTrailing(Document document, PdfWriter writer) {
		String trailing = getTrailingPdfFullName();
		if (trailing == null || trailing.trim().isEmpty())
			return;
		PdfReader reader;
		try {
			reader = new PdfReader(trailing);
		} catch (Exception e) {
			logger.warn("No trailing document " + trailing + ": " + e.getMessage());
			return;
		}
		try {
			for (int page = 1; page <= reader.getNumberOfPages(); page++) {
				document.setPageSize(reader.getPageSizeWithRotation(page));
				document.newPage();
				writer.getDirectContent().addTemplate(writer.getImportedPage(reader, page), 0, 0);
			}
			writer.freeReader(reader);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot append " + trailing, e);
		} finally {
			reader.close();
		}
	}

	private static float width(Place place) {
		switch (place) {
		case HEADER:
		case BODY:
		case PAGE_FOOTER:
			return WIDTH;
		default:
			return COLUMN;
		}
	}

	private static float height(List<PdfPTable> tables) {
		float height = 0;
		for (PdfPTable table : tables)
			height += table.getTotalHeight() + 2;
		return height;
	}

	/** Draws the tables one under the other from y. */
	private static void draw(List<PdfPTable> tables, float x, float y, PdfContentByte canvas) {
		for (PdfPTable table : tables)
			y = table.writeSelectedRows(0, -1, x, y, canvas) - 2;
	}
}
