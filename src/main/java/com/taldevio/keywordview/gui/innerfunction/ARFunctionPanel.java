package com.taldevio.keywordview.gui.innerfunction;

import com.taldevio.keywordview.gui.userfunc.UserFuncPanel;

/**
 * The inner-function panel: ar's own functions, dragged into the tree as ARFunctionNodes, the
 * same way as user functions.
 */
public class ARFunctionPanel extends UserFuncPanel {

	private static final long serialVersionUID = 1L;

	public void loadInnerFunction(ARFunctionItemNode node) {
		loadUserFuncControl(node);
	}
}
