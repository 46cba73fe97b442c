package com.ixvavex.caforar.parser.exception;

/**
 * A script that BeanShell cannot parse. Row and column (both from 1) say where the parser
 * stopped; the keyword view shows them on its error panel.
 */
public class ParseSyntaxException extends Exception {

	private static final long serialVersionUID = 1L;
	private final int row;
	private final int col;

	public ParseSyntaxException(String message, int row, int col) {
		super(message);
		this.row = row;
		this.col = col;
	}

	public int getRow() {
		return row;
	}

	public int getCol() {
		return col;
	}
}
