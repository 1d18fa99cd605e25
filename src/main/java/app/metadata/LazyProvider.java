/*
 * Function0 whose id chooses which deferred value to build from data. Id 0 lists the valueOf and
 * values method descriptors of a static scope's containing class. Id 1 gives the short names of
 * top-level, non-excluded classes in a package fragment. Ids 2 and 3 return declared members and
 * computed annotations, and id 4 builds BuiltIns.Settings for a module. Any other id maps each
 * binary class name of a lazy package fragment to its facade name.
 */
package app.metadata;

import app.builtins.BuiltIns;
import kotlin.jvm.functions.Function0;

import binary.KotlinJvmBinaryClass;

import com.google.android.gms.common.util.CollectionUtils;
import collections.Iterables;

import descriptors.FunctionDescriptor;

import deserialization.ClassDeserializer;
import deserialization.DeserializedPackageFragment;

import header.KotlinClassHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import jvm.JvmClassName;

import kotlinclass.LazyPackageFragment;

import module.ModuleDescriptor;

import names.ClassId;

import properties.KProperty;

import reflect.AnnotatedElementImpl;
import reflect.ClassImpl;
import reflect.DeclarationContainer;
import reflect.ReflectionUtils;

import resolve.DescriptorFactory;

import storage.StorageUtils;

public final class LazyProvider implements Function0 {
    public final int id;
    public final Object data;

    public LazyProvider(Object data, int id) {
        this.id = id;
        this.data = data;
    }

    @Override
    public final Object invoke() {
        // Each case casts data to the type its id expects; a mismatch throws ClassCastException.
        switch (id) {
            case 0:
                StaticScope staticScope = (StaticScope) data;
                return CollectionUtils.listOf(new FunctionDescriptor[]{DescriptorFactory.createValueOfMethod(staticScope.containingClass), DescriptorFactory.createValuesMethod(staticScope.containingClass)});
            case 1:
                // Works in two passes. The first keeps class ids from the proto map's keys, and
                // the second turns each kept id into its short class name.
                final Iterable keySet = ((DeserializedPackageFragment) data).classDataFinder.classIdToProto.keySet();
                ArrayList list = new ArrayList();
                var iterator = keySet.iterator();
                while (iterator.hasNext()) {
                    Object next = iterator.next();
                    ClassId classId = (ClassId) next;
                    // Nested class ids and ids in EXCLUDED_CLASS_IDS are dropped, so only
                    // top-level, non-excluded classes contribute names.
                    if (!classId.isNestedClass() && !ClassDeserializer.EXCLUDED_CLASS_IDS.contains(classId)) {
                        list.add(next);
                    }
                }

                final ArrayList arrayList = new ArrayList(Iterables.sizeOrDefault(list, 10));
                iterator = list.iterator();

                // The outer while(true) runs once: the inner loop drains the iterator, and then
                // the list is returned.
                while (true) {
                    while (iterator.hasNext()) {
                        final ClassId it = (ClassId) iterator.next();
                        arrayList.add(it.getShortClassName());
                    }

                    return arrayList;
                }
            case 2:
                ClassImpl member = (ClassImpl) data;
                // Same lookup as LazyInvoker id 1, but it asks for DECLARED rather than INHERITED
                // members.
                return member.getMembers(member.getDescriptor().getDefaultType().getMemberScope(), DeclarationContainer.MemberBelonging.DECLARED);
            case 3:
                return ReflectionUtils.computeAnnotations(((AnnotatedElementImpl) data).getDescriptor());
            case 4:
                return new BuiltIns.Settings((ModuleDescriptor) data);
        }

        // Reached for any id other than 0 to 4. Here data is a LazyPackageFragment, and the result
        // maps a JvmClassName to a JvmClassName.
        final HashMap strings = new HashMap();
        final LazyPackageFragment fragment = (LazyPackageFragment) this.data;
        final KProperty<Object> property = LazyPackageFragment.DELEGATED_PROPERTIES[0];
        // binaryClasses is read through the first delegated property; its keys are internal class
        // names and its values are binary classes.
        final Set entries = ((Map) StorageUtils.getValue(fragment.binaryClasses, property)).entrySet();
        var iterator = entries.iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            final String header = (String) entry.getKey();
            final KotlinJvmBinaryClass bb = (KotlinJvmBinaryClass) entry.getValue();
            final JvmClassName className = JvmClassName.byInternalName(header);
            final KotlinClassHeader classHeader = bb.getClassHeader();
            final KotlinClassHeader.Kind kind = classHeader.kind;
            // A FILE_FACADE class maps to itself, and a MULTIFILE_CLASS_PART maps to its multifile
            // facade. Every other kind matches no case and is left out of the map.
            switch (kind) {
                case FILE_FACADE:
                    strings.put(className, className);
                    continue;
                case MULTIFILE_CLASS_PART:
                    // Because the kind has already matched, facade is multifileClassName; a part
                    // with a null facade name is skipped.
                    final String facade = classHeader.kind == KotlinClassHeader.Kind.MULTIFILE_CLASS_PART ? classHeader.multifileClassName : null;
                    if (facade == null) {
                        continue;
                    }

                    strings.put(className, JvmClassName.byInternalName(facade));
            }
        }

        return strings;
    }
}
