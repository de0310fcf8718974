<%@ include file="/WEB-INF/jspf/header.jspf" %>
<h1>店铺</h1>
<form method="post" action="${ctx}/DISServlet?s=shop&amp;m=saveShop">
	<input type="hidden" name="preUrl" value="<c:out value="${param.preUrl}"/>">
	<input type="hidden" name="id" value="${shop.id > 0 ? shop.id : ''}">
	店铺名称 <input name="name" value="<c:out value="${shop.name}"/>">
	电商平台 <input name="platformName" value="<c:out value="${shop.platformName}"/>">
	仓库 <input name="warehouse" value="<c:out value="${shop.warehouse}"/>">
	商家 <input name="merchant" value="<c:out value="${shop.merchant}"/>">
	<button>保存</button>
</form>
</body>
</html>
