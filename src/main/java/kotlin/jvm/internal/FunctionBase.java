/*
 * Function type whose asLambda method returns a Lambda1.
 */
package kotlin.jvm.internal;

import app.functional.Lambda1;

public interface FunctionBase {

    Lambda1 asLambda();
}
