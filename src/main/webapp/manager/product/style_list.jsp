<%@ include file="/WEB-INF/jspf/header.jspf" %>
<h1><c:out value="${selectedNode.name}"/></h1>
<c:set var="listUrl" value="${fn:substringAfter(resultSet.pageUrl, ctx)}"/>
<c:set var="preUrl" value="${fn:replace(fn:replace(fn:replace(listUrl, '?', '`'), '&', '|'), '=', '~')}"/>
<form action="${ctx}/DISServlet">
	<input type="hidden" name="s" value="style"><input type="hidden" name="m" value="getStyles">
	<input type="hidden" name="nodeid" value="<c:out value="${selectedNode.id}"/>">
	ERP款式编号 <input name="erpStyleId" value="<c:out value="${param.erpStyleId}"/>">
	Wing商品货号 <input name="wingProductId" value="<c:out value="${param.wingProductId}"/>"> <button>查询</button>
</form>
<c:url var="add" value="/DISServlet"><c:param name="s" value="style"/><c:param name="m" value="getStyleById"/><c:param name="preUrl" value="${listUrl}"/></c:url>
<p><a href="${add}">新增款式</a></p>
<table border="1">
	<tr><th>ERP款式编号</th><th>款式名称</th><th>品牌</th><th>Wing商品货号</th><th></th></tr>
	<c:forEach var="style" items="${resultSet.result}">
	<c:url var="edit" value="/DISServlet"><c:param name="s" value="style"/><c:param name="m" value="getStyleById"/><c:param name="id" value="${style.id}"/><c:param name="preUrl" value="${listUrl}"/></c:url>
	<c:url var="delete" value="/DISServlet"><c:param name="s" value="style"/><c:param name="m" value="deleteStyleById"/><c:param name="id" value="${style.id}"/><c:param name="name" value="${style.erpStyleId}"/></c:url>
	<tr><td><c:out value="${style.erpStyleId}"/></td><td><c:out value="${style.erpStyleName}"/></td><td><c:out value="${style.erpStyleBrand}"/></td>
		<td><c:out value="${style.wingProductId}"/></td><td><a href="${edit}">修改</a> <a href="${delete}&amp;pre_url=${preUrl}">删除</a></td></tr>
	</c:forEach>
</table>
<c:if test="${resultSet != null}"><p>共${resultSet.totalCount}条 ${resultSet.pagination()}</p></c:if>
</body>
</html>
