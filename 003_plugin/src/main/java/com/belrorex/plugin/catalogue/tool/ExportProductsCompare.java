/*
 * Builds a side-by-side comparison of catalogue products, either as a PDF file or as an HTML
 * string. The constructor takes the product list, gathers the products' local ids in order and
 * loads their specifications once. asPDF and asHTML then read that same list and those same specs,
 * so both show the same rows: name, images, description, stock, price, then one row per
 * specification. Each row is a label cell followed by one cell per product, in list order, and
 * image paths in both outputs go through the shared context's computeImageUrl. Failures are logged
 * rather than thrown.
 */
package com.belrorex.plugin.catalogue.tool;

import com.belrorex.common.context.BiorimContextSGA;
import com.belrorex.data.bean.BeanCatProdSpecClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.StringUtil;
import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ExportProductsCompare {

	/**
	 * Collects each product's local id in list order and loads the specification rows for all of
	 * them in one call. TAG is already set at this point because Java runs field initializers
	 * before the constructor body, even though the field is declared at the bottom.
	 */
	public ExportProductsCompare(List<CatProductLocalClient> _productList) {
		productList = _productList;
		productIds = new ArrayList<Long>();

		for (CatProductLocalClient prod : productList) {
			productIds.add(prod.getProductLocalId());
		}

		specBeans = CatFactory.getInstance().loadCatProductSpecs(productIds,
				TAG);

	}

	/**
	 * Writes the comparison to the given path and replaces any existing file. A null or empty path
	 * does nothing, and any failure is only logged, so the caller cannot tell from the call
	 * whether the file was written.
	 */
	public void asPDF(String pdfFilePath) {
		if (pdfFilePath != null && !pdfFilePath.isEmpty()) {
			try {
				File f = new File(pdfFilePath);
				if (f.exists()) {
					f.delete();
				}

				Document document = new Document();
				// The writer is attached before open so that the opened document streams into the
				// file.
				PdfWriter.getInstance(document, new FileOutputStream(
						pdfFilePath));
				document.open();
				addMetaData(document);
				addContent(document);
				document.close();
			} catch (Exception e) {
				logger.error("path:" + pdfFilePath, e);
			}
		}
	}

	private void addMetaData(Document document) {
		document.addTitle("Product Compare PDF");
		document.addSubject("compare");
		document.addKeywords("Acmesoft, PDF, compare");
		document.addAuthor("Acmesoft");
		document.addCreator("Acmesoft");
	}

	private void addContent(Document document) {
		try {
			// Makes one label column plus one column per product, so three products give four
			// columns. PdfPTable starts a new row after every size + 1 cells, so each row below
			// must add exactly that many cells to stay aligned.
			PdfPTable table = new PdfPTable(productList.size() + 1);
			table.addCell("ProductName");

			for (CatProductLocalClient prodL : productList) {
				table.addCell(prodL.getCatProduct().getName());
			}

			table.addCell("Image");

			// Each image cell holds the manufacturer logo, capped at 50 by 50, above the product
			// picture, capped at DEFAULT_IMAGE_SIZE. A logo or picture that cannot be loaded leaves
			// that product's cell empty, not the whole table.
			for (CatProductLocalClient prodL : productList) {

				PdfPCell cell = new PdfPCell();
				try {
					Image supplierImg = Image
							.getInstance(getManufacturerLogoUrl(prodL));

					// scaleToFit keeps the image's proportions while fitting it inside the 50 by
					// 50 box.
					supplierImg.scaleToFit(50, 50);

					Image specImg = Image.getInstance(BiorimContextSGA
							.getInstance().computeImageUrl(
									prodL.getCatProduct().getLowPic()));

					specImg.scaleToFit(DEFAULT_IMAGE_SIZE.width,
							DEFAULT_IMAGE_SIZE.height);

					cell.addElement(supplierImg);
					cell.addElement(specImg);
				} catch (Exception e) {
					logger.error("", e);
				}

				// The cell is added even when loading failed, which keeps this row at one cell per
				// product.
				table.addCell(cell);
			}

			table.addCell("Description");

			for (CatProductLocalClient prodL : productList) {
				table.addCell(prodL.getCatProduct().getLongDesc());
			}

			table.addCell("Stock");

			for (CatProductLocalClient prodL : productList) {
				// String.valueOf turns the numeric stock into cell text, and price is handled the
				// same way below.
				table.addCell(String.valueOf(prodL.getCatProduct()
						.getQuantityAvail()));
			}

			table.addCell("Price");

			for (CatProductLocalClient prodL : productList) {
				table.addCell(String.valueOf(prodL.getSellPrice()));
			}

			// Each spec bean becomes one row: its name goes in the label column, followed by its
			// values. The values must come in product order, one per product, or later cells shift
			// into the wrong columns.
			for (BeanCatProdSpecClient specBean : specBeans) {
				table.addCell(specBean.getSpecName());
				for (String spec : specBean.getSpecValues()) {
					table.addCell(spec);
				}
			}

			// Any exception above skips this add, so the document is closed without the table.
			document.add(table);
		} catch (Exception e) {
			logger.error("", e);
		}

	}

	public String asHTML() {
		// Pixel width of the table: a 150-pixel label column plus 200 per product, matching the td
		// widths below. For example, three products give 150 + 600 = 750.
		long size = 150 + 200 * productList.size();
		StringBuffer buffer = new StringBuffer();
		StringUtil.bufferizeObjects(buffer, new Object[] { "<html>",
				"<head>", "</head>" });
		StringUtil
				.bufferizeObjects(
						buffer,
						new Object[] { "<body style='margin:0; padding:10px 0;' bgcolor='#ebebeb' leftmargin='0' topmargin='0' marginwidth='0' marginheight='0'>" });

		StringUtil.bufferizeObjects(buffer, new Object[] { "<table border='1' align='center' width='" + size + "' height='100%' cellpadding='2' cellspacing='5' bgcolor='#ffffff'>"});
		
		// Text that comes from the catalogue is passed through escapeHtml, while numeric stock and
		// price values are written as they are.
		try {
			StringUtil
			.bufferizeObjects(
					buffer,
					new Object[] { "<tr>", "<td bgcolor='#EBEBEB' width='150'>ProductName</td>" });

			for (CatProductLocalClient prodL : productList) {
				StringUtil.bufferizeObjects(buffer,
						new Object[] { "<td bgcolor='#FFFFFF' width='200'>",
								StringUtil.escapeHtml(prodL.getCatProduct().getName()), "</td>" });
			}
			
			StringUtil
					.bufferizeObjects(
							buffer,
							new Object[] { "</tr>" });
			
			StringUtil
			.bufferizeObjects(
					buffer,
					new Object[] { "<tr>", "<td bgcolor='#EBEBEB' width='150'>Image</td>" });

			

			for (CatProductLocalClient prodL : productList) {
				StringUtil.bufferizeObjects(buffer,
						new Object[] { "<td bgcolor='#FFFFFF' width='200'>" });
				getManufacturerLogo(buffer, prodL);
				getImage(buffer, prodL.getCatProduct().getLowPic());
				StringUtil.bufferizeObjects(buffer,
						new Object[] { "</td>" });
			}
			
			StringUtil
			.bufferizeObjects(
					buffer,
					new Object[] { "</tr>" });
			
			StringUtil
			.bufferizeObjects(
					buffer,
					new Object[] { "<tr>", "<td bgcolor='#EBEBEB' width='150'>Description</td>" });

			

			for (CatProductLocalClient prodL : productList) {
				StringUtil.bufferizeObjects(buffer,
						new Object[] { "<td bgcolor='#FFFFFF' width='200'>",
								StringUtil.escapeHtml(prodL.getCatProduct().getLongDesc()), "</td>" });
			}
			
			StringUtil
			.bufferizeObjects(
					buffer,
					new Object[] { "</tr>" });
			
			StringUtil
			.bufferizeObjects(
					buffer,
					new Object[] { "<tr>", "<td bgcolor='#EBEBEB' width='150'>Stock</td>" });

			

			for (CatProductLocalClient prodL : productList) {
				StringUtil.bufferizeObjects(buffer,
						new Object[] { "<td bgcolor='#FFFFFF' width='200'>",
								prodL.getCatProduct().getQuantityAvail(), "</td>" });
			}
			
			StringUtil
			.bufferizeObjects(
					buffer,
					new Object[] { "</tr>" });
			
			StringUtil
			.bufferizeObjects(
					buffer,
					new Object[] { "<tr>", "<td bgcolor='#EBEBEB' width='150'>Price</td>" });

			

			for (CatProductLocalClient prodL : productList) {
				StringUtil.bufferizeObjects(buffer,
						new Object[] { "<td bgcolor='#FFFFFF' width='200'>",
								prodL.getSellPrice(), "</td>" });
			}
			
			StringUtil
			.bufferizeObjects(
					buffer,
					new Object[] { "</tr>" });
			
			// Same layout rule as the PDF: one label cell and then one value cell per product, in
			// product order.
			for (BeanCatProdSpecClient specBean : specBeans) {
				StringUtil
				.bufferizeObjects(
						buffer,
						new Object[] { "<tr>", "<td bgcolor='#EBEBEB' width='150'>" + StringUtil.escapeHtml(specBean.getSpecName()) + "</td>" });
				
				for (String spec : specBean.getSpecValues()) {
					StringUtil.bufferizeObjects(buffer, new Object[] { 
							"<td bgcolor='#FFFFFF' width='200'>", StringUtil.escapeHtml(spec), "</td>" } );
				}
				
				StringUtil
				.bufferizeObjects(
						buffer,
						new Object[] { "</tr>" });
			}
			
		} catch (Exception e) {
			logger.error("", e);
		}

		// These closing tags are appended after the catch, so the table and the page are still
		// closed when a row throws.
		StringUtil.bufferizeObjects(buffer, new Object[] { "</table>"});
		

		StringUtil
				.bufferizeObjects(buffer,
						new Object[] { "    </body>\n", "</html>\n" });

		return buffer.toString();
	}

	/**
	 * Writes a centred img of the product picture at a fixed 80 by 80, whereas the PDF scales the
	 * picture to fit inside that size.
	 */
	private void getImage(StringBuffer buffer, String specValue) {

		String img = BiorimContextSGA.getInstance().computeImageUrl(specValue);

		buffer.append("                    <p align=\"center\"><img src=\"");
		buffer.append(img);
		buffer.append("\" height=\"" + DEFAULT_IMAGE_SIZE.height);
		buffer.append("\" width=\"" + DEFAULT_IMAGE_SIZE.width + "\" />");
		buffer.append("</p>\n");

	}

	/**
	 * Uses the manufacturer's name as both the alt and the title text. If fetching the
	 * manufacturer throws FetchException, the error is logged and no img tag is written for that
	 * product.
	 */
	private void getManufacturerLogo(StringBuffer buffer, CatProductLocalClient prod) {
		try {

			buffer.append("                    <p class='image_fabricant'>\n");
			String manufName = prod.getCatProduct().getCatManufacturer().getName();
			buffer.append("                        <img src='")
					.append(getManufacturerLogoUrl(prod))
					.append("' alt='")
					.append(StringUtil.escapeHtml(manufName))
					.append("' title='")
					.append(StringUtil.escapeHtml(manufName)).append("' />\n");
			buffer.append("                    </p>\n");
		} catch (FetchException fe) {
			logger.error("", fe);
		}
	}

	/**
	 * Falls back to a placeholder image path when the logo is null, empty, or cannot be read for
	 * any reason. Callers then get a URL built from the placeholder instead of an exception.
	 */
	private String getManufacturerLogoUrl(CatProductLocalClient prod) {
		String manufImg = null;
		try {
			manufImg = prod.getCatProduct().getCatManufacturer().getLogo();
			if (manufImg == null || manufImg.isEmpty()) {
				manufImg = "/img/roduct/low/nophoto.png";
			}
		} catch (Exception e) {
			manufImg = "/img/roduct/low/nophoto.png";
		}

		return BiorimContextSGA.getInstance().computeImageUrl(manufImg);

	}

	private static final Logger logger = Logger
			.getLogger(ExportProductsCompare.class);

	/**
	 * Per-instance tag, passed to the spec load in the constructor.
	 */
	private final ClientTag TAG = ClientPoolTagger.getInstance()
			.createClientTag(getClass());

	private static final int DEFAULT_IMAGE_HEIGHT = 80;
	private static final int DEFAULT_IMAGE_WIDTH = 80;

	/**
	 * 80 by 80 pixels, used as the HTML img size and as the bounding box for the PDF picture.
	 */
	private static final Dimension DEFAULT_IMAGE_SIZE = new Dimension(
			DEFAULT_IMAGE_HEIGHT, DEFAULT_IMAGE_WIDTH);

	private List<CatProductLocalClient> productList = null;

	private ArrayList<Long> productIds;

	/**
	 * Loaded once in the constructor; both outputs emit one row per bean.
	 */
	private List<BeanCatProdSpecClient> specBeans;
}
