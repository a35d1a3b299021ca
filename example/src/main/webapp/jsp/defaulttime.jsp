<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%><html>
<head><title>请稍候</title></head>
<body><p>请求过于频繁，请稍候再试。</p></body>
</html>
