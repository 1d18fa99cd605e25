/*
 * Gives Gson the full generic type Response<Result> for deserializing.
 */
package ir.caldenix.quiz;

import com.google.gson.reflect.TypeToken;

import matchmodel.Result;

class ResultResponseType extends TypeToken<Response<Result>> {
  public ResultResponseType() {}
}
