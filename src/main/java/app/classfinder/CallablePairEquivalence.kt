/*
 * Returns true only when the two containers passed in are exactly the stored first and second
 * declarations, in that order.
 */
package app.classfinder

import descriptors.Declaration
import descriptors.Descriptor
import kotlin.jvm.functions.Function2

class CallablePairEquivalence(val first: Declaration, val second: Declaration) : Function2<Descriptor?, Descriptor?, Boolean> {
    override fun invoke(container1: Descriptor?, container2: Descriptor?): Boolean {
        return container1 == this.first && container2 == this.second
    }
}
