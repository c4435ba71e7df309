// Stand-in for the share-login library's sign-in result (see LoginUtil): the platform's token.
package cn.peldarel.adk.sharelogin.shareutil.login;

public class LoginResult {
    public static class Token {
        public String accessToken;
        public String openid;
    }

    public Token token;
}
