/*
 * Runs IcoApp's native initialize, loop, destroy and exit calls on this thread. Once both
 * initialize calls return, run() sets the signal to -1 under the monitor and notifies, so a thread
 * blocked in waitForSignal() wakes, resets the signal to 0 and gets -1.
 */
package it.velreto.icolib;

public class AppLoopThread extends Thread {
    private int signal = 0;

    public synchronized int waitForSignal() {
        while (this.signal == 0) {
            try {
                this.wait();
            } catch (InterruptedException e) {
            }
        }
        this.signal = 0;

        return -1;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    @Override
    public void run() {
        IcoApp.IcoCAppInitializeJNI();
        IcoApp.IcoCAppInitialize();

        synchronized (this) {
            setSignal(-1);
            this.notifyAll();
        }

        IcoApp.IcoCAppLoop();
        IcoApp.IcoCAppDestroy();
        IcoApp.iMain_ExitApp(0);
    }
}
