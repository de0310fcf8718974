/*
 * Dispatches each GET or POST to a service class method picked by request parameters, after
 * checking the caller against an access-control list, the servlet's configured token and a
 * license. doGet first calls reloadACL, which rereads acl.properties and license.properties from
 * the classpath on the first call and again once reload_period milliseconds have passed. identify
 * matches the caller's host, IP or the "*" key to an ACL value equal to the token, and
 * validateLicense checks the token's license entry for a matching bound token and an unexpired
 * date. On success, parameter s is mapped through ServiceConfig to a class, and the method named
 * by m is invoked reflectively on a new instance. Any failure is written back as an ErrorResult
 * with code -1 in UTF-8 JSON.
 */
package com.mz.servlet;

import com.mz.entity.ErrorResult;
import com.mz.util.JsonUtil;
import com.mz.util.ServiceConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DISServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(DISServlet.class);
	/**
	 * Keys are host names, IP addresses, "*" and reload_period; the value of each address key is
	 * the token that caller must match.
	 */
	private Properties aclProps;
	/**
	 * Epoch millis of the last load; 0 forces the first reloadACL to load without reading
	 * reload_period from aclProps, which is still null then.
	 */
	private long reloadACLTime = 0;
	/**
	 * Keyed by token; each value is a Base64 license string checked by validateLicense.
	 */
	private Properties license;
	/**
	 * Comes from the servlet's "token" init parameter, not from the request; null or empty makes
	 * identify reject every caller that passes the ACL check.
	 */
	private String token;

	public DISServlet() {
		//装载访问控制列表和license文件，并记录装载时间
		logger.debug("实例化"+getClass());
		reloadACL();
		
	}

	/**
	 * 获取token
	 */
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		token = config.getInitParameter("token");
		// Only the presence of the token is logged, masked, never its value.
		logger.debug("token="+(token==null?null:"******"));
	}
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		ErrorResult error = null;
		// Runs before identify so a changed ACL or license file takes effect once reload_period
		// has elapsed.
		reloadACL();
		//权限判定 
		if (identify(request)) {
			String uriService = request.getParameter("s");
			String uriMethod = request.getParameter("m");
			logger.debug("服务请求：" + uriService + "->" + uriMethod);			
			//找到服务地址
			String className = ServiceConfig.getInstance().getServiceLocation(uriService);
			String methodName = uriMethod;
			// An unmapped s gives a null or empty class name and falls through to the "check the
			// service address" error.
			if(className!=null&&!"".equals(className)){
				logger.debug("服务请求响应类：" + className);
				try {
					Class<?> clazz = Class.forName(className);
					logger.debug("已找到服务类："+clazz.getName());
					// getDeclaredMethod finds only methods declared on the class itself, not
					// inherited ones, and the method must take exactly (HttpServletRequest,
					// HttpServletResponse).
					Method method = clazz.getDeclaredMethod(methodName, new Class[] { HttpServletRequest.class,
							HttpServletResponse.class });
					logger.debug("已找到方法："+method.getName());
					logger.debug("服务请求交由" + className + "." + methodName + "处理。");
					// A new instance is built per request through the no-arg constructor; the
					// service method writes its own response, and error stays null so nothing more
					// is written below.
					method.invoke(clazz.newInstance(), new Object[] { request, response });
					logger.debug("服务请求由" + className + "." + methodName + "完成处理。");
				} catch (ClassNotFoundException e) {
					logger.error("未找到(" + className + ")对应的服务类。",e);					
					error = new ErrorResult();
					error.setCode("-1");
					error.setMessage("未找到(" + className + ")对应的服务类。");
				} catch (SecurityException e) {
					logger.error("不允许调用(" + className + "->" + methodName + ")。", e);
					error = new ErrorResult();
					error.setCode("-1");
					error.setMessage("不允许调用(" + className + "->" + methodName + ")。");
				} catch (NoSuchMethodException e) {
					logger.error("未找到(" + className + ")对应的服务方法(" + methodName + ")。",e);
					error = new ErrorResult();
					error.setCode("-1");
					error.setMessage("未找到(" + className + ")对应的服务方法(" + methodName + ")。");
				} catch (IllegalArgumentException e) {
					logger.error("调用(" + className + "->" + methodName + ")时参数非法。", e);	
					error = new ErrorResult();
					error.setCode("-1");
					error.setMessage("调用(" + className + "->" + methodName + ")时参数非法。");
				} catch (IllegalAccessException e) {
					logger.error("非法调用(" + className + "->" + methodName + ")。", e);
					error = new ErrorResult();
					error.setCode("-1");
					error.setMessage("非法调用(" + className + "->" + methodName + ")。");					
				} catch (InvocationTargetException e) {
					logger.error(e.getMessage(),e);
					error = new ErrorResult();
					error.setCode("-1");
					// InvocationTargetException wraps what the service method itself threw, so the
					// message of that wrapped exception is appended to the error text.
					error.setMessage("调用(" + className + "->" + methodName + ")时发生异常。" + e.getTargetException().getMessage());
				} catch (InstantiationException e) {
					logger.error(e.getMessage(),e);
					error = new ErrorResult();
					error.setCode("-1");
					error.setMessage("调用(" + className + "->" + methodName + ")时发生异常。" + e.getMessage());
				}
			}else{
				logger.debug("未指定要请求的服务。");
				error = new ErrorResult();
				error.setCode("-1");
				error.setMessage("请确认您请求的服务地址是否正确。");
			}
		
		}else{
			error = new ErrorResult();
			error.setCode("-1");
			error.setMessage("请确认调用服务的系统地址或域名是否发生变化，使用的令牌是否正确，确认License是否过期。");
		}
		// Output is written here only on failure; a successful dispatch leaves the response to the
		// service method.
		if(error!=null){
			response.setCharacterEncoding("UTF-8");
			response.setHeader("content-type", "text/html;charset=UTF-8");
			String jsonStr = JsonUtil.jsonFromObject(error);
			logger.debug("jsonStr="+jsonStr);
			PrintWriter out=response.getWriter();
			out.print(jsonStr);
		}
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// POST is handled exactly like GET, so s and m are read the same way for both.
		doGet(request,response);
	}
	
	/**
	 * 访问权限判定
	 * @param request
	 * @return
	 */
	private boolean identify(HttpServletRequest request) {
		String host = request.getRemoteHost();
		String ipAddress = request.getRemoteAddr();
		logger.debug("服务请求方host:" + host + ",ip:" + ipAddress);
		// A caller passes this first check if "*", its host name or its IP is a key; the values
		// are compared to the token next.
		String allowAll = aclProps.getProperty("*");
		String aclHost = aclProps.getProperty(host);
		String aclIP = aclProps.getProperty(ipAddress);
		if (allowAll == null && aclHost == null && aclIP == null) {
			logger.warn("在访问控制列表中未授权该地址（ipAddress:" + ipAddress + "/host:" + host + "）访问接口服务。");
			return false;
		} else {
			//先判断是否使用了有效的访问token，后判断License
			if (token == null || "".equalsIgnoreCase(token)) {
				logger.info("访问者（ipAddress:" + ipAddress+ "/host:" + host + "）的未持有令牌，拒绝访问接口服务。");
				return false;
			}
			// equalsIgnoreCase is false for a null argument, so only keys that exist can match;
			// for example an entry for the caller's IP with value ABC matches the token abc.
			if(token.equalsIgnoreCase(aclHost)||token.equalsIgnoreCase(aclIP)||token.equalsIgnoreCase(allowAll)){
				logger.info("访问者（ipAddress:" + ipAddress+ "/host:" + host + "）的令牌合法，允许访问接口服务。");
				if(validateLicense(token)){
					return true;
				}else{
					return false;
				}
			}else{
				logger.warn("访问者（ipAddress:" + ipAddress+ "/host:" + host + "）的令牌非法，拒绝访问接口服务。");
				return false;
			}
		}
	}

	/**
	 * 再次装载访问控制列表
	 */
	private void reloadACL(){
		//再次装载访问控制列表文件和license文件
		logger.debug("访问控制列表上次装载时间："+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(reloadACLTime)));
		// reload_period is compared with elapsed milliseconds; with reload_period=60000 the files
		// are reread at most once a minute.
		if(reloadACLTime==0||(System.currentTimeMillis()-reloadACLTime)>Float.valueOf(aclProps.getProperty("reload_period"))){
			InputStream inputStream = getClass().getClassLoader().getResourceAsStream("acl.properties");
			// New Properties objects replace the old ones, so entries removed from the files
			// disappear after a reload.
			aclProps = new Properties();
			license = new Properties();
			try {
				aclProps.load(inputStream);
				logger.debug("访问控制列表已成功装载。");
				inputStream = getClass().getClassLoader().getResourceAsStream("license.properties");
				license.load(inputStream);
				logger.debug("license文件已成功装载。");
				logger.debug("访问控制列表再次装载周期："+aclProps.getProperty("reload_period"));
			} catch (IOException e) {
				e.printStackTrace();
				logger.error("装载访问控制列表时发生异常。");
			}
			// The time is recorded even after a load error, so the next attempt waits a full
			// period.
			reloadACLTime=System.currentTimeMillis();
		}
	}

	/**
	 * 校验License合法性
	 * @param token
	 */
	private boolean validateLicense(String token){
		//(1)判断license绑定的令牌是否有效
		String licenseContent=license.getProperty(token);
		// A token with no license entry is rejected before any decoding.
		if(licenseContent==null||"".equals(licenseContent)){
			logger.error("访问者（"+token+"）的License不存在。");
			return false;
		}
		
		// The decoded license is split on "_": the part before the first underscore must equal the
		// token, and the next part holds the expiry date.
		String decodeContent=new String(Base64.decodeBase64(licenseContent));
		String[] parts=decodeContent.split("_");
		String licenseToken=parts[0];
		if(!token.equals(licenseToken)){
			//该License绑定的令牌不匹配
			logger.warn("访问者（"+token+"）绑定了非法License。");
			return false;
		}
		
		//(2)判断License有效期
		String expireDate = new String(Base64.decodeBase64(parts[1]));
		logger.debug("访问者（" + token +"）License的过期日期为："+expireDate);
		DateFormat df=new SimpleDateFormat("yyyy-MM-dd");
		Date expireDT=null;
		try {
			expireDT = df.parse(expireDate);
		} catch (ParseException e) {
			logger.error("访问者（"+token+"）绑定的License不合法。");
			e.printStackTrace();
			return false;
		}
		Date curDate=new Date();
		try {
			// Formatting and reparsing today drops the time of day, so the comparison below is
			// date against date.
			curDate = df.parse(df.format(curDate));
		} catch (ParseException e) {
			logger.error("日期格式化时发生异常。");
		}
		logger.debug(curDate.getTime()+"  "+expireDT.getTime());
		// The comparison is inclusive, so a license is still accepted on its expiry day itself; a
		// parse failure has already returned false above.
		if(expireDT!=null&&(curDate.getTime()<=expireDT.getTime())){
			logger.debug("访问者（"+token+"）的License合法。");
			return true;
		}else{
			logger.warn("访问者（"+token+"）的License已过期。");
			return false;
		}
	}
}
