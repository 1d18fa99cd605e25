/*
 * Gives Gson the full generic type Response<Client> for deserializing.
 */
package ir.caldenix.quiz;

import com.google.gson.reflect.TypeToken;

import matchmodel.Client;

class ClientResponseType extends TypeToken<Response<Client>> {
  public ClientResponseType() {}
}
