package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Constant holder whose names implementing classes use unqualified. Interface fields are
 * implicitly public static final.
 */
public interface ButtonLabels {

    static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * Both label arrays hold six entries, and positions 1 and 2 carry the same text in each.
     */
    static final String[] actionNames = {
            "Cuốc",
            "Trừ cỏ",
            "Thuốc diệt côn trùng",
            "Xới",
            "Ấm siêu tốc",
            "Xem nhiệm vụ hiện tại",
    };

    static final String[] careNames = {
            "Ăn trộm",
            "Trừ cỏ",
            "Thuốc diệt côn trùng",
            "Tưới nước",
            "Thả cỏ",
            "Thả côn trùng",
    };

    /**
     * Static finals initialise in textual order. Indexes that are not assigned keep Java's default
     * 0. The sizes 35, 31, 29 and 28 fix each table's length, so adding a byte also means
     * enlarging the array.
     */
    static final byte[] firstEncoded = createFirstEncoded();

    static byte[] createFirstEncoded() {
        byte[] data = new byte[35];
        data[0] = -122;
        data[1] = 28;
        data[3] = 4;
        data[4] = 74;
        data[5] = 21;
        data[7] = 65;
        data[8] = 13;
        data[9] = 77;
        data[10] = 79;
        data[11] = 17;
        data[12] = 25;
        data[13] = 71;
        data[14] = 70;
        data[15] = 9;
        data[16] = 6;
        data[17] = 18;
        data[18] = 26;
        data[19] = 65;
        data[20] = 77;
        data[21] = 12;
        data[22] = 2;
        data[23] = 66;
        data[24] = 75;
        data[25] = 1;
        data[26] = 3;
        data[27] = 7;
        data[28] = 20;
        data[29] = 25;
        data[30] = 24;
        data[31] = 90;
        data[32] = 94;
        data[33] = 24;
        data[34] = 24;
        return data;
    }

    static final byte[] secondEncoded = createSecondEncoded();

    static byte[] createSecondEncoded() {
        byte[] data = new byte[31];
        data[0] = -122;
        data[1] = 28;
        data[3] = 4;
        data[4] = 74;
        data[5] = 21;
        data[7] = 65;
        data[8] = 13;
        data[9] = 77;
        data[10] = 79;
        data[11] = 17;
        data[12] = 25;
        data[13] = 71;
        data[14] = 70;
        data[15] = 9;
        data[16] = 6;
        data[17] = 18;
        data[18] = 26;
        data[19] = 65;
        data[20] = 77;
        data[21] = 12;
        data[22] = 2;
        data[23] = 66;
        data[24] = 78;
        data[25] = 17;
        data[26] = 25;
        data[27] = 71;
        data[28] = 94;
        data[29] = 24;
        data[30] = 24;
        return data;
    }

    static final byte[] thirdEncoded = createThirdEncoded();

    static byte[] createThirdEncoded() {
        byte[] data = new byte[29];
        data[0] = -122;
        data[1] = 28;
        data[3] = 4;
        data[4] = 74;
        data[5] = 21;
        data[7] = 66;
        data[8] = 67;
        data[9] = 71;
        data[10] = 6;
        data[11] = 26;
        data[12] = 12;
        data[13] = 22;
        data[14] = 26;
        data[15] = 91;
        data[16] = 77;
        data[17] = 12;
        data[18] = 2;
        data[19] = 66;
        data[20] = 70;
        data[21] = 7;
        data[22] = 10;
        data[23] = 1;
        data[24] = 29;
        data[25] = 86;
        data[26] = 94;
        data[27] = 24;
        data[28] = 24;
        return data;
    }

    static final byte[] fourthEncoded = createFourthEncoded();

    static byte[] createFourthEncoded() {
        byte[] data = new byte[28];
        data[0] = -122;
        data[1] = 28;
        data[3] = 4;
        data[4] = 74;
        data[5] = 21;
        data[7] = 95;
        data[8] = 17;
        data[9] = 24;
        data[10] = 87;
        data[11] = 70;
        data[12] = 9;
        data[13] = 6;
        data[14] = 18;
        data[15] = 26;
        data[16] = 65;
        data[17] = 77;
        data[18] = 12;
        data[19] = 2;
        data[20] = 66;
        data[21] = 78;
        data[22] = 17;
        data[23] = 25;
        data[24] = 71;
        data[25] = 94;
        data[26] = 24;
        data[27] = 24;
        return data;
    }

    /**
     * Both tables hold 14 ascending values; the thresholds step by 2 from 5 to 31.
     */
    static final int[] levelThresholds = {5, 7, 9, 11, 13, 15, 17, 19, 21, 23, 25, 27, 29, 31};
    static final int[] timeSteps = {1, 2, 3, 5, 7, 9, 12, 15, 18, 23, 30, 50, 80, 120};

}
