/*
 * Hosts the native game engine as a NativeActivity and gives it access to Android, HTTP, in-app
 * billing, Facebook, games sign-in, push alarms, messaging registration and the accelerometer
 * through public methods. Most services run asynchronously: a request method starts the work, a
 * listener or AsyncTask stores the outcome in fields, and the engine either polls a getter or
 * receives the result through the native callback or callSQFunction. onCreate sets up sensors, the
 * Facebook session helper, billing, the games helper and messaging registration in that order, and
 * the other lifecycle overrides forward to those helpers. The two HTTP helpers share lastErrorCode
 * and lastErrorMessage. The activity-log posts read their server address and identifiers from the
 * keyValue map that setKeyValue fills.
 */
package jp.co.evbelio.pongo_combo;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NativeActivity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import com.billing.BillingManager;
import com.billing.util.IabHelper;
import com.billing.util.IabResult;
import com.billing.util.Inventory;
import com.billing.util.Purchase;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.OnAchievementsLoadedListener;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.example.games.basegameutils.GameHelper;
import com.cyriMex.ActionReceiver;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import jp.co.evbelio.pongocombo.betatransfer.SaveDataLoader;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SdCardPath", "ShowToast", "DefaultLocale" })
public class EmoActivity extends NativeActivity implements SensorEventListener {

	// Milliseconds per second, declared long so that timeSec * SECOND in the alarm methods is
	// computed in long arithmetic rather than int.
	private static final long SECOND = 1000L;
	public static final String ECHO = "ECHO";
	public static final String HTTP_ERROR = "HTTP_ERROR";
	public static final String ENGINE_TAG = "EmoFramework";
	public static final String PREFERENCE_NAME = "jp.co.evbelio.pongocombo.preference";
	private static final String PREF_NAME = "RateThisApp";
	private static final String KEY_OPT_OUT = "rta_opt_out";
	protected String lastErrorMessage = "";
	protected String lastErrorCode = "";

	// Gate read by NetworkRequestTask.onPostExecute: while false, finished requests deliver
	// nothing to the engine, though the request itself still runs.
	private boolean m_EnableNetworkCallback = true;
	private Bitmap m_LoadedImage = null;
	private int m_LoadedImageWidth = 0;
	private int m_LoadedImageHeight = 0;
	// センサ関連
	private static SensorManager m_SensorManager = null;
	private static Sensor m_SensorAccelerometer = null;
	private float m_SensorDirection = 0.0f;
	private float m_SensorAccelX = 0.0f;
	private float m_SensorAccelY = 0.0f;
	private float m_SensorAccelZ = 0.0f;

	private static Random randomNumberGenerator;

    // インアップ購入クラス
    private BillingManager mBilling = null;

    private final int RC_RESOLVE = 5000;
    private final int RC_UNUSED = 5001;

    // Facebook 投稿に必要な権限
    private static final List<String> PERMISSIONS =
        Arrays.asList("publish_actions");

    static String SENDER_ID = "YOUR_GCM_SENDER_ID";
    static String GCM_PREFERENCE_NAME = "gcm_preference";
    static String PROPERTY_REG_ID = "gcm_registration_id";
    static String PROPERTY_APP_VERSION = "gcm_app_version";

	private GoogleCloudMessaging gcm;

	// Only the exact lowercase string "true" enables delivery; "TRUE", "1" or any other text
	// disables it, and a null argument throws NullPointerException.
	public void setNetworkCallbackFlag(String str) {
		if (str.equals("true"))
			m_EnableNetworkCallback = true;
		else
			m_EnableNetworkCallback = false;

	}

	// Month is zero-based in Calendar, hence the +1. Fields are concatenated without padding or
	// separators, so month 1 day 12 and month 11 day 2 both end in "112" and the result cannot be
	// parsed back reliably.
	public String getCurrentDate() {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int date = cal.get(Calendar.DATE);
		return year + "" + month + "" + date;
	}

	public String getCurrentTimeZoneName() {
		return TimeZone.getDefault().getID();
	}

	// ---------------------------------------------------------------------------------------------
	private synchronized static Random initRNG() {
		// Lazily creates the one shared generator; being static synchronized, two threads racing
		// here still end up with the same instance. random() reads the field without locking first
		// and only falls back to this when it sees null.
		Random ret_rng = EmoActivity.randomNumberGenerator;
		if (ret_rng == null) {
			ret_rng = new Random();
			EmoActivity.randomNumberGenerator = ret_rng;
		}
		return ret_rng;
	}

	public String getDefaultLocale() {
		return Locale.getDefault().toString();
	}

	public String getDefaultCountry() {
		return Locale.getDefault().getCountry();
	}

	public String getDeviceModel() {

		return Build.MANUFACTURER + ":" + Build.MODEL;

	}

