package com.cyvotia.app510148.script;

import java.util.Map;

/**
 * Holds the id-keyed statement map of one parsed script file.
 */
public final class StatementResult {
	/**
	 * Statements of a parsed script XML file
	 */
	private Map statements;

	public final Map getStatements() {
		return statements;
	}

	public final void setStatements(final Map statements) {
		this.statements = statements;
	}
}
