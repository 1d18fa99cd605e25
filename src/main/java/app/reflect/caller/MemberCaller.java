/*
 * A contract for invoking a reflected member: callers can read its parameter and return types,
 * check whether it takes varargs, and call it with an argument array.
 */
package app.reflect.caller;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Type;
import java.util.List;

public interface MemberCaller<M extends Member> {
    List<Type> getParameterTypes();
    Type getReturnType();
    Object call(Object[] args) throws IllegalAccessException, InstantiationException, InvocationTargetException;
    M getMember();
    boolean hasVarargs();
}
