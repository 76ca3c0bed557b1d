/*
 * Tab that loads a campaign page whose address carries the device's country, locale, chosen app
 * language and Android ID. startLoading hides the WebView and shows a loading text. UrlCheckTask
 * then builds the URL on a new thread, sends a HEAD request and posts the outcome to the static
 * PromotionHandler, which either loads the page or shows an error. PromotionWebViewClient reveals
 * the WebView once a page finishes without a recorded failure. The state shared between these
 * classes lives in static fields, so onViewCreated must set appContext before any URL is built.
 */
package com.htc.uefa.activities.landingpage.htchange;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.htc.uefa.R;
import com.htc.uefa.base.BaseFragment;
import com.htc.uefa.ui.widget.TextView;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressLint("SetJavaScriptEnabled")
public class PromotionFragment extends BaseFragment {

    // Number of items opened inside the web page, used to route the back key
    private volatile int historyDepth = 0;

    /**
     * Set by newInstance; because it is static, the most recently created instance decides it for
     * all of them.
     */
    static MarketRegion region = MarketRegion.NONGERMAN;
    WebView webView;
    TextView statusText;
    static final String tag = PromotionFragment.class
            .getSimpleName();
    private static Context appContext;
    static String promotionUrl = null;
    /**
     * Set by PromotionHandler or PromotionWebViewClient when a load fails, and read in
     * onPageFinished to keep the error text in place.
     */
    static boolean loadFailed;

    public static PromotionFragment newInstance(MarketRegion region) {
        PromotionFragment.region = region;
        return new PromotionFragment();
    }

    /**
     * One static handler serves every instance; each message carries its target fragment in obj.
     */
    static Handler handler= new PromotionHandler();

    public enum MarketRegion {
        GERMAN,
        NONGERMAN,
        NOTSUPPORT
    };

    // Returns the HTTP status code of a HEAD request, or -1 if the request fails
    int checkUrlStatus(String url) {
        HttpHead head;
        HttpResponse response;
        int code = -1;
        HttpClient httpClient = null;
        try {
            head = new HttpHead(url);
            httpClient = new DefaultHttpClient();
            response = httpClient.execute(head);
            code = response.getStatusLine().getStatusCode();
        } catch (Exception e) {
        } finally {
            if (httpClient != null) {
                // Shutting down the connection manager releases the client's connections whether
                // the request succeeded or threw.
                httpClient.getConnectionManager().shutdown();
            }
        }
        return code;
    }

    /**
     * A uefa.server system property replaces the default base address. Example: country DE,
     * default locale de_DE and stored language D give location=DE, device_locale=de_DE and
     * app_language=de, followed by the device ID.
     */
    static String buildPromotionUrl(MarketRegion region) {
        final String fixedUrl = System.getProperty("uefa.server", "https://campaign-server.example");
        final String locationParamName = "location";
        final String sysLocParamName = "device_locale";
        final String appLangParamName = "app_language";
        final String devIdParamName = "device_id";
        final String location = detectCountryCode();
        final String sysLoc = Locale.getDefault().toString();
        // With no stored language, the empty string maps to en.
        final String appLang = toLanguageCode(PreferenceManager.getDefaultSharedPreferences(appContext)
                .getString("pref_selected_language", ""));
        final String devId = getDeviceId();

          return  String.format("%s?%s=%s&%s=%s&%s=%s&%s=%s",
        		fixedUrl,locationParamName, location, sysLocParamName,
        		sysLoc, appLangParamName, appLang, devIdParamName, devId);
    }

    /**
     * Maps the stored one-letter codes to two-letter language codes; any other value, including
     * the empty string, gives en.
     */
    private static String toLanguageCode(String appName) {
        String lang;
        if (appName.equals("E")) {
            lang = "en";
        } else if (appName.equals("F")) {
            lang = "fr";
        } else if (appName.equals("I")) {
            lang = "it";
        } else if (appName.equals("D")) {
            lang = "de";
        } else if (appName.equals("S")) {
            lang = "es";
        } else if (appName.equals("P")) {
            lang = "pt";
        } else if (appName.equals("R")) {
            lang = "ru";
        } else {
            lang = "en";
        }
        return lang;
    }

    

    private void startLoading() {
        // A new page starts with no opened items, so the back key finishes the activity until the
        // page calls openItem.
        historyDepth = 0;
        webView.setVisibility(View.GONE);
        statusText.setText(R.string.loading);
        statusText.setVisibility(View.VISIBLE);

        new Thread(new UrlCheckTask(this)).start();

        loadFailed = false;
    }

    /**
     * Returns the string "null" when there is no last known network location, no address, or an IO
     * failure. Geocoding can block, and the shown code calls this only from UrlCheckTask's worker
     * thread.
     */
    private static String detectCountryCode() {
        LocationManager locationManager;
        Location location;
        Geocoder geocoder;
        Address address;
        String countryCode;

        countryCode = "null";

        locationManager = (LocationManager) appContext
                .getSystemService(Context.LOCATION_SERVICE);
        location = locationManager
                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        geocoder = new Geocoder(appContext);
        try {
            if (location == null || geocoder == null) {
                Log.i(tag, "location is null");
                return countryCode;
            }
            // Requests at most one address for the last known position.
            List<Address> addresses = geocoder.getFromLocation(
                    location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.size() == 0) {
                Log.i(tag, "addresses is null or addresses.size is 0");
                return countryCode;
            }
            address = addresses.get(0);
            if (address == null) {
                Log.i(tag, "address is null");
                return countryCode;
            }
            countryCode = address.getCountryCode();

            Log.i(tag, "CountryCode is " + countryCode);

        } catch (IOException ex) {
            Log.i(tag, "IOEXCEPTION:" + ex.toString());
            ex.printStackTrace();
        } catch (IllegalArgumentException illegalArgumentException) {
            Log.i(tag,
                    "Latitude:" + location.getLatitude() + "---Longitude:"
                            + location.getLongitude());
            illegalArgumentException.printStackTrace();
        }
        return countryCode;
    }

    private static String getDeviceId() {
        return Settings.Secure.getString(appContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    @Override
    public String getTitle() {
        return "landing_htchange";
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.htchange);
    }    

    @Override
    protected int getLayoutResId() {
        return R.layout.promotion;
    }

    @Override
    public void onComplete() {
        // Every onComplete restarts the whole load, from the loading text through a new URL check.
        startLoading();
    }

    public void handleBackPress() {
        if (historyDepth > 0) {
            webView.loadUrl("javascript:onBackUseraction();");
        } else {
            getActivity().finish();
        }
    }

    class PromotionJsBridge {

        @JavascriptInterface
        public void openItem() {
            ++historyDepth;
        }

        @JavascriptInterface
        public void onBackUseraction() {
            --historyDepth;
        }
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        // The application context is kept in a static field so that the static URL helpers can use
        // it from the worker thread.
        appContext = getContext().getApplicationContext();
        statusText = (TextView) rootView.findViewById(R.id.empty);
        webView = (WebView) rootView.findViewById(R.id.webview);
        // The client is installed before startLoading, so the first page's callbacks already reach
        // PromotionWebViewClient.
        webView.setWebViewClient(new PromotionWebViewClient(this));
        webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new PromotionJsBridge(), "Android");

        startLoading();
    }
}
