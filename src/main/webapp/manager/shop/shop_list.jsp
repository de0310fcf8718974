<%@ include file="/WEB-INF/jspf/header.jspf" %>
<h1><c:out value="${selectedNode.name}"/></h1>
<c:set var="listUrl" value="${fn:substringAfter(resultSet.pageUrl, ctx)}"/>
<c:set var="preUrl" value="${fn:replace(fn:replace(fn:replace(listUrl, '?', '`'), '&', '|'), '=', '~')}"/>
<form action="${ctx}/DISServlet">
	<input type="hidden" name="s" value="shop"><input type="hidden" name="m" value="getShops">
	<input type="hidden" name="nodeid" value="<c:out value="${selectedNode.id}"/>">
	店铺名称 <input name="keyword" value="<c:out value="${param.keyword}"/>"> <button>查询</button>
</form>
<c:url var="add" value="/DISServlet"><c:param name="s" value="shop"/><c:param name="m" value="getShopById"/><c:param name="preUrl" value="${listUrl}"/></c:url>
<p><a href="${add}">新增店铺</a></p>
<table border="1">
	<tr><th>店铺名称</th><th>电商平台</th><th>仓库</th><th>商家</th><th></th></tr>
	<c:forEach var="shop" items="${resultSet.result}">
	<c:url var="edit" value="/DISServlet"><c:param name="s" value="shop"/><c:param name="m" value="getShopById"/><c:param name="id" value="${shop.id}"/><c:param name="preUrl" value="${listUrl}"/></c:url>
	<c:url var="delete" value="/DISServlet"><c:param name="s" value="shop"/><c:param name="m" value="deleteShopById"/><c:param name="id" value="${shop.id}"/><c:param name="name" value="${shop.name}"/></c:url>
	<tr><td><c:out value="${shop.name}"/></td><td><c:out value="${shop.platformName}"/></td><td><c:out value="${shop.warehouse}"/></td><td><c:out value="${shop.merchant}"/></td>
		<td><a href="${edit}">修改</a> <a href="${delete}&amp;pre_url=${preUrl}">删除</a></td></tr>
	</c:forEach>
</table>
<c:if test="${resultSet != null}"><p>共${resultSet.totalCount}条 ${resultSet.pagination()}</p></c:if>
</body>
</html>
