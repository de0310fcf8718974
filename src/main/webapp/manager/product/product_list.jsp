<%@ include file="/WEB-INF/jspf/header.jspf" %>
<h1><c:out value="${selectedNode.name}"/></h1>
<c:set var="listUrl" value="${fn:substringAfter(resultSet.pageUrl, ctx)}"/>
<c:set var="preUrl" value="${fn:replace(fn:replace(fn:replace(listUrl, '?', '`'), '&', '|'), '=', '~')}"/>
<form action="${ctx}/DISServlet">
	<input type="hidden" name="s" value="product"><input type="hidden" name="m" value="getProducts">
	<input type="hidden" name="nodeid" value="<c:out value="${selectedNode.id}"/>">
	ERP商品编号 <input name="erpProductId" value="<c:out value="${param.erpProductId}"/>">
	Wing商品条码 <input name="wingSKUId" value="<c:out value="${param.wingSKUId}"/>"> <button>查询</button>
</form>
<c:url var="add" value="/DISServlet"><c:param name="s" value="product"/><c:param name="m" value="getProductById"/><c:param name="preUrl" value="${listUrl}"/></c:url>
<p><a href="${add}">新增商品</a></p>
<table border="1">
	<tr><th>ERP商品编号</th><th>款式</th><th>颜色</th><th>尺码</th><th>吊牌价</th><th>售价</th><th>Wing商品条码</th><th></th></tr>
	<c:forEach var="product" items="${resultSet.result}">
	<c:url var="edit" value="/DISServlet"><c:param name="s" value="product"/><c:param name="m" value="getProductById"/><c:param name="id" value="${product.id}"/><c:param name="preUrl" value="${listUrl}"/></c:url>
	<c:url var="delete" value="/DISServlet"><c:param name="s" value="product"/><c:param name="m" value="deleteProductById"/><c:param name="id" value="${product.id}"/><c:param name="name" value="${product.erpProductId}"/></c:url>
	<tr><td><c:out value="${product.erpProductId}"/></td><td><c:out value="${product.styleId} ${product.style}"/></td>
		<td><c:out value="${product.color}"/></td><td><c:out value="${product.size}"/></td><td><c:out value="${product.retailOriginalPrice}"/></td>
		<td><c:out value="${product.retailPresentPrice}"/></td><td><c:out value="${product.wingProductSkuId}"/></td>
		<td><a href="${edit}">修改</a> <a href="${delete}&amp;pre_url=${preUrl}">删除</a></td></tr>
	</c:forEach>
</table>
<c:if test="${resultSet != null}"><p>共${resultSet.totalCount}条 ${resultSet.pagination()}</p></c:if>
</body>
</html>
