/*
 * Wraps a buffer of comment HTML in a full page whose stylesheet defines the event box, title,
 * description, action and colour classes that the body markup uses. getPage builds a new string on
 * each call.
 */
package com.belrorex.plugin.crm.event.gui.comment;

/**
 * Wraps the comment bodies in a whole HTML page with the styles their classes use.
 */
public class BrowserCommentPage {

	/**
	 * The buffer is kept by reference, so text appended to it after construction shows up in later
	 * pages.
	 */
	private final StringBuffer body;

	public BrowserCommentPage(StringBuffer _body) {
		this.body = _body;
	}

	public String getPage() {
		final StringBuffer page = new StringBuffer();
		page.append("<html>\n<head>\n<meta charset='UTF-8'>\n<style>\n");
		page.append("body { font-family: sans-serif; font-size: 12px; margin: 4px; }\n");
		page.append("#event { margin-bottom: 8px; border-radius: 4px; overflow: hidden; }\n");
		page.append("#eventTitle p, #eventBody p { margin: 2px 4px; }\n");
		page.append(".eventTitleLeft { float: left; font-weight: bold; }\n");
		page.append(".eventTitleSmall { float: left; font-size: 11px; }\n");
		page.append(".eventTitleRight { float: right; }\n");
		page.append(".eventDescription { float: left; width: 80%; }\n");
		page.append(".action { float: right; }\n");
		page.append(".clear { clear: both; margin: 0; }\n");
		// Each colour comes as a pair: the plain class sets the border and the bg_ class sets the
		// background.
		page.append(".blue { border: 1px solid #5a8ac6; } .bg_blue { background: #dce8f7; }\n");
		page.append(".red { border: 1px solid #c65a5a; } .bg_red { background: #f7dcdc; }\n");
		page.append(".green { border: 1px solid #5ac65a; } .bg_green { background: #dcf7dc; }\n");
		page.append(".grey { border: 1px solid #999999; } .bg_grey { background: #eeeeee; }\n");
		page.append("</style>\n</head>\n<body>\n");
		page.append(body);
		page.append("</body>\n</html>\n");
		return page.toString();
	}

}
