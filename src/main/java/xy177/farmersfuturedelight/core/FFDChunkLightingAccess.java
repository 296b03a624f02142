/*
 * Declares one no-argument void method, ffd$checkLight, for implementing classes.
 */
package xy177.farmersfuturedelight.core;

public interface FFDChunkLightingAccess {
    void ffd$checkLight();
}
