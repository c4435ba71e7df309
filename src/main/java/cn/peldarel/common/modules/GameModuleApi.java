/*
 * A contract for starting and stopping games, either by an int type or by a long game id, each
 * call given a Context.
 */
package cn.peldarel.common.modules;

import android.content.Context;

public interface GameModuleApi {
    public void startGame(Context context, int type);

    public void startGameByLong(Context context, long gameId);

    public void stopGame(Context context, int type);

    public void stopGameByLong(Context context, long gameId);
}
