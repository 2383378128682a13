/*
 * Holds two strings set once in the constructor; there are no setters, so a NamedValue never
 * changes after it is built.
 */
package access.valley.studio.selfie.camera.activity;

/**
 * A label and a value, both strings; MyWork keeps an image's last-modified time as the label and
 * its file path as the value.
 */
public class NamedValue {
	private String label;
	private String value;

	public NamedValue(String label, String value) {
		this.label = label;
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}
}
