/*
 * Runs the game as a MIDlet. The constructor builds the canvas. startApp runs the launch-count
 * trial check once per run and then shows the canvas. pauseApp moves the canvas from state 10 to
 * state 5, and destroyApp clears the screen before notifying the platform.
 */
import com.fourthpass.billing.midp.TrialOnLaunches;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class DarkRebirth extends MIDlet {

    public GameCanvas game;
    public Display display;
    /**
     * Static, so a later startApp in the same run skips the trial check.
     */
    private static boolean isTrialStarted = false;
    
    public DarkRebirth() {
        game = new GameCanvas(this);
    }

    protected void startApp() throws MIDletStateChangeException {
        // the trial limit is checked only on the first start of this run
        if(!isTrialStarted) {
            if(TrialOnLaunches.expirationOnLaunches(this)) return;
            isTrialStarted = true;
            TrialOnLaunches.setIsCheckedExpiration();
        }
        startDisplay();
    }

    public final void destroyApp(boolean unconditional) {
        // display stays null when the trial check ended startApp early.
        if (display != null) {
            display.setCurrent(null);
        }
        notifyDestroyed();
    }

    public final void pauseApp() {
        if (game.state == 10) {
            game.state = 5;
        }
    }

    public final void startDisplay() {
        // The null check keeps a resume from calling setCurrent again.
        if (display == null) {
            display = Display.getDisplay(this);
            display.setCurrent(game);
        }
    }
}
