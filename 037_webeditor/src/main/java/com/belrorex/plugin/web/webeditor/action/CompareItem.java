/*
 * Adapts one side of a web tree node to the Eclipse compare framework. The constructor snapshots
 * either the test content or the current content, chosen by the flag, and the stream and string
 * getters serve that snapshot as UTF-8 text. Only the test side reports itself editable. Edits
 * saved on that side reach setContent, which stores the text as the node's test content, persists
 * the node and refreshes the viewer.
 */
package com.belrorex.plugin.web.webeditor.action;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.site.SiteWebTreeClient;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.log4j.Logger;
import org.eclipse.compare.IEditableContent;
import org.eclipse.compare.IEncodedStreamContentAccessor;
import org.eclipse.compare.IStreamContentAccessor;
import org.eclipse.compare.ITypedElement;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

class CompareItem
    implements IStreamContentAccessor, IEncodedStreamContentAccessor, ITypedElement, IEditableContent
{
  private String           contents;
  private String           name;
  static final Logger      logger = Logger.getLogger(CompareItem.class);
  /**
   * True for the test side; it decides which name and content are loaded and whether the item is
   * editable.
   */
  private boolean          test;

  private SiteWebTreeClient webTree;
  private Viewer           viewer;

  CompareItem(Viewer _viewer, SiteWebTreeClient _webTree, boolean _test)
  {
    viewer = _viewer;
    test = _test;
    webTree = _webTree;
    if (test)
    {
      // The prefix gives the two panes different titles for the same file name.
      name = "test_" + webTree.getFileName();
      contents = webTree.getTestContent();
    }
    else
    {
      name = webTree.getFileName();
      contents = webTree.getCurrentContent();
    }
  }

  public InputStream getContents() throws CoreException
  {
    // Encoded as UTF-8 to match the charset that getCharset reports, so non-ASCII text round-trips
    // through the editor unchanged.
    return new ByteArrayInputStream(contents.getBytes(Charset.forName("UTF-8")));
  }

  public String getCharset() throws CoreException
  {
    return "UTF-8";
  }

  public Image getImage()
  {
    return null;
  }

  public String getName()
  {
    return name;
  }

  public String getString()
  {
    return contents;
  }

  public String getType()
  {
    return "txt";
  }

  public boolean isEditable()
  {
    // Only test is editable
    return test;
  }

  public ITypedElement replace(ITypedElement oldElement, ITypedElement newElement)
  {
    return null;
  }

  public void setContent(byte[] bytes)
  {
    try
    {
      // Decoded with the same UTF-8 charset used for reading, and cached first so that later
      // getString and getContents calls return the saved text.
      contents = new String(bytes, "UTF-8");
      webTree.setTestContent(contents);
      // Persists under the system user id with the generic pool tag; the refresh that follows
      // makes the viewer show the stored node.
      SiteFactory.getInstance().saveSiteWebTree(webTree, UserContextSGS.getInstance()
          .getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
      viewer.refresh();
    }
    catch (UnsupportedEncodingException e)
    {
      // The JVM must support UTF-8, so this branch is not expected. If it is reached, nothing is
      // stored and the viewer is not refreshed.
      logger.error("", e);
    }
  }
}
