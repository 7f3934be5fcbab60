/*
 * Sends a NetBIOS name query as a UDP broadcast and extracts IPv4 addresses from the first reply.
 * encodeName builds the 50-byte query, and queryNetBios sends it to port 137 and waits for one
 * datagram. parseAddresses then scans that datagram for the answer record and reads its address
 * entries. Any failure, including a timeout, ends in a null result rather than an exception.
 */
package fr.lorvivik.homemotion.utils;

import android.util.Log;

import fr.lorvivik.homemotion.AppConfig;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;

public class NetBiosResolver {

    private static final String TAG = "NetBiosResolver";
    private static int NETBIOS_PORT = 137;

    /**
     * Returns the addresses in reply order. It returns null when the type/class marker, the length
     * field or any complete entry is missing.
     */
    private static ArrayList<String> parseAddresses(byte[] payload) {

        // Starts past the 2-byte ID, 2-byte flags and 2-byte question count of the header.
        int offset = 6;
        // look for the answer's type (0x0020) and class (0x0001)
        while (offset + 3 < payload.length &&
                (payload[offset] != 0x00 || payload[offset + 1] != 0x20 ||
                payload[offset + 2] != 0x00 || payload[offset + 3] != 0x01)) {
            offset += 1;
        }
        // The marker was not found before the end of the buffer.
        if (offset + 3 >= payload.length) {
            return null;
        }

        offset += 4; // skip class and type
        offset += 4; // skip ttl
        // The 2-byte length of the address data must still fit in the buffer.
        if (offset + 1 >= payload.length) {
            return null;
        }
        // Big-endian data length: bytes 0x00 0x0C give 12, which is two 6-byte entries.
        int size = payload[offset] << 8 | payload[offset + 1];
        offset += 2;

        // Capped so no entry is read past the buffer. With size 12 but only 8 bytes left, n is 1.
        int n = Math.min(size / 6, (payload.length - offset) / 6);

        if (n != 0) {
            ArrayList<String> addresses = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                // The first two bytes of each 6-byte entry are skipped. The next four are written
                // as an unsigned dotted address.
                addresses.add(String.format("%d.%d.%d.%d",
                        payload[i * 6 + 2 + offset] & 0xFF,
                        payload[i * 6 + 3 + offset] & 0xFF,
                        payload[i * 6 + 4 + offset] & 0xFF,
                        payload[i * 6 + 5 + offset] & 0xFF));
            }
            System.out.println(addresses);
            return addresses;
        }

