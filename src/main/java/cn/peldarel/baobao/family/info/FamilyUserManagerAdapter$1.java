package cn.peldarel.baobao.family.info;

import java.util.HashSet;

/**
 * A HashSet of selected uids, used as the adapter's selection.
 */
class FamilyUserManagerAdapter$1 extends HashSet<String> {
    final FamilyUserManagerAdapter adapter;

    FamilyUserManagerAdapter$1(FamilyUserManagerAdapter adapter) {
        this.adapter = adapter;
    }
}
