/*
 * Plain holder of public fields: an id, a count, three strings and an enabled flag. It has no
 * methods.
 */
package unnamed;

public class ThemeInfo {
    public int id;
    public int count;
    public String title;
    public String text;
    public String label;
    public boolean enabled;
}
