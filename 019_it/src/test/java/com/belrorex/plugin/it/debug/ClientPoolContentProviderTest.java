/*
 * Checks that ClientPoolContentProvider gives the tags that hold a client as that client's
 * children in the tree.
 */
package com.belrorex.plugin.it.debug;

import static org.junit.Assert.assertArrayEquals;

import com.belrorex.data.lu.LuAccountSourceClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

import org.junit.Test;

public class ClientPoolContentProviderTest {

	@Test
	public void clientChildrenAreTheTagsHoldingIt() {
		LuAccountSourceClient client = new LuAccountSourceClient();
		client.setAccountSourceId(987654L);
		ClientTag tag = ClientPoolTagger.getInstance().createClientTag("ClientPoolContentProviderTest");
		// The client is registered under a tag created just for this test, so it is the only tag
		// expected.
		ClientPoolTagger.getInstance().addClientTag(client, tag);
		try {
			assertArrayEquals(new Object[] { tag }, new ClientPoolContentProvider().getChildren(client));
		} finally {
			// The shared tagger is a singleton, so the test tag is removed even when the assertion
			// fails.
			ClientPoolTagger.getInstance().removeTag(tag);
		}
	}
}
