package kotlin.jvm.internal;

/** A shared mutable flag, for values that callbacks change. */
public class z_2 {
    public boolean a;

    public z_2(int kind) {
    }
}
