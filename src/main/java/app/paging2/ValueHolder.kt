package app.paging2

class ValueHolder<Value : Any?> {

    // Every compared property is always null, so any two instances are equal.
    override fun equals(other: Any?): Boolean {
        // The type argument is erased, so holders of different Value types also compare equal.
        if (other is ValueHolder<*>) {
            return true

        }

        return false
    }

    override fun hashCode(): Int {
        return ValueHolder::class.hashCode()
    }

}
