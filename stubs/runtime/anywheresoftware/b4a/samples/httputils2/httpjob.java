// Stand-in for the Basic4Android HttpUtils2 job (not the maker's code): a GET or POST that runs off
// the main thread and raises JobDone(job) in the target module. The system property
// "roomguard.http.base" (e.g. http://127.0.0.1:8080), when set, replaces the scheme, host and port
// of every request; the URL is sent encoded as typed (spaces, umlauts).
package anywheresoftware.b4a.samples.httputils2;

import anywheresoftware.b4a.BA;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.LinkedHashMap;

public class httpjob {
	public String _jobname = "";
	public boolean _success;
	public String _errormessage = "";
	private BA ba;
	private Object target;
	private byte[] response;
	private Request request;

	/** A file to post as one part of a multipart body. */
	public static class _multipartfiledata {
		public String Dir = "", FileName = "", ContentType = "";
	}

	/** The request being prepared: its headers and content type. */
	public static class Request {
		final String method, url;
		final byte[] body;
		final LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
		String contentType;

		Request(String method, String url, byte[] body, String contentType) {
			this.method = method;
			this.url = url;
			this.body = body;
			this.contentType = contentType;
		}

		public void SetHeader(String name, String value) {
			headers.put(name, value);
		}

		public void SetContentType(String contentType) {
			this.contentType = contentType;
		}
	}

	public String _initialize(BA ba, String name, Object target) {
		this.ba = ba;
		this._jobname = name;
		this.target = target;
		return "";
	}

	public String _download(String url) {
		return send(new Request("GET", url, null, null));
	}

	public String _poststring(String url, String text) throws java.io.UnsupportedEncodingException {
		return send(new Request("POST", url, text.getBytes("UTF-8"), "application/x-www-form-urlencoded"));
	}

	public Request _getrequest() {
		return request;
	}

	/** The request runs once the calling sub has returned, so headers set after this call count. */
	private String send(final Request r) {
		request = r;
		final int process = BA.process();
		BA.handler.post(new Runnable() {
			public void run() {
				new Thread(new Runnable() {
					public void run() {
						execute(r, process);
					}
				}).start();
			}
		});
		return "";
	}

	/**
	 * Only this stub reroutes requests; HttpUtils2 sends them to the URL as given. With the
	 * property set, a URL whose path is /a b and whose query is x=1 keeps that path and query but
	 * takes the property's scheme, host and port. The five-argument URI constructor then quotes
	 * the space, so the path becomes /a%20b. A URL with no slash after the host gets the path /.
	 */
	static String redirect(String url) throws Exception {
		String base = System.getProperty("roomguard.http.base");
		int s = url.indexOf("://");
		int p = url.indexOf('/', s + 3);
		String rest = p < 0 ? "/" : url.substring(p);
		String origin = base != null && base.length() > 0 ? base : url.substring(0, p < 0 ? url.length() : p);
		int q = rest.indexOf('?');
		URI o = new URI(origin);
		return new URI(o.getScheme(), o.getRawAuthority(), q < 0 ? rest : rest.substring(0, q), q < 0 ? null : rest.substring(q + 1), null).toASCIIString();
	}

	private void execute(Request r, final int process) {
		boolean ok = false;
		String error = "";
		byte[] data = new byte[0];
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(redirect(r.url)).openConnection();
			c.setRequestMethod(r.method);
			c.setConnectTimeout(30000);
			c.setReadTimeout(30000);
			for (java.util.Map.Entry<String, String> h : r.headers.entrySet())
				c.setRequestProperty(h.getKey(), h.getValue());
			if (r.body != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", r.contentType);
				OutputStream out = c.getOutputStream();
				out.write(r.body);
				out.close();
			}
			int code = c.getResponseCode();
			ok = code >= 200 && code < 300;
			data = readAll(ok ? c.getInputStream() : c.getErrorStream());
			if (!ok)
				error = data.length > 0 ? new String(data, "UTF-8") : "HTTP " + code;
		} catch (Exception e) {
			error = String.valueOf(e);
		}
		final boolean success = ok;
		final String message = error;
		final byte[] body = data;
		final BA module = BA.processBAOf(target);
		module.runWhenResumed(new Runnable() {
			public void run() {
				if (process != BA.process())
					return;
				_success = success;
				_errormessage = message;
				response = body;
				module.raiseEvent2(httpjob.this, true, "jobdone", false, httpjob.this);
			}
		}, 0);
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in == null)
			return out.toByteArray();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;)
			out.write(b, 0, n);
		in.close();
		return out.toByteArray();
	}

	public String _getstring() throws java.io.UnsupportedEncodingException {
		return new String(response, "UTF-8");
	}

	/** Frees the response; the job's text is gone afterwards. */
	public String _release() {
		response = null;
		return "";
	}
}
