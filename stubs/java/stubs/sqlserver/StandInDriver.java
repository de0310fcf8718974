/*
 * STAND-IN, not part of the product: a JDBC driver for the URLs DBHelper builds,
 * jdbc:sqlserver://host:port;DatabaseName=NAME, standing in for SQL Server and its driver, which
 * can't run here. Every database is a schema NAME of one H2 file database in MODE=MSSQLServer
 * (AUTO_SERVER, so several processes can use it), kept in the folder named by the system property
 * sqlserver.standin.dir (default target/sqlserver). Host, port, account and password are not
 * checked. Statements are handed on to H2, rewriting only what H2 does not take:
 *   - the select-list alias name=expr after TOP (SELECT TOP 30 temp_column=0,* ...),
 *   - INSERT INTO table VALUES (...) with no column list into a table with an identity column,
 *     which SQL Server fills without the identity column,
 *   - three-part names db.dbo.table, which become db.table.
 */
package stubs.sqlserver;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInDriver implements Driver {

	private static final String PREFIX = "jdbc:sqlserver://";
	private static final Pattern DATABASE_NAME = Pattern.compile("(?i);\\s*DatabaseName\\s*=\\s*(\\w+)");
	private static final Pattern TOP_ALIAS = Pattern.compile("(?i)(\\bTOP\\s*(?:\\(\\s*\\d+\\s*\\)|\\d+)\\s+)(\\w+)\\s*=\\s*([^,\\s]+)");
	private static final Pattern THREE_PART_NAME = Pattern.compile("(?i)\\b(\\w+)\\.dbo\\.(\\w+)");
	private static final Pattern INSERT_WITHOUT_COLUMNS = Pattern.compile("(?is)^(\\s*INSERT\\s+INTO\\s+)(?:(\\w+)\\.)?(\\w+)(\\s+VALUES\\b.*)$");

	static {
		try {
			DriverManager.registerDriver(new StandInDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		Matcher m = DATABASE_NAME.matcher(url);
		if (!m.find()) {
			throw new SQLException("DatabaseName missing in " + url);
		}
		String database = m.group(1);
		File dir = new File(System.getProperty("sqlserver.standin.dir", "target/sqlserver")).getAbsoluteFile();
		Connection h2 = new org.h2.Driver().connect("jdbc:h2:file:" + dir.getPath() + "/sqlserver;MODE=MSSQLServer;AUTO_SERVER=TRUE", credentials());
		try (Statement s = h2.createStatement()) {
			s.execute("CREATE SCHEMA IF NOT EXISTS " + database);
			s.execute("SET SCHEMA " + database);
		}
		return (Connection) wrap(Connection.class, h2, h2);
	}

	private static Properties credentials() {
		Properties p = new Properties();
		p.setProperty("user", "sa");
		p.setProperty("password", "");
		return p;
	}

	/**
	 * Proxies a Connection or Statement so that every SQL text it is given passes through rewrite
	 * first; a plain Statement the connection hands out is proxied the same way, a
	 * PreparedStatement is returned as it is, its SQL having been rewritten when it was prepared.
	 */
	private static Object wrap(Class<?> type, final Object target, final Connection h2) {
		return Proxy.newProxyInstance(StandInDriver.class.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				if (args != null && args.length > 0 && args[0] instanceof String && !"setCatalog".equals(method.getName()) && !"setSchema".equals(method.getName())) {
					args[0] = rewrite((String) args[0], h2);
				}
				Object result;
				try {
					result = method.invoke(target, args);
				} catch (InvocationTargetException e) {
					throw e.getTargetException();
				}
				if (result instanceof PreparedStatement) {
					return result;
				}
				if (result instanceof Statement) {
					return wrap(Statement.class, result, h2);
				}
				return result;
			}
		});
	}

	static String rewrite(String sql, Connection h2) throws SQLException {
		String result = TOP_ALIAS.matcher(sql).replaceAll("$1$3 $2");
		result = THREE_PART_NAME.matcher(result).replaceAll("$1.$2");
		Matcher insert = INSERT_WITHOUT_COLUMNS.matcher(result);
		if (insert.matches()) {
			String columns = columnsWithoutIdentity(h2, insert.group(2), insert.group(3));
			if (columns != null) {
				String table = (insert.group(2) == null ? "" : insert.group(2) + ".") + insert.group(3);
				result = insert.group(1) + table + " (" + columns + ")" + insert.group(4);
			}
		}
		return result;
	}

	/**
	 * The table's columns in order without its identity column, or null when it has none.
	 */
	private static String columnsWithoutIdentity(Connection h2, String schema, String table) throws SQLException {
		String sql = "SELECT COLUMN_NAME, IS_IDENTITY FROM INFORMATION_SCHEMA.COLUMNS"
				+ " WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? ORDER BY ORDINAL_POSITION";
		StringBuilder columns = new StringBuilder();
		boolean identity = false;
		try (PreparedStatement ps = h2.prepareStatement(sql)) {
			ps.setString(1, schema == null ? h2.getSchema() : schema.toUpperCase());
			ps.setString(2, table.toUpperCase());
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					if ("YES".equals(rs.getString(2))) {
						identity = true;
					} else {
						columns.append(columns.length() == 0 ? "" : ",").append(rs.getString(1));
					}
				}
			}
		}
		return identity ? columns.toString() : null;
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
