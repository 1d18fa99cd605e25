/*
 * Gives Gson the full generic type Response<User> for deserializing.
 */
package ir.caldenix.quiz;

import com.google.gson.reflect.TypeToken;

import matchmodel.User;

class UserResponseType extends TypeToken<Response<User>> {
  public UserResponseType() {}
}
