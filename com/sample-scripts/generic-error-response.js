// The script for a request URI that the mapping does not name.
var response = apiWrapper.getHttpServletResponse();
response.setStatus(404);
response.setContentType("application/json");
response.getWriter().print(JSON.stringify({
	code: "404",
	message: "No API for " + apiWrapper.getHttpServletRequest().getRequestURI()
}));
