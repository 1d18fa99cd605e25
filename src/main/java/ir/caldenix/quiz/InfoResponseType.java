package ir.caldenix.quiz;

import com.google.gson.reflect.TypeToken;

import matchmodel.Info;

/**
 * Keeps the generic Response<Info> type so Gson can deserialize lobby info payloads.
 */
class InfoResponseType extends TypeToken<Response<Info>> {
  public InfoResponseType() {}
}
