/*
 * Holds one statement element's attributes as raw strings plus its SQL text. ScriptExecutor
 * converts condition, resultType and mode into enums and logs bad values, so nothing is checked
 * here. Identity is the id alone: equals and hashCode ignore every other field, which matches the
 * id's use as the map key.
 */
package com.cyvotia.app510148.script;

public final class Statement {
	/**
	 * Collects data of a statement in a script XML file
	 */

	private String id;
	/**
	 * Built from each non-blank text chunk of the element; it is null when the element has no
	 * text.
	 */
	private String sql;
	/**
	 * The id of another statement whose check must pass before this one runs; null means no
	 * dependency.
	 */
	private String dependsOn;
	private String expectedResult;
	private String resultType;
	private String condition;
	private String mode;
	private String runAt;
	private String columnName;
	
	/**
	 * Stays false unless the dependent attribute parses as true; dependent statements serve only
	 * as checks.
	 */
	private boolean dependent = false;
	
	public final String getDependsOn() {
		return dependsOn;
	}

	public final void setDependsOn(final String dependsOn) {
		this.dependsOn = dependsOn;
	}

	public final String getCondition() {
		return condition;
	}

	public final void setCondition(final String condition) {
		this.condition = condition;
	}

	public final String getExpectedResult() {
		return expectedResult;
	}

	public final void setExpectedResult(final String expectedResult) {
		this.expectedResult = expectedResult;
	}

	public final String getResultType() {
		return resultType;
	}

	public final void setResultType(final String resultType) {
		this.resultType = resultType;
	}

	public final String getId() {
		return id;
	}

	public final void setId(final String id) {
		this.id = id;
	}

	public final String getMode() {
		return mode;
	}

	public final void setMode(final String mode) {
		this.mode = mode;
	}

	public final String getSql() {
		return sql;
	}

	public final void setSql(final String sql) {
		this.sql = sql;
	}

	public final boolean isDependent() {
		return dependent;
	}

	public final void setDependent(final boolean dependent) {
		this.dependent = dependent;
	}
	
	/**
	 * unused
	 */
	public final void setRunAt(final String run){
		runAt = run;
	}
	
	@Override
	public final int hashCode(){
		final int prime = 31;
		int result = 1;
		// Gives 31 plus the id's hash, or 31 for a null id, so statements with equal ids share a
		// hash.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public final boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Statement other = (Statement) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	public final String getColumnName() {
		return columnName;
	}

	public final void setColumnName(final String columnName) {
		this.columnName = columnName;
	}


}
