<%@ include file="/WEB-INF/jspf/header.jspf" %>
<h1><c:out value="${selectedNode.name}"/></h1>
<form action="${ctx}/DISServlet">
	<input type="hidden" name="s" value="log"><input type="hidden" name="m" value="getSyncOrders">
	<input type="hidden" name="nodeid" value="<c:out value="${selectedNode.id}"/>">
	状态 <select name="status">
		<option value="">全部</option>
		<option value="W" ${param.status == 'W' ? 'selected' : ''}>等待同步</option>
		<option value="S" ${param.status == 'S' ? 'selected' : ''}>同步成功</option>
		<option value="F" ${param.status == 'F' ? 'selected' : ''}>同步失败</option>
	</select>
	电商订单号 <input name="keyword" value="<c:out value="${param.keyword}"/>"> <button>查询</button>
</form>
<c:set var="preUrl" value="${fn:replace(fn:replace(fn:replace(fn:substringAfter(resultSet.pageUrl, ctx), '?', '`'), '&', '|'), '=', '~')}"/>
<table border="1">
	<tr><th>电商订单号</th><th>Wing订单号</th><th>类型</th><th>店铺</th><th>金额</th><th>状态</th><th>最近同步</th><th>同步次数</th><th>ERP单号</th><th>失败原因</th><th></th></tr>
	<c:forEach var="order" items="${resultSet.result}">
	<tr><td><c:out value="${order.eBusinessOrderId}"/></td><td><c:out value="${order.wingOrderId}"/></td><td><c:out value="${order.orderType}"/></td>
		<td><c:out value="${order.shop}"/></td><td><c:out value="${order.sum}"/></td><td><c:out value="${order.status}"/></td>
		<td><c:out value="${order.latestSyncDate}"/></td><td><c:out value="${order.retry}"/></td><td><c:out value="${order.erpBillNos}"/></td>
		<td><c:out value="${order.cause}"/></td>
		<td><c:if test="${order.status == 'F'}"><c:url var="retry" value="/DISServlet"><c:param name="s" value="log"/><c:param name="m" value="retrySyncOrder"/>
			<c:param name="id" value="${order.id}"/><c:param name="name" value="${order.eBusinessOrderId}"/></c:url>
			<a href="${retry}&amp;pre_url=${preUrl}">再次同步</a></c:if></td></tr>
	</c:forEach>
</table>
<c:if test="${resultSet != null}"><p>共${resultSet.totalCount}条 ${resultSet.pagination()}</p></c:if>
</body>
</html>
