package app.analytics2;

/* Supplies the current value of a config flag. */
public interface ValueSupplier { Object getValue(); }
