/*
 * Sends form data to a URL on a new background thread and passes the response body, as a String,
 * to LinphoneMiniActivity.remote in a Message whose what is 21. Callers put '&' between key and
 * value and ',' between pairs, so "a&1,b&2" becomes the body a=1&b=2.
 */
package com.obmeNex;

import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Posts "key&value,key&value" pairs as a form and hands the reply to the remote handler (what 21). */
public class Http_Post {
	public void Post(final String pairs, final String url) {
		new Thread(() -> {
			try {
				StringBuilder body = new StringBuilder();
				for (String pair : pairs.split(",")) {
					// Only the first '&' splits a pair, so "k&x&y" sends k=x%26y. A pair with no
					// '&' is skipped.
					int i = pair.indexOf('&');
					if (i < 0) continue;
					if (body.length() > 0) body.append('&');
					body.append(URLEncoder.encode(pair.substring(0, i), "UTF-8")).append('=')
							.append(URLEncoder.encode(pair.substring(i + 1), "UTF-8"));
				}
				HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				con.setConnectTimeout(5000);
				con.setReadTimeout(5000);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream os = con.getOutputStream()) {
					os.write(body.toString().getBytes("UTF-8"));
				}
				ByteArrayOutputStream reply = new ByteArrayOutputStream();
				try (InputStream in = con.getInputStream()) {
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0; ) reply.write(buf, 0, n);
				}
				Message msg = new Message();
				msg.what = 21;
				msg.obj = reply.toString("UTF-8");
				LinphoneMiniActivity.remote.sendMessage(msg);
			} catch (Exception e) {
				Log.e("Http_Post", url + ": " + e);
			}
		}).start();
	}
}
