<%@ include file="/WEB-INF/jspf/header.jspf" %>
<h1>修改密码</h1>
<p><c:out value="${message}"/></p>
<form method="post" action="${ctx}/DISServlet?s=user&amp;m=modifyPwd">
	<input type="hidden" name="account" value="<c:out value="${sessionScope.mUserAccount}"/>">
	旧密码 <input type="password" name="pwd">
	新密码 <input type="password" name="newPwd">
	<button>保存</button>
</form>
</body>
</html>
