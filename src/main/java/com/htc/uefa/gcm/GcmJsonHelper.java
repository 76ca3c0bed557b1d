/*
 * Pulls match identifiers out of a push message's JSON body via Gson, through the nesting
 * feedRequest.Parameters, and checks that all four ids are present.
 */
package com.htc.uefa.gcm;

import android.text.TextUtils;

import com.google.gson.Gson;

public class GcmJsonHelper {

  /**
   * Null params, or any of the four fields null or empty, makes this false.
   */
  public static boolean areParamsValid(Parameters params) {
    return params != null &&
            !TextUtils.isEmpty(params.idcompetition) &&
            !TextUtils.isEmpty(params.idmatch) &&
            !TextUtils.isEmpty(params.matchday) &&
            !TextUtils.isEmpty(params.idsession);
  }

  /**
   * Parses the text up to three times. It returns null when the JSON is null or lacks feedRequest,
   * and malformed JSON throws JsonSyntaxException to the caller.
   */
  public static Parameters getDataFromJson(String text) {
    Gson gson = new Gson();
    return gson.fromJson(text, FeedData.class) != null &&
           gson.fromJson(text, FeedData.class).feedRequest != null
            ? gson.fromJson(text, FeedData.class).feedRequest.Parameters : null;
  }

  public class FeedData {
    FeedRequest feedRequest;
  }

  class FeedRequest {
    /**
     * Gson maps by field name, so this field must stay named Parameters to match the JSON key.
     */
    Parameters Parameters;
  }

  class Parameters {
    String idcompetition;
    String idsession;
    String matchday;
    String idmatch;
  }
}
