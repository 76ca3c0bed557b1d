/*
 * Keeps a cached banner configuration XML in a private directory, downloading it again at most
 * once a day, and parses it into the static banners list that the whole app shares. load checks
 * the last download time stored in AppPreferences, fetches and saves the file when that time is
 * unset or more than a day old, and then parses the cached file. parseFeed clears the list and
 * adds one FeedBanner for each feed-banner element. Any exception is only logged, so banners keeps
 * whatever the last parse left in it.
 */
package com.htc.uefa.api.content;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.htc.uefa.util.AppPreferences;
import com.htc.uefa.entity.Language;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class FeedBannerLoader {
    /**
     * Shared by every instance; Vector locks each call, and each parse refills this same list in
     * place.
     */
    public static Vector<FeedBanner> banners = new Vector<FeedBanner>();

    /**
     * Applied as the group of every banner in a parse.
     */
    public static int currentGroup = 0;

    private final static String tag = FeedBannerLoader.class.getSimpleName();


    /**
     * Configured as in ApiClient: one pooled connection, with 60-second connect and read timeouts.
     */
    private DefaultHttpClient httpClient;
    private Context context;

    public FeedBannerLoader(Context context) {
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory
                .getSocketFactory(), 443));
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
        HttpConnectionParams.setSoTimeout(httpParameters, 60000);
        SingleClientConnManager mgr = new SingleClientConnManager(
                httpParameters, schemeRegistry);
        httpClient = new DefaultHttpClient(mgr, httpParameters);
        this.context = context;
    }

    /**
     * contentType holds the name of the most recently opened or closed tag, so text is credited to
     * that element. isBand is true only between the start and end of a feed-banner.
     */
    private void parseFeed(XmlPullParser parser) throws IOException, XmlPullParserException {
        String content = null;
        String contentType = null;
        String bannerContent = null;
        int timecode = 0;
        int group = currentGroup;

        boolean isBand = false;

        int index = 1;

        // Cleared before reading, so an error part way through leaves only the banners parsed so
        // far.
        banners.clear();

        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    contentType = parser.getName();
                    if (TextUtils.equals(contentType, "feed-banner")) {
                        isBand = true;
                    }
                    break;
                case XmlPullParser.TEXT:
                    // Text that is whitespace only is dropped after trimming.
                    content = parser.getText().trim();
                    if (!isBand || content.isEmpty())
                        break;
                    if (TextUtils.equals(contentType, "content")) {
                        // The text of a content element is passed to FeedBanner as its image
                        // string.
                        bannerContent = content;
                        break;
                    }
                    if (TextUtils.equals(contentType, "image")) {
                        break;
                    }
                    if (TextUtils.equals(contentType, "timecode")) {
                        // Integer division by 60. For example, 3600 gives 60 and 59 gives 0;
                        // non-numeric text throws NumberFormatException, which ends the whole
                        // load.
                        timecode = Integer.parseInt(content);
                        timecode /= 60;
                        break;
                    }
                    if (TextUtils.equals(contentType, "matchid")) {
                        break;
                    }
                    break;
                case XmlPullParser.END_TAG:
                    contentType = parser.getName();
                    if (TextUtils.equals(contentType, "feed-banner")) {
                        FeedBanner banner = new FeedBanner(index++,
                                group, bannerContent, timecode);
                        banners.add(banner);
                        isBand = false;
                    }
                    break;
            }
            eventType = parser.next();
        }

    }

    /**
     * Compares the stored language with the German language code.
     */
    public static boolean isGermanSelected(Context context) {
        String lang = AppPreferences.getSelectedLanguage(context);
        return TextUtils.equals(Language.GERMAN.getCode(), lang);
    }

    /**
     * Network and file I/O run on the calling thread, so the call blocks until both finish or
     * fail.
     */
    public void load() {
        try {
            long nowUTC = System.currentTimeMillis();
            long timeUTC = AppPreferences.getInsidemanUtcTime(context);
            File xmlFolder = context.getDir("insideman", 0);
            File xmlFile = new File(xmlFolder, "feed_banner_config.xml");

            // Refreshes when nothing has been stored yet (0) or more than 24 hours have passed.
            // For example, a time stored at T is refreshed from T + 86,400,001 ms on.
            if ((nowUTC > (timeUTC + TimeUnit.DAYS.toMillis(1))) || (timeUTC == 0)) {
                Log.w(tag, "larger than 1 day");

                HttpGet httpGet = new HttpGet(System.getProperty("uefa.server", "http://banners.example") + "/feeds/feed_banner_config.xml");
                HttpResponse reponse = httpClient.execute(httpGet);
                int status = reponse.getStatusLine().getStatusCode();

                Log.w(tag, "status code = " + status);
                // Only a 200 response overwrites the cached file; any other status keeps the
                // previous copy.
                if (status == HttpStatus.SC_OK) {
                    InputStream is = reponse.getEntity().getContent();
                    FileOutputStream fos = new FileOutputStream(xmlFile);
                    byte[] buffer = new byte[1024];
                    int byte_count;

                    while ((byte_count = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, byte_count);
                    }

                    // The time is stored only after the whole body has been copied.
                    AppPreferences.setInsidemanUtcTime(context, nowUTC);

                    Log.w(tag, "write file done");

                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }

                }

            }

            // Parses the cached file whether or not it was just downloaded; a missing file throws
            // FileNotFoundException, which the catch below takes.
            FileInputStream fis = new FileInputStream(xmlFile);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new InputStreamReader(fis));
            Log.w(tag, "read file done");
            parseFeed(xpp);

            if (fis != null) {
                fis.close();
            }

        } catch (Exception ex) {
            Log.w(tag, "Exception: " + ex.toString() + " "
                    + "Get InsideMan failed from http://banners.example/feeds/feed_banner_config.xml");
        }
    }
}
