// Stand-in for the GPrinter SDK's com.gprinter.command.LabelCommand (vendor jar, not served by any registry).
// Builds TSC label commands (text lines, GB2312 encoded) from the values given.
package com.gprinter.command;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class LabelCommand {
    private final Vector<Byte> command = new Vector<Byte>();

    public enum DIRECTION {
        FORWARD(0), BACKWARD(1);
        final int value;

        DIRECTION(int v) {
            value = v;
        }
    }

    public enum MIRROR {
        NORMAL(0), MIRROR(1);
        final int value;

        MIRROR(int v) {
            value = v;
        }
    }

    public enum BARCODETYPE {
        CODE128("128"), CODE39("39"), EAN13("EAN13");
        final String value;

        BARCODETYPE(String v) {
            value = v;
        }
    }

    public enum READABEL {
        DISABLE(0), EANBEL(1);
        final int value;

        READABEL(int v) {
            value = v;
        }
    }

    public enum ROTATION {
        ROTATION_0(0), ROTATION_90(90), ROTATION_180(180), ROTATION_270(270);
        final int value;

        ROTATION(int v) {
            value = v;
        }
    }

    public enum FONTTYPE {
        FONT_1("1"), SIMPLIFIED_CHINESE("TSS24.BF2");
        final String value;

        FONTTYPE(String v) {
            value = v;
        }
    }

    public enum FONTMUL {
        MUL_1(1), MUL_2(2), MUL_3(3);
        final int value;

        FONTMUL(int v) {
            value = v;
        }
    }

    private void add(String line) {
        byte[] bytes;
        try {
            bytes = line.getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            bytes = line.getBytes();
        }
        for (byte b : bytes) {
            command.add(b);
        }
    }

    /** label width and height in mm */
    public void addSize(int width, int height) {
        add("SIZE " + width + " mm," + height + " mm\r\n");
    }

    /** gap between labels in mm */
    public void addGap(int gap) {
        add("GAP " + gap + " mm,0 mm\r\n");
    }

    public void addDirection(DIRECTION direction, MIRROR mirror) {
        add("DIRECTION " + direction.value + "," + mirror.value + "\r\n");
    }

    public void addReference(int x, int y) {
        add("REFERENCE " + x + "," + y + "\r\n");
    }

    public void addTear(EscCommand.ENABLE enable) {
        add("SET TEAR " + enable.name() + "\r\n");
    }

    public void addCls() {
        add("CLS\r\n");
    }

    public void add1DBarcode(int x, int y, BARCODETYPE type, int height, READABEL readable, ROTATION rotation, String content) {
        add("BARCODE " + x + "," + y + ",\"" + type.value + "\"," + height + "," + readable.value + ","
                + rotation.value + ",2,2,\"" + content + "\"\r\n");
    }

    public void addText(int x, int y, FONTTYPE font, ROTATION rotation, FONTMUL xScale, FONTMUL yScale, String text) {
        add("TEXT " + x + "," + y + ",\"" + font.value + "\"," + rotation.value + "," + xScale.value + ","
                + yScale.value + ",\"" + text + "\"\r\n");
    }

    /** m sets of n copies */
    public void addPrint(int m, int n) {
        add("PRINT " + m + "," + n + "\r\n");
    }

    public void addSound(int level, int interval) {
        add("SOUND " + level + "," + interval + "\r\n");
    }

    public Vector<Byte> getCommand() {
        return command;
    }
}
