/*
 * Mutable pair of a label and a checked flag for one combo item.
 */
package com.ixvavex.autoDetect.gui;

class CheckComboStoreOElement {
	String id;
    Boolean state;
    
    public CheckComboStoreOElement(String id, Boolean state)
    {
        this.id = id;
        this.state = state;
    }
}
