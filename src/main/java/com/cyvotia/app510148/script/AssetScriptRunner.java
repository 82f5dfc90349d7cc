/*
 * Loads a script XML file from the app's assets, parses it with SAX into statements keyed by id,
 * and hands that map to the inherited runStatements. The asset path is fixed at construction, and
 * subclasses supply the query, update and insert calls. The return value is the number of
 * statements that ran without error.
 */
package com.cyvotia.app510148.script;

import android.content.Context;
import android.content.res.AssetManager;

import com.cyvotia.app510148.logging.ErrorReporter;
import com.cyvotia.app510148.logging.FatalAppException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public abstract class AssetScriptRunner extends ScriptExecutor {
	private String assetPath;

	public AssetScriptRunner(final String assetPath) {
		super();
		this.assetPath = assetPath;
	}

	public final int runFromAssets(final Context context) throws FatalAppException{
		final AssetManager am = context.getAssets();
		
		InputStream is = null;

		StatementResult sr;
		try{
			is = am.open(this.assetPath);
			
			StatementXmlHandler handler = new StatementXmlHandler();
			
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			
			xmlReader.setContentHandler(handler);
			xmlReader.parse(new InputSource(is));
			
			sr = new StatementResult();
			sr.setStatements(handler.getStatements());
			
		}catch(Exception e){
			// Any failure while opening or parsing, such as a missing asset or malformed XML,
			// becomes a FatalAppException, so no statement runs from a partly read file.
			throw new FatalAppException(e);
		} finally {
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					ErrorReporter.report(e);
				}
			}
		}
		
		return runStatements(sr.getStatements());

	}
}
