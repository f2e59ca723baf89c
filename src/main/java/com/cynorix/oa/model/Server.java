package com.cynorix.oa.model;

import com.cynorix.oa.BaseApplication;
import com.cynorix.oaeform.NetUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * GET requests to the OA server; a failed request or a status other than 200 throws.
 */
public class Server {

	/**
	 * GET {serverURL}/api/{name}?{encoded params}.
	 */
	public String requestGet(ServerParam param) throws Exception {
		StringBuilder url = new StringBuilder(BaseApplication.getInstance().getServerURL())
				.append("/api/").append(param.getName()).append("?");
		if (param.getParams() != null) {
			String sep = "";
			for (Map.Entry<String, String> e : param.getParams().entrySet()) {
				url.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				sep = "&";
			}
		}
		return requestGet(url.toString());
	}

	/**
	 * GET a full url and return the body as UTF-8 text.
	 */
	public String requestGet(String url) throws Exception {
		HttpResponse response = NetUtil.getHttpResponse(url);
		int status = response.getStatusLine().getStatusCode();
		// A response with no entity gives an empty body.
		String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
		// Only exactly 200 passes; any other 2xx status also throws.
		if (status != 200) {
			throw new IOException("HTTP " + status + " for " + url);
		}
		return body;
	}
}
