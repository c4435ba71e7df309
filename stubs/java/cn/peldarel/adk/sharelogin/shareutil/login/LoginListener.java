// Stand-in for the share-login library's sign-in listener (see LoginUtil).
package cn.peldarel.adk.sharelogin.shareutil.login;

public abstract class LoginListener {
    public abstract void loginSuccess(LoginResult result);

    public abstract void onAuthError(Exception e);

    public abstract void onAuthCancel();
}
