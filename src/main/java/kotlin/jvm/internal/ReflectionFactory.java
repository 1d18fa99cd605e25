/*
 * Default reflection hooks. The function and property methods return the reference they are given
 * unchanged. kClass and declarationContainer wrap a Java class in a ClassReference or a
 * PackageReference. Lambdas are rendered as text from the first generic interface their class
 * implements.
 */
package kotlin.jvm.internal;

import java.lang.reflect.Type;

import kotlin.reflect.KClass;
import reflect.KDeclarationContainer;
import kotlin.reflect.KFunction;
import kotlin.reflect.KMutableProperty;
import kotlin.reflect.KProperty;
import kotlin.reflect.KProperty0;
import kotlin.reflect.KProperty1;

public class ReflectionFactory {

    public KFunction function(FunctionReference f) {
        return f;
    }

    public KClass kClass(Class javaClass) {
        return new ClassReference(javaClass);
    }

    public KDeclarationContainer declarationContainer(Class javaClass) {
        return new PackageReference(javaClass);
    }

    public KMutableProperty mutableProperty(MutablePropertyReference f) {
        return f;
    }

    public KProperty property(PropertyReference f) {
        return f;
    }

    public KProperty0 property0(PropertyReference0 f) {
        return f;
    }

    public KProperty1 property1(PropertyReference1 f) {
        return f;
    }

    public String renderLambdaType(Lambda lambda) {
        Type[] genericInterfaces = lambda.getClass().getGenericInterfaces();
        // Only the first implemented interface is used, and a lambda class that implements none
        // throws ArrayIndexOutOfBoundsException here.
        String result = genericInterfaces[0].toString();

        String prefix = "kotlin.jvm.functions.";
        // Strips the package, so for example kotlin.jvm.functions.Function1<...> renders as
        // Function1<...>, while other interface names are kept in full.
        if (result.startsWith(prefix)) {
            result = result.substring(prefix.length());
        }

        return result;
    }

    public String renderTypedLambda(TypedLambda typedLambda) {
        // A TypedLambda is rendered exactly as any other Lambda.
        return renderLambdaType(typedLambda);
    }
}
