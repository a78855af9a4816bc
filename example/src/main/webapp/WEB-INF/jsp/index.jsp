<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="ctsTools" uri="urn:com.AllaLor:ctsTools" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Back end example</title></head>
<body>
<form id="form1" method="post" enctype="multipart/form-data" action="${pageContext.request.contextPath}/">
    ${toolStrip}
    <ctsTools:SearchControl id="searchControl" width="100%">
        <tr><td>${searchField}</td></tr>
        <tr><td>上传文件：<input type="file" name="upload" /> <input type="submit" name="btnUpload" value="上传" /></td></tr>
    </ctsTools:SearchControl>
    <p id="saved">${saved}</p>
    <ctsTools:ToggleControl id="tgGrid" title="数据" collapsed="false">
        ${dataGrid}
        <p id="gridInfo">${gridInfo}</p>
    </ctsTools:ToggleControl>
    <ctsTools:DialogBox id="dlgEdit" title="修改数据" width="600px" visible="true">
        ${field}
        <input type="submit" name="btnSave" value="保存" />
        <p id="fieldInfo">${fieldInfo}</p>
    </ctsTools:DialogBox>
</form>
<ctsTools:TabControl id="tabSample" width="100%" height="300px">
    <TabPage id="first" title="第一页" navigatetype="Iframe" navigateurl="about:blank" selected="true" />
    <TabPage id="second" title="第二页" navigatetype="Iframe" navigateurl="about:blank" />
</ctsTools:TabControl>
${requestScope['ctsTools-tag']}
</body>
</html>
