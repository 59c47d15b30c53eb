/*
 * Builds an HTML side-by-side comparison table of catalogue products and writes it to a PDF file
 * with iText. The constructor or set validates two parallel lists, products and their ids, and
 * caches the HTML in content. asPDF parses that HTML into iText elements and writes them to path.
 * asPDF(int) first sets generatedColumnCount so that getHTMLAsString splits the products into
 * several tables of that many columns. Each table has five fixed rows built from the product
 * objects, followed by one row per specification loaded for the ids.
 */
package com.belrorex.plugin.order.quotation.action;

import com.belrorex.data.bean.BeanCatProdSpecClient;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.ParameterFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.InterfacesOperations;
import com.belrorex.utils.StringUtil;
import com.lowagie.text.html.simpleparser.HTMLWorker;

import java.awt.Dimension;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class ExportProductsCompare
{
	private static final org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(ExportProductsCompare.class);

	/**
	 * Read once when the class loads and put in front of every product image path, manufacturer
	 * logo and the no-photo image.
	 */
	private static final String BO_URL_IMAGE_PREFIX = ParameterFactory.getInstance().getStringParam(
			"bo.url.image.prefix");
	private static final String NO_PHOTO_URL = BO_URL_IMAGE_PREFIX + ParameterFactory.getInstance().getStringParam("bo.url.image.noimage");

	private static final String ID = ExportProductsCompare.class.getCanonicalName();
	/**
	 * One tag per instance, used only when loading specifications in getSpecificationMap.
	 */
	private final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(ID);

	/**
	 * These labels are both the row headers and the map keys, so a loaded specification with the
	 * same name makes getSpecificationMap throw.
	 */
	private static final String LONG_DESCRIPTION = "Long description";
	private static final String PUBLIC_PRICE = "Price";
	private static final String STOCK = "Stock";
	private static final String IMAGE = "Image";
	private static final String PRODUCT_NAME = "Product Name";

	private static final int DEFAULT_IMAGE_HEIGHT = 80;
	private static final int DEFAULT_IMAGE_WIDTH = DEFAULT_IMAGE_HEIGHT;
	private static final Dimension DEFAULT_IMAGE_SIZE = new Dimension(DEFAULT_IMAGE_WIDTH, DEFAULT_IMAGE_HEIGHT);

	private static final int DEFAULT_COLUMN_HEADER_WIDTH = 100;
	private static final int DEFAULT_COLUMN_WIDTH = 200;

	private static final int DEFAULT_PDF_MARGIN = 30;

	/**
	 * productList and productListIDs are read in parallel: index i of each must describe the same
	 * product, and each column follows that index.
	 */
	private List<CatProductLocalClient> productList = null;
	private List<Long> productListIDs = null;
	/**
	 * Cached HTML; asPDF renders this string, not freshly built HTML.
	 */
	private String content = null;

	/**
	 * Null means one table with every product; asPDF(int) sets it only while it regenerates
	 * content, then clears it.
	 */
	private Integer generatedColumnCount = null;

	/**
	 * Default is a file in the user's home directory; asPDF writes to whatever path
	 * holds.
	 */
	private String path = System.getProperty("user.home") + File.separatorChar + "compare.pdf";

	private ExportProductsCompare()
	{
	}

	public ExportProductsCompare(List<CatProductLocalClient> prodLs, List<Long> ids) throws NullPointerException, IllegalArgumentException
	{
		this(prodLs, ids, true);
	}

	/**
	 * With isSecure false, the lists are stored as given, with no null or size check and no HTML
	 * build, so a block of a single product is accepted.
	 */
	private ExportProductsCompare(List<CatProductLocalClient> prodLs, List<Long> ids, boolean isSecure) throws NullPointerException, IllegalArgumentException
	{
		this();
		if (isSecure)
			set(prodLs, ids);
		else
		{
			this.productList = prodLs;
			this.productListIDs = ids;
		}
	}

	/**
	 * content is cleared first, so any failed check leaves it null rather than stale. Both lists
	 * need at least two entries and equal sizes; with 3 products and 2 ids, both size checks pass
	 * but the mismatch check throws.
	 */
	public void set(List<CatProductLocalClient> prodLs, List<Long> ids) throws NullPointerException, IllegalArgumentException
	{
		this.content = null;
		this.setProductList(prodLs);
		this.setProductListID(ids);
		if (prodLs.size() != ids.size())
			throw new IllegalArgumentException("Product list size (" + prodLs.size() + ") and ids list size (" + ids.size() + ") mismatch");
		this.content = getHTMLAsString();
	}

	private void setProductListID(List<Long> ids) throws NullPointerException, IllegalArgumentException
	{
		if (ids == null)
			throw new NullPointerException("null input id list");
		if (ids.size() < 2)
			throw new IllegalArgumentException("Can't compare an id list with size lesser than 2 : " + ids.size());
		this.productListIDs = ids;
	}

	private void setProductList(List<CatProductLocalClient> prodLs) throws NullPointerException, IllegalArgumentException
	{
		if (prodLs == null)
			throw new NullPointerException("null input list");
		if (prodLs.size() < 2)
			throw new IllegalArgumentException("Can't compare a list with size lesser than 2 : " + prodLs.size());
		this.productList = prodLs;
	}

	/**
	 * Writes content as an A4 PDF with 30-point margins to path, overwriting any file there.
	 * Errors are logged and not rethrown, so callers get no signal that the file was not written.
	 */
	public void asPDF()
	{
		com.lowagie.text.Document itextDocument = new com.lowagie.text.Document(com.lowagie.text.PageSize.A4, DEFAULT_PDF_MARGIN, DEFAULT_PDF_MARGIN,
				DEFAULT_PDF_MARGIN, DEFAULT_PDF_MARGIN);
		itextDocument.addTitle("Compare product " + Calendar.getInstance().getTimeInMillis());
		itextDocument.addCreationDate();
		itextDocument.addAuthor("Belrorex");

		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(path);
			com.lowagie.text.pdf.PdfWriter.getInstance(itextDocument, fos);
			itextDocument.open();

			// Removing double spaces strips the indentation that getHTMLAsString adds, and every
			// cell font drops from size 2 to size 1 in the PDF.
			String tmp = this.content.replaceAll("  ", "").replaceAll("font size=2", "font size=1");
			StringReader readerMessage = new StringReader(tmp);
			com.lowagie.text.html.simpleparser.StyleSheet styles = new com.lowagie.text.html.simpleparser.StyleSheet();

			boolean firstLoop = true;
			for (Object o : HTMLWorker.parseToList(readerMessage, styles))
			{
				com.lowagie.text.Element element = (com.lowagie.text.Element) o;
				if (!firstLoop)
				{
					// every table after the first one starts on a new page
					if (element.type() == 23)
						itextDocument.newPage();
				}
				else
					firstLoop = false;
				itextDocument.add(element);
			}
			return;
		}
		catch (IOException e)
		{
			logger.error("", e);
			return;
		}
		catch (Exception e)
		{
			logger.error("", e);
			return;
		}
		finally
		{
			// The document is closed before the stream, so iText can finish writing the file
			// before the stream is closed.
			itextDocument.close();
			itextDocument = null;
			InterfacesOperations.closeAll(new Closeable[] { fos });
		}
	}

	/**
	 * A single table is reused only when there are fewer than five columns and one column per
	 * product. For example, 3 products with columnCount 3 reuse content, while 6 products with
	 * columnCount 3 rebuild it as two tables. After a rebuild, content keeps the multi-table HTML.
	 */
	public void asPDF(int columnCount) throws IllegalArgumentException
	{
		if (columnCount < 2)
			throw new IllegalArgumentException("Invalid column count : " + columnCount);
		if ((columnCount < 5) && (columnCount == this.productList.size()))
		{
			this.asPDF();
		}
		else
		{
			generatedColumnCount = new Integer(columnCount);
			this.content = getHTMLAsString();
			this.asPDF();
		}
		generatedColumnCount = null;
	}

	/**
	 * Any failure while building the table is logged, and the html and body wrapper is still
	 * returned around whatever rows were appended before the failure.
	 */
	public String getHTMLAsString()
	{
		StringBuffer buffer = new StringBuffer();
		StringUtil.bufferizeObjects(buffer, new Object[] { "<html>\n", "    <head>\n", "    </head>\n", "    <body>\n" });

		try
		{
			if (generatedColumnCount == null)
				this.getTableContent(buffer);
			else
				this.getMultipleTableContent(buffer);
		}
		catch (Exception e)
		{
			logger.error("<" + "b>" + "Unable to generate compare product : contact IT" + "</b>", e);
		}

		StringUtil.bufferizeObjects(buffer, new Object[] { "    </body>\n", "</html>\n" });

		return buffer.toString();
	}

	/**
	 * Cuts the parallel lists into blocks of count entries and renders each block as its own table
	 * through a throwaway instance.
	 */
	private void getMultipleTableContent(StringBuffer buffer) throws NullPointerException, IllegalArgumentException, FetchException
	{
		int count = generatedColumnCount.intValue();
		LinkedList<List<?>[]> blocsList = new LinkedList<List<?>[]>();

		int start = 0;
		int end = 0;
		try
		{
			// When a block would pass the end of the list, subList throws and the catch adds the
			// remainder. With 5 products and count 2, the blocks are [0,2) and [2,4), then end 6
			// throws and [4,5) is added. With 4 products the loop ends normally after [2,4).
			for (; start < productList.size(); start += count)
			{
				end = start + count;
				blocsList.add(new List[] { productList.subList(start, end), productListIDs.subList(start, end) });
			}
		}
		catch (IndexOutOfBoundsException e)
		{
			end = productList.size();
			blocsList.add(new List[] { productList.subList(start, end), productListIDs.subList(start, end) });
		}

		for (List[] bloc : blocsList)
		{
			@SuppressWarnings("unchecked")
			List<CatProductLocalClient> prods = bloc[0];
			@SuppressWarnings("unchecked")
			List<Long> ids = bloc[1];
			// chaque bloc n'évent à être check, dans la ecture il sera impossible qu'il y ait une erreur de taille
			new ExportProductsCompare(prods, ids, false).getTableContent(buffer);
			buffer.append("        <br /><br />");
		}
	}

	/**
	 * Rows follow the map's insertion order: the five fixed rows, then the specifications. Every
	 * row array must hold at least one value per product, or specValues[i] fails.
	 */
	private void getTableContent(StringBuffer buffer) throws FetchException
	{
		int columnCount = productList.size();
		LinkedHashMap<String, String[]> specification = getSpecificationMap(columnCount);
		String[] specValues = (String[]) null;
		buffer.append("        <table border=\"1\">\n");
		for (String key : specification.keySet())
		{
			buffer.append("            <tr>\n");// Table line start

			// En tête de ligne
			getLineHeader(buffer, key);

			specValues = specification.get(key);
			// The image row gets pictures instead of escaped text, and its cells are built from
			// productList as well as from the stored paths.
			if (!key.equals(IMAGE))
			{
				for (int i = 0; i < columnCount; i++)
					getSpecValue(buffer, specValues[i]);
			}
			else
			{
				// Images des produits
				getImage(buffer, columnCount, specValues);
			}
			buffer.append("            </tr>\n");// Table line end
		}
		buffer.append("        </table>\n");
	}

	/**
	 * The value is HTML-escaped; the size=2 font marker is what asPDF rewrites to size 1.
	 */
	private static void getSpecValue(StringBuffer buffer, String value)
	{
		buffer.append("                <td width=\"").append(DEFAULT_COLUMN_WIDTH).append("px\">\n").append("                    <font size=2 >").append(StringUtil.escapeHtml(value)).append(
				"</font>\n").append("                </td>\n");
	}

	private static void getLineHeader(StringBuffer buffer, String key)
	{
		buffer.append("                <td width=\"").append(DEFAULT_COLUMN_HEADER_WIDTH).append("px\" bgcolor=\"#DDDDDD\">").append("<font size=2 >").append(
				"<" + "b>").append(StringUtil.escapeHtml(key)).append("</" + "b>").append("</font>").append("</td>\n");
	}

	/**
	 * An empty image path, meaning the product has no low picture, leaves the cell empty and skips
	 * the manufacturer logo as well.
	 */
	private void getImage(StringBuffer buffer, int columnCount, String[] specValues)
	{
		for (int i = 0; i < columnCount; i++)
		{
			buffer.append("                <td width=\"").append(DEFAULT_COLUMN_WIDTH).append("px\">\n");
			if (specValues[i].length() != 0)
			{
				this.getManufacturerLogo(buffer, this.productList.get(i));
				this.getImage(buffer, specValues[i]);
			}
			buffer.append("                </td>\n");
		}
	}

	/**
	 * The URL is probed by opening its stream. If the server reports it missing or the read fails,
	 * the no-photo image is used instead. A malformed URL is only logged and is still written as
	 * given.
	 */
	private void getImage(StringBuffer buffer, String specValue)
	{
		String img = specValue;
		try
		{
			URL url = new URL(specValue);
			URLConnection urlCo = url.openConnection();
			urlCo.connect();
			InterfacesOperations.closeAll(new Closeable[] { urlCo.getInputStream() });
		}
		catch (MalformedURLException e)
		{
			logger.error("", e);
		}
		catch (FileNotFoundException e)
		{
			logger.warn(specValue + " replaced with " + NO_PHOTO_URL);
			img = NO_PHOTO_URL;
		}
		catch (IOException e)
		{
			logger.warn(specValue + " replaced with " + NO_PHOTO_URL);
			img = NO_PHOTO_URL;
		}

		buffer.append("                    <p align=\"center\">").append("<img ").append("src=\"").append(img).append("\" ").append("height=\"").append(
				DEFAULT_IMAGE_SIZE.height + "\" ").append("width=\"").append(DEFAULT_IMAGE_SIZE.width).append("\" ").append("/>").append("</p>\n");
	}

	/**
	 * A null logo still produces an img tag, whose source is the image prefix alone. Fetch
	 * failures are rethrown unchecked and end the whole table through getHTMLAsString's catch.
	 */
	private void getManufacturerLogo(StringBuffer buffer, CatProductLocalClient prod)
	{
		try
		{
			String manufImg = prod.getCatProduct().getCatManufacturer().getLogo();
			if (manufImg == null)
				manufImg = "";

			String image = "";

			// <p class='image_fabricant'>
			buffer.append("                    <p class='image_fabricant'>\n");
			String manufName = prod.getCatProduct().getCatManufacturer().getName();

			// <img src='[Image Fabricant]' alt='[Nom Fabricant]' title='[Nom
			// Fabricant]'>
			image += "                        <img src='" + (BO_URL_IMAGE_PREFIX + manufImg) + "' alt='";
			image += StringUtil.escapeHtml(manufName) + "' title='";
			image += StringUtil.escapeHtml(manufName) + "' />\n";

			image += "                    </p>\n";

			buffer.append(image);
		}
		catch (FetchException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Builds an ordered map from row label to one value per column. Fixed rows are filled from
	 * each product, and specification rows come from CatFactory for productListIDs.
	 */
	private LinkedHashMap<String, String[]> getSpecificationMap(int columnCount) throws FetchException
	{
		LinkedHashMap<String, String[]> map = new LinkedHashMap<String, String[]>();

		map.put(PRODUCT_NAME, new String[columnCount]);
		map.put(IMAGE, new String[columnCount]);
		map.put(LONG_DESCRIPTION, new String[columnCount]);
		map.put(STOCK, new String[columnCount]);
		map.put(PUBLIC_PRICE, new String[columnCount]);

		CatProductLocalClient prod = null;
		for (int i = 0; i < this.productList.size(); i++)
		{
			prod = this.productList.get(i);
			map.get(PRODUCT_NAME)[i] = prod.getCatProduct().getName();
			map.get(IMAGE)[i] = getImagePath(prod.getCatProduct());
			map.get(LONG_DESCRIPTION)[i] = prod.getCatProduct().getLongDesc();
			map.get(STOCK)[i] = prod.getCatProduct().getQuantityAvail().toString();
			map.get(PUBLIC_PRICE)[i] = getPublicPrice(prod.getCatProduct());
		}

		String[] specProperty = (String[]) null;
		String key = "";
		List<BeanCatProdSpecClient> specs = CatFactory.getInstance().loadCatProductSpecs(productListIDs, TAG);
		for (BeanCatProdSpecClient spec : specs)
		{
			specProperty = new String[columnCount];
			key = spec.getSpecName();
			List<?> values = spec.getSpecValues();
			// The specification array is sized from the returned values, not from columnCount, so
			// the earlier array created for this spec is discarded.
			specProperty = new String[values.size()];
			for (int i = 0; i < specProperty.length; i++)
				specProperty[i] = values.get(i).toString();

			// Anti gremlins
			if (map.containsKey(key))
			{
				StackTraceElement elt = null;
				try
				{
					elt = new StackTraceElement(ExportProductsCompare.class.getCanonicalName(),
							ExportProductsCompare.class.getDeclaredMethod("getSpecificationMap", int.class).getName(), ExportProductsCompare.class.getName() + ".java", 505);
				}
				catch (SecurityException e)
				{
					logger.error("Can't build stack trace.", e);
				}
				catch (NoSuchMethodException e)
				{
					logger.error("Can't build stack trace.\nmethod 'getSpecificationMap' could be renamed.", e);
				}
				// A specification whose name matches an existing row aborts the map with a
				// one-frame stack trace pointing at this method.
				IllegalArgumentException e = new IllegalArgumentException("duplicate keys : " + key);
				e.setStackTrace(new StackTraceElement[] { elt });
				throw e;
			}
			map.put(key, specProperty);
		}

		return map;
	}

	/**
	 * The price comes from reloading the local product by id under the generic tag. When none is
	 * found, a formatted zero is shown.
	 */
	private static String getPublicPrice(CatProductClient prod)
	{
		CatProductLocalClient prodL = null;

		prodL = CatFactory.getInstance().getCatProductLocal(prod.getProductId(), ClientPoolTagger.getInstance().getGenericTag());
		if (prodL == null)
			return Convertion.formatPrice(0D);
		return Convertion.formatPrice(prodL.getSellPrice());
	}

	/**
	 * Null or empty picture paths map to the empty string, which getImage treats as no image.
	 */
	private static String getImagePath(CatProductClient prod)
	{
		String lowPic = prod.getLowPic();
		return lowPic == null || lowPic.length() == 0 ? "" : BO_URL_IMAGE_PREFIX + lowPic;
	}

	public String getContent()
	{
		return this.content;
	}

	public String getPath()
	{
		return this.path;
	}

	/**
	 * The path must be non-empty and its parent directory must exist. An existing file must be
	 * writable; a missing one needs a writable parent. The exceptions are thrown in that order.
	 */
	public void setPath(String newPath) throws NullPointerException, IllegalArgumentException, FileNotFoundException, SecurityException
	{
		if (newPath == null)
			throw new NullPointerException("null path");
		if (newPath.isEmpty())
			throw new IllegalArgumentException("empty path");

		File f = new File(newPath);
		// The path must have a parent directory that exists. An existing file must be writable, a
		// missing one must be creatable in its parent directory.
		if (!f.getAbsoluteFile().getParentFile().exists())
			throw new FileNotFoundException("Parent for '" + newPath + "' not found.");
		if (f.exists() ? !f.canWrite() : !f.getAbsoluteFile().getParentFile().canWrite())
			throw new SecurityException("Cannot write File : " + newPath);

		this.path = newPath;
	}

}
