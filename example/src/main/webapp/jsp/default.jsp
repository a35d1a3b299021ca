<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="com.calbedor.cis4.bean.User,com.calbedor.cis4.bean.SysUser,com.calbedor.cis4.timer.task.UserStatusData"%><%
	// 登录页：提交用户名后把User放入session和在线用户表，再回到原地址addr
	request.setCharacterEncoding("UTF-8");
	String addr = request.getParameter("addr");
	if (addr == null || !addr.startsWith("/")) addr = "/index.jsp";
	String userid = request.getParameter("userid");
	if (userid != null && userid.trim().length() > 0) {
		SysUser sysUser = new SysUser();
		sysUser.setUserid(userid.trim());
		sysUser.setNumperpage(new Integer(10));
		User user = new User();
		user.setSysuser(sysUser);
		user.setSessionid(session.getId());
		user.setUserip(request.getRemoteAddr());
		user.setCreationtime(System.currentTimeMillis());
		user.setLastaccessedtime(System.currentTimeMillis());
		user.setMaxinactiveinterval(session.getMaxInactiveInterval());
		session.setAttribute("user", user);
		UserStatusData.getPlatformUsers().put(session.getId(), user);
		response.sendRedirect(request.getContextPath() + addr);
		return;
	}
%><html>
<head><title>登录</title></head>
<body>
<h1>登录</h1>
<form method="get" action="<%=request.getContextPath()%>/jsp/default.jsp">
	<input type="hidden" name="addr" value="<%=addr.replace("\"", "&quot;")%>">
	用户名：<input type="text" name="userid">
	<input type="submit" value="登录">
</form>
</body>
</html>
