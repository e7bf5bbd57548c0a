package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import com.pellatra.FarmMidlet;

/**
 * The game canvas. It shows one screen at a time, a PagedGrid list or the photo preview (35), with
 * the ChoiceCanvas box over it, sends every request through one NetworkRequest, and repaints about
 * ten times a second, since the box's timeout and the grid's animations advance only while
 * painting. Screens: 5 the menu, 6 the friends list, 7 the help tree, 8 the access points, 35 the
 * photo preview.
 */
public final class FarmCanvas extends Canvas
        implements Runnable, Clock, ClickHandler, ActionHandler, BlockLoader, MarkRenderer, ButtonLabels {
    private static String videoCaptureUrl = "capture://video";
    public FarmMidlet midlet;
    /**
     * 0 until the login reply arrives, then 1.
     */
    public int loginState = 0;
    public byte[] photoBytes = null;
    public Image avatarPreview = null;
    public Image cursorImage = null;
    private int width;
    private int height;
    private ChoiceCanvas dialog;
    private NetworkRequest request;
    private TextInputScreen textInput = null;
    private String loginName = null;
    private int screen = 0;
    private PagedGrid grid = null;
    private DialogBox photoBar = null;
    private ResourceReader help = null;
    /**
     * Child indexes from the help root, ended by -1; path[0] is not read, so helpDepth 1 is the root.
     */
    private int[] helpPath = new int[17];
    private int helpDepth = 0;

    public FarmCanvas(FarmMidlet midlet) {
        this.midlet = midlet;
        this.setFullScreenMode(true);
        this.width = this.getWidth();
        this.height = this.getHeight();
        this.dialog = new ChoiceCanvas(this, 0, 0, this.width, this.height, this);
        this.request = new NetworkRequest(this, midlet.getAppProperty("Server-URL"));
        if (midlet.getAppProperty("Proxy-URL") != null) {
            NetworkRequest.gatewayUrl = midlet.getAppProperty("Proxy-URL");
        }
        new Thread(this).start();
    }

    public static String getVideoCaptureUrl() {
        return videoCaptureUrl;
    }

    public static void setVideoCaptureUrl(String url) {
        videoCaptureUrl = url;
    }

    public final void run() {
        while (true) {
            this.repaint();
            try {
                Thread.sleep(100);
            } catch (InterruptedException error) {
                return;
            }
        }
    }

    /**
     * Whole seconds, so ChoiceCanvas's timeout of 300 closes a box after 3 s.
     */
    public final long currentTime() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * The first showing asks for the login name.
     */
    protected final void showNotify() {
        if (this.loginState == 0 && this.textInput == null) {
            this.textInput = new TextInputScreen(this);
            this.textInput.createTextBox("Tên đăng nhập", 20, TextField.ANY);
            this.midlet.display.setCurrent(this.textInput.textBox);
        }
    }

    public final void onTextOk() {
        this.loginName = this.textInput.textBox.getString();
        this.midlet.display.setCurrent(this);
        this.request.setBody("act=login&name=" + this.loginName);
        this.send(1, 0);
    }

    public final void onTextBack() {
        this.midlet.exitApp();
    }

    private void send(int requestType, int requestId) {
        this.request.requestType = requestType;
        this.request.requestId = requestId;
        this.request.start();
    }

    /**
     * Replies are UTF-8 text. A block of the friends list holds the total on its first line and
     * then one name a line; any other reply is a message, shown over the menu.
     */
    public final void handlePacket(byte[] data, int requestType, int requestId) {
        String text;
        try {
            text = new String(data, "utf-8");
        } catch (UnsupportedEncodingException error) {
            return;
        }
        if (requestType == 2) {
            Vector lines = new Vector();
            int start = 0;
            for (int end; (end = text.indexOf('\n', start)) != -1; start = end + 1) {
                lines.addElement(text.substring(start, end).trim());
            }
            if (start < text.length()) {
                lines.addElement(text.substring(start).trim());
            }
            String[] names = new String[lines.size() - 1];
            for (int i = 0; i < names.length; i++) {
                names[i] = (String) lines.elementAt(i + 1);
            }
            this.grid.onBlockLoaded(null, names, null, names.length, Integer.parseInt((String) lines.elementAt(0)), requestId);
            return;
        }
        if (requestType == 1) {
            this.loginState = 1;
        }
        this.showScreen(5);
        this.showMessage(text);
    }

    /**
     * A box with "OK" that closes itself after 3 s, over this canvas.
     */
    public final void showMessage(String text) {
        this.dialog.setup(text, null, "OK", this, null, 300, smallFont);
        this.midlet.display.setCurrent(this);
    }

    /**
     * A message closing while the login has not succeeded offers the access points.
     */
    public final void onResult(int result) {
        if (this.loginState == 0) {
            this.showScreen(8);
        }
    }

    public final void showScreen(int id) {
        switch (id) {
        case 5:
            this.list(5, "Nông trại", new String[] { "Bạn bè", "Chụp ảnh đại diện", "Nạp xu qua SMS", "Hướng dẫn", "Thoát" }, "Chọn", "Thoát", null);
            break;
        case 6:
            this.list(6, "Bạn bè", null, null, "Quay lại", this);
            break;
        case 7:
            if (this.help == null) {
                this.help = new ResourceReader("/res/help.dat");
            }
            this.helpPath[this.helpDepth] = -1;
            Vector level = new Vector();
            this.help.findPath(this.helpPath, level);
            if (((TreeEntry) level.elementAt(0)).kind == 1) {
                // A leaf: its text over the list it was chosen from.
                this.helpPath[--this.helpDepth] = -1;
                this.dialog.setup(((TreeEntry) level.elementAt(1)).value, null, "OK", this, null, 0, smallFont);
                return;
            }
            String[] names = new String[level.size() - 1];
            for (int i = 0; i < names.length; i++) {
                names[i] = ((TreeEntry) level.elementAt(i + 1)).value;
            }
            // findPath gives the root no name.
            String title = ((TreeEntry) level.elementAt(0)).value;
            this.list(7, title == null ? "Hướng dẫn" : title, names, "Chọn", "Quay lại", null);
            break;
        case 8:
            this.list(8, "Điểm truy cập", new String[] { "Trực tiếp", "Qua WAP" }, "Chọn", "Thoát", null);
            this.grid.markRenderer = this;
            break;
        case 35:
            int barHeight = smallFont.getHeight() + 6;
            this.photoBar = new DialogBox(0, this.height - barHeight, this.width, barHeight, "Gửi", null, "Quay lại", this, 0x00a0ff, smallFont);
            this.screen = 35;
            this.grid = null;
            break;
        }
    }

    /**
     * A list of type 1 over the whole screen, with this canvas as its action handler.
     */
    private void list(int id, String title, String[] items, String left, String right, BlockLoader loader) {
        PagedGrid list = new PagedGrid(0, 0, this.width, this.height, null, null, title, 1, smallFont, items, null, null);
        list.setSoftKeyLabels(left, null, right, this);
        list.loader = loader;
        this.grid = list;
        this.screen = id;
        list.activate();
    }

    /**
     * param is the absolute index of the list's selection.
     */
    public final void onAction(int keyCode, int param) {
        boolean back = keyCode == -7;
        switch (this.screen) {
        case 5:
            if (back || param == 4) {
                this.dialog.setup("Thoát trò chơi?", null, "Có", "Không", new ClickHandler() {
                    public void onResult(int result) {
                        if (result == -3) {
                            midlet.exitApp();
                        }
                    }
                }, null, 0, smallFont, 1);
            } else if (param == 0) {
                this.showScreen(6);
            } else if (param == 1) {
                VideoCaptureCanvas camera = new VideoCaptureCanvas(this, getVideoCaptureUrl());
                // Without a started player the camera screen has shown its message already.
                if (camera.player != null) {
                    camera.setFullScreenMode(true);
                    this.midlet.display.setCurrent(camera);
                }
            } else if (param == 2) {
                new SmsSender("8785", "NAP " + this.loginName).sendAsync();
                this.showMessage("Đã gửi tin nhắn nạp xu");
            } else {
                this.helpDepth = 1;
                this.showScreen(7);
            }
            break;
        case 6:
            if (back) {
                this.showScreen(5);
            }
            break;
        case 7:
            if (back) {
                this.helpDepth--;
                this.showScreen(this.helpDepth == 0 ? 5 : 7);
            } else {
                this.helpPath[this.helpDepth++] = param;
                this.showScreen(7);
            }
            break;
        case 8:
            if (back) {
                this.midlet.exitApp();
            } else {
                // The login goes again on the same request, which remembers the ways that failed.
                NetworkRequest.directMode = param == 0;
                this.send(1, 0);
            }
            break;
        case 35:
            if (back) {
                this.showScreen(5);
            } else if (keyCode == -6) {
                this.request.requestBody = this.photoBytes;
                this.send(3, 0);
            }
            break;
        }
    }

    /**
     * The friends list's blocks; direction comes back as the reply's requestId.
     */
    public final void requestBlock(int start, int count, int direction) {
        this.request.setBody("act=friends&start=" + start + "&count=" + count);
        this.send(2, direction);
    }

    public final void paintLoading(Graphics g, int x, int y, int width, int height) {
        String text = "Đang tải...";
        int boxWidth = smallFont.stringWidth(text) + 20;
        int boxHeight = smallFont.getHeight() + 10;
        int boxX = x + (width - boxWidth) / 2;
        int boxY = y + (height - boxHeight) / 2;
        g.setColor(255, 255, 255);
        g.fillRoundRect(boxX, boxY, boxWidth, boxHeight, 10, 10);
        g.setColor(128, 128, 128);
        g.drawRoundRect(boxX, boxY, boxWidth, boxHeight, 10, 10);
        g.setColor(0, 0, 0);
        g.setFont(smallFont);
        g.drawString(text, boxX + boxWidth / 2, boxY + 5, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * A dot on the access point in use: item 0 direct, item 1 the gateway.
     */
    public final void paintMark(Graphics g, int index, int x, int y, int width, int height) {
        if ((index == 0) == NetworkRequest.directMode) {
            g.setColor(0, 0, 0);
            g.fillArc(x, y + (smallFont.getHeight() - 8) / 2, 8, 8, 0, 360);
        }
    }

    public final void paint(Graphics g) {
        PagedGrid list = this.grid;
        // ChoiceCanvas measures its text in smallFont and draws it in the current font.
        g.setFont(smallFont);
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, this.width, this.height);
        if (this.screen == 35) {
            if (this.avatarPreview != null) {
                g.drawImage(this.avatarPreview, (this.width - 160) / 2, 10, Graphics.TOP | Graphics.LEFT);
            }
            if (this.cursorImage != null) {
                g.drawImage(this.cursorImage, (this.width - 32) / 2, 200, Graphics.TOP | Graphics.LEFT);
            }
            this.photoBar.paint(g);
        } else if (list != null) {
            list.paint(g);
        }
        // PagedGrid.paint leaves its own clip.
        g.setClip(0, 0, this.width, this.height);
        this.dialog.paint(g);
    }

    protected final void keyPressed(int keyCode) {
        PagedGrid list = this.grid;
        if (this.dialog.active) {
            this.dialog.handleKey(keyCode);
        } else if (this.screen == 35) {
            this.onAction(keyCode, 0);
        } else if (list != null) {
            list.handleKey(keyCode);
        }
    }

    protected final void pointerPressed(int x, int y) {
        PagedGrid list = this.grid;
        if (this.dialog.active) {
            this.dialog.handlePress(x, y);
        } else if (this.screen == 35) {
            this.photoBar.pointerPressed(x, y);
        } else if (list != null) {
            list.pointerPressed(x, y);
        }
    }

    protected final void pointerDragged(int x, int y) {
        PagedGrid list = this.grid;
        if (!this.dialog.active && list != null) {
            list.pointerDragged(x, y);
        }
    }

    protected final void pointerReleased(int x, int y) {
        PagedGrid list = this.grid;
        if (this.dialog.active) {
            this.dialog.handleRelease(x, y);
        } else if (this.screen == 35) {
            this.photoBar.pointerReleased(x, y);
        } else if (list != null) {
            list.pointerReleased(x, y);
        }
    }
}
