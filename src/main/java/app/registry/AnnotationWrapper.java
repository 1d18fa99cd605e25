/*
 * Stores one annotation in a final field and exposes the object as a W_2 implementation.
 */
package app.registry;

import ad.W_2;

import java.lang.annotation.Annotation;

public final class AnnotationWrapper implements W_2 {
    public final Annotation annotation;
    public AnnotationWrapper(Annotation annotation){
        this.annotation=annotation;
    }
}
