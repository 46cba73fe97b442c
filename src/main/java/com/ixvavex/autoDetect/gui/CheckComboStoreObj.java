/*
 * Holds one combo item's label and checked flag, which listeners change in place.
 */
package com.ixvavex.autoDetect.gui;

class CheckComboStoreObj {
	String id;
    Boolean state;
    
    public CheckComboStoreObj(String id, Boolean state)
    {
        this.id = id;
        this.state = state;
    }
}
