<%@ include file="/WEB-INF/jspf/header.jspf" %>
<h1>系统设置</h1>
<form method="post" action="${ctx}/DISServlet?s=setting&amp;m=save">
	<input type="hidden" name="id" value="${setting.id > 0 ? setting.id : ''}">
	电商发货仓库 <input name="warehouseEBusiness" value="<c:out value="${setting.warehouseEBusiness}"/>">
	退货仓库 <input name="warehouseReturnGoods" value="<c:out value="${setting.warehouseReturnGoods}"/>">
	运费商品编号 <input name="skuShippingFee" value="<c:out value="${setting.skuShippingFee}"/>">
	<button>保存</button>
</form>
</body>
</html>
