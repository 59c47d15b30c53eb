/*
 * Provides one side of a web tree comparison. The flag chooses between test content, named with a
 * "test_" prefix, and current content. Only the test side is editable. Edits arrive through
 * setContent, which stores them as the node's test content, saves the node through SiteFactory and
 * refreshes the viewer.
 */
package com.belrorex.plugin.web.webeditor.compare;

import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.site.SiteWebTreeClient;
import com.belrorex.main.ApplicationContext;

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

class CompareItem implements IStreamContentAccessor, IEncodedStreamContentAccessor, ITypedElement, IEditableContent {

    /**
     * Snapshot taken at construction; it changes afterwards only through setContent.
     */
    private String contents;
    private String name;
    final static Logger logger = Logger.getLogger(CompareItem.class);
    private boolean test;
    private SiteWebTreeClient webTree;
    private Viewer viewer;
    
    CompareItem (final Viewer _viewer, final SiteWebTreeClient _webTree, boolean _test) {
        super();
        this.viewer = _viewer;
    	test = _test;
		this.webTree = _webTree;
        if(test){
            // E.g. a node file "index.html" is shown as "test_index.html".
            name = "test_" + webTree.getFileName();
            contents = webTree.getTestContent();
        }else{
        	name = webTree.getFileName();
        	contents = webTree.getCurrentContent();
        }
    }

    @Override
    public InputStream getContents() throws CoreException {
        // Encoded as UTF-8 to match what getCharset reports.
        return new ByteArrayInputStream(contents.getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public String getCharset() throws CoreException {
        return "UTF-8";
    }

    @Override
    public Image getImage() {
        return null;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getString() {
        return contents;
    }

    @Override
    public String getType() {
        return "txt";
    }

    @Override
    public boolean isEditable() {
        // Only the test side accepts edits, so only its setContent is reached from the compare
        // editor.
        return test;
    }

    @Override
    public ITypedElement replace(final ITypedElement _left, final ITypedElement _right) {
        return null;
    }

    @Override
    public void setContent(final byte[] _newContent) {
        try {
            // UTF-8 is a charset every Java platform must support.
            contents = new String(_newContent,"UTF-8");
            webTree.setTestContent(contents);
            
			// Saved under the generic client tag, not the tag of any action instance.
			SiteFactory.getInstance().saveSiteWebTree(webTree, ApplicationContext.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
			// refresh model tree
			viewer.refresh();
            
        } catch (final UnsupportedEncodingException e) {
            logger.error("", e);
        }

    }
}
