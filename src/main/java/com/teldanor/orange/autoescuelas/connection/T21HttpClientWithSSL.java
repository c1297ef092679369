/*
 * Builds a trust manager that accepts a server chain trusted either by the PKCS12 keystore in the
 * raw certificates resource or by the platform's default trust store. It installs that manager as
 * the default SSL socket factory for every HttpsURLConnection opened afterwards in the process.
 * Any failure while loading is only logged, and the earlier default factory stays in place.
 */
package com.teldanor.orange.autoescuelas.connection;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import es.draritia.testnetapp.R;

/**
 * Makes the app's HTTPS connections trust the certificates in res/raw/certificates as well as the
 * system's own.
 */
public class T21HttpClientWithSSL {

	private static final String KEYSTORE_TYPE = "PKCS12";
	private static final char[] KEYSTORE_PASSWORD = "testnet".toCharArray();

	public static void loadKeyStore(Context con) {
		try {
			KeyStore keyStore = KeyStore.getInstance(KEYSTORE_TYPE);
			InputStream in = con.getResources().openRawResource(R.raw.certificates);
			try {
				// The stream is closed in finally, so it is released even when the password or the
				// format is rejected.
				keyStore.load(in, KEYSTORE_PASSWORD);
			} finally {
				in.close();
			}
			final X509TrustManager app = trustManager(keyStore);
			final X509TrustManager system = trustManager(null);
			TrustManager both = new X509TrustManager() {
				@Override
				public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
					system.checkClientTrusted(chain, authType);
				}

				@Override
				public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
					// The app keystore is tried first, and the system store decides only when the
					// app keystore rejects the chain, so a chain passes if either store accepts
					// it.
					try {
						app.checkServerTrusted(chain, authType);
					} catch (CertificateException e) {
						system.checkServerTrusted(chain, authType);
					}
				}

				@Override
				public X509Certificate[] getAcceptedIssuers() {
					return system.getAcceptedIssuers();
				}
			};
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] { both }, null);
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
		} catch (Exception e) {
			Log.d("T21HttpClientWithSSL", "No se han podido cargar los certificados: " + e.getMessage());
		}
	}

	private static X509TrustManager trustManager(KeyStore keyStore) throws Exception {
		// Passing a null keystore to init makes the factory use the platform's default trust
		// store; the first manager returned is cast to the X509 kind.
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init(keyStore);
		return (X509TrustManager) factory.getTrustManagers()[0];
	}
}
