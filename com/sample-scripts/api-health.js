// GET .../v1/apiHealth/: a small JSON health body.
var response = apiWrapper.getHttpServletResponse();
response.setContentType("application/json");
response.getWriter().print(JSON.stringify({ version: "V1", status: "UP" }));
