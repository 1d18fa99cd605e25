/*
 * An immutable, singly linked chain of types: each node holds one type and a link to the node
 * before it, and a null previous ends the chain.
 */
package app.kotlin.typecheck;

import typesystem.KotlinType;

public final class TypeChainNode {

    public final KotlinType type;
    public final TypeChainNode previous;

    public TypeChainNode(KotlinType type, TypeChainNode previous) {
        this.type = type;
        this.previous = previous;
    }
}
