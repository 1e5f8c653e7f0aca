package pelvatia.kdc.sdk;

/**
 * A marker interface.
 */
public interface KdcMarker {}
