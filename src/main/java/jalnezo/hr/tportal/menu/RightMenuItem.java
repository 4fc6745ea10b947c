package jalnezo.hr.tportal.menu;

/**
 * A row of the right menu; hasToggle rows show an on/off toggle.
 */
public class RightMenuItem {
	public boolean hasToggle;

	public RightMenuItem(boolean hasToggle) {
		this.hasToggle = hasToggle;
	}
}