	// ---------------------------------------------------------------------------------------------
	// connect method
	public byte[] loadTextBitmap(String name, int fontSize, String fontFace, boolean fontBold,
			boolean fontItalic, String text0, String text1, String text2,
			String text3, String text4, String text5) {
		// Takes everything after the first "::" as a string resource name, so "text::title" looks
		// up "title". Without "::", indexOf gives -1 and substring(1) simply drops the first
		// character.
		String resourceName = name.substring(name.indexOf("::") + 2);
		int res_id = this.getResources().getIdentifier(resourceName, "string",
				this.getPackageName());
		// When no string resource has that name, a single space is drawn, which still yields a
		// non-empty bitmap.
		String base_text = " ";
		if (res_id != 0)
			base_text = this.getResources().getString(res_id);

		// The six text arguments fill format specifiers such as %1$s in the resource string;
		// unused arguments are ignored, and a specifier referring past the sixth argument makes
		// String.format throw.
		String drawText = String.format(base_text, text0, text1, text2,
				text3, text4, text5);

		Paint textPaint = new Paint();
		Paint backgroundPaint = new Paint();
		// With no face name, the platform default face is used, turned bold or bold-italic through
		// the flags.
		if (fontFace.length() == 0) {
			if (fontBold && fontItalic)
				textPaint.setTypeface(Typeface.create(Typeface.DEFAULT,
						Typeface.BOLD_ITALIC));
			else if (fontBold)
				textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		} else {
			Typeface originalFont = Typeface.DEFAULT;
			String nameTmp = fontFace.toLowerCase();
			if (nameTmp.equals("serif"))
				originalFont = Typeface.SERIF;
			else if (nameTmp.equals("sans_serif"))
				originalFont = Typeface.SANS_SERIF;
			else if (nameTmp.equals("monospace"))
				originalFont = Typeface.MONOSPACE;
			else
			{
				// A face name other than the three built-in keywords is loaded from the asset
				// folder: a name containing a dot is used as the file name, otherwise ".ttf" is
				// appended, so "title" opens "title.ttf".
				if (fontFace.contains(".")) {
					originalFont = Typeface.createFromAsset(
							this.getAssets(), fontFace);
				} else {

					originalFont = Typeface.createFromAsset(
                            this.getAssets(), fontFace + ".ttf");
				}
			}

			if (fontBold && fontItalic)
				textPaint.setTypeface(Typeface.create(originalFont,
                        Typeface.BOLD_ITALIC));

			else if (fontBold)
				textPaint.setTypeface(Typeface.create(originalFont, Typeface.BOLD));
			else
				textPaint.setTypeface(originalFont);
		}
		textPaint.setColor(Color.WHITE);
		// A size of zero or less keeps the Paint's default text size.
		if (fontSize > 0)
			textPaint.setTextSize(fontSize);
		textPaint.setAntiAlias(true);
		backgroundPaint.setColor(Color.TRANSPARENT);
		backgroundPaint.setStyle(Paint.Style.FILL);

		Paint.FontMetrics fm = textPaint.getFontMetrics(); // フォント情報を取得
		// Width is rounded up so the last glyph is never clipped by truncation.
		int textWidth = (int) Math.ceil(textPaint.measureText(drawText)); // 文字列の幅を取得

		// Ascent is negative in font metrics, so absolute values are summed: ascent -30, descent 8
		// and leading 2 give a 40-pixel-high bitmap.
		int textHeight = (int) Math.ceil(Math.abs(fm.ascent) + Math.abs(fm.descent) + Math.abs(fm.leading));

		// 文字列が収まるサイズのBitmapを作成
		Bitmap ret_bm = Bitmap.createBitmap(textWidth, textHeight,
                Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(ret_bm);

		canvas.drawRect(0, 0, textWidth, textHeight, backgroundPaint);
		// The baseline sits one descent above the bottom edge, so descenders land inside the
		// bitmap and the ascent fills the top.
		canvas.drawText(drawText, 0, textHeight - fm.descent, textPaint);

		ByteArrayOutputStream ret_stream = new ByteArrayOutputStream();
		// PNG keeps the transparent background; the quality value 100 has no effect for this
		// lossless format. The engine receives encoded PNG bytes, not raw pixels.
		ret_bm.compress(Bitmap.CompressFormat.PNG, 100, ret_stream);

		return ret_stream.toByteArray();
	}

	// connect method
	public int random(int max) {
		Random rnd = EmoActivity.randomNumberGenerator;
		if (rnd == null)
			rnd = initRNG();
		// Returns a value from 0 to max - 1; max of 0 or less makes nextInt throw
		// IllegalArgumentException.
		return rnd.nextInt(max);
	}

	public String echo(String text) {
		// Sends the text back through the native callback with type ECHO and also returns it
		// directly, so both paths into the engine can be exercised.
		callback(ECHO, text, "", "");
		return text;
	}

	public String getLastErrorMessage() {
		return this.lastErrorMessage;
	}

	public String getLastErrorCode() {
		return this.lastErrorCode;
	}

	public void vibrate() {
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Fixed 400-millisecond pulse; devices without a vibrator service are skipped silently.
		if (vibrator != null)
			vibrator.vibrate(400);
	}

	public String getDataFilePath(String filename) {
		// Only builds the path under the app's internal files directory; nothing is created or
		// checked.
		return getFilesDir() + File.separator + filename;
	}

	// The duration goes straight to Toast.makeText, so the engine passes Toast.LENGTH_SHORT (0) or
	// LENGTH_LONG (1). Posting to the UI thread lets this be called from the engine's thread.
	public void toast(final String text, final int duration) {
		// 親スレッドに処理変更
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(EmoActivity.this, text,
                        duration).show();
			}
		});

	}

	// The task is created and started on the UI thread, as AsyncTask requires on older platform
	// versions. params is laid out as URL, method, then alternating keys and values; the result
	// reaches the engine through callback under name.
	public void asyncHttpRequest(final String name, final int timeout,
			final String... params) {
		// 親スレッドに処理変更
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NetworkRequestTask aTask = new NetworkRequestTask(name, timeout);
				aTask.execute(params);
			}
		});
	}

	// Performs one HTTP request in the background and reports it through the native callback: the
	// response body under its own name on success, or HTTP_ERROR with the error fields on failure.
	class NetworkRequestTask extends AsyncTask<String, Void, String> {
		String name;
		int timeout;
		NetworkRequestTask(String n, int timeout) {
			this.name = n;
			this.timeout = timeout;
		}
		@SuppressLint("DefaultLocale")
		@Override
		protected String doInBackground(String... params) {
			// With no arguments an empty string is returned, which onPostExecute treats as success
			// and sends as an empty body.
			if (params.length == 0)
				return "";

			String url = params[0];
			String method = "GET";
			if (params.length > 1)
				method = params[1];
			// The method is matched case-insensitively; anything other than GET or POST returns an
			// empty body without any request.
			if (method.toUpperCase().equals("GET")) {
				if (params.length > 2) {
					// Even indices are keys and odd ones values: arguments "a","1","b","2" from
					// index 2 build "a=1&b=2". An odd trailing key still gets its "=" with no
					// value.
					StringBuffer strBuffer = new StringBuffer();
					for (int i=2; i<params.length; i++) {
						strBuffer.append(params[i]);
						if (i%2 ==0)
						{
							strBuffer.append("=");
						}
						else if (i < params.length - 1)
						{
							strBuffer.append("&");
						}
					}
					// Keys and values are appended without URL encoding, and "?" is added even if
					// the URL already has a query, so callers must pass a URL without one and
					// already-encoded text.
					url += "?" + strBuffer.toString();
				}
				return httpRequestByGET(url, this.timeout);
			} else if (method.toUpperCase().equals("POST")) {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				// Pairs are formed the same way as for GET, but a trailing key with no value is
				// dropped: "a","1","b" sends only a=1.
				if (params.length > 2) {
					String key = "";
					for (int i = 2; i < params.length; i++) {
						if (i % 2 == 0) {
							key = params[i];
						} else {
							pairs.add(new BasicNameValuePair(key, params[i]));
							key = "";
						}
					}
				}
				// The pairs are sent as a UTF-8 form-encoded body with the task's timeout.
				return httpRequestByPOST(url, this.timeout, pairs);
			}

			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// Only null means failure. Both request helpers set lastErrorCode and lastErrorMessage
			// before returning null, so this read reports the failure that just happened, as long
			// as no other request overwrote the fields in between. Nothing reaches the engine while
			// setNetworkCallbackFlag has disabled the callback.
			if (!m_EnableNetworkCallback) {
				return;
			}
			if (result == null) {
				callback(HTTP_ERROR, name, lastErrorCode, lastErrorMessage);
			} else {
				callback(name, result, "", "");
			}
		}
	}

	// Reads only the header of an asset image to learn its size; getImageWidth and getImageHeight
	// return the values stored here, so this must be called first.
	public void calculateImageSize(String fullpath) {
		AssetManager as = getResources().getAssets();
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true; // 画像読み込みをしないでリサイズ画像のサイズを取得する
			InputStream image = as.open(fullpath);
			// In bounds-only mode decodeStream returns null, so m_LoadedImage is set to null and
			// only the outWidth and outHeight fields of options carry the result.
			m_LoadedImage = BitmapFactory.decodeStream(image, null,
					options);
			image.close();
			m_LoadedImageWidth = options.outWidth;
			m_LoadedImageHeight = options.outHeight;
		} catch (IOException e) {
			// A missing or unreadable asset reports 0 by 0 instead of keeping the previous image's
			// size.
			m_LoadedImageWidth = 0;
			m_LoadedImageHeight = 0;
		}

	}
	public int getImageWidth() {
		return m_LoadedImageWidth;
	}
	public int getImageHeight() {
		return m_LoadedImageHeight;
	}
	// Blocks the calling thread for the whole exchange, so it runs inside
	// NetworkRequestTask.doInBackground. The timeout in milliseconds applies both to connecting
	// and to each socket read.
	public String httpRequestByGET(String url, int timeout) {
		try {
			HttpClient hc = new DefaultHttpClient();
			HttpParams params = hc.getParams();
			HttpConnectionParams.setConnectionTimeout(params, timeout);
			HttpConnectionParams.setSoTimeout(params, timeout);
			HttpRequestBase request = new HttpGet(url);
			HttpResponse res = hc.execute(request);

			StatusLine sl = res.getStatusLine();
			// Any status below 400, including redirects the client did not follow, counts as
			// success and returns the body.
			if (sl.getStatusCode() < 400) {
				InputStream is = res.getEntity().getContent();
				try {
					InputStreamReader inputStreamReader = new InputStreamReader(is);
					BufferedReader bufReader = new BufferedReader(inputStreamReader);

					StringBuffer strBuffer = new StringBuffer();
					String str;
					// readLine strips line terminators, so a body "a\nb" is returned as "ab".
					while ((str = bufReader.readLine()) != null)
						strBuffer.append(str);

					return strBuffer.toString();
				} finally {
					// The finally block closes the content stream even when reading fails part
					// way.
					is.close();
				}
			} else {
                // The HTTP status and reason phrase become the error pair that onPostExecute
                // forwards with HTTP_ERROR.
                lastErrorCode = String.valueOf(sl.getStatusCode());
                lastErrorMessage = sl.getReasonPhrase();
                return null;
			}
		} catch (IOException ex) {
            // Network failures, including timeouts, use the code "-1"; the localized message may
            // be null.
            lastErrorCode = "-1";
			lastErrorMessage = ex.getLocalizedMessage();
            return null;
		}
	}

	// This is the same contract as httpRequestByGET: a body on status < 400, null otherwise, with
	// the same connection and read timeout.
	public String httpRequestByPOST(String url, int timeout,
			List<NameValuePair> nvps) {
		try {
			DefaultHttpClient hc = new DefaultHttpClient();
			HttpParams params = hc.getParams();
			HttpConnectionParams.setConnectionTimeout(params, timeout);
			HttpConnectionParams.setSoTimeout(params, timeout);
			HttpPost httpPost = new HttpPost(url);

			// An encoding failure here is an IOException too, so it is reported as code "-1" like
			// a network error.
			httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			HttpResponse res = hc.execute(httpPost);

			StatusLine sl = res.getStatusLine();
			if (sl.getStatusCode() < 400) {
				InputStream is = res.getEntity().getContent();
				try {
					InputStreamReader inputStreamReader = new InputStreamReader(is);
					BufferedReader bufReader = new BufferedReader(inputStreamReader);

					StringBuffer strBuffer = new StringBuffer();
					String str;
					while ((str = bufReader.readLine()) != null)
						strBuffer.append(str);

					return strBuffer.toString();
				} finally {
					is.close();
				}
			} else {
                lastErrorCode = String.valueOf(sl.getStatusCode());
                lastErrorMessage = sl.getReasonPhrase();
                return null;
			}
		} catch (IOException ex) {
            lastErrorCode = "-1";
			lastErrorMessage = ex.getLocalizedMessage();
            return null;
		}
	}

	// Reads the emo.script.runtime entry from this activity's manifest meta-data; any failure,
	// including an activity with no meta-data at all, yields null.
	public String getRuntimeScriptName() {
		String ret = null;
		try {
			ActivityInfo aInfo = this.getPackageManager().getActivityInfo(
					this.getComponentName(), PackageManager.GET_META_DATA);
			ret = aInfo.metaData.getString("emo.script.runtime");
		} catch (Exception e) {
		}
		return ret;
	}

	// Same lookup as getRuntimeScriptName for the emo.script.main entry, null when absent.
	public String getMainScriptName() {
		String ret = null;
		try {
			ActivityInfo aInfo = this.getPackageManager().getActivityInfo(
					this.getComponentName(), PackageManager.GET_META_DATA);
			ret = aInfo.metaData.getString("emo.script.main");
		} catch (Exception e) {
		}
		return ret;
	}

	// Despite the name, reports only whether neither the mobile nor the Wi-Fi network is in the
	// CONNECTED state; a device without mobile networking has a null mobile info and is judged on
	// Wi-Fi alone.
	public boolean isAirplaneMode() {
		ConnectivityManager connect = (ConnectivityManager) this
				.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo ninfo = connect.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// ここでnullの可能性あり
		NetworkInfo.State mobile = null;
		if (ninfo != null) {
			mobile = ninfo.getState();
		}
		NetworkInfo.State wifi = connect.getNetworkInfo(
                ConnectivityManager.TYPE_WIFI).getState();
		// 機内モードか判定
		return !(mobile == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTED);
	}

	public void LOGI(String text) {
		// The explicit null throwable logs the same as the two-argument form, under the engine
		// tag.
		Log.i(ENGINE_TAG, text, null);
	}

	public void LOGE(String text) {
		Log.e(ENGINE_TAG, text, null);
	}

	public void LOGW(String text) {
		Log.w(ENGINE_TAG, text, null);
	}

	/**
	 * 画面の向きを横向きに変更します
	 */
	public void setOrientationLandscape() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	public void setOrientationPortrait() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * デバイス名を返します
	 */
	public String getDeviceName() {
		return Build.DEVICE;
	}

	/**
	 * シミュレータか確認します
	 */
	public boolean isSimulator() {
		// True only for the classic emulator build whose model is "sdk" and device "generic";
		// other emulator images report false.
		return Build.MODEL.equals("sdk") && Build.DEVICE.equals("generic");
	}

	/**
	 * SDKバージョンを返します
	 */
	public int getSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * OSバージョンを返します
	 */
	public String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 現在の画面向き (%) を返します
	 */
	public int getRotation() {
		// getOrientation returns a Surface.ROTATION_* constant, which the switch turns into
		// degrees; unknown values fall through to 0.
		Display defaultDisplay = getWindowManager().getDefaultDisplay();
		int rotation = defaultDisplay.getOrientation();
		int angle = 0;
		switch (rotation) {
		case Surface.ROTATION_90:
			angle = 90;
			break;
		case Surface.ROTATION_180:
			angle = 180;
			break;
		case Surface.ROTATION_270:
			angle = 270;
			break;
		case Surface.ROTATION_0:
		default:
			angle = 0;
			break;
		}
		return angle;
	}

	/**
	 * ネイティブ画面の向きを取得します
	 *
	 * @param width
	 *            ネイティブ画面の幅
	 * @param height
	 *            ネイティブ画面の高さ
	 */
	public int getNativeOrientation(int width, int height) {
		// Compares the current rotation with the reported size to find the device's natural
		// orientation: rotation 90 with width 720 and height 1280 means the natural orientation is
		// landscape, while rotation 0 with the same size means portrait.
		int rotation = getRotation();
		if ((rotation == 0 || rotation == 180) && width >= height) {
			return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		if ((rotation == 90 || rotation == 270) && width <= height) {
			return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	// Created during construction on the main thread, so every runnable posted here runs on the UI
	// thread.
	public Handler handl = new Handler();

	public void showDialog(final String message, final int id) {
		// message holds comma-separated parts: title, body, first button, optional second button.
		// Fewer than three parts shows nothing, and none of the texts can contain a comma.
		handl.post(new Runnable() {
			public void run() {
				// Example: "Shop,Buy more?,Close,Buy" gives a dialog with both buttons; "Shop,Buy
				// more?" shows no dialog.
				String[] msg = message.split(",");
				if (msg.length >= 3) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
                            EmoActivity.this);
					builder.setTitle(msg[0]);
					builder.setMessage(msg[1]);
					if (msg.length >= 3) {
						builder.setPositiveButton(msg[2],
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// The dialog id is sent back as a string so the engine can
										// tell which dialog the press came from.
										callSQFunction(String.valueOf(id), "onFirstButtonPressed", "", "");
									}
								});
					}
					if (msg.length >= 4) {
						builder.setNegativeButton(msg[3],
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										callSQFunction(String.valueOf(id), "onSecondButtonPressed", "", "");
										// The second button also starts a purchase of
										// BillingManager.ITEM_ID[id], so id doubles as an item
										// index and must be in that array's range.
										buyRequest(id);
									}
								});
					}
					builder.show();
				}
			}
		});
	}

	// The BillingManager is created on the UI thread, so mBilling stays null until the posted
	// runnable runs; buyRequest and unbindBillingService need it set.
	public void bindBillingService() {
        // インアプバイリング
        handl.post(new Runnable() {
            public void run() {
                mBilling = new BillingManager(
                        EmoActivity.this);
            }
        });

        SharedPreferences pref = getPreferences(MODE_PRIVATE);

        // Counts calls in the activity's private preferences, stored as a string: "0" by default,
        // then "1", "2" and so on, logged each time.
        int cnt = Integer.parseInt(pref.getString("test_pref", "0"));
        cnt++;

        SharedPreferences.Editor edit = pref.edit();
        edit.putString("test_pref", cnt + "");
        edit.commit();
        LOGI("pref:" + cnt);
	}
	// Looks up the item identifier by index and sends the purchase request through the billing
	// manager.
	public void buyRequest(int id) {
		LOGI(BillingManager.ITEM_ID[id]);
		mBilling.sendRequest(BillingManager.ITEM_ID[id]);
	}
	// Stops and destroys the manager and clears the reference, after which onActivityResult skips
	// billing and buyRequest would fail until bindBillingService runs again.
	public void unbindBillingService() {
		// billing を停止
        mBilling.onStop();
        mBilling.onDestroy();
        mBilling = null;
	}

	/**
	 * ブラウザを開きます
	 *
	 * @param url
	 *            URL
	 */
	public void openBrowser(final String url) {
		// Starts a plain VIEW intent for the URL on the UI thread, letting the system pick any app
		// that handles the link.
		LOGI("openBrowser");
		handl.post(new Runnable() {
			@Override
			public void run() {
				// ブラウザを起動する
				Uri uri = Uri.parse(url);
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(i);
			}
		});
	}

	public void openWebBrowser(final String url) {
		// Unlike openBrowser, sets the text/html type and the browsable category, which narrows
		// the chooser to browser apps.
		LOGI("openWebBrowser");
		handl.post(new Runnable() {
			@Override
			public void run() {
				// ブラウザを起動する
				Uri uri = Uri.parse(url);
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				i.setDataAndType(uri, "text/html");
				i.addCategory(Intent.CATEGORY_BROWSABLE);
				context.startActivity(i);
			}
		});
	}
	/*
	 * ------------------------------------------------------------------------
	 * Dialog LifeCycle ------------------------------------------------------
	 * ------------------------------------------------------------------
	 */

	private final Handler handler = new Handler();
	// Alias of the activity itself, used where listeners and dialogs need a Context.
	private final Context context = this;

	private IabHelper m_IabHelper = null; // In-app purchase
	private IabHelper.OnIabPurchaseFinishedListener m_IabPurchaseFinishedListener = null;
	private IabHelper.OnConsumeFinishedListener m_IabConsumeFinishedListener = null;
	private IabHelper.QueryInventoryFinishedListener m_IabInventoryListener = null;
	// Set only after a successful purchase of the SKU last passed to iabPurchase; the engine polls
	// it with iabIsPurchased and clears it with iabResetPurchased.
	private boolean m_IabPurchased = false;
	private String m_IabSkuGas = "";
	private String m_IabSkuPremium = "";
	// Written by the asynchronous setup listener; iabPurchase does nothing until it is true.
	boolean m_isIABsetupSuccess = false;
	// Creates the billing helper with the public key from resources and wires three listeners: a
	// purchase triggers consumption, and a successful consumption triggers an inventory query.
	public void iabOnCreate() {
		// base64 published key for application
		String base64EncodedPublicKey = getString(R.string.googleplay_billing_key);

		m_IabHelper = new IabHelper(this, base64EncodedPublicKey);
		// Setup completes asynchronously, so purchases requested right after onCreate are ignored
		// until this listener has reported success.
		m_IabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					LOGI("In-app Billing Setup Failed");
					m_isIABsetupSuccess = false;
				} else {
					LOGI("In-app Billing Setup Success");
					m_isIABsetupSuccess = true;
				}
			}
		});

		// The inventory query only logs its outcome; no state the engine reads is changed here.
		m_IabInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result,
					Inventory inventory) {
				if (result.isFailure()) {
					LOGI("In-app Billing Inventory Failed:" + result);
				} else {
					LOGI("In-app Billing Inventory Success:" + result);
					if (m_IabHelper.mPurchasedInfo != null) {
						final String productId = m_IabHelper.mPurchasedInfo
								.getSku();

						final String price = m_IabHelper.mPurchasedInfo
								.getCurrencyCode();

						final long priceAmountMicros = m_IabHelper.mPurchasedInfo
								.getPriceMicros();

					}
				}
			}
		};

		// Purchases of SKUs other than the one requested in iabPurchase succeed without setting
		// the purchased flag.
		m_IabPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result,
					Purchase purchase) {
				if (result.isFailure()) {
					LOGI("In-app Billing Purchase Failed:" + result);
				} else if (purchase.getSku().equals(m_IabSkuGas)) {
					// 消費型アイテムは購入後すぐに消費する
					LOGI("In-app Billing Purchase Success for GAS");

					// The item is consumed right away so it can be bought again; the flag is
					// raised before consumption finishes, so the engine may see a purchase whose
					// consumption later fails.
					m_IabHelper.consumeAsync(purchase,
							m_IabConsumeFinishedListener);
					m_IabPurchased = true;

				}
			}
		};

		// After a successful consumption the inventory is queried again.
		m_IabConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
			public void onConsumeFinished(Purchase purchase, IabResult result) {
				if (result.isSuccess()) {
					LOGI("In-app Billing Consume Success");
					m_IabHelper.queryInventoryAsync(m_IabInventoryListener);
				} else {
					LOGI("In-app Billing Consume Failed");
				}
			}
		};
	}
	// Resets the flag and remembers the SKU before launching, so the purchase listener can match
	// the result against it.
	public void iabPurchase(String sku) {
		if (m_isIABsetupSuccess) {
			m_IabPurchased = false;
			m_IabSkuGas = sku;
			// Request code 10001 identifies this flow when the result returns; the billing helper
			// claims it in facebookOnActivityResult. The app name is sent as the developer
			// payload.
			m_IabHelper.launchPurchaseFlow(this, sku, 10001,
					m_IabPurchaseFinishedListener, getString(R.string.app_name));
		}
	}
	public void iabForceCancelPayment()
	{
	}
	// iabIsPurchased and iabResetPurchased form a poll-and-acknowledge pair around the flag.
	public boolean iabIsPurchased() {
		return m_IabPurchased;
	}
	public void iabResetPurchased() {
		m_IabPurchased = false;
	}

	// Static so they can be read through the static getters without an activity instance; set by
	// createPushNoticeWithDailog.
	private static String dialogTitle = "";
	private static String dialogMessage = "";
	private static String dialogButtonLabel = "";

	// PUSH通知
	public void createPushNoticeWithDailog(String titleMessageAndButtonLabel,int timeSec) {
		// The argument must have at least three comma-separated parts, title, message and button
		// label, otherwise the array index throws before any alarm is set.
		String[] msg = titleMessageAndButtonLabel.split(",");
		dialogTitle = msg[0];
		dialogMessage = msg[1];
		dialogButtonLabel = msg[2];
		
		Intent intent = new Intent(this, ActionReceiver.class);
		// All three alarm methods build the same receiver intent with request code 0, and extras
		// are not part of intent matching, so they all address one alarm and each cancel removes
		// whatever was set before.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
		// 今の時間を取得
		long firstTime = SystemClock.elapsedRealtime();
		// アラームを設定
		firstTime += timeSec * SECOND;
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

		// Cancelling first means a new call replaces the pending alarm instead of adding a second
		// one. The alarm uses elapsed time since boot and wakes the device when it fires.
		am.cancel(sender);
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 0,
				sender);
	}
	
	 // Schedules a notification carrying the message after timeSec seconds; the easy extra set to
	 // true marks this variant for the receiver.
	 public void createPushNotice(String mes, int timeSec) {
	
	 //ここにIntentを作る（ActionReceiverクラスが起動するようにする）
	 Intent intent = new Intent(this, ActionReceiver.class);
	
	 intent.putExtra("easy",true);

	 intent.putExtra("message", mes);
	
	 	// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so the
	 	// latest message is delivered rather than the first one.
	 	PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent,
	 PendingIntent.FLAG_UPDATE_CURRENT);
	 // 今の時間を取得
	 long firstTime = SystemClock.elapsedRealtime();
	 // アラームを設定
	 firstTime += timeSec * SECOND;
	 //指定した秒数後に通知が発行する
	 AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
	 am.cancel(sender);//毎回初期化をする
	 am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 0,
	 sender);//設定した時間になったら発行する
	 }

	// The intent carries no extras but still matches the alarms set by both create methods, so
	// this cancels either kind.
	public void cancelPushNotice() {
		Intent intent = new Intent(this, ActionReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(sender);
	}
	
	// Return the texts stored by the last createPushNoticeWithDailog call, or empty strings if
	// none was made in this process.
	public static String getPushDialogTitle() {
		return dialogTitle;
	}
	
	public static String getPushDialogMessage() {
		return dialogMessage;
	}
	
	public static String getPushDialogButtonLabel() {
		return dialogButtonLabel;
	}
	/*
	 * ------------------------------------------------------------------------
	 * Dialog LifeCycle End
	 * ------------------------------------------------------
	 * ------------------------------------------------------------------
	 */

	/*
	 * ------------------------------------------------------------------------
	 * Activity LifeCycle ------------------------------------------------------
	 * ------------------------------------------------------------------
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
		// The service setups below run in a fixed order: sensors, Facebook, billing, games, then
		// messaging; registerInBackground needs gcm assigned just before it.
		super.onCreate(savedInstanceState);

        SensorOnCreate();

        // Facebook
		facebookOnCreate(savedInstanceState);

		iabOnCreate();

        // GoogleGameService
        gpgsOnCreate();

        // Google Cloud Messaging ID 取得
        gcm = GoogleCloudMessaging.getInstance(this);

	    // Registration runs on a background thread; getGoogleId returns an empty string until it
	    // finishes.
	    registerInBackground();

	    // セーブデータを移行
	    SaveDataLoader.transferSaveData( this );

        Log.d("pongo","oncreate!!!!");

        // Holds the platform release string such as "4.4.2", not the app's version code.
        m_versionCode = Build.VERSION.RELEASE;
    }
    public String m_versionCode = "";
    // Returns the release string stored in onCreate, or "no version" when the field is still the
    // empty literal.
    public String getVersionCode() {
        return (m_versionCode != "") ? m_versionCode : "no version";
    }
    // Formats width, height, x and y dpi, density and scaled density joined by underscores, for
    // example "1080_1920_480.0_480.0_3.0_3.0".
    public String getDisplayInfo()
    {
        WindowManager windowManager = getWindowManager();

        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        String info = "";
        info += String.valueOf(displayMetrics.widthPixels) + "_" + String.valueOf(displayMetrics.heightPixels) + "_";
        info += String.valueOf(displayMetrics.xdpi) + "_" + String.valueOf(displayMetrics.ydpi) + "_";
        info += String.valueOf(displayMetrics.density) + "_" + String.valueOf(displayMetrics.scaledDensity);

        return info;
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		facebookOnDestroy();
		// Disposes the billing helper created in iabOnCreate.
		m_IabHelper.dispose();
	}

	@Override
	protected void onStart() {
		super.onStart();
		gpgsOnStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
        // The sensor listener is removed in onStop and added again in onResume, so readings keep
        // arriving while the activity is paused but still visible.
        SensorOnStop();
		gpgsOnStop();
	}

	@Override
	public void onResume() {
		super.onResume();

        SensorOnResume();
		facebookOnResume();
	}

	@Override
    public void onPause() {
		super.onPause();
		facebookOnPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are offered first to billing and Facebook, then to the games helper, then to the
		// billing manager when it is bound.
		super.onActivityResult(requestCode, resultCode, data);
		facebookOnActivityResult(requestCode, resultCode, data);
		mGpgsHelper.onActivityResult(requestCode, resultCode, data);
		if (mBilling != null) mBilling.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The pending reauthorization flag is stored in the bundle alongside the Facebook helper's
		// own state.
		facebookOnSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		facebookOnRestoreInstanceState(savedInstanceState);
	}
	/*
	 * ------------------------------------------------------------------------
	 * Activity LifeCycle End
	 * ------------------------------------------------------
	 * ------------------------------------------------------------------
	 */

	/*
	 * ------------------------------------------------------------------------
	 * Accelerometer function ------------------------------------------------
	 * ------------------------------------------------------
	 */
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void onSensorChanged(SensorEvent event) {
		this.SensorOnChanged(event);
	}

	public void SensorOnCreate() {
		// Keeps the first accelerometer the system lists; with none, m_SensorAccelerometer stays
		// null and SensorOnResume registers nothing.
		m_SensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		if (m_SensorManager != null) {
			List<Sensor> sensor_list = m_SensorManager
					.getSensorList(Sensor.TYPE_ACCELEROMETER);
			if (sensor_list.size() > 0)
				m_SensorAccelerometer = sensor_list.get(0);
		}
	}

	public void SensorOnStop() {
		// Sensorの登録を解除する
		m_SensorManager.unregisterListener(this);
	}

	// Registers at the fastest delay, so onSensorChanged runs as often as the hardware allows.
	public void SensorOnResume() {
		if (m_SensorAccelerometer != null) {
			// リスナー登録
			m_SensorManager.registerListener(this, m_SensorAccelerometer,
					SensorManager.SENSOR_DELAY_FASTEST);
		}
	}

	public void SensorOnChanged(SensorEvent event) {
		// 値を取得
		if (event.sensor == m_SensorAccelerometer) {
			// Index 0, 1 and 2 are the x, y and z acceleration in m/s², including gravity.
			m_SensorAccelX = event.values[0];
			m_SensorAccelY = event.values[1];
			m_SensorAccelZ = event.values[2];
		}
	}

	public float SensorGetDirection() {
		return m_SensorDirection;
	}

	public float SensorGetAccelX() {
		return m_SensorAccelX;
	}

	public float SensorGetAccelY() {
		return m_SensorAccelY;
	}
	
	/*
	 * ------------------------------------------------------------------------
	 * Accelerometer function End
	 * ---------------------------------------------------
	 * ------------------------------------------------------------------
	 */

	/*
	 * ------------------------------------------------------------------------
	 * Facebook function -----------------------------------------------------
	 * ------------------------------------------------------
	 */
	private UiLifecycleHelper m_fbUiHelper;
	// Set by the me request once a session opens; facebookIsLogIn, facebookGetMyId and
	// facebookGetFriendNameFromId depend on it.
	private GraphUser m_fbGraphUserMe = null;
	// Filled by the batch request only while it is empty, and cleared by facebookLogOut; the
	// invite and friend getters index into it.
	private ArrayList<GraphUser> m_fbGraphUserFriends = new ArrayList<GraphUser>();
	private Session.StatusCallback m_fbCallback = null;
	private Session.OpenRequest m_fbOpenRequest = null;
	private boolean m_fbLoadedImage = false;
	private String m_fbInviteStatus = "";
	private String m_fbInvitedId = "";
	private String m_fbApplicationId = "";
	private static final int REAUTH_ACTIVITY_CODE = 100;
	private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
	// Kept across recreation through facebookOnSaveInstanceState.
	private boolean m_fbPendingPublishReauthorization = false;

    private static final String FACEBOOK_HASH_PACKAGE = "jp.co.evbelio.pongocombo";
    private static final String IMAGE_FILE_HEADER = "https://graph.facebook.com/";
    private static final String IMAGE_FILE_FOOTER = "/picture";

	public void facebookOnCreate(Bundle savedInstanceState) {
		// Every session state change, from login or from the lifecycle helper, is routed to
		// facebookOnSessionStateChange.
		m_fbCallback = new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				facebookOnSessionStateChange(session, state, exception);
			}
		};
		
		m_fbOpenRequest = new Session.OpenRequest(this).setCallback(m_fbCallback);
		LOGI("------device:" + Build.MODEL);
		// SSO_WITH_FALLBACK tries the installed Facebook app first and falls back to a web login
		// dialog.
		m_fbOpenRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK
                );

		m_fbUiHelper = new UiLifecycleHelper(this, m_fbCallback);
		// The lifecycle helper restores any saved session from the bundle.
		m_fbUiHelper.onCreate(savedInstanceState);
		facebookShowSessionState(":facebookOnCreate");
	}
	public void facebookOnDestroy() {
		m_fbUiHelper.onDestroy();
	}

	public void facebookOnResume() {
		Session session = Session.getActiveSession();
		// On resume an already open or closed session is replayed, so user data is fetched again
		// after returning to the activity.
		if (session != null && (session.isOpened() || session.isClosed()) ) {
			facebookOnSessionStateChange(session, session.getState(), null);
		}
		m_fbUiHelper.onResume();
	}
	public void facebookOnPause() {
		m_fbUiHelper.onPause();
	}
	public void facebookOnActivityResult(int requestCode, int resultCode, Intent data) {
		// The billing helper gets the first look at every result; only results it does not claim
		// go to the Facebook helper and active session.
		if (!m_IabHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled by in-app billing, so handle it ourselves
		
		
		if (requestCode == REAUTH_ACTIVITY_CODE) {
			// The lifecycle helper only sees results carrying the reauthorization request code.
			m_fbUiHelper.onActivityResult(requestCode, resultCode, data);
		}
		Session.getActiveSession().onActivityResult(this, requestCode,resultCode, data);
		
		} else
		{
			LOGI("onActivityResult handled by IABUtil.");
		}
	}
	public void facebookOnSaveInstanceState(Bundle outState) {
		// Saved first so the flag sits in the same bundle the helper writes to.
		outState.putBoolean(PENDING_PUBLISH_KEY, m_fbPendingPublishReauthorization);
		m_fbUiHelper.onSaveInstanceState(outState);
	}
	public void facebookOnRestoreInstanceState(Bundle savedInstanceState) {
		boolean reauth = savedInstanceState.getBoolean(PENDING_PUBLISH_KEY);
		Log.d(Session.TAG, "reauthorization:"+reauth);
		m_fbUiHelper.onSaveInstanceState(savedInstanceState);
	}
	public void facebookLogIn() {
		Session session = Session.getActiveSession();
		facebookShowSessionState(":facebookLogIn:start");

		// An already open session is reopened without showing login UI; otherwise the login UI may
		// be shown.
		if (session != null && session.isOpened())
		{
			Session.openActiveSession(context, false, m_fbOpenRequest);

		}else
		{
			Session.openActiveSession(context, true, m_fbOpenRequest);

		}
		facebookShowSessionState(":facebookLogIn:end");
	}
	public void facebookLogOut() {
		Session session = Session.getActiveSession();
		// Clears the stored token as well as closing, so the next login asks again; the cached
		// user and friends are dropped too.
		if (!session.isClosed()) {
			session.closeAndClearTokenInformation();
		}
		facebookShowSessionState(":facebookLogOut");
		m_fbGraphUserMe = null;
		m_fbGraphUserFriends.clear();
	}
	public void facebooksendFeedWithoutDialog(final String bingo_num, final String env) {
		// Facebook フィード送信
		Session session = Session.getActiveSession();
		
		// With a session that lacks publish_actions nothing is posted; a null session skips the
		// check and the post is still attempted.
		if (session != null) {
		      // Check for publish permissions     
		      List<String> permissions = session.getPermissions();
		        if (!isSubsetOf(PERMISSIONS, permissions)) {
		        	return;
		        }
        }

		handl.post(new Runnable() {
			public void run() {
				Session session = Session.getActiveSession();

			    // Texts are chosen by the device country, not the language: "JP" gets Japanese,
			    // everything else English.
			    boolean isJP = "JP".equals(getDefaultCountry());
				String name = isJP ? "ポンゴコンボ" :  "PongoCombo";
				String message = isJP ? "ビンゴを" + bingo_num + "回達成して、" + bingo_num + "のアイテムを獲得！" :  "I earned " + bingo_num + " items by completing " + bingo_num + " Bingos!";
				String description = isJP ? "ビンゴを" + bingo_num + "回達成しました！" : "I completed " + bingo_num + " Bingos!";
				// The env argument selects the picture host: "prod" uses the production host,
				// anything else the other one.
				String picture = "prod".equals(env) ? "res.game.example/i200_y.png" : "res.s.game.example/i200_y.png";

                Bundle postParams = new Bundle();
                postParams.putString("name",name);
                postParams.putString("message", message);
                postParams.putString("link", "https://play.google.com/store/apps/details?id=jp.co.evbelio.pongocombo");
                postParams.putString("picture",picture);
			    
			    // A successful post is logged to the game server as activity value 2.
			    Request.Callback callback = new Request.Callback() {
			        public void onCompleted(Response response) {
			            FacebookRequestError error = response.getError();
			            if (error != null) {
	                        Log.d("pongo", "FacebookError " + error.getErrorMessage());

			            } else {
			            	sendFaceBookFeedActivityLog(2);
			            }
			        }
			    };

			    // Posts directly to the user's feed as a Graph API POST, with no dialog shown.
			    Request request = new Request(session, "me/feed", postParams, 
			                              HttpMethod.POST, callback);

			    RequestAsyncTask task = new RequestAsyncTask(request);
			    task.execute();
			}
		});
	}
	// True only when a session exists and is not closed and the me request has stored a user with
	// a non-empty id.
	public boolean facebookIsLogIn() {
		Session session = Session.getActiveSession();
		boolean isOpen = true;
		if (session == null || session.isClosed()) {
			isOpen = false;
		}
		if (m_fbGraphUserMe == null) {
			isOpen = false;
		}
		if (m_fbGraphUserMe != null && "".equals(m_fbGraphUserMe.getId())) {
			isOpen = false;
		}
		return isOpen;
	}
	// Logs the Base64 SHA digest of each signing certificate of the package, the key hash form the
	// Facebook SDK expects.
	private void facebookGetApplicationKeyHash() {
		LOGI("KeyHash:start");
		try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    FACEBOOK_HASH_PACKAGE, 
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
                }
            } catch (PackageManager.NameNotFoundException e) {
        	   LOGI("KeyHash:NameNotFoundException");
        } catch (NoSuchAlgorithmException e) {
        	LOGI("KeyHash:NoSuchAlgorithmException");
        }
	}
	private void facebookShowSessionState(String postfix)
	{
        Session session = Session.getActiveSession();
        if ( session != null )
        {
        	SessionState state = session.getState();
            Log.d(Session.TAG, state.toString() + postfix );
        }
	}
	// Only an open session triggers data loading; closing and other states change nothing here.
	private void facebookOnSessionStateChange(Session session, SessionState state, Exception exception) {
		if (session.getState().isOpened()) {
				facebookMakeNewMeAndFriendsRequest(session);
		}
	}
	// Loads only the user's own profile, storing it when the session is still the active one.
	private void facebookMakeNewMeRequest(final Session session) {
		Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, Response response) {
				if (session == Session.getActiveSession()) {
					if (user != null) {
						Log.d(Session.TAG, "user = " + user.getInnerJSONObject());
						m_fbGraphUserMe = user;
					}
				}
				if (response.getError() != null) {
					Log.d(Session.TAG, "error");
				}
			}
		});
		request.executeAsync();
	}
	// Loads the friend list and appends every user without checking whether the list is already
	// filled.
	private void facebookMakeNewFriendsRequest(final Session session) {
		Request request = Request.newMyFriendsRequest(session, new Request.GraphUserListCallback() {

			@Override
			public void onCompleted(List<GraphUser> users, Response response) {
				if (response.getError() == null) {
					if (session == Session.getActiveSession()) {
						for (GraphUser user : users) {
							Log.d(Session.TAG,"friend = "+user.getInnerJSONObject());
							m_fbGraphUserFriends.add(user);
						}
					}
				}
			}
		});
		request.executeAsync();
	}

	// Milliseconds the last me-and-friends batch took, reset by sendFacebookConnectionTime.
	public long friendAndMeRequestTime = 0;
	public long getConnectionTimeforFacebookData(){
		return friendAndMeRequestTime;
	}

	// 0 before any reply, 1 after a successful reply, 2 after any failed reply; once 2, later
	// successes in these callbacks leave it at 2.
	public int requestSuccessFlag = 0;
	public int getFlagForRequestFacebookData(){
		return requestSuccessFlag;
	}

	public String fbErrorMessageFriend = "";
	public String fbErrorMessageMe = "";

	public String getFBErrorMessageMe(){
		return fbErrorMessageMe;
	}
	public String getFBErrorMessageFriend(){
		return fbErrorMessageFriend;
	}

	public long beforeRequestTime = 0;


	// Fetches friends and the user's own profile in one batch; each request reports through its
	// own callback and the batch callback records the total time.
	private void facebookMakeNewMeAndFriendsRequest(final Session session) {
		beforeRequestTime = System.currentTimeMillis();
		Request requestFriend = Request.newMyFriendsRequest(session, new Request.GraphUserListCallback() {
			@Override
			public void onCompleted(List<GraphUser> users, Response response) {

				FacebookRequestError error = response.getError();
				// A friend request error records its message and marks the flag as failed; the me
				// request error is kept in a separate field.
				if (error != null) {
					Log.d("pongo",error.getErrorMessage());
					requestSuccessFlag = 2;
					fbErrorMessageFriend = error.getErrorMessage();
					Log.e(Session.TAG, error.toString());
				} else if (session == Session.getActiveSession()) {
					if(requestSuccessFlag!=2){
						requestSuccessFlag = 1;
					}
					// Friends are added only while the list is empty, so repeated session state
					// changes do not duplicate entries.
					if (m_fbGraphUserFriends.size() == 0) {
						for (GraphUser user : users) {
							Log.d(Session.TAG, "friend = " + user.getInnerJSONObject());
							m_fbGraphUserFriends.add(user);
						}
					}
				}
			}
		});
		Bundle params = new Bundle();
		// Limits the friend fields returned to the name fields.
		params.putString("fields", "name, first_name, last_name");
		requestFriend.setParameters(params);
		Request requestMe = Request.newMeRequest(session, new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, Response response) {

				FacebookRequestError error = response.getError();
				if (error != null) {
					requestSuccessFlag = 2;
					fbErrorMessageMe = error.getErrorMessage();
					Log.e(Session.TAG, error.toString());
				} else if (session == Session.getActiveSession()) {
					if(requestSuccessFlag!=2){
						requestSuccessFlag = 1;
					}
					Log.d(Session.TAG, "user = " + user.getInnerJSONObject());
					m_fbGraphUserMe = user;
				}
			}
		});
		// Both requests go out together; their callbacks run before the batch callback.
		RequestBatch requestBatch = new RequestBatch(requestFriend, requestMe);

		requestBatch.addCallback(new RequestBatch.Callback() {

			@Override
			public void onBatchCompleted(RequestBatch batch) {
				// The elapsed time runs from beforeRequestTime, set when this batch was built.
				friendAndMeRequestTime = System.currentTimeMillis() - beforeRequestTime;
			}
		});
		requestBatch.executeAsync();
	}

	private void requestPublishPermissions() {
	}

	// ------------------------------------------------------------------
	private static final String KEY_PERMISSION = "request_permission_key";
	private static final String PREF_NAME_PERMISSION = "request_permission";

	// Stores one boolean under key in the named private preferences file; commit writes it
	// synchronously.
	private static void saveFlag(final Context context, final boolean optOut,String pref_name,String key) {
		final SharedPreferences pref = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, optOut);
		editor.commit();
	}
	// Returns false when the flag was never saved.
	private static boolean getSavedFlag(final Context context, String pref_name,String key) {
		final SharedPreferences pref = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
		return (pref.getBoolean(key, false));
	}
	// An empty subset counts as contained, so the check then passes.
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string))
				return false;
		}
		return true;
	}

	// Shows the Facebook feed dialog with fixed texts and the bird count; a completed post with a
	// post id is logged to the game server as activity value 1.
	public void facebookFeed(final String bird_num) {
		// Facebook フィード送信

		runOnUiThread(new Runnable() {
			public void run() {
				boolean isJP = "JP".equals(getDefaultCountry());

				String name = isJP ? "ポンゴコンボ" :  "PongoCombo";
				String caption = isJP ? "ジャングルの小鳥たちが、連れ去られた。オランウータンと助けにいこう！" : "Help the orangutan rescue the birds that were taken from the jungle!";
				String description = isJP ? "小鳥を" + bird_num + "匹救出したが、まだ助けを待っているのがいる！PONGO COMBOをやって救出してあげてね！" : "I rescued " + bird_num + " birdies! Play Pongo Combo and rescue more!";
				
				Bundle params = new Bundle();
				params.putString("name", name);
				params.putString("caption", caption);
				params.putString("description", description);
				params.putString("link", "https://play.google.com/store/apps/details?id=jp.co.evbelio.pongocombo");
				params.putString("picture", "res.s.game.example/i200_p.png");

				WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(EmoActivity.this, Session.getActiveSession(), params))
						.setOnCompleteListener(new WebDialog.OnCompleteListener() {
							@Override
							public void onComplete(Bundle values, FacebookException error) {
								// Only a result carrying post_id counts as posted; cancel, close
								// and errors leave no trace.
								if (error == null) {
									// When the story is posted, echo the success
									// and the post Id.
									final String postId = values.getString("post_id");
									if (postId != null) {
										sendFaceBookFeedActivityLog(1);
									} else {
										// User clicked the Cancel button
									}
								} else if (error instanceof FacebookOperationCanceledException) {
									// User clicked the "x" button
								} else {
									// Generic, ex: network error
								}
							}

						}).build();
				feedDialog.show();
			}
		});
	}
	private boolean facebookIsSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string))
				return false;
		}
		return true;
	}
	public long getConnectionTimeForFacebookImage(){
		return getImageConnectionTime;
	}
	
	public int getFlagForRequestFacebookImage(){
		return isSuccessForFBImageRequest;
	}
	
	// Holds the server base address and identifiers that the activity-log posts read; filled only
	// through setKeyValue.
	Hashtable<String, String> keyValue = new Hashtable<String, String>();
	
	// Sends the timing as activity type 17 to the game server and resets both accumulated times
	// to 0.
	public void sendFacebookConnectionTime(String image_request_type, String AteamDBTime){
		Log.d("pongo","sendFacebookConnectionTime()");
		// After the URL and method, entries alternate keys and values for NetworkRequestTask's
		// POST pairing; key_begin and key_end are ordinary pairs sent with value "0".
		String[] activityLogArgs = {
				keyValue.get("_conect_server")+"activitylog",
                "POST",
                "key_begin",
                "0",
                "app_ver",
                keyValue.get("app_ver"),
                "sv_id",
                keyValue.get("sv_id"),
                "play_id",
                keyValue.get("play_id"),
                "activity_type",
                "17",
                "value_1",
                String.valueOf(getConnectionTimeforFacebookData()),
                "value_2",
                String.valueOf(getConnectionTimeForFacebookImage()),
                "value_3",
                AteamDBTime,
                "value_4",
                image_request_type,
                "key_end",
                "0",
        };
		// Executed directly, so the reply reaches the engine through callback under the name
		// "activitylog" if network callbacks are enabled. The timeout is 10000 ms.
		new NetworkRequestTask("activitylog", (int) (10 * SECOND)).execute(activityLogArgs);

		getImageConnectionTime = 0;
		friendAndMeRequestTime = 0;
	}

	// Sum of milliseconds spent on profile image downloads since the last
	// sendFacebookConnectionTime.
	public long getImageConnectionTime = 0;
	public int isSuccessForFBImageRequest = 0;

	// Returns true as soon as the download task is started; the outcome is seen later through
	// facebookIsLoadedImage and getFlagForRequestFacebookImage.
	public boolean facebookDownloadProfileImage(String url, String filename, String sentFlag) {
		System.out.println("facebook DownloadImage: " + url + ":" + filename);

		FacebookGetImageTask task = new FacebookGetImageTask(url, filename, sentFlag);
		task.execute();
		return true;
	}


	// Downloads one image on a background thread and saves it as PNG under filename in the app's
	// private files, updating the shared timing and result fields on the UI thread.
	class FacebookGetImageTask extends AsyncTask<String, Integer, Bitmap> {

		String url = "";
		String filename = "";
		boolean loadedFlag;
		long preTimeMills;
		
		FacebookGetImageTask(String url, String filename, String makeFlag) {
			this.url = url;
			this.filename = filename;
			// With makeFlag "true" the loaded flag is cleared now and raised again when this task
			// finishes, whether or not the download worked.
			if (makeFlag.equals("true")) {
				loadedFlag = true;
			} else {
				loadedFlag = false;
			}
			if( loadedFlag )
			{
				m_fbLoadedImage = false;
			}

			// Makes sure the files directory exists before the file is written.
			File fileDirectory = new File(IMAGES_FOLDER_PATH);
			fileDirectory.mkdirs();
		}

		@Override
		protected void onPreExecute() {
			// The start time is taken on the UI thread when the task begins; onPostExecute adds
			// the difference.
			preTimeMills = System.currentTimeMillis();
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
	        try {

	            URL imageUrl = new URL(url);
				InputStream inputStream = imageUrl.openStream();
				// A null bitmap results from an I/O error or from data that does not decode as an
				// image.
				bitmap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
	        } catch (IOException e) {
	            Log.e("System.out", "Error getting bitmap getImageBitmap, IOException");
	        }
	        return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Added, not assigned, so several downloads accumulate until
			// sendFacebookConnectionTime resets the total.
			getImageConnectionTime +=  System.currentTimeMillis() - preTimeMills;
	        try {
				OutputStream fileOutput = openFileOutput(filename, MODE_PRIVATE);
				// Outcome coding: success sets 1; a failure sets 2 from 0, otherwise adds one, so
				// success followed by two failures gives 2 and then 3.
				if (result != null) {
					result.compress(Bitmap.CompressFormat.PNG, 100, fileOutput);
					fileOutput.flush();
					fileOutput.close();
					System.out.println("facebook DownloadImage success:" + filename);
					isSuccessForFBImageRequest = 1;
				} else if (isSuccessForFBImageRequest > 0) {
					isSuccessForFBImageRequest++;
				} else {
					isSuccessForFBImageRequest = 2;
				}
				fileOutput.close();
			} catch (FileNotFoundException e) {
				if(isSuccessForFBImageRequest > 0){
					isSuccessForFBImageRequest++;
				}else{
					isSuccessForFBImageRequest = 2;
				}
				Log.e("System.out", "Error saving bitmap DownloadImage, FileNotFoundException");
			} catch (IOException e) {
				if(isSuccessForFBImageRequest > 0){
					isSuccessForFBImageRequest++;
				}else{
					isSuccessForFBImageRequest = 2;
				}
				Log.e("System.out", "Error saving bitmap DownloadImage, IOException");
			}
			// Raised regardless of success, so the engine learns the task ended and must check the
			// result separately.
			if (loadedFlag)
			{
				m_fbLoadedImage = true;
			}
		}
	}



	// Looks for the file in the same private files directory the download task writes to.
	public boolean facebookIsExistImage(String filename) {
		String fullName = getFilesDir() + File.separator + filename;

		System.out.println("facebook Exist Image: " + fullName);
		File imageFile = new File(fullName);
		return imageFile.exists();
	}

    private static final String IMAGES_FOLDER_PATH = "/data/data/jp.co.evbelio.pongocombo/files";


	public String facebookGetMyId() {
		String id = "";
		if (m_fbGraphUserMe != null) {
			id = m_fbGraphUserMe.getId();
		}
		return id;
	}
	public String facebookGetMyName() {
		String name = "";
		if (m_fbGraphUserMe != null) {
			name = m_fbGraphUserMe.getName();
		}
		return name;
	}
	// The index is a decimal string; a non-number throws NumberFormatException and an index
	// outside the friend list throws IndexOutOfBoundsException.
	public String facebookGetFriendId(String index) {
		GraphUser user =  m_fbGraphUserFriends.get(Integer.parseInt(index));
		return user.getId();
	}
	public String facebookGetFriendName(String index) {
		GraphUser user =  m_fbGraphUserFriends.get(Integer.parseInt(index));
		return user.getName();
	}
	// The user's own profile must be loaded first. A matching own id returns the user's name, a
	// matching friend returns that friend's name, and an unknown id returns "no name".
	public String facebookGetFriendNameFromId(String id) {
        if (!m_fbGraphUserMe.getId().equals(id))
        {
            for (GraphUser user : m_fbGraphUserFriends)
            {
                if (user.getId().equals(id))
                {
                    return user.getName();
                }
            }
            return "no name";
        } else
        {
            return m_fbGraphUserMe.getName();
        }

	}
	public int facebookGetFriendNum() {
		return m_fbGraphUserFriends.size();
	}
	public boolean facebookIsLoadedImage() {
		return m_fbLoadedImage ;
	}
	public int isShowInviteDialog = 2;
	// Read-and-reset: returns 1 once after an invite dialog was shown, then reverts to 2.
	public int getIsShowInviteDialog() {
		int nowIsShowing = isShowInviteDialog;
		isShowInviteDialog = 2;

		return nowIsShowing;
	}
	public int isSentInvite = 0;
	public long sendInviteConnectionTime = 0;
	// Read-and-reset: 1 means an invite was sent, 2 failed or cancelled, 0 nothing new since the
	// last read.
	public int getIsSentInvite() {
		int hasSent = isSentInvite;
		isSentInvite = 0;
		return hasSent;
	}

	// The message argument is not used; the dialog always sends the fixed text below and suggests
	// up to ten randomly chosen friends.
	public void facebookInvite(String message) {
		runOnUiThread(new Runnable() {
			public void run() {
				Bundle params = new Bundle();
				params.putString("message", "Let's enjoy the game with me!");
				
				String friendSuggestionsId = "";
				// Builds the list of friend indexes 0 to n-1 so picks can be removed without
				// repeats.
				ArrayList<Integer> rand = new ArrayList<Integer>();
				int indexInSuggestions = 0;
				int maxNumSuggest = 10;
				for(GraphUser user : m_fbGraphUserFriends){
		            rand.add(indexInSuggestions);
		            indexInSuggestions = indexInSuggestions + 1;
				}
				// 友達からランダムに最大10人を候補にする
				for (int i = 0 ; i < maxNumSuggest && rand.size() > 0 ; i++){
					// Each pick removes its index, so no friend is suggested twice: with three
					// friends all three are listed in random order, as "id1,id2,id3," with a
					// trailing comma.
					int r = random(rand.size());
					int index = rand.remove(r).intValue();
					GraphUser user = m_fbGraphUserFriends.get(index);
					friendSuggestionsId = friendSuggestionsId + user.getId();
					friendSuggestionsId = friendSuggestionsId + ",";
				}

				params.putString("suggestions", friendSuggestionsId);
				
				// Cleared before showing, so an empty status means the dialog has not finished
				// yet.
				m_fbInviteStatus = "";
				WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(EmoActivity.this, Session.getActiveSession(), params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {

							@Override
							public void onComplete(Bundle values,FacebookException error) {
								if (error != null) {
									// The elapsed time is computed from sendInviteConnectionTime,
									// set when the dialog was shown, and only on error.
									sendInviteConnectionTime = (System.currentTimeMillis() - sendInviteConnectionTime);
									isSentInvite = 2;
									if (error instanceof FacebookOperationCanceledException) {
										m_fbInviteStatus = "error";
									} else {
										m_fbInviteStatus = "error";
									}

								} else {
									final String requestId = values.getString("request");
									if (requestId != null) {
										System.out.println("requestId =" + requestId);
										m_fbInviteStatus = requestId;
										isSentInvite = 1;
									} else {
										m_fbInviteStatus = "cancel";
										isSentInvite = 2;
									}
								}
							}

						}).build();
				// Records the start time that the error branch subtracts from.
				sendInviteConnectionTime = System.currentTimeMillis();
				requestsDialog.show();
				// Set after show() so the engine can tell that the dialog opened.
				isShowInviteDialog = 1;
			}

		});
	}
	
	// Fetches the user's app requests and stores the sender id of the newest-listed request from
	// this app; runs nothing without an active session.
	public void facebookCheckInvited() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Session session = Session.getActiveSession();
				if( session == null ) return;
				Request.Callback requestCallback = new Request.Callback(){
					
					@Override
					public void onCompleted(Response response) {
						
						 if (response == null) return;
						 GraphObject graphObj = response.getGraphObject();
						 if (graphObj == null) return;
						 JSONObject jsonObj = graphObj.getInnerJSONObject();
						 try {
							 JSONArray data = jsonObj.getJSONArray("data");
							 JSONObject jso;
							 JSONObject application;
							 JSONObject to;
							 JSONObject from;
							 // Both results start at "0" so a reply with no matching request
							 // leaves the invited id at "0".
							 m_fbApplicationId = "0";
							 m_fbInvitedId = "0";
							 // The list is walked from the end; the first request whose
							 // application id equals this app's configured Facebook id wins. If
							 // none match, m_fbApplicationId holds the id from the first element,
							 // visited last.
							 for(int i = data.length()-1; i >= 0; i--){
							 	 jso = data.getJSONObject(i);
							    
								 application = jso.getJSONObject("application");
								 to = jso.getJSONObject("to");
							     from = jso.getJSONObject("from");
							     Log.i(null, "Request id:" + jso.getString("id"));
							     Log.i(null, "Request message:" + jso.getString("message"));
							     Log.i(null, "Request from name:" + from.getString("name"));
							     Log.i(null, "Request from id:" + from.getString("id"));
							     
							 	m_fbApplicationId = application.getString("id");
							 	// The comparison uses the facebook_app_id string resource.
							 	if (m_fbApplicationId.equals(getString(R.string.facebook_app_id)))
							 	{
									 m_fbInvitedId = from.getString("id");
                                     break;
							 	}
							 }
						 } catch (JSONException e) {
						        Log.e(null, e.getMessage());
						 }
					 }
					
				};
				// A GET on me/apprequests with no parameters, run asynchronously.
				Request request = new Request(session, "me/apprequests", null, HttpMethod.GET, requestCallback);
				request.executeAsync();
				
			}
		});
		
	}

	public String facebookGetInviteStatus() {
		return m_fbInviteStatus;
	}
	public String facebookGetInvitedId() {
		return m_fbInvitedId;
	}
	public String facebookGetApplicationId() {
		return m_fbApplicationId;
	}

	// Bit flags for the games helper, starting with games only; read in gpgsOnCreate, so
	// setRequestedClients affects only a helper set up after it.
	protected int mRequestedClients = CLIENT_GAMES;
	private String[] mAdditionalScopes;
	protected void setRequestedClients(int requestedClients, String... additionalScopes) {
		mRequestedClients = requestedClients;
		mAdditionalScopes = additionalScopes;
	}
	
	/*
	 * ------------------------------------------------------------------------
	 * Google games function --------------------------------------------------
	 * -----------------------------------------------------
	 */
	private static final int CLIENT_GAMES = 1;
	// Client flags are bits that combine: games 1, plus 2, app state 4, all of them 7.
	private static final int CLIENT_PLUS = 2;
	@SuppressWarnings("unused")
	private static final int CLIENT_APPSTATE = 4;
	@SuppressWarnings("unused")
	private static final int CLIENT_ALL = 7;
	private GameHelper mGpgsHelper;
	private static final int FLAG_LOGINSUCCESS = 1;
	private static final int FLAG_LOGINFAIL = 2;
	// 0 until the first sign-in result, then FLAG_LOGINSUCCESS or FLAG_LOGINFAIL.
	private int gpgsLoginFlag;
	private boolean m_gpgsAchievementLoaded;
	private StringBuffer m_gpgsUnlockedIDs = null;
	// Creates the games helper with a listener that records the sign-in outcome for polling
	// through getGPGSLoginFlag.
	private void gpgsOnCreate() {
		mGpgsHelper = new GameHelper(this);

		GameHelper.GameHelperListener gpgsListener = new GameHelper.GameHelperListener() {
			// 認証成功時
			@Override
			public void onSignInSucceeded() {
				Log.d("pongo", "sign in success");
                gpgsLoginFlag = FLAG_LOGINSUCCESS;
			}

			@Override
			public void onSignInFailed() {
				Log.d("pongo", "sign in failed");
                gpgsLoginFlag = FLAG_LOGINFAIL;
				// A failed sign-in is also stored persistently, so gpgsAutoSignIn stops trying on
				// later launches.
				saveFlag(context, true, PREF_NAME_GPGS_FAIL, KEY_GPGS_FAIL);
			}
		};
		mGpgsHelper.setup(gpgsListener, mRequestedClients, mAdditionalScopes);
	}

	private static final String PREF_NAME_GPGS_FAIL = "gpgs_login_fail_pref";
	private static final String KEY_GPGS_FAIL = "gpgs_login_fail_key";

	// Starts sign-in only if no failure has been saved, so one failed or refused sign-in stops
	// every later automatic attempt.
	public void gpgsAutoSignIn()
	{
		boolean failedFlag = getSavedFlag(context, PREF_NAME_GPGS_FAIL, KEY_GPGS_FAIL);
		if (!failedFlag)
			mGpgsHelper.beginUserInitiatedSignIn();
	}
	public int getGPGSLoginFlag() {
		return gpgsLoginFlag;
	}
	private void gpgsOnStart() {
		mGpgsHelper.onStart(this);
	}
	private void gpgsOnStop() {
		mGpgsHelper.onStop();
	}
	private void gpgsOnDestroy() {
		mGpgsHelper = null;
	}

	// Does nothing without a connected network; when signed in offers achievements or logout in a
	// dialog, otherwise starts sign-in.
	private void gpgsLogin() {
		if (isAirplaneMode()) return;
		if (gpgsIsLogin()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(context)
							.setMessage(R.string.gpgs_dialog_state_login)
							.setPositiveButton(R.string.gpgs_button_show_achievement,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											gpgsShowAchievement();
										}
									})
							.setNegativeButton(R.string.gpgs_button_logout,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											gpgsLogout();
										}
									});
					builder.create().show();
				}
			});
		} else {
			mGpgsHelper.beginUserInitiatedSignIn();
		}
	}
	// Cached result of the last gpgsIsLogin call: 0 never checked, 1 signed in, 2 not.
	public int isGPGSLogin  = 0;
	public int getGPGSLoginState() {
		return isGPGSLogin;
	}
	public void saveGPGSFailedFlag() {
		saveFlag(context, true, PREF_NAME_GPGS_FAIL, KEY_GPGS_FAIL);
	}
	
	// Besides answering, refreshes isGPGSLogin, so every guarded call below also updates the state
	// the engine polls.
	private boolean gpgsIsLogin() {
		isGPGSLogin = mGpgsHelper.isSignedIn() ? 1 : 2;

		return mGpgsHelper.isSignedIn();
	}
	private void gpgsLogout() {
		if (gpgsIsLogin())
			mGpgsHelper.signOut();
	}
	private GamesClient getGamesClient() {
		return mGpgsHelper.getGamesClient();
	}

	// Show the achievements UI.
	public void gpgsShowAchievement() {
		if (gpgsIsLogin()) {
			// RC_UNUSED marks screens whose result is not acted on.
			startActivityForResult(getGamesClient().getAchievementsIntent(), RC_UNUSED);
		}
	}
	// GPGSリーダーボード表示
	private void gpgsShowLeaderBoard() {
		if (gpgsIsLogin()) {
			startActivityForResult(getGamesClient().getAllLeaderboardsIntent(),RC_UNUSED);
		}
	}

	private void gpgsUnlockAchievement(int achievementId) {
		// GPGSログインしていたら
		if (gpgsIsLogin()) {
			getGamesClient().unlockAchievement(getString(achievementId));
		}
	}
	private void gpgsUnlockAchievement(String achievementId) {
		// GPGSログインしていたら
		if (gpgsIsLogin()) {
			getGamesClient().unlockAchievement(achievementId);
		}
	}
	private void gpgsIncrementAchievement(int achievementId, int steps) {
		// GPGSログインしていたら
		if (gpgsIsLogin()) {
			getGamesClient().incrementAchievement(getString(achievementId),steps);
		}
	}
	// Loads achievements from the server asynchronously, without forcing a reload; the result is
	// kept for the two getters below.
	private void gpgsLoadAchievements() {
		if (gpgsIsLogin()) {
			OnAchievementsLoadedListener listener = new OnAchievementsLoadedListener() {
				@Override
				public void onAchievementsLoaded(int statusCode, AchievementBuffer result) {
					if (statusCode == GamesClient.STATUS_OK) {
						m_gpgsAchievementLoaded = true;
						m_gpgsUnlockedIDs = new StringBuffer();
						for (int i = 0; i < result.getCount(); ++i) {
							Achievement ac = result.get(i);
							if (ac.getState() == Achievement.STATE_UNLOCKED) {
								// IDs are joined with a trailing comma, for example "a1,a2,".
								m_gpgsUnlockedIDs.append(ac.getAchievementId() + ",");
							}
						}
					}
					// The buffer is closed whatever the status, releasing its data.
					result.close();
				}
			};
			getGamesClient().loadAchievements(listener, false);
		}
	}

	private boolean gpgsIsAchievementsLoaded() {
		if (!gpgsIsLogin()) return false;
		return m_gpgsAchievementLoaded;
	}
	// Empty when signed out or before a successful load.
	private String gpgsGetUnlockedAchievementIDs() {
		if (!gpgsIsLogin() || !m_gpgsAchievementLoaded) return "";
		return m_gpgsUnlockedIDs.toString();
	}

	// スコア送信メソッド
	private void gpgsSendScore(String leaderBoardId, long score) {
		// GPGSログインしていたら
		if (gpgsIsLogin()) {
			getGamesClient().submitScore(leaderBoardId, score);
		}
	}
	/*
	 * ------------------------------------------------------------------------
	 * Google Play Game Service function --------------------------------------
	 * ------------------------------------------------------
	 */

	/*
	 * ------------------------------------------------------------------------
	 * Fox function --------------------------------------- //
	 * ------------------------------------------------------
	 */

	public void foxAddParamLTV(String imp, String segment) {
	}
	/*
	 * ------------------------------------------------------------------------
	 * Fox function End ---------------------------------
	 * ------------------------------------------------------
	 */

	/*
	 * ------------------------------------------------------------------------
	 * RateThisAppDialog ---------------------------------
	 * ----------------------------------------------------
	 */
	public void createRateAppDialog() {

		// The dialog is offered only until the user either opens the review page or chooses never
		// to be asked.
		if (!getSavedFlag(context, PREF_NAME, KEY_OPT_OUT)) {
			handl.post(new Runnable() {
				@Override
				public void run() {
					String title = "Do you enjoy the game?";
					String message = "Please share your thoughts in a review to help us improve Pongo Combo!";
					String p_btn_message = "Comment now";
					String n_btn_message = "Remind me later";
					String q_btn_message = "never show";

					// Japanese texts are chosen by the device country "JP", not by the language
					// setting.
					if (getDefaultCountry().equals("JP")) {
						title = "ポンゴ コンボ より";
						message = "アプリの改善の為、是非あなたの意見をお聞かせ下さい！";
						p_btn_message = "コメントする";
						n_btn_message = "後で";
						q_btn_message = "以後、表示しない";
					}

					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(title);
					builder.setMessage(message);
					// Positiveボタンの設定
					builder.setPositiveButton(p_btn_message, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
                            // Opening the store page also opts out, so the dialog is not shown
                            // again.
                            openWebBrowser("https://play.google.com/store/apps/details?id=jp.co.evbelio.pongocombo");
							saveFlag(context, true, PREF_NAME, KEY_OPT_OUT);
						}
					});
					// Neutralボタンの設定
					builder.setNeutralButton(n_btn_message, new DialogInterface.OnClickListener() {
						// The later button saves nothing, so the next call shows the dialog again.
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					// Negativeボタンの設定
					builder.setNegativeButton(q_btn_message, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							saveFlag(context, true, PREF_NAME, KEY_OPT_OUT);
						}
					});
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						// キャンセル時処理(キャンセルボタン時は呼ばれない)
						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
					// 表示
					builder.create().show();
				}
			});
		}
	}

	List<String> stageList = null;
	// The listing of the first path passed is cached and reused for all later calls, whatever path
	// they pass.
	public boolean isExistsStageNut(String path, String nutname) {
		if (stageList == null) {
			try {
				stageList = Arrays.asList(getAssets().list(path));
			} catch (IOException e) {
			}
		}
		return stageList.contains(nutname);
	}
	// Hashtable rejects null keys and values with NullPointerException.
	public void setKeyValue(String key,String value){
		keyValue.put(key,value);
	}
	
	// Sends an activity-log record of type 13 with value_1 = i, 1 for the dialog feed and 2 for
	// the direct post, to the game server.
	public void sendFaceBookFeedActivityLog(int i) {

		// Uses the same argument layout as sendFacebookConnectionTime, with activity type 13 and a
		// single value.
		String[] activityLogArgs = {
				keyValue.get("_conect_server") + "activitylog",
                "POST",
                "key_begin",
                "0",
                "app_ver",
                keyValue.get("app_ver"),
                "sv_id",
                keyValue.get("sv_id"),
                "play_id",
                keyValue.get("play_id"),
                "activity_type",
                "13",
                "value_1",
                String.valueOf(i),
                "key_end",
                "0",
        };
		new NetworkRequestTask("activitylog", (int) (10 * SECOND)).execute(activityLogArgs);

	}

	// Written from the background registration thread and read by getGoogleId; stays empty until
	// registration succeeds.
	private String m_registration_id = "";
	private void registerInBackground() {
		// Reuses a stored registration id when one exists for the current app version, otherwise
		// registers and stores the new id.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				String regid="";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(context);
					}
					regid = getRegistrationId(context);
					msg = "Device registered, registration ID=" + regid;
					
					Log.i("Pongo",msg);

					// 保存済みIDがなければ登録して保存する
					if (regid.equals("")) {
						// Register blocks on the network, which is why this runs in
						// doInBackground.
						regid = gcm.register(SENDER_ID);
						Log.i("Pongo","store registrationID");
						storeRegistrationId(context, regid);
					}
					// An IOException from getInstance or register skips this line, leaving the id
					// empty.
					m_registration_id = regid; // GCM用ID保持

				
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}
			
			@Override
			protected void onPostExecute(String msg) {
			}
		}.execute(null, null, null);
	}
	
	// Empty until the background registration has completed successfully.
	public String getGoogleId(){
		return m_registration_id;
	}
	
	// The app version is saved next to the id so getRegistrationId can discard it after an update.
	private void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGCMPreferences(context);
		int appVersion = getAppVersion(context);
		Log.i("Pongo", "Saving regId on app version " + appVersion);
		Log.i("Pongo","regid:" + regId);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}
	
	 private String getRegistrationId(Context context) {
		    final SharedPreferences prefs = getGCMPreferences(context);
		    String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		    if (registrationId.isEmpty()) {
		        Log.i("Pongo","Registration not found.");
		        return "";
		    }
		    // Check if app was updated; if so, it must clear the registration ID
		    // since the existing regID is not guaranteed to work with the new
		    // app version.
		    int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		    // When no version was stored the read gives Integer.MIN_VALUE, which differs from any
		    // ordinary version code, so the id is treated as stale.
		    int currentVersion = getAppVersion(context);
		    if (registeredVersion != currentVersion) {
		    	Log.i("Pongo","App version changed.");
		        return "";
		    }
		    return registrationId;
	 }
	 
	// Returns versionCode from the package info; an unknown package is turned into a
	// RuntimeException.
	private static int getAppVersion(Context context) {
		try {
		    PackageInfo packageInfo = context.getPackageManager()
		            .getPackageInfo(context.getPackageName(), 0);
		    return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		    // Should never happen
		    throw new RuntimeException("Could not get package name: " + e);
		}
	}
	
	private SharedPreferences getGCMPreferences(Context context) {
	    return getSharedPreferences(GCM_PREFERENCE_NAME, Context.MODE_PRIVATE);
	}
	
	// getPackageInfo throws NameNotFoundException when the package is absent, which is turned into
	// false.
	boolean appInstalledOrNot(Context context, String string) {
		PackageManager pm = context.getPackageManager();
		boolean app_installed = false;
		try {
		     pm.getPackageInfo(string,  PackageManager.GET_ACTIVITIES);
		     app_installed = true;
		}
		 catch (PackageManager.NameNotFoundException e ) {
			app_installed = false;
		}
		
		return app_installed;
	}
	// Uses the installed posting app through its custom scheme when present, otherwise opens the
	// web posting page in a browser.
	public void openTwitter(String msg) {

		if (appInstalledOrNot(this,"com.twitter.android"))
		{
			// msg is appended without encoding, so callers must pass it already encoded; only the
			// hashtag and site are encoded here.
			String real_url = "twitter://post?message=" + msg + Uri.encode(" #pongocombo") + Uri.encode(" http://www.game.example");
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(real_url));
			startActivity(intent);
		} else
		{
			// The same text goes into the web page's query string, again unencoded.
			String real_url = "https://twitter.com/intent/tweet?text=" + msg + "&hashtags=PongoCombo&related=gameofficial&url=http://www.game.example&lang=en";
			openBrowser(real_url);
		}

	}
    // Checks only the active network, so a connected Wi-Fi or mobile link both count.
    public boolean hasInternetConnection()
    {
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

	// Implemented in native code; used here to report dialog button presses with the dialog id.
	public native void callSQFunction(String id, String param, String param2, String param3);
	// Implemented in native code; receives echo text, HTTP results by request name, and HTTP_ERROR
	// reports.
	public native void callback(String type, String param, String param2, String param3);
    // Milliseconds taken by the last successful downloadAdImage call.
    long adDownloadTime;

    // Blocks until the image is fully read; returns null on any I/O error or data that does not
    // decode.
    private Bitmap getImageBitmap(String url) {
        Bitmap bitmap = null;
        try {

            URL imageUrl = new URL(url);
            URLConnection conn = imageUrl.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
        } catch (FileNotFoundException e) {
            Log.e("System.out", "Error getting bitmap getImageBitmap, FileNotFound");
        } catch (IOException e) {
            Log.e("System.out", "Error getting bitmap getImageBitmap, IOException");
        }
        return bitmap;
    }


	// Runs synchronously on the caller's thread: downloads, then writes a PNG under filename in
	// private files, returning true only when a bitmap was decoded and saved.
	public boolean downloadAdImage(String url, String filename) {
		boolean result = false;
        long preTimeMills  = System.currentTimeMillis();
		try {

			File fileDirectory = new File(IMAGES_FOLDER_PATH);
			fileDirectory.mkdirs();

			Bitmap bitmap = getImageBitmap(url);
			// The output file is opened before the bitmap is checked.
			FileOutputStream fileOutput = openFileOutput(filename, MODE_PRIVATE);
			if (bitmap != null) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutput);
				fileOutput.flush();
				fileOutput.close();
                // Measured from before the directory check, so it covers download, encoding and
                // writing.
                adDownloadTime  = System.currentTimeMillis() - preTimeMills;

                result = true;
			} else {
				fileOutput.close();
			}
		} catch (FileNotFoundException e) {
			Log.e("System.out",
					"Error saving bitmap DownloadImage, FileNotFoundException");
		} catch (IOException e) {
			Log.e("System.out",
					"Error saving bitmap DownloadImage, IOException");
		}
		return result;
	}

    // The long time is cast to int for the engine; millisecond durations of this size fit easily.
    public int getAdDownloadTime() {
        return (int)adDownloadTime;
    }


}
