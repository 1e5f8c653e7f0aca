/*
 * Decodes one event frame from a card-reader device into typed fields and carries the result
 * between Android components as a Parcelable. The byte-array constructor keeps only the command
 * code, the event code and the payload bytes. processResponse must then be called to decode that
 * payload by event code. Card events hand their trailing encrypted block to parseDataBlock, which
 * writes the encryption, track, PAN and digest fields. writeToParcel and readFromParcel move every
 * field through a single Bundle, using string keys that have to match on both sides.
 */
package pelvatia.kdc.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * Holds one decoded device event. Apart from the two codes and the payload, each field keeps its
 * default until processResponse fills the fields that belong to the event code. Many fields are
 * fixed-size buffers whose meaningful prefix is given by a separate length field, so readers must
 * use that length and not the array size.
 */
public class KPOSData implements Parcelable {
    private short commandCode;
    private short eventCode;
    private byte[] eventData;
    private byte[] rawData;
    private String nfcUID;
    private String nfcUIDReversed;
    private String nfcData;
    private byte[] nfcRawData;
    private byte[] barcodeData;
    private short nfcType;
    /**
     * Track buffers are 256 bytes, larger than the 79, 40 and 107 byte limits that processResponse
     * enforces for event 0x0103, so only the first trackNLen bytes carry data.
     */
    private byte[] track1Data = new byte[256];
    private byte[] track2Data = new byte[256];
    private byte[] track3Data = new byte[256];
    private byte[] pinblockData;
    private byte[] ksnPINBlock;
    private short errorCode;
    private byte[] deviceSerialNumber;
    /**
     * The byte-frame constructor sets this to 0 through reset(), and the parcel constructor
     * replaces it from the bundle.
     */
    private short encryptionSpec = 1;
    private short encryptionType;
    private int encryptedDataSize;
    private byte[] ksnCardData;
    private short unencryptedTrack1Length;
    private short unencryptedTrack2Length;
    private short unencryptedTrack3Length;
    private short unencryptedPANLength;
    private byte[] maskedTrack1Data = new byte[256];
    private byte[] maskedTrack2Data = new byte[256];
    private byte[] maskedTrack3Data = new byte[256];
    private short encryptedTrack1Length;
    private short encryptedTrack2Length;
    private short encryptedTrack3Length;
    private short encryptedPANLength;
    /**
     * Encrypted buffers hold 512 bytes, and parseDataBlock reads each of their lengths from one
     * unsigned byte, so at most 255 bytes are written into each.
     */
    private byte[] encryptedTrack1Data = new byte[512];
    private byte[] encryptedTrack2Data = new byte[512];
    private byte[] encryptedTrack3Data = new byte[512];
    private byte[] encryptedPANData = new byte[512];
    private short digestType;
    private short track1DigestLength;
    private short track2DigestLength;
    private short track3DigestLength;
    private short panDigestLength;
    /**
     * Digest buffers are 128 bytes while their lengths come from an unsigned byte (0 to 255); a
     * length above 128 makes the copy in parseDataBlock throw, which that method turns into a
     * false result.
     */
    private byte[] track1Digest = new byte[128];
    private byte[] track2Digest = new byte[128];
    private byte[] track3Digest = new byte[128];
    private byte[] panDigest = new byte[128];
    /**
     * Starts at 0x90, and reset() sets it to 0x90 again; only event 0x0116 and a long enough event
     * 0x0103 overwrite it.
     */
    private short posEntryMode = 0x90;
    private byte[] valueEntered;
    /**
     * Stays -1 unless event 0x0123 supplies a byte; that byte is sign-extended, so a payload byte
     * of 0xFF also reads as -1.
     */
    private short emvFallbackType = -1;
    private byte[] paypassUIRequestData = new byte[128];
    private byte[] paypassOutcomeData = new byte[128];
    /**
     * Written only by the encryption spec 2 path of parseDataBlock, which copies exactly 32 bytes
     * into it.
     */
    private byte[] ssgEncodedPanData = new byte[32];
    /**
     * Created by the spec 2 path with one slot per account count; if an entry fails to fill, the
     * loop stops and the later slots stay null.
     */
    private KPOSCardDataEncSpec2[] cardDataEncSpec2List;
    /**
     * These lengths are stored as read from the payload, before the copies that use them, so they
     * are set even when a later copy throws and processResponse returns false.
     */
    private short paypassUIRequestDataLength;
    private short paypassOutcomeDataLength;
    private short paypassDataRecordLength;
    private short paypassDiscretionaryDataLength;
    private short paywaveTransactionResult;

    private boolean autoAppSelection;
    private short numberOfAIDs;
    /**
     * Sized from the signed count byte of event 0x0104; a count of 0x80 or more is negative and
     * leaves this null while numberOfAIDs keeps the negative value.
     */
    private KPOSEMVApplication[] emvApps;
    private KPOSEMVTagList tagList;
    private short emvResultCode;
    private char keyPressed;
    private short batteryStatus;
    private short selectItemIdx;
    private KPOSEMVTagList paypassDataRecord;
    private KPOSEMVTagList paypassDiscretionaryData;
    private short numberOfAccounts;
    private KPOSICCashAccount[] icCashAccounts;
    private KPOSICCashCard icCashCard;

