/*
 * Bundles a UserHp and a UserAsset reference; both start as null.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class UserWerewolf implements Serializable {

    public UserHp userHp;
    public UserAsset userAsset;
}
