/*
 * Exposes one shared key, created by ResourceKeys.Factory.create() when the class loads.
 */
package app.data.model;

import resources.ResourceKeys;

public final class Defaults {

    public static final ResourceKeys.Key DEFAULT = ResourceKeys.Factory.create();

}
