/*
 * Wraps a TextBox that offers OK and back commands and forwards each one to FarmCanvas.onTextOk or
 * onTextBack. createTextBox must run before the box is shown. Each call builds a new box but
 * reuses the same two Command objects, so the identity checks in commandAction still match.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class TextInputScreen implements CommandListener, ButtonLabels {
	public TextBox textBox;
	public FarmCanvas game;
	private Command okCommand = new Command("Ok", Command.OK, 2);
	private Command backCommand = new Command("Quay lại", Command.BACK, 1);

	public TextInputScreen(FarmCanvas gameRef) {
		this.game = gameRef;
	}

	public final void commandAction(Command command, Displayable displayable) {
		// Without a game there is nowhere to forward the command, so it is ignored.
		if (this.game == null) {
			return;
		}
		if (command == this.okCommand) {
			this.game.onTextOk();
		} else if (command == this.backCommand) {
			this.game.onTextBack();
		}
	}

	public final void createTextBox(String title, int maxSize, int constraints) {
		this.textBox = new TextBox(title, "", maxSize, constraints);
		this.textBox.addCommand(this.okCommand);
		this.textBox.addCommand(this.backCommand);
		this.textBox.setCommandListener(this);
	}
}
