<%@ include file="/WEB-INF/jspf/header.jspf" %>
<h1>款式</h1>
<form method="post" action="${ctx}/DISServlet?s=style&amp;m=saveStyle">
	<input type="hidden" name="preUrl" value="<c:out value="${param.preUrl}"/>">
	<input type="hidden" name="id" value="${style.id > 0 ? style.id : ''}">
	ERP款式编号 <input name="erpStyleId" value="<c:out value="${style.erpStyleId}"/>">
	Wing商品货号 <input name="wingProductId" value="<c:out value="${style.wingProductId}"/>">
	<button>保存</button>
</form>
<form action="${ctx}/DISServlet" target="_blank">
	<input type="hidden" name="s" value="style"><input type="hidden" name="m" value="getErpStyles">
	查询ERP款式 <input name="styleId"> <button>查询</button>
</form>
</body>
</html>