        return null;
    }

    /**
     * timeout is in milliseconds and bounds only the wait for a reply, not the send.
     */
    public static ArrayList<String> queryNetBios(String name, int timeout) {
        if (AppConfig.DEBUG) Log.d(TAG, "netbios_name_query name=" + name + " timeout=" + timeout);

        ArrayList<String> netbios_answer = null;
        try (DatagramSocket socket = new DatagramSocket()) {
            // Broadcast must be enabled on the socket before sending to 255.255.255.255.
            socket.setBroadcast(true);
            byte[] payload = encodeName(name);
            InetAddress server = InetAddress.getByName("255.255.255.255");

            DatagramPacket out = new DatagramPacket(payload, payload.length, server, NETBIOS_PORT);
            socket.send(out);

            // Only one datagram is read, so replies after the first are ignored. The whole
            // 1024-byte buffer goes to parseAddresses, and bytes past the reply stay zero.
            byte[] answer = new byte[1024];
            DatagramPacket in = new DatagramPacket(answer, 1024);
            // On a timeout, receive throws SocketTimeoutException, an IOException, so the method
            // returns null after timeout milliseconds without an answer.
            socket.setSoTimeout(timeout);

            socket.receive(in);
            netbios_answer = parseAddresses(answer);

        } catch (SocketException e) {
            if (AppConfig.LOG_ERRORS) {
                Log.e(TAG, "netbios_name_query exception = " + e.getMessage());
                e.printStackTrace();
            }
        } catch (IOException e) {
            if (AppConfig.LOG_ERRORS) {
                Log.e(TAG, "netbios_name_query exception = " + e.getMessage());
                e.printStackTrace();
            }
        }

        return netbios_answer;
    }

    private static byte[] encodeName(String name) {

        // Layout: 12-byte header, 1 length byte, 32 bytes of encoded name, a terminating zero,
        // then 2 bytes of type and 2 of class, 50 bytes in all.
        byte[] payload = new byte[50];
        String name_upcase;
        // Names longer than 16 characters are cut to 16, then upper-cased and padded with spaces
        // to exactly 16. For example, "nas" becomes "NAS" plus 13 spaces.
        if (name.length() > 16) {
            name_upcase = name.substring(0, 16);
        } else {
            name_upcase = name;
        }
        StringBuilder name_builder = new StringBuilder(name_upcase.toUpperCase());
        while (name_builder.length() != 16) {
            name_builder.append(' ');
        }

        payload[0] = 0x12; // ID = 0x1212
        payload[1] = 0x12;
        payload[2] = 1;    // FLAG_CODE = 0x0110
        payload[3] = 0x10;
        // The bytes left at zero are the high byte of the question count and the three 2-byte
        // counts from offset 6 to 11.
        payload[5] = 1;    // QUESTION_COUNT = 1
        payload[12] = 0x20; // NAME_LENGTH
        // encode the name with the algorithm used by the NETBIOS protocol
        for (int i = 0; i < 16; i++) {
            short code = encodeChar(name_builder.charAt(i));
            // Each character fills two bytes from offset 13: the high byte of its code goes at 13
            // + 2i and the low byte at 14 + 2i.
            payload[12 + i * 2 + 2] = (byte) code;
            code >>= 8;
            payload[12 + i * 2 + 1] = (byte) code;
        }
        // These two writes replace the bytes the loop wrote at 43 and 44 for the sixteenth
        // character, so only the first 15 characters of the padded name are sent.
        payload[43] = 0x41; // NAME_END_MARK = 0x4141
        payload[44] = 0x41;
        // The zero after the 32 name bytes ends the encoded name.
        payload[45] = 0;
        payload[46] = 0;   // QUESTION_TYPE = 0x0020
        payload[47] = 0x20;
        payload[48] = 0;   // REQUEST_CLASS = 0x0001
        payload[49] = 0x1;

        return payload;
    }

    // two encoded letters of a character, 0 for an unsupported character
    private static short encodeChar(char c) {
        switch (c) {
            case '0':
                return 17473;
            case '1':
                return 17474;
            case '2':
                return 17475;
            case '3':
                return 17476;
            case '4':
                return 17477;
            case '5':
                return 17478;
            case '6':
                return 17479;
            case '7':
                return 17480;
            case '8':
                return 17481;
            case '9':
                return 17482;
            case ':':
                return 17483;
            case ';':
                return 17484;
            case '=':
                return 17486;
            case '@':
                return 17729;
            case 'A':
                return 17730;
            case 'B':
                return 17731;
            case 'C':
                return 17732;
            case 'D':
                return 17733;
            case 'E':
                return 17734;
            case 'F':
                return 17735;
            case 'G':
                return 17736;
            case 'H':
                return 17737;
            case 'I':
                return 17738;
            case 'J':
                return 17739;
            case 'K':
                return 17740;
            case 'L':
                return 17741;
            case 'M':
                return 17742;
            case 'N':
                return 17743;
            case 'O':
                return 17744;
            case 'P':
                return 17985;
            case 'Q':
                return 17986;
            case 'R':
                return 17987;
            case 'S':
                return 17988;
            case 'T':
                return 17989;
            case 'U':
                return 17990;
            case 'V':
                return 17991;
            case 'W':
                return 17992;
            case 'X':
                return 17993;
            case 'Y':
                return 17994;
            case 'Z':
                return 17995;
            case '^':
                return 17999;
            case '_':
                return 18000;
            case '{':
                return 18508;
            case '}':
                return 18510;
            case '~':
                return 18511;
            case ' ':
                return 17217;

            case '!':
                return 17218;
            case '"':
                return 17219;
            case '#':
                return 17220;
            case '$':
                return 17221;
            case '%':
                return 17222;
            case '&':
                return 17223;
            case '\'':
                return 17224;
            case '(':
                return 17225;
            case ')':
                return 17226;
            case '*':
                return 17227;
            case '+':
                return 17228;
            case ',':
                return 17229;
            case '-':
                return 17230;
            case '.':
                return 17231;
            // Characters outside this table, such as 'É', encode to two zero bytes. Lowercase
            // ASCII letters never reach here, because encodeName upper-cases the name first.
            default:
                return 0;
        }
    }
}
