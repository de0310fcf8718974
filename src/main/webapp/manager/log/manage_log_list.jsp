<%@ include file="/WEB-INF/jspf/header.jspf" %>
<h1><c:out value="${selectedNode.name}"/></h1>
<form action="${ctx}/DISServlet">
	<input type="hidden" name="s" value="log"><input type="hidden" name="m" value="getManageLogs">
	<input type="hidden" name="nodeid" value="<c:out value="${selectedNode.id}"/>">
	备注 <input name="keyword" value="<c:out value="${param.keyword}"/>"> <button>查询</button>
</form>
<table border="1">
	<tr><th>时间</th><th>账号</th><th>姓名</th><th>角色</th><th>操作</th><th>备注</th></tr>
	<c:forEach var="log" items="${resultSet.result}">
	<tr><td><c:out value="${log.occurrenceTime}"/></td><td><c:out value="${log.account}"/></td><td><c:out value="${log.name}"/></td>
		<td><c:out value="${log.role}"/></td><td><c:out value="${log.action}"/></td><td><c:out value="${log.remark}"/></td></tr>
	</c:forEach>
</table>
<c:if test="${resultSet != null}"><p>共${resultSet.totalCount}条 ${resultSet.pagination()}</p></c:if>
</body>
</html>
