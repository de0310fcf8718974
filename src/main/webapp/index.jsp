<%@ include file="/WEB-INF/jspf/header.jspf" %>
<h1><c:out value="${navigator.siteTitle}"/></h1>
<p>欢迎，<c:out value="${sessionScope.mUser.name}"/></p>
</body>
</html>
