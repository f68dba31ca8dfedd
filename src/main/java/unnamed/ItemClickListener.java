/*
 * Callback that receives the adapter position of a tapped item.
 */
package unnamed;

public interface ItemClickListener {
    public void onItemClick(int position);
}
