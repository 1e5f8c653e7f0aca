package pelvatia.kdc.sdk;

/**
 * Byte array helpers for framed (POS) messages.
 */
class ByteArrayUtil
{
    /**
     * 16-bit checksum of the first length bytes: the sum of their unsigned values, modulo 65536.
     * ResponseBuffer compares it with the two bytes that end a frame.
     */
    static short checksum(byte[] data, int length)
    {
        int sum = 0;
        int count = data != null ? Math.min(Math.max(length, 0), data.length) : 0;

        for (int i = 0; i < count; ++i)
        {
            sum += data[i] & 0xFF;
        }

        return (short) (sum & 0xFFFF);
    }
}
