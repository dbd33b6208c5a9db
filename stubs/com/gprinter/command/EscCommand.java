// Stand-in for the Gprinter SDK (com.gprinter.command.EscCommand): builds ESC/POS receipt-printer bytes
// (text in GB18030) following the public ESC/POS command set.
package com.gprinter.command;

import java.nio.charset.Charset;
import java.util.Vector;

public class EscCommand {

    public enum ENABLE {
        OFF(0), ON(1);

        private final int value;

        ENABLE(int value) {
            this.value = value;
        }

        public byte getValue() {
            return (byte) value;
        }
    }

    public enum FONT {
        FONTA(0), FONTB(1);

        private final int value;

        FONT(int value) {
            this.value = value;
        }

        public byte getValue() {
            return (byte) value;
        }
    }

    public enum JUSTIFICATION {
        LEFT(0), CENTER(1), RIGHT(2);

        private final int value;

        JUSTIFICATION(int value) {
            this.value = value;
        }

        public byte getValue() {
            return (byte) value;
        }
    }

    private static final Charset TEXT_CHARSET = Charset.forName("GB18030");

    private final Vector<Byte> command = new Vector<Byte>();

    public Vector<Byte> getCommand() {
        return command;
    }

    private void add(int... bytes) {
        for (int b : bytes) {
            command.add((byte) b);
        }
    }

    public void addUserCommand(byte[] bytes) {
        for (byte b : bytes) {
            command.add(b);
        }
    }

    /** ESC @ */
    public void addInitializePrinter() {
        add(0x1B, 0x40);
    }

    public void addText(String text) {
        addUserCommand(text.getBytes(TEXT_CHARSET));
    }

    /** LF */
    public void addPrintAndLineFeed() {
        add(0x0A);
    }

    /** ESC d n */
    public void addPrintAndFeedLines(byte lines) {
        add(0x1B, 0x64, lines);
    }

    /** ESC a n */
    public void addSelectJustification(JUSTIFICATION justification) {
        add(0x1B, 0x61, justification.getValue());
    }

    /** ESC ! n: bit 0 font B, bit 3 emphasized, bit 4 double height, bit 5 double width, bit 7 underline. */
    public void addSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleHeight, ENABLE doubleWidth,
                                    ENABLE underline) {
        int n = font.getValue() | emphasized.getValue() << 3 | doubleHeight.getValue() << 4
                | doubleWidth.getValue() << 5 | underline.getValue() << 7;
        add(0x1B, 0x21, n);
    }

    /** ESC G n */
    public void addTurnDoubleStrikeOnOrOff(ENABLE enable) {
        add(0x1B, 0x47, enable.getValue());
    }

    /** ESC 3 n */
    public void addSetLineSpacing(byte n) {
        add(0x1B, 0x33, n);
    }

    /** GS L nL nH */
    public void addSetLeftMargin(short n) {
        add(0x1D, 0x4C, n & 0xFF, (n >> 8) & 0xFF);
    }

    /** DLE EOT 1: real-time printer status. */
    public void addQueryPrinterStatus() {
        add(0x10, 0x04, 0x01);
    }

    /** GS ( k, function 167: module size. */
    public void addSelectSizeOfModuleForQRCode(byte n) {
        add(0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, n);
    }

    /** GS ( k, function 169: error correction level (0x30 L .. 0x33 H). */
    public void addSelectErrorCorrectionLevelForQRCode(byte n) {
        add(0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45, n);
    }

    /** GS ( k, function 180: store the QR code data. */
    public void addStoreQRCodeData(String content) {
        byte[] data = content.getBytes(TEXT_CHARSET);
        int length = data.length + 3;
        add(0x1D, 0x28, 0x6B, length & 0xFF, (length >> 8) & 0xFF, 0x31, 0x50, 0x30);
        addUserCommand(data);
    }

    /** GS ( k, function 181: print the stored QR code. */
    public void addPrintQRCode() {
        add(0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30);
    }
}
