// Stand-in for the Gprinter SDK (com.gprinter.command.LabelCommand): builds TSPL label-printer commands
// (one text line each, CR LF ended, text in GB18030).
package com.gprinter.command;

import java.nio.charset.Charset;
import java.util.Vector;

public class LabelCommand {

    public enum DIRECTION {
        FORWARD(0), BACKWARD(1);

        private final int value;

        DIRECTION(int value) {
            this.value = value;
        }
    }

    public enum MIRROR {
        NORMAL(0), MIRROR(1);

        private final int value;

        MIRROR(int value) {
            this.value = value;
        }
    }

    public enum FONTTYPE {
        FONT_1("1"), FONT_2("2"), FONT_3("3"), FONT_4("4"), FONT_5("5"), SIMPLIFIED_CHINESE("TSS24.BF2");

        private final String value;

        FONTTYPE(String value) {
            this.value = value;
        }
    }

    public enum ROTATION {
        ROTATION_0(0), ROTATION_90(90), ROTATION_180(180), ROTATION_270(270);

        private final int value;

        ROTATION(int value) {
            this.value = value;
        }
    }

    public enum FONTMUL {
        MUL_1(1), MUL_2(2), MUL_3(3), MUL_4(4), MUL_5(5), MUL_6(6), MUL_7(7), MUL_8(8), MUL_9(9), MUL_10(10);

        private final int value;

        FONTMUL(int value) {
            this.value = value;
        }
    }

    public enum EEC {
        LEVEL_L("L"), LEVEL_M("M"), LEVEL_Q("Q"), LEVEL_H("H");

        private final String value;

        EEC(String value) {
            this.value = value;
        }
    }

    public enum FOOT {
        F2(0), F5(1);

        private final int value;

        FOOT(int value) {
            this.value = value;
        }
    }

    private static final Charset TEXT_CHARSET = Charset.forName("GB18030");

    private final Vector<Byte> command = new Vector<Byte>();

    public Vector<Byte> getCommand() {
        return command;
    }

    private void addLine(String line) {
        for (byte b : (line + "\r\n").getBytes(TEXT_CHARSET)) {
            command.add(b);
        }
    }

    public void addSize(int width, int height) {
        addLine("SIZE " + width + " mm," + height + " mm");
    }

    public void addGap(int gap) {
        addLine("GAP " + gap + " mm,0 mm");
    }

    public void addDirection(DIRECTION direction, MIRROR mirror) {
        addLine("DIRECTION " + direction.value + "," + mirror.value);
    }

    public void addReference(int x, int y) {
        addLine("REFERENCE " + x + "," + y);
    }

    public void addTear(EscCommand.ENABLE enable) {
        addLine("SET TEAR " + (enable == EscCommand.ENABLE.ON ? "ON" : "OFF"));
    }

    public void addCls() {
        addLine("CLS");
    }

    public void addText(int x, int y, FONTTYPE font, ROTATION rotation, FONTMUL xScale, FONTMUL yScale, String text) {
        addLine("TEXT " + x + "," + y + ",\"" + font.value + "\"," + rotation.value + "," + xScale.value + ","
                + yScale.value + ",\"" + text + "\"");
    }

    public void addQRCode(int x, int y, EEC level, int cellWidth, ROTATION rotation, String data) {
        addLine("QRCODE " + x + "," + y + "," + level.value + "," + cellWidth + ",A," + rotation.value + ",\""
                + data + "\"");
    }

    public void addPrint(int sets, int copies) {
        addLine("PRINT " + sets + "," + copies);
    }

    public void addSound(int level, int interval) {
        addLine("SOUND " + level + "," + interval);
    }

    public void addCashdrwer(FOOT foot, int onTime, int offTime) {
        addLine("CASHDRAWER " + foot.value + "," + onTime + "," + offTime);
    }

    /** ESC ! ?: status query. */
    public void addQueryPrinterStatus() {
        command.add((byte) 0x1B);
        command.add((byte) 0x21);
        command.add((byte) 0x3F);
    }
}
