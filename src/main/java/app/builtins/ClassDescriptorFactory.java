/*
 * Deferred step, run through invoke(), that builds one dd.m_2 class descriptor from the owner's
 * module and container function. The class gets ABSTRACT modality, INTERFACE kind, the name g_2.g
 * and supertypes drawn from the module. It then has I0 called on it with a CloneMethodDescriptor,
 * an empty set and null before it is returned.
 */
package app.builtins;

import kotlin.jvm.functions.Function1;
import Zc.g_2;

import ad.C_2;

import dd.B_2;

import java.util.Collection;

import kotlin.collections.EmptySet;

public final class ClassDescriptorFactory implements Kc.a_2 {

    public final g_2 owner;
    /**
     * Despite its name, holds the Td.d_2 storage manager; invoke() gives it to both the class
     * descriptor and its clone method.
     */
    public final Td.d_2 name;
    public ClassDescriptorFactory(g_2 g_2_1, Td.d_2 storagemanager)
    {
        owner = g_2_1;
        name = storagemanager;
    }
    @Override
    public Object invoke() {
        g_2 obj = owner;
        Function1<C_2, ad.k_2> containerProvider = obj.b;
        B_2 module = obj.a;
        // The container comes from applying the owner's function b to the owner's module a, so
        // both must be set before invoke() runs.
        ad.k_2 container = containerProvider.invoke(module);
        ad.B_2 modality = ad.B_2.ABSTRACT;
        ad.f_2 classKind = ad.f_2.INTERFACE;
        // The result of xc.p_2.c over module.r.e() is used as the supertype collection; the cast
        // throws if it is not a Collection.
        Collection supertypes = (Collection) xc.p_2.c(module.r.e());
        Dd.f_2 className = g_2.g;
        Td.d_2 storagemanager = name;
        dd.m_2 classDescriptor = new dd.m_2(container, className, modality, classKind, supertypes, storagemanager);
        // The clone method refers back to classDescriptor, so it can only be created after the
        // descriptor exists.
        classDescriptor.I0(new CloneMethodDescriptor(storagemanager, classDescriptor), EmptySet.INSTANCE, null);
        return classDescriptor;
    }


}
