package jalnezo.hr.tportal.menu;

/**
 * A row of the left menu; the selected row is drawn marked.
 */
public class LeftMenuItem {
	public boolean selected = false;
}
