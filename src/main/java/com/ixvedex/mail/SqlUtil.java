/*
 * Runs read-only JDBC queries through one connection and statement held in static fields shared by
 * every caller. Calls must come in order: getMySqlConnection loads driver, URL, user and password
 * from a classpath properties file and stores the connection, read prepares and runs a query on
 * it, and freeAll closes the last result, statement and connection. Because the state is static,
 * two callers interleaving these steps share and close each other's objects.
 */
package com.ixvedex.mail;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

/**
 * 数据库工具类：连接设置与SendMail相同，取自com/ixvedex/mail/DatabaseInfomation.properties
 */
public class SqlUtil {
	/**
	 * freeAll closes whatever the most recent read left in ps and rs, so earlier ones are not
	 * tracked here.
	 */
	private static Connection conn;
	private static PreparedStatement ps;
	private static ResultSet rs;

	/**
	 * Opens the connection that read uses. Failures are printed, not thrown.
	 */
	public static Connection getMySqlConnection() {
		Properties properties = new Properties();
		// The path is resolved from the classpath root.
		InputStream is = SqlUtil.class.getClassLoader().getResourceAsStream("com/ixvedex/mail/DatabaseInfomation.properties");
		try {
			properties.load(is);
			is.close();
			Class.forName(properties.getProperty("JdbcDriverClass"));
			conn = DriverManager.getConnection(properties.getProperty("ConnectionString"),
					properties.getProperty("DbUser"), properties.getProperty("DbPass"));
		} catch (IOException | ClassNotFoundException | SQLException e) {
			e.printStackTrace();
		}
		// When loading or connecting fails, this returns whatever conn already held, which is null
		// on a first failed call.
		return conn;
	}

	/**
	 * Prepares sql, binds params in order as strings and returns the result.
	 */
	public static ResultSet read(String sql, String[] params) throws SQLException {
		// conn must already be set by getMySqlConnection, and params must hold one entry per
		// placeholder in sql.
		ps = conn.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			// JDBC parameter indexes start at 1, so params[0] binds to the first placeholder.
			ps.setString(i + 1, params[i]);
		}
		rs = ps.executeQuery();
		return rs;
	}

	/**
	 * Closes what read opened and the connection.
	 */
	public static void freeAll() {
		try {
			if (rs != null)
				rs.close();
			if (ps != null)
				ps.close();
			if (conn != null)
				conn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
