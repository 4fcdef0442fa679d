/*
 * Sends form-style POST requests with java.net.HttpURLConnection and returns the response body as
 * text. The public requestURLPost overloads fill in default timeouts and hand off to requestURL,
 * which joins the parameter map into a key=value&... body. requestByHttpUrlConnection then opens
 * the connection, writes the body, asks for gzip and reads the reply line by line. Failures at any
 * level are printed and turned into a null return instead of being thrown.
 */
package com.example.administrator.poetryofarticle.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * 网络请求工具类
 */
public abstract class HttpUtils {

	private static final String DEFAULT_ENCODE = "utf-8";

	private static final String TAG = HttpUtils.class.getSimpleName();
	// 8k
	private static final int DEDAULT_BUFFER_SIZE = 0x2000;
	/**
	 * Timeouts in milliseconds, passed directly to setConnectTimeout and setReadTimeout; they are
	 * also the fallback when -1 is given.
	 */
	private static int DEFAULT_CONNECTION_TIMEOUT = 12000;
	private static int DEFAULT_READ_TIMEOUT = 12000;

	/**
	 * 以默认超时时间发送POST请求
	 */
	public static String requestURLPost(String url, Map<String, String> paramsMap, String md5Key ) {
		return requestURLPost(url, paramsMap, md5Key, DEFAULT_CONNECTION_TIMEOUT, DEFAULT_READ_TIMEOUT);
	}

	/**
	 * 发送POST请求，出错时返回null
	 */
	public static String requestURLPost(String url, Map<String, String> paramsMap, String md5Key, int connectionTimeout,
			int readTimeout) {
		// Null means the request failed; requestByHttpUrlConnection already catches its own
		// errors, so the null can come from either level.
		String retStr = null;
		try {
			retStr = requestURL(url, paramsMap, connectionTimeout, readTimeout);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retStr;
	}

	/**
	 * Builds the body by appending each entry as key=value followed by &, in the map's iteration
	 * order, so {a=1, b=2} iterating a first gives a=1&b=2. Keys and values are written as given.
	 */
	private static String requestURL(String url, Map<String, String> params, int connectionTimeout, int readTimeout)
			throws IOException {
		String retStr = null;
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				String urlKey = e.getKey();
				String urlValue = e.getValue();
				sb.append(urlKey).append("=").append(urlValue).append("&");
			}
			// The trailing & is removed only when something was appended, so a null or empty map
			// leaves an empty body.
			if (!params.isEmpty()) {
				sb.deleteCharAt(sb.length() - 1);
			}
		}

		// An empty user agent keeps the default header, and gzip is always requested from here.
		retStr = requestByHttpUrlConnection(url, sb.toString(), DEFAULT_ENCODE, connectionTimeout, readTimeout, "", true);
		return retStr;
	}

	/**
	 * 不带参数发送POST请求
	 */
	public static String requestURL(String url, int connectionTimeout, int readTimeout) throws IOException {
		// Same request with no parameters, so the POST body is empty.
		return requestURL(url, null, connectionTimeout, readTimeout);
	}

	/**
	 * 连接服务器请求地址，返回请求数据内容
	 *
	 * @param url
	 *            服务器请求地址
	 * @param params
	 *            服务器请求参数
	 * @param encoding
	 *            请求编码
	 * @return 返回服务器请求数据
	 */
	private static String requestByHttpUrlConnection(String url, String params, String encoding, int connectionTimeout, int readTimeout, String userAgent,
			boolean isGzip) {

		// -1 selects the default timeouts, and an encoding that Validators.isEmpty reports as
		// empty falls back to utf-8.
		if (-1 == connectionTimeout) {
			connectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
		}
		if (-1 == readTimeout) {
			readTimeout = DEFAULT_READ_TIMEOUT;
		}
		if (Validators.isEmpty(encoding)) {
			encoding = DEFAULT_ENCODE;
		}

		String retStr = null;
		BufferedReader reader = null;
		HttpURLConnection connection = null;
		try {
			// 利用JAVA类库创建java连接
			URL urls = new URL(url);
			connection = (HttpURLConnection) urls.openConnection();

			connection.setConnectTimeout(connectionTimeout);
			connection.setReadTimeout(readTimeout);

            // Output must be enabled before getOutputStream, which the body write below depends
            // on.
            connection.setDoOutput(true);
            connection.setDoInput(true);



			// 自定义useragent
			if (!Validators.isEmpty(userAgent)) {
				connection.setRequestProperty("User-agent", userAgent);
			}
			// 设置Post方式提交
			connection.setRequestMethod("POST");

			if (isGzip) {
				connection.setRequestProperty("Accept-Encoding", "gzip");
			}

			// 正式开始连接服务器
			OutputStream outStrm = connection.getOutputStream();
            // getBytes() uses the platform default charset, not the encoding argument, which only
            // applies when decoding the reply.
            outStrm.write(params.getBytes());
			outStrm.flush();
			outStrm.close();

			
			// Reading the response code waits for the status line; for an error status
			// getInputStream below throws, and the caught exception makes the result null.
			connection.getResponseCode();

			// 通过GZIP方式读取内容
			if ("gzip".equals(connection.getContentEncoding())) {
				GZIPInputStream is = new GZIPInputStream(connection.getInputStream());
				reader = new BufferedReader(new InputStreamReader(is, encoding), DEDAULT_BUFFER_SIZE);
			} else {
				reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), encoding), DEDAULT_BUFFER_SIZE);
			}

			StringBuilder strBuff = new StringBuilder();
			// Lines are rejoined with \n and no trailing newline, so a body of "a\r\nb\r\n" comes
			// back as "a\nb"; an empty body gives an empty string, not null.
			String firstLine = reader.readLine();
			if (firstLine != null) {
				strBuff.append(firstLine);

				String line;
				while ((line = reader.readLine()) != null) {
					strBuff.append("\n" + line);
				}
			}

			retStr = strBuff.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Close errors are ignored so they can't replace the result, and disconnect releases
			// the connection whether or not the request succeeded.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}

		return retStr;
	}

}
