package cn.peldarel.adk.core.helper;

/**
 * Memory budgets derived from the VM's heap limit, in bytes.
 */
public class MemoryHelper {

    /**
     * Pictures may take an eighth of the heap.
     */
    private static final int PIC_MEMORY_DIVISOR = 8;

    public static long getMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }

    public static long getMaxPicMemory() {
        return getMaxMemory() / PIC_MEMORY_DIVISOR;
    }

    /**
     * Size of the in-memory picture cache: the whole picture budget, capped to int.
     */
    public static int getMemoryCacheSize() {
        return (int) Math.min(getMaxPicMemory(), Integer.MAX_VALUE);
    }
}