    /**
     * Builds an event from a raw frame of dataLen bytes. The 14-byte minimum covers the fixed
     * header: commandCode is the two bytes at offset 8 and eventCode the two at offset 10, each
     * converted through ByteUtils.bytesToShort. A shorter frame leaves both codes at 0, and
     * processResponse rejects that in its final branch.
     */
    KPOSData(byte[] data, int dataLen) {
        // reset() runs first so its defaults hold even for a frame that is too short and returns
        // early.
        reset();

        if (dataLen < (2 + 3 + 5 + 2 + 2))
            return;

        // One two-byte scratch buffer is reused for both codes; each conversion reads it before
        // the next copy overwrites it.
        byte[] buf = new byte[2];
        System.arraycopy(data, 8, buf, 0, 2);
        this.commandCode = ByteUtils.bytesToShort(buf);
        System.arraycopy(data, 10, buf, 0, 2);
        this.eventCode = ByteUtils.bytesToShort(buf);

        // Translate legacy event codes depending on the command.
        if (this.eventCode == 0x0101) {
            // Example: command 0x5003 with event 0x0101 becomes 0x0201, and command 0x5005 makes
            // it 0x0301. For any other command the code stays 0x0101, which processResponse also
            // accepts.
            if (this.commandCode == 0x5003) {
                this.eventCode = 0x0201;
            } else if (this.commandCode == 0x5005) {
                this.eventCode = 0x0301;
            }
        } else if (this.eventCode == 0x0102) {
            if (this.commandCode == 0x5003) {
                this.eventCode = 0x0202;
            } else if (this.commandCode == 0x5005) {
                this.eventCode = 0x0302;
            }
        }

        // The payload starts at offset 12 and is dataLen minus 14 bytes long, so the last two
        // bytes of the frame are left out. Example: dataLen 20 copies bytes 12 to 17 into rawData
        // and skips 18 and 19. With dataLen exactly 14, rawData stays null, and any event that
        // reads it then throws inside processResponse and returns false.
        int length = dataLen - (2 + 3 + 5 + 2 + 2);
        if (length > 0) {
            this.rawData = new byte[length];
            System.arraycopy(data, 12, this.rawData, 0, length);
        }
    }

    /**
     * Sets the parsing defaults: encryption spec and type to 0, digest type to 1, fallback type to
     * -1 and entry mode to 0x90. Only these five fields are touched; the rest keep their declared
     * initial values.
     */
    private void reset() {
        this.encryptionSpec = 0;
        this.encryptionType = 0;
        this.digestType = 1;
        this.emvFallbackType = -1;
        this.posEntryMode = 0x90;
    }

    /**
     * Decodes the encrypted card-data block starting at offset in data, using the layout chosen by
     * encSpec. Spec 1 is a header of lengths followed by variable sections; spec 2 is an encoded
     * PAN followed by a list of 96-byte account entries. Any exception from a short or
     * inconsistent buffer is caught, printed and turned into false, so callers only check the
     * boolean. processResponse passes rawData and the offset just past the spec byte and the two
     * size bytes.
     */
    private boolean parseDataBlock(byte[] data, int offset, int encSpec) {
        boolean success = true;

        try {
            // pos counts the bytes consumed from offset, and i is the absolute index of the byte
            // being read; each header field reads data[offset + pos] and then advances pos by one.
            int pos = 0;
            int i;

            // Spec 1 reads 14 one-byte header fields in a fixed order: encryption type, four
            // unencrypted lengths, four encrypted lengths, digest type, then four digest lengths.
            if (encSpec == 1) {
                i = offset + pos; pos++;
                // Each header byte is masked with 0xFF, so the lengths range from 0 to 255 and
                // never turn negative.
                this.encryptionType = (short) (data[i] & 0xFF);
                i = offset + pos; pos++;
                this.unencryptedTrack1Length = (short) (data[i] & 0xFF);
                i = offset + pos; pos++;
                this.unencryptedTrack2Length = (short) (data[i] & 0xFF);
                i = offset + pos; pos++;
                this.unencryptedTrack3Length = (short) (data[i] & 0xFF);
                i = offset + pos; pos++;
                this.unencryptedPANLength = (short) (data[i] & 0xFF);
                i = offset + pos; pos++;
                this.encryptedTrack1Length = (short) (data[i] & 0xFF);
                i = offset + pos; pos++;
                this.encryptedTrack2Length = (short) (data[i] & 0xFF);
                i = offset + pos; pos++;
                this.encryptedTrack3Length = (short) (data[i] & 0xFF);
                i = offset + pos; pos++;
                this.encryptedPANLength = (short) (data[i] & 0xFF);
                i = offset + pos; pos++;
                this.digestType = (short) (data[i] & 0xFF);
                i = offset + pos; pos++;
                this.track1DigestLength = (short) (data[i] & 0xFF);
                i = offset + pos; pos++;
                this.track2DigestLength = (short) (data[i] & 0xFF);
                i = offset + pos; pos++;
                this.track3DigestLength = (short) (data[i] & 0xFF);
                i = offset + pos; pos++;
                this.panDigestLength = (short) (data[i] & 0xFF);

                // A fixed 20-byte key serial number follows the 14 header bytes. Example: with
                // offset 80, the header is bytes 80 to 93, the serial number is 94 to 113, and
                // encrypted track 1 begins at 114.
                this.ksnCardData = new byte[20];
                System.arraycopy(data, offset + pos, this.ksnCardData, 0, 20);
                pos += 20;

                // Sections appear in a fixed order, each present only if its length is non-zero:
                // encrypted tracks 1, 2 and 3 and the PAN, then the digests of tracks 1, 2 and 3
                // and of the PAN. pos advances by each length so the next section starts right
                // after it. A section longer than its destination buffer, or running past the end
                // of data, throws and ends the parse with false.
                if (this.encryptedTrack1Length > 0) {
                    System.arraycopy(data, offset + pos, encryptedTrack1Data, 0, this.encryptedTrack1Length);
                    pos += this.encryptedTrack1Length;
                }
                if (this.encryptedTrack2Length > 0) {
                    System.arraycopy(data, offset + pos, encryptedTrack2Data, 0, this.encryptedTrack2Length);
                    pos += this.encryptedTrack2Length;
                }
                if (this.encryptedTrack3Length > 0) {
                    System.arraycopy(data, offset + pos, encryptedTrack3Data, 0, this.encryptedTrack3Length);
                    pos += this.encryptedTrack3Length;
                }
                if (this.encryptedPANLength > 0) {
                    System.arraycopy(data, offset + pos, encryptedPANData, 0, this.encryptedPANLength);
                    pos += this.encryptedPANLength;
                }
                if (this.track1DigestLength > 0) {
                    System.arraycopy(data, offset + pos, track1Digest, 0, this.track1DigestLength);
                    pos += this.track1DigestLength;
                }
                if (this.track2DigestLength > 0) {
                    System.arraycopy(data, offset + pos, track2Digest, 0, this.track2DigestLength);
                    pos += this.track2DigestLength;
                }
                if (this.track3DigestLength > 0) {
                    System.arraycopy(data, offset + pos, track3Digest, 0, this.track3DigestLength);
                    pos += this.track3DigestLength;
                }
                // The PAN digest is the last section, so pos is not advanced after it.
                if (this.panDigestLength > 0) {
                    System.arraycopy(data, offset + pos, panDigest, 0, this.panDigestLength);
                }

            } else if (encSpec == 2) {
                // Spec 2 skips 41 bytes from offset and copies a 32-byte encoded PAN, with the
                // two-byte length right after it. Example: offset 80 places the PAN at 121 to 152
                // and the length at 153 and 154.
                int cmdOffset = offset + 32 + 9;
                System.arraycopy(data, cmdOffset, this.ssgEncodedPanData, 0, 32);
                i = cmdOffset + 32;

                // the length is read from the raw data, the entries from the given buffer
                byte[] buf = new byte[2];
                buf[0] = this.rawData[i++];
                buf[1] = this.rawData[i++];
                // When that length is 0, no entries are read, cardDataEncSpec2List is left as it
                // was, and the method still returns true.
                if (ByteUtils.bytesToShort(buf) > 0) {
                    // The account count is one unsigned byte. Continuing the example, it is byte
                    // 155, and i then stands at 156.
                    short numAccounts = (short) (data[i++] & 0xFF);

                    if (numAccounts > 0) {
                        cardDataEncSpec2List = new KPOSCardDataEncSpec2[numAccounts];
                        byte[] bufNext = new byte[96];
                        for (int n = 0; n < numAccounts; n++) {
                            i += 4; // skip 4 bytes before each 96-byte entry
                            // Continuing the example, the first entry covers bytes 160 to 255 and
                            // the second covers 260 to 355.
                            System.arraycopy(data, i, bufNext, 0, 96);
                            i += 96;
                            cardDataEncSpec2List[n] = new KPOSCardDataEncSpec2();
                            // The same bufNext array is passed for every entry and is overwritten
                            // on the next pass; a false result stops the loop and leaves the later
                            // slots null.
                            if (!cardDataEncSpec2List[n].fillCardData(bufNext)) {
                                success = false;
                                break;
                            }
                        }
                    }
                }
            } else {
                // Any spec other than 1 or 2, including the 0 that reset() sets, is reported as a
                // failure.
                success = false;
            }

        } catch(Exception ex) {
            success = false;
            ex.printStackTrace();
        }

        return success;
    }

