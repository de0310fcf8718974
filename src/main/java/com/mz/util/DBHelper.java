/*
 * Hands out JDBC connections from a static map of named data sources. The private constructor runs
 * once through the holder class; it looks up the container's JNDI pool and stores it as
 * "wing_dis". getConnection looks up a name under a lock on the single instance. On a miss it
 * rereads third_datasource_config.properties and builds a Tomcat JDBC pool for each name in
 * db_names, all sharing one set of ip, port, type, driver and credentials. That file is kept in a
 * static field that the URL builders read, so they only work after initThirdDataSource has loaded
 * it.
 */
package com.mz.util;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.tomcat.jdbc.pool.PoolProperties;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DBHelper {
	
	private static Logger logger = LoggerFactory.getLogger(DBHelper.class);
	/**
	 * Keyed by data source name: the JNDI pool sits under "wing_dis" and each db_names entry under
	 * its own name. After construction it is read and written only inside getConnection's
	 * synchronized block.
	 */
	private static HashMap<String, DataSource> dataSources = new HashMap<String, DataSource>();
	/**
	 * Holds the properties from the latest initThirdDataSource call and stays null until the first
	 * lookup miss in getConnection.
	 */
	private static PropertiesConfiguration thirdConfig;
	private static class SingletonHolder {

		/**
		 * Created when getInstance first touches the holder class, so the JNDI lookup in the
		 * constructor runs once per class loader.
		 */
		static final DBHelper INSTANCE = new DBHelper();
	}

	public static DBHelper getInstance() {

		return SingletonHolder.INSTANCE;
	}


	private DBHelper() {
		try {
			logger.debug("通过JNDI获得wing_dis数据源");
			Context initContext = new InitialContext();
			Context envContext = (Context) initContext.lookup("java:/comp/env");
			// If the lookup fails, the NamingException is only logged and the instance still
			// exists without "wing_dis". A later request for that name then goes through the
			// properties file like any other name.
			dataSources.put("wing_dis", (DataSource)envContext.lookup("jdbc/wing_dis"));
		} catch (NamingException e) {
			e.printStackTrace();
			logger.warn(e.getMessage(),e.getCause());
		}
	}

	/**
	 * 初始化第三方数据库资源列表
	 */
	private void initThirdDataSource(){
		// Each call rereads the file and puts a new pool for every listed name that has none yet;
		// a pool already under that name is kept, with its connections.
		try {
			logger.debug("读取第三方系统配置文件:");
			thirdConfig = new PropertiesConfiguration("third_datasource_config.properties");
			logger.debug("第三方系统数据库服务地址："+thirdConfig.getProperty("ip"));
			logger.debug("初始化第三方数据源");
			
			thirdConfig.setListDelimiter(',');
			// Each element is cast to String and used as both the map key and the database part of
			// the URL.
			List<Object>  dbNames =  thirdConfig.getList("db_names");
			try{
				// An exception while building one pool leaves this loop. Pools already put stay,
				// and the remaining names are tried again on the next lookup miss.
				for(int i=0; i < dbNames.size(); i++){
					String dbName = (String)dbNames.get(i);
					if(dataSources.get(dbName) != null){
						continue;
					}
					// generateDataSource gives null for an unsupported type. The get check above
					// treats a stored null as missing, so the next miss retries that name.
					dataSources.put(dbName, generateDataSource(dbName));
					logger.debug("初始化连接池（"+dbName+"）放入连接池管理容器");
				}
			}catch(Exception e){
				logger.error("初始化第三方应用系统数据库连接池时发生异常", e);
			}
		} catch (ConfigurationException e) {
			logger.error("读取第三方应用系统数据库配置文件时发生异常。",e);
		}
	}
	
	
	/**
	 * 生成JDBC的URL连接字符串
	 * @param databaseType
	 * @param dbName
	 * @return
	 */
	private String generateJDBCUrl(String databaseType, String dbName){
		// The type match ignores case, so "MySQL" selects the MySQL form. Any other value returns
		// null, and generateDataSource then gives up on that name.
		if("sqlserver".equalsIgnoreCase(databaseType)){
			return generateSqlServerUrl(dbName);
		}else if("oracle".equalsIgnoreCase(databaseType)){
			return generateOracleUrl(dbName);
		}else if("mysql".equalsIgnoreCase(databaseType)){
			return generateMySQLUrl(dbName);
		}else{
			logger.warn("系统不支持数据库（"+dbName+"）设置的数据库类型（"+databaseType+"）");
			return null;
		}
	}
	
	/**
	 * 生成连接SQLServer数据库的URL连接字符串
	 * @param dbName
	 * @return
	 */
	private String generateSqlServerUrl(String dbName){
		StringBuffer dbUrl = new StringBuffer();
		dbUrl.append("jdbc:sqlserver://");
		dbUrl.append(thirdConfig.getProperty("ip"));
		dbUrl.append(":");
		dbUrl.append(thirdConfig.getProperty("port"));
		dbUrl.append(";DatabaseName=");
		dbUrl.append(dbName);
		logger.debug("SqlServerUrl="+dbUrl.toString());
		return dbUrl.toString();
	}
	
	/**
	 * 生成连接MySQL数据库的URL连接字符串
	 * @param dbName
	 * @return
	 */
	private String generateMySQLUrl(String dbName){
		StringBuffer dbUrl = new StringBuffer();
		dbUrl.append("jdbc:mysql://");
		dbUrl.append(thirdConfig.getProperty("ip"));
		dbUrl.append(":");
		dbUrl.append(thirdConfig.getProperty("port"));
		dbUrl.append("/");
		dbUrl.append(dbName);
		logger.debug("MySQLUrl="+dbUrl.toString());
		return dbUrl.toString();
	}
	
	/**
	 * 生成连接Oracle数据库的URL连接字符串
	 * @param dbName
	 * @return
	 */
	private String generateOracleUrl(String dbName){
		StringBuffer dbUrl = new StringBuffer();
		dbUrl.append("jdbc:oracle:thin:@");
		dbUrl.append(thirdConfig.getProperty("ip"));
		dbUrl.append(":");
		dbUrl.append(thirdConfig.getProperty("port"));
		dbUrl.append(":");
		// The name goes after a second colon, e.g. "jdbc:oracle:thin:@h:1521:orcl".
		dbUrl.append(dbName);
		logger.debug("OracleUrl="+dbUrl.toString());
		return dbUrl.toString();
	}
	
	private org.apache.tomcat.jdbc.pool.DataSource generateDataSource(String dbName){
		PoolProperties p = new PoolProperties();
		
		// Type, driver, account, password and pool sizes are shared by every third-party name;
		// only the database part of the URL differs per name.
		String jdbcUrl = generateJDBCUrl(thirdConfig.getString("database_jdbc_type"), dbName);
		if(jdbcUrl != null){						 
			p.setUrl(jdbcUrl);						//数据库连接地址
			p.setDriverClassName(thirdConfig.getString("driver"));		//驱动类型
	   		p.setUsername(thirdConfig.getString("account"));			// 登入用户名
	   		p.setPassword(thirdConfig.getString("password"));			// 数据库密码
	   		p.setJmxEnabled(true);						// 本池提供 JMX 支持
	   		p.setTestWhileIdle(false);					// 想要一个连接被回收或者由连接池关闭的时候，如果空闲时间高于 minEvictableIdleTimeMillis 那么它将被验证。
	   		p.setTestOnBorrow(true);										// 是否在从池中取出连接前进行检验, 如果检验失败,则从池中去除连接并尝试取出另一个.
	   		// Oracle rejects a SELECT with no FROM clause, so it is validated against DUAL; the
	   		// other two types accept a bare SELECT 1.
	   		p.setValidationQuery("oracle".equalsIgnoreCase(thirdConfig.getString("database_jdbc_type")) ? "SELECT 1 FROM DUAL" : "SELECT 1");								// SQL查询,用来验证从连接池取出的连接,在将连接返回给调用者之前.如果指定,则查询必须是一个 SQL SELECT 并且必须返回 至少一行记录
	   		p.setTestOnReturn(false);									// 是否在归还到池中前进行检验
	   		p.setValidationInterval(30000);								// 避免过多的验证.超过这个间隔的验证，将返回一个缓存的结果(如果符合间隔的话)
	   		p.setTimeBetweenEvictionRunsMillis(30000);					// 运行 Evicter 的间隔时间,单位毫秒
	   		// getInt throws when the key is absent. initThirdDataSource catches that, logs it and
	   		// stops building the rest.
	   		p.setMaxActive(thirdConfig.getInt("max_active"));									// 连接池中最大的活跃连接数
	   		p.setInitialSize(thirdConfig.getInt("initial_size"));										//连接池启动时创建的初始化连接数
	   		p.setMaxWait(10000);										// 最大等待可用连接的毫秒数, 如果超过这个时间,将会抛出异常
	   		p.setRemoveAbandonedTimeout(60);							// 被标识为可能废弃的连接的超时时间（秒）
	   		p.setMinEvictableIdleTimeMillis(30000);						// 连接在池中保持空闲而不被回收的最大时间
	   		p.setMinIdle(thirdConfig.getInt("min_idle"));						//连接池中保存的最小空闲连接数
	   		p.setLogAbandoned(true);									//是否记录被废弃的连接
	   		p.setRemoveAbandoned(true);									//超过 60 秒仍未返回池中的连接将被废弃。
	   		p.setJdbcInterceptors("org.apache.tomcat.jdbc.pool.interceptor.ConnectionState;" +
	     			"org.apache.tomcat.jdbc.pool.interceptor.StatementFinalizer");
	   		org.apache.tomcat.jdbc.pool.DataSource datasource = new org.apache.tomcat.jdbc.pool.DataSource();
	   		
	   		datasource.setPoolProperties(p);
	   		logger.debug("数据库连接池（"+dbName+"）初始化成功。");
	   		return datasource;
		}
		logger.debug("数据库连接池（"+dbName+"）初始化失败。");
		return null;
	}
	
	public Connection getConnection(String dsName) throws SQLException {
		logger.debug("get a connection from dsName:"+dsName);
		Connection conn = null;
		try {
			// Locking the instance serialises lookup, lazy setup and borrowing, so two threads
			// missing the same name build only one pool. It also means one caller waiting on a
			// busy pool delays every other caller.
			synchronized(this){
				DataSource ds = dataSources.get(dsName);
				if(ds == null){
					initThirdDataSource();
					ds = dataSources.get(dsName);
				}
				if(ds == null){
					logger.warn("数据源（"+dsName+"）不存在");
					// An unknown or unbuildable name yields null rather than an exception, so
					// callers must check the result.
					return conn;
				}
				conn = ds.getConnection();

				int retry = 3;
				// While the borrowed connection reports closed, it is replaced up to three times,
				// so at most four borrows happen per call.
				while(conn.isClosed() && retry > 0){
					logger.debug("获得的连接已关闭，重新获得（"+retry+"）");
					conn = null;
					conn = ds.getConnection();
					retry--;
				}

				return conn;
			}

		} catch (SQLException e) {
			logger.error("获得数据库连接时发生异常。");
			logger.warn(e.getMessage(),e.getCause());
			// conn is non-null here only when the failure came after a borrow, e.g. from isClosed
			// or a retry. It is closed before the exception is rethrown.
			if(conn!=null){
				conn.close();
				logger.debug("Connection is closed.");
			}

			throw e;
		}
	}

	/**
	 * Null is ignored, and a failure while closing is logged rather than thrown.
	 */
	public void closeConnection(Connection conn) {
		try {

			if(conn!=null){
				conn.close();
				logger.debug("Connection is closed.");
			}

		} catch (SQLException e) {
			logger.warn(e.getMessage(),e.getCause());
		}
	}

}
