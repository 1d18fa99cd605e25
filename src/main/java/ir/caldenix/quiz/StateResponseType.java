/*
 * Gives Gson the full generic type Response<ServerState> for deserializing.
 */
package ir.caldenix.quiz;

import com.google.gson.reflect.TypeToken;

import matchmodel.ServerState;

class StateResponseType extends TypeToken<Response<ServerState>> {
  public StateResponseType() {}
}
