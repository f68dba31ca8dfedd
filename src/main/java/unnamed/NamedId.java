/*
 * Serializable id-and-name pair whose equality depends on both fields. WidgetSettings stores its
 * date format as one of these.
 */
package unnamed;

import java.io.Serializable;

public class NamedId implements Serializable{

	int id;
	String name;
	
	public NamedId(int id, String name){
		this.id = id;
		this.name = name;
	}

	public NamedId(NamedId namedId) {
		this.id = namedId.id;
		this.name = namedId.name;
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

	@Override
	public boolean equals(Object o) {
		if (o == null || o.getClass() != NamedId.class) return false;
		// Calls equals on this object's name, so the receiver's name must be non-null. hashCode
		// does allow a null name, using 0 for it.
		return this.id == ((NamedId) o).getId() && this.name.equals(((NamedId) o).getName());
	}

	@Override
	public int hashCode() {
		return 31 * id + (name == null ? 0 : name.hashCode());
	}
}
