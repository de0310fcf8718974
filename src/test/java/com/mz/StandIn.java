package com.mz;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

import org.apache.tomcat.jdbc.pool.DataSource;

import stubs.sqlserver.SqlCmd;
import stubs.sqlserver.StandInDriver;

/**
 * Test helper: both databases created from their DDL in a fresh SQL Server stand-in, and the
 * JNDI name jdbc/wing_dis bound to a pool on it, as src/jetty/jetty-env.xml binds it.
 */
public final class StandIn {

	private static final String URL = "jdbc:sqlserver://127.0.0.1:1433;DatabaseName=";
	/**
	 * Read and written only inside the synchronized start, so concurrent test classes create the
	 * databases once.
	 */
	private static boolean started;

	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		File dir = Files.createTempDirectory("sqlserver").toFile();
		System.setProperty("sqlserver.standin.dir", dir.getPath());
		// Naming Jndi as the initial context factory makes every new InitialContext in this JVM
		// come from it.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Jndi.class.getName());
		SqlCmd.main(new String[] { "-d", "F22", "-i", "stubs/sql/f22.sql" });
		SqlCmd.main(new String[] { "-d", "wing_dis", "-i", "src/main/sql/wing_dis.sql" });
		// Set only after both scripts succeed. A failing script leaves it false, so the next call
		// tries again in a new temporary directory.
		started = true;
	}

	/** The ERP's styles ST01, ST02 and YF (shipping fee) and clothing ST01C01M, ST01C01L, ST02C01M, YF001. */
	public static void erpClothing() throws SQLException {
		// Clothing rows are deleted before the lookup tables and inserted after them, and the
		// method can be rerun to reset the ERP data. YF001 uses color C00 and size F, which exist
		// only for it.
		execute("F22", "DELETE FROM j_clothing", "DELETE FROM j_style", "DELETE FROM j_color", "DELETE FROM j_size",
				"INSERT INTO j_style (styleid, s_name, drname, j_price, x_price) VALUES ('ST01', N'连衣裙', N'品牌甲', 299, 199)",
				"INSERT INTO j_style (styleid, s_name, drname, j_price, x_price) VALUES ('ST02', N'衬衫', N'品牌乙', 159, 99)",
				"INSERT INTO j_style (styleid, s_name, drname, j_price, x_price) VALUES ('YF', N'运费', N'品牌甲', 0, 0)",
				"INSERT INTO j_color VALUES ('C01', N'红')", "INSERT INTO j_color VALUES ('C00', N'无')",
				"INSERT INTO j_size VALUES ('M', N'中码')", "INSERT INTO j_size VALUES ('L', N'大码')", "INSERT INTO j_size VALUES ('F', N'均码')",
				"INSERT INTO j_clothing (clothingid, styleid, colorid, sizeid) VALUES ('ST01C01M', 'ST01', 'C01', 'M')",
				"INSERT INTO j_clothing (clothingid, styleid, colorid, sizeid) VALUES ('ST01C01L', 'ST01', 'C01', 'L')",
				"INSERT INTO j_clothing (clothingid, styleid, colorid, sizeid) VALUES ('ST02C01M', 'ST02', 'C01', 'M')",
				"INSERT INTO j_clothing (clothingid, styleid, colorid, sizeid) VALUES ('YF001', 'YF', 'C00', 'F')");
	}

	public static void execute(String database, String... statements) throws SQLException {
		// Opens a new connection per call and runs the statements in order on one Statement; the
		// first failure throws and skips the rest.
		try (Connection conn = new StandInDriver().connect(URL + database, new Properties());
				Statement s = conn.createStatement()) {
			for (String sql : statements) {
				s.execute(sql);
			}
		}
	}

	/** The rows the query gives, columns joined by | and rows by ;. */
	public static String query(String database, String sql) throws SQLException {
		try (Connection conn = new StandInDriver().connect(URL + database, new Properties());
				ResultSet rs = conn.createStatement().executeQuery(sql)) {
			StringBuilder rows = new StringBuilder();
			while (rs.next()) {
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					// Picks the separator: none before the first value, | between columns, and ;
					// before the first column of each later row. Two rows of two columns give
					// a|b;c|d. A SQL NULL appears as the text null.
					rows.append(i > 1 ? "|" : rows.length() > 0 ? ";" : "").append(rs.getString(i));
				}
			}
			return rows.toString();
		}
	}

	/**
	 * JNDI factory that ignores its environment. The proxy answers a call whose first argument is
	 * java:/comp/env with itself and every other call with the pool, so direct and two-step
	 * lookups both reach wing_dis.
	 */
	public static class Jndi implements InitialContextFactory {
		public Context getInitialContext(Hashtable<?, ?> environment) {
			// A new pool is made for each InitialContext that is created.
			final DataSource wingDis = new DataSource();
			wingDis.setDriverClassName(StandInDriver.class.getName());
			wingDis.setUrl(URL + "wing_dis");
			wingDis.setDefaultAutoCommit(true);
			wingDis.setJdbcInterceptors("org.apache.tomcat.jdbc.pool.interceptor.ConnectionState");
			return (Context) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Context.class },
					(proxy, method, args) -> args != null && "java:/comp/env".equals(args[0]) ? proxy : wingDis);
		}
	}
}
