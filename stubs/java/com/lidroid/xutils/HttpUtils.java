/* Small stand-in for xUtils 2 (com.lidroid.xutils), written from this project's calls only. */
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/** HTTP over HttpURLConnection: async send/download (callbacks on the main thread) and a blocking sendSync. */
public class HttpUtils {
	private static final Executor EXECUTOR = Executors.newCachedThreadPool();
	/** GET 响应缓存: url -> {text, 过期时间}, 最多 100 条 */
	private static final Map<String, Object[]> CACHE = new LinkedHashMap<String, Object[]>() {
		private static final long serialVersionUID = 1L;

		// Eviction here removes the entry inserted earliest once there are more than 100, without
		// regard to use; xUtils keeps its HTTP cache in an LRU memory cache instead.
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Object[]> eldest) {
			return size() > 100;
		}
	};

	private int timeout = 15000;
	private int soTimeout = 15000;
	private String responseTextCharset = "UTF-8";
	private long currentRequestExpiry;

	public HttpUtils configTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	public HttpUtils configSoTimeout(int soTimeout) {
		this.soTimeout = soTimeout;
		return this;
	}

	public HttpUtils configResponseTextCharset(String charset) {
		this.responseTextCharset = charset;
		return this;
	}

	/** GET responses of this instance are reused for expiry ms (0 = no cache). */
	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		this.currentRequestExpiry = expiry;
		return this;
	}

	public <T> HttpHandler<T> send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		return send(method, url, null, callBack);
	}

	public <T> HttpHandler<T> send(final HttpMethod method, final String url, final RequestParams params,
			RequestCallBack<T> callBack) {
		return start(new Callable<T>() {
			@SuppressWarnings("unchecked")
			@Override
			public T call() throws HttpException {
				return (T) sendSync(method, url, params).readString();
			}
		}, callBack);
	}

	/** Blocking request; a status of 300 or more throws HttpException. */
	public ResponseStream sendSync(HttpMethod method, String url, RequestParams params) throws HttpException {
		HttpURLConnection conn = null;
		try {
			String fullUrl = url;
			if (params != null && params.getQueryStringParams() != null) {
				fullUrl += (url.indexOf('?') < 0 ? "?" : "&") + encode(params.getQueryStringParams(), params.getCharset());
			}
			boolean useCache = method == HttpMethod.GET && currentRequestExpiry > 0;
			if (useCache) {
				synchronized (CACHE) {
					Object[] hit = CACHE.get(fullUrl);
					if (hit != null && (Long) hit[1] > System.currentTimeMillis()) {
						return new ResponseStream(200, (String) hit[0]);
					}
				}
			}
			conn = connect(method, fullUrl, params, 0);
			// The whole body is read into a string here and the connection is closed in the
			// finally block, so the returned ResponseStream holds only text. The xUtils
			// ResponseStream instead wraps the response's open input stream.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			copy(conn.getInputStream(), bytes);
			String text = new String(bytes.toByteArray(), responseTextCharset);
			if (useCache) {
				synchronized (CACHE) {
					CACHE.put(fullUrl, new Object[] { text, System.currentTimeMillis() + currentRequestExpiry });
				}
			}
			return new ResponseStream(conn.getResponseCode(), text);
		} catch (IOException e) {
			throw new HttpException(e.toString(), e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Downloads url into the file target. autoResume continues an existing file with a Range request;
	 * autoRename renames it to the server's Content-Disposition file name.
	 */
	public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
			final boolean autoRename, RequestCallBack<File> callBack) {
		return start(new Callable<File>() {
			@Override
			public File call() throws Exception {
				File file = new File(target);
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				long from = autoResume && file.exists() ? file.length() : 0;
				HttpURLConnection conn = connect(HttpMethod.GET, url, null, from);
				try {
					OutputStream out = new FileOutputStream(file, from > 0 && conn.getResponseCode() == 206);
					try {
						copy(conn.getInputStream(), out);
					} finally {
						out.close();
					}
					String disposition = conn.getHeaderField("Content-Disposition");
					int i = disposition == null ? -1 : disposition.indexOf("filename=");
					if (autoRename && i >= 0) {
						String name = disposition.substring(i + 9).split(";")[0].replace("\"", "").trim();
						File renamed = new File(file.getParentFile(), name);
						if (name.length() > 0 && file.renameTo(renamed)) {
							file = renamed;
						}
					}
					return file;
				} finally {
					conn.disconnect();
				}
			}
		}, callBack);
	}

	private <T> HttpHandler<T> start(Callable<T> task, RequestCallBack<T> callBack) {
		HttpHandler<T> handler = new HttpHandler<T>(task, callBack);
		EXECUTOR.execute(handler);
		return handler;
	}

	/** Opens the connection (POST writes the form-encoded body params) and checks the status. */
	private HttpURLConnection connect(HttpMethod method, String url, RequestParams params, long rangeFrom)
			throws IOException, HttpException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(soTimeout);
		conn.setRequestMethod(method.name());
		if (rangeFrom > 0) {
			conn.setRequestProperty("Range", "bytes=" + rangeFrom + "-");
		}
		if (method == HttpMethod.POST) {
			String charset = params == null ? "UTF-8" : params.getCharset();
			byte[] body = encode(params == null ? null : params.getBodyParams(), charset).getBytes(charset);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
		}
		int code = conn.getResponseCode();
		if (code >= 300) {
			String msg = conn.getResponseMessage();
			conn.disconnect();
			throw new HttpException(code + " " + msg);
		}
		return conn;
	}

	/** name=value&... URL-encoded with charset; a null value gives the name alone. */
	private static String encode(List<NameValuePair> pairs, String charset) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (pairs != null) {
			for (NameValuePair p : pairs) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p.getName(), charset));
				if (p.getValue() != null) {
					sb.append('=').append(URLEncoder.encode(p.getValue(), charset));
				}
			}
		}
		return sb.toString();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
	}
}
