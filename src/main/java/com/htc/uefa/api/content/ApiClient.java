/*
 * Sends signed GET requests for XML feed paths and returns each response's status code with its
 * body already read into memory. Every public getter formats a path and hands it to fetch, which
 * signs that path with RequestSigner, joins it to the server base and the signature query, and
 * passes the request to execute. execute reads the whole body before checking the status, throws a
 * RuntimeException unless the status is 200 or 201, and lets I/O failures escape unchecked through
 * rethrow. All requests share one client whose connection manager holds a single connection, so
 * requests are meant to run one after another.
 */
package com.htc.uefa.api.content;

import com.htc.uefa.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Has no public setters; the connection settings are fixed when an instance is constructed.
 */
public class ApiClient {
	
    /**
     * Shared by every request and shut down only in finalize.
     */
    private DefaultHttpClient httpClient;
	
    public ApiClient() {
    	// Registers plain sockets on port 80 and TLS sockets on port 443, so the server base may
    	// use either scheme.
    	SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        HttpParams params = new BasicHttpParams();
        // Both limits are in milliseconds: 60 seconds to connect, and 60 seconds of silence while
        // reading before the socket times out.
        HttpConnectionParams.setConnectionTimeout(params, 60000);
        HttpConnectionParams.setSoTimeout(params, 60000);
        SingleClientConnManager mgr = new SingleClientConnManager(params, schemeRegistry);
        httpClient = new DefaultHttpClient(mgr, params);
    }
    