    /**
     * Decodes rawData according to eventCode, filling only the fields for that event, and returns
     * true on success. Events with no payload return true at once, and an unknown code returns
     * false. Each payload branch first checks a minimum length and then walks the bytes with a
     * position counter. Any exception, including a null rawData or an index past its end, is
     * caught, printed and returned as false. Fields already set before such a failure keep their
     * new values.
     */
    boolean processResponse() {
        // buf serves the branches that read lengths through bytesToShort or bytesToInt, and buf1
        // the error and EMV result codes; within a branch each is read before its next overwrite.
        byte[] buf = new byte[2];
        byte[] buf1 = new byte[2];

        try {
            if (this.eventCode == 0x0122) {
                return true;
            } else if (this.eventCode == 0x0123) {
                byte[] data = this.rawData;
                if (data.length < 1) {
                    return false;
                }
                // The byte is sign-extended, so values of 0x80 and above give negative fallback
                // types.
                this.emvFallbackType = (short) data[0];
            } else if (this.eventCode == 0x0201 || this.eventCode == 0x0202
                    || this.eventCode == 0x0301 || this.eventCode == 0x0302
                    || this.eventCode == 0x0101 || this.eventCode == 0x0102) {
                // These card events carry nothing to decode; 0x0101 and 0x0102 reach here when the
                // command was neither 0x5003 nor 0x5005.
                return true;
            } else if (this.eventCode == 0x0103) {
                byte[] data = this.rawData;
                // 243 bytes is the fixed layout: three length bytes, then track areas at offsets
                // 3, 83 and 131; 131 plus the maximum length of 107 gives 238, within the minimum.
                if (data.length < 243) {
                    return false;
                }
                // three track lengths followed by the tracks at fixed offsets
                byte track1Len = data[0];
                byte track2Len = data[1];
                byte track3Len = data[2];
                // The lengths are signed bytes, so a byte of 0x80 or more is negative; it passes
                // this check, and the greater-than-zero tests below then skip its track.
                if (track1Len > 79 || track2Len > 40 || track3Len > 107) {
                    return false;
                }
                if (track1Len > 0) {
                    try {
                        // Example: lengths 20, 37 and 0 copy bytes 3 to 22 into track1Data and
                        // bytes 83 to 119 into track2Data, and leave track3Data untouched.
                        System.arraycopy(data, 3, track1Data, 0, track1Len);
                    } catch (Exception ex) {
                        return false;
                    }
                }
                if (track2Len > 0) {
                    try {
                        System.arraycopy(this.rawData, 83, track2Data, 0, track2Len);
                    } catch (Exception ex) {
                        return false;
                    }
                }
                if (track3Len > 0) {
                    try {
                        System.arraycopy(this.rawData, 131, track3Data, 0, track3Len);
                    } catch (Exception ex) {
                        return false;
                    }
                }
                // The entry mode byte sits at offset 243 and is read only when rawData has at
                // least 246 bytes; for 243 to 245 bytes, posEntryMode keeps its default of 0x90.
                if (this.rawData.length - 2 > 243) {
                    this.posEntryMode = (short) (this.rawData[243] & 0xFF);
                }
            } else if (this.eventCode == 0x0104) {
                byte[] data = this.rawData;
                if (data.length < 2) {
                    return false;
                }
                // Only a first byte of exactly 1 turns on automatic application selection.
                this.autoAppSelection = data[0] == 1;
                // The count is a signed byte; 0x80 and above give a negative count, which skips
                // the array and leaves emvApps null.
                short numApps = (short) data[1];
                this.numberOfAIDs = numApps;
                if (numApps > 0) {
                    this.emvApps = new KPOSEMVApplication[numApps];
                    int pos = 2;
                    // Each application record is an index byte, a priority byte, a name length
                    // byte, then the name. Example: payload 01 01 05 01 03 41 42 43 gives one
                    // application with index 5, priority 1 and a three-byte name, leaving pos at
                    // 8. A zero or negative name length reads no name and moves on to the next
                    // record.
                    for (int n = 0; n < this.numberOfAIDs; n++) {
                        this.emvApps[n] = new KPOSEMVApplication();
                        this.emvApps[n].setIndex((short) this.rawData[pos++]);
                        this.emvApps[n].setPriority((short) this.rawData[pos++]);
                        short nameLen = (short) this.rawData[pos++];
                        if (nameLen > 0) {
                            byte[] name = new byte[nameLen];
                            System.arraycopy(this.rawData, pos, name, 0, nameLen);
                            this.emvApps[n].setName(name);
                            pos += nameLen;
                        }
                    }
                }
            } else if (this.eventCode == 0x0106) {
                byte[] data = this.rawData;
                // With fewer than two bytes, errorCode is left unchanged and the method still
                // returns true.
                if (data.length >= 2) {
                    try {
                        System.arraycopy(data, 0, buf1, 0, 2);
                    } catch (Exception ex) {
                        return false;
                    }
                    this.errorCode = ByteUtils.bytesToShort(buf1);
                }
            } else if (this.eventCode == 0x0107) {
                byte[] data = this.rawData;
                // 17 bytes cover the 16-byte PIN block and the serial number length at offset 16.
                // The serial number itself, from offset 17, is outside this check, so a length
                // running past the end throws and returns false through the outer catch.
                if (data.length < 17) {
                    return false;
                }
                this.pinblockData = new byte[16];
                try {
                    System.arraycopy(data, 0, this.pinblockData, 0, 16);
                } catch (Exception ex) {
                    return false;
                }
                // The length byte is signed, so values of 0x80 and above skip the copy and leave
                // ksnPINBlock unset.
                short ksnPinLen = (short) this.rawData[16];
                if (ksnPinLen > 0) {
                    this.ksnPINBlock = new byte[ksnPinLen];
                    System.arraycopy(this.rawData, 17, this.ksnPINBlock, 0, ksnPinLen);
                }
            } else if (this.eventCode == 0x0108) {
                return true;
            } else if (this.eventCode == 0x010B) {
                byte[] data = this.rawData;
                if (data.length < 4) {
                    return false;
                }
                // Bytes 0 and 1 are not read; bytes 2 and 3 give the barcode length, and the
                // barcode starts at offset 4.
                buf[0] = data[2];
                buf[1] = data[3];
                int barcodeLen = ByteUtils.bytesToInt(buf);
                // A length that is zero or exceeds what follows offset 4 leaves barcodeData null,
                // yet the event still returns true. Example: a 10-byte payload allows a length of
                // at most 6.
                if (barcodeLen > 0 && barcodeLen <= this.rawData.length - 4) {
                    this.barcodeData = new byte[barcodeLen];
                    System.arraycopy(this.rawData, 4, this.barcodeData, 0, barcodeLen);
                }
            } else if (this.eventCode == 0x010C) {
                byte[] data = this.rawData;
                if (data.length < 16) {
                    return false;
                }
                // Layout: type at 0, UID length at 1, up to 12 UID bytes from offset 2, a two-byte
                // card-data length at 14, and card data from 16; hence the 16-byte minimum.
                this.nfcType = (short) data[0];
                byte uidLength = data[1];
                // A UID length outside 1 to 12 leaves both UID strings null, but parsing continues
                // with the card data.
                if (uidLength > 0 && uidLength <= 12) {
                    byte[] uid = new byte[uidLength];
                    System.arraycopy(data, 2, uid, 0, uidLength);
                    this.nfcUID = ByteUtils.bytesToHex(uid);
                    // The same uid array is hex-encoded once as read and again after
                    // ByteUtils.reverseBytes, giving nfcUID and nfcUIDReversed.
                    ByteUtils.reverseBytes(uid);
                    this.nfcUIDReversed = ByteUtils.bytesToHex(uid);
                }
                buf[0] = this.rawData[14];
                buf[1] = this.rawData[15];
                int cardDataLength = ByteUtils.bytesToInt(buf);
                // Card data reaching past the end of rawData is handled like the barcode:
                // nfcRawData and nfcData stay null, and the event still succeeds.
                if (cardDataLength > 0 && cardDataLength <= this.rawData.length - 16) {
                    this.nfcRawData = new byte[cardDataLength];
                    System.arraycopy(this.rawData, 16, this.nfcRawData, 0, cardDataLength);
                    this.nfcData = ByteUtils.bytesToHex(this.nfcRawData);
                }
            } else if (this.eventCode == 0x010D) {
                byte[] data = this.rawData;
                if (data.length < 1) {
                    return false;
                }
                this.selectItemIdx = (short) data[0];
            } else if (this.eventCode == 0x010E) {
                byte[] data = this.rawData;
                if (data.length < 1) {
                    return false;
                }
                byte len = data[0];
                // len is a signed byte, so only values 1 to 127 copy anything; 0x80 and above are
                // negative. Example: payload 03 31 32 33 stores the three bytes that follow the
                // length.
                if (len > 0 && len <= 255) {
                    this.valueEntered = new byte[len];
                    System.arraycopy(data, 1, this.valueEntered, 0, len);
                }
            } else if (this.eventCode == 0x0114) {
                // PIN block (16), KSN length + KSN, tag list length + tag list, encrypted data block
                byte[] data = this.rawData;
                // Layout: 16-byte PIN block, serial number length at 16 followed by the number,
                // two-byte tag list length and tag list, then an optional spec byte, two-byte size
                // and data block.
                if (data.length < 22) {
                    return false;
                }
                this.pinblockData = new byte[16];
                System.arraycopy(data, 0, this.pinblockData, 0, 16);
                // pos defaults to 17, so a zero serial number length puts the tag list length
                // straight at bytes 17 and 18.
                int pos = 17;
                short ksnPinLen = (short) this.rawData[16];
                if (ksnPinLen > 0) {
                    this.ksnPINBlock = new byte[ksnPinLen];
                    System.arraycopy(this.rawData, 17, this.ksnPINBlock, 0, ksnPinLen);
                    pos = 17 + ksnPinLen;
                }
                // Example: a serial number length of 10 places the tag list length at 27 and 28
                // and the tag list from 29.
                buf[0] = this.rawData[pos++];
                buf[1] = this.rawData[pos++];
                short tagListLen = ByteUtils.bytesToShort(buf);
                if (tagListLen > 0) {
                    byte[] emvTagList = new byte[tagListLen];
                    System.arraycopy(this.rawData, pos, emvTagList, 0, tagListLen);
                    this.tagList = new KPOSEMVTagList(emvTagList, tagListLen);
                    pos += tagListLen;
                }
                // The trailing block is parsed only when rawData is longer than pos plus two, so a
                // payload that ends with the tag list leaves encryptionSpec at 0. The spec byte is
                // taken signed here, so values of 0x80 and above become negative and
                // parseDataBlock returns false for them.
                if (this.rawData.length - 2 > pos) {
                    this.encryptionSpec = (short) this.rawData[pos++];
                    buf[0] = this.rawData[pos++];
                    buf[1] = this.rawData[pos++];
                    this.encryptedDataSize = ByteUtils.bytesToInt(buf);
                    // The size only decides whether to parse. parseDataBlock finds the block's
                    // extent from its own header, and a size of zero lets the event succeed with
                    // only PIN and tag data.
                    if (this.encryptedDataSize > 0 && !parseDataBlock(this.rawData, pos, this.encryptionSpec)) {
                        return false;
                    }
                }
            } else if (this.eventCode == 0x0115) {
                byte[] data = this.rawData;
                if (data.length < 2) {
                    return false;
                }
                buf1[0] = data[0];
                buf1[1] = data[1];
                this.emvResultCode = ByteUtils.bytesToShort(buf1);
            } else if (this.eventCode == 0x0116) {
                byte[] data = this.rawData;
                // The 80-byte minimum covers the 20-byte serial number at 0, the entry mode at 76,
                // the spec at 77 and the size at 78 and 79. Bytes 20 to 75 are not read here, and
                // the data block starts at 80.
                if (data.length < 80) {
                    return false;
                }
                this.deviceSerialNumber = new byte[20];
                System.arraycopy(data, 0, this.deviceSerialNumber, 0, 20);
                this.posEntryMode = (short) (this.rawData[76] & 0xFF);
                this.encryptionSpec = (short) (this.rawData[77] & 0xFF);
                buf[0] = this.rawData[78];
                buf[1] = this.rawData[79];
                this.encryptedDataSize = ByteUtils.bytesToInt(buf);
                if (this.encryptedDataSize > 0 && !parseDataBlock(this.rawData, 80, this.encryptionSpec)) {
                    return false;
                }
            } else if (this.eventCode == 0x0119 || this.eventCode == 0x011A || this.eventCode == 0x011E) {
                byte[] data = this.rawData;
                if (data.length < 5) {
                    return false;
                }
                // Tag list length first, tag list from offset 2, then spec byte, two-byte size and
                // the block. Example: a tag list length of 100 puts the spec byte at 102 and the
                // size at 103 and 104, and passes 105 to parseDataBlock. With a zero length, the
                // spec byte is at 2.
                buf[0] = data[0];
                buf[1] = data[1];
                short tagListLen = ByteUtils.bytesToShort(buf);
                int pos = 2;
                if (tagListLen > 0) {
                    byte[] emvTagList = new byte[tagListLen];
                    System.arraycopy(this.rawData, 2, emvTagList, 0, tagListLen);
                    this.tagList = new KPOSEMVTagList(emvTagList, tagListLen);
                    pos = 2 + tagListLen;
                }
                this.encryptionSpec = (short) (this.rawData[pos++] & 0xFF);
                buf[0] = this.rawData[pos++];
                buf[1] = this.rawData[pos++];
                this.encryptedDataSize = ByteUtils.bytesToInt(buf);
                if (this.encryptedDataSize > 0 && !parseDataBlock(this.rawData, pos, this.encryptionSpec)) {
                    return false;
                }
            } else if (this.eventCode == 0x011B) {
                byte[] data = this.rawData;
                if (data.length < 1) {
                    return false;
                }
                short len = (short) data[0];
                // The length is stored before any copy and is a signed byte. Values of 0x80 and
                // above are negative and copy nothing, while positive values up to 127 fit the
                // 128-byte buffer from offset 1.
                this.paypassUIRequestDataLength = len;
                if (len > 128) {
                    return false;
                }
                if (len > 0) {
                    System.arraycopy(data, 1, this.paypassUIRequestData, 0, len);
                }
            } else if (this.eventCode == 0x011C) {
                byte[] data = this.rawData;
                if (data.length < 8) {
                    return false;
                }
                // Outcome length at byte 0 and outcome data from 1, then a two-byte data record
                // length and the record, a two-byte discretionary length and its data, then spec,
                // size and block. Example: an outcome length of 10 puts the record length at 11
                // and 12, and a 20-byte record puts the discretionary length at 33 and 34.
                short len = (short) data[0];
                this.paypassOutcomeDataLength = len;
                if (len > 128) {
                    return false;
                }
                int pos;
                if (len > 0) {
                    System.arraycopy(data, 1, this.paypassOutcomeData, 0, len);
                    pos = this.paypassOutcomeDataLength + 1;
                } else {
                    pos = 1;
                }
                buf[0] = this.rawData[pos++];
                buf[1] = this.rawData[pos++];
                short recordLen = ByteUtils.bytesToShort(buf);
                this.paypassDataRecordLength = recordLen;
                if (recordLen > 0) {
                    byte[] record = new byte[recordLen];
                    System.arraycopy(this.rawData, pos, record, 0, recordLen);
                    this.paypassDataRecord = new KPOSEMVTagList(record, this.paypassDataRecordLength);
                    pos += this.paypassDataRecordLength;
                }
                buf[0] = this.rawData[pos++];
                buf[1] = this.rawData[pos++];
                short discretionaryLen = ByteUtils.bytesToShort(buf);
                this.paypassDiscretionaryDataLength = discretionaryLen;
                if (discretionaryLen > 0) {
                    byte[] discretionary = new byte[discretionaryLen];
                    System.arraycopy(this.rawData, pos, discretionary, 0, discretionaryLen);
                    this.paypassDiscretionaryData = new KPOSEMVTagList(discretionary, this.paypassDiscretionaryDataLength);
                    pos += this.paypassDiscretionaryDataLength;
                }
                this.encryptionSpec = (short) (this.rawData[pos++] & 0xFF);
                buf[0] = this.rawData[pos++];
                buf[1] = this.rawData[pos++];
                this.encryptedDataSize = ByteUtils.bytesToInt(buf);
                if (this.encryptedDataSize > 0 && !parseDataBlock(this.rawData, pos, this.encryptionSpec)) {
                    return false;
                }
            } else if (this.eventCode == 0x011D) {
                byte[] data = this.rawData;
                if (data.length < 6) {
                    return false;
                }
                // Transaction result at byte 0, tag list length at bytes 1 and 2, and the tag list
                // from 3; the block header follows the list as in the other card events.
                this.paywaveTransactionResult = (short) data[0];
                buf[0] = data[1];
                buf[1] = data[2];
                short tagListLen = ByteUtils.bytesToShort(buf);
                int pos = 3;
                if (tagListLen > 0) {
                    byte[] emvTagList = new byte[tagListLen];
                    System.arraycopy(this.rawData, 3, emvTagList, 0, tagListLen);
                    this.tagList = new KPOSEMVTagList(emvTagList, tagListLen);
                    pos = 3 + tagListLen;
                }
                this.encryptionSpec = (short) (this.rawData[pos++] & 0xFF);
                buf[0] = this.rawData[pos++];
                buf[1] = this.rawData[pos++];
                this.encryptedDataSize = ByteUtils.bytesToInt(buf);
                if (this.encryptedDataSize > 0 && !parseDataBlock(this.rawData, pos, this.encryptionSpec)) {
                    return false;
                }
            } else if (this.eventCode == 0x011F) {
                return true;
            } else if (this.eventCode == 0x0125) {
                byte[] data = this.rawData;
                if (data.length < 1) {
                    return false;
                }
                // The signed byte is widened to char, so bytes of 0x80 and above become characters
                // 0xFF80 to 0xFFFF.
                this.keyPressed = (char) data[0];
            } else if (this.eventCode == 0x0126) {
                byte[] data = this.rawData;
                if (data.length < 1) {
                    return false;
                }
                this.batteryStatus = (short) data[0];
            } else if (this.eventCode == 0x0127) {
                // Fixed 183-byte layout with no length check: issuer code at 0 to 2, track 3 data
                // at 3 to 32, serial number at 33 to 48, two bytes at 49 and 50, and 132 encrypted
                // bytes at 51 to 182. A shorter payload makes a copy throw, so the outer catch
                // returns false and icCashCard stays unset.
                byte[] issuerCode = new byte[3];
                byte[] cardTrack3Data = new byte[30];
                byte[] cardSerialNumber = new byte[16];
                byte[] bypassPIN = new byte[2];
                byte[] encryptedData = new byte[132];
                System.arraycopy(this.rawData, 0, issuerCode, 0, 3);
                System.arraycopy(this.rawData, 3, cardTrack3Data, 0, 30);
                System.arraycopy(this.rawData, 33, cardSerialNumber, 0, 16);
                System.arraycopy(this.rawData, 49, bypassPIN, 0, 2);
                System.arraycopy(this.rawData, 51, encryptedData, 0, 132);
                this.icCashCard = new KPOSICCashCard(issuerCode, cardTrack3Data, cardSerialNumber, bypassPIN, encryptedData);
            } else if (this.eventCode == 0x0128) {
                byte[] data = this.rawData;
                if (data.length < 3) {
                    return false;
                }
                // Each account is a type byte, a length byte and that many data bytes, starting at
                // offset 1. Example: payload 01 02 03 AA BB CC gives one account of type 2 with
                // three data bytes. A zero or negative length gives that account null data, and a
                // negative count skips the array.
                short numAccounts = (short) data[0];
                this.numberOfAccounts = numAccounts;
                if (numAccounts > 0) {
                    this.icCashAccounts = new KPOSICCashAccount[numAccounts];
                    int pos = 1;
                    for (int n = 0; n < this.numberOfAccounts; n++) {
                        byte[] accountData = null;
                        byte[] raw = this.rawData;
                        short accountType = (short) raw[pos++];
                        short accountLen = (short) raw[pos++];
                        if (accountLen > 0) {
                            accountData = new byte[accountLen];
                            System.arraycopy(raw, pos, accountData, 0, accountLen);
                            pos += accountLen;
                        }
                        this.icCashAccounts[n] = new KPOSICCashAccount(accountType, accountData);
                    }
                }
            } else {
                // Unknown event codes, including the 0 left by a too-short frame, are reported as
                // failures.
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Rebuilds an event from a parcel written by writeToParcel; the decoded fields come back
     * directly, so processResponse is not needed again.
     */
    KPOSData(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        // The class loader is passed so the Bundle can unmarshal the nested Parcelable objects it
        // holds. Keys must match writeToParcel exactly, since a missing key yields 0, false or
        // null; fixed-size buffers can therefore come back null.
        Bundle b = in.readBundle(this.getClass().getClassLoader());

        this.commandCode						= b.getShort("_commandCode");
        this.eventCode							= b.getShort("_eventCode");
        this.eventData                          = b.getByteArray("_eventData");
        this.rawData							= b.getByteArray("_rawData");
        this.nfcUID								= b.getString("_nfcUID");
        this.nfcUIDReversed						= b.getString("_nfcUIDReversed");
        this.nfcData							= b.getString("_nfcData");
        this.nfcRawData							= b.getByteArray("_nfcRawData");
        this.barcodeData						= b.getByteArray("_barcodeData");
        this.nfcType							= b.getShort("_nfcType");
        this.track1Data              		    = b.getByteArray("_track1Data");
        this.track2Data              		    = b.getByteArray("_track2Data");
        this.track3Data            			    = b.getByteArray("_track3Data");
        this.pinblockData						= b.getByteArray("_pinblockData");
        this.ksnPINBlock						= b.getByteArray("_ksnPINBlock");
        this.errorCode							= b.getShort("_errorCode");
        this.deviceSerialNumber                 = b.getByteArray("_deviceSerialNumber");
        this.encryptionSpec						= b.getShort("_encryptionSpec");
        this.encryptionType						= b.getShort("_encryptionType");
        this.encryptedDataSize					= b.getInt("_encryptedDataSize");
        this.ksnCardData                  		= b.getByteArray("_ksnCardData");
        this.unencryptedTrack1Length			= b.getShort("_unencryptedTrack1Length");
        this.unencryptedTrack2Length			= b.getShort("_unencryptedTrack2Length");
        this.unencryptedTrack3Length			= b.getShort("_unencryptedTrack3Length");
        this.unencryptedPANLength				= b.getShort("_unencryptedPANLength");
        this.maskedTrack1Data              		= b.getByteArray("_maskedTrack1Data");
        this.maskedTrack2Data              		= b.getByteArray("_maskedTrack2Data");
        this.maskedTrack3Data            		= b.getByteArray("_maskedTrack3Data");
        this.encryptedTrack1Length				= b.getShort("_encryptedTrack1Length");
        this.encryptedTrack2Length				= b.getShort("_encryptedTrack2Length");
        this.encryptedTrack3Length				= b.getShort("_encryptedTrack3Length");
        this.encryptedPANLength 				= b.getShort("_encryptedPANLength");
        this.encryptedTrack1Data              	= b.getByteArray("_encryptedTrack1Data");
        this.encryptedTrack2Data              	= b.getByteArray("_encryptedTrack2Data");
        this.encryptedTrack3Data            	= b.getByteArray("_encryptedTrack3Data");
        this.encryptedPANData            		= b.getByteArray("_encryptedPANData");
        this.digestType							= b.getShort("_digestType");
        this.track1DigestLength					= b.getShort("_track1DigestLength");
        this.track2DigestLength					= b.getShort("_track2DigestLength");
        this.track3DigestLength					= b.getShort("_track3DigestLength");
        this.panDigestLength					= b.getShort("_panDigestLength");
        this.track1Digest                  		= b.getByteArray("_track1Digest");
        this.track2Digest                  		= b.getByteArray("_track2Digest");
        this.track3Digest                  		= b.getByteArray("_track3Digest");
        this.panDigest                  		= b.getByteArray("_panDigest");
        this.posEntryMode                  		= b.getShort("_posEntryMode");
        this.valueEntered                  		= b.getByteArray("_valueEntered");
        this.autoAppSelection					= b.getBoolean("_isAutoAppSelection");
        this.numberOfAIDs					    = b.getShort("_numberOfAIDs");
        // getParcelableArray returns a Parcelable[], which cannot be cast to the element array
        // type, so toTypedArray copies it into a typed array.
        this.emvApps				            = toTypedArray(b.getParcelableArray("_emvApps"), KPOSEMVApplication[].class);
        this.tagList							= b.getParcelable("_tagList");
        this.emvResultCode						= b.getShort("_emvResultCode");
        this.emvFallbackType					= b.getShort("_emvFallbackType");
        this.keyPressed							= b.getChar("_keyPressed");
        this.batteryStatus						= b.getShort("_batteryStatus");
        this.paypassUIRequestDataLength			= b.getShort("_paypassUIRequestDataLength");
        this.paypassUIRequestData				= b.getByteArray("_paypassUIRequestData");
        this.paypassOutcomeDataLength			= b.getShort("_paypassOutcomeDataLength");
        this.paypassOutcomeData					= b.getByteArray("_paypassOutcomeData");
        this.paypassDataRecordLength            = b.getShort("_paypassDataRecordLength");
        this.paypassDataRecord                  = b.getParcelable("_paypassDataRecord");
        this.paypassDiscretionaryDataLength		= b.getShort("_paypassDiscretionaryDataLength");
        this.paypassDiscretionaryData			= b.getParcelable("_paypassDiscretionaryData");
        this.paywaveTransactionResult			= b.getShort("_paywaveTransactionResult");
        this.ssgEncodedPanData                  = b.getByteArray("_SSG_encodedPanData");
        this.cardDataEncSpec2List               = toTypedArray(b.getParcelableArray("_cardDataEncSpec2List"), KPOSCardDataEncSpec2[].class);

        this.numberOfAccounts					= b.getShort("_numberOfAccounts");
        this.icCashAccounts						= toTypedArray(b.getParcelableArray("_icCashAccounts"), KPOSICCashAccount[].class);
        this.icCashCard							= b.getParcelable("_icCashCard");

        this.selectItemIdx						= b.getShort("_selectItemIdx");
    }

    /**
     * Copies src into a new array of the given runtime type and passes null through unchanged; an
     * element of another type would make Arrays.copyOf throw ArrayStoreException.
     */
    private static <T> T[] toTypedArray(Parcelable[] src, Class<T[]> type) {
        return src == null ? null : Arrays.copyOf(src, src.length, type);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every field goes into one Bundle under a key starting with an underscore. readFromParcel
        // reads the same keys, so renaming a key on one side alone loses that value. Two keys
        // differ from their field names: _isAutoAppSelection and _SSG_encodedPanData.
        Bundle b = new Bundle();

        b.putShort("_commandCode", this.commandCode);
        b.putShort("_eventCode", this.eventCode);
        b.putByteArray("_eventData", this.eventData);
        b.putByteArray("_rawData", this.rawData);

        b.putString("_nfcUID", this.nfcUID);
        b.putString("_nfcUIDReversed", this.nfcUIDReversed);
        b.putString("_nfcData", this.nfcData);
        b.putByteArray("_nfcRawData", this.nfcRawData);
        b.putByteArray("_barcodeData", this.barcodeData);
        b.putShort("_nfcType", this.nfcType);

        b.putByteArray("_track1Data", this.track1Data);
        b.putByteArray("_track2Data", this.track2Data);
        b.putByteArray("_track3Data", this.track3Data);
        b.putByteArray("_pinblockData", this.pinblockData);
        b.putByteArray("_ksnPINBlock", this.ksnPINBlock);

        b.putShort("_errorCode", this.errorCode);

        b.putByteArray("_deviceSerialNumber", this.deviceSerialNumber);
        b.putShort("_encryptionSpec", this.encryptionSpec);
        b.putShort("_encryptionType", this.encryptionType);
        b.putInt("_encryptedDataSize", this.encryptedDataSize);
        b.putByteArray("_ksnCardData", this.ksnCardData);
        b.putShort("_unencryptedTrack1Length", this.unencryptedTrack1Length);
        b.putShort("_unencryptedTrack2Length", this.unencryptedTrack2Length);
        b.putShort("_unencryptedTrack3Length", this.unencryptedTrack3Length);
        b.putShort("_unencryptedPANLength", this.unencryptedPANLength);
        b.putByteArray("_maskedTrack1Data", this.maskedTrack1Data);
        b.putByteArray("_maskedTrack2Data", this.maskedTrack2Data);
        b.putByteArray("_maskedTrack3Data", this.maskedTrack3Data);
        b.putShort("_encryptedTrack1Length", this.encryptedTrack1Length);
        b.putShort("_encryptedTrack2Length", this.encryptedTrack2Length);
        b.putShort("_encryptedTrack3Length", this.encryptedTrack3Length);
        b.putShort("_encryptedPANLength", this.encryptedPANLength);
        b.putByteArray("_encryptedTrack1Data", this.encryptedTrack1Data);
        b.putByteArray("_encryptedTrack2Data", this.encryptedTrack2Data);
        b.putByteArray("_encryptedTrack3Data", this.encryptedTrack3Data);
        b.putByteArray("_encryptedPANData", this.encryptedPANData);
        b.putShort("_digestType", this.digestType);
        b.putShort("_track1DigestLength", this.track1DigestLength);
        b.putShort("_track2DigestLength", this.track2DigestLength);
        b.putShort("_track3DigestLength", this.track3DigestLength);
        b.putShort("_panDigestLength", this.panDigestLength);
        b.putByteArray("_track1Digest", this.track1Digest);
        b.putByteArray("_track2Digest", this.track2Digest);
        b.putByteArray("_track3Digest", this.track3Digest);
        b.putByteArray("_panDigest", this.panDigest);
        b.putShort("_posEntryMode", this.posEntryMode);

        b.putByteArray("_valueEntered", this.valueEntered);

        b.putBoolean("_isAutoAppSelection", this.autoAppSelection);
        b.putShort("_numberOfAIDs", this.numberOfAIDs);
        // Nested objects and arrays are written as Parcelables; on reading, arrays pass through
        // toTypedArray to get back their element type.
        b.putParcelableArray("_emvApps", this.emvApps);
        b.putParcelable("_tagList", this.tagList);
        b.putShort("_emvResultCode", this.emvResultCode);
        b.putShort("_emvFallbackType", this.emvFallbackType);
        b.putChar("_keyPressed", this.keyPressed);
        b.putShort("_batteryStatus", this.batteryStatus);

        b.putShort("_paypassUIRequestDataLength", this.paypassUIRequestDataLength);
        b.putByteArray("_paypassUIRequestData", this.paypassUIRequestData);
        b.putShort("_paypassOutcomeDataLength", this.paypassOutcomeDataLength);
        b.putByteArray("_paypassOutcomeData", this.paypassOutcomeData);
        b.putShort("_paypassDataRecordLength", this.paypassDataRecordLength);
        b.putParcelable("_paypassDataRecord", this.paypassDataRecord);
        b.putShort("_paypassDiscretionaryDataLength", this.paypassDiscretionaryDataLength);
        b.putParcelable("_paypassDiscretionaryData", this.paypassDiscretionaryData);
        b.putShort("_paywaveTransactionResult", this.paywaveTransactionResult);

        b.putByteArray("_SSG_encodedPanData", this.ssgEncodedPanData);
        b.putParcelableArray("_cardDataEncSpec2List", this.cardDataEncSpec2List);

        b.putShort("_numberOfAccounts", this.numberOfAccounts);
        b.putParcelableArray("_icCashAccounts", this.icCashAccounts);
        b.putParcelable("_icCashCard", this.icCashCard);

        b.putShort("_selectItemIdx", this.selectItemIdx);

        dest.writeBundle(b);
    }

    /**
     * Required by the Parcelable contract: createFromParcel delegates to the parcel constructor,
     * and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<KPOSData> CREATOR = new Creator<KPOSData>() {

        @Override
        public KPOSData createFromParcel(Parcel in) {
            return new KPOSData(in);
        }

        @Override
        public KPOSData[] newArray(int size) {
            return new KPOSData[size];
        }

    };

    /**
     * 0 declares that the parcelled contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
