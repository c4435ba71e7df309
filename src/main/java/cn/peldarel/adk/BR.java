package cn.peldarel.adk;

public class BR {

    public final static int bindingId;

    static {
        // Assigned here, not inline, so other classes read it at runtime instead of inlining it.
        bindingId = 2;
    }

}
