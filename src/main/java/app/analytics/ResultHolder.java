/*
 * Holds a single container resource that can be replaced, null until assigned.
 */
package app.analytics;

public final class ResultHolder {
    public ContainerResource result;
}
