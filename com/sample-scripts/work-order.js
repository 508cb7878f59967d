// .../v1/triWorkOrder/<numeric id>/<action>: writes back the work order's id, the action (the last
// path segment: statusUpdate, logNotes, uploadImage, techOnsite or workOrderCompletion) and the
// request's parameters.
var request = apiWrapper.getHttpServletRequest();
var response = apiWrapper.getHttpServletResponse();
var segments = String(request.getRequestURI()).split("/");
var parameters = {};
var names = request.getParameterNames();
while (names.hasMoreElements()) {
	var name = names.nextElement();
	parameters[name] = String(request.getParameter(name));
}
response.setContentType("application/json");
response.getWriter().print(JSON.stringify({
	id: segments[segments.indexOf("triWorkOrder") + 1],
	action: segments[segments.length - 1],
	parameters: parameters
}));