    /**
     * Copies the entity into a byte array, so the returned stream works after the single
     * connection has gone back for the next request, and reading the entity also frees that
     * connection.
     */
    private ApiResponse execute(HttpRequestBase request) {
        Logger.logDebug(getClass().getSimpleName(), "Sending request: " + request.getURI());
        ApiResponse apiResponse;
        try {
            HttpResponse response = httpClient.execute(request);
            apiResponse = new ApiResponse(
            		response.getStatusLine().getStatusCode(), 
            		new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity())));
        } catch (IOException e) {
            // rethrow never returns; the throw keyword is there only so the compiler sees that the
            // block ends, while the original IOException travels on unchanged.
            throw rethrow(e);
        }
        // Checked only after the body has been read, so the connection is released even for an
        // error. For example, a 404 becomes a RuntimeException naming the URI and the code 404.
        int status = apiResponse.getStatusCode();
        if(!(status == HttpStatus.SC_OK 
        ||	 status == HttpStatus.SC_CREATED
          	)) {
        	throw new RuntimeException("Failed request to " + request.getURI() + " with code: " + status);
        }
        return apiResponse;
    }
    
    /**
     * The signature covers only the bare path, without host or query, so the server must check it
     * against the same path.
     */
    private ApiResponse fetch(String endpoint) {
        String sig = signUrl(endpoint);
        String url = buildUrl(endpoint, sig);
        HttpGet request = new HttpGet(url);
        return execute(request);
    }
    
    private String signUrl(String endpoint) {
        // An expiration of 1000 is added to the signer's current time in seconds, because a
        // timestamp of 0 makes it use the clock. The empty context adds nothing to the hashed
        // text.
        return RequestSigner.sign(endpoint, 1000, "YOUR_SIGNING_KEY", "", 0, "__gda__");
    }
    
    /**
     * The base comes from the uefa.server system property or the built-in default, and the
     * endpoint is appended as is, so it must start with a slash. For example, with signature
     * 5000_ab..., /user/allcountrylist_legacy.xml becomes base +
     * /user/allcountrylist_legacy.xml?__gda__=5000_ab..., and the query name must match the
     * parameter name given to the signer.
     */
    private String buildUrl(String endpoint, String sig) {
        return new StringBuilder()
                .append(System.getProperty("uefa.server", "http://feeds.example"))
                .append(endpoint)
                .append("?")
                .append("__gda__")
                .append("=")
                .append(sig)
                .toString();
    }
    
    /**
     * Each getter returns the checked response from fetch. Its arguments are put into the path by
     * String.format without URL encoding, so IDs holding slashes, spaces or '?' change the
     * requested path.
     */
    public ApiResponse getAllCountryList() {
    	return fetch("/user/allcountrylist_legacy.xml");
    }

    public ApiResponse getPhotoGallery(String competitionId){
    	return fetch(String.format("/Competitions/%s/photogallery_legacy.xml", competitionId));
    }

    public ApiResponse getCalendar(String competitionId, String seasonId) {
    	return fetch(String.format("/E/Competitions/%s/%s/Matches/Calendar_legacy.xml", competitionId, seasonId));
    	}

    public ApiResponse getTeams(String lang, String competitionId, String seasonId) {
        return fetch(String.format("/E/Competitions/%s/season/%s/teams/allteams_legacy.xml", competitionId, seasonId));
    }

    public ApiResponse getMatchDetails(String lang, String competitionId, String seasonId, String stageId, String matchId) {
        // The language code becomes the first path segment here, while some other feeds fix that
        // segment as E.
        return fetch(String.format("/%s/Competitions/%s/%s/Matches/%s/%s/matchDetails_legacy.xml", lang, competitionId, seasonId, stageId, matchId));
    }

    public ApiResponse getTeamStats(String competitionId, String teamId) {
        return fetch(String.format("/E/Competitions/%s/teams/%s/teamStats_legacy.xml", competitionId, teamId));
    }

    public ApiResponse getTeamPlayers(String lang, String competitionId, String teamId) {
        return fetch(String.format("/%s/Competitions/%s/teams/%s/teamPlayers_legacy.xml", lang, competitionId, teamId));
    }

    public ApiResponse getMatchEvents(String lang, String competitionId, String matchdayId, String daysId, String matchId) {
        // The live match-centre feeds need the matchday, day and match IDs in this order.
        return fetch(String.format("/%s/Live/Competitions/%s/MatchCentreLight/matchday/%s/day/%s/match/%s/AllEvents_legacy.xml", lang, competitionId, matchdayId, daysId, matchId));
    }

    public ApiResponse getSeasonTeams(String lang, String competitionId) {
        return fetch(String.format("/%s/Competitions/%s/Teams/seasonTeams_legacy.xml", lang, competitionId));
    }

    public ApiResponse getAllMatches(String lang, String competitionId, String seasonId) {
        return fetch(String.format("/%s/Competitions/%s/%s/Matches/allMatches_legacy.xml", lang, competitionId, seasonId));
    }

    public ApiResponse getMatchPeople(String lang, String competitionId, String matchdayId, String daysId, String matchId) {
        return fetch(String.format("/%s/Live/Competitions/%s/MatchCentreLight/matchday/%s/day/%s/match/%s/MatchPeopleXML_legacy.xml", lang, competitionId, matchdayId, daysId, matchId));
    }

    public ApiResponse getTeamPhotoGallery(String competitionId, String teamId) {
        return fetch(String.format("/Competitions/%s/Teams/%s/photogallery_legacy.xml", competitionId, teamId));
    }

    public ApiResponse getPlayerStats(String lang, String competitionId, String playerId) {
        return fetch(String.format("/%s/Competitions/%s/players/%s/PlayerStats_legacy.xml", lang, competitionId, playerId));
    }

    public ApiResponse getPlayerPhotoGallery(String competitionId, String playerId) {
        return fetch(String.format("/Competitions/%s/Players/%s/photogallery_legacy.xml", competitionId, playerId));
    }

    public ApiResponse getPlayerData(String lang, String competitionId, String playerId) {
        return fetch(String.format("/%s/Competitions/%s/players/%s/PlayerData_legacy.xml", lang, competitionId, playerId));
    }

    public ApiResponse getNews(String lang, String competitionId) {
        return fetch(String.format("/%s/Competitions/%s/News/index_legacy.xml", lang, competitionId));
    }

    public ApiResponse getMatchPhotoGallery(String competitionId, String seasonId, String matchId) {
        return fetch(String.format("/Competitions/%s/Matches/%s/photogallery_legacy.xml", competitionId, matchId));
    }

    public ApiResponse getNewsArticle(String lang, String newsId) {
        return fetch(String.format("/%s/News/%s_legacy.xml", lang, newsId));
    }

    public ApiResponse getTeamNews(String lang, String competitionId, String teamId) {
        return fetch(String.format("/%s/Competitions/%s/Teams/%s/News/Index_legacy.xml", lang, competitionId, teamId));
    }

    public ApiResponse getStandings(String lang, String competitionId) {
        return fetch(String.format("/%s/Competitions/%s/standings/allgroups_legacy.xml", lang, competitionId));
    }
    
    /**
     * Closes the pooled connection when the garbage collector finalizes the client, so when this
     * runs depends on the collector.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        httpClient.getConnectionManager().shutdown();        
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the checked exception is thrown as it is,
        // without wrapping. The RuntimeException return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }
    
}
