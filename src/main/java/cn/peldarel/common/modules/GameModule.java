/*
 * Holds a single static GameModuleApi, read through getApi.
 */
package cn.peldarel.common.modules;

public class GameModule {
    private static GameModuleApi api;

    public static GameModuleApi getApi() {
        return api;
    }

}
