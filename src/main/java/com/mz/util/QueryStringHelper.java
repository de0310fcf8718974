/*
 * Parses, edits and rebuilds URL query strings through a HashMap. appendPV and removePV parse with
 * toMap, change the map and serialise it again with toQueryString. Because a HashMap holds the
 * pairs, output order need not match input order, and a repeated key keeps only its last value. No
 * percent decoding or encoding is done. getPreviousUrl separately pulls out a nested URL carried
 * in a pre_url parameter.
 */
package com.mz.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 工具类：QueryString操作
 *
 */
public class QueryStringHelper {
	
	private static Logger logger = LoggerFactory.getLogger(QueryStringHelper.class);

	/**
	 * 将QueryString转换成HashMap
	 * @param queryString
	 * @return
	 */
	public static HashMap<String, String> toMap(String queryString){
		
		// An empty string gives null: appendPV then starts from an empty map and removePV returns
		// the input unchanged.
		if(!"".equals(queryString)){
			// Drops everything up to the first '?'. With no '?', indexOf gives -1 and substring(0)
			// keeps the whole string, e.g. "/p?a=1&b=2" becomes "a=1&b=2".
			queryString = queryString.substring(queryString.indexOf('?')+1);
			HashMap<String, String> pvMap = new HashMap<String, String>();
			String[] pvs = queryString.split("&");
			for(String pv : pvs){
				// A value that itself holds '=' is cut: "a=1=2" splits into three parts and only
				// "1" is kept.
				String[] kvs = pv.split("=");
				// 参数没有值时（如 "a="）按空字符串处理
				pvMap.put(kvs[0], kvs.length > 1 ? kvs[1] : "");
			}
			
			return pvMap;
		}
		
		return null;
	}
	
	/**
	 * 更新QueryString，输入是原先的QueryString以及新增的参数列表Map，
	 * 输出是包含新增参数项的新的QueryString。
	 * @param queryString
	 * @param pv
	 * @return
	 */
	public static String appendPV(String queryString, HashMap<String, String> pv){
		HashMap<String, String> pvMap = toMap(queryString);
		if(pvMap == null){
			pvMap = new HashMap<String, String>();
		}
		Iterator<Map.Entry<String, String>> iter = pv.entrySet().iterator();

		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			// Added pairs overwrite existing keys, e.g. "a=1" plus {a=2} gives "a=2".
			pvMap.put(entry.getKey(), entry.getValue());
		}
		
		return toQueryString(pvMap);
	}
	
	/**
	 * 更新QueryString，输入是原先的QueryString以及待删除的Key的列表，
	 * 输出是去除指定Key列表后的新的QueryString。
	 * @param queryString
	 * @param params
	 * @return
	 */
	public static String removePV(String queryString, String[] params){
		HashMap<String, String> pvMap = toMap(queryString);
		if(pvMap == null){
			return queryString;
		}
		for(String param : params){
			pvMap.remove(param);
		}
		
		return toQueryString(pvMap);
	}
	
	/**
	 * 根据HashMap生成QueryString
	 * @param pvMap
	 * @return
	 */
	public static String toQueryString(HashMap<String, String> pvMap){
		Iterator<Map.Entry<String, String>> iter = pvMap.entrySet().iterator();
		
		StringBuffer sb = new StringBuffer();
		int i = 0;
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			if(i>0){
				sb.append("&");
			}
			
			sb.append(entry.getKey());
			sb.append("=");
			sb.append(entry.getValue());
			i++;
		}
		
		logger.debug("QueryString:"+sb.toString());
		
		return sb.toString();
	}
	
	/**
	 * 获得上一个页面的URL地址
	 * @param queryString
	 * @return
	 */
	public static String getPreviousUrl(String queryString){
		String previousUrl = "";
		if(queryString != null && !"".equals(queryString)){
			int location = queryString.indexOf("pre_url=");
			if(location != -1){
				// Everything after the marker is taken, so pre_url must come last. The
				// replacements then restore the nested separators, e.g.
				// "x=1&pre_url=/list`p~2|q~3" gives "/list?p=2&q=3".
				previousUrl = queryString.substring(location+"pre_url=".length());
				previousUrl = previousUrl.replace("`", "?");
				previousUrl = previousUrl.replace("|", "&");
				previousUrl = previousUrl.replace("~", "=");
			}
		}
		logger.debug("previousUrl:"+previousUrl);
		return  previousUrl;
	}
	
}
