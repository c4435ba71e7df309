/*
 * Serializable list of family chat entries with a separate familyNum count.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.ArrayList;

public class FamilyList implements Serializable {

    public ArrayList<FamilyChatData> family;
    
    public int familyNum;
}
