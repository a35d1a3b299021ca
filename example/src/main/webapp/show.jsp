<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="java.util.Enumeration"%><html>
<head><title>参数</title></head>
<body>
<h1><%=request.getRequestURI()%></h1>
<ul>
<%
	// 显示本次请求收到的参数
	Enumeration names = request.getParameterNames();
	while (names.hasMoreElements()) {
		String name = (String) names.nextElement();
		String value = request.getParameter(name).replace("&", "&amp;").replace("<", "&lt;");
%>	<li><%=name.replace("<", "&lt;")%>=<%=value%></li>
<%	}
%></ul>
</body>
</html>
