/*
 * Runs a parsed script. Each non-dependent statement is executed in map order. A statement that
 * names another through dependsOn first runs that other statement as a query, and the query's
 * answer must match the expected result under the given type and condition. Subclasses provide
 * query, executeUpdate and executeInsert, while this class decides what runs and counts the
 * successes. Statement fields arrive as raw strings and are turned into ValueType, Condition and
 * StatementMode here, with invalid names logged.
 */
package com.cyvotia.app510148.script;

import com.cyvotia.app510148.tracking.LoggerModule;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ScriptExecutor {
		
	/**
	 * Returns how many runnable statements completed without throwing, which is 0 when the map is
	 * empty or holds only dependent statements.
	 */
	public final int runStatements(final Map statements){
		int ranOK = 0;
		boolean ran = true;

		Map runnable = new LinkedHashMap();
		
		Collection values = statements.values();

		Iterator i = values.iterator();
		while(i.hasNext()){
			Statement s = (Statement)i.next();
			// Statements marked dependent are not executed here; they are only looked up later as
			// checks for other statements.
			if(! s.isDependent()){
				runnable.put(s.getId(), s);
			}
		}
		

		if(runnable.size() <= 0){
			ran = false;
		}
		
		if(ran){
			i = runnable.values().iterator();
			
			while(i.hasNext()){
				Statement s = (Statement)i.next();
				
				boolean proceed = true;
				
				// if the statement is actually dependent on something,
				// try to retrieve the dependency and test it.
				if(s.getDependsOn() != null){
					// The lookup uses the full statements map, so the dependency may be a
					// dependent statement left out of runnable. An unknown id only logs a warning,
					// and the statement still runs.
					Statement depends = (Statement)statements.get(s.getDependsOn());
					
					if(depends != null){
						// An exception thrown by query during this check is not caught in this
						// loop and leaves runStatements.
						proceed = checkDependency(depends);
					}else{
						LoggerModule.getLogger().warn("Statement ["+s.getSql()+"] with ID ["+s.getId()+"] "+
								"is said to depend on statement with ID ["+s.getDependsOn()+"] but the latter could not be found.  " +
										"The dependency will be ignored.");
					}
				}
				
				if(proceed){
					LoggerModule.getLogger().info("Executing script: ["+s.getSql()+"].");
					try{
						// A null or unknown mode throws here and is caught below, so that
						// statement is logged and not counted. Only update and insert reach a
						// subclass; select calls neither and is still counted.
						StatementMode mode = StatementMode.valueOf(s.getMode());
						if(mode.equals(StatementMode.update)){
							executeUpdate(s.getSql());
						}else if(mode.equals(StatementMode.insert)){
							executeInsert(s.getSql());
						}
						
						LoggerModule.getLogger().info("Script: ["+s.getSql()+"] executed OK.");
						ranOK++;
					}catch(Exception e){
						LoggerModule.getLogger().error("Script error occurred on: "+s.getSql()+": "+e.getMessage());
					}
					
				}else{
					LoggerModule.getLogger().info("Script: ["+s.getSql()+"] will not be executed due to a failed dependency.");
				}
			}
		}
		
		return ranOK;
	}

	/**
	 * determines the success of a dependent query
	 * @return true if the dependency is met.
	 */
	private boolean checkDependency(final Statement s) {
		// Any path that does not reach a passing comparison leaves this false, including an
		// invalid type or condition, a string type, or a mode other than select.
		boolean success = false;
		
		if(! s.isDependent()){
			LoggerModule.getLogger().warn(
					"Dependent script ["+s.getSql()+"] with id ["+s.getId()+"] should designate dependent=\"true\" in configuration");
		}
		
		// The "result" attribute holds the expected value, and getResultType holds the ValueType name.
		String result = s.getExpectedResult();
		ValueType type = null;
		
		// The null test comes first because lookup only turns IllegalArgumentException into null.
		if(s.getResultType() == null || lookup(ValueType.class, s.getResultType()) == null){
			LoggerModule.getLogger().error(
					"Dependent script ["+s.getSql()+"] with id ["+s.getId()+"] does not designate a valid return type ["+joinNames(ValueType.values())+"]. " +
							"Statement will be ignored.");
		}else{
			type = ValueType.valueOf(s.getResultType());

			Condition condition = null;
			if(s.getCondition() == null || lookup(Condition.class, s.getCondition()) == null){
				LoggerModule.getLogger().error(
						"Dependent script ["+s.getSql()+"] with id ["+s.getId()+"] does not designate a valid condition [" +
								""+joinNames(Condition.values())+"]. " +
								"Statement will be ignored.");
			}else{
				condition = Condition.valueOf(s.getCondition());		
				
				try{
					// This pass only validates: bool allows exists, equal and column_exists, and
					// integer allows the six comparisons. An integer result such as "abc" makes
					// Long.parseLong throw, which is caught below. A string type passes unchecked.
					switch(type){
					case bool:
						boolean b = Boolean.parseBoolean(result);
						switch(condition){
						case exists:
						case equal:
						case column_exists:
							break;
						default:
							LoggerModule.getLogger().error(
									"Dependent script ["+s.getSql()+"] with id ["+s.getId()+"] " +
											"does not describe a valid condition ["+condition.name()+"] " +
													"according to the return type ["+type.name()+"].  Statement will be ignored.");
							return false;
						}
						break;
					case integer:
						long l = Long.parseLong(result);
						switch(condition){
						case equal:
						case greaterthan:
						case greaterthanequal:
						case lessthan:
						case lessthanequal:
						case notequal:
							break;
						default:
							LoggerModule.getLogger().error(
									"Dependent script ["+s.getSql()+"] with id ["+s.getId()+"] " +
											"does not describe a valid condition ["+condition.name()+"] " +
													"according to the return type ["+type.name()+"].  Statement will be ignored.");
							return false;
						}
						break;
					}
				}catch(Exception e){
					LoggerModule.getLogger().error(
							"Dependent script ["+s.getSql()+"] with id ["+s.getId()+"] does not describe " +
									"a valid return value ["+result+"] according to the return type ["+type.name()+"].  Statement will be ignored.");
					return false;
				}

				// A missing or unknown mode falls back to select with a warning, so dependency
				// checks run a query by default.
				StatementMode mode = null;
				if(s.getMode() == null){
					LoggerModule.getLogger().warn(
							"Dependent script ["+s.getSql()+"] with id ["+s.getId()+"] does not designate a valid mode [" +
									""+joinNames(StatementMode.values())+"].  Default mode ["+StatementMode.select.name()+"] will be used.");
					mode = StatementMode.select;
				}else{
					mode = lookup(StatementMode.class, s.getMode());
					if(mode == null){
						LoggerModule.getLogger().warn("Invalid statement mode ["+s.getMode()+"] for dependent statement ["+s.getSql()+"] with id ["+s.getId()+"].  " +
								" Default mode ["+StatementMode.select.name()+"] will be used.");
						mode = StatementMode.select;
					}
				}
				
				// In update mode, a string type returns false here.
				if(mode == StatementMode.update){
					switch(type){
					case bool:
					case integer:
						break;
					default:
						LoggerModule.getLogger().error("Dependent script ["+s.getSql()+"] with id ["+s.getId()+"] does not designate a valid return type for mode ["+mode.name()+"]. " +
						"Statement will be ignored.");
						return false;							
					}
				}

				ScriptResultSet rs = null;
				try{
					// Only select is handled, so update or insert modes that pass validation leave
					// success false.
					switch(mode){
					case select:
						LoggerModule.getLogger().info("Executing dependency script ["+s.getSql()+"]");
						rs = query(s.getSql());
						
						switch(type){
						case bool:
							boolean b = Boolean.parseBoolean(result);
							
							switch(condition){
							case exists:
								// Compares row presence with the expected flag: a result of
								// "false" succeeds when the query returns no rows.
								success = (rs.hasRow() == b);
								break;
							case equal:
								// With a row, a first column equal to 1 reads as true; with no
								// row, equal succeeds only when the expected value is false.
								if(rs.hasRow()){
									success = (!(rs.readBoolean() != b));
								}else{
									success = !b;
								}
								break;
							case column_exists:
								// Checks the result set's columns, not row content, against the
								// statement's column_name.
								success = (rs.hasColumn(s.getColumnName()) == b);
								break;
							}
							
							break;
						case integer:
							long compare = Long.parseLong(result);
							
							// No row reads as 0. For example, result "3" with greaterthan and a
							// first-column value of 5 gives !(5 <= 3), which is true.
							long rsValue = 0;
							if(rs.hasRow()){
								rsValue = rs.readLong();
							}
							
							switch(condition){
							case equal:
								success = !(rsValue != compare);
								break;
							case greaterthan:
								success = !(rsValue <= compare);
								break;
							case greaterthanequal:
								success = !(rsValue < compare);
								break;
							case lessthan:
								success = !(rsValue >= compare);
								break;
							case lessthanequal:
								success = !(rsValue > compare);
								break;
							case notequal:
								success = !(rsValue == compare);
								break;
							default:
								break;
							}
							
							break;
						case string:
							break;
						}
						break;
					}
				}finally{
					// The result set is closed even when reading throws.
					if(rs != null){
						rs.close();
					}
				}
			}
		}
		
		return success;
	}

	public abstract ScriptResultSet query(final String sql);
	
	public abstract void executeUpdate(final String sql);
	public abstract void executeInsert(final String sql);

	/**
	 * @return the constant of that name, or null for a name the enum does not have
	 */
	private static <T extends Enum<T>> T lookup(final Class<T> type, final String name){
		// Enum.valueOf is case-sensitive, so "Select" yields null.
		try{
			return Enum.valueOf(type, name);
		}catch(IllegalArgumentException e){
			return null;
		}
	}

	/**
	 * @param e - enums in array
	 * @return names joined by comma
	 */
	private static String joinNames(final Enum[] e){
		// For ValueType.values() this gives "string,integer,bool", which goes into the log
		// messages.
		StringBuffer sb = new StringBuffer();
		
		for(int i = 0; i < e.length; i++){
			if(i > 0) sb.append(",");
			sb.append(e[i].name());
		}
		
		return sb.toString();
	}
}
