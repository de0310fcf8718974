/*
 * Loads a three-level navigation tree once from the classpath resource site_navigator.xml and
 * answers lookups on it. The singleton is created on the first getInstance call, and its
 * constructor runs parseConfig. parseConfig builds the root from the document element,
 * second-level nodes from its "node" children and third-level nodes from their "node" children,
 * then stores the root in a static map. Parser configuration, SAX and IO errors occur before the
 * root is stored and are only logged, so the lookup methods then find no root.
 */
package com.mz.manager.service.imp;

import com.mz.manager.entity.NavigatorNode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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

public class SiteNavigatorService  {
	private static Logger logger = LoggerFactory.getLogger(SiteNavigatorService.class);
	/**
	 * The map holds exactly one entry, the root, under the key "navigator".
	 */
	private static HashMap<String, NavigatorNode> navigatorHolder = new HashMap<String, NavigatorNode>();

	/**
	 * The holder class is initialized only on its first use, so INSTANCE is built lazily and
	 * exactly once under the JVM's class-initialization guarantees.
	 */
	private static class ConfigHolder {  
		    static final SiteNavigatorService INSTANCE = new SiteNavigatorService();  
	} 
	public static SiteNavigatorService getInstance(){
		return ConfigHolder.INSTANCE;
	}
	
	private SiteNavigatorService(){
		parseConfig();
	}
	
	private void parseConfig(){
		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		try {
			// 禁止解析外部实体
			domfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
			domfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder dombuilder = domfac.newDocumentBuilder();
			InputStream is = this.getClass().getClassLoader().getResourceAsStream("site_navigator.xml");
			logger.debug("读取配置文件site_navigator.xml");
		    Document doc = dombuilder.parse(is);
		    logger.debug("解析配置文件");
		    Element root = doc.getDocumentElement();
		    // The root always gets id "1".
		    NavigatorNode rootNode = new NavigatorNode();
		    rootNode.setId("1");
		    rootNode.setName(root.getAttribute("name"));
		    rootNode.setAction(root.getAttribute("action"));
		    rootNode.setSuccess(root.getAttribute("success"));
			navigatorHolder.put("navigator", rootNode);
		    
		    NodeList xml1Nodes = root.getChildNodes();
		    if(xml1Nodes != null){
		    	List<NavigatorNode> secNodes = new ArrayList<NavigatorNode>();
		    	// Second-level ids count "1", "2" and so on, and only "node" elements consume a
		    	// number.
		    	int secId = 1;
		    	for(int i = 0; i < xml1Nodes.getLength(); i++ )
		    	{
		    		Node xml1Node = xml1Nodes.item(i);
		    		// Skips whitespace text, comments and elements with any other name.
		    		if(xml1Node.getNodeType() != Node.ELEMENT_NODE || !xml1Node.getNodeName().equals("node"))
		    			continue;
		    		
		    		// A node without a name, action or success attribute makes getNamedItem return
		    		// null. The call then throws NullPointerException, which the catches below do
		    		// not handle.
		    		String name = xml1Node.getAttributes().getNamedItem("name").getNodeValue();
			    	String action = xml1Node.getAttributes().getNamedItem("action").getNodeValue();
			    	String success = xml1Node.getAttributes().getNamedItem("success").getNodeValue();
		    		NavigatorNode secNode = new NavigatorNode();
		    		secNode.setParentNode(rootNode);
		    		secNode.setId(Integer.toString(secId));
		    		secId++;
		    		secNode.setName(name);
		    		secNode.setAction(action);
		    		secNode.setSuccess(success);
		    		
		    		List<NavigatorNode> thirdNodes = new ArrayList<NavigatorNode>();
		    		NodeList xml2Nodes = xml1Node.getChildNodes();
		    		int thirdId = 1;
		    		for(int j = 0; j < xml2Nodes.getLength(); j++)
		    		{
		    			Node xml2Node = xml2Nodes.item(j);
		    			if(xml2Node.getNodeType() != Node.ELEMENT_NODE || !xml2Node.getNodeName().equals("node"))
			    			continue;
		    			
		    			name = xml2Node.getAttributes().getNamedItem("name").getNodeValue();
				    	action = xml2Node.getAttributes().getNamedItem("action").getNodeValue();
				    	success = xml2Node.getAttributes().getNamedItem("success").getNodeValue();
		    			NavigatorNode thirdNode = new NavigatorNode();
		    			thirdNode.setParentNode(secNode);
		    			// 三级节点的编号为“二级节点编号_序号”，不与根节点及二级节点的编号重复
		    			thirdNode.setId(secNode.getId() + "_" + thirdId);
		    			// For example, the third child of second-level node "2" gets "2_3".
		    			thirdId++;
		    			thirdNode.setName(name);
		    			thirdNode.setAction(action);
		    			thirdNode.setSuccess(success);
		    			thirdNodes.add(thirdNode);
		    		}
		    		secNode.setChildNodes(thirdNodes);
		    		secNodes.add(secNode);
		    	}
		    	rootNode.setChildNodes(secNodes);
		    }
		    logger.debug("成功解析配置文件site_navigator.xml");
		} catch (ParserConfigurationException e) {
			logger.error("解析site_navigator.xml发生错误。", e);
		} catch (SAXException e) {
			logger.error("解析site_navigator.xml发生错误。", e);
		} catch (IOException e) {
			logger.error("解析site_navigator.xml发生错误。", e);
		}
	}
	
	public NavigatorNode getRoot(){
		return navigatorHolder.get("navigator");
	}
	
	/**
	 * Requires a successful parse. When no root is stored, getRoot returns null and this call
	 * throws NullPointerException.
	 */
	public String getSiteTitle(){
		return getRoot().getName();
	}
	
	/**
	 * Returns the first node whose id equals nodeId. It checks the root first, then each
	 * second-level node followed by its children, in document order. A null or empty id returns
	 * null.
	 */
	public NavigatorNode getNodeById(String nodeId){
		if(nodeId == null || "".equals(nodeId))
		{
			logger.debug("未找到nodeId（" + nodeId + "）对应的节点");
			return null;
		}
		
		NavigatorNode root = getRoot();
		// Because the root is checked first, "1" always resolves to the root, even though the
		// first second-level node also carries "1".
		if(nodeId.equals(root.getId()))
		{
			logger.debug("已找到nodeId（" + nodeId + "）对应的顶级节点");
			return root;
		}
		// The cast relies on parseConfig having stored ArrayList instances as child lists.
		ArrayList<NavigatorNode> nodes = (ArrayList<NavigatorNode>) root.getChildNodes();
		for(int i=0; i<nodes.size(); i++)
		{
			NavigatorNode tNode = nodes.get(i);
			if(nodeId.equals(tNode.getId()))
			{
				logger.debug("已找到nodeId（" + nodeId + "）对应的二级节点");
				return tNode;
			}
			ArrayList<NavigatorNode> childNodes = (ArrayList<NavigatorNode>) tNode.getChildNodes();
			for(int j=0; j<childNodes.size(); j++)
			{
				NavigatorNode tChildNode = childNodes.get(j);
				if(nodeId.equals(tChildNode.getId()))
				{
					logger.debug("已找到nodeId（" + nodeId + "）对应的三级节点");
					return tChildNode;
				}
			}
		}
		logger.debug("未找到nodeId（" + nodeId + "）对应的节点");
		return null;
	}
	
	/**
	 * Returns the root's second-level nodes in document order.
	 */
	public List<NavigatorNode> getOneLevelNodes(){
		NavigatorNode root = getRoot();
		return root.getChildNodes();
	}
	
}
