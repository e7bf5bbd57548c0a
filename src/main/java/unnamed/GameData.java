/*
 * Constant tables for the game with no logic of their own. Arrays of equal length run in parallel,
 * so one index reads related entries across them. The 16-entry arrays from durations through
 * sceneIds form one group, harvestTimes lines up with the 13 animalNames, and unlockPrices,
 * growthMinutes and stageCounts form a six-entry group.
 */
package unnamed;

public final class GameData {

    /**
     * Vietnamese display names; eight entries, one more than the other short tables.
     */
    public static final String[] landNames = { "Cảnh quan nông thôn", "Nhà tranh", "Cọc rào", "Hang rơm", "Các cổng của địa ngục", "Điều khiển xe kéo", "Bức tường phòng thủ", "Hoạt động nhà chứa máy bay" };
    /**
     * Thirteen entries, the same count as harvestTimes below, so index i in one matches index i in
     * the other.
     */
    public static final String[] animalNames = { "Chó săn hoàng kim", "Chó xù", "Người quản lý Scotland", "Robot", "Thú streng", "Arizona và nhiều động vật hơn", "Một túi thực phẩm của chó thực phẩm", "Túi thực phẩm của chó", "Một bao thức ăn cho chó ", "Phân bón thường ", "Phân bón cao cấp", "Phân bón tốc độ", "Phân bón tình yêu" };
    
    
    /**
     * Six entries, two of them zero, parallel to growthMinutes and stageCounts.
     */
    public static final int[] unlockPrices = { 1500, 5000, 0, 5000, 5000, 0 };
    
    public static final int[] harvestTimes = {15, 40, 100, 40, 40, 100, 4, 20, 5, 4, 10, 20, 10};
   
    public static final int[] growthMinutes = {15, 20, 30, 20, 20, 30};
    
    public static final int[] stageCounts = {2, 3, 4, 6, 7, 8};
    
    public static final int[] levelCounts = {1, 2, 3};

    public static final int[] tierLevels = {1, 2, 3, 4}; 
    
    /**
     * Three descriptions. The second one ends in blank lines from its CRLF pairs, which will show
     * up wherever the text is drawn.
     */
    public static final String[] itemDescriptions = {
        "Mô tả: 1 ngày thức ăn vật nuôi, một trung tâm mua ngay sau khi hệ thống tự động cho ăn, một ngày sẽ có cơ hội để giành Bạn bè của con chó phá hoại", 
        "Mô tả: 1 tuần con vật cưng thực phẩm, một trung tâm mua ngay sau khi hệ thống tự động cho ăn, 1 tuần vật nuôi sẽ có cơ hội nắm bắt các phá hoại của bạn bè\r\n\r\n\r\n", 
        "Mô tả: 1 ngày thức ăn vật nuôi, trang trại được trong giao diện bạn bè để mua, mua hàng hoặc bạn bè để nuôi thú nuôi, một con vật nuôi sẽ có cơ hội nắm bắt bạn bè phá hoại ngày"
    };
    
    /**
     * Four notes; the first three begin with one prefix and the last with another.
     */
    public static final String[] stageNotes = {
        "Lưu ý: Mỗi giai đoạn chỉ có thể được sử dụng một lần để giảm giai đoạn tăng trưởng của thời gian 1 giờ", 
        "Lưu ý: Mỗi giai đoạn chỉ có thể được sử dụng một lần để giảm tốc độ tăng trưởng giai đoạn của thời gian 2,5 giờ", 
        "Lưu ý: Mỗi giai đoạn chỉ có thể được sử dụng một lần để giảm tốc độ tăng trưởng giai đoạn của thời gian 5,5 giờ", 
        "Mô tả: Bạn bè cây trồng chỉ có thể sử dụng giai đoạn hiện nay của sự tăng trưởng để giảm Bạn bè 2 giờ, mỗi giai đoạn chỉ có thể được sử dụng một lần"
    };
    
    /**
     * This array and the six after it each hold 16 entries, so one index picks a single row from
     * all seven.
     */
    public static final int[] durations = {30, 30, 30, 30, 30, 30, 30, 30, 45, 45, 45, 45, 30, 30, 30, 30};
    
    public static final int[] growthSpeeds = {288, 200, 120, 96, 518, 360, 246, 173, 199, 138, 83, 66, 720, 500, 250, 300};
    
    /**
     * Entries 8 to 11 are zero, while sellPrices at the same indexes is not.
     */
    public static final int[] salePrices = {13499, 9999, 5999, 4999, 25999, 17999, 12999, 8888, 0, 0, 0, 0, 42199, 29888, 14399, 18099};
    
    public static final int[] sellPrices = {50, 40, 25, 20, 100, 70, 50, 35, 57, 40, 24, 19, 150, 100, 50, 60};
    
    /**
     * Repeats 0, 1, 2, 3 four times, so for any row i the value is i % 4.
     */
    public static final int[] stageIndexes = { 0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3 };
    
    public static final String[] decorNames = { "Hình nền cối xay gió mùa xuân ", "Mái nhà xanh", "hàng rào gỗ tình yêu", "Nhỏ bằng gỗ ", "Nền hoa mùa xuân", "Tiểu Xuân", "Khối của hàng rào trắng", "Màu xanh lá cây gỗ kennel", "Moonlight fantasy nền", "Nhà phù thuỷ", "Dưới", "Hang Moon Shadow ", "Exotic rừng", "Thung lũng bất khả xâm phạm", "Ghost hàng rào", "Hang thu" };

    /**
     * Ids jump from 16 to 33 at row 12, so they cannot be worked out from the row index.
     */
    public static final int[] sceneIds = { 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 33, 34, 35, 36 };
}
