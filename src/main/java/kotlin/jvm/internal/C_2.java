package kotlin.jvm.internal;

/** A shared mutable reference, for values that callbacks change. */
public class C_2 {
    public Object a;

    public C_2(int kind) {
    }
}
