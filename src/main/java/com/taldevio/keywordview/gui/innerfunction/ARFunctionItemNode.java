package com.taldevio.keywordview.gui.innerfunction;

import com.taldevio.keywordview.gui.userfunc.UserControlItemNode;

/**
 * An entry of the inner-function panel: a group or one of ar's own functions (TaldeVioScript),
 * held like a user function.
 */
public class ARFunctionItemNode extends UserControlItemNode {

	private static final long serialVersionUID = 1L;
}
