/*
 * Static helpers for packed device bytes: unpacking a 4-byte timestamp, in-place array reversal,
 * even-length lowercase hex text, and big-endian conversion between bytes, int and short.
 */
package pelvatia.kdc.sdk;

import java.util.Calendar;
import java.util.Date;

class ByteUtils
{
    /**
     * Masks after each shift drop the sign-extended bits left by byte-to-int promotion. Calendar
     * is lenient by default, so out-of-range fields roll over instead of throwing. MILLISECOND is
     * never set, so it keeps the current clock's value on both paths.
     */
    static Date parseDateTime(byte[] bytes)
    {
        try
        {
            if (bytes.length == 4)
            {
                byte b1 = bytes[0];
                byte b2 = bytes[1];
                byte b3 = bytes[2];
                byte b4 = bytes[3];
                Calendar cal = Calendar.getInstance();

                int yearMask = 63;
                int dayMask = 63;

                cal.set(Calendar.YEAR, 2000 + (b1 >>> 2 & yearMask));
                // Month is 4 bits split across b1 and b2, minus 1 for Calendar's zero-based
                // months; e.g. b1=0x61, b2=0x45 gives year 2024, month index 4 (May), day 2 and
                // the PM bit set.
                cal.set(Calendar.MONTH, (b1 & 0x3) * 4 + (b2 >>> 6 & 0x3) - 1);
                cal.set(Calendar.DAY_OF_MONTH, (b2 & dayMask) >>> 1);
                // Bit 0 of b2 adds 12 hours to the 4-bit hour.
                cal.set(Calendar.HOUR_OF_DAY, (byte) (b3 >>> 4 & 0xF) + (b2 & 0x1) * 12);
                cal.set(Calendar.MINUTE, (b3 & 0xF) * 4 + (b4 >>> 6 & 0x3));
                cal.set(Calendar.SECOND, b4 & 0x3F);

                return cal.getTime();
            }
        } catch (Exception e) {
        }
        // Reached for any length other than 4 or for a thrown exception such as a null array;
        // returns 1900-01-01 00:00:00 as a sentinel.
        Calendar cal = Calendar.getInstance();

        cal.set(Calendar.YEAR, 1900);
        cal.set(Calendar.MONTH, 0);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);

        return cal.getTime();
    }

    static void reverseBytes(byte[] data)
    {
        if (data == null) return;

        int len = data.length;
        byte tmp;

        for (int x = len - 1, start = 0; x > start; --x, ++start)
        {
            tmp = data[x];
            data[x] = data[start];
            data[start] = tmp;
        }
    }

    static String intToHex(int n)
    {
        String hex = Integer.toHexString(n);
        if (hex.length() % 2 > 0) { hex = "0" + hex; }

        return hex;
    }

    static String bytesToHex(byte[] bytes)
    {
        StringBuffer buffer = new StringBuffer();

        if (bytes != null) for (byte b : bytes) { buffer.append(byteToHex(b)); }

        return buffer.toString();
    }

    static String byteToHex(byte n)
    {
        return intToHex(toUnsigned(n));
    }

    static int toUnsigned(byte n)
    {
        return n & 0xFF;
    }

    static int bytesToIntBig(byte[] bytes)
    {
        int value = 0;
        // Reads at most the first 4 bytes, big-endian; null gives 0 and {0x01,0x02} gives 258.
        int count = bytes != null ? Math.min(bytes.length, 4) : 0;

        for (int i = 0; i < count; ++i)
        {
            value = value << 8 | bytes[i] & 0xFF;
        }

        return value;
    }

    static int bytesToInt(byte[] bytes)
    {
        return bytesToIntBig(bytes);
    }

    static byte[] shortToBytes(short n)
    {
        return new byte[] { (byte) (n >> 8 & 0xFF), (byte) (n & 0xFF) };
    }

    static short bytesToShort(byte[] bytes)
    {
        return (short) (bytes[0] << 8 | bytes[1] & 0xFF);
    }
}
