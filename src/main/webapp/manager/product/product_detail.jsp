<%@ include file="/WEB-INF/jspf/header.jspf" %>
<h1>商品</h1>
<form method="post" action="${ctx}/DISServlet?s=product&amp;m=saveProduct">
	<input type="hidden" name="preUrl" value="<c:out value="${param.preUrl}"/>">
	<input type="hidden" name="id" value="${product.id > 0 ? product.id : ''}">
	ERP商品编号 <input name="erpProductId" value="<c:out value="${product.erpProductId}"/>">
	Wing商品条码 <input name="wingSKUId" value="<c:out value="${product.wingProductSkuId}"/>">
	<button>保存</button>
</form>
<form action="${ctx}/DISServlet" target="_blank">
	<input type="hidden" name="s" value="product"><input type="hidden" name="m" value="getErpProducts">
	查询ERP商品 <input name="productId"> <button>查询</button>
</form>
</body>
</html>
