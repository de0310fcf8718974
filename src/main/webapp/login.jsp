<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%
	// 每次打开登录页都生成新的校验码
	session.setAttribute("rCode", String.valueOf(1000 + new java.security.SecureRandom().nextInt(9000)));
%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>登录</title></head>
<body>
<h1>登录</h1>
<p><c:out value="${message}"/></p>
<form method="post" action="${pageContext.request.contextPath}/DISServlet?s=user&amp;m=authorize">
	账号 <input name="account">
	密码 <input type="password" name="password">
	校验码 <input name="vCode"> <b>${sessionScope.rCode}</b>
	<button>登录</button>
</form>
</body>
</html>
