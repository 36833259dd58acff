/*
 * Tests FindCshSql end to end through its main, reading the console output, and its expression
 * evaluator directly. The database test seeds parameter rows and checks values, formulas with
 * %name# placeholders, and the empty output for an unknown name.
 */
package com.ixvedex.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class FindCshSqlTest {
	/**
	 * Captures everything main prints by swapping System.out, restoring it in finally even when
	 * main throws.
	 */
	private static String run(String... args) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			FindCshSql.main(args);
		} finally {
			System.setOut(out);
		}
		// trim drops the trailing line break, so an empty print compares equal to "".
		return buf.toString("UTF-8").trim();
	}

	@Test
	void printsNewestValueOrFormulaResult() throws Exception {
		try (Connection conn = TestDb.open(); Statement stmt = conn.createStatement()) {
			// Clearing the seeded project first lets the test run repeatedly against the same
			// database.
			stmt.execute("DELETE FROM design_params_history WHERE project_name LIKE 'Test Pump%'");
			// A has two rows and its expected value is 4.50, so the trailing number picks the
			// newest row: 4.5 beats 3.
			stmt.execute("INSERT INTO design_params_history VALUES ('Test Pump P-7','A','3',1),"
					+ "('Test Pump P-7','A','4.5',2),('Test Pump P-7','B','2',1)");
		}
		assertEquals("4.50", run("Pump P-7", "A"));
		assertEquals("9.00", run("Pump P-7", "%A#*2"));
		// (4.5 + 2) * 2 = 13, printed with two decimals.
		assertEquals("13.00", run("Pump P-7", "(%A#+%B#)*2"));
		assertEquals("", run("Pump P-7", "%Z#+1"));
		assertEquals("-2.50", run("Pump P-7", "%B#-%A#"));
	}

	@Test
	void evaluatorRules() {
		assertEquals("14.0", FindCshSql.getVal("2+3*4"));
		assertEquals("12.0", FindCshSql.getVal("8/2*3"));
		assertEquals("42.0", FindCshSql.getVal("2*3+12*3"));
		assertEquals("11.0", FindCshSql.getVal("10-2+3"));
		assertEquals("-4.0", FindCshSql.getVal("2-5-1"));
		// Double.toString switches to scientific notation below 0.001, so 0.0002 prints as 2.0E-4.
		assertEquals("2.0E-4", FindCshSql.getVal("1/10000*2"));
		Map<String, String> result = new HashMap<String, String>();
		// substring puts its evaluated result into the map under the key "formula".
		FindCshSql.substring("(2+3)*4", "(2+3)*4", result);
		assertEquals("20.0", result.get("formula"));
		FindCshSql.substring("((2+3)*4)+1", "((2+3)*4)+1", result);
		assertEquals("21.0", result.get("formula"));
		FindCshSql.substring("2*(1-4)", "2*(1-4)", result);
		assertEquals("-6.0", result.get("formula"));
	}
}
