/*
 * STAND-IN, not part of the product: a small replacement for SQL Server's sqlcmd that runs through
 * StandInDriver. It takes the same options for what this project needs:
 *   -S host[,port]   the server (default 127.0.0.1,1433)
 *   -d database      the database, created when missing
 *   -i file          a script whose batches are separated by lines reading GO
 *   -Q query         one batch; a query prints its rows, tab-separated
 */
package stubs.sqlserver;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class SqlCmd {

	public static void main(String[] args) throws Exception {
		String server = "127.0.0.1,1433";
		String database = null;
		List<String> batches = new ArrayList<String>();
		for (int i = 0; i + 1 < args.length; i += 2) {
			if ("-S".equals(args[i])) {
				server = args[i + 1];
			} else if ("-d".equals(args[i])) {
				database = args[i + 1];
			} else if ("-i".equals(args[i])) {
				String script = new String(Files.readAllBytes(Paths.get(args[i + 1])), StandardCharsets.UTF_8);
				for (String batch : script.split("(?im)^\\s*GO\\s*$")) {
					if (!batch.trim().isEmpty()) {
						batches.add(batch);
					}
				}
			} else if ("-Q".equals(args[i])) {
				batches.add(args[i + 1]);
			}
		}
		String url = "jdbc:sqlserver://" + server.replace(',', ':') + ";DatabaseName=" + database;
		try (Connection conn = new StandInDriver().connect(url, new Properties()); Statement s = conn.createStatement()) {
			for (String batch : batches) {
				if (s.execute(batch)) {
					print(s.getResultSet());
				} else {
					System.out.println("(" + s.getUpdateCount() + " rows affected)");
				}
			}
		}
	}

	private static void print(ResultSet rs) throws Exception {
		ResultSetMetaData meta = rs.getMetaData();
		StringBuilder line = new StringBuilder();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			line.append(i > 1 ? "\t" : "").append(meta.getColumnLabel(i).toLowerCase());
		}
		System.out.println(line);
		while (rs.next()) {
			line.setLength(0);
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				line.append(i > 1 ? "\t" : "").append(rs.getString(i));
			}
			System.out.println(line);
		}
	}
}
