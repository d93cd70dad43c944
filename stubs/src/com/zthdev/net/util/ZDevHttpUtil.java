package com.zthdev.net.util;

import com.zthdev.exception.NetConnectErrorException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Stand-in for the com.zthdev framework (not served by any registry): synchronous HTTP on
 * HttpURLConnection returning the body as UTF-8; a failed connection or a status other than 200
 * throws NetConnectErrorException.
 */
public class ZDevHttpUtil {
	public static String doPostByURL(String url, Map<String, String> params) {
		return request(url, "POST", "application/x-www-form-urlencoded; charset=UTF-8",
				encode(params).getBytes());
	}

	public static String doGetByURL(String url, Map<String, String> params) {
		String query = encode(params);
		return request(query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query,
				"GET", null, null);
	}

	/** multipart/form-data POST of the text fields and the files (used by ZHttpPostRequest) */
	static String doPostMultipart(String url, Map<String, String> params, Map<String, File> files) {
		String boundary = "----ZDevHttpUtil" + System.nanoTime();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n").getBytes("UTF-8"));
			}
			for (Map.Entry<String, File> e : files.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"; filename=\"" + e.getValue().getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				out.write(readAll(new FileInputStream(e.getValue())));
				out.write("\r\n".getBytes());
			}
			out.write(("--" + boundary + "--\r\n").getBytes());
		} catch (IOException e) {
			throw new NetConnectErrorException(e);
		}
		return request(url, "POST", "multipart/form-data; boundary=" + boundary, out.toByteArray());
	}

	private static String encode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params == null) return "";
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) sb.append('&');
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	private static String request(String url, String method, String type, byte[] body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod(method);
			if (type != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", type);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} catch (IOException e) {
			throw new NetConnectErrorException(e);
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) != -1;) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toByteArray();
	}
}
