/*
 * Serializable width-and-height pair with value equality. WidgetSettings stores its refreshRate as
 * one of these.
 */
package unnamed;

import java.io.Serializable;

public class Dimensions implements Serializable{

	int width, height;
	
	public Dimensions(int width, int height){
		this.width = width;
		this.height = height;
	}

	public Dimensions(Dimensions size) {
	    this.width = size.width;
	    this.height = size.height;
    }

    public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}

	@Override
	public boolean equals(Object o) {
		// Compares the exact class, so an instance of a subclass never equals a Dimensions.
		if (o == null || o.getClass() != Dimensions.class) return false;
		return this.width == ((Dimensions) o).getWidth() && this.height == ((Dimensions) o).getHeight();
	}

	@Override
	public int hashCode() {
		// Agrees with equals by combining both fields. For example, width 3 and height 2 hash to
		// 31*3+2 = 95.
		return 31 * width + height;
	}
}
