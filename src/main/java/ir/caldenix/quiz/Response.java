package ir.caldenix.quiz;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

/** The envelope of every match server payload: a status code and the data. 200 is success. */
public class Response<T> {
    @SerializedName("code") private int code;
    @SerializedName("data") private T data;

    public Response() {
    }

    public Response(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccessful() {
        return code == 200;
    }

    /** args[0] of a socket event is the JSON payload. */
    static <T> Response<T> parse(Socket socket, Object[] args, Type type) {
        return socket.gson.fromJson(args[0].toString(), type);
    }
}
