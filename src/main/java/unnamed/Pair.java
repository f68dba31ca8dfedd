/*
 * Holds two untyped references, a and b, fixed at construction.
 */
package unnamed;

public class Pair {
    public final Object a;
    public final Object b;

    public Pair(Object paramObject1, Object paramObject2) {
        this.a = paramObject1;
        this.b = paramObject2;
    }
}
