/*
 * Gives Gson the generic type Response<Socket.ErrorInfo> for parsing error payloads.
 */
package ir.caldenix.quiz;

import com.google.gson.reflect.TypeToken;

class ErrorResponseType extends TypeToken<Response<Socket.ErrorInfo>> {
  public ErrorResponseType() {}
}
