/*
 * Timer task that turns the spinner's matrix 30 degrees about its pivot and requests a redraw.
 */
package dodo.controls;

import java.util.TimerTask;

class RotateTask extends TimerTask {

	final SpinnerView spinner;

	RotateTask(SpinnerView spinner) {
		super();
		this.spinner = spinner;
	}

	@Override
	public void run() {
		spinner.matrix.postRotate(30, spinner.pivotX, spinner.pivotY);
		spinner.invalidateView();
	}

}
