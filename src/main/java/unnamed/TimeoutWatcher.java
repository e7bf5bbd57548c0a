/*
 * A polling thread that shows a network warning once the elapsed time passes the limit, unless
 * stopped was set first. NetworkRequest sets running before start and later clears both flags to
 * disarm it.
 */
package unnamed;

public final class TimeoutWatcher extends Thread {
    private int timeoutMs;
    private int elapsedMs;
    public FarmCanvas game;
    public boolean stopped = false;
    public boolean running;

    public TimeoutWatcher(NetworkRequest request, int timeoutMs, FarmCanvas gameRef) {
        this.timeoutMs = timeoutMs;
        this.elapsedMs = 0;
        this.game = gameRef;
    }

    @Override
    public final void run() {
        while (this.running) {
            try {
                // A sleep that is interrupted adds no time, so interruptions stretch the real
                // wait.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                continue;
            }

            synchronized (this) {
                this.elapsedMs += 100;
                // The check is strictly greater than, so a 30000 ms limit fires on the tick that
                // reaches 30100.
                if (this.elapsedMs > this.timeoutMs && !this.stopped) {
                    this.running = false;
                    this.game.showMessage("hiện nay tình trạng mạng không ổn định của bạn, hãy thử lại sau");
                    return;
                }
            }
        }
    }
}
