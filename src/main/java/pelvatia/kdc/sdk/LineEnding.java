package pelvatia.kdc.sdk;

/**
 * Record terminators appended to each formatted record (see KDCReader.terminatorToString).
 */
public enum LineEnding {
    NONE,
    CR,
    LF,
    CRnLF,
    TAB
}
