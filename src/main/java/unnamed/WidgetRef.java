/*
 * Serializable pair of a widget id and the name of the provider class that owns it. Both values
 * are fixed at construction.
 */
package unnamed;

import java.io.Serializable;

public class WidgetRef implements Serializable {

    private int id;
    private String type;

    public WidgetRef(int id, String type) {
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "WidgetRef{" +
                "id=" + id +
                ", type='" + type + '\'' +
                '}';
    }
}
