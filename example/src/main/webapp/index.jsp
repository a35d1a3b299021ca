<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" isELIgnored="true"%><%@ taglib uri="http://www.calbedor.com/cis4" prefix="cis4"%><%
	request.setAttribute("title", "全文检索平台");
%><html>
<head><title><cis4:systemConfig property="systemname"/></title></head>
<body>
<h1><cis4:systemConfig property="systemname"/></h1>
<p>在线会话数：<%=application.getAttribute("sessionCount")%></p>
<p>compareLength: <cis4:compareLength string="${title}" length="3" greater="true">标题长于3个字</cis4:compareLength><cis4:compareLength string="${title}" length="3">不应显示</cis4:compareLength></p>
<p>contains: <cis4:contains longString="${title}" shortString="检索">标题含有“检索”</cis4:contains><cis4:contains longString="${title}" shortString="xyz">不应显示</cis4:contains></p>
<p>quotes: <script>var s = '<cis4:quotes property="it's"/>';</script><cis4:quotes property="it's &quot;q&quot;"/></p>
<p><a href="news.do?type=1">news.do</a></p>
</body>
</html>
