package com.htc.uefa.gcm;

import android.text.TextUtils;

import com.google.b.j;

public class GcmJsonHelper {

  public static boolean areParamsValid(Parameters params) {
    return params != null &&
            !TextUtils.isEmpty(params.idcompetition) &&
            !TextUtils.isEmpty(params.idmatch) &&
            !TextUtils.isEmpty(params.matchday) &&
            !TextUtils.isEmpty(params.idsession);
  }

  public static Parameters getDataFromJson(String text) {
    j gson = new j();
    return gson.a(text, FeedData.class) != null &&
           gson.a(text, FeedData.class).feedRequest != null
            ? gson.a(text, FeedData.class).feedRequest.Parameters : null;
  }

  public class FeedData {
    FeedRequest feedRequest;
  }

  class FeedRequest {
    Parameters Parameters;
  }

  class Parameters {
    String idcompetition;
    String idsession;
    String matchday;
    String idmatch;
  }
}
