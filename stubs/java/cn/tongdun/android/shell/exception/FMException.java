// Stand-in for the TongDun anti-fraud SDK's exception, which no registry serves.
package cn.tongdun.android.shell.exception;

public class FMException extends Exception {
    public FMException(String message) {
        super(message);
    }
}
