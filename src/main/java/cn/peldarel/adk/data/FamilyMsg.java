/*
 * Pairs a FamilyList with a long lastMId for serialization.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class FamilyMsg implements Serializable {

    public long lastMId;
    
    public FamilyList familyList;
}
