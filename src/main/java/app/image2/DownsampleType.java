/*
 * Six downsampling modes as plain constants with no attached behavior.
 */
package app.image2;

public enum DownsampleType {
    NONE,
    NONE_SAFE,
    IN_SAMPLE_POWER_OF_2,
    IN_SAMPLE_INT,
    EXACTLY,
    EXACTLY_STRETCHED,
}
