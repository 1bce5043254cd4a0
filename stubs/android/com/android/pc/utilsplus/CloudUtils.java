// Stand-in for the com.android.pc framework, which no registry serves.
package com.android.pc.utilsplus;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Sends a request on a background thread, then calls the handler's InjectHttpOk method on the main
 * thread when the status is 200, else its InjectHttpErr method.
 */
public class CloudUtils {

	public static void sendGetRequest(String url, boolean showProgress, Context ctx, Object handler) {
		send("GET", url, null, showProgress, ctx, handler);
	}

	public static void sendPostRequest(String url, JSONObject json, boolean showProgress, Context ctx,
			Object handler) {
		send("POST", url, json.toString(), showProgress, ctx, handler);
	}

	public static void sendDeleteRequest(String url, boolean showProgress, Context ctx, Object handler) {
		send("DELETE", url, null, showProgress, ctx, handler);
	}

	private static void send(final String method, final String url, final String body, boolean showProgress,
			Context ctx, final Object handler) {
		final ProgressDialog dialog = showProgress ? ProgressDialog.show(ctx, null, "加载中…") : null;
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			int status = 0;
			String text = null;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod(method);
				if (body != null) {
					conn.setDoOutput(true);
					try (OutputStream out = conn.getOutputStream()) {
						out.write(body.getBytes("UTF-8"));
					}
				}
				status = conn.getResponseCode();
				InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
				text = in == null ? null : new String(in.readAllBytes(), "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			}
			final Class<? extends Annotation> kind = status == 200 ? InjectHttpOk.class : InjectHttpErr.class;
			final ResponseEntity re = new ResponseEntity(text);
			main.post(() -> {
				if (dialog != null) {
					dialog.dismiss();
				}
				call(handler, kind, re);
			});
		}).start();
	}

	private static void call(Object handler, Class<? extends Annotation> kind, ResponseEntity re) {
		for (Method m : handler.getClass().getDeclaredMethods()) {
			if (m.isAnnotationPresent(kind)) {
				try {
					m.setAccessible(true);
					m.invoke(handler, re);
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
}
