/*
 * Opens a connection to the local test database and reruns the bundled schema script on every
 * call; the caller owns and closes the connection.
 */
package com.ixvedex.mail;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Scanner;

/** Opens the test database after loading the schema that ships with the main code. */
class TestDb {
	static Connection open() throws Exception {
		Connection conn = DriverManager.getConnection("jdbc:mysql://localhost:3306/test", "root", "");
		try (InputStream in = TestDb.class.getResourceAsStream("/schema.sql");
				Statement stmt = conn.createStatement()) {
			// The "\A" delimiter reads the whole script as one token, which is split on
			// semicolons; blank pieces, such as the one after a final semicolon, are skipped.
			for (String sql : new Scanner(in, "UTF-8").useDelimiter("\\A").next().split(";")) {
				if (!sql.trim().isEmpty())
					stmt.execute(sql);
			}
		}
		return conn;
	}
}
