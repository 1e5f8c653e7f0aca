package pelvatia.kdc.sdk;

/**
 * Progress of a stored-data fetch (KDCReader.getStoredDataSingle). onComplete follows when every
 * record came back; onError gives the index of the first record that did not.
 */
public interface StoredDataListener
{
    void onStart();

    void onProgress(int total, int index);

    void onComplete();

    void onError(int index);
}
