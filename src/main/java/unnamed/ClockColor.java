/*
 * A serializable dial colour kept as an id, a display name, and hue, saturation and value
 * integers. The first constructor treats its name argument as a string resource key, looks it up
 * in the app package and stores the localized text; a null key leaves the name null. Equality
 * compares the id only.
 */
package unnamed;

import android.content.Context;

import java.io.Serializable;

public class ClockColor implements Serializable{
	
	int id;
	String name;
	int hue, saturation, value;
	
	public ClockColor(Context context, int id, String name, int hue, int saturation, int value){
		this.id = id;
		if (name != null) {
			// getIdentifier returns 0 for an unknown key, and getString(0) throws, so a non-null
			// key must exist as a string resource.
			int strId = context.getResources().getIdentifier(name, "string", context.getPackageName());
			this.name = context.getString(strId);
		}
		this.hue = hue;
		this.saturation = saturation;
		this.value = value;
	}

	/**
	 * Copies every field and needs no Context, because the name is already resolved.
	 * WidgetSettings uses it for deep copies.
	 */
	public ClockColor(ClockColor clockColor) {
	    this.id = clockColor.id;
	    this.name = clockColor.name;
	    this.hue = clockColor.hue;
	    this.saturation = clockColor.saturation;
	    this.value = clockColor.value;
    }

    public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getHue() {
		return hue;
	}
	public void setHue(int hue) {
		this.hue = hue;
	}
	public int getSaturation() {
		return saturation;
	}
	public void setSaturation(int saturation) {
		this.saturation = saturation;
	}
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object o) {
		// Two colours with the same id but different HSV values count as equal. The argument is
		// cast with no check, so it must be a non-null ClockColor.
		return this.id == ((ClockColor) o).id;
	}

	@Override
	public String toString() {
		return "ClockColor{" +
				"id=" + id +
				", name='" + name + '\'' +
				", hue=" + hue +
				", sat=" + saturation +
				", val=" + value +
				'}';
	}
}
