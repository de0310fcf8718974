/*
 * Maps service names to class names, read once from web_service.xml on the classpath. The holder
 * class creates the single instance on the first getInstance call, and its constructor parses the
 * file into a static map. getServiceLocation is then a plain lookup that returns null for unknown
 * names. Parser, SAX and I/O errors are logged, not thrown, leaving the map empty or partly
 * filled.
 */
package com.mz.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 读取ERP服务的配置文件，获得类的定位地址
 *
 */
public class ServiceConfig {
	
	private static Logger logger = LoggerFactory.getLogger(ServiceConfig.class);
	private static class ConfigHolder {

		static final ServiceConfig INSTANCE = new ServiceConfig();
	}
	private static HashMap<String, String> serviceHolder = new HashMap<String, String>();
	
	public static ServiceConfig getInstance() {

		return ConfigHolder.INSTANCE;
	}
	
	private ServiceConfig(){
		parseConfig();
	}
	
	private void parseConfig() {
		
		//生成一个DocumentBuilderFactory的实例
		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		try {
			//禁止加载外部实体和外部DTD
			domfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
			domfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			domfac.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			//生成一个DocumentBuilder的实例对象
			DocumentBuilder dombuilder = domfac.newDocumentBuilder();
			InputStream is = getClass().getClassLoader().getResourceAsStream("web_service.xml");
			logger.debug("读取配置文件");
			Document doc = dombuilder.parse(is);
			logger.debug("解析配置文件");
			
			logger.debug("遍历配置文件");
			//得到XML文件的根节点
			Element root = doc.getDocumentElement();
			NodeList services = root.getChildNodes(); 
			if (services != null) {  
		        // Only direct children of the root are scanned; nested elements and text or
		        // comment nodes are skipped.
		        for (int i = 0; i < services.getLength(); i++) {  
		        	Node service = services.item(i);
		        	if (service.getNodeType() == Node.ELEMENT_NODE) { 
		        		 
		        		// Both the name and class attributes are read. A later service with the
		        		// same name replaces the earlier class.
		        		if(service.getNodeName().equals("service")){
		        			String name = service.getAttributes().getNamedItem("name").getNodeValue();
		        			String className = service.getAttributes().getNamedItem("class").getNodeValue();
		        			serviceHolder.put(name, className);
		        		}
		             }
		        }
			}
			logger.debug("成功解析ERP服务的配置文件。");
		} catch (ParserConfigurationException e) {
			logger.error("解析web_service.xml发生错误。", e);
		} catch (SAXException e) {
			logger.error("解析web_service.xml发生错误。", e);
		} catch (IOException e) {
			logger.error("解析web_service.xml发生错误。", e);
		}
	}
	
	/**
	 * 获得类的定位地址
	 * @param name
	 * @return
	 */
	public String getServiceLocation(String name){
		return serviceHolder.get(name);
	}
}
