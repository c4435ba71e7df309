/*
 * Serializable holder for a single hp value.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class UserHp implements Serializable{

    public int hp;
}
