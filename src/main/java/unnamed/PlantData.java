package unnamed;

/**
 * Parallel tables indexed by plant type, each holding 32 entries. Adding a plant means extending
 * all of them together.
 */
public final class PlantData {

    /**
     * Some names use combining marks written as escapes, so they do not equal the precomposed
     * spelling of the same text.
     */
    public static final String[] plantNames = {
            "Củ cải trắng",
            "Cà rốt",
            "Ngô",
            "Khoai tây",
            "Cà tím",
            "Cà chua",
            "Đậu xanh",
            "Ớt phơi khô",
            "Bi\u0301 \u0111o\u0309",
            "Táo",
            "Dâu",
            "Dưa hấu",
            "Chuối",
            "Đào",
            "Cam",
            "Nho",
            "C\u00e2y tha\u0323ch l\u01b0\u0323u",
            "Bưởi",
            "Dứa",
            "Dừa",
            "Cây bầu",
            "Thanh long",
            "Dâu tây",
            "Cây vải",
            "Đu đủ",
            "Khế",
            "Chanh",
            "Bayberry",
            "Cây xấu hổ",
            "Nấm Luminous ",
            "sứa điện",
            "Cây linh hồn"
    };
    /**
     * Six stages. The last entry ends in CR LF, which string comparisons must include.
     */
    public static final String[] growthStages = {
            "Gieo hạt",
            "S\u01b0\u0323 \u0111\u00e2m tr\u00f4\u0300i",
            "Lá nhỏ",
            "Lá to",
            "Hoa",
            "Chín\r\n"
    };
    public static final int[] ids = {
            1, 2, 3, 4, 5, 6,
            7, 8, 9, 10, 11, 12,
            13, 14, 15, 16, 17, 18,
            19, 20, 21, 22, 23, 24,
            25, 26, 27, 28, 29, 30,
            31, 32
    };
    public static final int[] rarities = {
            1, 1, 1, 1, 1, 1, 1, 1, 1, 2,
            2, 2, 2, 2, 3, 3, 3, 3, 3, 4,
            4, 4, 4, 4, 5, 5, 5, 5, 1, 2,
            3, 5
    };
    public static final int[] costs = {
            125, 163, 175, 188, 237, 251,
            266, 296, 325, 578, 605, 708,
            900, 1200, 1587, 1978, 2425, 2855, 3480, 3720, 4742,
            5356, 5527, 6588, 6975, 7576, 7600, 7700, 150, 800, 2655, 8000
    };
    public static final int[] harvestTimes = {
            10, 13, 14, 15, 16, 17,
            18, 20, 22, 21, 24,
            28, 31, 42, 37, 46, 52, 61,
            64, 55, 61, 70, 72, 77,
            46, 46, 31, 31, 12, 30, 57, 57
    };
    public static final int[] waterNeeds = {
            16, 17, 17, 18, 20, 21, 22,
            24, 25, 23, 24, 27, 29, 32, 26, 29, 30, 33, 35,
            27, 30, 32, 33, 34, 28, 29, 26, 26, 17, 28,
            32, 32
    };
    public static final int[] yields = {
            17, 21, 23, 24, 25, 26,
            27, 28, 30, 24, 27, 29,
            32, 40, 41, 47, 54, 58, 62,
            65, 71, 77, 78, 86,
            80, 82, 83, 84, 19, 31, 56, 86
    };
    public static final int[] seedValues = {
            15, 18, 19, 20, 21, 22,
            23, 25, 27, 18, 20, 23,
            25, 33, 25, 30, 34, 39, 40,
            32, 36, 41, 42, 44,
            26, 27, 18, 18, 17, 24, 37, 40
    };
    public static final int[] levelTable;

    static {
        // One value per plant, ranging from 0 to 28.
        levelTable = new int[]{
                0, 0, 3, 4, 5, 6, 7, 8, 9, 10,
                10, 11, 12, 13, 14, 15, 16, 17, 18, 19,
                20, 21, 22, 23, 24, 25, 26, 27, 0, 11,
                16, 28
        };
    }

    /**
     * Mutable per-plant state. slots stays null until assigned.
     */
    public int plantType;
    public int stage;
    public int water;
    public int growth;
    public int health;
    public boolean harvested;
    public int level;
    public int experience;
    public int coins;
    public int seeds;
    public boolean withered;
    public int fertilizer;
    public int pests;
    public long lastTick;

    public int[] slots = null;
}
