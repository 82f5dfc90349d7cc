/*
 * Collects statement elements from a SAX parse into an insertion-ordered map keyed by id. Each
 * Statement is filled from its attributes at the start tag, and its text is then appended as SQL.
 * The current field links startElement and characters.
 */
package com.cyvotia.app510148.script;

import com.cyvotia.app510148.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class StatementXmlHandler extends DefaultHandler {
	private final Map statements = new LinkedHashMap();
	
	private Statement current = null;
	
	@Override
	public final void startElement(final String uri, final String localName, final String name, final Attributes attributes){
		// Matches by local or qualified name, ignoring case, so it works with or without namespace
		// processing.
		if(localName.equalsIgnoreCase("statement") || name.equalsIgnoreCase("statement")){
			current = new Statement();
			current.setId(attributes.getValue("id"));
			current.setDependsOn(attributes.getValue("depends"));
			current.setExpectedResult(attributes.getValue("result"));
			// The "type" attribute becomes the ValueType name that checkDependency reads through
			// getResultType.
			current.setResultType(attributes.getValue("type"));
			current.setCondition(attributes.getValue("condition"));
			current.setMode(attributes.getValue("mode"));
			current.setRunAt(attributes.getValue("runat"));
			if (!StringUtils.isBlank(attributes.getValue("column_name"))) {
				current.setColumnName(attributes.getValue("column_name"));
			}
			
			if (!StringUtils.isBlank(attributes.getValue("dependent"))) {
				current.setDependent(Boolean.parseBoolean(attributes.getValue("dependent")));
			}
			
			// A repeated id replaces the earlier statement but keeps the earlier position in the
			// map.
			statements.put(current.getId(), current);
		}
	}
	
	@Override
	public final void characters(final char[] ca, final int start, final int length){
		// concatenate all sql elements.
		if(current != null){
			// Each text chunk is trimmed and joined with no separator. Because current is never
			// cleared, later non-blank text also joins the latest statement.
			String sql = new String(ca, start, length).trim();
			if(sql.length() > 0){
				
				if(current.getSql() == null){
					current.setSql(sql);
				}else{
					current.setSql(current.getSql() + sql);
				}
			}
		}
	}

	public final Map getStatements() {
		return statements;
	}
}
