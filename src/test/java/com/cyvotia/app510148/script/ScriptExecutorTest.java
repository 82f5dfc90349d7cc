/*
 * Builds Statement maps by hand, runs them through SqliteScriptExecutor.runStatements on a fresh
 * database holding one table t, and checks the returned count and the rows left in t. Dependency
 * statements are queries whose type, expected result, condition and mode decide whether statements
 * naming them in dependsOn run.
 */
package com.cyvotia.app510148.script;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Dependent statements of db_create.xml/db_update.xml, as the database helper runs them. */
@RunWith(RobolectricTestRunner.class)
public class ScriptExecutorTest {
    private SQLiteDatabase db;
    /**
     * LinkedHashMap keeps declaration order, which is the order runStatements sees; the first test
     * needs the dependency and a to come before b.
     */
    private final Map<String, Statement> statements = new LinkedHashMap<String, Statement>();

    @Before
    public void setUp() {
        // create(null) opens an in-memory database, so each test starts from an empty t.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE t (v TEXT)");
    }

    @After
    public void tearDown() {
        db.close();
    }

    /** A statement that inserts v, run only if its dependency (if any) holds. */
    private void insert(String v, String dependsOn) {
        Statement s = new Statement();
        s.setId(v);
        s.setSql("INSERT INTO t VALUES ('" + v + "')");
        s.setMode("insert");
        s.setDependsOn(dependsOn);
        statements.put(v, s);
    }

    private void dependency(String id, String sql, String type, String expected, String condition, String mode) {
        Statement s = new Statement();
        s.setId(id);
        s.setSql(sql);
        s.setDependent(true);
        s.setResultType(type);
        s.setExpectedResult(expected);
        s.setCondition(condition);
        s.setMode(mode);
        statements.put(id, s);
    }

    /**
     * In these tests the returned count covers only inserts that actually ran, never skipped ones
     * or dependency queries.
     */
    private List<String> run(int ranOk) {
        assertEquals(ranOk, new SqliteScriptExecutor(db, "db_update.xml").runStatements(statements));
        List<String> values = new ArrayList<String>();
        Cursor c = db.rawQuery("SELECT v FROM t", null);
        while (c.moveToNext()) {
            values.add(c.getString(0));
        }
        c.close();
        return values;
    }

    @Test
    public void aCountDependencyReadsItsOneColumn() {
        dependency("empty", "SELECT count(*) FROM t", "integer", "0", "equal", "select");
        insert("a", "empty");
        insert("b", "empty");
        // The dependency is checked again before each statement naming it: before a, count(*) is
        // 0, so a runs; before b it is 1, so b is skipped, giving one row and a count of 1.
        assertEquals(Arrays.asList("a"), run(1));
    }

    @Test
    public void aDependencyWithAnUnknownTypeOrConditionIsNotMet() {
        dependency("typo", "SELECT count(*) FROM t", "int", "0", "equal", "select");
        dependency("cond", "SELECT count(*) FROM t", "integer", "0", "equals", "select");
        insert("a", "typo");
        insert("b", "cond");
        insert("c", null);
        // The unknown type int and the unknown condition equals each make a dependency fail rather
        // than throw, while c, naming none, runs.
        assertEquals(Arrays.asList("c"), run(1));
    }

    @Test
    public void aDependencyWithAnUnknownModeRunsAsASelect() {
        dependency("none", "SELECT v FROM t", "bool", "false", "exists", "query");
        insert("a", "none");
        // The unknown mode query still runs the SELECT on the empty t, and its exists check
        // against false holds, so a is inserted.
        assertEquals(Arrays.asList("a"), run(1));
    }
}
