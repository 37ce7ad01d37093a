package com.lidroid.xutils.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 代替 xUtils 2 的 RequestParams（无仓库提供）：请求头、表单参数或整段请求体（StringEntity），
 * 由 HttpUtils 写到 HttpURLConnection 上。
 */
public class RequestParams {

	private final List<String[]> headers = new ArrayList<String[]>();
	private final List<String[]> bodyParams = new ArrayList<String[]>();
	private HttpEntity bodyEntity;
	private String contentType;

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * 把请求头写到连接上；withBody 为 true 且有请求体时再写出请求体（GET 不带请求体）
	 */
	public void applyTo(HttpURLConnection conn, boolean withBody) throws IOException {
		for (String[] header : headers) {
			conn.addRequestProperty(header[0], header[1]);
		}
		if (!withBody || (bodyEntity == null && bodyParams.isEmpty())) {
			return;
		}
		byte[] body;
		String type = contentType;
		if (bodyEntity != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bodyEntity.writeTo(out);
			body = out.toByteArray();
			Header entityType = bodyEntity.getContentType();
			if (type == null && entityType != null) {
				type = entityType.getValue();
			}
		} else {
			StringBuilder form = new StringBuilder();
			for (String[] param : bodyParams) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(param[0], "UTF-8")).append('=')
						.append(URLEncoder.encode(param[1] == null ? "" : param[1], "UTF-8"));
			}
			body = form.toString().getBytes("UTF-8");
			if (type == null) {
				type = "application/x-www-form-urlencoded; charset=UTF-8";
			}
		}
		if (type != null) {
			conn.setRequestProperty("Content-Type", type);
		}
		conn.setDoOutput(true);
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream os = conn.getOutputStream();
		os.write(body);
		os.close();
	}
}
