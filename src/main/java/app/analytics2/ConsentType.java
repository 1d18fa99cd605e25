/*
 * Two consent types, each carrying the string key stored for it; VALUES lists them in declaration
 * order.
 */
package app.analytics2;

/* Consent types, each with its storage key. */
public enum ConsentType
{
    AD_STORAGE("ad_storage"),
    ANALYTICS_STORAGE("analytics_storage");

    public static final ConsentType[] VALUES =
    {
        AD_STORAGE,
        ANALYTICS_STORAGE,
    };

    public final String value;

    ConsentType(final String value)
    {
        this.value = value;
    }
}
